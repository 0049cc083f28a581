/*
 * Immutable styling record for a control. It holds a name, three Sylg groups for label, value and
 * validator, background and border colours, and margin, padding and border-width rectangles.
 * Instances come only from Builder, which starts from unspecified values or copies an existing
 * Syl. mergeWith layers two styles, with the receiver winning. The static fields are built-in
 * styles: sylDefaultInTable is fully specified, and the others set only what they change.
 */
package com.quanonia.core.model;

import android.graphics.Color;
import android.support.annotation.NonNull;

import com.quanonia.core.model.types.CustomColor;
import com.quanonia.core.model.types.Kwunit;

public class Syl {
    public final String syln;
    public final Sylg sylgLabel;
    public final Sylg sylgValue;
    public final Sylg sylgVld;
	/**
	 * Colours are boxed so that null means unset; mergeWith falls back to the other style only on
	 * null.
	 */
	public final Integer clrBgControl;
	public final Integer clrBorder;
    public final Duvrect duvrectMargin;
    public final Duvrect duvrectPadding;
    public final Duvrect duvrectBorderWidth;

    //Don't create syls on one go. Use builder.
	private Syl(Builder builder){
		// Copies the builder's fields, so later setter calls on the same Builder do not change a
		// Syl already built.
		this.syln = builder.syln;
		this.sylgLabel = builder.sylgLabel;
        this.sylgValue = builder.sylgValue;
        this.sylgVld   = builder.sylgVld;
		this.clrBgControl = builder.clrBgControl;
		this.clrBorder = builder.clrBorder;
		this.duvrectMargin = builder.duvrectMargin;
		this.duvrectPadding = builder.duvrectPadding;
		this.duvrectBorderWidth = builder.duvrectBorderWidth;
	}

	public static final class Builder{
        private String syln;
		/**
		 * These defaults read the static sylgUnspecified. Static fields initialise in the order
		 * they appear, so a Syl built statically before sylgUnspecified is assigned would get null
		 * groups; every built-in Syl is declared after it.
		 */
		private Sylg sylgLabel = sylgUnspecified;
        private Sylg sylgValue = sylgUnspecified;
        private Sylg sylgVld = sylgUnspecified;
		private Integer clrBgControl;
		private Integer clrBorder;
        /**
         * Unset rectangles start as Duvrect.NIL, while the fully specified defaults use
         * Duvrect.ZERO.
         */
        private Duvrect duvrectMargin = Duvrect.NIL;
        private Duvrect duvrectPadding = Duvrect.NIL;
        private Duvrect duvrectBorderWidth = Duvrect.NIL;

        public Builder(){ }

        /**
         * Copies every field, so a copy can change a single setting, as sylDefault does from
         * sylDefaultInTable.
         */
        public Builder(Syl syl){
            this.syln = syl.syln;
            this.sylgLabel = syl.sylgLabel;
            this.sylgValue = syl.sylgValue;
            this.sylgVld = syl.sylgVld;
            this.clrBgControl = syl.clrBgControl;
            this.clrBorder = syl.clrBorder;

            this.duvrectMargin = syl.duvrectMargin;
            this.duvrectPadding = syl.duvrectPadding;
            this.duvrectBorderWidth = syl.duvrectBorderWidth;
        }

        public Builder syln(String syln) {
            this.syln = syln;
            return this;
        }

        public Builder sylgLabel(Sylg sylgLabel) {
            this.sylgLabel = sylgLabel;
            return this;
        }

        public Builder sylgValue(Sylg sylgValue) {
            this.sylgValue = sylgValue;
            return this;
        }

        public Builder sylgVld(Sylg sylgVld) {
            this.sylgVld = sylgVld;
            return this;
        }

        public Builder clrBgControl(Integer clrBgControl) {
            this.clrBgControl = clrBgControl;
            return this;
        }

        public Builder duvrectPadding(Duvrect duvrectPadding) {
            this.duvrectPadding = duvrectPadding;
            return this;
        }

        public Builder duvrectMargin(Duvrect duvrectMargin) {
            this.duvrectMargin = duvrectMargin;
            return this;
        }

        public Builder duvrectBorderWidth(Duvrect duvrectBorderWidth) {
            this.duvrectBorderWidth = duvrectBorderWidth;
            return this;
        }

        public Builder clrBorder(Integer clrBorder) {
            this.clrBorder = clrBorder;
            return this;
        }

        public Syl build(){
		    return new Syl(this);
        }
    }

