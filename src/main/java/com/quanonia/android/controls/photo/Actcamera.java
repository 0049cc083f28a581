/*
 * Runs a full-screen landscape camera screen that previews one of the allowed cameras, captures a
 * single JPEG or imports picked photos, and returns the saved attachment ids to the caller.
 * onCreate wires the buttons and a screen-off receiver, onResume resets shot state and calls
 * startCamera, and the surface callbacks reopen or release the camera and restart the preview. A
 * shutter press posts a delayed takePicture, which shoots only once the focus state is FOCUSED and
 * otherwise starts autofocus; onAutoFocus then calls back into takePicture. onPictureTaken and
 * onActivityResult both hand bytes to PhotoAdapter.saveImages, whose callback dgSaveImagesDone
 * sets the result and finishes. The camera and params fields are set and cleared together, and
 * most methods return early on a null params.
 */
package com.quanonia.android.controls.photo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.annimon.stream.Stream;
import com.quanonia.android.R;
import com.quanonia.android.login.Parman;
import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;
import com.quanonia.android.mobildeviceapi.CameraInf;
import com.quanonia.android.util.AU;
import com.quanonia.android.util.Adsl;
import com.quanonia.core.abstracts.Ctimer;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.config.ConfigurationService;
import com.quanonia.core.photo.PhotoItem;
import com.quanonia.core.tasks.execution.IDgtimer;
import com.quanonia.core.tools.U;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** The camera screen. */

public class Actcamera extends Adsl implements Camera.PictureCallback, View.OnClickListener, SurfaceHolder.Callback, Camera.AutoFocusCallback {
	/** The Constant LOG. */
	private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(Actcamera.class);
	/**
	 * Request code for the photo picker launched from the pick button; onActivityResult saves only
	 * results that carry this code.
	 */
	public static final int PICK_REQUEST_CODE = 42945;

	/**
	 * Flash choices cycled by the flash button, each mapped to a Camera.Parameters flash string
	 * and an icon. Declaration order matters: next() cycles none, auto, always, continous and back
	 * to none, and setRgkflashSupported builds its list in this order.
	 */
	private enum Kflash {
		none,      // off
		auto,      // Camera.Parameters.FLASH_MODE_AUTO
		always,    // Camera.Parameters.FLASH_MODE_ON
		continous; // Camera.Parameters.FLASH_MODE_TORCH

		@SuppressWarnings("incomplete-switch")
		public Kflash next() {
			switch (this) {
				case none:
					return auto;
				case auto:
					return always;
				case always:
					return continous;
				case continous:
					return none;
			}
			// Unreachable while the switch has a case for every constant; it also ends the method
			// for the compiler.
			throw new RuntimeException("should not be here");
		}

		@SuppressWarnings("incomplete-switch")
		public String flashmodeGet() {
			switch (this) {
				case none:
					return Camera.Parameters.FLASH_MODE_OFF;
				case auto:
					return Camera.Parameters.FLASH_MODE_AUTO;
				case always:
					return Camera.Parameters.FLASH_MODE_ON;
				case continous:
					return Camera.Parameters.FLASH_MODE_TORCH;
			}
			throw new RuntimeException("should not be here");
		}

		@SuppressWarnings("incomplete-switch")
		public int resIconGet() {
			switch (this) {
				case none:
					return R.drawable.glyphis_gray_64_zap_no;
				case auto:
					return R.drawable.glyphis_gray_64_zap_auto;
				case always:
					return R.drawable.glyphis_gray_64_zap;
				case continous:
					return R.drawable.glyphis_gray_64_zap_cont;
			}
			throw new RuntimeException("should not be here");
		}
	}

	/**
	 * Self-timer choices cycled by the timer button; secDelayGet gives the delay that onClick uses
	 * to schedule the shot and the countdown.
	 */
	public enum Kseltim {
		/** 0 seconds */
		none,
		/** 2 seconds */
		sec2,
		/** 10 seconds */
		sec10;

		@SuppressWarnings("incomplete-switch")
		public Kseltim next() {
			switch (this) {
				case none:
					return sec2;
				case sec2:
					return sec10;
				case sec10:
					return none;
			}
			throw new RuntimeException("should not be here");
		}
		@SuppressWarnings("incomplete-switch")
		public int resIconGet() {
			switch (this) {
				case none:
					return R.drawable.glyphis_white_78_stopwatch_no;
				case sec2:
					return R.drawable.glyphis_white_78_stopwatch_2;
				case sec10:
					return R.drawable.glyphis_white_78_stopwatch_10;
			}
			throw new RuntimeException("should not be here");
		}

		/**
		 * Sec delay get.
		 *
		 * @return the self-timer delay in seconds
		 */
		@SuppressWarnings("incomplete-switch")
		public int secDelayGet() {
			switch (this) {
				case none:
					return 0;
				case sec2:
					return 2;
				case sec10:
					return 10;
			}
			throw new RuntimeException("should not be here");
		}
	}

