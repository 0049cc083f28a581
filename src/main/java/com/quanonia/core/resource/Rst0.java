/*
 * Supplies the Mst for a message that takes no arguments.
 */
package com.quanonia.core.resource;

public interface Rst0 {
    Mst MstI();
}
