/*
 * Data model of an ACTBUTTON control whose column types are given as a list of Kdtyp. The factory
 * stores that list, and declarePlSchema, pldscmankeyGet, copyEvalToVal and plidColEvalExists all
 * read it. declarePlSchema declares a value slot and an eval slot for each column, plus a
 * compatible-mode key/value pair typed by the last two columns. copyEvalToVal later copies every
 * eval slot into its matching value slot and into that pair.
 */
package com.quanonia.core.model.data;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Kdtyp;
import com.quanonia.core.model.Metr;
import com.quanonia.core.model.types.CustomSize;
import com.quanonia.core.model.values.Flgpl;
import com.quanonia.core.model.values.Pldscman;
import com.quanonia.core.tools.StringTool;

import java.util.Arrays;
import java.util.List;

/**
 * Model danych przycisku zaawansowanego
 */
public class ActButtonData extends CommonControlData {

    /**
     * Tworzy model danych przycisku zaawansowanego
     *
     * @param metr   Model
     * @param nid    Nid
     * @param kdtypes Typy data w sloupcu
     * @return ActButtonData
     */
    public static ActButtonData createActButtonData(final Metr metr, final String nid, final List<Kdtyp> kdtypes) {
        return new ActButtonData().init(metr, new DataNode.Init<ActButtonData>() {
            @Override
            public void init(ActButtonData actButtonData) {
                // rgkdtyp is assigned before initControlData, because declarePlSchema and
                // pldscmankeyGet dereference it.
                actButtonData.rgkdtyp = kdtypes;
                CommonControlData.initControlData(actButtonData, nid, ControlType.ACTBUTTON);
            }
        });
    }

    @Override
    protected void declarePlSchema(Pldscman pldscman) {
        super.declarePlSchema(pldscman);

        // Size
        pldscman.declarePlSimple(Plsid.Size, CustomSize.class, CustomSize.MEDIUM, Flgpl.Meta);

        pldscman.declarePlSimple(Plsid.TextReference, String.class, "", Flgpl.Meta);
        pldscman.declarePlSimple(Plsid.TextRefarg, String.class, "", Flgpl.Meta);
        pldscman.declarePlsfo(Plsfoid.Text, String.class, "", Flgpl.Meta, Plsid.TextReference);

        // The key uses the second-to-last column's type and the value uses the last column's type.
        // With 3 columns that is index 1 and index 2; with 1 column Math.max makes both index 0.
        // The list must hold at least one type.
        pldscman.declarePlsfo(Plsfoid.CompatibleModeKey, this.rgkdtyp.get(Math.max(0, this.rgkdtyp.size() - 2)).stgc, null, Flgpl.CompatibleKey);
        pldscman.declarePlsfo(Plsfoid.CompatibleModeValue, this.rgkdtyp.get(this.rgkdtyp.size() - 1).stgc, null, Flgpl.CompatibleValue);

        // Hodnoty sloupcu
        for (int i = 0; i < this.rgkdtyp.size(); i++) {
            // Column i uses entry i of Plsfoid.rgplidCol and Plsfoid.rgplidColEval, so the number
            // of columns cannot exceed the length of those arrays.
            pldscman.declarePlsfo(Plsfoid.rgplidCol[i], this.rgkdtyp.get(i).stgc, null, Flgpl.Col);
            pldscman.declarePlsfo(Plsfoid.rgplidColEval[i], this.rgkdtyp.get(i).stgc, null, Flgpl.NONE);
        }

        pldscman.declarePlmet(Plmetid.Value, Plsid.ValueReference);

        pldscman.declarePlSimple(Plsid.ValueReference, String.class, "", Flgpl.Meta);
        pldscman.declarePlSimple(Plsid.ValueRefArg, String.class, "", Flgpl.Meta);
    }

    @Override
    protected Object pldscmankeyGet() {
        // Joins the column types into the key, so buttons whose column type lists differ get
        // different schema keys.
        return this.getClass().getName() + ":" + StringTool.join(":", this.rgkdtyp);
    }

    /**
     * Typ data jednotlivych sloupcu
     */
    public List<Kdtyp> rgkdtyp;

    /**
     * Kopie eval do val
     */
    public void copyEvalToVal() {
        for (int i = 0; i < this.rgkdtyp.size(); i++) {
            setPlsprmQux(Plsfoid.rgplidCol[i], plsfoGet(Plsfoid.rgplidColEval[i]).fopl().qux);
        }
        // Uses the same indices as the declarations of CompatibleModeKey and CompatibleModeValue,
        // so each pair takes its value from the eval slot whose type it was declared with.
        setPlsprmQux(Plsfoid.CompatibleModeKey, this.plsfoGet(Plsfoid.rgplidColEval[Math.max(0, this.rgkdtyp.size() - 2)]).fopl().qux);
        setPlsprmQux(Plsfoid.CompatibleModeValue, this.plsfoGet(Plsfoid.rgplidColEval[this.rgkdtyp.size() - 1]).fopl().qux);
    }

    /**
     * Tekst na button
     *
     * @return Tekst na button
     */
    public String stTextRefArg() {
        return (String) getSimpleValue(Plsid.TextRefarg, null);
    }

    /**
     * Tekst na button
     *
     * @return Tekst na button
     */
    public String stTextReference() {
        return (String) getSimpleValue(Plsid.TextReference, null);
    }

    /**
     * Rozmiar przycisku
     *
     * @return Rozmiar przycisku
     */
    public CustomSize sizeGet() {
        return getSimpleValue(Plsid.Size, CustomSize.MEDIUM);
    }

    /**
     * Referencja do value
     * @return Id
     */
    public String getValueReference() {
        return getSimpleValue(Plsid.ValueReference, "");
    }

    /**
     * Tekst dla odwołania do value
     * @return Id
     */
    public String getValueRefArg() {
        return getSimpleValue(Plsid.ValueRefArg, "");
    }

    /**
     * Identyfikatory eval dla istniejacych sloupcu
     * @return tablica
     */
    public Iplido[] plidColEvalExists() {
        // Only the first rgkdtyp.size() eval ids are returned, matching the slots that
        // declarePlSchema declared.
        return Arrays.copyOfRange(Plsfoid.rgplidColEval, 0, rgkdtyp.size());
    }

    @Override
    public boolean fHasResult() {
        return false;
    }
}
