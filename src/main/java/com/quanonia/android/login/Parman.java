/*
 * Keeps the device's pairing and lock state (Kpar) in the configuration service and moves it
 * between states on pairing, unlocking, locking, server authentication and unpairing. Pairing and
 * unlocking authenticate through authenticateOnServer, then store the one token that matches the
 * credential kind and call onServerAuth. That stamps the server-auth time and re-arms checkNsa,
 * which either calls nsa at once or starts a timer for the remaining time. processStart must run
 * once at startup: it restores context, checks the clock and registers the screen and config
 * listeners whose screen-off uptime drives idle locking in onScreenOn.
 */
package com.quanonia.android.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quanonia.android.fdx.Mexer;
import com.quanonia.android.formfill.Shareman;
import com.quanonia.android.man.Dloadman;
import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;
import com.quanonia.core.abstracts.IDtcs;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.config.ConfigEventArgs;
import com.quanonia.core.config.ConfigurationService;
import com.quanonia.core.config.IConfigurationService;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.Txm;
import com.quanonia.core.location.Tracman;
import com.quanonia.core.serv.comm.entities.Authres;
import com.quanonia.core.serv.comm.entities.Cred;
import com.quanonia.core.serv.comm.entities.Kaut;
import com.quanonia.core.serv.comm.errors.Ersoap;
import com.quanonia.core.serv.comm.errors.Ersoapauth;
import com.quanonia.core.serv.comm2.CommunicationService;
import com.quanonia.core.sync.SyncService;
import com.quanonia.core.sync.logic.Syc;
import com.quanonia.core.tasks.execution.EventId;
import com.quanonia.core.tasks.execution.IScheduledTask;
import com.quanonia.core.tasks.execution.Kwase;
import com.quanonia.core.tasks.execution.Scheduler;
import com.quanonia.core.tasks.execution.SystemEvent;
import com.quanonia.core.time.Sertman;
import com.quanonia.core.tools.Er;
import com.quanonia.core.tools.Rncx;
import com.quanonia.core.tools.U;

import java.util.Date;

public class Parman {
	private final static Logger LOG=MobileDeviceAPI.getInstance().getLogger(Parman.class);

	private static Parman instance;
	/**
	 * Device uptime at the last screen-off; null means no screen-off is pending, so the next
	 * screen-on is ignored.
	 */
	private Long oduScreenOff=null;
	private final IDbcon dbconUi;
	
	private static final EventId eventidCheckNsa=EventId.newTimer("Parman.checkNsa");
	
	public Parman(IDbcon dbconUi){
		this.dbconUi=dbconUi;
	}
	
	private void pairWithCred(Cred cred){
    	
    	// Runs first so that a failed authentication throws before any login value or Kpar is
    	// changed.
    	Authres authres=authenticateOnServer(cred);
    	
    	Rncx.setCxv("User", cred.uid);
    	
    	IConfigurationService cfg=ConfigurationService.getInstance();
    	cfg.setValue("LoginModule.LastLogin",cred.uid);
    	// All three token keys are cleared before one is set, because credGetEvenWithoutUser
    	// throws unless exactly one of them is non-null.
    	cfg.setValue("LoginModule.PasswordToken",null);
    	cfg.setValue("LoginModule.Mobtok",null);
    	cfg.setValue("LoginModule.GoogleIdToken",null);
    	switch (cred.kaut){
    	case me:
    		cfg.setValue("LoginModule.PasswordToken", cred.tok);
    		break;
    	case fed:
    		cfg.setValue("LoginModule.Mobtok", cred.tok);
    		break;
    	case google:
    		cfg.setValue("LoginModule.GoogleIdToken", cred.tok);
    		break;
    	default:
    		break;
    	}
    	cfg.setValue("LoginModule.FriendlyName", authres.ostFriendlyName);
    	
    	
    	SetKpar(Kpar.Unlocked, "Paired");
    	
    	onServerAuth();
    	
    	// Only after Kpar is Unlocked and the auth time is stored are sync and the plugin
    	// notified.
    	SyncService.getInstance().pokeUpdate("Paired", Syc.Kpoke.Upsb);
    	
 		Mexer.notifyPluginPaired();
	}
	public void pair(String uid, String pwd){
		pairWithCred(Cred.credFromUidPwd(uid, pwd));
	}

