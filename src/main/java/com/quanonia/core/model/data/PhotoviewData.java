/*
 * Holds a view-only photo control that points at photos through Reference and Refarg rather than
 * capturing them. The Values list of strings is declared as data-provider output, the Photos
 * metadata entry is tied to Reference, and Shareable defaults to true, unlike on the capture
 * control. The control reports no result, and cValueGet counts the Values entries.
 */
package com.quanonia.core.model.data;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Metr;
import com.quanonia.core.model.values.Flgpl;
import com.quanonia.core.model.values.Pldscman;
import com.quanonia.core.model.values.Pll;

public class PhotoviewData extends ControlData
{
    /**
     * Uses an anonymous DataNode.Init whose init sets the node up as PHOTOVIEW through
     * initDataNode.
     */
    static public PhotoviewData createPhotoviewData(final Metr metr, final String nid) {
        return (new PhotoviewData()).init(
                metr,
                new DataNode.Init<PhotoviewData>() {
                    @Override
                    public void init(final PhotoviewData _this) {
                        initDataNode(_this, nid, ControlType.PHOTOVIEW);
                    }
                });
    }
    public String getReference() {
        return getSimpleValue(Plsid.Reference, "");
    }

    public String getRefArg() {
        return getSimpleValue(Plsid.Refarg, "");
    }

    public Pll getValues() {
        return getListValue(Pllfoid.Values);
    }

    @Override
    protected void declarePlSchema(final Pldscman _pldscman) {
        super.declarePlSchema(_pldscman);
        _pldscman.declarePlSimple(Plsid.Reference, String.class, "", Flgpl.Meta);
        _pldscman.declarePlSimple(Plsid.Refarg, String.class, "", Flgpl.Meta);
        _pldscman.declarePllfo(Pllfoid.Values, null, String.class, Flgpl.DataProviderOutput);
        _pldscman.declarePlmet(Plmetid.Photos, Plsid.Reference);
        _pldscman.declarePlSimple(Plsid.Shareable, Boolean.class, true,
                                  Flgpl.Meta);
    }

    /**
     * The true fallback matches the default declared in the schema.
     */
    public boolean fShareable() {
        return (boolean)getSimpleValue(Plsid.Shareable, true);
    }

    @Override
    public boolean fHasResult() {
        return false;
    }

    public int cValueGet() {
        return getValues().getCount();
    }
}
