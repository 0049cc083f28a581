/*
 * Declaration node read from the XML element "decl"; its Stmvar field is stored without a wrapper
 * as the first positional child, and Process hands the node to ProcessVard.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.PzoElement;
import com.quanonia.android.rfs.Pzo.PzoFlatten;

@PzoElement("decl")
public class Stmvard extends Stm {
    public Stmvard() { }
    public Stmvard(Stmvar var) { Stmvar = var; }
    
    @PzoFlatten(0)
    public Stmvar Stmvar;
    
    @Override
    public <T> T Process(IProgv<T> vst) { return vst.ProcessVard(this); }
}
