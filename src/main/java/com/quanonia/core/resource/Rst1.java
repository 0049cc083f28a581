/*
 * Supplies the Mst for a message built from one argument of type T1.
 */
package com.quanonia.core.resource;

public interface Rst1<T1> {
    Mst MstI(T1 t1);
}
