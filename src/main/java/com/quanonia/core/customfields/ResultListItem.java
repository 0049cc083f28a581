/*
 * Holds one row of the result list and, for pending results, the ids needed to reload the stored
 * result. Items sort newest first by their Dto, which also anchors the GPS wait: msecGetExpiration
 * measures the configured timeout from that time, and isDelayedSubmissionExpired clears
 * waitingForGps once it runs out. updateGpsData_Chewbacca reloads the stored result, writes a
 * position into its location nodes, resets the delayed-synch flag and saves the result back.
 */
package com.quanonia.core.customfields;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.config.ConfigurationService;
import com.quanonia.core.dal.controllers.MetaDataController;
import com.quanonia.core.dal.controllers.ResultDataController;
import com.quanonia.core.dal.entities.MetaData;
import com.quanonia.core.dal.entities.ResultData;
import com.quanonia.core.location.Pncl;
import com.quanonia.core.model.Cmd;
import com.quanonia.core.model.Ctl;
import com.quanonia.core.model.ModelTree;
import com.quanonia.core.model.Nob;
import com.quanonia.core.model.data.LocationData;
import com.quanonia.core.model.serialization.ResultDeserializer;
import com.quanonia.core.model.serialization.ResultSerializer;
import com.quanonia.core.time.Dto;
import com.quanonia.core.time.Sertman;
import com.quanonia.core.tools.StringTool;
import com.quanonia.core.tools.U;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public class ResultListItem implements Comparable<ResultListItem> {

    /**
     * Milliseconds per second.
     */
    private static final int MILLISEC_PER_SEC = 1000;
    /**
     * Logger.
     */
    private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(ResultListItem.class);
    /**
     * Default timeout in seconds for forms waiting for valid GPS data.
     */
    private static final int DEFAULT_INVALID_FORM_TIMEOUT = 5 * 60 * 60;
    public String ustDescription;
    public String ustRdtName;
    public Dto dto;
    public int assignmentId;
    public int metaId;
    public int formId;
    public String guidResult;
    public ResultData.Krdtsub krdtsub;
    public int resultId;
    public boolean waitingForGps;

    @Override
    public int compareTo(ResultListItem other) {
        // Reverse order: an item at 2000 ms compared with one at 1000 ms returns -1, so the later
        // item sorts first. Both items need a non-null dto.
        long toCompare = other.dto.dtuGet().getTime();
        long instanceMillis = dto.dtuGet().getTime();
        if (instanceMillis == toCompare) {
            return 0;
        }
        if (instanceMillis < toCompare) {
            return 1;
        }
        return -1;
    }

    public boolean isDelayedSubmissionExpired() {
        // Clearing waitingForGps is a side effect of this check, and zero milliseconds left
        // already counts as expired.
        if (0 >= msecGetExpiration()) {
            waitingForGps = false;
            return true;
        }
        return false;
    }

    /**
     * Gets milliseconds until the expiration of the GPS + delayed submission.
     *
     * @return milliseconds until the expiration of the GPS + delayed submission
     */
    public long msecGetExpiration() {
        // The config key overrides the 18000-second default. For example, with the default and a
        // dto one hour old, 18,000,000 - 3,600,000 = 14,400,000 ms remain. The result turns
        // negative once the timeout has passed.
        return ConfigurationService.getInstance().getValueOrDefault("LocationModule.InvalidGPSFormTimeout", Integer.class, DEFAULT_INVALID_FORM_TIMEOUT).longValue() * MILLISEC_PER_SEC
                - (Sertman.getInstance().dtuNow().getTime() - dto.dtuGet().getTime());
    }

    /**
     * Updates the GPS data of the stored result and its delayed synch flag.
     *
     * @param location GPS data or {@code null} if none
     * @param fNoDelay whether to disable delayed sending on expired or unavailable GPS.
     */
    public void updateGpsData_Chewbacca(final Pncl location, boolean fNoDelay) {
        ResultDataController resultDataController = new ResultDataController();
        final boolean fUpdateLocation = location != null;
        final ResultData resultData = resultDataController.getResultDataById(resultId);
        // The anonymous Cmd can only capture effectively final locals, so the deserialized tree is
        // passed out through this reference and read back after runCmd returns.
        final AtomicReference<ModelTree> modelTreeOut = new AtomicReference<>();
        final ModelTree modelTree;
        try {
            if (fUpdateLocation) {
                final Ctl ctl = new Ctl();
                ctl.runCmd(new Cmd("Cmd update GPS data (chewbacca)") {

                    @Override
                    public void execute() {
                        MetaDataController metaDataController = new MetaDataController();
                        MetaData metaDataById = metaDataController.getMetaDataById(metaId);
                        // Draft data is parsed against the metadata row metaId, then every
                        // LocationData node under the root gets the new position.
                        modelTreeOut.set(new ResultDeserializer().deserialize(ctl, metaDataById.getMetaData(), resultData.getDraftData(), true));
                        Iterator<Nob> allNobsInSubtreeUnderChgr = modelTreeOut.get().nodeRoot().getAllNobsInSubtreeUnderChgr(0);
                        while (allNobsInSubtreeUnderChgr.hasNext()) {
                            Nob next = allNobsInSubtreeUnderChgr.next();
                            if (next instanceof LocationData) {
                                ((LocationData) next).setPosition(location);
                            }
                        }
                    }

                });
                modelTree = modelTreeOut.get();
            } else {
                // Without a location the stored data is left as it is, and only the delayed-synch
                // flag changes.
                modelTree = null;
            }
            boolean gpsOk = location != null && location.isValid() && !location.isExpired();
            // Delay is needed only when fNoDelay is false and the position is missing, invalid or
            // expired. With fNoDelay true the flag is always cleared.
            resultData.setDelayedSynchNeeded(!fNoDelay && !gpsOk);
        } catch (Exception excLoad) {
            LOG.error("Cannot load model from metadata", excLoad);
            MobileDeviceAPI.getInstance().sendReportNotARealCrash(excLoad, "Cannot load model from metadata");
            // Returning here leaves the database untouched when loading fails.
            return;
        }
        try {
            if (fUpdateLocation) {
                // The same serialized text replaces both the draft and the result data, so the two
                // stay in step.
                String stResultData = new ResultSerializer().serialize(modelTree, resultData.StNpthSubmitGet());
                resultData.setDraftData(stResultData);
                resultData.setResultData(stResultData);
            }
            U.Todo("txx");
            resultDataController.update(resultData);
        } catch (Exception excGpsUpdate) {
            LOG.warn("Cannot serialize model", excGpsUpdate);
            MobileDeviceAPI.getInstance().sendReportNotARealCrash(excGpsUpdate, "Cannot serialize model");
        }
    }

    public String stLabelGet() {
        // Falls back to the assignment description when the result has no name of its own.
        return StringTool.isNullOrEmpty(ustRdtName) ? ustDescription : ustRdtName;
    }

}
