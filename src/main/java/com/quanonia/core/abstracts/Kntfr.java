package com.quanonia.core.abstracts;

public enum Kntfr {
	OK,
	/** Failed, can be retried */
	FAILED,
	/** Storage full */
	DISK_FULL,
	AUTH_ERROR,
	PERMANENTLY_FAILED;
	/**
	 * Only FAILED is retryable. DISK_FULL, AUTH_ERROR and PERMANENTLY_FAILED are not, and OK
	 * returns false too.
	 */
	public boolean fRecoverableError() {
		return this == FAILED;
	}
}
