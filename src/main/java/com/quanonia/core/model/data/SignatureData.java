/*
 * Drives a signature control through the photo interface. Captured images live as PhotoItem
 * entries in the Items list, and result XML goes through the shared photo helpers. The schema adds
 * a button caption, with a formula reference, and a compatibility-mode integer. Deleting an entry
 * removes it from the list and then deletes the stored attachment found by the item's GUID.
 */
package com.quanonia.core.model.data;

import com.quanonia.core.dal.controllers.AttachmentController;
import com.quanonia.core.dal.entities.Attachment;
import com.quanonia.core.model.Metr;
import com.quanonia.core.model.serialization.HandlerManager;
import com.quanonia.core.model.values.Flgpl;
import com.quanonia.core.model.values.Pl;
import com.quanonia.core.model.values.Pldscman;
import com.quanonia.core.model.values.Pll;
import com.quanonia.core.photo.PhotoItem;
import com.quanonia.core.photo.PhotoService;
import com.quanonia.core.resource.Corst;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class SignatureData extends CommonControlData implements IPhotoBase {

    public static SignatureData createSignatureData(Metr metr, final String nid) {
        return (new SignatureData()).init(metr, node -> CommonControlData.initControlData(node, nid, ControlType.SIGNATURE));
    }

    @Override
    protected void declarePlSchema(final Pldscman schema) {
        super.declarePlSchema(schema);

        String buttonTitle = Corst.FormFillScreen.SignatureControl.ButtonText.Mst().UstGet();
        schema.declarePlsfo(Plsfoid.Text, String.class, buttonTitle, Flgpl.Meta, Plsid.TextReference);

            schema.declarePlSimple(Plsid.TextReference, String.class, "", Flgpl.Meta);
            schema.declarePlSimple(Plsid.TextRefarg, String.class, "", Flgpl.Meta);

        // Images are kept as PhotoItem entries; getItems, getPhotoItem and deletePhoto all work on
        // this list.
        schema.declarePllfo(Pllfoid.Items, null, PhotoItem.class, Flgpl.NONE);
        schema.declarePlsfo(
          Plsfoid.CompatibleModeValue, Integer.class, 0,
          com.quanonia.core.tools.Enum.or(Flgpl.CompatibleKey, Flgpl.CompatibleValue, Flgpl.DataProviderOutput));
    }

    @Override
    public Pll getItems() {
        return getListValue(Pllfoid.Items);
    }

    @Override
    public PhotoItem getPhotoItem(int guid) {
        // The parameter is used as a list position: when it is at or past the count the result is
        // null.
        Pll photoItemListDataValue = getItems();

        return (photoItemListDataValue.getCount() > guid) ? (PhotoItem)photoItemListDataValue.quxGetValue(guid) : null;
    }

    @Override public int getItemsCount() {
        return getItems().getCount();
    }

    @Override
    public void fromResultXml(Attributes attributes, HandlerManager hmanager) {
        photoFromResultXml(hmanager);
    }

    @Override
    public void toResultXml(XmlSerializer serializer) throws IOException {
        photoToResultXml(serializer);
    }

    @Override
    public void deletePhoto(int index) {
        PhotoItem photoItem = getPhotoItem(index);

        Pll photoItemListDataValue = getItems();
        // The entry is removed even when no PhotoItem was read at that position; the stored
        // attachment is deleted only when one was read.
        photoItemListDataValue.prmRemove(index);
        if (photoItem == null)
            return;

        AttachmentController attachmentController = new AttachmentController();
        Attachment attachment = attachmentController.attachmentByGuid(photoItem.getAttachmentGUID());
        PhotoService.getInstance().deletePhoto(attachment, attachmentController);
    }

    @Override protected boolean fValidationNeeded(final Pl pl) {
        // Only the image list triggers validation, so changes to the caption values are not
        // validated.
        return pl == getItems();
    }

    @Override protected boolean fKerrindVisualSupported() { return true; }

    /**
     * Returning false declares that this control does not take multiple shots.
     */
    @Override public boolean fMultiShoot() { return false; }
}
