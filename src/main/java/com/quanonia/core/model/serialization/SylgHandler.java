/*
 * Applies style elements such as Background, Margin or Font to a Sylg builder. The static helper
 * does the per-element work and is shared with SylHandler for elements directly under Syl. An
 * instance is pushed for a Label, Value or Validator section and applies each start element it
 * receives to that section's builder. It counts start and end tags and pops itself from the
 * handler manager when an end tag brings the count back to zero.
 */
package com.quanonia.core.model.serialization;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.Duv;
import com.quanonia.core.model.Duvdim;
import com.quanonia.core.model.Duvrect;
import com.quanonia.core.model.Sylg;
import com.quanonia.core.tools.U;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Style definition handler manages tags such as {@code <Background/>, <Margin/>...} 
 */
class SylgHandler implements IHandler {
  private static final Logger LOGGER = MobileDeviceAPI.getInstance().getLogger(SylgHandler.class);
  
  /** Manager for all handlers */
  private HandlerManager handlerManager;
  
  /** Builder for current Sylg style i.e. {@code <Backgroud/>, <Margin/>...} */
  private Sylg.Builder sylgBuilder;
  
  /** Depth for {@code <Label>, <Value>...} elements */
  private int depth = 0;
  
  SylgHandler(HandlerManager handlerManager, Sylg.Builder sylgBuilder) {
    this.handlerManager = handlerManager;
    this.sylgBuilder = sylgBuilder;
  }
  
  @Override
  public void startElement(String qName, Attributes attributes) throws SAXException {
    ++depth;
    handleElement(qName, attributes, sylgBuilder);
  }
  
  /**
   * Helper for parsing of this element only
   * @param qName element name
   * @param attributes element attributes
   * @param sylgBuilder builder to modify
   */
  static void handleElement(String qName, Attributes attributes, Sylg.Builder sylgBuilder) {
    // A new parser wraps each element's attributes; duLooseWidth is read for every element but
    // used only as the fallback side width for Margin, Padding and Border.
    SylFieldParser parser = new SylFieldParser(attributes);
    Duv duLooseWidth = parser.duvGet("width");
    switch (qName) {
    case "Background":
      sylgBuilder.clrBg(parser.clrGet("color"));
      break;
    case "Margin":
      // Each side is coalesced with width, so a Margin with width and top takes top from its own
      // attribute and right, bottom and left from width.
      sylgBuilder.duvrectMargin(new Duvrect(
        U.coalesce(parser.duvGet("top"), duLooseWidth),
        U.coalesce(parser.duvGet("right"), duLooseWidth),
        U.coalesce(parser.duvGet("bottom"), duLooseWidth),
        U.coalesce(parser.duvGet("left"), duLooseWidth)
      ));
      break;
    case "Padding":
      sylgBuilder.duvrectPadding(new Duvrect(
              U.coalesce(parser.duvGet("top"), duLooseWidth),
              U.coalesce(parser.duvGet("right"), duLooseWidth),
              U.coalesce(parser.duvGet("bottom"), duLooseWidth),
              U.coalesce(parser.duvGet("left"), duLooseWidth)
      ));
      break;
    case "Border":
      // Border sets its color and its side widths from one element, with the sides resolved as for
      // Margin.
      sylgBuilder.clrBorder(parser.clrGet("color"));
      sylgBuilder.duvrectBorderWidth(new Duvrect(
              U.coalesce(parser.duvGet("top"), duLooseWidth),
              U.coalesce(parser.duvGet("right"), duLooseWidth),
              U.coalesce(parser.duvGet("bottom"), duLooseWidth),
              U.coalesce(parser.duvGet("left"), duLooseWidth)
      ));
      break;
    // The size attribute fills pctFontSize and must be a whole number; each flag is read through
    // Boolean.valueOf.
    case "Font":
      sylgBuilder.clrFont(parser.clrGet("color"));
      sylgBuilder.pctFontSize(parser.intGet("size"));
      sylgBuilder.fBold(parser.fGet("bold"));
      sylgBuilder.fItalic(parser.fGet("italic"));
      sylgBuilder.fUnderline(parser.fGet("underline"));
      sylgBuilder.fStrikethrough(parser.fGet("strikethrough"));
      break;
    // Here width and height give the icon's dimensions, not a side width, and the icon name is
    // taken as plain text.
    case "Icon":
      sylgBuilder.iconn(attributes.getValue("", "name"));
      sylgBuilder.duvdimIcon(new Duvdim(
        parser.duvGet("width"), 
        parser.duvGet("height")
      ));
      sylgBuilder.duvSpacing(parser.duvGet("spacing"));
      sylgBuilder.kiconpos(parser.kiconposGet("position"));
      break;
    case "Align":
      sylgBuilder.khalign(parser.khalignGet("horizontal"));
      break;
      case "Thumbnail":
        sylgBuilder.duvThumbnail(parser.duvGet("size"));
        break;
      // Dotted sets the line, dot and selection colors and the line height, the same fields the
      // flat form reads from unsuffixed attributes.
      case "Dotted":
        sylgBuilder.clrLine(parser.clrGet("lineColor"));
        sylgBuilder.clrDot(parser.clrGet("dotColor"));
        sylgBuilder.clrDotSelected(parser.clrGet("selectedDotColor"));
        sylgBuilder.clrFontValueSelected(parser.clrGet("selectedFontColor"));
        sylgBuilder.pctLineHeight(parser.intGet("lineHeight"));
        break;
        // Button style is matched by upper-cased enum name, and color fills clrButton, the field
        // the flat form fills from clrTint or a value background.
        case "Button":
          sylgBuilder.kbuttonstyle(parser.kbuttonstyleGet("style"));
          sylgBuilder.clrButton(parser.clrGet("color"));
          break;
        case "Table":
          sylgBuilder.fBorderCollapse(parser.fGet("borderCollapse"));
          break;
      // Unknown elements are logged and otherwise ignored, so parsing continues.
      default:
        LOGGER.warn("Unhandled element in syl '" + qName + "'");
        break;
      }
  }
  
  @Override
  public void endElement(String qName) throws SAXException {
    // The count starts at zero when the handler is pushed, so the first end tag that balances the
    // start tags this handler has received pops it.
    --depth;
    if (depth == 0) {
      handlerManager.pop();
    }
  }
}
