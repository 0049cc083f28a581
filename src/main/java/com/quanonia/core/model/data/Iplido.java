/*
 * Adds nothing to Iplid; implementing it also makes a type an Iplid.
 */
package com.quanonia.core.model.data;

public interface Iplido extends Iplid {
}
