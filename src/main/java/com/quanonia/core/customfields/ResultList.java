/*
 * Builds two date-sorted views of stored results from the connection given to the constructor:
 * results still to be submitted and results already sent. The constructor reads every brief result
 * record, joins it to its assignment and files it by submission state, and the getters hand out
 * copies of the two lists. All the work happens once, at construction, so a new instance is needed
 * to see later database changes.
 */
package com.quanonia.core.customfields;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.controllers.AssignmentController;
import com.quanonia.core.dal.controllers.ResultDataBriefController;
import com.quanonia.core.dal.entities.Assignment;
import com.quanonia.core.dal.entities.ResultData;
import com.quanonia.core.dal.entities.ResultDataBrief;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class ResultList {

    private static Logger LOG = MobileDeviceAPI.getInstance().getLogger(ResultList.class);

    private volatile List<ResultListItem> rgresPending = new ArrayList<>();
    private volatile List<ResultListItem> rgresSent = new ArrayList<>();

    public ResultList(IDbcon dbcon) {
        // Caches assignments by id so each assignment is selected at most once, however many
        // results share it.
        Hashtable<Integer, Assignment> assignmentIdHashtable = new Hashtable<>();
        try {
            ResultDataBriefController resultDataBriefController = new ResultDataBriefController(dbcon);
            AssignmentController assignmentController = new AssignmentController(dbcon);

            for (ResultDataBrief pairFromDb : resultDataBriefController.list()) {
                Integer assignmentId = pairFromDb.getAssignmentId();
                if (!assignmentIdHashtable.containsKey(assignmentId)) {
                    assignmentIdHashtable.put(assignmentId, assignmentController.selectOneById(assignmentId));
                }
                Assignment assignment = assignmentIdHashtable.get(assignmentId);

                ResultListItem resultListItem = new ResultListItem();
                ResultData.Krdtsub stByte = pairFromDb.getSubmitted();
                resultListItem.ustDescription = assignment.ustDescriptionGet();
                resultListItem.ustRdtName = pairFromDb.ustRdtNameGet();
                resultListItem.krdtsub = stByte;
                // SUBMITTED and SENT_PARTIALLY go to the pending list with the last-modified time
                // and the ids needed to reload the result. SENT and RFSED go to the sent list with
                // the sent date. Any other state is dropped.
                if (!(stByte == ResultData.Krdtsub.SUBMITTED || stByte == ResultData.Krdtsub.SENT_PARTIALLY)) {
                    if (stByte == ResultData.Krdtsub.SENT || stByte == ResultData.Krdtsub.RFSED) {
                        resultListItem.dto = pairFromDb.getSentDate();
                        rgresSent.add(resultListItem);
                    }
                } else {
                    resultListItem.dto = pairFromDb.dtoLastModifiedGet();
                    resultListItem.assignmentId = assignment.getId();
                    resultListItem.metaId = pairFromDb.getMetaDataId();
                    resultListItem.formId = assignment.getFormId();
                    resultListItem.resultId = pairFromDb.getId();
                    resultListItem.guidResult = pairFromDb.getResultGuid();
                    // A null delayed-synch flag counts as not waiting.
                    resultListItem.waitingForGps = pairFromDb.getDelayedSynchNeeded() != null && pairFromDb.getDelayedSynchNeeded();
                    rgresPending.add(resultListItem);
                }
            }
            // Sorting uses ResultListItem.compareTo, so both lists run newest first.
            Collections.sort(rgresSent);
            Collections.sort(rgresPending);
        } catch (Exception e) {
            LOG.error("Error in updating ResultList! ", e);
            MobileDeviceAPI.getInstance().sendReportNotARealCrash(e, "Error in updating ResultList!");
        }
    }

    public List<ResultListItem> getPendingResults() {
        // A copy, so callers can change the returned list without touching this instance.
        return new ArrayList<>(rgresPending);
    }

    public List<ResultListItem> getSentResults() {
        return new ArrayList<>(rgresSent);
    }
}
