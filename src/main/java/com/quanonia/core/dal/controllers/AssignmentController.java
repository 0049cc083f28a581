/*
 * Maps Assignment entities to the assignment table for TableController by supplying column lists,
 * a row parser, and parameter lists whose order matches the numbered placeholders. Its queries
 * select assignments with status 0, in some cases narrowed by a subquery on form flags. The two
 * oasmtAny lookups walk those assignments and load the latest metadata for each form. They return
 * the first match, bundled with its form, as an Asmt.
 */
package com.quanonia.core.dal.controllers;

import com.quanonia.core.abstracts.IDateHelper;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.entities.Assignment;
import com.quanonia.core.dal.entities.Form;
import com.quanonia.core.dal.entities.MetaData;
import com.quanonia.core.tools.Converter;
import com.quanonia.core.updates.DS_V18;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class AssignmentController extends TableController<Assignment> {

    private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(AssignmentController.class);

    @Deprecated
    public AssignmentController() {
    }

    public AssignmentController(IDbcon dbcon) {
        super(dbcon);
    }

    @Override
    protected String[] getCreateColumnList() {
        return new String[]{
                "Id",
                "FormId",
                "StartDate",
                "EndDate",
                "Description",
                "Status",
        };
    }

    @Override
    protected List<Object> getParamVector(Assignment entity, Kop kop) {
        List<Object> params = new Vector<>();
        params.add(entity.getId());
        if (kop != Kop.DELETE) {
            params.add(entity.getFormId());
            params.add(entity.dtlStartGet());
            params.add(entity.dtlEndGet());
            params.add(entity.ustDescriptionGet());
            params.add(entity.getStatus());
        }
        return params;
    }

    @Override
    protected String[] getSelectColumnList() {
        return new String[]{
                "Id",
                "FormId",
                "StartDate",
                "EndDate",
                "Description",
                "Status"
        };
    }

    @Override
    protected String getTableName() {
        return DS_V18.AssignmentDataList.tabd.tabn;
    }

    /**
     * Columns are read by position in getSelectColumnList order. A row that fails to convert is
     * logged and skipped, and a null result set gives an empty list.
     */
    @Override
    protected List<Assignment> parseResultSet(List<Object[]> resultSet) {
        List<Assignment> tempList = new Vector<>();
        if (resultSet != null) {
            for (int i = 0; i < resultSet.size(); i++) {
                try {
                    Object[] queryResultRow = resultSet.get(i);
                    IDateHelper dateHelper = MobileDeviceAPI.getInstance().getDateHelper();

                    Assignment assignment = new Assignment();
                    assignment.setId(Converter.toInteger(queryResultRow[0], null));
                    assignment.setFormId(Converter.toInteger(queryResultRow[1], null));
                    // Date columns are cast to String and parsed in SQLite form; a value of any
                    // other type throws, and the catch below drops the row.
                    assignment.setDtlStart(dateHelper.parseSQLite((String) queryResultRow[2]));
                    assignment.setDtlEnd(dateHelper.parseSQLite((String) queryResultRow[3]));
                    assignment.setUstDescription(Converter.toString(queryResultRow[4], null));
                    assignment.setStatus(Converter.toInteger(queryResultRow[5], null));
                    tempList.add(assignment);
                } catch (Exception e) {
                    LOG.error("Error in parsing resultSet! ", e);
                }
            }
        }
        return tempList;
    }

    /**
     * Any exception from the lookup is logged and turned into a null return.
     */
    public Assignment getAssignmentById(int assignmentId) {
        Assignment assignment = null;
        try {
            assignment = selectOneById(assignmentId);
        } catch (Exception e) {
            LOG.error("Error finding Assignment with id " + assignmentId, e);
        }
        return assignment;
    }

    public List<Assignment> rgassignmentAll() {
        // Status 0 is bound as a short through @1.
        return select("Status = @1", Collections.singletonList((short) 0));
    }

    /**
     * Keeps status-0 assignments whose form has the Au column equal to true, then sorts them by
     * lower-cased description, so "beta" comes after "Alpha".
     */
    public List<Assignment> rgassignmentAu() {
        List<Object> params = new Vector<>();
        params.add(Short.valueOf((short) 0));
        params.add(true);
        List<Assignment> assignment = select("Status = @1 AND FormId IN " +
                        "(SELECT formlist.id FROM formlist WHERE " + DS_V18.FormList.coldFAu.coln + " = @2)",
                params);
        Collections.sort(assignment,
                (lhs, rhs) -> lhs.ustDescriptionGet().toLowerCase().compareTo(rhs.ustDescriptionGet().toLowerCase()));
        return assignment;
    }


    public List<Assignment> rgassignmentAuAndNotHidden() {
        List<Object> params = new Vector<>();
        params.add(false);
        params.add(true);
        // Status 0 is written into the SQL itself. @1 binds false against the hidden column and @2
        // binds true against the Au column, joined by OR inside the subquery; the result is left
        // unsorted.
        List<Assignment> assignment = select("Status = 0 AND FormId IN " +
                        "(SELECT formlist.id FROM formlist WHERE " + DS_V18.FormList.coldFHidden.coln +
                        " = @1 OR " + DS_V18.FormList.coldFAu.coln + " = @2)",
                params);
        return assignment;
    }

    /**
     * Each status-0 assignment costs one metadata query until a match is found. The first
     * assignment in select order whose latest metadata carries this form name wins, and null is
     * returned when none does.
     */
    public Asmt oasmtAnyByStFormName(String stFormName) {
        MetaDataController metaDataController = new MetaDataController(dbconGet());
        FormController formController = new FormController(dbconGet());
        List<Assignment> rgassignment = rgassignmentAll();
        for (Assignment assignment : rgassignment) {
            MetaData metaData = metaDataController.getLatestMetaDataByFormId(assignment.getFormId());
            if (stFormName.equals(metaData.ostFormNameGet())) {
                return new Asmt(assignment, metaData, formController.getFormById(assignment.getFormId()));
            }
        }
        return null;
    }

    /**
     * Same walk as oasmtAnyByStFormName, but it matches the form id held in the latest metadata
     * instead of the name.
     */
    public Asmt oasmtAnyByIdForm(int idForm) {
        MetaDataController metaDataController = new MetaDataController(dbconGet());
        FormController formController = new FormController(dbconGet());
        List<Assignment> rgassignment = rgassignmentAll();
        for (Assignment assignment : rgassignment) {
            MetaData metaData = metaDataController.getLatestMetaDataByFormId(assignment.getFormId());
            if (idForm == metaData.getFormId()) {
                return new Asmt(assignment, metaData, formController.getFormById(assignment.getFormId()));
            }
        }
        return null;
    }

    @Override
    protected String getUpdateFilter() {
        return "Id = @1";
    }

    @Override
    protected String getUpdateList() {
        return "FormId = @2, " +
                "StartDate = @3, " +
                "EndDate = @4, " +
                "Description = @5, " +
                "Status = @6";
    }

    /**
     * Groups an assignment with the latest metadata and the form for its FormId, as built by the
     * oasmtAny lookups.
     */
    public static class Asmt {
        public Assignment assignment;
        public MetaData metadata;
        public Form form;


        public Asmt(Assignment assignment, MetaData metadata, Form form) {
            this.assignment = assignment;
            this.metadata = metadata;
            this.form = form;
        }
    }

}
