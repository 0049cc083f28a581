/*
 * Turns a color name or an "rgb(r,g,b)" string into a packed RGB int and hands it out with full
 * alpha. The NEUTRAL sentinel, 0x01000000, sets a bit outside the RGB masks, so no named color and
 * no rgb triple with components in 0..255 can equal it. isTransparent compares against NEUTRAL,
 * and stNameGet prints it as "transparent". Unknown names and rgb text that cannot be parsed fall
 * back to NEUTRAL.
 */
package com.quanonia.core.model.types;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.tools.StringTool;

public class CustomColor {

	private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(CustomColor.class);
	
	public static final CustomColor NEUTRAL = new CustomColor(0x01000000);
	private static final int RGB_COMPONENT_COUNT = 3;
	private static final int RED_MASK   = 0x00ff0000;
	private static final int GREEN_MASK = 0x0000ff00;
	private static final int BLUE_MASK  = 0x000000ff;
	private static final int ALPHA_MASK  = 0xff000000;
	private static final int RED_LOWEST_BIT_INDEX = 16;
	private static final int GREEN_LOWEST_BIT_INDEX = 8;

	private CustomColor(int color) {
		this.color = color;
	}

	/**
	 * Names are matched after lowercasing and trimming, so " Red " is accepted. A null argument
	 * throws NullPointerException at toLowerCase.
	 */
	public CustomColor(String stColorRaw) {
		String stColor = stColorRaw.toLowerCase().trim();
		if ("neutral".equals(stColor)) {
			color = NEUTRAL.color;
		} else if ("red".equals(stColor)) {
			color = RED_MASK;
		} else if ("black".equals(stColor)) {
			color = 0x00000000;
		} else if ("green".equals(stColor)) {
			color = GREEN_MASK;
		} else if ("gray".equals(stColor)) {
			color = 0x00808080;
		} else if ("yellow".equals(stColor)) {
			color = 0x00ffff00;
		} else if ("blue".equals(stColor)) {
			color = 0x000000ff;
		} else if ("lightgray".equals(stColor)) {
			color = 0x00d3d3d3;
		} else if (stColor.startsWith("rgb")) {
			// The color is preset to NEUTRAL so that a parse error, or a count other than three
			// components, leaves it neutral.
			color = NEUTRAL.color;
			try {
				// This takes the text between the first '(' and the first ')'. A missing ')' makes
				// the end index -1, and substring then throws IndexOutOfBoundsException, which the
				// catch below handles.
				String stColorCandidate = stColor.substring(stColor.indexOf('(')+1, stColor.indexOf(')'));
				String[] rgstComp = StringTool.rgstSplit(stColorCandidate, ',', true);
				if (rgstComp.length == RGB_COMPONENT_COUNT) {
					int red = Integer.parseInt(rgstComp[0]);
					int green = Integer.parseInt(rgstComp[1]);
					int blue = Integer.parseInt(rgstComp[2]);
					// For example, rgb(255,128,0) packs to 0xff0000 | 0x8000 | 0, which is
					// 0xff8000.
					color = 0 | (red << RED_LOWEST_BIT_INDEX) | (green << GREEN_LOWEST_BIT_INDEX) | blue;
				}
			} catch (NumberFormatException | IndexOutOfBoundsException e) {
				LOG.error("Error parsing color: " + stColorRaw, e);
			}
		} else {
			color = NEUTRAL.color;
		}
	}

	private int color;

	public boolean isTransparent() {
		return color == NEUTRAL.color;
	}

	/**
	 * Alpha is forced to 0xff, so NEUTRAL comes out as 0xff000000, the same as black. Call
	 * isTransparent first to tell the two apart.
	 */
	public int clrGet() {
		return clrFromColor(color);
	}
	
	private static int clrFromColor(int color) {
		return color | ALPHA_MASK;
	}

	/**
	 * The alpha byte is ignored. For example, 0xff8000 gives {255, 128, 0}.
	 */
	public static int[] toRgb(int color) {
		int red = (color & RED_MASK) >> RED_LOWEST_BIT_INDEX;
		int green = (color & GREEN_MASK) >> GREEN_LOWEST_BIT_INDEX;
		int blue = (color & BLUE_MASK);
		int[] rgbValues = { red, green, blue };

		return rgbValues;
	}

	public String stNameGet() {
		// toHexString drops leading zeros, so blue prints as "clr#ff" and black as "clr#0".
		return "clr#" + (isTransparent() ? "transparent" : Integer.toHexString(color));
	}

}
