/*
 * Stores and loads binary configuration attachments, one kind per Kconfat value, and decodes them
 * into Android bitmaps. RgbyConfat reads the data column for the kind's numeric id, and both
 * obmpFromKconfat overloads build on it; the second overload also scales the image down while
 * decoding. setBmp writes the bytes with INSERT OR REPLACE, so a write that collides with an
 * existing key replaces that row instead of failing.
 */
package com.quanonia.core.dal.controllers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.updates.DS_V18;

import java.util.List;

public class ConfigAttachmentController
	{
	private final IDbcon dbcon;
	private static Logger LOG=MobileDeviceAPI.getInstance().getLogger(ConfigAttachmentController.class);
	
	public ConfigAttachmentController(IDbcon dbcon)
		{
		this.dbcon=dbcon;
		}

	/**
	 * Returns the data cell of the first matching row. Returns null when no row matches or when
	 * the query throws; the exception is logged, not rethrown, so callers only ever see null.
	 */
	private byte[] RgbyConfat(Kconfat confat)
		{
		byte[] ret;
		try
			{
			List<Object[]> result=this.dbcon.query("SELECT "+DS_V18.MobileClientConfigurationAttachment.coldData.coln+" FROM "+DS_V18.MobileClientConfigurationAttachment.tabd.tabn+" WHERE "+DS_V18.MobileClientConfigurationAttachment.coldAttachmentType.coln+"=@1", confat.toSqarg());
			if(result.size()>0)
				ret=(byte[])result.get(0)[0];
			else
				ret = null;
			}
		catch(Exception e)
			{
			ret = null;
			LOG.error("Attachment not found! ", e);
			}
		return ret;
		}
	
	/**
	 * Returns null when no attachment is stored; decodeByteArray also returns null for bytes it
	 * cannot decode.
	 */
	public Bitmap obmpFromKconfat(Kconfat confat)
		{
		byte[] rgby=RgbyConfat(confat);
		if(rgby==null)
		   return null;
		else
			return BitmapFactory.decodeByteArray(rgby, 0, rgby.length);
		}

	@SuppressWarnings("WeakerAccess")
	public Bitmap obmpFromKconfat(Kconfat confat, int wpxTarget, int hpxTarget)
		{
		byte[] rgby=RgbyConfat(confat);
		if(rgby==null)
			return null;
		else
			{
			BitmapFactory.Options potDecode=new BitmapFactory.Options();
			// The first pass only fills outWidth and outHeight and allocates no pixels, so the
			// sample size can be chosen before the full decode.
			potDecode.inJustDecodeBounds=true;
			BitmapFactory.decodeByteArray(rgby, 0, rgby.length, potDecode);
			potDecode.inSampleSize=icalculateSampleSize(potDecode.outWidth, potDecode.outHeight, wpxTarget, hpxTarget);
			// This must be reset before the second pass; otherwise that decode would again produce
			// no bitmap.
			potDecode.inJustDecodeBounds=false;
			return BitmapFactory.decodeByteArray(rgby, 0, rgby.length, potDecode);
			}
		}

	/**
	 * Returns 1 when the image already fits. Otherwise it returns the smaller of the two rounded
	 * ratios. For example, 2000x1000 into 500x500 gives ratios 4 and 2, so the result is 2. A
	 * 700-pixel side against a 500 target rounds 1.4 down to 1, so there is no reduction.
	 */
	private  static int icalculateSampleSize(int wpxImage, int hpxImage, int wpxTarget, int hpxTarget)
		{
		// Raw height and width of image
		final int height = hpxImage;
		final int width = wpxImage;
		int isample=1;

		if(height>hpxTarget || width>wpxTarget)
			{
			// Calculate ratios of height and width to requested height and width
			final int heightRatio=Math.round((float)height / (float)hpxTarget);
			final int widthRatio=Math.round((float)width / (float)wpxTarget);

			// Choose the smaller ratio as inSampleSize value, so neither dimension is reduced more than needed.
			isample=heightRatio < widthRatio ? heightRatio : widthRatio;
			}

		return isample;
		}

	/**
	 * An upsert keyed by the kind's id; the bytes are stored as given, without checking that they
	 * decode.
	 */
	public void setBmp(Kconfat confat, byte[] bytes)
		{
		String StSql="INSERT OR REPLACE INTO "+ DS_V18.MobileClientConfigurationAttachment.tabd.tabn+"("+DS_V18.MobileClientConfigurationAttachment.coldAttachmentType.coln+", "+DS_V18.MobileClientConfigurationAttachment.coldData.coln+")VALUES (@1, @2)";
		dbcon.exec(StSql, confat.toSqarg(), bytes);
		}
	}
