/*
 * Implements IPhotoBase's default methods as static helpers that take the node as self.
 */
package com.quanonia.core.model.data;

import com.quanonia.core.model.serialization.HandlerManager;
import com.quanonia.core.model.values.Pll;
import com.quanonia.core.photo.PhotoItem;
import com.quanonia.core.photo.PhotoListSerialization;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public abstract class PhotoBaseDefaults {
    public static void photoFromResultXml(IPhotoBase self, HandlerManager hmgr) {
        new PhotoListSerialization().fromResultXml(self, hmgr);
    }

    public static void photoToResultXml(IPhotoBase self, XmlSerializer rgXmlSerializeResult) throws IOException {
        Pll photos = self.getItems();
        for (int i = 0; i < photos.getCount(); i++) {
            PhotoItem photoItem = (PhotoItem) photos.quxGetValue(i);
            // Null entries in the list are skipped and write nothing.
            if (photoItem != null) {
                photoItem.toResultXml(rgXmlSerializeResult);
            }
        }
    }

    public static void addRgphotoimage(IPhotoBase self, PhotoItem[] rgphoto) {
        // When not multi-shoot and already holding items, the first photo is dropped before
        // adding; one stored photo plus one new leaves one item, but adding two leaves two.
        if (!self.fMultiShoot() && self.getItemsCount() > 0) {
            self.deletePhoto(0);
        }

        Pll plsItems = self.getItems();
        plsItems.prmAdd(rgphoto);
    }
}
