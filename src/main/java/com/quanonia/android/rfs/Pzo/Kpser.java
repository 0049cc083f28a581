package com.quanonia.android.rfs.Pzo;

/**
 * Serialization kind.
 * 
 * Specifies the mechanism to be used to serialize an instance of a field using
 * PZO.
 */
public enum Kpser {
    /**
     * The field will be serialized as a primary.
     * 
     */
    Attribute,

    /**
     * The field which is not an array and is not a primary, as such
     * to be serialized as an element.
     */
    Positional,

    /**
     * The field which is an array and is not a primary, as such
     * to be serialized as 0-N elements with the same name.
     */
    FlatArray,

    /**
     * The field which is not an attribute and is not storable as a positional,
     * as such to be serialized as an element with the name defined by the
     * field.
     */
    Trait,
}
