/*
 * Gathers stateless static helpers for the app. They close streams with logged errors, copy and
 * read streams, pad, trim, join and lay out strings as tables, skip XML parser events, mix colors,
 * pick a text size by screen width, make wake locks, check permissions and run background work.
 * The class logger is created when the class loads, so MobileDeviceAPI must already have an
 * instance by then. Methods that reach CommunicationService or the main context depend on those
 * singletons too. Background work goes through AsytWrap, which turns a task's value or
 * RuntimeException into a Res and hands it back in the post-execute step.
 */
package com.quanonia.core.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;
import com.quanonia.android.util.Asyt;
import com.quanonia.android.util.Res;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.serv.comm2.CommunicationService;
import com.quanonia.core.sync.DiskFullException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressWarnings("WeakerAccess")
public class U {
	public static final Logger log = MobileDeviceAPI.getInstance().getLogger(U.class);

	/**
	 * Each call builds a fresh iterator that has no elements.
	 */
	public static <T> Iterator<T> enNil() {
		return Collections.<T>emptyList().iterator();
	}

	/**
	 * The lock is only created here, not acquired; the caller must pair acquire with release.
	 */
	public static PowerManager.WakeLock wlckPartialNew(Context context, String wlckTag) {
		PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wlckTag);
		return wakeLock;
	}

	@SuppressLint("Wakelock")
	public static void wakeUpAndBringToFront() {
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, and ON_AFTER_RELEASE
		// keeps it on for a short while after the lock ends.
		final int flWakelock = PowerManager.FULL_WAKE_LOCK // will wake screen (?)
				| PowerManager.ON_AFTER_RELEASE // keep screen on longer to allow UI to change (still doesn't solve the delay problem - TODO)
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				;
		AndroidMobilDeviceAPI api = (AndroidMobilDeviceAPI)MobileDeviceAPI.getInstance();
		PowerManager powerManager = (PowerManager)api .getMainContext() .getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = powerManager.newWakeLock(flWakelock, "wakeUpAndBringToFront");
		// The timeout releases the lock on its own after 10,000 ms, which is why no release call
		// follows.
		wakeLock.acquire(10 * 1000); // Millis
		bringAppToFront();
	}

	private static void bringAppToFront() {
		AndroidMobilDeviceAPI api = (AndroidMobilDeviceAPI)MobileDeviceAPI.getInstance();
		Intent oIntent = api.intentCreateApp();
		log.info("Bringing app to front");
		api.getMainContext() .startActivity(oIntent);
	}

	/**
	 * The close helpers ignore null and log any IOException instead of rethrowing it, so cleanup
	 * code can call them unconditionally.
	 */
	public static void close(OutputStream os) {
		if (null != os) {
			try {
				os.close();
			} catch (IOException e) {
				log.error("Error closing output stream", e);
			}
		}
	}

	public static void close(Reader rdr) {
		if (null != rdr) {
			try {
				rdr.close();
			} catch (IOException e) {
				log.error("Error closing reader", e);
			}
		}
	}

	public static void close(ZipFile zipfile) {
		if (null != zipfile) {
			try {
				zipfile.close();
			} catch (IOException e) {
				log.error("Error closing zipfile", e);
			}
		}
	}

	/**
	 * n must not be negative, because the builder capacity would then throw; n of zero gives an
	 * empty string.
	 */
	public static String stRepeat(char c, int n) {
		StringBuilder stb = new StringBuilder(n);
		for (int i = 0; i < n; ++i) {
			stb.append(c);
		}
		return stb.toString();
	}

	/**
	 * The capacity hint is the repeat count, not the final length; the builder grows as needed.
	 */
	public static String stRepeat(String input, int n) {
		StringBuilder stb = new StringBuilder(n);
		for (int i = 0; i < n; ++i) {
			stb.append(input);
		}
		return stb.toString();
	}

	/**
	 * Turns rows of cells into aligned text lines, padding each cell to its column's widest cell
	 * plus two spaces. For a column holding "a" and "bcd", the width is 3, so "a" gets four
	 * trailing spaces and "bcd" gets two. It needs at least one row, every row at least as wide as
	 * the first, and no null cells.
	 */
	public static String[] rgstlineFromTablst(String[][] tablst) {
		int ctuple = tablst.length;
		int col = tablst[0].length;

		// Determine column widths
		int[] rgcchCol = new int[col];
		for (int i = 0; i < col; ++i) {
			for (String[] aTablst : tablst) {
				String st = aTablst[i];
				if (rgcchCol[i] < st.length()) {
					rgcchCol[i] = st.length();
				}
			}
		}

		// Generate lines
		String[] rgstline = new String[ctuple];
		for (int it = 0; it < ctuple; ++it) {
			StringBuilder stb = new StringBuilder();
			for (int icol = 0; icol < col; ++icol) {
				stb .append(tablst[it][icol])
						.append(stRepeat(' ', rgcchCol[icol] + 2 - tablst[it][icol].length()))
				;
			}
			rgstline[it] = stb.toString();
		}
		return rgstline;
	}

	@SafeVarargs
	@Nullable
	public static <T> T coalesce(@Nullable T... parms) {
		if (null == parms) {
			return null;
		}
		for (T parm : parms) {
			if (null != parm) {
				return parm;
			}
		}
		return null;
	}

	/**
	 * Caps a string at 40 characters. Exactly 40 comes back as is, and anything shorter is also
	 * unchanged. A 50-character input becomes its first 37 characters plus "...", which is 40 in
	 * all.
	 */
	public static String stPrefix_TSTO(String st) {
		if (st.length() == 40) {
			return st;
		} else if (st.length() > 3 && st.length() > 40) {
			return st.substring(0, 37) + "...";
		} else if (st.length() > 40) {
			return st.substring(0, 40);
		} else {
			return st;
		}
	}

	@SafeVarargs
	public static <T> boolean fContains(T target, T... values) {
		for (T value : values) {
			// A null target matches a null entry; otherwise equals decides, so a null entry never
			// matches a non-null target.
			if ((null == target && null == value) || (null != target && target.equals(value))) {
				return true;
			}
		}
		return false;
	}

	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		// The buffer holds 65535 bytes. The loop ends when read returns 0 or -1, and neither
		// stream is closed here.
		byte[] bytesFileBuf = new byte[Short.MAX_VALUE * 2 + 1];
		int cbRead;
		do {
			cbRead = in.read(bytesFileBuf);
			if (cbRead > 0) {
				out.write(bytesFileBuf, 0, cbRead);
			}
		} while (cbRead > 0);
	}

	public static void close(InputStream is) {
		if (null != is) {
			try {
				is.close();
			} catch (IOException e) {
				log.error("Error closing input stream", e);
			}
		}
	}

	/**
	 * Every IOException from either reading or writing is reported as DiskFullException, and the
	 * original exception is dropped.
	 */
	public static void copyStream_DiskFullException(InputStream in, OutputStream out)
			throws DiskFullException
	{
		try {
			copyStream(in, out);
		} catch (IOException e) {
			DiskFullException dfe = new DiskFullException();
			throw dfe;
		}
	}

	public static byte[] readStream(InputStream is) throws IOException {
		// Buffers the whole remaining stream in memory before returning it.
		ByteArrayOutputStream byo = new ByteArrayOutputStream();
		copyStream(is, byo);
		byte[] rgbyteFile = byo.toByteArray();
		return rgbyteFile;
	}

	// Strips characters <= ' ' from the start (fStart) or from the end of the string
	public static String trim(String st, boolean fStart) {
		int loStart = 0;
		int loEnd = st.length();
		int cch = loEnd;
		char[] rgch = st.toCharArray();

		if (fStart) {
			while (loStart < cch && rgch[loStart] <= ' ') {
				++loStart;
			}
		} else {
			while (loEnd > 0 && rgch[loEnd - 1] <= ' ') {
				--loEnd;
			}
		}

		// When nothing was stripped, the original instance is returned. For example, "  ab " with
		// fStart gives "ab ".
		if (loStart > 0 || loEnd < st.length()) {
			st = st.substring(loStart, loEnd);
		}

		return st;
	}

	public static String trimStart(String st) {
		return U.trim(st, true);
	}

	public static String trimEnd(String st) {
		return U.trim(st, false);
	}

	public static boolean fNullOrEmpty(CharSequence st) {
		return (null == st || 0 == st.length());
	}

	/**
	 * Left-pads or cuts a string to exactly cchTargetWidth characters. "abc", 5, '0' gives
	 * "00abc", while "abcdef", 4 gives "abcd", keeping the left part.
	 */
	public static String stPadOrKeepLeft(String st, int cchTargetWidth, char cPadding) {
		if (st.length() >= cchTargetWidth) {
			return st.substring(0, cchTargetWidth);
		} else {
			return stRepeat(cPadding, cchTargetWidth - st.length()) + st;
		}
	}

	/**
	 * Advances the parser until the current event has the wanted type, namespace and name. If the
	 * parser already sits on a match, it does not move. stNamespace is compared with equals, so it
	 * must not be null.
	 */
	public static void skip(XmlPullParser parser, int evtWantTypeStop, String stNamespace, @SuppressWarnings("SameParameterValue") String stNameWantStop)
			throws XmlPullParserException, IOException
	{
		while (!(parser.getEventType() == evtWantTypeStop &&
				stNamespace.equals(parser.getNamespace()) && stNameWantStop.equals(parser.getName())))
		{
			parser.next();
		}
	}

	/**
	 * The separator goes only between elements. Null elements are written as "null" by
	 * StringBuilder.
	 */
	public static String stJoin(String stSep, Iterable<?> iterable) {
		StringBuilder stb = new StringBuilder();
		Iterator<?> it = iterable.iterator();
		while (it.hasNext()) {
			Object o = it.next();
			stb .append(o);
			if (it.hasNext()) {
				stb.append(stSep);
			}
		}
		return stb.toString();
	}

	public static String stJoin(String stSep, Object[] array) {
		StringBuilder stb = new StringBuilder();

		for (int io = 0; io < array.length; ++io) {
			if (io != 0) {
				stb.append(stSep);
			}
			// toString is called directly, so a null element here throws NullPointerException,
			// unlike the Iterable overload.
			stb.append(array[io].toString());
		}

		return stb.toString();
	}

	/**
	 * Works on a copy with each null replaced by the "<<null>>" marker, so the caller's array is
	 * left unchanged.
	 */
	public static Object[] stNullFromNull(Object[] rgoParam) {
		Object[] rgoParamKeepForAudit = new Object[rgoParam.length];
		System.arraycopy(rgoParam, 0, rgoParamKeepForAudit, 0, rgoParam.length);
		for (int io = 0; io < rgoParamKeepForAudit.length; ++io) if (null == rgoParamKeepForAudit[io]) {
			rgoParamKeepForAudit[io] = "<<null>>";
		}
		return rgoParamKeepForAudit;
	}

	public static String stFirstLetterToLower(String st) {
		if (st == null || st.isEmpty()) {
			return st;
		}
		char[] rgch = st.toCharArray();
		rgch[0] = Character.toLowerCase(rgch[0]);
		return new String(rgch);
	}

	/**
	 * The string must be strictly longer than the prefix: "abc" against "ABC" is false, while
	 * "abcd" against "ABC" is true.
	 */
	public static boolean startsWithIgnoreCase(String st, String stTest) {
		return st.length() > stTest.length() && st.substring(0, stTest.length()) .equalsIgnoreCase(stTest);
	}

	/**
	 * Returns null when the layout attributes set android:textSize, so the caller keeps the XML
	 * size. Otherwise it supplies the screen-dependent default.
	 */
	public static Tysi tysiGet(Context context, AttributeSet attrs, float dptDefaultOverride) {
		boolean fHaveTextSizeDefined = attrs != null &&
				attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textSize") != null;
		if (fHaveTextSizeDefined) {
			return null;
		} else {
			Tysi tysi = tysiGet(context, dptDefaultOverride);
			return tysi;
		}
	}

	/**
	 * With dptDefault 8, a screen of at least 600dp gets 8pt and a smaller one gets 16dp.
	 */
	public static Tysi tysiGet(Context context, float dptDefault) {
		boolean fGetPtIsBetter = fGetPtIsBetter(context);
		if (fGetPtIsBetter) {
			return new Tysi(TypedValue.COMPLEX_UNIT_PT, dptDefault);
		} else {
			return new Tysi(TypedValue.COMPLEX_UNIT_DIP, dptDefault * 2);
		}
	}

	public static boolean fGetPtIsBetter(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Smallest width in dp is the shorter pixel side divided by density; for example,
		// 1200x1920 at density 2 gives 600, which counts as large.
		float dpSmallestWidth = Math.min(dm.heightPixels, dm.widthPixels) / dm.density;
		return dpSmallestWidth >= 600;
	}

	/**
	 * With 60 pixels at density 3, the result is 60 / 3 / 2 = 10.
	 */
	public static float dptFromDpx(Context context, float dpx) {
		float dpRatio = context.getResources() .getDisplayMetrics() .density;
		// Halved to match the 2x multiplier applied to dp values
		return dpx / dpRatio / 2;
	}

	public static void Todo(String st) {
	}

	public static void RogerTodo(String st) {
	}

	public static void nop() {
	}

	/**
	 * Resolves a relative URL against the service URL with java.net.URI rules. A base path
	 * /api/v1/x with "y" gives /api/v1/y, and an absolute argument replaces the base entirely. A
	 * malformed service URL surfaces as a RuntimeException wrapping the syntax error.
	 */
	public static String urlResolve(String urlRel) {
		if (urlRel == null) {
			return null;
		}
		URI uri;
		try {
			uri = new URI(CommunicationService.getInstance() .stServiceUrlGet());
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
		String urlResolved = uri.resolve(urlRel).toString();
		return urlResolved;
	}

	public static void assertInUi() {
	}

	/**
	 * Returns the first entry that StringTool does not call null or empty, or null if there is
	 * none.
	 */
	public static String stFirstNotEmpty(String... astVariadic) {
		for (String st : astVariadic) {
			if (!StringTool.isNullOrEmpty(st)) {
				return st;
			}
		}
		return null;
	}

	public static void addAll(List<String> st, String[] rgst) {
		st.addAll(Arrays.asList(rgst));
	}

	/**
	 * Deletes depth-first and stops at the first child that fails, leaving the rest in place. An
	 * unreadable directory is treated as empty, so its own delete is simply attempted.
	 */
	public static boolean delRecursive(File f) {
		if (f.isDirectory()) {
			File[] rgfChild = f.listFiles();
			if (rgfChild == null) {
				// Here we can get null if we are unable to read the directory contents. Treat this as empty.
				rgfChild = new File[0];
			}
			for (File fChild : rgfChild) {
				if (!delRecursive(fChild)) {
					return false;
				}
			}
		}
		return f.delete();
	}

	public static boolean fHasPermission(String permission) {
		Context ctx = AndroidMobilDeviceAPI.getInstance().getMainContext();
		int result = ContextCompat.checkSelfPermission(ctx, permission);
		return PackageManager.PERMISSION_GRANTED == result;
	}

	/**
	 * Every permission must be granted. An empty argument list returns true.
	 */
	public static boolean fHasPermissions(String... rgstPermission) {
		for (String permission : rgstPermission) {
			if (!U.fHasPermission(permission)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds a log string such as "ACTION(k1=v1, k2=v2)". Intents without extras give just the
	 * action, and a missing action shows as "[no action]". Key order follows the bundle's key set.
	 */
	public static String tstoFromIntent(Intent relayIntent) {
		String stAction = relayIntent.getAction();
		if (stAction == null) {
			stAction = "[no action]";
		}

		StringBuilder stb = new StringBuilder(stAction);

		Bundle bundle = relayIntent.getExtras();
		if (bundle != null && bundle.size() > 0) {
			boolean fFirst = true;
			stb.append("(");
			for (String key : bundle.keySet()) {
				if (!fFirst) {
					stb.append(", ");
				}
				fFirst = false;
				stb.append(key).append("=");
				Object value = bundle.get(key);
				stb.append(value);
			}
			stb.append(")");
		}

		return stb.toString();
	}

	/**
	 * mkdir creates only the last path level, so an existing directory or a missing parent also
	 * ends in Er.
	 */
	public static void mkdirOrThrow(File uccl) {
		if (!uccl.mkdir()) {
			throw new Er("Cannot create directory: " + uccl.getAbsolutePath());
		}
	}

	public static Drawable getDrawable(Context ctx, int id) {
		// Context.getDrawable exists only from API level 21; older levels use the Resources
		// variant.
		if (Build.VERSION.SDK_INT >= 21) {
			return ctx.getDrawable(id);
		} else {
			return ctx.getResources().getDrawable(id);
		}
	}

	/**
	 * Scales each color channel by ratio and keeps alpha. A red of 200 with ratio 0.5 becomes 100;
	 * the max calls keep negative products at 0.
	 */
	public static int darker(int color, float ratio) {
		int a = Color.alpha(color);
		int r = (int)(Color.red(color) * ratio);
		int g = (int)(Color.green(color) * ratio);
		int b = (int)(Color.blue(color) * ratio);
		return Color.argb(a, Math.max(r, 0), Math.max(g, 0), Math.max(b, 0));
	}

	public static int lighter(int color, float lighterRatio) {
//lighter color, mix an existing color with white
//c1 is the base color at 100% intensity, so we are aiming to mix our base color at 100% such that we get some total mix percentage (like 80%), into 100%-white (like 20%)
//c3 = (c1.red * 80%) + (255 * 20%)
//c3 = c1.red * 80% + 255 * 20%
//c3 = c1.red * (1-0.20) + 255 * 20%
//where 0.20 = 1 - lighterRatio
//thus: c3 = c1.red * (1 - lighterRatio) + 255 * lighterRatio

		float redPercent = 1 - lighterRatio;
		// Despite their names, redPercent and redOffset are applied to all three channels. A
		// channel of 100 with lighterRatio 0.2 gives about 100*0.8 + 255*0.2 = 131, truncated by
		// the int cast.
		float redOffset = 1 * lighterRatio;
		int c1Red = Color.red(color);
		int c1Green = Color.green(color);
		int c1Blue = Color.blue(color);
		int c3Green = (int)((c1Green * redPercent / 255 + redOffset) * 255);
		int c3Blue = (int)((c1Blue * redPercent / 255 + redOffset) * 255);
		int c3Red = (int)((c1Red * redPercent / 255 + redOffset) * 255);
		int alpha = Color.alpha(color);
		return Color.argb(alpha, c3Red, c3Green, c3Blue);
	}

	/**
	 * An interrupt ends the sleep early and is swallowed. Because InterruptedException clears the
	 * thread's interrupt flag, callers cannot see that it happened.
	 */
	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException ignored) {
		}
	}

	/**
	 * Pairs a TypedValue unit with a size. dpxFromTysi converts the pair to pixels for the given
	 * display metrics.
	 */
	public static class Tysi {
		public final int type;
		public final float value;

		public Tysi(int type, float value) {
			this.type = type;
			this.value = value;
		}

		public float dpxFromTysi(DisplayMetrics dm) {
			return TypedValue.applyDimension(type, this.value, dm);
		}
	}

	/**
	 * Adapts an Asyt to AsyncTask: its pre-execute and post-execute hooks run in the AsyncTask pre
	 * and post steps, and its work runs in the background step.
	 */
	private static class AsytWrap<T> extends AsyncTask<Void, Void, Res<T>> {
		private final Asyt<T> asyt;

		AsytWrap(Asyt<T> asyt) {
			this.asyt = asyt;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			asyt.onPreExecute();
		}

		@Override
		protected Res<T> doInBackground(Void... voids) {
			try {
				T tout = asyt.doInBackground();
				return Res.ok(tout);
			} catch (RuntimeException er) {
				// Only RuntimeException is captured; it is carried in the Res so the post step can
				// route it to onError.
				return Res.er(er);
			}
		}

		@Override
		protected void onPostExecute(Res<T> res) {
			super.onPostExecute(res);
			// A null er means success, so toutOk goes to onPostExecute; otherwise onError gets the
			// exception.
			if (res.er == null) {
				asyt.onPostExecute(res.toutOk);
			} else {
				asyt.onError(res.er);
			}
		}
	}

	/**
	 * An AsyncTask runs once, so each call wraps the task in a new AsytWrap.
	 */
	public static <T> void runAsyt(Asyt<T> asyt) {
		new AsytWrap<>(asyt).execute();
	}

	/**
	 * Each int is narrowed to its low 8 bits, so 255 becomes -1 and 256 becomes 0. This lets byte
	 * values be written as unsigned literals.
	 */
	public static byte[] rgbyte(int... rgn) {
		byte[] rgbyte = new byte[rgn.length];
		for (int i = 0; i < rgn.length; ++i) {
			rgbyte[i] = (byte) rgn[i];
		}
		return rgbyte;
	}

	/**
	 * Each iteration starts a new iterator at child 0. The child count is read when that iterator
	 * is created, so children added or removed later are not reflected.
	 */
	public static <T> Iterable<? extends T> viewChildren(ViewGroup vgParent) {
		return () -> new Iterator() {
			private int i = 0;
			private int cChild = vgParent.getChildCount();

			@Override
			public boolean hasNext() {
				return i < cChild;
			}
			@Override
			public Object next() {
				return vgParent.getChildAt(i++);
			}
		};
	}
}
