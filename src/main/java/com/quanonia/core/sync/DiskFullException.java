package com.quanonia.core.sync;

import com.quanonia.core.tools.Er;

/**
 * A write failed because the storage is full; the sync maps it to Syr.SesDISK_FULL.
 */
public class DiskFullException extends Er {
	public DiskFullException() {
		super();
	}

	public DiskFullException(Throwable thrCause) {
		super(null, thrCause);
	}
}
