package com.quanonia.core.time;

import android.app.Application;

import com.quanonia.core.serv.comm.entities.Otif;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Needs the host only for SystemClock; the app itself is not started. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SertmanTest
{
	private static final Date DTU_SERVER = new Date(1714558830000L);

	@Before
	public void createSertman()
	{
		Sertman.createInstance();
	}

	/** Secure time runs on with the elapsed-realtime clock from the server's time. */
	@Test
	public void serverTimeCarriedByElapsedClock()
	{
		Sertman sertman = Sertman.getInstance();
		assertFalse(sertman.fHasSert());
		sertman.setTimeFromOtif(new Otif(DTU_SERVER, null, null, 0, null, null));
		ShadowSystemClock.advanceBy(Duration.ofSeconds(90));
		assertTrue(sertman.fHasSert());
		assertEquals(90000, Sertman.msiBetween(sertman.dtuNow(), DTU_SERVER));
	}

	/** The previous offset before the previous transition, the next one from the next transition on. */
	@Test
	public void offsetChosenByTransitions()
	{
		Date dtuPrevious = new Date(1711846800000L);
		Date dtuNext = new Date(1729990800000L);
		Sertman.getInstance().setTimeFromOtif(new Otif(DTU_SERVER, 60, dtuPrevious, 120, 60, dtuNext));
		assertEquals(60, ofst(dtuPrevious.getTime() - 1));
		assertEquals(120, ofst(dtuPrevious.getTime()));
		assertEquals(120, ofst(dtuNext.getTime() - 1));
		assertEquals(60, ofst(dtuNext.getTime()));
		Dto dto = Sertman.getInstance().dtoFromDtu(dtuNext);
		assertEquals(dtuNext, dto.dtuGet());
		assertEquals(dtuNext.getTime() + 3600000L, dto.dtlGet().getTime());
	}

	private static int ofst(long msDtu)
	{
		return Sertman.getInstance().dtoFromDtu(new Date(msDtu)).ofstGet();
	}
}
