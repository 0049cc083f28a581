/*
 * Declares photo-list access for a node and supplies default result-XML reading, writing and
 * photo-adding by forwarding to the static helpers in PhotoBaseDefaults, which call back into
 * deletePhoto, fMultiShoot, getItems and getItemsCount.
 */
package com.quanonia.core.model.data;

import com.quanonia.core.model.serialization.HandlerManager;
import com.quanonia.core.model.values.Pll;
import com.quanonia.core.photo.PhotoItem;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public interface IPhotoBase {
	default void photoToResultXml(XmlSerializer rgXmlSerializeResult) throws IOException {
		PhotoBaseDefaults.photoToResultXml(this, rgXmlSerializeResult);
	}

	default void photoFromResultXml(HandlerManager hmgr) {
		PhotoBaseDefaults.photoFromResultXml(this, hmgr);
	}

	void deletePhoto(int iPhoto);

	default void addRgphotoimage(PhotoItem[] rgphoto) {
		PhotoBaseDefaults.addRgphotoimage(this, rgphoto);
	}

	boolean fMultiShoot();

	Pll getItems();

	int getItemsCount();

	PhotoItem getPhotoItem(int i);
}
