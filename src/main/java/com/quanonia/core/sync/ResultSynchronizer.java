/*
 * Uploads locally stored form results that are waiting to be sent. Each pending record moves
 * through two persisted stages: first the form XML is stamped and handed to the communication
 * service, then its photos are uploaded. After each stage the status is saved in its own
 * transaction, so a record that fails partway keeps the stage it reached. After the loop, the time
 * of this automatic sync is stored in configuration, and a further sync is requested if any
 * processed record asked for one.
 */
package com.quanonia.core.sync;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.config.ConfigurationService;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.Txm;
import com.quanonia.core.dal.controllers.AttachmentController;
import com.quanonia.core.dal.controllers.EviController;
import com.quanonia.core.dal.controllers.ResultDataBriefController;
import com.quanonia.core.dal.controllers.ResultDataController;
import com.quanonia.core.dal.entities.ResultData;
import com.quanonia.core.dal.entities.ResultDataBrief;
import com.quanonia.core.serv.comm.errors.Ersoapauth;
import com.quanonia.core.serv.comm.errors.Ersoapnet;
import com.quanonia.core.serv.comm2.CommunicationService;
import com.quanonia.core.sync.logic.Syr;
import com.quanonia.core.time.Sertman;
import com.quanonia.core.tools.StringTool;

import java.util.List;

final class ResultSynchronizer 
{
	private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(ResultSynchronizer.class);

	private ResultSynchronizer () {

	}

    /**
     * Returns SesOK when every pending record was processed, or maps the first failure to an Syr
     * code. An exception stops the loop, but records already handled keep their saved statuses.
     */
    public static Syr uploadNew(final IDbcon dbcon)
    {    	        
        try {
	        final PhotoSynchronizer photoSynchronizer = new PhotoSynchronizer();
	        final ResultDataController rdtController = new ResultDataController(dbcon);	        
	        final AttachmentController attachmentController = dbcon.attachmentmanGet();
	        
	        //First find all id-s that need handling - then handle those id-s one by one.
	        final ResultDataBriefController rdtbController = new ResultDataBriefController(dbcon);
	        // Only the brief rows are loaded up front; each full ResultData is fetched inside the
	        // loop.
	        List<ResultDataBrief> rgrdtbPending = rdtbController.rgrdtbPendingGet();
	        
	        boolean fTriggerSyncNeeded = false;
	        
	        for(int i=0; i < rgrdtbPending.size(); i++)
	        {
	        	final ResultData rdt = rdtController.selectOneById(rgrdtbPending.get(i).getId());		        
				
				// OR-accumulates the flag, so a single record that asks for a sync triggers one
				// after the loop, even if later records do not.
				fTriggerSyncNeeded |= rdt.fTriggerSyncGet();

				
				// Stage one sends only the form. Once the status is SENT_PARTIALLY and saved, a
				// record that is listed again skips resending and resumes at the photo step.
				if(rdt.getSubmitted() == ResultData.Krdtsub.SUBMITTED)
				{					
				    com.quanonia.core.serv.comm.entities.ResultData result = convertResult(rdt);				        
				    result.setData(updateHeaderInfo_Chewbacca(result.getData()));
				    CommunicationService.getInstance().addFormResult(result);
					
					// The sent date and the new status are saved before the photos go up, so a
					// photo failure cannot cause the form to be sent twice.
					rdt.setSentDate(Sertman.getInstance().dtoNow());
					rdt.setSubmitted(ResultData.Krdtsub.SENT_PARTIALLY);
					dbcon.txx(new Txm.Txc(){
						@Override
						public void execute(IDbcon connection) {							
							rdtController.update(rdt);
						}
					});
				}
				
				// This is deliberately not an else branch: a record promoted to SENT_PARTIALLY
				// just above goes straight on to the photo upload in the same pass.
				if(rdt.getSubmitted() == ResultData.Krdtsub.SENT_PARTIALLY)
				{
					photoSynchronizer.uploadAndDelete(rdt.guidRdtGet(), attachmentController);
					
					rdt.setSubmitted(ResultData.Krdtsub.SENT);
					dbcon.txx(new Txm.Txc(){
						@Override
						public void execute(IDbcon connection) {							
							rdtController.update(rdt);
						}
					});
				}
				
				// Runs for every pending record, whatever its status, each in a separate
				// transaction.
				final EviController eviController = new EviController(dbcon);
				dbcon.txx(new Txm.Txc(){
				@Override
				public void execute(IDbcon connection) {							
					eviController.safReady(rdt.getId());
				}
				});				
	        }
	        
            // Reached only when no record threw, so a failed run leaves the stored last-sync time
            // unchanged.
            updateConfigurationService();

            if(fTriggerSyncNeeded)
                SyncService.getInstance().setFUpdateNeeded(true);
            
            return Syr.SesOK;        
        }
        catch(Ersoapauth serauth){
        	LOG.warn("Error synchronizing results", serauth);
            return Syr.Aer;
        }
        catch(Ersoapnet sernetex){    
        	LOG.warn("Error synchronizing results", sernetex);
            return Syr.NerFAILED;
        }
        catch (Exception e) {
        	LOG.error("Error synchronizing results", e);
            return Syr.CarFAILED;
        }
    }
	
	private static void updateConfigurationService() 
	{	    
		final String STR_LAST_AUTO_SYNCH = "SynchModule.AutoLastResultSynch";
		ConfigurationService.getInstance().setValue(STR_LAST_AUTO_SYNCH, Sertman.getInstance().dtuNow());
    }

    /**
     * Inserts the attribute right after the first "<Form" tag name. For example, "<Form id=\"1\">"
     * becomes "<Form synchTimeStamp=\"…\" id=\"1\">", where the value is the current server time.
     * Null or empty input is returned as is.
     */
    private static String updateHeaderInfo_Chewbacca(final String form)
    {
    	if(StringTool.isNullOrEmpty(form)) return form;

    	int ichModif = form.indexOf("<Form") + "<Form".length();
    	StringBuilder builder = new StringBuilder(form);
    	builder.insert(ichModif, " synchTimeStamp=\"" + MobileDeviceAPI.getInstance().getDateHelper().stFromDto(Sertman.getInstance().dtoNow()) + "\"");
    	return builder.toString();
    }
    
    private static com.quanonia.core.serv.comm.entities.ResultData convertResult(final ResultData rdt)
    {
        com.quanonia.core.serv.comm.entities.ResultData result = new com.quanonia.core.serv.comm.entities.ResultData();
        result.setAssignmentId(rdt.getAssignmentId());
        // Null data becomes an empty string, which the header stamping then leaves untouched.
        result.setData( rdt.getResultData() == null ? "" : rdt.getResultData());
        result.setMetaDataId(rdt.getMetaDataId());
        result.setDtoSubmit(rdt.dtoLastModifiedGet());
        result.setResultGuid(rdt.guidRdtGet());
        return result;
    }
}
