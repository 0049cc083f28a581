package com.quanonia.core.tools;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Named lock, re-entrant per thread: a thread that holds it may take it again and must release it
 * as often.
 */
public class Mtx implements IMtx {
	private final String name;
	private final ReentrantLock lock = new ReentrantLock();

	public Mtx(String name) {
		this.name = name;
	}

	/**
	 * Throws Er when the lock is not free within msTimeout.
	 */
	public void acquire(int msTimeout) {
		if (!fTryAcquire(msTimeout))
			throw erCantAcquire(msTimeout);
	}

	@Override
	public void acquire(int msWait, int msHold) {
		acquire(msWait);
	}

	/**
	 * Releasing a lock this thread does not hold (after a failed acquire) does nothing.
	 */
	@Override
	public void release() {
		if (lock.isHeldByCurrentThread())
			lock.unlock();
	}

	/**
	 * Runs dg.mtxAcquired holding the lock and releases it afterwards; when the lock is not free
	 * within msTimeout, dg.mtxCantAcquire gets the error instead.
	 */
	public <T> T taard(int msTimeout, IDgTaard<T> dg) {
		if (!fTryAcquire(msTimeout))
			return dg.mtxCantAcquire(erCantAcquire(msTimeout));
		try {
			return dg.mtxAcquired();
		} finally {
			release();
		}
	}

	private boolean fTryAcquire(int msTimeout) {
		try {
			return lock.tryLock(msTimeout, TimeUnit.MILLISECONDS);
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
			return false;
		}
	}

	private Er erCantAcquire(int msTimeout) {
		return new Er("Cannot acquire mutex '" + name + "' within " + msTimeout + " ms");
	}

	public interface IDgTaard<T> {
		T mtxAcquired();

		T mtxCantAcquire(Er er);
	}
}
