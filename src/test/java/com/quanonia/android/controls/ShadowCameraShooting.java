package com.quanonia.android.controls;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for the host's camera hardware beside Robolectric's ShadowCamera, which answers only the
 * three-callback takePicture and never focuses: the camera focuses at once and a shot delivers a
 * real JPEG of what it sees (a small picture drawn here).
 */
@Implements(Camera.class)
public class ShadowCameraShooting extends ShadowCamera
{
	@RealObject
	private Camera camera;

	@Implementation
	protected void autoFocus(Camera.AutoFocusCallback cb)
	{
		cb.onAutoFocus(true, camera);
	}

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			Camera.PictureCallback postview, Camera.PictureCallback jpeg)
	{
		if (shutter != null)
			shutter.onShutter();
		if (jpeg != null)
			jpeg.onPictureTaken(jpgScene(Color.BLUE), camera);
	}

	/** a 64 x 48 JPEG: a square of clr on white */
	public static byte[] jpgScene(Color clr)
	{
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 64, 48);
		g.setColor(clr);
		g.fillRect(16, 8, 32, 32);
		g.dispose();
		ByteArrayOutputStream ostrm = new ByteArrayOutputStream();
		try
		{
			ImageIO.write(img, "jpg", ostrm);
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
		return ostrm.toByteArray();
	}
}
