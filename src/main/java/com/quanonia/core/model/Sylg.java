/*
 * Holds an immutable set of optional style settings (colours, font flags, alignment, icon,
 * spacing, margins, padding, border), where a null field means the setting is unset. New styles
 * are made only through Builder, either from scratch or by copying an existing Sylg and overriding
 * some fields, which is how the colour-adjusting helpers derive their variants. sylgMergeWith
 * layers one style over another so that non-null values win, and assertNoNull checks the four
 * compound values. Foreground and validation colours come from two shared ForegroundColorFinder
 * instances, each built from a fixed pair of candidate colours.
 */
package com.quanonia.core.model;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.Gravity;

import com.quanonia.core.tools.Er;
import com.quanonia.core.tools.ForegroundColorFinder;

public class Sylg {

    /**
     * Opaque black and opaque white in ARGB, the candidate text colours passed to
     * FOREGROUND_COLOR_FINDER.
     */
    private static final int[] FG_TEXT_COLORS = new int[]{0xFF000000, 0xFFffffff};
    public static final ForegroundColorFinder FOREGROUND_COLOR_FINDER = new ForegroundColorFinder(FG_TEXT_COLORS);
    /**
     * A separate finder over red and yellow, used by sylgVldGet and clrVldFromClrBg, so validation
     * text draws from its own palette rather than the black and white used for ordinary text.
     */
    private static final ForegroundColorFinder VALIDATION_COLOR_FINDER = new ForegroundColorFinder(new int[]{Color.RED, Color.YELLOW});

    /**
     * Every style field is a nullable wrapper or reference, and null means this style leaves the
     * setting unset, which sylgMergeWith relies on to fall back to another style. A Boolean false
     * is a real value, not an unset one.
     */
    public final Integer clrBg;
    public final Integer clrBorder;
    public final Integer clrFont;
    public final Integer pctFontSize;
    public final Boolean fBold;
    public final Boolean fItalic;
    public final Boolean fUnderline;
    public final Boolean fStrikethrough;
    public final Khalign khalign;

    public final String iconn;
    public final Duvdim duvdimIcon;

    public final Kiconpos kiconpos;
    public final Duv duvSpacing;
    public final Kbuttonstyle kbuttonstyle;

    public final Duvrect duvrectMargin;
    public final Duvrect duvrectPadding;
    public final Duvrect duvrectBorderWidth;

    public final Integer clrButton;

    public final Integer clrLine;
    public final Integer clrDot;
    public final Integer clrDotSelected;
    public final Integer clrFontValueSelected;
    public final Integer pctLineHeight;
    public final Duv duvThumbnail;

    public final Boolean fBorderCollapse;

    /**
     * Private, so Builder.build is the only way to make a Sylg. It copies each builder field once,
     * so later changes to the builder do not affect a style already built.
     */
    private Sylg(final Builder builder) {
        clrBg = builder.clrBg;
        clrFont = builder.clrFont;
        pctFontSize = builder.pctFontSize;
        fBold = builder.fBold;
        fItalic = builder.fItalic;
        fUnderline = builder.fUnderline;
        fStrikethrough = builder.fStrikethrough;
        khalign = builder.khalign;
        iconn = builder.iconn;
        duvdimIcon = builder.duvdimIcon;
        kiconpos = builder.kiconpos;
        duvSpacing = builder.duvSpacing;
        kbuttonstyle = builder.kbuttonstyle;
        duvrectPadding = builder.duvrectPadding;
        duvrectBorderWidth = builder.duvrectBorderWidth;
        clrBorder = builder.clrBorder;
        duvrectMargin = builder.duvrectMargin;
        clrLine = builder.clrLine;
        clrDot = builder.clrDot;
        clrDotSelected = builder.clrDotSelected;
        clrFontValueSelected = builder.clrFontValueSelected;
        pctLineHeight = builder.pctLineHeight;
        duvThumbnail = builder.duvThumbnail;
        fBorderCollapse = builder.fBorderCollapse;
        clrButton = builder.clrButton;
    }