	/** Draws a crosshair over the preview; green when focused, white otherwise. */
	private static class CrosshairDrawable extends Drawable {
		private final Paint paint = new Paint();

		/**
		 * A focused crosshair is fully opaque green; an unfocused one is white at alpha 0xB4,
		 * which is 180 of 255.
		 */
		CrosshairDrawable(boolean focused) {
			paint.setColor(focused ? Color.GREEN : Color.WHITE);
			paint.setAlpha(focused ? 0xff : 0xB4);
			paint.setAntiAlias(false);
			paint.setStrokeWidth(2f);
			paint.setStrokeJoin(Paint.Join.BEVEL);
		}

		@Override
		public void draw(@NonNull Canvas canvas) {
			// The divisions are integer divisions, so fractions are dropped before the values
			// become floats. Example: bounds 900x600 give x1=300, y1=200, x2=600, y2=400, dx=25
			// and dy=24.
			Rect bounds = getBounds();
			float x1 = bounds.right / 3;
			float y1 = bounds.bottom / 3;
			float x2 = 2 * x1;
			float y2 = 2 * y1;
			float dx = bounds.width() / 35;
			float dy = bounds.height() / 25;
			// drawLines reads four floats per segment, so these 32 floats draw 8 segments. Each
			// pair of segments forms an L-shaped bracket at one corner of the middle-third
			// rectangle.
			float points[] = {x1, y1 + dy, x1, y1, x1, y1, x1 + dx, y1, x2 - dx, y1, x2, y1,
					x2, y1, x2, y1 + dy, x2, y2 - dy, x2, y2, x2, y2, x2 - dx, y2, x1 + dx, y2,
					x1, y2, x1, y2, x1, y2 - dy};
			canvas.drawLines(points, paint);
		}

		/**
		 * Alpha and color filters have no effect; the paint is fixed when the drawable is built.
		 */
		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}

	/**
	 * IDLE means no focusing has started, FOCUSING means camera.autoFocus is pending or being
	 * retried, and FOCUSED means it succeeded or was not needed. takePicture shoots only in
	 * FOCUSED.
	 */
	private static enum Kfocst {
		IDLE,
		FOCUSING,
		FOCUSED
	}

	/** The surface view. */
	private SurfaceView surfaceView;

	/** The focusing indicator. */
	private View focusingIndicator;

	/** The tv countdown. */
	private TextView tvCountdown;

	/** The focused indicator. */
	private View focusedIndicator;

	/** The ivcrosshair. */
	private ImageView ivCrosshair;

	/** The photo button. */
	private View photoButton;

	/** The btn flash. */
	private ImageButton btnFlash;

	/** The btn switch camera. */
	private ImageButton btnSwitchCamera;

	/** The btn selftimer. */
	private ImageButton btnSelftimer;

	/** The params. */
	private Camera.Parameters params;

	/** The rg kflash supported. */
	private List<Kflash> rgKflashSupported;

	/** The kflash. */
	private Kflash kflash;

	/** The kseltim. */
	private Kseltim kseltim;

	/** The handler. */
	private Handler handler;

	/** The dg takepicture. */
	private Runnable dgTakepicture;

	/** The oel. */
	private OrientationEventListener oel;

	/** The camera. */
	private Camera camera;
	/**
	 * Assigned only in setKfocst, which keeps the focus indicators and the crosshair in step with
	 * it.
	 */
	private Kfocst kfocst;

	/** The inp. */
	private InpCamera inp;

	/** The rotation. */
	private int rotation = 0;

	/** The rgicamera allowed. */
	private List<Integer> rgicameraAllowed = null;

	/** The icamera allowed. */
	private int icameraAllowed = -1;

	/**
	 * Number of failed autofocus results. Once it exceeds 5, onAutoFocus accepts the next result
	 * as focused.
	 */
	private int cAutoFocusFailed = 0;

	/**
	 * Set once a shot has been scheduled. It blocks the back key, camera switching, self-timer
	 * changes, the picker and further shutter presses until onResume clears it.
	 */
	private boolean fCameraButtonClicked;
	/**
	 * Set when the picture bytes arrive. It keeps the screen-off receiver from finishing the
	 * screen and keeps the switch button idle while the image is saved.
	 */
	private boolean fTakingPhoto = false;
	/**
	 * Marks that takePicture is waiting for focus. A successful onAutoFocus then shoots, and
	 * releasing the focus key does not cancel focusing.
	 */
	private boolean fTakePicWhenFocused;
	/**
	 * True while the picker activity is open, which blocks the shutter and a second pick.
	 * onActivityResult clears it whatever the result.
	 */
	private boolean fPickingPhoto = false;
	/**
	 * Set in onPause and cleared in onResume; the surface callbacks do not open the camera while
	 * it is set.
	 */
	private boolean fPaused;

