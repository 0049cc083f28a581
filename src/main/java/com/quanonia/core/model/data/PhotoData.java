/*
 * Holds a photo control's settings and its list of captured photo items. declarePlSchema adds the
 * photo properties on top of the parent's, including the Items list of PhotoItem entries that the
 * item accessors, replaceImage and deletePhoto all work on. pctQualityGet turns the
 * ProposedQuality text into a percentage through a fixed name table or a clamped number. Reading
 * and writing result XML are delegated to photoFromResultXml and photoToResultXml.
 */
package com.quanonia.core.model.data;

import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.controllers.AttachmentController;
import com.quanonia.core.dal.entities.Attachment;
import com.quanonia.core.model.Metr;
import com.quanonia.core.model.Yafo;
import com.quanonia.core.model.serialization.HandlerManager;
import com.quanonia.core.model.types.CustomResolution;
import com.quanonia.core.model.types.Kcamera;
import com.quanonia.core.model.types.Kpicsrc;
import com.quanonia.core.model.values.Flgpl;
import com.quanonia.core.model.values.Pl;
import com.quanonia.core.model.values.Pldscman;
import com.quanonia.core.model.values.Pll;
import com.quanonia.core.photo.PhotoItem;
import com.quanonia.core.photo.PhotoService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class PhotoData extends ControlData implements IPhotoBase {
    private static final int DEFAULT_PHOTO_HEIGHT = 480;
    private static final int DEFAULT_PHOTO_WIDTH = 640;
    private static final String PROPOSEDQUALITY_DEFAULT = "default";

    /**
     * Keys are lowercase because pctQualityGet lowercases the setting before lookup; both default
     * and high give 90.
     */
    private static Map<String, Integer> MP_PCTQUALITY_BY_PROPOSEDQUALITY;

    static {
        MP_PCTQUALITY_BY_PROPOSEDQUALITY = new HashMap<String, Integer>();
        MP_PCTQUALITY_BY_PROPOSEDQUALITY.put(PROPOSEDQUALITY_DEFAULT, 90);
        MP_PCTQUALITY_BY_PROPOSEDQUALITY.put("low", 70);
        MP_PCTQUALITY_BY_PROPOSEDQUALITY.put("medium", 80);
        MP_PCTQUALITY_BY_PROPOSEDQUALITY.put("high", 90);
    }

    static public PhotoData createPhotoData(final Metr metr, final String nid) {
        return (new PhotoData()).init(metr, _this -> initDataNode(_this, nid, ControlType.PHOTO));
    }

    /**
     * A named level is matched first, ignoring case, so "Medium" gives 80. Otherwise the text is
     * parsed as an integer and clamped to 0..100, so "120" gives 100 and "-5" gives 0. Text that
     * is neither, such as "best", shows an alert naming this control and falls back to the default
     * level's 90.
     */
    public int pctQualityGet() {
        final String stProposedQuality = getSimpleValue(Plsid.ProposedQuality, PROPOSEDQUALITY_DEFAULT);
        final Integer pctQuality = MP_PCTQUALITY_BY_PROPOSEDQUALITY.get(stProposedQuality.toLowerCase());
        if (pctQuality != null)
            return pctQuality;
        try {
            return Math.min(100, Math.max(Integer.parseInt(stProposedQuality), 0));
        }
        catch (NumberFormatException e) {
            MobileDeviceAPI.getInstance().showAlert(TSTO_QualifiedNameGet() + ": The value '" + stProposedQuality + "' for " +
                    Plsid.ProposedQuality + " is invalid");
            return MP_PCTQUALITY_BY_PROPOSEDQUALITY.get(PROPOSEDQUALITY_DEFAULT);
        }
    }

    /**
     * The 640 by 480 value is the fallback passed here; the schema itself declares
     * ProposedResolution with a null default.
     */
    public CustomResolution getResolution(){
       return getSimpleValue(Plsid.ProposedResolution, new CustomResolution(DEFAULT_PHOTO_WIDTH, DEFAULT_PHOTO_HEIGHT));
    }

    public String getDepends() {
        return getSimpleValue(Plsid.Depends, "");
    }

    public Boolean fConsistentQuality(){
        return getSimpleValue(Plsid.ConsistentQuality, false);
    }

    /**
     * Text is resolved through TextReference, and the Summary metadata entry through Operation.
     * CompatibleModeValue carries the compatibility key and value flags plus DataProviderOutput
     * instead of Meta.
     */
    @Override
    protected void declarePlSchema(final Pldscman _pldscman) {
        super.declarePlSchema(_pldscman);
        _pldscman.declarePlsfo(Plsfoid.Text, String.class, "",
                Flgpl.Meta, Plsid.TextReference);
        _pldscman.declarePlSimple(Plsid.TextReference, String.class, "", Flgpl.Meta);
        _pldscman.declarePlSimple(Plsid.TextRefarg, String.class, "", Flgpl.Meta);
        _pldscman.declarePllfo(Pllfoid.Items, null, PhotoItem.class, Flgpl.NONE);
        _pldscman.declarePlsfo(Plsfoid.CompatibleModeValue, Integer.class, 0,
                com.quanonia.core.tools.Enum.or(Flgpl.CompatibleKey, Flgpl.CompatibleValue, Flgpl.DataProviderOutput));
        _pldscman.declarePlSimple(Plsid.ProposedQuality, String.class, PROPOSEDQUALITY_DEFAULT, Flgpl.Meta);
        _pldscman.declarePlSimple(Plsid.ConsistentQuality, Boolean.class, false, Flgpl.Meta);
        _pldscman.declarePlSimple(Plsid.ProposedResolution, CustomResolution.class, null, Flgpl.Meta);
        _pldscman.declarePlSimple(Plsid.Depends, String.class, "", Flgpl.Meta);
        _pldscman.declarePlSimple(Plsid.Operation, String.class, "", Flgpl.Meta);
        _pldscman.declarePlmet(Plmetid.Summary, Plsid.Operation);
        _pldscman.declarePlSimple(Plsid.AllowMultishoot, Boolean.class, true, Flgpl.Meta);
        _pldscman.declarePlSimple(Plsid.Kpicsrc, Kpicsrc.class, Kpicsrc.CAMERA, Flgpl.Meta);
        _pldscman.declarePlSimple(Plsid.Editable, Boolean.class, false, Flgpl.Meta);
        _pldscman.declarePlSimple(Plsid.Shareable, Boolean.class, false, Flgpl.Meta);
        _pldscman.declarePlSimple(Plsid.Camera, Kcamera[].class, new Kcamera[]{Kcamera.BACK}, Flgpl.Meta);
    }

    @Override
    public boolean fMultiShoot() {
        return (boolean)getSimpleValue(Plsid.AllowMultishoot, true);
    }

    public boolean fEditable() {
        return (boolean)getSimpleValue(Plsid.Editable, false);
    }

    public boolean fShareable() {
        return (boolean)getSimpleValue(Plsid.Shareable, false);
    }

    @Override
    public void fromResultXml(final Attributes atts, final HandlerManager hndmn) {
        photoFromResultXml(hndmn);
    }

    @Override
    public void toResultXml(final XmlSerializer xmler) throws IOException {
        photoToResultXml(xmler);
    }

    public Kpicsrc kpicsrc() {
        return getSimpleValue(Plsid.Kpicsrc, Kpicsrc.CAMERA);
    }

    public void replaceImage(int idx, PhotoItem photoItem) {
        getItems().prmSet(idx, photoItem);
    }

    @Override
    protected boolean fKerrindVisualSupported() {
        return true;
    }

    @Override
    public Pll getItems() {
        return getListValue(Pllfoid.Items);
    }

    /**
     * Returns null instead of reading past the end: with two items, offset 2 gives null.
     */
    @Override
    public PhotoItem getPhotoItem(int itemOffset) {
        final Pll pll = getItems();
        return pll.getCount() > itemOffset ? (PhotoItem)pll.quxGetValue(itemOffset) : null;
    }

    @Override
    public int getItemsCount() {
        return getItems().getCount();
    }

    /**
     * The item is fetched before prmRemove because, after removal, the same index refers to the
     * following item. The attachment found by the item's GUID is then deleted through
     * PhotoService, using the same controller that did the lookup.
     */
    @Override
    public void deletePhoto(final int index) {
        final PhotoItem photoItem = getPhotoItem(index);
        getItems().prmRemove(index);
        if (photoItem == null)
            return;
        final AttachmentController attachmentController = new AttachmentController();
        Attachment attachment = attachmentController.attachmentByGuid(photoItem.getAttachmentGUID());
        PhotoService.getInstance().deletePhoto(attachment, attachmentController);
    }

    /**
     * Only the Items list itself, compared by identity, triggers validation.
     */
    @Override
    protected boolean fValidationNeeded(final Pl pl) {
        return pl == getItems();
    }

    /**
     * Uses the single-argument getSimpleValue; the schema default is an array holding only BACK.
     */
    public Kcamera[] rgkcamera() {
        return (Kcamera[])getSimpleValue(Plsid.Camera);
    }

    public String ustText() {
        return Yafo.ustGet(this, plsfoGet(Plsfoid.Text).fopl(), "");
    }

    public String getOperation() {
        return getSimpleValue(Plsid.Operation, "");
    }
}