    /**
     * Debug text covering margin, border, padding, colours, font flags and border collapse only.
     * Colours print as lowercase hex via Integer.toHexString, e.g. 0xFF000000 becomes ff000000,
     * and null colours print as the word null.
     */
    public String tsto() {
        final String clrBgHex = clrBg == null ? "null" : Integer.toHexString(clrBg);
        final String clrFontHex = clrFont == null ? "null" : Integer.toHexString(clrFont);
        final String clrBorderHex = clrBorder == null ? "null" : Integer.toHexString(clrBorder);
        final String clrButtonHex = clrButton == null ? "null" : Integer.toHexString(clrButton);

        return "Sylg ["
                + "margin=" + duvrectMargin + ", "
                + "border=" + duvrectBorderWidth + "(" + clrBorderHex + "), "
                + "padding=" + duvrectPadding + ", "
                + "clrBgControl=" + clrBgHex + ", "
                + "clrFont=" + clrFontHex + ", "
                + "pctFontSize=" + pctFontSize + ", "
                + "fBold=" + fBold + ", "
                + "fItalic=" + fItalic + ", "
                + "fUnderline=" + fUnderline + ", "
                + "fStrikethrough=" + fStrikethrough + ", "
                + "clrButton=" + clrButtonHex + ", "
                + "fBorderCollapse=" + fBorderCollapse
                + "]";
    }

    /**
     * Copies every setting, replaces the background with clrBgNew, and sets the font colour to
     * whatever FOREGROUND_COLOR_FINDER returns for that background, overriding any explicit
     * clrFont this style had.
     */
    public Sylg sylgClrFontAuto(final int clrBgNew) {
        return new Builder(this)
                .clrBg(clrBgNew)
                .clrFont(FOREGROUND_COLOR_FINDER.findColorForBackground(clrBgNew))
                .build();
    }

    /**
     * Maps the alignment to an Android horizontal gravity using absolute LEFT and RIGHT rather
     * than START and END, so it does not mirror in right-to-left layouts; the annotation silences
     * the lint warning about that. khalign must be non-null, because switching on a null enum
     * throws NullPointerException, and any constant other than the three handled ones throws Er.
     */
    @SuppressLint("RtlHardcoded")
    public int hgravityFromKhalign() {
        switch (khalign) {
            case left:
                return Gravity.LEFT;

            case right:
                return Gravity.RIGHT;

            case center:
                return Gravity.CENTER_HORIZONTAL;

            default:
                throw new Er("Unknown khalign");
        }
    }


    /**
     * Like sylgClrFontAuto, but it keeps an explicit clrFont when one is set. Only when clrFont is
     * null is the font colour taken from the red/yellow validation finder for the new background.
     */
    public Sylg sylgVldGet(final Integer clrBgNew) {
        return new Builder(this)
                .clrBg(clrBgNew)
                .clrFont(clrFont != null ? clrFont : VALIDATION_COLOR_FINDER.findColorForBackground(clrBgNew))
                .build();
    }

