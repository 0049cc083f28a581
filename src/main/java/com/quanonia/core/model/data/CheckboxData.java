package com.quanonia.core.model.data;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Metr;
import com.quanonia.core.model.Stgcu;
import com.quanonia.core.model.Yafo;
import com.quanonia.core.model.values.Flgpl;
import com.quanonia.core.model.values.Pl;
import com.quanonia.core.model.values.Pldscman;
import com.quanonia.core.tools.StringTool;

/**
 * Model danych uproszczonego checkbox
 */
public class CheckboxData extends CommonControlData {

    /**
     * Domyslne wartosci traktowane jako true
     */
    private static final String ST_RG_TRUEVALUE_DEFAULT = "yes,true,y,1";

    /**
     * Separator
     */
    private final static char ST_TRUEVALUE_DELIM = ',';

    /**
     * Tworzy model danych checkbox
     *
     * @param metr   Model
     * @param nid    Nid
     * @return CheckBoxData
     */
    public static CheckboxData createCheckboxData(final Metr metr, final String nid) {
        return new CheckboxData().init(metr, new DataNode.Init<CheckboxData>() {
            @Override
            public void init(CheckboxData checkboxData) {
                CommonControlData.initControlData(checkboxData, nid, ControlType.CHECKBOX);
            }
        });
    }

    /**
     * Wartosci traktowane jako true
     *
     * @return Wartosci traktowane jako true
     */
    public String strgTrueValuesGet() {
        // The value is a comma-separated list of texts treated as true, with default
        // "yes,true,y,1".
        return getSimpleValue(Plsid.TrueValues, ST_RG_TRUEVALUE_DEFAULT);
    }

    /**
     * Wartosc Checked w formacie Boolean
     *
     * @return Wartosc Checked w formacie Boolean
     */
    public Boolean fChecked() {
        // A null Checked value reads as false through the fallback.
        Object o = Yafo.quxObject(plsfoGet(Plsfoid.Checked).fopl(), false);
        // An error value reads as unchecked instead of failing the Boolean cast.
        if (Stgcu.fError(o)) {
            return false;
        }
        return (Boolean) o;
    }

    /**
     * Ustawia wartosc Checked
     *
     * @param because Checked, ustawiana
     */
    public void setPlsprmChecked(Boolean because) {
        setPlsprmQux(Plsfoid.Checked, because);
    }

    /**
     * Sprawdza, czy st jest True value
     *
     * @param st St
     * @return Boolean
     */
    public Boolean fFromSt(String st) {
        // Null or empty input is always false, whatever the true-values list holds.
        if (StringTool.isNullOrEmpty(st)) {
            return Boolean.FALSE;
        }

        String[] sta = StringTool.rgstSplit(strgTrueValuesGet(), ST_TRUEVALUE_DELIM, false);
        for (int i = 0; i < sta.length; i++) {
            // Entries match ignoring case, so with the defaults "YES" and "Y" give true.
            if (sta[i].equalsIgnoreCase(st)) return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * Id data do napedzenia checkboxa
     *
     * @return Id data
     */
    public String getReference(){
        return getSimpleValue(Plsid.Reference, "");
    }

    /**
     * Id arg data do napedzenia checkboxa
     *
     * @return Id arg data
     */
    public String getRefArg(){
        return getSimpleValue(Plsid.Refarg, "");
    }

    @Override
    protected void declarePlSchema(Pldscman pldscman) {
        super.declarePlSchema(pldscman);

        // Checked is at once meta, result, compatible key, compatible value and data provider
        // output, and it is bound to Reference.
        pldscman.declarePlsfo(Plsfoid.Checked, Boolean.class, false, com.quanonia.core.tools.Enum.or(Flgpl.Meta, Flgpl.Result, Flgpl.CompatibleKey, Flgpl.CompatibleValue, Flgpl.DataProviderOutput), Plsid.Reference);
        pldscman.declarePlSimple(Plsid.Reference, String.class, "", Flgpl.Meta);
        pldscman.declarePlSimple(Plsid.Refarg, String.class, "", Flgpl.Meta);

        pldscman.declarePlSimple(Plsid.TrueValues, String.class, ST_RG_TRUEVALUE_DEFAULT, Flgpl.Meta);
    }

    @Override
    protected boolean fValidationNeeded(Pl fopl) {
        // Only the compatible value field is validated. All other fields skip validation.
        return fopl == plsfoCompatibleValueGet();
    }

    @Override
    protected boolean fKerrindVisualSupported() {
        return true;
    }
}
