package com.quanonia.core.model.data;

import com.quanonia.core.model.serialization.HandlerManager;
import com.quanonia.core.model.values.Pll;
import com.quanonia.core.photo.PhotoItem;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Contract for controls that hold a photo list. PhotoBaseDefaults supplies shared implementations
 * that take the instance as self.
 */
public interface IPhotoBase {
	void photoToResultXml(XmlSerializer rgXmlSerializeResult) throws IOException;

	void photoFromResultXml(HandlerManager hmgr);

	void deletePhoto(int iPhoto);

	void addRgphotoimage(PhotoItem[] rgphoto);

	boolean fMultiShoot();

	Pll getItems();

	int getItemsCount();

	PhotoItem getPhotoItem(int i);
}