	/** Sets the activity result once the images are saved, then finishes. */
	private DgSaveImagesDone dgSaveImagesDone = new DgSaveImagesDone() {
		@Override
		public void saveImagesDone(PhotoItem[] items) {
			if (U.fContains(null, items)) {
				Toast.makeText(Actcamera.this, R.string.Camera_ErrorSavingPhoto, Toast.LENGTH_LONG).show();
				setResult(RESULT_CANCELED);
			}
			else {
				// The flash choice is stored only after a successful save. onCreate reads it back
				// with Kflash.valueOf, so the stored string must be a constant name.
				ConfigurationService.getInstance().setValue("Camera.Flash", kflash.toString());

				Intent data = new Intent();
				// The caller gets inp.npth back under "STNPTX" and the attachment ids under
				// "IDENTATTACHMENT_KEYS"; withoutNulls drops null entries before the ids are
				// mapped.
				data.putExtra("STNPTX", inp.npth);
				data.putExtra("IDENTATTACHMENT_KEYS",
						Stream.of(items).withoutNulls().mapToInt(PhotoItem::getAttachmentId).toArray());
				setResult(RESULT_OK, data);
			}
			// finish runs on both paths, so every completed save attempt closes the screen.
			finish();
		}
	};

	/** The screen-off receiver. Closes the camera on screen off. */
	private BroadcastReceiver lockScreenReceiver;

	/**
	 * Sets next selt tim.
	 */
	protected void nextSeltim() {
		// The timer is not persisted, and onCreate always starts it at none.
		kseltim = kseltim.next();
		btnSelftimer.setImageResource(kseltim.resIconGet());
	}

	/**
	 * Sets the next flash mode.
	 */
	protected void nextFlash() {
		// With no supported modes the flash stays off. Otherwise the mode steps forward until it
		// hits a supported one, which ends because next() visits all four constants. Example: with
		// none and continous supported and the current mode none, the steps skip auto and always
		// and stop at continous.
		if (rgKflashSupported.isEmpty()) {
			kflash = Kflash.none;
			setFlashState();
		} else {
			do
				kflash = kflash.next();
			while (!rgKflashSupported.contains(kflash));
			setFlashState();
		}
	}

	/**
	 * Sets the flash mode and changes the button's icon accordingly.
	 */
	private void setFlashState() {
		// params is set only after tryOpenCamera has opened a camera and is cleared with camera in
		// stopCamera, so this guard also protects camera.setParameters below.
		if (params == null) return;

		String flashmode = kflash.flashmodeGet();
		int resIcon = kflash.resIconGet();

		LOG.info("[camera] flash mode: " + flashmode);

		// When the camera reports no flash modes, only the icon is updated.
		if (params.getSupportedFlashModes() != null) {
			params.setFlashMode(flashmode);
			camera.setParameters(params);
		}
		btnFlash.setImageResource(resIcon);
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// The receiver is registered near the end of onCreate, so it stays null when onCreate
		// returned early for the unpaired case.
		if (lockScreenReceiver != null)
			unregisterReceiver(lockScreenReceiver);

	}

	/**
	 * Oel get.
	 *
	 * @return the orientation event listener
	 */
	private OrientationEventListener oelGet() { return oel == null ? oel = new Oel(this) : oel; }

