/*
 * Computes the item count of an IPhotoBase node: the superclass receives Pllfoid.Items and
 * Plsfoid.CompatibleModeValue, and computeI stores getItems().getCount() into CompatibleModeValue;
 * a node that does not implement IPhotoBase fails the cast.
 */
package com.quanonia.core.model.data;

import com.quanonia.core.dataproviders.Nclc_Chewbacca;
import com.quanonia.core.model.DataNode;

import java.util.Arrays;

public class NclcItemCount extends Nclc_Chewbacca {
    public NclcItemCount(DataNode nclno) {
        super(nclno, Arrays.asList((Iplid) Pllfoid.Items), Arrays.asList(Plsfoid.CompatibleModeValue));
    }

    @Override
    protected void computeI() {
        nodeo().setPlsfoclc(Plsfoid.CompatibleModeValue, ((IPhotoBase) nodeo())
                .getItems().getCount());
    }
}
