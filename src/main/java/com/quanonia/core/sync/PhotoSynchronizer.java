package com.quanonia.core.sync;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.controllers.AttachmentController;
import com.quanonia.core.dal.entities.Attachment;
import com.quanonia.core.photo.PhotoService;
import com.quanonia.core.serv.comm2.CommunicationService;

import java.util.List;

/**
 * Uploads the photos of one result, one request per photo. Each photo is deleted locally right
 * after the server took it, so a run that fails part-way resumes with the photos still left.
 */
final class PhotoSynchronizer {
    private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(PhotoSynchronizer.class);

    PhotoSynchronizer() {
    }

    /**
     * Errors, authentication errors among them, reach the caller unchanged.
     */
    void uploadAndDelete(String guidRdt, AttachmentController ac) {
        List<Attachment> rgattachment = ac.getAttachmentsByResultGuid(guidRdt);
        for (Attachment attachment : rgattachment) {
            com.quanonia.core.serv.comm.entities.Attachment attachmentSend = new com.quanonia.core.serv.comm.entities.Attachment();
            attachmentSend.setAttachmentGUID(attachment.getAttachmentGUID());
            attachmentSend.setChecksum(attachment.getCheckSum());
            attachmentSend.setResultGuid(guidRdt);
            attachmentSend.setAttachmentType(attachment.getAttachmentType());

            LOG.debug("Sending photo " + attachment.getAttachmentGUID() + " of rdt " + guidRdt);
            CommunicationService.getInstance().addAttachment(attachmentSend);

            PhotoService.getInstance().deletePhoto(attachment, ac);
        }
    }
}