	@Override
	public String toString() {
		// Lists only the name and the three groups; colours and rectangles are left out.
		return "Syl [syln=" + syln
                + " label: " + sylgLabel.tsto()
                + " value:" + sylgValue.tsto()
                + " validator:" + sylgVld.tsto() + "]";
	}

    public Syl assertNoNull() {
        // Checks every rectangle and group, but not the name or the colours. It returns this, so
        // it can end a builder chain, as it does for sylDefaultInTable.
        duvrectMargin.assertNoNull();
        duvrectPadding.assertNoNull();
        duvrectBorderWidth.assertNoNull();

        sylgLabel.assertNoNull();
        sylgValue.assertNoNull();
        sylgVld.assertNoNull();
        return this;
    }

    //TODO: take the enum from Model layer bundled (android) resources and return see if syl.xml contains the same name
    public static String sylnFromColor(CustomColor clr) {
        return clr.stNameGet();
    }

    public static Syl fromColor(CustomColor clr) {

        // A transparent colour gives the shared sylUnspecified. Otherwise the colour becomes the
        // background and also names the style. The label and value groups come from
        // sylgClrFontAuto and the validator group from sylgVldGet, each called on the unspecified
        // group with the colour.
        if (clr.isTransparent())
            return sylUnspecified;
        else
            return new Builder()
                    .syln(sylnFromColor(clr))
                    .clrBgControl(clr.clrGet())
                    .sylgLabel(sylgUnspecified.sylgClrFontAuto(clr.clrGet()))
                    .sylgValue(sylgUnspecified.sylgClrFontAuto(clr.clrGet()))
                    .sylgVld(sylgUnspecified.sylgVldGet(clr.clrGet()))
                    .build();
    }



    /**
     * AMXF like stacking merge of styles. Right top.
     * First the local and then eventual global styles mean the globals
     * wont overwrite but act like defaults for the formfill specific ones
     * @param syl :2nd<1stStyle!
     */
    public Syl mergeWith(@NonNull Syl syl) {

        // The receiver wins: a colour comes from syl only where this one is null. The group and
        // rectangle merges are called on this with syl as argument, in the same order. The names
        // are joined, e.g. "(textbox)" merged with "(default)" gives "(textbox)+(default)".
        Syl sylRet = new Builder()
                .syln(this.syln + "+" + syl.syln)
                .clrBgControl((this.clrBgControl == null ? syl.clrBgControl : this.clrBgControl))
                .clrBorder((this.clrBorder == null ? syl.clrBorder : this.clrBorder))
                .sylgLabel(this.sylgLabel.sylgMergeWith(syl.sylgLabel))
                .sylgValue(this.sylgValue.sylgMergeWith(syl.sylgValue))
                .sylgVld(this.sylgVld.sylgMergeWith(syl.sylgVld))
                .duvrectBorderWidth(this.duvrectBorderWidth.mergeWith(syl.duvrectBorderWidth))
                .duvrectPadding(this.duvrectPadding.mergeWith(syl.duvrectPadding))
                .duvrectMargin(this.duvrectMargin.mergeWith(syl.duvrectMargin))
                .build();

		return sylRet;
	}

	///BUILT-IN STYLES

	public final static Sylg sylgDefault = new Sylg.Builder()
		.clrBg(0)
		.clrFont(Color.BLACK)
        .clrBorder(Color.BLACK)//border fallback
		.pctFontSize(100)
		.fBold(false)
        .fItalic(false)
        .fUnderline(false)
        .fStrikethrough(false)
        .khalign(Khalign.left)
        .duvdimIcon(new Duvdim(32,32,Kwunit.dp))
        .kiconpos(Kiconpos.LEFT)
        .duvSpacing(new Duv(6,Kwunit.dp))
        .kbuttonstyle(Kbuttonstyle.HOLO)
        .duvrectPadding(Duvrect.ZERO)
        .duvrectMargin(Duvrect.ZERO)
        .duvrectBorderWidth(Duvrect.ZERO)
        .clrLine(0xFF75DAEA)
        .clrDot(0xFF75DAEA)
        .clrDotSelected(0xFF2B404E)
        .clrFontValueSelected(0xFFFFFFFF)
        .pctLineHeight(20)

        .duvThumbnail(new Duv(56,Kwunit.dp))
        .clrButton(0)

        .fBorderCollapse(false)

        .build();

    /**
     * Same as sylgDefault except that the font colour is cleared to null.
     */
    private static final Sylg sylgValidatorDefault = new Sylg
            .Builder(sylgDefault)
            .clrFont(null)
            .build();

