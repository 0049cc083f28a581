package com.quanonia.core.tools;

import android.support.v4.graphics.ColorUtils;

/**
 * Picks, from a fixed set of candidates, the colour that contrasts best with a background
 * (WCAG contrast ratio of relative luminances). The background's alpha is not looked at; on a
 * tie the earlier candidate wins.
 */
public class ForegroundColorFinder {
	private final int[] rgclrCandidate;

	public ForegroundColorFinder(int[] rgclrCandidate) {
		this.rgclrCandidate = rgclrCandidate;
	}

	public int findColorForBackground(int clrBackground) {
		double lumBackground = ColorUtils.calculateLuminance(clrBackground);
		int clrBest = rgclrCandidate[0];
		double contrastBest = -1;
		for (int clr : rgclrCandidate) {
			double lum = ColorUtils.calculateLuminance(clr);
			double contrast = (Math.max(lum, lumBackground) + 0.05) / (Math.min(lum, lumBackground) + 0.05);
			if (contrast > contrastBest) {
				contrastBest = contrast;
				clrBest = clr;
			}
		}
		return clrBest;
	}
}
