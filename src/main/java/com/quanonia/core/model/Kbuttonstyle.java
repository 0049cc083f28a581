/*
 * Lists the three button styles a caller can choose.
 */
package com.quanonia.core.model;

public enum Kbuttonstyle {
    HOLO,
    MATERIAL,
    FLAT
}
