/*
 * Writes an integer setting and closes the ui, sync and utl connections. It then runs the DAL's
 * init again and recreates the ConfigurationService before reading the value back.
 */
package com.quanonia.core.config;

import com.quanonia.android.mobildeviceapi.AndroidDal;
import com.quanonia.core.abstracts.MobileDeviceAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * A setting written through ConfigurationService is read back after the app starts again.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationServiceTest
{
	@Test
	public void settingSurvivesRestart()
	{
		ConfigurationService.getInstance().setValue("Test.Count", 5);

		AndroidDal dal = (AndroidDal) MobileDeviceAPI.getInstance().dalGet();
		dal.dbconUiGet().close();
		dal.dbconSyncGet().close();
		dal.dbconUtlGet().close();
		dal.init();
		// The service is created again only after init, so the read below goes through a new
		// instance over the reopened databases.
		ConfigurationService.createInstance();

		assertEquals(Integer.valueOf(5), ConfigurationService.getInstance().getValueOrDefault("Test.Count", Integer.class, 0));
	}
}