	public void pairWithMobtok(String uid, String mobtok){
		pairWithCred(Cred.credFromUidMobtok(uid, mobtok));
	}
	public void pairWithGoogleIdToken(String uid, String googleIdToken){
		pairWithCred(Cred.credFromUidGoogleIdToken(uid, googleIdToken));
	}

	public String stFriendlyName(){
		return ConfigurationService.getInstance().getValueOrDefault("LoginModule.FriendlyName", String.class, "");
	}
	 
	private Authres authenticateOnServer(Cred cred){
		LOG.debug("server auth");
    	CommunicationService comm=CommunicationService.getInstance();
    	IDtcs dtcs=MobileDeviceAPI.getInstance().dtcsGet();
		Authres authres;
		try {
	    	// dtcs.start is matched by dtcs.end in the finally block, so every path out of this
	    	// method, failure included, ends it.
	    	dtcs.start();
	    	
	    	
	    	authres=comm.authenticatePasswordToken_ForParman(cred);
	    	
	    	// A reply without fSuccess is turned into an Ersoapauth, so callers only need to
	    	// handle exceptions.
	    	if (!authres.fSuccess)
	    		throw new Ersoapauth(null);

			Sertman.getInstance().setTimeFromOtif(comm.getServerTimeWithOffset_ForParman(cred));
			
			String stMobileServiceUrl = CommunicationService.getInstance().getMobileServiceUrl(cred);		
			ConfigurationService.getInstance().setValue("__MOBILESERVICE_URL",stMobileServiceUrl);
			
			
		} catch (Ersoap e) {
			// Only Ersoap failures are logged here; they are rethrown unchanged so the pairing or
			// unlock that called this stops.
			LOG.warn("server auth: ", e);
			throw e;
		}
		finally{
			dtcs.end();	
		}
		
		return authres;
		
	}
	
	
    public void onServerAuth(){
    	ConfigurationService.getInstance().setValue("LoginModule.LastServerConnection", Sertman.getInstance().dtuNow());
    	
    	// A fresh server authentication lifts only the Nsa state; Locked and LockedNsa still need
    	// an unlock.
    	if (this.kparGet()==Kpar.Nsa)
    		this.SetKpar(Kpar.Unlocked, "serverauth");
    	
    	checkNsa("serverauth");
    }
    
    public Kwipe kwipeGet(){
    	return ConfigurationService.getInstance().kcofFromCofn("Parman.Kwipe", Kwipe.class) ;
    }
    
	
    public Kpar kparGet(){
    	return ConfigurationService.getInstance().kcofFromCofn("Parman.Kpar", Kpar.class);
    }

	private void SetKpar(Kpar kparNew, String reason) {
		// The log shows the old state read from config, then the new one.
		LOG.debug(reason+": "+kparGet()+" -> "+kparNew);
		ConfigurationService.getInstance().setValue("Parman.Kpar", kparNew.kparn);
	}
    


    
	public Cred credGetEvenWithoutUser(){
		IConfigurationService cfg = ConfigurationService.getInstance();

		String uid=cfg.getValueOrDefault("LoginModule.LastLogin", String.class,null); 
		String pwdtok=cfg.getValueOrDefault("LoginModule.PasswordToken", String.class,null);
		String mobtok=cfg.getValueOrDefault("LoginModule.Mobtok", String.class,null);
		String googleIdToken=cfg.getValueOrDefault("LoginModule.GoogleIdToken", String.class,null);
		// Tokens are only checked once a user is stored; with no LastLogin the no-user credential
		// is returned even if tokens remain.
		if (uid==null)
			return Cred.creadNoUser();
		else{
			if ((pwdtok!=null)&&(mobtok==null)&&(googleIdToken==null))
				return Cred.credFromUidPwdtok(uid, pwdtok);
			else if ((pwdtok==null)&&(mobtok!=null)&&(googleIdToken==null))
				return Cred.credFromUidMobtok(uid, mobtok);
			else if ((pwdtok==null)&&(mobtok==null)&&(googleIdToken!=null))
				return Cred.credFromUidGoogleIdToken(uid, googleIdToken);
			else
				throw new IllegalArgumentException("only one of tok can be set, is nulls: "+(pwdtok==null)+" "+(mobtok==null)+" "+(googleIdToken==null));
		}
			
	}
	public Cred credGet(){
		Cred cred = credGetEvenWithoutUser();

		return cred;
	}

	
	
