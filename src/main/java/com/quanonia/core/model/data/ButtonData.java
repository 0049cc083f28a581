package com.quanonia.core.model.data;

import com.quanonia.core.model.Metr;
import com.quanonia.core.model.Yafo;
import com.quanonia.core.model.types.AddButtonClickedEventArgs;
import com.quanonia.core.model.types.GeneratorAction;
import com.quanonia.core.model.values.Flgpl;
import com.quanonia.core.model.values.Pldscman;
import com.quanonia.core.model.values.Pll;
import com.quanonia.core.tools.events.Event;

/**
 * Model danych uproszczonego przycisku
 */
public class ButtonData extends CommonControlData {

    /**
     * Tworzy model danych przycisku
     *
     * @param metr   Model
     * @param nid    Nid
     * @return ButtonData
     */
    public static ButtonData createButtonData(final Metr metr, final String nid) {
        return new ButtonData().init(metr, new Init<ButtonData>() {
            @Override
            public void init(ButtonData buttonData) {
                initButtonData(buttonData, nid);
            }
        });
    }

    /**
     * Inicjalizacja obiektu modelu danych
     *
     * @param buttonData Model danych
     * @param nid        Nid
     */
    static void initButtonData(ButtonData buttonData, String nid) {
        CommonControlData.initControlData(buttonData, nid, ControlType.BUTTON);
    }

    /**
     * Event informujacy o tym, ze button zostal kliniety
     */
    private Event buttonClicked = new Event();

    /**
     * Event informujacy o tym, ze button zostal kliniety
     *
     * @return Event
     */
    public Event getButtonClickedEvent() {
        return buttonClicked;
    }

    /**
     * Zdarzenie informujace o kliknieciu przycisku
     */
    public void fireButtonClickedEvent() {
        // Each click fires a fresh AddButtonClickedEventArgs.
        buttonClicked.fire(this, new AddButtonClickedEventArgs());
    }

    public Pll getActions() {
        return getListValue(Pllfoid.Actions);
    }

    @Override
    public Boolean fEnabled() {
        // A null EnabledFromTarget counts as true. Both it and the inherited state must be true
        // for the button to be enabled.
        return (Boolean) Yafo.quxObject(plsfoGet(Plsfoid.EnabledFromTarget).fopl(), true) && super.fEnabled();
    }

    @Override
    protected void declarePlSchema(Pldscman pldscman) {
        super.declarePlSchema(pldscman);
        pldscman.declarePlList(Pllfoid.Actions, null, GeneratorAction.class, Flgpl.NONE);
        // This defaults to true, so the button stays enabled unless the target supplies false.
        pldscman.declarePlsfo(Plsfoid.EnabledFromTarget, Boolean.class, true, Flgpl.NONE);
        pldscman.declarePlSimple(Plsid.TextReference, String.class, "", Flgpl.Meta);
        pldscman.declarePlSimple(Plsid.TextRefarg, String.class, "", Flgpl.Meta);
        // Text is linked to TextReference, which is declared just above.
        pldscman.declarePlsfo(Plsfoid.Text, String.class, "", Flgpl.Meta, Plsid.TextReference);
    }

    @Override
    public boolean fHasResult() {
        return false;
    }
}
