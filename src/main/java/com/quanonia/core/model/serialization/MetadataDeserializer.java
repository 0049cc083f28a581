/*
 * Turns an XML string into a ModelTree. The string passes through a reader that rejects surrogate
 * characters on older Android versions. A SAX parse then fills a new tree through a HandlerManager
 * seeded with MetadataHandler. Once parsing succeeds, fpars are stored through Topc on the UI
 * database connection and the tree's provider mode is set. Every failure is logged and gives null.
 */
package com.quanonia.core.model.serialization;

import android.os.Build;
import android.support.annotation.NonNull;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.controllers.Topc;
import com.quanonia.core.model.Ctl;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.ModelTree;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MetadataDeserializer {

    private static Logger LOG = MobileDeviceAPI.getInstance().getLogger(MetadataDeserializer.class);

    /**
     * The public entry point always passes nostart as false, so data providers are created and
     * started.
     */
    public ModelTree deserialize(Ctl mct, String xmls, int fpars, String[] extraPropKeys) {
        return deserialize(mct, xmls, false, fpars, extraPropKeys);
    }

    /**
     * With nostart true, the mode is only CREATE_DPROVS. Otherwise the mode is
     * CREATE_AND_START_DPROVS and a start notification is sent from the root node. Any exception
     * from these steps is logged and null is returned.
     */
    ModelTree deserialize(Ctl mct, String xmls, boolean nostart, int fpars, String[] extraPropKeys) {
        try {
            StringReader sr = new StringReader(xmls);
            EmojiCheckReader ecr = new EmojiCheckReader(sr);
            ModelTree stm = this.deserialize(mct, ecr, extraPropKeys);
            IDbcon dbconui = MobileDeviceAPI.getInstance().dalGet().dbconUiGet();
            Topc topc = new Topc(dbconui);
            topc.setFpars(stm, fpars);
            if(nostart) {
                stm.setKms(ModelTree.Kms.CREATE_DPROVS);
            } else {
                stm.setKms(ModelTree.Kms.CREATE_AND_START_DPROVS);
                stm.notifyProviders(DataNode.Dprovpr.dprovprStart, stm.nodeRoot());
            }
            return stm;
        } catch (Exception ex) {
            LOG.error("Internal error in deserialization. ", ex);
        }
        return null;
    }

    private ModelTree deserialize(Ctl mct, final Reader reader, String[] extraPropKeys) {
        // The tree starts in NO_DPROVS mode and is attached to mct before parsing. If a caught
        // parse error occurs, it is detached again at the end.
        ModelTree stm = new ModelTree(mct, ModelTree.Kms.NO_DPROVS, extraPropKeys);
        mct.attachModel(stm);
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser parser = spf.newSAXParser();
            HandlerManager handlerManager = new HandlerManager();
            // MetadataHandler receives the manager, which lets it push and pop handlers during the
            // parse.
            handlerManager.push(new MetadataHandler(handlerManager, stm));
            // Only the three checked exceptions below are caught here. Anything else reaches the
            // catch-all in the caller.
            parser.parse(new InputSource(reader), handlerManager);
            return stm;
        } catch (ParserConfigurationException ex) {
            LOG.error("ParserConfiguration error. ", ex);
        } catch (SAXException ex) {
            LOG.error("SAX parser error occured. ", ex);
        } catch (IOException ex) {
            LOG.error("Internal error in deserialization. ", ex);
        }
        mct.detachModel();
        return null;
    }

    /**
     * Wrapper Reader which rejects surrogate (non-BMP, e.g. emoji) characters below API 23.
     */
    private static class EmojiCheckReader extends Reader {

        private final Reader reader;

        private EmojiCheckReader(Reader reader) {
            this.reader = reader;
        }

        @Override
        public int read(@NonNull char[] cbuf, int off, int len) throws IOException {
            // At end of stream, i is -1, so the loop bound off + i is below off and no characters
            // are scanned.
            int i = this.reader.read(cbuf, off, len);
            // On API 23 and above, characters are passed through unchecked.
            if (Build.VERSION.SDK_INT < 23) {
                for (int c = off; c < off + i; c++) {
                    // The range 0xD800 to 0xDFFF covers both high and low UTF-16 surrogate halves,
                    // so any non-BMP character fails here. The reported index is the position in
                    // cbuf, not in the whole input.
                    if (cbuf[c] >= 0xd800 && cbuf[c] <= 0xdfff) {
                        throw new IOException("Non-BMP (emoji?) character in form, at index " + c);
                    }
                }
            }
            return i;
        }

        @Override
        public void close() throws IOException {
            this.reader.close();
        }
    }

}
