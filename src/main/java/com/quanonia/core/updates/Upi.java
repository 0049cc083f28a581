package com.quanonia.core.updates;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;

/**
 * Base class of the update helpers; holds the shared logger.
 */
class Upi {
	/**
	 * Created once when the class is loaded and shared by every subclass.
	 */
	protected static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(Upi.class);
}