	/**
	 * Converts the sensor's device angle into the rotation used for the preview and the saved
	 * JPEG. The angle is rounded to a multiple of 90 and combined with the camera's mounting
	 * angle, subtracted for a front camera. Example: device 80 rounds to 90; a back camera mounted
	 * at 90 gives (90+90)%360=180, and a front camera mounted at 270 gives (270-90+360)%360=180.
	 */
	private class Oel extends OrientationEventListener {
		Oel(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			if (orientation == ORIENTATION_UNKNOWN) return;
			android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
			try {
				// When the allowed list is empty, icameraAllowed stays -1 and get throws, which is
				// a RuntimeException, so that case also lands in the catch. The listener is
				// disabled first so later events do not show the dialog again.
				Camera.getCameraInfo(rgicameraAllowed.get(icameraAllowed), info);
			} catch (RuntimeException ex) {
				oelGet().disable();
				Actcamera.LOG.error("Error getting camera info", ex);
				showCannotOpenCameraDialog();
				return;
			}

			// rotation is stored even for 90 or 270. takePicture writes it into
			// params.setRotation, so the JPEG follows the latest estimate even when the preview
			// did not turn.
			int anglePrev = rotation;

			orientation = (orientation + 45) / 90 * 90;
			if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
				rotation = (info.orientation - orientation + 360) % 360;
			} else {
				rotation = (info.orientation + orientation) % 360;
			}
			// Only the two landscape angles reach the preview and the requested screen
			// orientation: 180 selects reverse landscape and 0 selects landscape. The anglePrev
			// check avoids reapplying an unchanged angle.
			if (camera != null && (rotation == 0 || rotation == 180)) {
				if (anglePrev != rotation) {
					camera.setDisplayOrientation(rotation);
					setRequestedOrientation(rotation == 180
							? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
							: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
		}

	}

	/** Set while the camera is being started; blocks switching cameras meanwhile. */
	private boolean fStartingCamera = false;


	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		LOG.info("[camera] onCreate");

		getSupportActionBar().hide();

		getWindow().setFlags(
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// When kparGet().fPaired() is false, Aborc is called and onCreate stops here, before the
		// layout, the buttons or the receiver are set up.
		if (!Parman.getInstance().kparGet().fPaired()) {
			Aborc();
			return;
		}

		inp = new InpCamera(getIntent());

		setContentView(R.layout.actcamera);


		photoButton = findViewById(R.id.photoButton);
		photoButton.setOnClickListener(this);


		btnFlash = (ImageButton)findViewById(R.id.btnFlash);
		// An unknown stored string is logged and falls back to none. setRgkflashSupported can
		// later reset the mode to none if the opened camera does not support it.
		String ptcFlash = ConfigurationService.getInstance().getValueOrDefault("Camera.Flash", String.class, null);
		try {
			this.kflash = ptcFlash == null ? Kflash.none : Kflash.valueOf(ptcFlash);
		} catch (IllegalArgumentException iae) {
			LOG.error("non-kflash value: " + ptcFlash, iae);
			this.kflash = Kflash.none;
		}

		btnFlash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				nextFlash();
			}
		});

		//check for use camera
		rgicameraAllowed = CameraInf.getCameraInfo().rgicameraAllowed(inp.rgkcamera);
		if (rgicameraAllowed.size() > 0)
			icameraAllowed = 0;

