/*
 * Names the list properties; each constant's string id is what both toString and plid return.
 */
package com.quanonia.core.model.data;

public enum Pllfoid implements Iplido {
    ExtraList("extraList"),
    Values("values"),
    Items("items"),
    Actions("actions"),
    Validators("validators");
    public final String stplid;

    Pllfoid(final String _stplid) {
        stplid = _stplid;
    }

    @Override
    public String toString() {
        return stplid;
    }

    @Override
    public String plid() {
        return stplid;
    }
};
