/*
 * Maps Attachment entities to the attachment table and ties each row to result data by its result
 * GUID. Beyond the TableController mapping, it finds attachments by result GUID or attachment
 * GUID. It removes attachments that no result data refers to, deleting the photo file before the
 * row. It also counts attachments whose result data is submitted or partly sent and not waiting
 * for delayed synch.
 */
package com.quanonia.core.dal.controllers;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.entities.Attachment;
import com.quanonia.core.dal.entities.ResultData;
import com.quanonia.core.photo.PhotoService;
import com.quanonia.core.tools.Converter;
import com.quanonia.core.tools.U;
import com.quanonia.core.updates.DS_V18;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class AttachmentController extends TableController<Attachment> {

    private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(AttachmentController.class);
    @Deprecated
    public AttachmentController() {
    }

    public AttachmentController(IDbcon dbcon) {
        super(dbcon);
    }


    /**
     * Id is not in this list, so insert parameters carry only these four values, in this order.
     */
    @Override
    protected String[] getCreateColumnList() {
        return new String[]{
                "AttachmentGuid",
                "AttachmentType",
                "CheckSum",
                "ResultGuid"
        };
    }

    @Override
    protected String getUpdateList() {
        return "AttachmentGuid = @2, " +
                "AttachmentType = @3, " +
                "CheckSum = @4, " +
                "ResultGuid = @5";
    }

    @Override
    protected String getUpdateFilter() {
        return "Id = @1";
    }


    @Override
    protected List<Object> getParamVector(Attachment entity, Kop kop) {

        List<Object> params = new Vector<>();
        switch (kop) {
            case INSERT:
                params.add(entity.getAttachmentGUID());
                params.add(entity.getAttachmentType());
                params.add(entity.getCheckSum());
                params.add(entity.guidResultGet());
                break;

            case DELETE:
                params.add(entity.getId());
                break;

            case UPDATE:
                params.add(entity.getId());
                params.add(entity.getAttachmentGUID());
                params.add(entity.getAttachmentType());
                params.add(entity.getCheckSum());
                params.add(entity.guidResultGet());
                break;
        }

        return params;
    }

    @Override
    protected String[] getSelectColumnList() {
        return new String[]{
                "Id",
                "AttachmentGuid",
                "AttachmentType",
                "CheckSum",
                "ResultGuid"
        };
    }

    @Override
    protected String getTableName() {
        return DS_V18.AttachmentList.tabd.tabn;
    }


    /**
     * Columns are read by position in getSelectColumnList order. A failing row is logged and
     * skipped, and null input gives an empty list.
     */
    @Override
    protected List<Attachment> parseResultSet(List<Object[]> rsAttachment) {
        List<Attachment> tempList = new Vector<>();
        if (rsAttachment != null) {
            for (int i = 0; i < rsAttachment.size(); i++) {
                try {
                    Object[] queryResultRow = rsAttachment.get(i);

                    Attachment attachment = new Attachment();
                    attachment.setId(Converter.toInteger(queryResultRow[0], null));
                    attachment.setAttachmentGUID(Converter.toString(queryResultRow[1], null));
                    attachment.setAttachmentType(Converter.toInteger(queryResultRow[2], null));
                    attachment.setCheckSum(Converter.toString(queryResultRow[3], null));
                    attachment.guidResultSet(Converter.toString(queryResultRow[4], null));

                    tempList.add(attachment);

                } catch (Exception e) {
                    LOG.error("Error in parsing resultSet! ", e);
                }
            }
        }
        return tempList;
    }

    public List<Attachment> getAttachmentsByResultGuid(String stResultGUID) {
        return select(DS_V18.AttachmentList.coldResultGuid.coln + " = @1", Collections.singletonList(stResultGUID));
    }

    /**
     * An attachment qualifies when its result GUID appears in no result data row; the subquery
     * uses no bound values, hence the null parameter list.
     */
    public void cleanupPhotos() {
        List<Attachment> lstAttachmentWithNoResultData = select(
                DS_V18.AttachmentList.coldResultGuid.coln + " NOT IN (SELECT rdl."
                        + DS_V18.ResultDataList.coldResultGuid.coln
                        + " FROM " + DS_V18.ResultDataList.tabd.tabn + " as rdl)",
                null);
        deleteAttachments(lstAttachmentWithNoResultData);
    }

    public Attachment attachmentByGuid(String stAttachmentGuid) {
        return selectOne("AttachmentGuid = @1", Collections.singletonList(stAttachmentGuid));
    }

    /**
     * getId is called directly on the lookup result, so the caller must pass a GUID that exists.
     */
    public int findAttachmentIdByGUID(String attachmentGUID) {
        return attachmentByGuid(attachmentGUID).getId();
    }

    /**
     * For each attachment the photo file is deleted first and the row second. Any exception ends
     * the loop and leaves later attachments untouched.
     */
    public void deleteAttachments(List<Attachment> lstAttachments) {
        PhotoService photoService = PhotoService.getInstance();
        for (Attachment attachment : lstAttachments) {
            photoService.deletePhotoFromFileSystem(attachment);
            U.Todo("txx");
            delete(attachment);
        }
    }

    public int cPendingAttachmentGet() {
        return ((Long) dbconGet()
                .query("select count(*) from "

                        + DS_V18.AttachmentList.tabd.tabn + " a, "
                        + DS_V18.ResultDataList.tabd.tabn + " r where "
                        + "a." + DS_V18.AttachmentList.coldResultGuid.coln + " = r." + DS_V18.ResultDataList.coldResultGuid.coln + " and "
                        + "r.Submitted IN (@1,@2) AND "
                        + "r.DelayedSynchNeeded = @3",
                        ResultData.Krdtsub.SUBMITTED,
                        ResultData.Krdtsub.SENT_PARTIALLY,
                        false)
                .get(0)[0]).intValue();
    }
}
