/*
 * Runs database work inside a transaction while holding mtxTx. txx acquires the mutex, begins a
 * transaction and hands the connection to a Txc2 callback. It then commits or rolls back,
 * depending on the callback's flag or on an exception, and finally releases the mutex.
 * lockForReadAndWrite takes the same mutex without starting a transaction, and each caller's wait
 * value is kept for the next acquire.
 */
package com.quanonia.core.dal;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.tools.IMtx;
import com.quanonia.core.tools.Mtx;

public class Txm
{

	private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(Txm.class);
	public static final int MSTS_TX_DEFAULT = 10000;

	private final IDbcon dbcon;
	private final IMtx mtxTx;
	/**
	 * Wait value given by the last caller that acquired the mutex; the next acquire receives it
	 * along with its own.
	 */
	private int mstsTxCurrent = MSTS_TX_DEFAULT;

	public Txm(Dbcon dbcon)
	{
		this.dbcon = dbcon;
		this.mtxTx = new Mtx("TXM " + dbcon.stDbconNameGet());
	}

	public Txm(IDbcon dbcon, IMtx mtx)
	{
		this.dbcon = dbcon;
		this.mtxTx = mtx;
	}

	public <TResult> TResult txx(Txc2<TResult> txc)
	{
		return txx(MSTS_TX_DEFAULT, txc);
	}

	public <TResult> TResult txx(int mstsTxCurrent, Txc2<TResult> txc)
	{
		boolean fReleaseMtx = false;
		try
		{
			// The flag is set only after acquire returns, so a failed acquire never releases a
			// mutex it does not hold.
			mtxTx.acquire(this.mstsTxCurrent, mstsTxCurrent);
			fReleaseMtx = true;
			this.mstsTxCurrent = mstsTxCurrent;

			dbcon.beginTransactionI();
			try
			{
				TResult result = txc.execute(dbcon);
				final boolean fWasCommited;
				// A callback that calls setRollback still returns its result, but its changes are
				// rolled back instead of committed.
				if (txc.fCommit)
				{
					dbcon.commitTransactionI();
					fWasCommited = true;
				}
				else
				{
					fWasCommited = false;
				}

				if (!fWasCommited)
				{
					rollbackIgnoreError();
				}

				return result;
			}
			catch (Throwable like)
			{
				// This covers failures in execute and in commit alike; rollback errors are only
				// logged, so the original throwable is the one rethrown.
				rollbackIgnoreError();
				throw like;
			}
		}
		finally
		{
			if (fReleaseMtx)
			{
				mtxTx.release();
			}
		}
	}

	private void rollbackIgnoreError()
	{
		try
		{
			dbcon.fInTransaction();
			dbcon.rollbackTransactionI();
		}
		catch (Exception e)
		{
			LOG.error("Cannot rollback transaction", e);
		}
	}

	public void lockForReadAndWrite(int mstsTxCurrent, Runnable execRunnable)
	{
		boolean fReleaseMtx = false;
		try
		{
			mtxTx.acquire(this.mstsTxCurrent, mstsTxCurrent);
			fReleaseMtx = true;
			this.mstsTxCurrent = mstsTxCurrent;

			execRunnable.run();
		}
		finally
		{
			if (fReleaseMtx)
			{
				mtxTx.release();
			}
		}
	}

	/**
	 * The callback commits by default; calling setRollback inside execute switches txx to a
	 * rollback.
	 */
	public static abstract class Txc2<TResult>
	{
		boolean fCommit;

		public abstract TResult execute(IDbcon dbcon);

		public Txc2()
		{
			this.fCommit = true;
		}

		protected void setRollback()
		{
			this.fCommit = false;
		}

	}

	public static abstract class Txc
	{
		boolean fCommit;

		public abstract void execute(IDbcon dbcon);

		public Txc()
		{
			this.fCommit = true;
		}

		protected void setRollback()
		{
			this.fCommit = false;
		}

	}
}
