/*
 * Enumerates the kinds of validator, each built by createValue from a numeric code, a name and
 * this class. The plain int constants carry the same codes, so they can serve as compile-time
 * values such as switch case labels.
 */
package com.quanonia.core.validation;

import com.quanonia.core.tools.events.AssertNotInDb;

@AssertNotInDb
public class Kvaltyp extends com.quanonia.core.tools.Enum {


    /**
     * Codes run from 1 to 10, each used once. A new kind needs a code not already listed here so
     * that it stays distinct from the others.
     */
    public static final int NUMBER_VALIDATOR_VALUE = 1;
    public static final Kvaltyp NUMBER_VALIDATOR = createValue(NUMBER_VALIDATOR_VALUE, "NumberValidator", Kvaltyp.class);

    public static final int PHONE_NUMBER_VALIDATOR_VALUE = 2;
    public static final Kvaltyp PHONE_NUMBER_VALIDATOR = createValue(PHONE_NUMBER_VALIDATOR_VALUE, "PhoneNumberValidator", Kvaltyp.class);

    public static final int TEXT_VALIDATOR_VALUE = 3;
    public static final Kvaltyp TEXT_VALIDATOR = createValue(TEXT_VALIDATOR_VALUE, "TextValidator", Kvaltyp.class);

    public static final int REG_EXP_VALIDATOR_VALUE = 4;
    public static final Kvaltyp REG_EXP_VALIDATOR = createValue(REG_EXP_VALIDATOR_VALUE, "RegExpValidator", Kvaltyp.class);

    public static final int REQUIRED_VALIDATOR_VALUE = 5;
    public static final Kvaltyp REQUIRED_VALIDATOR = createValue(REQUIRED_VALIDATOR_VALUE, "RequiredValidator", Kvaltyp.class);

    public static final int FORM_VALIDATOR_VALUE = 6;
    public static final Kvaltyp FORM_VALIDATOR = createValue(FORM_VALIDATOR_VALUE, "FormValidator", Kvaltyp.class);

    public static final int EMAIL_VALIDATOR_VALUE = 7;
    public static final Kvaltyp EMAIL_VALIDATOR = createValue(EMAIL_VALIDATOR_VALUE, "EmailValidator", Kvaltyp.class);

    public static final int LOCATION_VALIDATOR_VALUE = 8;
    public static final Kvaltyp LOCATION_VALIDATOR = createValue(LOCATION_VALIDATOR_VALUE, "LocationValidator", Kvaltyp.class);

    public static final int SECURE_TIME_VALIDATOR_VALUE = 9;
    public static final Kvaltyp SECURE_TIME_VALIDATOR = createValue(SECURE_TIME_VALIDATOR_VALUE, "SecureTimeValidator", Kvaltyp.class);

    /**
     * The name is DateValidator, not the Datval class name, so the names here are not always the
     * names of the validator classes.
     */
    public static final int DATE_VALIDATOR_VALUE = 10;
    public static final Kvaltyp DATE_VALIDATOR = createValue(DATE_VALIDATOR_VALUE, "DateValidator", Kvaltyp.class);

}
