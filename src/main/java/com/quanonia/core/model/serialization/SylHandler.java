/*
 * Collects a style definition from a Syl element and its children into a Syl. Children other than
 * Label, Value and Validator are applied to one shared builder, while those three push a
 * SylgHandler bound to their own builder. If the Syl element carries more than one attribute, the
 * style is read from those attributes in an older flat form, and createSyl returns that result
 * unchanged. Otherwise createSyl splits the shared values into control-level box settings and a
 * font base, and merges the font base into each section.
 */
package com.quanonia.core.model.serialization;

import com.quanonia.core.model.Duvdim;
import com.quanonia.core.model.Duvrect;
import com.quanonia.core.model.Syl;
import com.quanonia.core.model.Sylg;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/** 
 * Syl handler to parse Syl definitions i.e.
 * {@code <Syl><Background .../><Margin .../><Padding .../><Border .../><Align><Icon><Label>{sylg handler}</Label><Value>{sylg handler}</Value><Validator>{sylg handler}</Validator></Syl>} 
 */
public class SylHandler implements IHandler {
  /** Builder for whole Syl */
  private Syl.Builder builder = new Syl.Builder();
  
  /** Builder for current Sylg style - anything followed i.e. {@code <Background/>, <Margin/>...} */
  private Sylg.Builder allBuider = new Sylg.Builder();
  
  /** Builder for current Sylg style - label i.e. {@code <Label><Background/><Margin/></Label> ...} */
  private Sylg.Builder labelBuilder = new Sylg.Builder();

  /** Builder for current Sylg style - value i.e. {@code <Value><Background/><Margin/></Value> ...} */
  private Sylg.Builder valueBuilder = new Sylg.Builder();
  
  /** Builder for current Sylg style - validator i.e. {@code <Validator><Background/><Margin/></Validator> ...} */
  private Sylg.Builder validatorBuilder = new Sylg.Builder();
  
  /** Manager for all handlers */
  private HandlerManager handlerManager;
  
  /** Syl parsed from old style attributes of the Syl element; returned as is when present */
  private Syl sylOld;
  
  SylHandler(HandlerManager handlerManager) {
    this.handlerManager = handlerManager;
  }

  @Override
  public void startElement(String qName, Attributes attributes) throws SAXException {
    switch (qName) {
    case "Syl":
      builder.syln(attributes.getValue("", "syln"));
      // More than one attribute means style fields besides syln are present, while a Syl with only
      // syln takes the element form. Children are still parsed, but their values are ignored once
      // sylOld is set.
      if (attributes.getLength() > 1) {
        // old style syl defined by attributes of the Syl element
        sylOld = createSyl(attributes);
      }
      break;

    case "Label":
      // The pushed handler applies the elements it receives to labelBuilder instead of the shared
      // builder.
      handlerManager.push(new SylgHandler(handlerManager, labelBuilder));
      break;
      
    case "Value":
      handlerManager.push(new SylgHandler(handlerManager, valueBuilder));
      break;
      
    case "Validator":
      handlerManager.push(new SylgHandler(handlerManager, validatorBuilder));
      break;
      
    default:
      //unknown tag will be handled by SylgHandler
      SylgHandler.handleElement(qName, attributes, allBuider);
      break;
    }
  }
  
  @Override
  public void endElement(String qName) throws SAXException {
    // Only the Syl end tag pops this handler; end tags of its direct children, such as Background,
    // have no effect.
    if (qName.equalsIgnoreCase("Syl")) {
      handlerManager.pop();
    }
  }
  
  /**
   * Creates syl based on handled values
   */  
  Syl createSyl() {
    if (sylOld != null) {
      return sylOld;
    }
    // Values from direct children are split in two: background, border, margin and padding go to
    // the control level, and font and alignment form a base shared by all three sections.
    Sylg sylgParsed = allBuider.build();
    
    // control level properties
    builder.clrBgControl(sylgParsed.clrBg);
    builder.clrBorder(sylgParsed.clrBorder);
    builder.duvrectMargin(sylgParsed.duvrectMargin);
    builder.duvrectBorderWidth(sylgParsed.duvrectBorderWidth);
    builder.duvrectPadding(sylgParsed.duvrectPadding);

    // bases for sylgs
    Sylg.Builder sylgbFonts = new Sylg.Builder();
    sylgbFonts.pctFontSize(sylgParsed.pctFontSize);
    sylgbFonts.clrFont(sylgParsed.clrFont);
    sylgbFonts.fBold(sylgParsed.fBold);
    sylgbFonts.fItalic(sylgParsed.fItalic);
    sylgbFonts.fUnderline(sylgParsed.fUnderline);
    sylgbFonts.fStrikethrough(sylgParsed.fStrikethrough);
    sylgbFonts.khalign(sylgParsed.khalign);
    Sylg sylgbuiler = sylgbFonts.build();
    
    // create sylgs from parsed values
    builder.sylgLabel(labelBuilder.build().sylgMergeWith(sylgbuiler));
    builder.sylgValue(valueBuilder.build().sylgMergeWith(sylgbuiler));
    builder.sylgVld(validatorBuilder.build().sylgMergeWith(sylgbuiler));
    
    return builder.build();
  }
  
