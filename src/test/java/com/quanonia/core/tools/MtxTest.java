/*
 * Tests Mtx only through taard, acquire and release, from one or two threads. Nested holds on one
 * thread must each be released before another thread can take the mutex, and a release after a
 * failed acquire must leave another holder's lock in place. Dg returns "acquired" or "cant", so
 * each taard outcome is compared as a string.
 */
package com.quanonia.core.tools;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class MtxTest
{
	/** Aupdman takes the mutex again from inside a taard on the same thread. */
	@Test
	public void reentrantOnOneThread()
	{
		final Mtx mtx = new Mtx("test");
		String st = mtx.taard(1, new Dg()
		{
			@Override
			public String mtxAcquired()
			{
				return mtx.taard(1, new Dg());
			}
		});
		assertEquals("acquired", st);
		mtx.acquire(1);
		mtx.acquire(1);
		mtx.release();
		// After two acquires and one release, this thread still holds the mutex.
		assertEquals("cant", stTaardOnOtherThread(mtx));
		mtx.release();
		assertEquals("acquired", stTaardOnOtherThread(mtx));
	}

	/** Aupdman releases in finally also when acquire failed: that release leaves the holder's lock alone. */
	@Test
	public void releaseAfterFailedAcquire() throws Exception
	{
		final Mtx mtx = new Mtx("test");
		final CountDownLatch cdlHeld = new CountDownLatch(1);
		final CountDownLatch cdlDone = new CountDownLatch(1);
		Thread thread = new Thread(() -> {
			mtx.acquire(1);
			cdlHeld.countDown();
			try
			{
				cdlDone.await();
			}
			catch (InterruptedException ignored)
			{
			}
			mtx.release();
		});
		thread.start();
		// Waits until the other thread holds the mutex, so the acquire below must fail.
		cdlHeld.await();
		try
		{
			mtx.acquire(50);
			fail();
		}
		catch (Er expected)
		{
		}
		finally
		{
			mtx.release();
		}
		// If the release after the failed acquire had freed the mutex, this would answer
		// "acquired".
		assertEquals("cant", mtx.taard(1, new Dg()));
		cdlDone.countDown();
		thread.join();
		assertEquals("acquired", mtx.taard(1, new Dg()));
	}

	private static String stTaardOnOtherThread(final Mtx mtx)
	{
		// The one-slot array carries the lambda's result out, and join makes that write visible
		// before it is read.
		final String[] rgst = new String[1];
		Thread thread = new Thread(() -> rgst[0] = mtx.taard(1, new Dg()));
		thread.start();
		try
		{
			thread.join();
		}
		catch (InterruptedException e)
		{
			throw new AssertionError(e);
		}
		return rgst[0];
	}

	private static class Dg implements Mtx.IDgTaard<String>
	{
		@Override
		public String mtxAcquired()
		{
			return "acquired";
		}

		@Override
		public String mtxCantAcquire(Er er)
		{
			return "cant";
		}
	}
}