    /**
     * Builds a fresh style in which each field of this wins when non-null and sylgOther supplies
     * it otherwise. For example, this.fBold null with the other true gives true, but this.fBold
     * false stays false. The icon dimensions, padding, border width and margin are instead
     * combined by their own mergeWith called on this, so this must hold non-null values there.
     */
    public Sylg sylgMergeWith(final Sylg sylgOther) {
        return new Sylg.Builder()
                .clrBg(clrBg == null ? sylgOther.clrBg : clrBg)
                .clrBorder(clrBorder == null ? sylgOther.clrBorder : clrBorder)
                .clrFont(clrFont == null ? sylgOther.clrFont : clrFont)
                .pctFontSize(pctFontSize == null ? sylgOther.pctFontSize : pctFontSize)
                .fBold(fBold == null ? sylgOther.fBold : fBold)
                .fItalic(fItalic == null ? sylgOther.fItalic : fItalic)
                .fUnderline(fUnderline == null ? sylgOther.fUnderline : fUnderline)
                .fStrikethrough(fStrikethrough == null ? sylgOther.fStrikethrough : fStrikethrough)
                .khalign(khalign == null ? sylgOther.khalign : khalign)
                .iconn(this.iconn == null ? sylgOther.iconn : this.iconn)
                .duvdimIcon(duvdimIcon.mergeWith(sylgOther.duvdimIcon))
                .kiconpos(kiconpos == null ? sylgOther.kiconpos : kiconpos)
                .duvSpacing(duvSpacing == null ? sylgOther.duvSpacing : duvSpacing)
                .kbuttonstyle(kbuttonstyle == null ? sylgOther.kbuttonstyle : kbuttonstyle)
                .duvrectPadding(duvrectPadding.mergeWith(sylgOther.duvrectPadding))
                .duvrectBorderWidth(duvrectBorderWidth.mergeWith(sylgOther.duvrectBorderWidth))
                .duvrectMargin(duvrectMargin.mergeWith(sylgOther.duvrectMargin))
                .clrLine(clrLine == null ? sylgOther.clrLine : clrLine)
                .clrDot(clrDot == null ? sylgOther.clrDot : clrDot)
                .clrDotSelected(clrDotSelected == null ? sylgOther.clrDotSelected : clrDotSelected)
                .clrFontValueSelected(clrFontValueSelected == null ? sylgOther.clrFontValueSelected : clrFontValueSelected)
                .pctLineHeight(pctLineHeight == null ? sylgOther.pctLineHeight : pctLineHeight)
                .duvThumbnail(duvThumbnail == null ? sylgOther.duvThumbnail : duvThumbnail)
                .fBorderCollapse(fBorderCollapse == null ? sylgOther.fBorderCollapse: fBorderCollapse)
                .clrButton(clrButton == null ? sylgOther.clrButton: clrButton)
                .build();
    }

    /**
     * Checks only the icon dimensions, margin, padding and border width, delegating to each one's
     * own assertNoNull; the plain nullable fields are allowed to stay null.
     */
    public void assertNoNull() {
        duvdimIcon.assertNoNull();
        duvrectMargin.assertNoNull();
        duvrectPadding.assertNoNull();
        duvrectBorderWidth.assertNoNull();
    }

    /**
     * Mutable staging area for a Sylg. Each setter returns the builder so calls chain, and the
     * same builder can build several styles.
     */
    public static final class Builder {
        private Integer clrBg;
        private Integer clrFont;
        private Integer pctFontSize;
        private Boolean fBold;
        private Boolean fItalic;
        private Boolean fUnderline;
        private Boolean fStrikethrough;
        private Khalign khalign;

        private String iconn;
        /**
         * Starts at NIL rather than null, as do the three Duvrect fields below, so a style built
         * without setting them still has values that sylgMergeWith and assertNoNull can call
         * methods on.
         */
        private Duvdim duvdimIcon = Duvdim.NIL;

        private Kiconpos kiconpos;

        private Duv duvSpacing;
        private Kbuttonstyle kbuttonstyle;

        private Duvrect duvrectMargin = Duvrect.NIL;
        private Duvrect duvrectPadding = Duvrect.NIL;
        private Duvrect duvrectBorderWidth = Duvrect.NIL;

        private Integer clrBorder;

        private Integer clrLine;
        private Integer clrDot;
        private Integer clrDotSelected;
        private Integer clrFontValueSelected;
        private Integer pctLineHeight;
        private Duv duvThumbnail;
        private Integer clrButton;
        private Boolean fBorderCollapse;

        public Builder() {}

        /**
         * Starts from every setting of an existing style, so callers override only a few fields,
         * as sylgClrFontAuto and sylgVldGet do. The references are shared with that style, not
         * copied.
         */
        public Builder(final Sylg sylg) {
            clrBg = sylg.clrBg;
            clrFont = sylg.clrFont;
            pctFontSize = sylg.pctFontSize;
            fBold = sylg.fBold;
            fItalic = sylg.fItalic;
            fUnderline = sylg.fUnderline;
            fStrikethrough = sylg.fStrikethrough;
            khalign = sylg.khalign;

            iconn = sylg.iconn;
            duvdimIcon = sylg.duvdimIcon;

            kiconpos = sylg.kiconpos;
            duvSpacing = sylg.duvSpacing;
            kbuttonstyle = sylg.kbuttonstyle;

            duvrectPadding = sylg.duvrectPadding;
            duvrectBorderWidth = sylg.duvrectBorderWidth;
            clrBorder = sylg.clrBorder;
            duvrectMargin = sylg.duvrectMargin;

            clrLine = sylg.clrLine;
            clrDot = sylg.clrDot;
            clrDotSelected = sylg.clrDotSelected;
            clrFontValueSelected = sylg.clrFontValueSelected;
            pctLineHeight = sylg.pctLineHeight;
            duvThumbnail = sylg.duvThumbnail;
            clrButton = sylg.clrButton;
            fBorderCollapse = sylg.fBorderCollapse;
        }

