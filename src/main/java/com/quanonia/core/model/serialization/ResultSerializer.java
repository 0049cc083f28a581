/*
 * Writes a model tree as indented result XML. After revalidating the tree, a breadth-first walk
 * emits a Form element for the root and an empty Control element for each node that has a result,
 * each named by its node path. Nodes arrive in breadth-first order, so a queue of parent paths is
 * kept in step with the walk to give the navigator a starting point for each path. A second entry
 * point writes a single rfs_result element.
 */
package com.quanonia.core.model.serialization;

import com.quanonia.android.rfs.Rfsrnr;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.ModelTree;
import com.quanonia.core.model.Nptx;
import com.quanonia.core.model.data.ControlData;
import com.quanonia.core.model.navigation.TreeNavigator_Chewbacca;
import com.quanonia.core.tools.Bfnav;
import com.quanonia.core.tools.U;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class ResultSerializer {

  /**
   * Creates data form based on model passed as argument
   */
  public String serialize(final ModelTree tree, final String npthSubmit) throws java.io.IOException {
    tree.ctl.revalidateSubtree(tree.nodeRoot());
    final StringWriter writer = new StringWriter(100000); 
    final TreeNavigator_Chewbacca chewbacca = tree.createNavigator();
    final List<Nptx> lstnpthAncestors = new LinkedList<>();
    
    final DataNode rootNode = tree.nodeRoot(); 
    final Bfnav bfnav = new Bfnav(rootNode, new DataNode.ChildNodeProvider());
    final XmlSerializer xmlSerializer = serializerCreate(writer);
    xmlSerializer.startDocument("UTF-8", Boolean.FALSE);
    
    boolean fRootNodeClosed = true;
    DataNode nodeLstAncestor = null;
    while (bfnav.hasNext()) {
      final DataNode node = (DataNode)bfnav.next();
      if (node.fRoot()) {
        chewbacca.navigateTo(node);
        startRootNode(node, chewbacca.npthGet().stnptxGet(), xmlSerializer, npthSubmit);
        nodeLstAncestor = node;
        fRootNodeClosed = false;
      }
      else {
        // Breadth-first order delivers siblings together, so when the parent changes, the head of
        // the queue belongs to the previous parent and is dropped, leaving the current parent's
        // path at the head.
        if (node.nodeParentGet() != nodeLstAncestor) {
          lstnpthAncestors.remove(0);
          nodeLstAncestor = node.nodeParentGet();
        }
        // The parent path at the head of the queue is given to the navigator as a starting point,
        // or null when the queue is empty.
        chewbacca.navigateTo(node, lstnpthAncestors.isEmpty() ? null : lstnpthAncestors.get(0));
        // Only nodes with a result are written, and ControlData nodes only when also marked
        // submitted; skipped nodes still have their path queued below, so their children keep the
        // right parent entry.
        if (node.fHasResult() && (!(node instanceof ControlData) || ((ControlData)node).isSubmited())) {
          createNode(node, chewbacca.npthGet().stnptxGet(), xmlSerializer);
        }
      }
      //in child node list -> remember him as last ancestor in result
      if (node.getVsblChildNodes().hasNext())
        lstnpthAncestors.add(chewbacca.npthGet());
    }
    // The Form tag stays open during the walk so every Control element is written inside it, and
    // it is closed here.
    if (!fRootNodeClosed) {   //closes root node if not closed yet
        endRootNode(xmlSerializer);
    }
    xmlSerializer.endDocument();
    final String stResultSt = writer.toString();
    final int zTest = stResultSt.length();
    return stResultSt;
  } 

  /** Creates new XML serializer */
  private XmlSerializer serializerCreate(final Writer writer) throws IOException {
    final XmlSerializer xmlSerializer = MobileDeviceAPI.getInstance().xmlserializerGet();
    // Indentation uses the standard XmlPull indent-output feature on the serializer supplied by
    // the platform API.
    xmlSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
    xmlSerializer.setOutput(writer);
    return xmlSerializer;
  }

  /**
   * Writes a standalone rfs_result element with id, name and the mstsRun value as msts; the error
   * attribute is added only when the text is neither null nor empty. No startDocument call is
   * made, so no XML declaration is written.
   */
  public String serializeRfsre(final int rfsid, final String rfsname, final Rfsrnr.Rfsre rfsre) throws IOException {
    final StringWriter writer = new StringWriter(); 
    final XmlSerializer xmlSerializer = serializerCreate(writer);
    xmlSerializer.startTag(null, "rfs_result");
    xmlSerializer.attribute(null, "rfs_id", String.valueOf(rfsid));
    xmlSerializer.attribute(null, "rfs_name", rfsname);
    
    xmlSerializer.attribute(null, "msts", String.valueOf(rfsre.mstsRun));
    if (!U.fNullOrEmpty(rfsre.ster)) {
      xmlSerializer.attribute(null, "error", rfsre.ster);
    }
    xmlSerializer.endTag(null, "rfs_result");
    xmlSerializer.endDocument();
    return writer.toString();
  }
  
  /**
   * The submit path must be written right after startNode, while the start tag is still open,
   * because XmlSerializer accepts attributes only before any content or child tag.
   */
  private void startRootNode(final DataNode node, final String stnptx, final XmlSerializer xmlSerializer, final String npthSubmit) throws IOException {
    startNode(node, "Form", stnptx, xmlSerializer);
    if (npthSubmit != null) {
      xmlSerializer.attribute(null, "npth_submit", npthSubmit);
    }
  }
  private void endRootNode(final XmlSerializer xmlSerializer) throws IOException {
    xmlSerializer.endTag(null, "Form");
  }
  /**
   * Each Control element is closed at once, so results come out flat under Form rather than nested
   * by tree depth.
   */
  private void createNode(final DataNode node, final String stnptx, final XmlSerializer xmlSerializer) throws IOException {
    final String ctl = "Control";
    startNode(node, ctl, stnptx, xmlSerializer);
    xmlSerializer.endTag(null, ctl);
  }
  /**
   * Opens the tag and writes the name attribute, then lets the node add its own result data to the
   * still-open element.
   */
  private void startNode(final DataNode node, final String stTag, final String stnptx, final XmlSerializer xmlSerializer) throws IOException {
    xmlSerializer.startTag(null, stTag);
    // name attribute based on passed node path
    xmlSerializer.attribute(null, "name", stnptx);
    node.toResultXml(xmlSerializer);
  }
}