		btnSwitchCamera = (ImageButton)findViewById(R.id.btnSwitchCamera);
		btnSwitchCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Switching is ignored after a shutter press, while a photo is saved, and while a
				// start is in progress.
				if (fCameraButtonClicked)
					return;
				if (fTakingPhoto)
					return;
				if (fStartingCamera)
					return;
				//move to next camera
				icameraAllowed++;
				// Wraps around the list. Example: with two allowed cameras, index 1 becomes 2 % 2
				// = 0. startCamera(null) closes the current camera and uses the surface view's own
				// holder.
				icameraAllowed %= rgicameraAllowed.size();
				startCamera(null);
			}
		});

		btnSelftimer = (ImageButton)findViewById(R.id.btnSelftimer);
		kseltim = Kseltim.none;

		// Created on the main thread, so the shot and countdown runnables posted by onClick run
		// there. onPause removes the pending shot from this handler.
		handler = new android.os.Handler();

		btnSelftimer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!fCameraButtonClicked)
					nextSeltim();
			}
		});

		ivCrosshair = (ImageView)findViewById(R.id.crosshair);

		ImageButton btnPick = (ImageButton)findViewById(R.id.btnPick);
		btnPick.setVisibility(inp.fShowPickerButton ? View.VISIBLE : View.GONE);
		btnPick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = PhotoAdapter.intentPhotolibrary(inp.fMultishoot);
				// The picker is refused while a shot is scheduled, a photo is being saved, a shot
				// is waiting for focus, or another pick is open.
				if (fCameraButtonClicked || fTakingPhoto || fTakePicWhenFocused || fPickingPhoto)
					return;
				if (AndroidMobilDeviceAPI.getInstance().fCanHandleIntent(intent)) {
					// Set before launching so the shutter stays blocked until onActivityResult.
					fPickingPhoto = true;
					startActivityForResult(intent, PICK_REQUEST_CODE);
				} else {
					Toast.makeText(Actcamera.this, R.string.FormFillScreen_PhotoControl_CannotOpenLibraryToast, Toast.LENGTH_LONG).show();
				}
			}
		});

		surfaceView = (SurfaceView)findViewById(R.id.surfaceView);
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// The surface callbacks that drive startCamera, startPreview and stopCamera are
		// implemented by this activity.
		surfaceView.getHolder().addCallback(this);

		focusingIndicator = findViewById(R.id.focusing);
		tvCountdown = (TextView)findViewById(R.id.tvCountdown);
		focusedIndicator = findViewById(R.id.focused);

		// if screen turns off, close the camera unless a photo is being saved
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		lockScreenReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				LOG.info("[camera] screen off:" + intent.getAction() + " in " + Thread.currentThread().getName() +
						", " + kfocst);
				// While a photo is being saved, screen-off is ignored so that dgSaveImagesDone can
				// still set the result.
				if(!fTakingPhoto){
					Actcamera.this.setResult(RESULT_CANCELED);
					finish();
				}
			}
		};
		registerReceiver(lockScreenReceiver, filter);
	}

	@Override
	protected void onResume() {
		LOG.info("[camera] onResume");
		super.onResume();
		// Resets the focus and shutter state so a resumed screen can shoot again; fTakingPhoto and
		// fPickingPhoto are not touched here.
		setKfocst(Kfocst.IDLE);
		fCameraButtonClicked = false;
		fTakePicWhenFocused = false;

		photoButton.setVisibility(View.VISIBLE);
		focusingIndicator.setVisibility(View.INVISIBLE);
		focusedIndicator.setVisibility(View.INVISIBLE);
		tvCountdown.setVisibility(View.INVISIBLE);

		ivCrosshair.setImageDrawable(new CrosshairDrawable(false));

		// The switch button appears only when two or more cameras are allowed.
		btnSwitchCamera.setVisibility(rgicameraAllowed.size() > 1 ? View.VISIBLE : View.GONE);


		fPaused  = false;

		oelGet().enable();  // Estimates phone orientation angle and sets appropriate camera rotation

		// Opens the camera on the surface view's holder. A later surfaceChanged stops and restarts
		// the preview on this camera, and surfaceCreated calls startCamera, which first closes any
		// open camera.
		startCamera(null);
	}

	@Override
	protected void onPause() {
		LOG.info("[camera] onPause");
		// Releases the camera and stops orientation updates. A pending self-timer shot is removed,
		// but countdown text updates already posted still run.
		stopCamera();

		fPaused  = true;
		oelGet().disable();
		if (null != dgTakepicture) {
			handler.removeCallbacks(dgTakepicture);
			dgTakepicture = null;
		}

		super.onPause();

	}

	@Override
	public void onBackPressed() {
		// Back is ignored once the photo button has been clicked
		if (!fCameraButtonClicked)
			super.onBackPressed();
	}

	/**
	 * Sets the focus state.
	 *
	 * @param kfocst the new focus state
	 */
	private void setKfocst(Kfocst kfocst) {
		focusedIndicator.setVisibility(kfocst == Kfocst.FOCUSED ? View.VISIBLE : View.INVISIBLE);
		Animation animation = null;
		// The pulse starts only when FOCUSING is entered, so the repeated FOCUSING calls from
		// autofocus retries do not restart it. Any other state clears it. Each fade lasts 200 ms
		// and reverses endlessly.
		if (kfocst == Kfocst.FOCUSING && this.kfocst != Kfocst.FOCUSING) {
			animation = new AlphaAnimation(0.2f, 1.0f);
			animation.setDuration(200);
			animation.setRepeatCount(Animation.INFINITE);
			animation.setRepeatMode(Animation.REVERSE);
			focusingIndicator.startAnimation(animation);
		} else if (kfocst != Kfocst.FOCUSING) {
			focusingIndicator.clearAnimation();
		}
		focusingIndicator.setVisibility(kfocst == Kfocst.FOCUSING ? View.VISIBLE : View.INVISIBLE);
		// A new drawable is set on every change because CrosshairDrawable fixes its color when it
		// is built.
		ivCrosshair.setImageDrawable(new CrosshairDrawable(kfocst == Kfocst.FOCUSED));
		this.kfocst = kfocst;
	}

	/** Takes the picture. Uses autofocus first if necessary. */
	private void takePicture() {
		if (params == null) return;
		// Shooting needs FOCUSED. Otherwise the request is held in fTakePicWhenFocused and
		// autofocus starts, and onAutoFocus calls back here once focused.
		if (kfocst == Kfocst.FOCUSED) {
			photoButton.setVisibility(View.INVISIBLE);
			btnFlash.setVisibility(View.INVISIBLE);

			focusingIndicator.setVisibility(View.INVISIBLE);
			focusedIndicator.setVisibility(View.INVISIBLE);
			tvCountdown.setVisibility(View.INVISIBLE);
			// Orientation updates stop before rotation is written, so the angle cannot change
			// between setRotation and the capture; onResume enables them again.
			oelGet().disable();
			params.setRotation(rotation);
			camera.setParameters(params);
			try {
				// Only the JPEG callback is passed, so onPictureTaken receives the compressed
				// bytes.
				camera.takePicture(null, null, null, this);
			} catch(RuntimeException ex) {
				LOG.error("Error taking picture", ex);
				showCannotOpenCameraDialog();
			}
		} else {
			// If focusing is already under way, startAutofocus does nothing, and this flag waits
			// for that pending result.
			fTakePicWhenFocused = true;
			startAutofocus();
		}
	}

	@Override
	public void onPictureTaken(byte[] imageData, Camera camera) {
		LOG.info("CameraScreen.onPictureTaken ");
		fTakePicWhenFocused = false;
		stopAutofocus();
		// Set before the isFinishing check. The single image goes to saveImages as a one-element
		// iterator, with dgSaveImagesDone as the completion callback.
		fTakingPhoto = true;
		if (isFinishing()) {
			return;
		}
		PhotoAdapter.saveImages(
				Actcamera.this,
				inp.fConsistentQuality, inp.pctQuality,
				inp.guidRdt,
				Collections.singleton(imageData).iterator(),
				dgSaveImagesDone);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick with the picker request code is saved; any other result just
		// clears fPickingPhoto.
		if (resultCode == RESULT_OK && requestCode == PICK_REQUEST_CODE) {
			Iterator<byte[]> reader = PhotoAdapter.readPhotosFromPickerResult(this, data);
			PhotoAdapter.saveImages(
					Actcamera.this,
					inp.fConsistentQuality, inp.pctQuality,
					inp.guidRdt,
					reader,
					dgSaveImagesDone);
		}
		fPickingPhoto = false;
	}

	@Override
	public void onClick(View view) {
		LOG.info("On-screen camera icon clicked");
		tvCountdown.setVisibility(View.VISIBLE);
		if (!fCameraButtonClicked && !fPickingPhoto) {
			dgTakepicture = new Runnable() {
				@Override
				public void run() {
					dgTakepicture = null;
					tvCountdown.setVisibility(View.GONE);
					takePicture();
				}
			};
			// Example with sec10: takePicture is posted at 10000 ms, and the countdown shows "10"
			// at 0 ms, "9" at 1000 ms and so on, down to "1" at 9000 ms. With none, the shot is
			// posted at 0 ms and no countdown is posted.
			handler.postDelayed(dgTakepicture, kseltim.secDelayGet() * 1000);
			for (int i = kseltim.secDelayGet(); i > 0; --i) {
				final int count = i;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						tvCountdown.setText(Integer.toString(count));
					}
				}, (kseltim.secDelayGet() - i) * 1000);
			}
			// Allows only one scheduled shot per resume, since onResume is the only place that
			// clears the flag.
			fCameraButtonClicked = true;
		}
	}

	/**
	 * Starts autofocus if the focus mode is auto or macro; otherwise treats the camera as focused.
	 */
	private void startAutofocus() {
		if (params == null) return;
		// Runs only from IDLE. Focus modes other than auto or macro skip autofocus: the state
		// becomes FOCUSED and onAutoFocus(true) is called directly, which shoots if a shot is
		// waiting.
		if (kfocst == Kfocst.IDLE) {
			boolean fNeedsAutofocus;
			String focusMode = params.getFocusMode();
			if (Camera.Parameters.FOCUS_MODE_AUTO.equals(focusMode) ||
					Camera.Parameters.FOCUS_MODE_MACRO.equals(focusMode)) {
				fNeedsAutofocus = true;
			} else {
				fNeedsAutofocus = false;
			}
			if (fNeedsAutofocus) {
				LOG.info("Starting AF");
				setKfocst(Kfocst.FOCUSING);
				camera.autoFocus(this);
			} else {
				LOG.info("No need to start AF; focus mode is " + focusMode);
				setKfocst(Kfocst.FOCUSED);
				onAutoFocus(true, camera);
			}
		}
	}

	private void stopAutofocus() {
		// Cancels only when focusing was started or reached. A cancel failure is logged, and the
		// state is IDLE either way.
		if (kfocst != Kfocst.IDLE) {
			LOG.info("Stopping AutoFocus");
			setKfocst(Kfocst.IDLE);
			try {
				camera.cancelAutoFocus();
			} catch(RuntimeException ex) {
				LOG.warn("CancelAutoFocus failed", ex);
			}
		}
	}

	@Override
	public void onAutoFocus(boolean f, final Camera focusCamera) {
		// Success, or more than five failures so far, counts as focused. Example: after six failed
		// results cAutoFocusFailed is 6, so the seventh result is accepted even if it is false.
		if (f || cAutoFocusFailed > 5) {
			setKfocst(Kfocst.FOCUSED);
			if (fTakePicWhenFocused) {
				LOG.info("AF successful, taking picture");
				takePicture();
			} else {
				LOG.info("Updating visibility");
				focusedIndicator.setVisibility(View.VISIBLE);
			}
		} else {
			LOG.info("AF failed");
			setKfocst(Kfocst.FOCUSING);
			focusedIndicator.setVisibility(View.GONE);

			++cAutoFocusFailed;

			IDgtimer dg = new IDgtimer() {
				@Override
				public void run(Context c) {
					// The retry runs only if the same camera is still open and still FOCUSING, so
					// a camera switch, a close or stopAutofocus in the meantime drops it.
					if (camera == focusCamera && kfocst == Kfocst.FOCUSING)
						focusCamera.autoFocus(Actcamera.this);
				}
			};
			new Ctimer().schedule(dg, 100, -1, null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The focus key only starts focusing. The camera key calls takePicture at once, bypassing
		// the self-timer and fCameraButtonClicked; takePicture still focuses first if needed.
		if (keyCode == KeyEvent.KEYCODE_FOCUS) {
			LOG.info("KeyDown: FOCUS");
			startAutofocus();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_CAMERA) {
			LOG.info("KeyDown: CAMERA");
			takePicture();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_FOCUS) {
			LOG.info("KeyUp: FOCUS");
			// Releasing the focus key cancels focusing unless a shot is waiting for it.
			if (!fTakePicWhenFocused) {
				stopAutofocus();
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_CAMERA) {
			LOG.info("KeyUp: CAMERA");
			return super.onKeyUp(keyCode, event);
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		LOG.info("[camera] surfaceChanged; format: " + format + ", width: " + width + ", height: " + height);

		// A zero-sized surface is ignored, as are calls while paused or finishing.
		if (fPaused || isFinishing() || width == 0 || height == 0)
			return;

		// Opens a camera for this holder if none is open, for example after surfaceDestroyed. The
		// preview is then stopped and restarted so it runs on this holder at the new size.
		if (null == camera)
			startCamera(surfaceHolder);

		if (null != camera) {
			camera.stopPreview();
			startPreview(surfaceHolder);
		}


	}


	/**
	 * Gets the closest size.
	 *
	 * @param width the width
	 * @param height the height
	 * @param rgpp the rgpp
	 * @return the closest size
	 */
	private android.hardware.Camera.Size getClosestSize(int width, int height, List<android.hardware.Camera.Size> rgpp) {
		// Picks the entry with the smallest |dw|+|dh|. Ties keep the earlier entry because the
		// test is strict, and an exact match stops the scan. Example: for 1600x1200, 1920x1080
		// scores 440 and beats 1280x960 at 560. An empty list makes rgpp.get(0) throw
		// IndexOutOfBoundsException.
		int ip;
		int ppBest = 0;
		int dist;
		int distBest = Integer.MAX_VALUE;

		for (ip = 0; ip < rgpp.size(); ++ip) {
			android.hardware.Camera.Size pp = rgpp.get(ip);
			dist = Math.abs(width - pp.width) + Math.abs(height - pp.height);
			if (dist < distBest) {
				ppBest = ip;
				distBest = dist;
			}
			if (dist == 0) {
				break;
			}
		}

		return rgpp.get(ppBest);
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		LOG.info("[camera] surfaceCreated");

		if (fPaused || isFinishing()) {
			return;
		}
		startCamera(surfaceHolder);

	}

	private void startCamera(SurfaceHolder surfaceHolder) {

		// Cleared on the invalid-index and open-failure returns below, when the preview fails to
		// start, and 1500 ms after a successful startPreview.
		fStartingCamera = true;

		if (null != camera)
			stopCamera();

		//check valid camera choice
		if (icameraAllowed < 0 || icameraAllowed >= rgicameraAllowed.size()) {
			fStartingCamera = false;
			return;
		}

		//open camera
		params = tryOpenCamera(rgicameraAllowed.get(icameraAllowed));
		if (null == camera) {
			fStartingCamera = false;
			return;
		}

		//choose nearest pic size
		android.hardware.Camera.Size ppPicture;
		List<android.hardware.Camera.Size> rgppPicture = params.getSupportedPictureSizes();
		if (rgppPicture != null) {
			ppPicture = getClosestSize(inp.dxpx, inp.dypx, rgppPicture);
			params.setPictureSize(ppPicture.width, ppPicture.height);
		} else {
			ppPicture = params.getPictureSize();
		}

		if (ppPicture == null) {
			showCannotOpenCameraDialog();
			stopCamera();
			return;
		}

		LOG.info("Using image size: " + ppPicture.width + "x" + ppPicture.height);


		// With fConsistentQuality the camera encodes at 100; both inp.fConsistentQuality and
		// inp.pctQuality are passed to saveImages later.
		int pctQualityActual = inp.fConsistentQuality ? 100 : inp.pctQuality;
		params.setJpegQuality(pctQualityActual);

		LOG.info("PreviewFormat: " + params.getPreviewFormat());

		camera.setParameters(params);
		// Recomputed for each opened camera. It may reset kflash to none before setFlashState
		// applies the mode.
		setRgkflashSupported(params);
		setFlashState();

		View layout = findViewById(R.id.layout);
		// Scales the preview to fit the layout while keeping the picture's aspect ratio. Example:
		// layout 1280x720 and picture 1600x1200 give factors 0.8 and 0.6, so the preview is
		// 960x720. An unmeasured layout gives 0 and leaves the layout params unchanged.
		double xPreviewFactor = (double)layout.getWidth() / ppPicture.width;
		double yPreviewFactor =  (double)layout.getHeight() / ppPicture.height;
		double previewFactor = Math.min(xPreviewFactor, yPreviewFactor);

		int dxPreview = (int)(ppPicture.width * previewFactor);
		int dyPreview = (int)(ppPicture.height * previewFactor);
		if (dyPreview > 0 && dxPreview > 0) {
			ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
			lp.width = dxPreview;
			lp.height = dyPreview;
			LOG.info("Using preview size: " + dxPreview + "x" + dyPreview);
			surfaceView.setLayoutParams(lp);
		}

		// Each start resets to angle 0 and requests orientation 0, which is
		// SCREEN_ORIENTATION_LANDSCAPE. The orientation listener changes these only when it
		// computes a different angle.
		camera.setDisplayOrientation(0);
		rotation = 0;
		setRequestedOrientation(0);

		if (null != surfaceHolder) {
			startPreview(surfaceHolder);
		} else {
			startPreview(surfaceView.getHolder());
		}

	}

	/**
	 * The button hides when the camera reports no modes or only off. A stored mode the camera
	 * lacks falls back to none.
	 */
	private void setRgkflashSupported(Camera.Parameters params) {
		List<String> rgstrSupported = params.getSupportedFlashModes();

		rgKflashSupported = new ArrayList<Kflash>();

		if (rgstrSupported != null) {
			for (Kflash f : Kflash.values()) {
				if (rgstrSupported.contains(f.flashmodeGet())) {
					rgKflashSupported.add(f);
				}
			}
		}

		if (!rgKflashSupported.contains(kflash))
			kflash = Kflash.none;

		boolean confFlashNotSupported = rgKflashSupported.isEmpty()
				|| (rgKflashSupported.size() == 1 && rgKflashSupported.get(0) == Kflash.none);
		btnFlash.setVisibility(confFlashNotSupported ? View.GONE : View.VISIBLE);

		LOG.info("[camera] supported flash modes: " + rgKflashSupported);


	}

	/**
	 * Start preview.
	 *
	 * @param surfaceHolder the surface holder
	 */
	private void startPreview(SurfaceHolder surfaceHolder) {
		try {
			// A failed setPreviewDisplay is only logged, and startPreview is still attempted.
			camera.setPreviewDisplay(surfaceHolder);
		} catch (IOException ioException) {
			LOG.error("Error setting preview display", ioException);
		}
		try {
			camera.startPreview();

			// allow camera switching again after a short delay
			Handler handler = new Handler(Looper.getMainLooper());
			Runnable runnable =
					new Runnable() {
						@Override
						public void run() {
							fStartingCamera = false;
						}
					};
			// After 1500 ms, switching cameras is allowed again.
			long timeDelayMillis = 1500;
			handler.postDelayed(runnable, timeDelayMillis);

		} catch (RuntimeException runtimeException) {
			LOG.error("Error starting preview", runtimeException);

			showCannotOpenCameraDialog();
			fStartingCamera = false;
		}
	}


	/**
	 * try open camera
	 *
	 * @param iCameraToOpen the i camera to open
	 * @return the parameters
	 */
	private Camera.Parameters tryOpenCamera(int iCameraToOpen) {
		//max number of attempts if opening the camera fails
		int cTry = 0;
		// Up to 5 attempts with a 200 ms sleep after each failure, so the calling thread can be
		// blocked for about 1 s of sleeps.
		int cMaxTry = 5;

		while (null == camera && cTry < cMaxTry) {
			try {
				++cTry;
				camera = android.hardware.Camera.open(iCameraToOpen);
				// A camera that opened but whose getParameters threw is released in the catch
				// before the next try.
				return camera.getParameters();
			} catch (Exception eo) {
				LOG.error("error opening camera ", eo);
				if (camera != null) {
					camera.release();
					camera = null;
				}
				// sleep and try again
				try {
					Thread.sleep(200);
				} catch (InterruptedException ei) {
					// silent
				}
			}
		}

		//final fail
		showCannotOpenCameraDialog();
		camera = null;
		return null;
	}

	/**
	 * Shows warning dialog.
	 */
	private void showCannotOpenCameraDialog() {
		String title = getString(R.string.Camera_CannotOpenCamera_Title);
		String msg = getString(R.string.Camera_CannotOpenCamera_Message);

		// Both the button and cancelling finish the activity, so any camera failure ends the
		// screen.
		AU.adbldCancelableGet(this)
				.setTitle(title).setMessage(msg)
				.setNegativeButton(R.string.CameraScreen_CannotOpenCameraDialog_Ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				})
				.show();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		LOG.info("[camera] surfaceDestroyed");
		// Releases the camera when the surface goes away; surfaceCreated or surfaceChanged open it
		// again.
		stopCamera();
	}

	/**
	 * Stop camera.
	 */
	private void stopCamera() {
		if (camera != null) {
			// stopAutofocus must run while camera is still set, because it calls cancelAutoFocus
			// on it. Clearing params with camera makes the null-params guards treat the camera as
			// closed.
			stopAutofocus();
			camera.stopPreview();
			camera.release();
			params = null;
			camera = null;
		}
	}
}