        public Builder clrBg(Integer clrBg) {
            this.clrBg = clrBg;
            return this;
        }

        public Builder clrBorder(Integer clrBorder) {
            this.clrBorder = clrBorder;
            return this;
        }

        public Builder clrFont(Integer clrFont) {
            this.clrFont = clrFont;
            return this;
        }

        public Builder pctFontSize(Integer pctFontSize) {
            this.pctFontSize = pctFontSize;
            return this;
        }

        public Builder fBold(Boolean fBold) {
            this.fBold = fBold;
            return this;
        }

        public Builder fItalic(Boolean fItalic) {
            this.fItalic = fItalic;
            return this;
        }

        public Builder fUnderline(Boolean fUnderline) {
            this.fUnderline = fUnderline;
            return this;
        }

        public Builder fStrikethrough(Boolean fStrikethrough) {
            this.fStrikethrough = fStrikethrough;
            return this;
        }

        public Builder khalign(Khalign khalign) {
            this.khalign = khalign;
            return this;
        }

        public Builder iconn(final String iconn) {
            this.iconn = iconn;
            return this;
        }

        public Builder duvdimIcon(final Duvdim duv) {
            this.duvdimIcon = duv;
            return this;
        }

        public Builder kiconpos(final Kiconpos kiconpos) {
            this.kiconpos = kiconpos;
            return this;
        }

        public Builder duvSpacing(final Duv duvSpacing) {
            this.duvSpacing = duvSpacing;
            return this;
        }

        public Builder kbuttonstyle(final Kbuttonstyle kbuttonstyle) {
            this.kbuttonstyle = kbuttonstyle;
            return this;
        }

        public Builder duvrectMargin(final Duvrect duvrectMargin) {
            this.duvrectMargin = duvrectMargin;
            return this;
        }

        public Builder clrLine(Integer clrLine) {
            this.clrLine = clrLine;
            return this;
        }

        public Builder clrDot(Integer clrDot) {
            this.clrDot = clrDot;
            return this;
        }

        public Builder clrDotSelected(Integer clrDotSelected) {
            this.clrDotSelected = clrDotSelected;
            return this;
        }

        public Builder clrFontValueSelected(Integer clrValueFont) {
            this.clrFontValueSelected = clrValueFont;
            return this;
        }

        public Builder pctLineHeight(Integer pctLineHeight) {
            this.pctLineHeight = pctLineHeight;
            return this;
        }

        public Builder duvThumbnail(final Duv duvThumbnail) {
            this.duvThumbnail = duvThumbnail;
            return this;
        }

        public Builder duvrectPadding(final Duvrect duvrectPadding) {
            this.duvrectPadding = duvrectPadding;
            return this;
        }

        public Builder duvrectBorderWidth(final Duvrect duvrectBorderWidth) {
            this.duvrectBorderWidth = duvrectBorderWidth;
            return this;
        }

        public Builder clrButton(final Integer clrButton) {
            this.clrButton = clrButton;
            return this;
        }

        public Builder fBorderCollapse(final Boolean fBorderCollapse) {
            this.fBorderCollapse = fBorderCollapse;
            return this;
        }

        /**
         * Each call returns a new Sylg built from the builder's current values.
         */
        public Sylg build() {
            return new Sylg(this);
        }
    }

    /**
     * Gives the validation foreground for a background colour without needing a Sylg, using the
     * same finder that sylgVldGet falls back to.
     */
    public static int clrVldFromClrBg(final int clrBackground) {
        return VALIDATION_COLOR_FINDER.findColorForBackground(clrBackground);
    }
}
