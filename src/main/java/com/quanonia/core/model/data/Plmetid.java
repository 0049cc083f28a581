/*
 * Names metadata properties; every listed constant uses the no-argument constructor, so its id is
 * its name passed through U.stFirstLetterToLower.
 */
package com.quanonia.core.model.data;

import com.quanonia.core.tools.U;

public enum Plmetid implements Iplid
{
    RowStyle
    , Summary
    , Photos
    , Recordset
    , Value
    , Extras
    , Parameter
    , Choices
    , SelectedKey
    , SelectedValue
    ;

    public final String stplid;
    Plmetid(final String _stplid) {
        stplid = _stplid;
    }
    Plmetid() {
        stplid = U.stFirstLetterToLower(name());
    }

    @Override
    public String plid() {
        return stplid;
    }
}
