/*
 * Checks Converter's conversions between stored values, text and typed objects, and its two
 * failure modes: the plain forms throw ClassCastException, and the forms given a default return
 * that default instead.
 */
package com.quanonia.core.tools;

import com.quanonia.android.mobildeviceapi.AndroidDateHelper;
import com.quanonia.core.abstracts.IDateHelper;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.abstracts.MobileDeviceAPIStub;
import com.quanonia.core.model.types.CustomResolution;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class ConverterTest
{
	@BeforeClass
	public static void installDeviceApi()
	{
		// Dates are formatted and parsed through the device API's date helper, so the stub
		// supplies the Android one before any test runs.
		MobileDeviceAPI.setInstanceI_ForTest(new MobileDeviceAPIStub()
		{
			@Override
			public IDateHelper getDateHelper()
			{
				return new AndroidDateHelper();
			}
		});
	}

	/** Database rows (Long ids, 0/1 flags), server and attribute text, EXPR results. */
	@Test
	public void storedAndTextForms()
	{
		// A double with no fraction is written without ".0", while 2.5 keeps its fraction.
		assertEquals("6", Converter.toString(6.0));
		assertEquals("2.5", Converter.toString(2.5));
		assertEquals(Integer.valueOf(7), Converter.toInteger(7L));
		assertEquals(Integer.valueOf(12), Converter.toInteger(" 12 "));
		assertEquals(Boolean.TRUE, Converter.toBoolean("True"));
		assertEquals(Boolean.FALSE, Converter.toBoolean("0"));
		assertEquals(Boolean.TRUE, Converter.toBoolean(1L));
		assertEquals(new CustomResolution(1280, 720), Converter.convert("1280 x 720", CustomResolution.class));
		Date date = new Date(1714558830123L);
		String st = Converter.toString(date);
		assertEquals("2024-05-01 10:20:30.123", st);
		// Parsing the formatted text gives back the same Date, milliseconds included.
		assertEquals(date, Converter.convert(st, Date.class));
	}

	/** ConfigurationService catches exactly ClassCastException; the forms with a default never throw. */
	@Test
	@SuppressWarnings("unchecked")
	public void failureThrowsClassCastOrGivesDefault()
	{
		// Each pair is a value that cannot become the target type: a fractional double,
		// non-numeric text, a word that is not a boolean, and a date in another format.
		for (Object[] rgo : new Object[][] {{2.5, Integer.class}, {"abc", Integer.class}, {"maybe", Boolean.class}, {"May 1st", Date.class}})
		{
			try
			{
				Converter.convert(rgo[0], (Class<?>) rgo[1]);
				fail(rgo[0] + " to " + rgo[1]);
			}
			catch (ClassCastException expected)
			{
			}
			// The same failure with a null default returns null rather than throwing.
			assertNull(Converter.convert(rgo[0], (Class<Object>) rgo[1], null));
		}
		// A null input gives the default rather than failing.
		assertEquals(Integer.valueOf(5), Converter.convert(null, Integer.class, 5));
		assertNull(Converter.toInteger(null));
	}
}
