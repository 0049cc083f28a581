/*
 * Holds one photo's attachment link, caption, capture time and location, and writes them out as a
 * nested XML value. createNewPhotoItem fills a fresh item from a stored attachment record, the
 * current time and the latest form location. toResultXml emits the element that
 * PhotoListSerialization reads back. The numeric attachment id is not written, so the reader
 * recovers it by looking up the GUID.
 */
package com.quanonia.core.photo;

import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.entities.Attachment;
import com.quanonia.core.location.LocationService;
import com.quanonia.core.location.Pncl;
import com.quanonia.core.time.Dto;
import com.quanonia.core.time.Sertman;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/** Single photo item.
 */
public class PhotoItem {

    private int attachmentId;
    private String attachmentGUID;
    private String summary;
    private Dto dtoShoot;

    /**
     * Starts as an empty Pncl so toResultXml can call location.toResultXml without a null check,
     * unless setLocation(null) is called.
     */
    private Pncl location = new Pncl(null);

    /**
     * Создаем новый PhotoItem для вложения
     * @param attachment вложение, которое будет назначено фотке
     * @return Синтезированный объект PhotoItem
     */
    public static PhotoItem createNewPhotoItem(final Attachment attachment) {
        // The summary starts empty and the location is whatever the service last recorded, so the
        // item can be serialized right away.
        final PhotoItem photoItem = new PhotoItem();
        photoItem.setAttachmentId(attachment.getId());
        photoItem.setAttachmentGUID(attachment.getAttachmentGUID());
        photoItem.setDtoShoot(Sertman.getInstance().dtoNow());
        photoItem.setSummary("");
        photoItem.setLocation(LocationService.getInstance(LocationService.Klocsrv.Form).getLatestLocation());
        return photoItem;
    }

    public void setAttachmentGUID(String attachmentGUID) {
        this.attachmentGUID = attachmentGUID;
    }

    public String getAttachmentGUID() {
        return attachmentGUID;
    }


    public void setAttachmentId(final int attachmentId) {
        this.attachmentId = attachmentId;
    }
    public int getAttachmentId() {
        return attachmentId;
    }


    public void setLocation(Pncl location) {
        this.location = location;
    }
    public Pncl getLocation() {
        return location;
    }


    public void setDtoShoot(final Dto dtoShoot) {
        this.dtoShoot = dtoShoot;
    }
    public Dto dtoShootGet() {
        return dtoShoot;
    }


    public void setSummary(String summary) {
        this.summary = summary;
    }
    public String getSummary() {
        return summary;
    }


    /**  Метод формирует описание фото для xml:
     * элемент <Value type="photo"> со всеми вложенными значениями.
     */
    public void toResultXml(XmlSerializer xmlSerializer) throws IOException{
        // The outer photo element stays open while three child values are written in a fixed
        // order: attachment GUID, summary, then shoot date.
        xmlSerializer.startTag(null, "Value"); //type="photo"
        xmlSerializer.attribute(null, "type", "photo");

        {
            xmlSerializer.startTag(null, "Value");  //type="attachmentref"
            xmlSerializer.attribute(null, "type", "attachmentref");
            xmlSerializer.attribute(null, "meta_type", "payload");
            xmlSerializer.text(attachmentGUID);
            xmlSerializer.endTag(null, "Value");
        }

        {
            xmlSerializer.startTag(null, "Value"); //meta_type="summary"
            xmlSerializer.attribute(null, "type", "value");
            xmlSerializer.attribute(null, "meta_type", "summary");
            xmlSerializer.text(summary);
            xmlSerializer.endTag(null, "Value");
        }

        {
            xmlSerializer.startTag(null, "Value");
            xmlSerializer.attribute(null, "type", "value");
            xmlSerializer.attribute(null, "meta_type", "shootdate");
            // Formatted with stFromDto so the reader can parse it back with the same helper's
            // dtoFromSt.
            xmlSerializer.text(MobileDeviceAPI.getInstance().getDateHelper().stFromDto(dtoShoot));
            xmlSerializer.endTag(null, "Value");
        }

        // The location writes its own elements inside the still open photo element, so this call
        // must come before the closing tag below.
        location.toResultXml(xmlSerializer, "photo");

        xmlSerializer.endTag(null, "Value");//Закрываем <Value type="photo">

    }

}
