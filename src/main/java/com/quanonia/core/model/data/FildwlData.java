/*
 * File-download control that declares meta properties for display size and for reference/argument
 * strings covering text, media id and file name. Three formula properties are each bound to their
 * reference. Getters either return the raw reference and argument strings or resolve a formula,
 * with an empty-string fallback.
 */
package com.quanonia.core.model.data;

import com.quanonia.core.model.Metr;
import com.quanonia.core.model.Yafo;
import com.quanonia.core.model.types.CustomSize;
import com.quanonia.core.model.values.Flgpl;
import com.quanonia.core.model.values.Pldscman;

public class FildwlData extends CommonControlData{

    public static FildwlData create (final Metr metr, String nid){
        return new FildwlData().init(metr, new Init<FildwlData>() {
            @Override
            public void init(FildwlData etr) {
                // Initialized as a FILEDOWNLOAD control with the given nid.
                CommonControlData.initControlData(etr, nid, ControlType.FILEDOWNLOAD);
            }
        });
    }

    @Override
    protected void declarePlSchema(Pldscman pldscman) {
        super.declarePlSchema(pldscman);
        // Size defaults to MEDIUM here, and sizeGet uses the same fallback.
        pldscman.declarePlSimple(Plsid.Size, CustomSize.class, CustomSize.MEDIUM, Flgpl.Meta);
        pldscman.declarePlSimple(Plsid.TextReference, String.class, "", Flgpl.Meta);
        pldscman.declarePlSimple(Plsid.TextRefarg, String.class, "", Flgpl.Meta);
        pldscman.declarePlSimple(Plsid.MediaIdReference, String.class, "", Flgpl.Meta);
        pldscman.declarePlSimple(Plsid.MediaIdRefarg, String.class, "", Flgpl.Meta);
        pldscman.declarePlSimple(Plsid.FileNameReference, String.class, "", Flgpl.Meta);
        pldscman.declarePlSimple(Plsid.FileNameRefarg, String.class, "", Flgpl.Meta);
        // Each formula property is bound to its matching reference property, as SylCrown is in
        // ControlData.
        pldscman.declarePlsfo(Plsfoid.Text, String.class, "", Flgpl.Meta, Plsid.TextReference);
        pldscman.declarePlsfo(Plsfoid.MediaId, String.class, "", Flgpl.Meta, Plsid.MediaIdReference);
        pldscman.declarePlsfo(Plsfoid.FileName, String.class, "", Flgpl.Meta, Plsid.FileNameReference);
    }

    @Override
    public boolean fHasResult() {
        // Reports that this control produces no result.
        return false;
    }

    public String mediaid(){
        // Resolves the media id formula, yielding "" when there is nothing to resolve.
        return Yafo.ustGet(this, plsfoGet(Plsfoid.MediaId).fopl(), "");
    }

    public String fileName(){
        return Yafo.ustGet(this, plsfoGet(Plsfoid.FileName).fopl(), "");
    }

    public String stTextRefArg () {
        return (String) getSimpleValue(Plsid.TextRefarg, null);
    }

    public String stTextReference () {
        return (String) getSimpleValue(Plsid.TextReference, null);
    }

    public String stMediaidReference () {
        return (String) getSimpleValue(Plsid.MediaIdReference, null);
    }

    public String stMediaidRefArg () {
        return (String) getSimpleValue(Plsid.MediaIdRefarg, null);
    }

    public String stFileNameReference () {
        return (String) getSimpleValue(Plsid.FileNameReference, null);
    }

    public String stFileNameRefArg () {
        return (String) getSimpleValue(Plsid.FileNameRefarg, null);
    }

    public CustomSize sizeGet(){
        return getSimpleValue(Plsid.Size, CustomSize.MEDIUM);
    }
}
