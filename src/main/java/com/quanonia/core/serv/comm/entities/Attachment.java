/*
 * Mutable bean describing one attachment by its GUID, checksum, owning result GUID and type code,
 * filled through setters after the no-argument constructor. Every field starts null, and
 * attachmentType is a boxed Integer, so an unset type stays null rather than zero.
 */
package com.quanonia.core.serv.comm.entities;

public class Attachment {
    private String attachmentGuid;
    private String checksum;
    private String resultGuid;
    private Integer attachmentType;

    public String getAttachmentGUID() {
        return attachmentGuid;
    }

    public void setAttachmentGUID(String attachmentGuid) {
        this.attachmentGuid = attachmentGuid;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public Attachment() {}

    public String getResultGuid() {
        return resultGuid;
    }

    public void setResultGuid(String resultGuid) {
        this.resultGuid = resultGuid;
    }

    public Integer getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(Integer attachmentType) {
        this.attachmentType = attachmentType;
    }
}