  /**
   * Old flat form: each field name carries an optional suffix such as Label or Value. For example,
   * clrBgLabel applies to the label, while the unsuffixed clrBg is read into the common sylg.
   */
  private Syl createSyl(final Attributes attrs) {
    SylFieldParser parser = new SylFieldParser(attrs);

    Sylg sylgLabel = sylgParse(parser, "Label");
    Sylg sylgValue = sylgParse(parser, "Value");
    Sylg sylgCommon = sylgParse(parser, "");
    
    // Background, border, margin and padding are set on the Syl builder below from the unsuffixed
    // attributes, so clearing them here means the common values merged into label and value carry
    // none of them.
    Sylg.Builder bSylgCommon = new Sylg.Builder(sylgCommon);
    bSylgCommon.duvrectBorderWidth(Duvrect.NIL);
    bSylgCommon.duvrectMargin(Duvrect.NIL);
    bSylgCommon.duvrectPadding(Duvrect.NIL);
    bSylgCommon.clrBg(null);
    bSylgCommon.clrBorder(null);
    sylgCommon = bSylgCommon.build();
    
    Sylg.Builder bSylgValue = new Sylg.Builder(sylgValue);
    // In the value section a background color becomes the button color. For example,
    // clrBgValue="#ff0000" sets clrButton to that red and leaves no value background; without
    // clrBgValue, the clrTintValue color is kept.
    bSylgValue.clrButton(sylgValue.clrBg != null ? sylgValue.clrBg : sylgValue.clrButton);
    bSylgValue.clrBg(null);
    sylgValue = bSylgValue.build();
    
    Syl.Builder b = new Syl.Builder();
    b.syln(attrs.getValue("", "syln"));
    b.clrBgControl(parser.clrGet("clrBg"));
    b.sylgLabel(sylgLabel.sylgMergeWith(sylgCommon));
    b.sylgValue(sylgValue.sylgMergeWith(sylgCommon));
    // The validator is not merged with the common values, unlike label and value.
    b.sylgVld(sylgParse(parser, "Validator"));
    b.duvrectBorderWidth(parser.duvrectGet("duBorder"));
    b.duvrectPadding(parser.duvrectGet("duPadding"));
    b.duvrectMargin(parser.duvrectGet("duMargin"));
    b.clrBorder(parser.clrGet("clrBorder"));
    return b.build();
  }

  /**
   * Reads one sylg whose field names end in the given suffix, and an empty suffix reads the plain
   * names. For "Label" the background comes from clrBgLabel and the font size from
   * pctFontSizeLabel. The last group of fields ignores the suffix, so every call returns the same
   * line, dot, line-height and thumbnail values.
   */
  private Sylg sylgParse(SylFieldParser parser, String stSpecifier) { 
    Sylg.Builder retStyle = new Sylg.Builder();
    retStyle.clrBg(parser.clrGet("clrBg" + stSpecifier));
    retStyle.clrFont(parser.clrGet("clrFont" + stSpecifier));
    // The tint attribute fills the button color field.
    retStyle.clrButton(parser.clrGet("clrTint" + stSpecifier));
    retStyle.pctFontSize(parser.intGet("pctFontSize" + stSpecifier));
    retStyle.fBold(parser.fGet("fBold" + stSpecifier));
    retStyle.fItalic(parser.fGet("fItalic" + stSpecifier));
    retStyle.fUnderline(parser.fGet("fUnderline" + stSpecifier));
    retStyle.fStrikethrough(parser.fGet("fStrikethrough" + stSpecifier));
    retStyle.khalign(parser.khalignGet("halign" + stSpecifier));
    retStyle.iconn(parser.attrs.getValue("", "icon" + stSpecifier));
    retStyle.duvdimIcon(new Duvdim(
      parser.duvGet("duIconWidth" + stSpecifier), 
      parser.duvGet("duIconHeight" + stSpecifier))
    );
    retStyle.duvSpacing(parser.duvGet("duIconSpacing" + stSpecifier));
    retStyle.kiconpos(parser.kiconposGet("iconPosition" + stSpecifier));
    retStyle.kbuttonstyle(parser.kbuttonstyleGet("buttonStyle" + stSpecifier));
    retStyle.duvrectBorderWidth(parser.duvrectGet("duBorder" + stSpecifier));
    retStyle.duvrectPadding(parser.duvrectGet("duPadding" + stSpecifier));
    retStyle.duvrectMargin(parser.duvrectGet("duMargin" + stSpecifier));
    retStyle.clrBorder(parser.clrGet("clrBorder" + stSpecifier));
    // the following fields have no specifier
    retStyle.clrLine(parser.clrGet("clrLine"));
    retStyle.clrDot(parser.clrGet("clrDot"));
    retStyle.clrDotSelected(parser.clrGet("clrDotSelected"));
    retStyle.clrFontValueSelected(parser.clrGet("clrFontValueSelected"));
    retStyle.pctLineHeight(parser.intGet("pctLineHeight"));
    retStyle.duvThumbnail(parser.duvGet("duThumbnail"));
    return retStyle.build();
  }
}
