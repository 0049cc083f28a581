/*
 * Unchecked parse error that Adaprit.dtuParse converts to Errdatform.
 */
package com.quanonia.android.rst;

public class ErdtParse extends RuntimeException {
    public ErdtParse(String stMsg){
        super(stMsg);
    }
}
