/*
 * Defines a textbox control node on top of the label node. The factory passes init a callback that
 * runs the label initialisation with ControlType.TEXTBOX. The schema adds a Text property only for
 * untyped nodes. It also adds line count, presentation type, read-only and password flags, and
 * hint and scan-text properties with their reference strings. The getters read these back with a
 * fallback value, and the presentation type also decides whether the node counts as submitted.
 */
package com.quanonia.core.model.data;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Kdtyp;
import com.quanonia.core.model.Metr;
import com.quanonia.core.model.Yafo;
import com.quanonia.core.model.types.PresentationType;
import com.quanonia.core.model.values.Flgpl;
import com.quanonia.core.model.values.Pl;
import com.quanonia.core.model.values.Pldscman;

import java.util.List;

public class TextboxData extends LabelData {

	
    public static TextboxData createTextboxData(Metr metr, String capt, List<Kdtyp> rgdtypCompatible, boolean fSearchable, boolean fTyped)
    {
    	// The anonymous callback captures the factory arguments; init receives it together with
    	// metr and decides when it runs.
    	DataNode.Init<TextboxData> init = new DataNode.Init<TextboxData>() { @Override public void init(TextboxData nodeTflo) {
    		initTextboxData(nodeTflo, capt, rgdtypCompatible, fSearchable, fTyped); }};
    	
        return new TextboxData().init(metr, init);
    }

    protected static void initTextboxData(TextboxData nodeTflo, String capt, List<Kdtyp> rgdtypCompatible, boolean fSearchable, boolean fTyped)
    {
        LabelData.initLabelData(nodeTflo, capt, ControlType.TEXTBOX, rgdtypCompatible, fSearchable, fTyped);
    }

    public Integer getLines() {
        // The fallback 1 is the same value the schema declares as the default for Lines.
        return getSimpleValue(Plsid.Lines, 1);
    }

    @Override
    protected void declarePlSchema(Pldscman pldsc)
    {
        super.declarePlSchema(pldsc);

        // Text is declared only when fTyped is false, so on a typed node setPlsprmText has no
        // declared Text entry behind it.
        if (!fTyped)
        {
            pldsc.declarePlsfo(Plsfoid.Text,
            		kdtypText().stgc,
                null, com.quanonia.core.tools.Enum.or( new Flgpl[]{ Flgpl.Meta, Flgpl.Result, Flgpl.CompatibleKey, Flgpl.CompatibleValue, Flgpl.DataProviderOutput } ), Plsid.Reference);
        }

        pldsc.declarePlSimple(Plsid.Lines, Integer.class, 1, Flgpl.Meta );
        pldsc.declarePlSimple(Plsid.Ptype, PresentationType.class, null, Flgpl.Meta );
        pldsc.declarePlSimple(Plsid.Readonly, Boolean.class, false, Flgpl.Meta );
        pldsc.declarePlSimple(Plsid.Password, Boolean.class, false, Flgpl.Meta );

        pldsc.declarePlSimple(Plsid.HintReference, String.class, "", Flgpl.Meta );
        pldsc.declarePlSimple(Plsid.HintRefarg, String.class, "", Flgpl.Meta );
        pldsc.declarePlsfo(Plsfoid.Hint, String.class, "", com.quanonia.core.tools.Enum.or( new Flgpl[]{ Flgpl.Meta, Flgpl.DataProviderOutput } ), Plsid.HintReference );
        pldsc.declarePlsfo(Plsfoid.ScanText, String.class, "", Flgpl.Meta, Plsid.ScanTextReference );
        pldsc.declarePlSimple(Plsid.ScanTextReference, String.class, "", Flgpl.Meta );
        pldsc.declarePlSimple(Plsid.ScanTextRefArg, String.class, "", Flgpl.Meta );
    }

    public PresentationType getPresentationType() {
        return (PresentationType) getSimpleValue(Plsid.Ptype, null);
    }
    
    public boolean isReadonly()
    {
    	return getSimpleValue(Plsid.Readonly, false);
    }
 
    /**
     * Only the compatible-value property triggers validation; every other property returns false.
     */
    @Override
    protected boolean fValidationNeeded(Pl pl)
    {
        return pl == plsfoCompatibleValueGet();
    }

    public boolean fPassword() {
        return getSimpleValue(Plsid.Password, false);
    }

    public void setPlsprmText(String st) {
        plsfoGet(Plsfoid.Text).setIfChangedUst(st);
    }

    /**
     * The presentation check runs first, so a BARCODE_BINARY textbox reports false without
     * consulting the parent; a null type differs from it and defers to the parent.
     */
    @Override
    public Boolean isSubmited()
    {
        // barcode binary is not submitted
        return getPresentationType() != PresentationType.BARCODE_BINARY && super.isSubmited();
    }
    
    /**
     * The fallback here is null, while the schema declares the empty string as the default for
     * HintRefarg and HintReference.
     */
    public String stHintRefArg() {
        return (String) getSimpleValue(Plsid.HintRefarg, null);
    }
    
    public String stHintReference() {
        return (String) getSimpleValue(Plsid.HintReference, null);
    }
    
    /**
     * Resolved through Yafo from the Hint property's fopl, with the empty string as fallback;
     * ustScanText reads ScanText the same way.
     */
    public String stHint() {
        return Yafo.ustGet(this, plsfoGet(Plsfoid.Hint).fopl(), "");
    }
    
    public String ustScanText() {
        return Yafo.ustGet(this, plsfoGet(Plsfoid.ScanText).fopl(), "");
    }

    @Override
    protected boolean fKerrindVisualSupported()
    {
        return true;
    }
    
}
