package com.quanonia.core.tasks.execution;

import android.content.Context;

public interface IDgtimer {
	/**
	 * context may be null (timers that run outside a broadcast).
	 */
	void run(Context context);
}