	public void processStart(Context ctx){

		Kpar kpar = this.kparGet();
		if (kpar.fPaired()){
			Rncx.setCxv("User", credGet().uid);
			// Setting 0 instead of null makes the first screen-on measure the whole uptime as
			// sleep time, so for example a 300 s idle limit locks if the device has been up 300000
			// ms or more.
			oduScreenOff=0L;
			
    		Mexer.notifyPluginPaired();
		}
		
		if (kpar.fSync()){
			
			Date dtuLastServerAuth = this.dtuLastServerAuthGet();
			Date dtuNow = Sertman.getInstance().dtuNow();
			// A clock earlier than the stored auth time would make the elapsed time negative and
			// hold off checkNsa, so nsa is raised at once instead.
			if (dtuNow.getTime()<dtuLastServerAuth.getTime()){
				nsa("nsa because local time is screwed: " + dtuNow + " < " + dtuLastServerAuth);	
			}
			else{
				
			  checkNsa("process start");
			  Syc.poke("acquire sert", Syc.Kpoke.Lewk);
				
			}
			
		}

		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		ctx.registerReceiver(new BroadcastReceiver() {
		    @Override
		    public void onReceive(Context context, Intent intent) {
		    	U.assertInUi();
		    	

		    	if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())){
		    		LOG.debug("screen went off");
		    		oduScreenOff = MobileDeviceAPI.getInstance().getDevice().getDeviceUptime();
		    	}
		    	else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
		    		LOG.debug("screen came on");
		    		onScreenOn();
		    	}
		    }
		}, filter);


		// Changing the server-login interval re-runs checkNsa so the new limit takes effect, but
		// only while the state allows sync.
		ConfigurationService.getInstance().getOnConfigChanged().subscribe((o, arg) -> {
			if (!(arg instanceof ConfigEventArgs))
				return;
	        ConfigEventArgs eventArgs = (ConfigEventArgs)arg;
	        if (!(eventArgs.getKey().equals("LoginModule.MandatoryServerLogin")))
	        	return;
	        
	        if (kparGet().fSync())
				checkNsa("config changed");
	        
		});
	}
    public void exit(){
    	// Only the Lck setting acts on exit; any other value leaves the state as it is.
    	Klogout klogout = klogoutGet();
    	switch (klogout){
    	case Lck:
		lock("lock on exit");
		break;
    	default:
		break;
    	}
    }
    
    
    public Klogout klogoutGet(){
    	return ConfigurationService.getInstance().kcofFromCofn("Parman.Klogout", Klogout.class) ;
    }
    
    
	public Date dtuLastServerAuthGet(){
		// With no stored value, epoch 0 is returned, so any positive checkNsa limit has already
		// run out.
		return ConfigurationService.getInstance().getValueOrDefault("LoginModule.LastServerConnection",Date.class, new Date(0L));
	}
 
    
    private void onScreenOn(){
    	
    	if (oduScreenOff==null){
    		LOG.debug("ignoring onScreenOn, oduScreenOff is null");
    		return;
    	}
    	
		long duNow = MobileDeviceAPI.getInstance().getDevice().getDeviceUptime();
		
		long tsfScreenSleep=duNow-oduScreenOff;
		
		// -1 turns idle locking off, 0 locks on every screen-on, and any other value is a number
		// of seconds; it is scaled by 1000 to match the uptime difference.
		int tsfLwi=ConfigurationService.getInstance().cofFromCofn("Parman.TsfLwi", Integer.class);
		
		
		
		
		Cred cred=this.credGet();
		// Only password credentials lock on idle; for example tsfLwi 300, off at 1000000 and on at
		// 1400000 gives 400000 >= 300000, so the device locks.
		if (tsfLwi!=-1 && cred.kaut==Kaut.me && ((tsfLwi==0) || (tsfLwi*1000L<=tsfScreenSleep))) {
			lock("lock because idle");
		}
		else
			///we only ignore possible lock attempt, we will still clear the oduScreenOff
			LOG.debug("ignoring onScreenOn, tsfLwi: "+tsfLwi+", duNow: "+duNow
					+", oduScreenOff: "+oduScreenOff+", kaut: "+cred.kaut);

		
		// Cleared on every path so a later screen-on without a new screen-off does nothing.
		oduScreenOff=null;
    }
    

	public void sup_WillNeverReturn(){

		// DuSup and the Sup state are written inside one transaction before the restart, so
		// unpairIfSup can find Sup after the process comes back.
		this.dbconUi.txx(new Txm.Txc() {

			@Override
			public void execute(IDbcon dbcon) {
				long duNow = AndroidMobilDeviceAPI.getInstance().getDevice().getDeviceUptime();
				ConfigurationService.getInstance().setValue("Parman.DuSup", duNow);
				SetKpar(Kpar.Sup, "unpair");
				
			}
			
			
		});
		
		Tracman.checkTrac("unpair");
		
        Mexer.notifyPluginUnpaired();
		
		AndroidMobilDeviceAPI.getInstance().restart();
	}
	

	public void unpairIfSup() {
		long duNow = AndroidMobilDeviceAPI.getInstance().getDevice().getDeviceUptime();
		Long duSup = ConfigurationService.getInstance().getValueOrDefault("Parman.DuSup",Long.class,null); 
		U.assertInUi();
		// Wipes the data layer, downloads and shares only when the Sup state left by
		// sup_WillNeverReturn is found, then restarts the app.
		if (kparGet()==Kpar.Sup) {
			
			MobileDeviceAPI.getInstance().dalGet().wipe();
			Dloadman.wipe();
			Shareman.wipe();
			
			AndroidMobilDeviceAPI.getInstance().restartApplication_ForParman();
		}
	}

	
	public void nsa(String reason){
		LOG.debug("nsa: " + reason);
		Kpar kpar=this.kparGet();
		// A locked device moves to LockedNsa; a paired, unlocked one moves to Nsa; an unpaired one
		// is left alone.
		if (kpar.fLocked())
			locknsa("locked+nsa");
		else if (kpar.fPaired()){
			SetKpar(Kpar.Nsa,reason);
			Scheduler.getInstance().triggerSystemEvent(SystemEvent.PARMAN_LOCK);
		}
		else{
			LOG.debug("ignoring nsa, kpar: '"+kpar+"'");
		}
	}

	private void checkNsa(final String reason){
		int tsfLnsaServerAuth = this.tsfServerAuth();
		
		// -1 and 0 both turn the timer check off, so nsa never fires from here.
		if (U.fContains(tsfLnsaServerAuth, new Integer[]{-1, 0}))
			return;

		long duLockOnServerAuth = tsfLnsaServerAuth*1000L;

		Date dtuLastServerAuth=dtuLastServerAuthGet();
		
		Date dtuNow= Sertman.getInstance().dtuNow();

		long duAgo=dtuNow.getTime()-dtuLastServerAuth.getTime();
	
		// Example: a limit of 3600 s is 3600000 ms; if the last auth was 1000000 ms ago, a timer
		// is set for 2600000 ms instead of calling nsa.
		if (duAgo>=duLockOnServerAuth){
			nsa(reason+"> lnsa because tfsServerauth elapsed");	
		}
		else{

			long ms=duLockOnServerAuth-duAgo;
			Scheduler.getInstance().startTimer(new IScheduledTask() {
				
				@Override
				public void scheduledEventHandler(SystemEvent arg) {
					// When it fires, the timer re-checks only while sync is still allowed, and may
					// set the next timer or call nsa.
					if (kparGet().fSync())
						checkNsa("timer");
				}
			},ms,Kwase.UI,1,eventidCheckNsa);
		}
		
	}

	private int tsfServerAuth() {
		return ConfigurationService.getInstance().cofFromCofn("LoginModule.MandatoryServerLogin", Integer.class);
	}
	
	
    private void unlockWithCred(Cred newcred){
    	
    	Cred cred=credGet();
    	Kpar kpar=kparGet();
    	
    	// The new credential must be for the stored user; unlock passes the stored uid, so this
    	// check only rejects the token-based variants.
    	if (!cred.uid.equals(newcred.uid))
    		throw new Er("unlock with invalid user");

    	boolean fServerAuth=true;
    	int tsfId0=this.tsfServerAuth();
    	LOG.debug("unlock with kpar: "+kpar+", fCredChanged: "+!(cred.tok.equals(newcred.tok))+", tsfServerAuth: "+tsfId0);
    	// Offline unlock is allowed only for a password that matches the stored token, outside
    	// LockedNsa, and with an interval other than 0; 0 forces server auth on each unlock.
    	if (newcred.kaut==Kaut.me && kpar!=Kpar.LockedNsa && cred.tok.equals(newcred.tok) && tsfId0!=0){
    		fServerAuth=false;
    	}
    	else{
	    	Authres authres=authenticateOnServer(newcred);
	    	
	    	IConfigurationService cfg=ConfigurationService.getInstance();
	
			cfg.setValue("LoginModule.PasswordToken",null);
			cfg.setValue("LoginModule.Mobtok",null);
			cfg.setValue("LoginModule.GoogleIdToken",null);
			switch (newcred.kaut){
	    	case me:
	    		cfg.setValue("LoginModule.PasswordToken", newcred.tok);
	    		break;
	    	case fed:
	    		cfg.setValue("LoginModule.Mobtok", newcred.tok);
	    		break;
	    	case google:
	    		cfg.setValue("LoginModule.GoogleIdToken", newcred.tok);
	    		break;
	    	default:
	    		break;
	    	}
	    	cfg.setValue("LoginModule.FriendlyName", authres.ostFriendlyName);
		
    	}

    	// Set before onServerAuth, so its Nsa-to-Unlocked step does not apply and checkNsa runs
    	// against the Unlocked state.
    	SetKpar(Kpar.Unlocked,"Unlock");
    	
    	if (fServerAuth)
    		onServerAuth();///calls checkNsa()
    	
    	// kpar holds the state from before the unlock, so sync is poked only when leaving
    	// LockedNsa.
    	if (kpar==Kpar.LockedNsa)
			Syc.poke("Unlock", Syc.Kpoke.Upsb);
    }
    public void unlock(String pwd){
    	unlockWithCred(Cred.credFromUidPwd(credGet().uid,pwd));
    }
    public void unlockWithMobtok(String uid, String mobtok){
    	unlockWithCred(Cred.credFromUidMobtok(uid,mobtok));
    }
    public void unlockWithGoogleIdToken(String uid, String googleIdToken){
    	unlockWithCred(Cred.credFromUidGoogleIdToken(uid,googleIdToken));
    }

	
    public void locknsa(String reason){
		Kpar kpar=this.kparGet();
		// Unlike lock, this accepts any paired state, including Nsa and Locked.
		if (kpar.fPaired()){
			SetKpar(Kpar.LockedNsa,reason);
			Scheduler.getInstance().triggerSystemEvent(SystemEvent.PARMAN_LOCK);
		}
		else{
			LOG.debug("ignoring onAer, kpar: '"+kpar+"'");
		}
    }
	public void lock(String reason){
		Kpar kpar=this.kparGet();
		// Only an Unlocked device locks; calls in Locked, Nsa or unpaired states just log.
		if (kpar==Kpar.Unlocked){
			SetKpar(Kpar.Locked,reason);
			Scheduler.getInstance().triggerSystemEvent(SystemEvent.PARMAN_LOCK);
		}
		else{
			LOG.debug("ignoring lock, kpar: '"+kpar+"'");
		}
	}
	
    
       
    
    /// this is not implemented yet
    public void registerCompany(){
    	
    }


	public static void createInstance(IDbcon dbcon) {
		Parman.instance=new Parman(dbcon);
	}
    public static Parman getInstance(){
    	// Returns null until createInstance has been called.
    	return instance;
    }

    
    public void changePwd(String uid, String pwd) {
    	IConfigurationService cfg=ConfigurationService.getInstance();
    	String pwdtok_old=cfg.getValueOrDefault("LoginModule.PasswordToken", String.class,"###"); 
    	String mobtok_old=cfg.getValueOrDefault("LoginModule.Mobtok", String.class,"###");
    	String googleIdToken_old=cfg.getValueOrDefault("LoginModule.GoogleIdToken", String.class,"###");

    	  	
    	
    	// Stores a new password token locally without a server call and clears the other token
    	// kinds so credGet builds a password credential; LastLogin is not updated.
    	Cred cred_new = Cred.credFromUidPwd(uid, pwd);
    	
    	cfg.setValue("LoginModule.Mobtok",null);
    	cfg.setValue("LoginModule.GoogleIdToken",null);
    	cfg.setValue("LoginModule.PasswordToken",cred_new.tok);
    	
    	
    }
}
