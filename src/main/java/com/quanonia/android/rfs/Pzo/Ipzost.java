package com.quanonia.android.rfs.Pzo;

/**
 * String serializable interface.
 * 
 * Marks classes that serialize into a single string value inside of xml, as
 * opposed to a whole subtree of elements.
 */
public interface Ipzost extends Ipzo {
    /**
     * Receives the raw attribute text right after the no-argument constructor runs.
     */
    void InitFromSt(String st);
    String StSerialize();
}
