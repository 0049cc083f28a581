package com.quanonia.android.rfs.Pzo;

/**
 * Scalar kind.
 * 
 * @see Pdsc
 */
public enum Kpzosc {

    /**
     * Integer scalar type.
     * 
     */
    Int,

    /**
     * Boolean scalar type.
     * 
     */
    Bool,

    /**
     * Boolean type stored as element presence.
     * 
     */
    Presence,

    /**
     * Float scalar type.
     * 
     */
    Float,

    /**
     * String scalar type.
     * 
     */
    String,

    /**
     * The Ipzost implementor.
     * 
     */
    Pzost,

    /**
     * The standard java enum.
     * 
     */
    Enum
}
