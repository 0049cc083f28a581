/*
 * Callback that LocationService calls with each accepted location fix.
 */
package com.quanonia.core.location;

public interface ILocationListener
{
	void onLocationChanged(Pncl location);
}
