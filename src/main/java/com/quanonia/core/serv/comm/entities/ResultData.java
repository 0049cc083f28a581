/*
 * Mutable bean for one result record: assignment and metadata ids, a data string, a result GUID
 * and a Dto. Every field stays null until its setter is called.
 */
package com.quanonia.core.serv.comm.entities;

import com.quanonia.core.time.Dto;

public class ResultData {

    private Integer assignmentId;
    private Integer metaDataId;
    private String data;
    private String resultGuid;
    /**
     * Read through dtoSubmitGet and written through setDtoSubmit, unlike the get/set names used
     * for the other fields.
     */
    private Dto dtoSubmit;
    public ResultData() {
    }




    public Integer getAssignmentId() {
        return assignmentId;
    }

    public void setAssignmentId(Integer assignmentId) {
        this.assignmentId = assignmentId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Integer getMetaDataID() {
        return metaDataId;
    }

    public void setMetaDataId(Integer metaDataId) {
        this.metaDataId = metaDataId;
    }

    public String getResultGuid() {
        return resultGuid;
    }

    public void setResultGuid(String resultGuid) {
        this.resultGuid = resultGuid;
    }

    public Dto dtoSubmitGet() {
        return dtoSubmit;
    }
    public void setDtoSubmit(Dto dtoSubmit) {
        this.dtoSubmit = dtoSubmit;
    }
}