	/**
	 * Group with nothing set; every Syl.Builder starts its three groups from it.
	 */
	public static final Sylg sylgUnspecified = new Sylg.Builder().build();//AKA Unspec

	//TODO: create an interface demarcation between getSyl() and the syl modifiers so you never accidentally overwrite the default styles.
	//Maybe even subclass a constant inheriting from Syl only private ctor
	public final static Syl sylUnspecified = new Syl.Builder()
            .syln("(unspec)")
            .sylgLabel(sylgUnspecified)
            .sylgValue(sylgUnspecified)
            .sylgVld(sylgUnspecified)
            .build();


    //Fully specified base style
    public final static Syl sylDefaultInTable = new Syl.Builder()
            .syln("(defaultInTable)")
            .clrBgControl(Color.WHITE)
            .clrBorder(Color.BLACK)
            .sylgLabel(sylgDefault)
            .sylgValue(sylgDefault)
            .sylgVld(sylgValidatorDefault)
            .duvrectBorderWidth(Duvrect.ZERO)
            .duvrectMargin(Duvrect.ZERO)
            .duvrectPadding(Duvrect.ZERO)
            .build()
            .assertNoNull();

    //Stack it up with added padding
	public final static Syl sylDefault = new Syl.Builder(sylDefaultInTable)
            .syln ("(default)")
            .duvrectPadding(new Duvrect(4,6,4,6,Kwunit.dp))
            .build();


	// BUILD-IN STYLES
	private final static Sylg sylgButton = new Sylg.Builder()
        .clrButton(0xffD6D6D6)//light grey
        .khalign(Khalign.center)
        .build();

	/**
	 * Sets only the value group and leaves the rest unspecified, so mergeWith can take those from
	 * another style.
	 */
	public final static Syl sylButtonDefault = new Syl.Builder()
            .syln("(button)")
            .sylgValue(sylgButton)
            .build();

	/**
	 * The icon size gives a width only; the height is null.
	 */
	private final static Sylg sylgPopup = new Sylg.Builder()
        .khalign(Khalign.left)
        .iconn("popup")
        .duvdimIcon(new Duvdim(new Duv(12,Kwunit.dp), null))
        .kiconpos(Kiconpos.RIGHT)
        .build();

    /**
     * Styles the label group, while the button, photo, barcode, link and textbox styles style the
     * value group.
     */
    public final static Syl sylPopupDefault = new Syl.Builder()
            .syln("(popup)")
            .sylgLabel(sylgPopup)
            .build();

	private final static Sylg sylgPhoto = new Sylg.Builder()
        .clrButton(0xffD6D6D6)//light grey
        .khalign(Khalign.center)
        .iconn("camera")
        .build();

	public final static Syl sylPhotoDefault = new Syl.Builder()
            .syln("(photo)")
            .sylgValue(sylgPhoto)
            .build();

    private final static Sylg sylgBarcode = new Sylg.Builder()
        .clrButton(0xffD6D6D6)//light grey
        .khalign(Khalign.left)//left-positioned text
        .iconn("barcode")
        .duvdimIcon(new Duvdim(32,16,Kwunit.dp))
        .build();

	public final static Syl sylBarcodeDefault = new Syl.Builder()
            .syln("(barcode)")
            .sylgValue(sylgBarcode)
            .build();

	private final static Sylg sylgLink = new Sylg.Builder()
        .fUnderline(true)
        .build();

    public final static Syl sylLinkDefault = new Syl.Builder()
            .syln("(link)")
            .sylgValue(sylgLink)
            .build();

    private final static Sylg sylgTextbox = new Sylg.Builder()
            .kbuttonstyle(Kbuttonstyle.FLAT)
            .build();

    public final static Syl sylTextboxDefault = new Syl.Builder()
            .syln("(textbox)")
            .sylgValue(sylgTextbox)
            .build();


    //Style for default table. Used as default style
    private final static Sylg sylgTableValue = new Sylg.Builder()
            .duvrectBorderWidth(new Duvrect(2,0,2,0,Kwunit.dp))
            .clrBorder(0xff909090)//grey line
            .build();

    /**
     * Sets only the value group's border width and border colour.
     */
    public final static Syl sylTable = new Syl.Builder()
            .syln("(table)")
            .sylgValue(sylgTableValue)
            .build();

    /**
     * Sets nothing beyond the name; every group stays unspecified and every rectangle NIL.
     */
    public final static Syl sylTableHeadless = new Syl.Builder()
            .syln("(headlessTable)")
            .build();
}
