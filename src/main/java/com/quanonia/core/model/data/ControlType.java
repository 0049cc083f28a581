/*
 * Enumerates the kinds of control as ControlType values. Each value pairs an int code with a
 * string name through createValue on the project's Enum base.
 */
package com.quanonia.core.model.data;

import com.quanonia.core.tools.events.AssertNotInDb;

@AssertNotInDb
public class ControlType extends com.quanonia.core.tools.Enum {

	/**
	 * Codes run from 1 to 26 with no gaps, and each code has a matching ControlType constant
	 * below. Because these are literal static final ints, they are constant expressions and can
	 * serve as switch case labels.
	 */
	public static final int BUTTON_VALUE = 1;
    public static final int CHECKBOX_VALUE = 2;
    public static final int COMBOBOX_VALUE = 3;
    public static final int GENERATED_PANEL_VALUE = 4;
    public static final int LABEL_VALUE = 5;
    public static final int PANEL_VALUE = 6;
    public static final int RADIO_GROUP_VALUE = 7;
    public static final int FORM_VALUE = 8;
    public static final int SEPARATOR_VALUE = 9;
    public static final int TEMPLATE_VALUE = 10;
    public static final int TEXTBOX_VALUE = 11;
    public static final int LOCATION_VALUE = 12;
	public static final int PHOTO_VALUE = 13;
    public static final int SIGNATURE_VALUE = 14;
    public static final int UNKNOWN_VALUE = 15;
    public static final int CLOSEBUTTON_VALUE = 16;
    public static final int FORM_VALIDATOR_VALUE = 17;
    public static final int LINK_VALUE = 18;
    public static final int CALLBUTTON_VALUE = 19;
    public static final int ACTBUTTON_VALUE = 20;
    public static final int PHOTOVIEW_VALUE = 21;
    public static final int REPORTVIEW_VALUE = 22;
    public static final int FILEDOWNLOAD_VALUE = 23;
    public static final int ADDBUTTON_VALUE = 24;
    public static final int REMOVEBUTTON_VALUE = 25;
    public static final int EMPTY_VALUE = 26;

    /**
     * Each constant gets its int code and its display name, and ControlType.class is passed so
     * createValue builds values of this class.
     */
    public static final ControlType BUTTON = createValue(BUTTON_VALUE, "Button", ControlType.class);
    public static final ControlType CHECKBOX = createValue(CHECKBOX_VALUE, "Checkbox", ControlType.class);
    public static final ControlType COMBOBOX = createValue(COMBOBOX_VALUE, "Combobox", ControlType.class);
    /**
     * GeneratedPanelData initializes its panels with this kind.
     */
    public static final ControlType GENERATED_PANEL = createValue(GENERATED_PANEL_VALUE, "GeneratedPanel", ControlType.class);
    public static final ControlType LABEL = createValue(LABEL_VALUE, "Label", ControlType.class);
    public static final ControlType PANEL = createValue(PANEL_VALUE, "Panel", ControlType.class);
    public static final ControlType RADIO_GROUP = createValue(RADIO_GROUP_VALUE, "RadioGroup", ControlType.class);
    public static final ControlType FORM = createValue(FORM_VALUE, "Form", ControlType.class);
    public static final ControlType SEPARATOR = createValue(SEPARATOR_VALUE, "Separator", ControlType.class);
    public static final ControlType TEMPLATE = createValue(TEMPLATE_VALUE, "Template", ControlType.class);
    public static final ControlType TEXTBOX = createValue(TEXTBOX_VALUE, "Textbox", ControlType.class);
    public static final ControlType LOCATION = createValue(LOCATION_VALUE, "Location", ControlType.class);
    public static final ControlType PHOTO = createValue(PHOTO_VALUE, "Photo", ControlType.class);
    public static final ControlType SIGNATURE = createValue(SIGNATURE_VALUE, "Signature", ControlType.class);
    /**
     * UNKNOWN has code 15; it is not the last code.
     */
    public static final ControlType UNKNOWN = createValue(UNKNOWN_VALUE, "Unknown", ControlType.class);
    public static final ControlType CLOSEBUTTON = createValue(CLOSEBUTTON_VALUE, "CloseButton", ControlType.class);
    public static final ControlType FORM_VALIDATOR = createValue(FORM_VALIDATOR_VALUE, "FormValidator", ControlType.class);
    public static final ControlType LINK = createValue(LINK_VALUE, "Link", ControlType.class);
    public static final ControlType CALLBUTTON = createValue(CALLBUTTON_VALUE, "CallButton", ControlType.class);
    public static final ControlType ACTBUTTON = createValue(ACTBUTTON_VALUE, "ActButton", ControlType.class);
    public static final ControlType PHOTOVIEW = createValue(PHOTOVIEW_VALUE, "Photoview", ControlType.class);
    public static final ControlType REPORTVIEW = createValue(REPORTVIEW_VALUE, "Reportview", ControlType.class);
    /**
     * FildwlData initializes its controls with this kind.
     */
    public static final ControlType FILEDOWNLOAD = createValue(FILEDOWNLOAD_VALUE, "Filedownload", ControlType.class);
    public static final ControlType ADDBUTTON = createValue(ADDBUTTON_VALUE, "AddButton", ControlType.class);
    public static final ControlType REMOVEBUTTON = createValue(REMOVEBUTTON_VALUE, "RemoveButton", ControlType.class);
    /**
     * EmptyData placeholders are initialized with this kind.
     */
    public static final ControlType EMPTY = createValue(EMPTY_VALUE, "Empty", ControlType.class);
}
