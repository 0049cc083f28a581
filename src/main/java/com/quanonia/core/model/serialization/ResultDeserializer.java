package com.quanonia.core.model.serialization;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.Ctl;
import com.quanonia.core.model.ModelTree;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Deserializes results
 */
public class ResultDeserializer { 
  private static Logger LOG = MobileDeviceAPI.getInstance().getLogger(ResultDeserializer.class);

  /** Deserializes given metadata and result XML into a model tree, or returns null on error
   * @param mdlc controller of the model
   * @param metadataXml metadata XML text
   * @param resultXml result XML text
   */
  public ModelTree deserialize(final Ctl mdlc, final String metadataXml, final String resultXml, final boolean fSilent) {
    // Any failure in metadata parsing, UTF-8 encoding or filling ends here, is logged, and the
    // caller gets null instead of an exception.
    try {
      final MetadataDeserializer mderMetadata = new MetadataDeserializer();
      final ModelTree treeRoot = mderMetadata.deserialize(mdlc, metadataXml, fSilent, -1, null);
      final InputStream is = new ByteArrayInputStream(resultXml.getBytes("UTF-8"));
      // fillTree logs and swallows its own parser errors, so malformed result XML still returns
      // the metadata tree, possibly only partly filled.
      fillTree(is, treeRoot);
      is.close();
      return treeRoot;
    }
    catch (final Exception e) {
      LOG.error("Error in deserialization. ", e);
    }
    return null;
  }
  /** Fills a tree with data from XML */
  public void fillTree(final InputStream is, final ModelTree tree) {
    // A new factory and parser are created on every call.
    final SAXParserFactory spf = SAXParserFactory.newInstance();
    try {
      final SAXParser sp = spf.newSAXParser();
      final HandlerManager handlerManager = new HandlerManager();
      final ResultHandler resultHandler = new ResultHandler(handlerManager, tree);
      // The result handler must be on the stack before parsing, because HandlerManager is the SAX
      // handler and passes element events on to the handlers it holds.
      handlerManager.push(resultHandler);
      sp.parse(is, handlerManager);
    }
    catch (final ParserConfigurationException e) {
      LOG.error("ParserConfiguration error. ", e);
    }
    catch (final SAXException se) {
      LOG.error("SAX parser error occured. ", se);
    }
    catch (final IOException ie) {
      LOG.error("Internal error occured. ", ie);
    }
  }
}
