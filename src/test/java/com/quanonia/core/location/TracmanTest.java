package com.quanonia.core.location;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.quanonia.android.Standin;
import com.quanonia.android.mainmenu.HocMain;
import com.quanonia.android.rfs.rtab.Tracking;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Location tracking: an rfs script switches tracking on (FTrackingLocal), Tracman runs as a
 * foreground service, stores each position and the sync sends them to the server; switched off,
 * the service stops and no position is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class TracmanTest
{
	private static final long	MS_START =	1_800_000_000_000L;

	@After
	public void stop()
	{
		Standin.stop();
	}

	@Test
	public void positionsReachServerWhileTrackingIsOn()
	{
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		ActivityController<HocMain> hoc = Standin.bootLoggedIn(Standin.UID_DEMO, Standin.PWD_DEMO);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

		// on: the service is started and listens to the device's positions
		setTracking(true);
		Intent intent = shadowOf(app).getAllStartedServices().stream()
			.filter(i -> Tracman.class.getName().equals(i.getComponent().getClassName())).findFirst().get();
		ServiceController<Tracman> tracman = Robolectric.buildService(Tracman.class, intent).create().startCommand(0, 1);
		Standin.idle();
		// a fix whose receiver clock is years behind is not kept
		Location locStale = location(47.5129, 19.0452, 0);
		locStale.setTime(1_000_000_000_000L);
		shadowOf(lm).simulateLocation(locStale);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
		shadowOf(lm).simulateLocation(location(47.4979, 19.0402, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
		shadowOf(lm).simulateLocation(location(47.5079, 19.0502, 70));
		Standin.idle();
		Standin.syncNow(hoc);
		assertEquals(List.of(47.4979, 47.5079), latitudesSent());

		// off: the service is stopped and stops listening
		setTracking(false);
		Intent intentStopped;
		while ((intentStopped = shadowOf(app).getNextStoppedService()) != null && !Tracman.class.getName().equals(intentStopped.getComponent().getClassName()))
			;
		assertNotNull(intentStopped);
		tracman.destroy();
		Standin.idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
		shadowOf(lm).simulateLocation(location(47.5179, 19.0602, 140));
		Standin.idle();
		Standin.syncNow(hoc);
		assertEquals(List.of(47.4979, 47.5079), latitudesSent());
	}

	/** what an rfs script's Tracking.TurnOn / TurnOff does when the script has run */
	private static void setTracking(boolean f)
	{
		Tracking tracking = new Tracking(false, null);
		if (f)
			tracking.TurnOn();
		else
			tracking.TurnOff();
		tracking.apply();
	}

	/** a GPS fix taken now, s seconds after the start, 10 m accurate */
	private static Location location(double latitude, double longitude, int s)
	{
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(latitude);
		loc.setLongitude(longitude);
		loc.setAccuracy(10);
		loc.setTime(MS_START + s * 1000L);
		loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return loc;
	}

	/** latitudes of the track points the server received from this test's positions */
	private static List<Double> latitudesSent()
	{
		return Standin.server().store().track().stream().filter(tp -> tp.latitude() > 47.49 && tp.latitude() < 47.52)
			.map(Store.Trackpoint::latitude).collect(Collectors.toList());
	}
}
