package com.quanonia.core.tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class StringTool {
	private StringTool() {
	}

	/**
	 * Does not go through U: its static logger needs the device API, which Nuf.Inv (built in the
	 * AndroidMobilDeviceAPI constructor) runs before.
	 */
	public static boolean isNullOrEmpty(CharSequence st) {
		return null == st || 0 == st.length();
	}

	public static String join(String stSep, Iterable<?> items) {
		return U.stJoin(stSep, items);
	}

	/**
	 * Unlike U.stJoin(String, Object[]), a null element is written as "null" instead of throwing
	 * (database rows hold NULL columns).
	 */
	public static String join(String stSep, Object[] items) {
		return U.stJoin(stSep, Arrays.asList(items));
	}

	/**
	 * With fTrimDropEmpty each part is trimmed and empty parts are dropped: "1, 2,,3" gives
	 * {"1", "2", "3"}. Without it the text is split as it is, keeping empty parts, also a trailing
	 * one: "a//b/" gives {"a", "", "b", ""}.
	 */
	public static String[] rgstSplit(String st, char chSep, boolean fTrimDropEmpty) {
		List<String> rgst = new ArrayList<>();
		int ichStart = 0;
		while (true) {
			int ichSep = st.indexOf(chSep, ichStart);
			String stPart = ichSep < 0 ? st.substring(ichStart) : st.substring(ichStart, ichSep);
			if (fTrimDropEmpty)
				stPart = stPart.trim();
			if (!fTrimDropEmpty || !stPart.isEmpty())
				rgst.add(stPart);
			if (ichSep < 0)
				break;
			ichStart = ichSep + 1;
		}
		return rgst.toArray(new String[0]);
	}

	/**
	 * Literal replacement (no regular expression); an empty stFind leaves st unchanged.
	 */
	public static String replaceAll(String st, String stFind, String stReplace) {
		if (isNullOrEmpty(stFind))
			return st;
		return st.replace(stFind, stReplace);
	}

	/**
	 * Removes the last occurrence of ch: "1, 3)" gives "1, 3". Without ch, st comes back as it is.
	 */
	public static String removeLast(String st, char ch) {
		int ich = st.lastIndexOf(ch);
		return ich < 0 ? st : st.substring(0, ich) + st.substring(ich + 1);
	}
}
