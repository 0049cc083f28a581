/*
 * Represents a variable reference read from the XML element "var", whose "name" attribute fills
 * Slot; Process hands the node to the visitor's ProcessVar.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.PzoElement;

@PzoElement("var")
public class Stmvar extends Stm {
    public Stmvar() { }
    public Stmvar(String foffset) { Slot = foffset; }
    
    @PzoElement("name")
    public String Slot;
    
    @Override
    public <T> T Process(IProgv<T> vst) { return vst.ProcessVar(this); }
}
