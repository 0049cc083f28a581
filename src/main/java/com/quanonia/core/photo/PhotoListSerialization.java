/*
 * Rebuilds photo items from result XML as an event-driven handler. fromResultXml stores the target
 * and pushes this handler onto the manager; startElement decides what the next text belongs to,
 * characters collects it, and endElement assigns it to the current PhotoItem. A photo's closing
 * tag adds the item to the data's list, and a closing Control tag pops the handler. Location
 * parsing is handed to a new Pncl together with the same manager.
 */
package com.quanonia.core.photo;

import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.controllers.AttachmentController;
import com.quanonia.core.location.Pncl;
import com.quanonia.core.model.data.IPhotoBase;
import com.quanonia.core.model.serialization.HandlerManager;
import com.quanonia.core.model.serialization.IHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PhotoListSerialization implements IHandler{

    private IPhotoBase data;
    private HandlerManager mgr;

    /**
     * The photo being built between its opening photo tag and its closing tag; reset to null once
     * it has been added.
     */
    private PhotoItem item;

    private StringBuffer attrValue = new StringBuffer();

    /**
     * Which field the collected text belongs to; null means the next closing tag ends the photo
     * itself.
     */
    private String currentAttr;

    public void fromResultXml(IPhotoBase data, HandlerManager mgr) {
        this.data = data;
        this.mgr = mgr;

        item = null;
        currentAttr = null;

        mgr.push(this);
    }
    @Override
    public void startElement(String localName, Attributes attributes) throws SAXException {
        // Text is cleared at every opening tag, so only the text of the innermost leaf element
        // survives until its closing tag.
        attrValue.setLength(0);

        if (localName.equals("Value")) {
            String type = attributes.getValue("type");
            if (type != null) {
                if (type.equals("photo")) {
                    item = new PhotoItem();

                    // XXX: set special summary here!
                    item.setSummary("");

                    currentAttr = null;
                }
                else if (type.equals("attachmentref")) {
                    currentAttr = type;
                }
                else if (type.equals("value")) {
                    processValueAttr(attributes);
                }
                else if (type.equals("geoinfo")) {
                    Pncl location = new Pncl(null);
                    location.fromResultXml(mgr);
                    item.setLocation(location);
                    currentAttr = type;
                }
            }
        }
    }
    @Override
    public void endElement(String localName) throws SAXException {
        if (localName.equals("Control")) {
            // end of Control
            mgr.pop();

            // XXX: here need to check there can be no photo
            // which was started but not finished (photos are always atomic)
        }
        else if (currentAttr == null) {
            // no attribute is being read, so this is the end of the photo

            final int r = new AttachmentController().findAttachmentIdByGUID(item.getAttachmentGUID());

            // The id comes from the local attachment table by GUID, since toResultXml does not
            // write it.
            item.setAttachmentId(r);


            data.getItems().prmAdd(item);
            item = null;
        }
        else if (currentAttr.equals("shootdate")) {
            item.setDtoShoot(MobileDeviceAPI.getInstance().getDateHelper().dtoFromSt(attrValue.toString()));
            currentAttr=null;
        } else if (currentAttr.equals("summary")) {
            item.setSummary(attrValue.toString());
            currentAttr = null;
        }
        else if (currentAttr.equals("attachmentref")) {
            item.setAttachmentGUID(attrValue.toString());
            currentAttr = null;
        }
        else {
            // Reset temporary "currentAttr"
            currentAttr = null;
        }
    }
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        attrValue.append(String.valueOf(ch, start, length));
    }

    private void processValueAttr(Attributes attributes) {
        String meta = attributes.getValue("meta_type");
        // A comment value is tracked here, but endElement has no branch for it, so its text is
        // dropped when the fallback resets currentAttr.
        if ("summary".equals(meta) || "comment".equals(meta) || "shootdate".equals(meta)) {
            currentAttr = meta;
        }
    }

}
