/*
 * Builds radio-group control data: the factory creates an empty instance and, through init with
 * the given metr, has ChoiceDataBase set its id, the RADIO_GROUP control type and the key and
 * value data types.
 */
package com.quanonia.core.model.data;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Kdtyp;
import com.quanonia.core.model.Metr;

// RADIOGROUP control data declaration/construction
public class RadioGroupData extends ChoiceDataBase {
  
  // RADIOGROUP control data constructor
  public static RadioGroupData createRadioGroupData(Metr metr, final String nid, final Kdtyp okdtypKey, final Kdtyp kdtypValue) {
    return new RadioGroupData()
      .init(metr, new DataNode.Init<RadioGroupData>() {
        @Override
        public void init(RadioGroupData dta) {
          ChoiceDataBase.initChoiceDataBase(dta, nid, ControlType.RADIO_GROUP, okdtypKey, kdtypValue);
        }});
  }
  
}
