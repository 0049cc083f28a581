/*
 * Holds a panel control's settings and turns a panel into a template node. createPanelData hands
 * init a callback that stores the kind list and then runs the shared control setup.
 * declarePlSchema adds the panel's properties on top of the parent's, and the getters read them
 * back with fallbacks that match the declared defaults. Style getters resolve through Yafo and map
 * error results to Syl.sylUnspecified. toTemplateNode_Chewbacca builds a TemplateNode from this
 * panel's values, moves the visible children under it and puts it in this node's place.
 */
package com.quanonia.core.model.data;

import com.quanonia.android.formfill.XipForm;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Kdtyp;
import com.quanonia.core.model.Metr;
import com.quanonia.core.model.Nob;
import com.quanonia.core.model.Stgcu;
import com.quanonia.core.model.Syl;
import com.quanonia.core.model.TemplateNode;
import com.quanonia.core.model.Yafo;
import com.quanonia.core.model.types.KLayout;
import com.quanonia.core.model.types.KNav;
import com.quanonia.core.model.types.Sumctwid;
import com.quanonia.core.model.types.Twid;
import com.quanonia.core.model.types.Widpex;
import com.quanonia.core.model.values.Flgpl;
import com.quanonia.core.model.values.Pldscman;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.tools.U;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class PanelData extends CommonControlData
{
    /**
     * Kind list given at creation; toTemplateNode_Chewbacca passes it unchanged to the new
     * TemplateNode.
     */
    protected List<Kdtyp> rgkdtyp;

    static public PanelData createPanelData(
            final Metr metr,
            final String nid,
            final List<Kdtyp> rgkdtyp) {
        return (new PanelData()).init(
                metr,
                data -> initPanelData(data, nid, ControlType.PANEL, rgkdtyp));
    }

    /**
     * Takes the control type as a parameter, so callers other than createPanelData can reuse it
     * with a type other than PANEL; the kind list is stored before initControlData runs.
     */
    protected static void initPanelData(
            final PanelData _this,
            final String nid,
            final ControlType ctlty,
            final List<Kdtyp> rgkdtyp) {
        _this.rgkdtyp = rgkdtyp;
        initControlData(_this, nid, ctlty);
    }

    /**
     * STANDARD is the fallback handed to U.coalesce for a Klayout left at its declared null
     * default.
     */
    public KLayout klayoutGet() {
        return U.coalesce(
                (KLayout)getSimpleValue(Plsid.Klayout, null),
                KLayout.STANDARD);
    }

    /**
     * Follows the same pattern as the layout getter, but the fallback comes from knavDefaultGet,
     * so a subclass can change the default navigation by overriding that method alone.
     */
    public KNav knavGet() {
        return U.coalesce(
                (KNav) getSimpleValue(Plsid.Knav, null),
                knavDefaultGet());
    }

    protected KNav knavDefaultGet() {
        return KNav.INLINE;
    }

    /**
     * A TableWidth string that Twid.twidFromSttwid rejects with Widpex is logged and turned into
     * null, so a bad width never escapes as an exception and twidGet uses the default instead.
     */
    private Twid twidFromMetaGet() {
        final String sttwid = (String) getSimpleValue(Plsid.TableWidth, null);
        try {
            return Twid.twidFromSttwid(sttwid);
        }
        catch (Widpex wpx) {
            LOG.error("exception parsing table_width", wpx);
            return null;
        }
    }

    /**
     * Falls back to twidDefaultGet, a Sumctwid unless overridden, when parsing the meta value
     * yields null.
     */
    public Twid twidGet() {
        return twidFromMetaGet() != null ? twidFromMetaGet() : twidDefaultGet();
    }

    protected Twid twidDefaultGet() {
        return new Sumctwid();
    }

    public boolean fLazyTableGet() {
        return getSimpleValue(Plsid.FLazyTable, false);
    }

    /**
     * Asks Yafo.quxObject for the SylChild value with sylUnspecified as the fallback; a result
     * that Stgcu.fError flags becomes sylUnspecified instead of being cast.
     */
    public Syl sylChildGet() {
        final Object op = Yafo.quxObject(plsfoGet(Plsfoid.SylChild).fopl(), Syl.sylUnspecified);
        return Stgcu.fError(op) ? Syl.sylUnspecified : (Syl) op;
    }

    /**
     * Passes sylChildGet() as the fallback value, so the footer button's style falls back to the
     * children's style.
     */
    public Syl sylFooterButtonGet() {
        final Object op = Yafo.quxObject(plsfoGet(Plsfoid.SylFooterButton).fopl(), sylChildGet());
        return Stgcu.fError(op) ? Syl.sylUnspecified : (Syl) op;
    }

    /**
     * Falls back to sylCrownGet() rather than to the child style; error results still map to
     * sylUnspecified.
     */
    public Syl sylHeaderGet() {
        final Object op = Yafo.quxObject(plsfoGet(Plsfoid.SylHeader).fopl(), sylCrownGet());
        return Stgcu.fError(op) ? Syl.sylUnspecified : (Syl) op;
    }

    public String refSylnChildGet() {
        return (String)getSimpleValue(Plsid.RefSylnChild, null);
    }

    public String refargSylnChildGet() {
        return (String)getSimpleValue(Plsid.RefargSylnChild, null);
    }

    public String refSylnRowGet() {
        return (String)getSimpleValue(Plsid.RefSylnRow, null);
    }

    public String refargSylnRowGet() {
        return (String)getSimpleValue(Plsid.RefargSylnRow, null);
    }

    public String refSylnHeaderGet() {
        return (String)getSimpleValue(Plsid.RefSylnHeader, null);
    }

    public String refargSylnHeaderGet() {
        return (String)getSimpleValue(Plsid.RefargSylnHeader, null);
    }

    /**
     * Each derived style entry (SylHeader, SylChild, SylFooterButton) and the RowStyle metadata
     * entry names a reference property declared above it. The defaults given here (false,
     * CLOSE_PANEL, true, 0) match the fallbacks the getters pass to getSimpleValue, so changing
     * one means changing the other.
     */
    @Override
    protected void declarePlSchema(final Pldscman _pldscman) {
        super.declarePlSchema(_pldscman);
        _pldscman.declarePlSimple(Plsid.Klayout, KLayout.class, null, Flgpl.Meta);
        _pldscman.declarePlSimple(Plsid.Knav, KNav.class, null, Flgpl.Meta);
        _pldscman.declarePlSimple(Plsid.FLazyTable, Boolean.class, false, Flgpl.Meta);
        _pldscman.declarePlSimple(Plsid.TableWidth, String.class, null, Flgpl.Meta);
        _pldscman.declarePlSimple(Plsid.fSubmitOnShow, Boolean.class, false, Flgpl.Meta);
        _pldscman.declarePlSimple(Plsid.fHeadless, Boolean.class, false, Flgpl.Meta);
        _pldscman.declarePlSimple(Plsid.Kpb, Kpb.class, Kpb.CLOSE_PANEL, Flgpl.Meta);

        pldscman.declarePlSimple(Plsid.FooterButtonLabel, String.class, null, Flgpl.Meta);
        pldscman.declarePlSimple(Plsid.FooterButtonVisible, Boolean.class, true, Flgpl.Meta);
        pldscman.declarePlSimple(Plsid.SecAutoClose, Integer.class, 0, Flgpl.Meta);
        pldscman.declarePlSimple(Plsid.NextFormName, String.class, null, Flgpl.Meta);

        // Style
        pldscman.declarePlSimple(Plsid.RefSylnChild, String.class, null, Flgpl.Meta);
        pldscman.declarePlSimple(Plsid.RefargSylnChild, String.class, null, Flgpl.Meta);
        pldscman.declarePlSimple(Plsid.RefSylnHeader, String.class, null, Flgpl.Meta);
        pldscman.declarePlSimple(Plsid.RefargSylnHeader, String.class, null, Flgpl.Meta);

        pldscman.declarePlsfo(Plsfoid.SylHeader, Syl.class, null,
                Flgpl.or(Flgpl.DataProviderOutput, Flgpl.Meta), Plsid.RefSylnHeader);
        pldscman.declarePlSimple(Plsid.RefSylnRow, String.class, null, Flgpl.Meta);

        pldscman.declarePlmet(Plmetid.RowStyle, Plsid.RefSylnRow);
        pldscman.declarePlSimple(Plsid.RefargSylnRow, String.class, null, Flgpl.Meta);

        pldscman.declarePlsfo(Plsfoid.SylChild, Syl.class, null,
                Flgpl.or(Flgpl.DataProviderOutput, Flgpl.Meta), Plsid.RefSylnChild);
        pldscman.declarePlSimple(Plsid.RefSylnFooterButton, String.class, null, Flgpl.Meta);
        pldscman.declarePlSimple(Plsid.RefargSylnFooterButton, String.class, null, Flgpl.Meta);
        pldscman.declarePlsfo(Plsfoid.SylFooterButton, Syl.class, null,
                Flgpl.or(Flgpl.DataProviderOutput, Flgpl.Meta), Plsid.RefSylnFooterButton);

        pldscman.declarePlSimple(Plsid.IconSubmit, String.class, null, Flgpl.Meta);
        pldscman.declarePlSimple(Plsid.IconargSubmit, String.class, null, Flgpl.Meta);
        pldscman.declarePlsfo(Plsfoid.IconSubmitV, String.class, null, Flgpl.DataProviderOutput);
    }

    /**
     * A panel contributes no result value of its own.
     */
    @Override
    public boolean fHasResult() {
        return false;
    }

    /**
     * Acts only on PANEL controls and returns null for any other type. The template copies this
     * panel's metr, nid, kind list, rgcumet, text (empty string as fallback), label, name, layout
     * and navigation.
     */
    @Override
    public TemplateNode toTemplateNode_Chewbacca() {
        MobileDeviceAPI.getInstance().showAlert("No count attribute on button target");
        if (getControlType() == ControlType.PANEL) {
            final TemplateNode templateNode = TemplateNode.createTemplateNode(
                    metr(), nid, rgkdtyp);
            templateNode.setRgcumet(rgcumet);
            templateNode.setPlsfostp(Plsfoid.Text,
                    Yafo.quxObject(plsfoGet(Plsfoid.Text).fopl(), ""));
            templateNode.setPlsfostp(Plsfoid.Label, ustLabel());
            templateNode.setPlsstp(Plsid.Name, getName());
            templateNode.setPlsstp(Plsid.Klayout, klayoutGet());
            templateNode.setPlsstp(Plsid.Knav, knavGet());
            // Nested TemplateNodes under child group 0 are gathered into a list first and emptied
            // only afterwards, so the subtree iterator is not walked while nodes are being
            // removed.
            final List<DataNode> children = new Vector<>();
            Iterator<Nob> nobIterator = getAllNobsInSubtreeUnderChgrClc(0);
            while (nobIterator.hasNext()) {
                final DataNode dataNode = (DataNode) nobIterator.next();
                if (dataNode != this && dataNode instanceof TemplateNode) {
                    children.add(dataNode);
                }
            }
            for (int i = 0; i < children.size(); i++) {
                if (children.get(i).fHasChgrClc(0)) {
                    children.get(i).removeAllUnder(0);
                }
            }

            // Each visible child is detached with removeSelf and reattached under group 1 of the
            // template before the template takes this panel's place.
            final Iterator<DataNode> iterator = getVsblChildNodes();
            while (iterator.hasNext()) {
                final DataNode childNode = iterator.next();
                templateNode.addChildUnder(1, childNode.removeSelf());
            }
            nodeReplaceWith_Chewbacca(templateNode);
            return templateNode;
        }
        return null;
    }

    public boolean fSubmitOnShow() {
        return getSimpleValue(Plsid.fSubmitOnShow, false);
    }

    public Kpb kpbGet() {
        return getSimpleValue(Plsid.Kpb, Kpb.CLOSE_PANEL);
    }

    public int ocsecAutoClose() {
        return getSimpleValue(Plsid.SecAutoClose, 0);
    }

    public String stNextFormNameGet() {
        return (String)getSimpleValue(Plsid.NextFormName, null);
    }

    /**
     * Returns null when no next form name is set; otherwise it builds the form-fill input from
     * that name with a null second argument.
     */
    public XipForm.InpFormfill oinpNextFormGet() {
        final String stNextFormName = stNextFormNameGet();
        return stNextFormName != null ? XipForm.InpFormfill.inpFromStNextFormName(stNextFormName, null) : null;
    }

    public boolean fHeadless() {
        return getSimpleValue(Plsid.fHeadless, false);
    }

    /**
     * An unset FooterButtonLabel falls back to the stock label.
     */
    public String stFooterButtonLabelCustomized() {
        return getSimpleValue(Plsid.FooterButtonLabel, stFooterButtonLabelStock());
    }

    /**
     * Gives Close for a DISCARD_FORM kind and Back for every other kind, including the default
     * CLOSE_PANEL.
     */
    public String stFooterButtonLabelStock() {
        return kpbGet() == Kpb.DISCARD_FORM ? Corst.FormFillScreen.Close.Mst().UstGet() : Corst.FormFillScreen.Back.Mst().UstGet();
    }

    public boolean fFooterButtonVisible() {
        return getSimpleValue(Plsid.FooterButtonVisible, true);
    }

}
