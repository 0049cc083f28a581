/*
 * Applies result XML to an existing model tree as SAX events arrive, moving one navigator, created
 * once from the tree, to the node named by each Form or Control element.
 */
package com.quanonia.core.model.serialization;

import com.quanonia.core.model.ModelTree;
import com.quanonia.core.model.Nptx;
import com.quanonia.core.model.navigation.TreeNavigator_Chewbacca;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/** Result handler */
public class ResultHandler implements IHandler {
  private HandlerManager pHandlerManager;
  private TreeNavigator_Chewbacca pnavr;
  
  public ResultHandler(HandlerManager handlerManager, ModelTree tree) {
    pHandlerManager = handlerManager;
    pnavr = tree.createNavigator();
  }

  @Override
  public void startElement(String qName, Attributes attributes) throws SAXException {
    if (qName.equalsIgnoreCase("Form") || qName.equalsIgnoreCase("Control")) {
      final String stNpth = attributes.getValue("name");
      if (stNpth != null) {
        // Elements without a name are skipped; the node receives the handler manager so it can
        // push handlers for its own nested elements.
        pnavr.ensureNodeByNpth(Nptx.npthFromSt(stNpth));
        pnavr.getNode().fromResultXml(attributes, pHandlerManager);
      }
    }
  }
}
