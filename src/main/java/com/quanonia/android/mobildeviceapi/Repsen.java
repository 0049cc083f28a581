/*
 * Sends an error report by email once write access to external storage is granted, or shows a
 * toast when it is refused. The mail gets a random hex id in its subject, the report message and
 * technical details in its body, and, when a log file exists, the log tail attached through a
 * temporary URI whose name carries the same id. The user picks the mail app from a chooser.
 */
package com.quanonia.android.mobildeviceapi;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.quanonia.android.formfill.Shareman;
import com.quanonia.android.util.Ads;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.tools.Rncx;

import java.io.InputStream;
import java.util.Random;
import java.util.concurrent.Callable;

public class Repsen {
	private static final Random randomIdGen= new Random();
	
	public static void send(final Ads activity, final Rep errorReport) {
		// 43294 is the request code passed with the permission request.
		activity.guardPermission(
                43294,
                new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"}, 
                new Runnable() {
            @Override
            public void run() {
                sendI(activity, errorReport);
            }
        }, new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, 
                        "Sending cancelled, not enough permissions", Toast.LENGTH_LONG)
                        .show();
            }
        });	
    }
	
	private static void sendI(Ads activity, Rep errorReport) {
		// For example nextInt 255 gives "ff", and a negative int gives eight hex digits. The same
		// id in subject and log file name ties the attachment to the mail.
		String stId= Integer.toHexString(randomIdGen.nextInt());
		
		Intent emailIntent= new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "reports@mail.example" });
	    emailIntent.putExtra(Intent.EXTRA_SUBJECT, stId + " " + errorReport.stMessage());

	    Exception exLog= null;    
    	if(Logger.fHasLogFile())
    		try {
    			Uri logUri= Shareman.getTempUri("log-" + stId + "-.log", new Callable<InputStream>() {
					@Override
					public InputStream call() throws Exception {
				    	InputStream strmLog= Logger.isLogTail();
				    	return strmLog;
					}    				
    			});
    	    	emailIntent.putExtra(Intent.EXTRA_STREAM, logUri);    		
    		} catch (Exception e) {
        		exLog= e;
    		}
    	
        emailIntent.putExtra(Intent.EXTRA_TEXT, stMailBody(errorReport.stMessage(), errorReport.stTechnicalDetails(), exLog));
        
        emailIntent.setType("text/plain");
        
		String title= Corst.AssertFailedDialog.SendEmailChooserTitle.Mst().UstGet();
		activity.startActivity(Intent.createChooser(emailIntent, title));
	}
	
	private static String stMailBody(String stMsgAssert, String stTechnicalDetails, Exception exLog) {
		StringBuilder sb= new StringBuilder();
		Rncx.t(sb);		
		sb.append("\n============================================================\n\n");
		sb.append(stMsgAssert);
		sb.append("\n\nDetails:\n");
		sb.append(stTechnicalDetails);
		
		// This section appears only when attaching the log failed.
		if(null != exLog) {
			sb.append("\n============================================================\n\n");
			sb.append("Log file not attached because of exception:\n");
			sb.append(exLog);
			sb.append('\n');
			sb.append(AndroidMobilDeviceAPI.stFromrgste(exLog.getStackTrace()));
		}
		
		String stMailBody= sb.toString();
		return stMailBody;
	}	
}
