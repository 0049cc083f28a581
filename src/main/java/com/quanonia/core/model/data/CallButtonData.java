/*
 * Data model of a CALLBUTTON control. Its schema holds simple meta properties (size, call action,
 * component, type, categories, plugin flag) and reference/argument pairs for the button text, the
 * call data and the extras. The getters read these back through getSimpleValue with fixed
 * defaults. stData reads its value through Yafo.ustGet, and the extras list is read through
 * pllGetExtras.
 */
package com.quanonia.core.model.data;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Metr;
import com.quanonia.core.model.Yafo;
import com.quanonia.core.model.types.CustomSize;
import com.quanonia.core.model.values.Flgpl;
import com.quanonia.core.model.values.Pldscman;
import com.quanonia.core.model.values.Pll;

/**
 * Model danych uproszczonego przycisku typu callbutton
 */
public class CallButtonData extends CommonControlData {

    /**
     * Tworzy model danych przycisku typu callbutton
     *
     * @param metr   Model
     * @param nid    Nid
     * @return CallButtonData
     */
    public static CallButtonData createCallButtonData(final Metr metr, final String nid) {
        return new CallButtonData().init(metr, new DataNode.Init<CallButtonData>() {
            @Override
            public void init(CallButtonData callButtonData) {
                // The factory only runs the shared control initialisation; the schema of this type
                // comes from declarePlSchema.
                initControlData(callButtonData, nid, ControlType.CALLBUTTON);
            }
        });
    }

    @Override
    protected void declarePlSchema(Pldscman pldscman) {
        // The base schema is declared first, and this type's properties are added on top of it.
        super.declarePlSchema(pldscman);

        // Rozmiar button
        pldscman.declarePlSimple(Plsid.Size, CustomSize.class, CustomSize.MEDIUM, Flgpl.Meta);

        // Akcja do callowania
        pldscman.declarePlSimple(Plsid.CallAction, String.class, "", Flgpl.Meta);
        // Komponent callu
        pldscman.declarePlSimple(Plsid.CallComponent, String.class, "", Flgpl.Meta);
        // Typ callu
        pldscman.declarePlSimple(Plsid.CallType, String.class, "", Flgpl.Meta);
        // Identyfikator obiektu z kategoriami
        pldscman.declarePlSimple(Plsid.CallCategories, String.class, "", Flgpl.Meta);
        pldscman.declarePlSimple(Plsid.Reference, String.class, "", Flgpl.Meta);
        pldscman.declarePlSimple(Plsid.Refarg, String.class, "", Flgpl.Meta);

        pldscman.declarePlSimple(Plsid.TextReference, String.class, "", Flgpl.Meta);
        pldscman.declarePlSimple(Plsid.TextRefarg, String.class, "", Flgpl.Meta);

        pldscman.declarePlSimple(Plsid.ExtrasReference, String.class, "", Flgpl.Meta);
        pldscman.declarePlSimple(Plsid.ExtrasRefarg, String.class, "", Flgpl.Meta);

        pldscman.declarePlSimple(Plsid.Plugin, Boolean.class, false, Flgpl.Meta);

        // Text and CallData are each linked to a reference property declared above (TextReference
        // and Reference). This is why each pair of simple properties is declared before these two.
        pldscman.declarePlsfo(Plsfoid.Text, String.class, "", Flgpl.Meta, Plsid.TextReference);
        pldscman.declarePlsfo(Plsfoid.CallData, String.class, "", Flgpl.Meta, Plsid.Reference);

        // Extras links to ExtrasReference, while ExtraList is a String-to-String list flagged as
        // data provider output and read by pllGetExtras.
        pldscman.declarePlmet(Plmetid.Extras, Plsid.ExtrasReference);
        pldscman.declarePllfo(Pllfoid.ExtraList, String.class, String.class, Flgpl.DataProviderOutput);
    }

    /**
     * Akcja callowa
     *
     * @return Akcja callowa
     */
    public String stAction() {
        return getSimpleValue(Plsid.CallAction, "");
    }

    /**
     * Komponent callu
     * @return Komponent
     */
    public String stComponent() {
        return getSimpleValue(Plsid.CallComponent, "");
    }

    /**
     * Identyfikator textu przycisku
     * @return Id
     */
    public String stTextRefArg() {
        // The null default makes this getter return null when the argument was never set, while
        // stAction and stComponent fall back to "".
        return (String) getSimpleValue(Plsid.TextRefarg, null);
    }

    /**
     * Identyfikator textu przycisku
     * @return Id
     */
    public String stTextReference() {
        return (String) getSimpleValue(Plsid.TextReference, null);
    }

    /**
     * Extras
     * @return Id
     */
    public String stExtrasReference() {
        return (String) getSimpleValue(Plsid.ExtrasReference, null);
    }

    /**
     * Extras
     * @return Id
     */
    public String stExtrasRefarg() {
        return (String) getSimpleValue(Plsid.ExtrasRefarg, null);
    }

    /**
     * Rozmiar button
     * @return rozmiar
     */
    public CustomSize sizeGet() {
        return getSimpleValue(Plsid.Size, CustomSize.MEDIUM);
    }

    /**
     * Identyfikator data
     * @return Id
     */
    public String stDataReference() {
        return (String) getSimpleValue(Plsid.Reference, null);
    }

    public String stDataRefarg() {
        return (String) getSimpleValue(Plsid.Refarg, null);
    }

    /**
     * Dane calla
     * @return Data
     */
    public String stData() {
        // On an untyped node this gives qux converted to text; on a typed node it gives the Fopl's
        // stored ust text.
        return Yafo.ustGet(this, plsfoGet(Plsfoid.CallData).fopl());
    }

    /**
     * Kategorie
     * @return Kategorie
     */
    public String stCategories() {
        return (String) getSimpleValue(Plsid.CallCategories, null);
    }

    /**
     * Typ calla
     * @return Typ
     */
    public String stType() {
        return (String) getSimpleValue(Plsid.CallType, null);
    }

    public boolean fPlugin() {
        // Returns false unless the plugin flag was set.
        return getSimpleValue(Plsid.Plugin, false);
    }

    /**
     *
     * @return Model wartości multilisty dla Extras
     */
    public Pll pllGetExtras(){
        return getListValue(Pllfoid.ExtraList);
    }

    /**
     *
     * @return tablica storage class wyrazenia Extras
     */
    public Class<?>[] rgstgcGetExtrasExpression(){
        // Reads the storage classes from the extras list model returned by pllGetExtras.
        return pllGetExtras().rgstgcGetExpression();
    }

    @Override
    public boolean fHasResult() {
        // Always false for this control type.
        return false;
    }
}
