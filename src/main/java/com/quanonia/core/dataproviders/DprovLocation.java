/*
 * Keeps a location node up to date from the form location service. When the model is active, start
 * fetches the latest fix, writes it and its text, registers as a listener and starts a timer with
 * zero delay. Otherwise modelActivated does this later. Each timer tick refreshes the text and
 * reschedules itself. Location callbacks and timer ticks are moved to the UI thread and run as
 * model commands, and they are dropped once the provider has stopped.
 */
package com.quanonia.core.dataproviders;

import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.location.ILocationListener;
import com.quanonia.core.location.LocationService;
import com.quanonia.core.location.Pncl;
import com.quanonia.core.model.Cmd;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.data.LocationData;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.data.Plsid;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.tasks.execution.EventId;
import com.quanonia.core.tasks.execution.IScheduledTask;
import com.quanonia.core.tasks.execution.Kwase;
import com.quanonia.core.tasks.execution.Scheduler;
import com.quanonia.core.tasks.execution.SystemEvent;

import java.util.Date;

public class DprovLocation extends Dprov implements IScheduledTask, ILocationListener
{
    /**
     * 1000 * 60 * 1 = 60,000, the delay passed when the timer reschedules itself.
     */
    private static final int LOCATION_CHECK_INTERVAL = (1000 * 60 * 1);
    private LocationService locationService = LocationService.getInstance(LocationService.Klocsrv.Form);

    /**
     * The same timer id is used to start, reschedule and stop the timer.
     */
    private final EventId timerEventId = EventId.newTimer("DprovLocation");

    public DprovLocation(DataNode node)
    {
        super(node);
    }

    @Override
    public void start()
    {
        // When the model is not yet active, listening and the timer are deferred to
        // modelActivated.
        if (!fRunning && nodeo.model().fActive())
            initPlsAndListen();

        super.start();
    }

    public void modelActivated()
    {
        initPlsAndListen();
        super.modelActivated();
    }

    private void initPlsAndListen()
    {
        Pncl loc = locationService.getLatestLocation();
        nodeo.setPlsprm(Plsid.Location, loc);
        updateText(loc);

        locationService.startListening(this);

        // A zero delay makes the first timer tick come right away, and that tick schedules the
        // next.
        Scheduler.getInstance().startTimer(this, 0, Kwase.LOCATION, timerEventId);
    }

    @Override
    public void stop()
    {
        if (fRunning)
        {
            // The timer is stopped before listening ends, and both happen before fRunning is
            // cleared.
            Scheduler.getInstance().stopTimer(timerEventId, Kwase.LOCATION);

            locationService.stopListening(this);
            super.stop();
        }
    }

    public void update()
    {
        update(locationService.getLatestLocation());
    }

    public void update(Pncl pncl)
    {
        // The text is written before the position, both from the same fix.
        updateText(pncl);
        ((LocationData)nodeo).setPosition(pncl);
    }

    private void cmdUpdateLocation(final Pncl pLocation)
    {
        MobileDeviceAPI.getInstance().executeInUIThread(new Runnable() {
            public void run() {
                // Checked on the UI thread when the runnable runs, so a callback queued just
                // before stop does nothing.
                if (fRunning)
                {
                    nodeo.model().ctl.runCmd(new Cmd("Cmd update location data")
                    {
                        public void execute()
                        {
                            DprovLocation.this.update(pLocation);
                        }

                        @Override
                        public String TSTO()
                        {
                            // Gives the command a log label that includes the location's display
                            // text.
                            return new StringBuilder(super.TSTO()).append(": ").append(DprovLocation.this.ustFromPncl(pLocation)).toString();
                        }
                    });
                }
            }
        });

    }

    private void cmdUpdateText(final Pncl pLocation)
    {
        MobileDeviceAPI.getInstance().executeInUIThread(new Runnable() {
            public void run() {
                if (fRunning)
                {
                    nodeo.model().ctl.runCmd(new Cmd("Cmd update location text")
                    {
                        public void execute()
                        {
                            DprovLocation.this.updateText(pLocation);
                        }

                        @Override
                        public String TSTO()
                        {
                            return new StringBuilder(super.TSTO()).append(": ").append(DprovLocation.this.ustFromPncl(pLocation)).toString();
                        }
                    });
                }
            }
        });

    }

    private void updateText(Pncl pncl)
    {
        // setIfChangedUst is used, so an unchanged text is not written again.
        nodeo.plsfoGet(Plsfoid.Text).setIfChangedUst(ustFromPncl(pncl));
    }

    public String ustFromPncl(Pncl pncl)
    {
        // A missing fix and an invalid fix both show the not-acquired message.
        if (pncl == null || !pncl.isValid())
            return Corst.FormFillScreen.LocationControl.NotAcquired.Mst().UstGet();

        return ustFromDtuFix(pncl.getLocationinfo().dtuTimestamp, pncl.isExpired());
    }

    public static String ustFromDtuFix(Date dtu, boolean fExpired)
    {
        // Expired fixes get the inaccurate message and others the accurate one; both include the
        // fix timestamp.
        return fExpired ? Corst.FormFillScreen.LocationControl.AcquiredAndInaccurate.Mst(dtu).UstGet() :
                Corst.FormFillScreen.LocationControl.AcquiredAndAccurate.Mst(dtu).UstGet();
    }

    @Override
    public void scheduledEventHandler(SystemEvent ev)
    {
        // Only the text is refreshed here, since it reflects the fix's age; the position comes
        // from onLocationChanged.
        cmdUpdateText(locationService.getLatestLocation());
        Scheduler.getInstance().startTimer(this, LOCATION_CHECK_INTERVAL, Kwase.LOCATION, timerEventId);
    }

    @Override
    public void onLocationChanged(Pncl pncl)
    {
        cmdUpdateLocation(pncl);
    }
}
