/*
 * Parses one synchronization package, an XML stream read from a Reader with a pull parser, and
 * applies each part of it to the local database, configuration and services. process skips to the
 * result element, then hands each child element to a reader method chosen by its tag name; that
 * method must leave the parser on the child's end tag, so the loop can step to the next sibling.
 * Table changes go to a Tabogproc chosen per table name, while table versions are only staged in
 * Ppctx until applyTableVersions is called after process. Two flags set during parsing are read
 * back afterwards through fntfrv and fNewToprGet.
 */
package com.quanonia.core.sync;

import android.util.Base64;

import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.controllers.BitoController;
import com.quanonia.core.dal.controllers.ConfigAttachmentController;
import com.quanonia.core.dal.controllers.EnticonController;
import com.quanonia.core.dal.controllers.Kconfat;
import com.quanonia.core.dal.controllers.Topc;
import com.quanonia.core.dal.entities.Enticon;
import com.quanonia.core.dal.entities.Kbito;
import com.quanonia.core.gcmpush.Pushman;
import com.quanonia.core.tools.Er;
import com.quanonia.core.tools.U;

import java.io.IOException;
import java.io.Reader;
import java.util.List;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds flags that are set while one package is parsed, so each instance belongs to a single
 * package and its Reader.
 */
public class Pkgproc {
    /**
     * Either of these two element names ends skipToResult, so both kinds of server response are
     * parsed by the same loop.
     */
    private final static String kcomtGetSyncPackageR = "GetSynchronizationPackageResult";
    private final static String kcomtBeginSyncSessionR = "GetFirstSyncPackageResult";

    private final static String kcomtChsp = "Chsp";
    private final static String kcomtTabog = "Tabog"; // table operation group
    private final static String kcomtOpgcr = "Opgcr";
    private final static String kcomtOpgud = "Opgud";
    private final static String kcomtOpgscr = "Opgscr";
    private final static String kcomtOpgde = "Opgde";
    private final static String kcomtOpgsde = "Opgsde";
    private final static String kcomtRgccitm = "Rgccitm"; // list of config items
    private final static String kcomtRgclatt = "Rgclcatt"; // list of config attachments
    private final static String kcomtNtf = "Ntf";
    private final static String kcomtRgntf = "Rgntf";
    private final static String kcomtClupd = "Clupd"; // client update package arrived
    private final static String kcomtCltopr = "Cltopr"; // topr
    private final static String kcomtToprli = "Toprli"; // topr list
    private final static String kcomtRgrfsedid = "Rgrfsedid";
    private final static String kcomtGcmsid = "Gcmsid"; // GCM sender id

    private final static String kcomtCcitm = "Ccitm"; // config item
    private final static String kcomtClcatt = "Clcatt";
    private final static String kcomtColsch = "Colsch"; // column schema
    private final static String kcomtV = "V"; // Value
    private final static String kcomtN = "N"; // NULL
    private final static String kcomtR = "R"; // row
    private final static String kcomtTabver = "Tabver";
    private final static String kcomtRgtabver = "Rgtabver";
    private final static String kcomtChicon = "Chicon";
    private final static String kcomtChicons = "Chicons";
    private final static String kcomtRgcolsch = "Rgcolsch";
    private final static String kcomtRgiconnNew = "RgcliconNew";
    private final static String kcomtRgiconnDelete = "RgiconnDelete";

    /**
     * Consumed by process; this class never closes it.
     */
    private final Reader readerPackage;
    private final Ppctx ppctx;
    /**
     * Set when any Ntf carries the type "Ntfrv" and never reset, so one match in the package is
     * enough.
     */
    private boolean fntfrv = false;
    /**
     * Set once at least one Cltopr row has been created, and never reset.
     */
    private boolean fNewToprArrived = false;

    public Pkgproc(Reader readerPackage, Ppctx ppctx) {
        this.readerPackage = readerPackage;
        this.ppctx = ppctx;
    }

    public void process() throws IOException, XmlPullParserException {
        XmlPullParser parser = MobileDeviceAPI.getInstance().xmlpullparserGet();

        parser.setInput(readerPackage);
        skipToResult(parser);

        // Moves onto the first child of the result element; for an empty result this lands on its
        // end tag and the loop below does not run.
        parser.nextTag();

        // Each branch must leave the parser on the end tag of the element it handled; the trailing
        // nextTag then reaches the next sibling or the result's end tag, which ends the loop.
        while (parser.getEventType() == XmlPullParser.START_TAG) {

            if (kcomtChsp.equals(parser.getName())) {
                // Container elements are entered here, so their reader methods start on the first
                // item and stop on the container's end tag.
                parser.nextTag();
                readAndApplyTabogs(parser);
                requireEnd(parser, kcomtChsp);

            } else if (kcomtRgccitm.equals(parser.getName())) {
                parser.nextTag();
                readAndSaveConfig(parser);
                requireEnd(parser, kcomtRgccitm);
            } else if (kcomtRgclatt.equals(parser.getName())) {
                parser.nextTag();
                readAndSaveCfgAttachment(parser);
                requireEnd(parser, kcomtRgclatt);

            } else if (kcomtRgtabver.equals(parser.getName())) {
                parser.nextTag();
                readAndRecordTableVersions(parser);
                requireEnd(parser, kcomtRgtabver);

            } else if (kcomtRgntf.equals(parser.getName())) {
                parser.nextTag();
                readRgntf(parser);
                requireEnd(parser, kcomtRgntf);

            } else if (kcomtClupd.equals(parser.getName())) {
                // No nextTag first, because readClupd reads the attributes of the Clupd start tag
                // itself.
                readClupd(parser);
                requireEnd(parser, kcomtClupd);
            } else if (kcomtRgrfsedid.equals(parser.getName())) {
                parser.nextTag();
                readAndAddToBito(parser);
                requireEnd(parser, kcomtRgrfsedid);

            } else if (kcomtToprli.equals(parser.getName())) // reader reads and checks the end tag by itself
            {
                readAndSaveRgcltopr(parser);
            } else if (kcomtGcmsid.equals(parser.getName())) // read sender id
            {
                // nextText has already moved the parser onto the Gcmsid end tag.
                readGcmsid(parser);
                requireEnd(parser, kcomtGcmsid);
            } else if (kcomtChicons.equals(parser.getName())) {
                // Starts on the Chicons start tag; readChicons steps inside by itself.
                readChicons(parser);
                requireEnd(parser, kcomtChicons);
            } else {
                // Any unknown child aborts the rest of the package; elements before it have
                // already been handed to their handlers.
                throw new XmlPullParserException("Unexpected tag", parser, null);
            }
            parser.nextTag();
        }
    }

    private void readGcmsid(XmlPullParser parser) throws XmlPullParserException, IOException {
        String sid = parser.nextText();
        Pushman.instance().setGcmsidFromServer(sid);
    }

    /**
     * Both sub-lists are optional but are checked only in this order; a RgcliconNew placed before
     * RgiconnDelete leaves the parser on the delete list and the Chicons end check in process
     * throws.
     */
    private void readChicons(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        EnticonController enticonController = new EnticonController(ppctx.dbconSync);

        // cli icon delete
        if (fStart(parser, kcomtRgiconnDelete)) {
            parser.nextTag();

            while (fStart(parser, "string")) {
                String iconn = parser.nextText();
                // A delete needs only the icon name, so the hash and data are left null.
                Enticon e = new Enticon(iconn, null, null);
                enticonController.delete(e);
                requireEnd(parser, "string");
                parser.nextTag();
            }

            requireEnd(parser, kcomtRgiconnDelete);
            parser.nextTag();
        }

        // cli icons add
        if (fStart(parser, kcomtRgiconnNew)) {
            parser.nextTag();

            while (fStart(parser, kcomtChicon)) {
                String iconn = parser.getAttributeValue("", "Iconn");
                String sha1 = parser.getAttributeValue("", "Sha1");
                // Element text is Base64 and is decoded into the bytes stored with the icon.
                byte[] iconData = Base64.decode(parser.nextText(), Base64.DEFAULT);
                Enticon e = new Enticon(iconn, sha1, iconData);
                enticonController.insertOrReplace(e);
                requireEnd(parser, kcomtChicon);
                parser.nextTag();
            }
            requireEnd(parser, kcomtRgiconnNew);

            parser.nextTag();
        }
    }

    /**
     * All data is in attributes; a missing Shash is passed on as an empty string, and the Url is
     * passed through U.urlResolve before being stored.
     */
    private void readClupd(XmlPullParser parser) throws XmlPullParserException, IOException {
        String sVer = parser.getAttributeValue("", "Ver");
        String sUrl = parser.getAttributeValue("", "Url");
        String sKau = parser.getAttributeValue("", "Kau");
        String sMsg = parser.getAttributeValue("", "Msg");
        String sShash = parser.getAttributeValue("", "Shash");
        String sOminNotificationPeriod = parser.getAttributeValue("", "OminNotificationPeriod");
        String sOminTimeoutToForced = parser.getAttributeValue("", "OminTimeoutToForced");

        saveAvailableUpdate(sVer,
                U.urlResolve(sUrl),
                sKau, sMsg,
                sShash != null ? sShash : "",
                sOminNotificationPeriod, sOminTimeoutToForced);

        // For an empty Clupd element this moves onto its end tag, which process then requires.
        parser.nextTag();
    }

    private void readAndAddToBito(XmlPullParser parser) throws XmlPullParserException, IOException {
        BitoController bito = new BitoController(ppctx.dbconSync);
        // The table is emptied before the new ids are added, so the list replaces earlier contents
        // and an empty Rgrfsedid leaves it empty.
        bito.truncate();
        while (fStart(parser, "rfsedid")) {
            // Each id is stored with the kind Kbito.SYNC.
            bito.setKbito(parser.nextText(), Kbito.SYNC);
            requireEnd(parser, "rfsedid");
            parser.nextTag();
        }
    }

    private void readRgntf(XmlPullParser parser) throws XmlPullParserException, IOException {

        while (fStart(parser, kcomtNtf)) {
            // Only the type attribute is examined; everything inside the notification is
            // discarded.
            String stNtfType = parser.getAttributeValue("", "xsi:type");
            if ("Ntfrv".equals(stNtfType))
                fntfrv = true;

            // skip the content of the notification
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT && !fEnd(parser, kcomtNtf)) {
                parser.next();
            }

            requireEnd(parser, kcomtNtf);
            parser.nextTag();
        }
    }

    private void readAndRecordTableVersions(XmlPullParser parser) throws XmlPullParserException, IOException {
        while (fStart(parser, kcomtTabver)) {
            // Tabver elements are expected to be empty, so the following nextTag lands directly on
            // their end tag.
            String stTabn = parser.getAttributeValue("", "Tabn");
            String stVer = parser.getAttributeValue("", "Ver");
            // The version is only staged in Ppctx here; the database is not touched until
            // applyTableVersions.
            recordTableVersion(stTabn, stVer);
            parser.nextTag();
            requireEnd(parser, kcomtTabver);
            parser.nextTag();
        }
    }

    private void readAndSaveRgcltopr(XmlPullParser parser) throws XmlPullParserException, IOException {
        Topc topc = new Topc(ppctx.dbconSync);
        String stTopmexq = parser.getAttributeValue("", "idtoprMaxExcue");
        // Cleanup runs before any new row is created; a missing or non-numeric idtoprMaxExcue
        // throws NumberFormatException from Integer.valueOf, which process does not catch.
        topc.cleanup(Integer.valueOf(stTopmexq));

        parser.nextTag();
        while (fStart(parser, kcomtCltopr)) {
            String stId = parser.getAttributeValue("", "Id");
            String stName = parser.getAttributeValue("", "StFormName");
            // The content is taken from the single event right after the start tag, so the element
            // is expected to hold one text node.
            parser.next();
            String stContent = parser.getText();
            topc.create(Integer.valueOf(stId), stName, stContent);
            fNewToprArrived = true;
            // Steps from the text onto the Cltopr end tag, which is then checked.
            parser.nextTag();
            requireEnd(parser, kcomtCltopr);
            parser.nextTag();
        }

        // Leaves the parser on the Toprli end tag, matching what every other branch of process
        // leaves.
        requireEnd(parser, kcomtToprli);
    }

    /**
     * Only meaningful after process has run.
     */
    boolean fNewToprGet() {
        return fNewToprArrived;
    }

    private void readAndSaveCfgAttachment(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        while (fStart(parser, kcomtClcatt)) {
            String stTyp = parser.getAttributeValue("", "Typ");
            String stBmp = parser.nextText();

            // An unknown Typ value stops the package with a parser exception instead of storing an
            // attachment under no type.
            Kconfat kconfat = Kconfat.parse(stTyp);
            if (kconfat == null) {
                throw new XmlPullParserException("Cannot parse kconfat: " + stTyp, parser, null);
            }

            new ConfigAttachmentController(ppctx.dbconSync)
                    .setBmp(kconfat, Base64.decode(stBmp, Base64.DEFAULT));

            requireEnd(parser, kcomtClcatt);
            parser.nextTag();
        }
    }

    /**
     * Each Ccitm carries its key in StKey and its value as text, and the pair is written to the
     * configuration service at once.
     */
    private void readAndSaveConfig(XmlPullParser parser) throws XmlPullParserException, IOException {
        while (fStart(parser, kcomtCcitm)) {
            String stKey = parser.getAttributeValue("", "StKey");
            String stVal = parser.nextText();
            saveConfig(stKey, stVal);
            requireEnd(parser, kcomtCcitm);
            parser.nextTag();
        }
    }

    /**
     * For each Tabog, the Tabogproc chosen from its Tabn receives the operation groups in document
     * order, so creates, updates, schema changes and deletes happen in the order the server sent
     * them. A Tabog without children goes straight to its end tag and skips the inner loop.
     */
    public void readAndApplyTabogs(XmlPullParser parser) throws XmlPullParserException, IOException {
        while (fStart(parser, kcomtTabog)) {
            String stTabn = parser.getAttributeValue("", "Tabn");
            parser.nextTag();
            Tabogproc tabogproc = Tabogproc.TabogprocFromTabn(stTabn, ppctx);

            while (parser.getEventType() == XmlPullParser.START_TAG) {
                if (kcomtOpgcr.equals(parser.getName())) {
                    parser.nextTag();
                    processOpgcrAndOpgud(tabogproc, kcomtOpgcr, parser);
                    requireEnd(parser, kcomtOpgcr);

                } else if (kcomtOpgud.equals(parser.getName())) {
                    parser.nextTag();
                    processOpgcrAndOpgud(tabogproc, kcomtOpgud, parser);
                    requireEnd(parser, kcomtOpgud);

                } else if (kcomtOpgscr.equals(parser.getName())) {
                    parser.nextTag();
                    // Produces the column schema list for this table before processOpgscr uses it.
                    List<Colsch> colschTable = rgcolschFromOpgscr(parser);
                    tabogproc.processOpgscr(colschTable);
                    requireEnd(parser, kcomtOpgscr);

                } else if (kcomtOpgde.equals(parser.getName())) {
                    parser.nextTag();
                    processOpgde(tabogproc, parser);
                    requireEnd(parser, kcomtOpgde);

                } else if (kcomtOpgsde.equals(parser.getName())) {
                    parser.nextTag();
                    // Opgsde has no content read here; the nextTag above is expected to land on
                    // its end tag.
                    tabogproc.processOpgsde();
                    requireEnd(parser, kcomtOpgsde);

                } else {
                    throw new XmlPullParserException("Unexpected tag", parser, null);
                }
                parser.nextTag();
            }

            requireEnd(parser, kcomtTabog);
            parser.nextTag();
        }
    }

    /**
     * Requires a Rgcolsch holding at least one Colsch; each Colsch is expected to be empty, so two
     * nextTag calls pass its end tag and reach the next sibling. FSk and FNotNull are true only
     * for the exact text "true", so a missing attribute means false, e.g. a Colsch with Coln "a"
     * and FSk "true" gives Colsch("a", typn, true, false).
     */
    private List<Colsch> rgcolschFromOpgscr(XmlPullParser parser) throws XmlPullParserException, IOException {
        requireStart(parser, kcomtRgcolsch);
        parser.nextTag();
        requireStart(parser, kcomtColsch);

        List<Colsch> result = new Vector<Colsch>();

        while (fStart(parser, kcomtColsch)) {

            Colsch colsch = new Colsch(
                    parser.getAttributeValue("", "Coln"),
                    parser.getAttributeValue("", "Typn"),
                    "true".equals(parser.getAttributeValue("", "FSk")),
                    "true".equals(parser.getAttributeValue("", "FNotNull")));

            result.add(colsch);

            parser.nextTag();
            parser.nextTag();
        }

        requireEnd(parser, kcomtRgcolsch);
        // Consumes the Rgcolsch end tag so the caller sees the Opgscr end tag.
        parser.nextTag();

        return result;
    }

    /**
     * Each R element becomes one list of column values and is applied only after its end tag has
     * been passed, as a create or an update depending on which group contains it.
     */
    private void processOpgcrAndOpgud(Tabogproc tabogproc, String selectedTag, XmlPullParser parser) throws XmlPullParserException, IOException {
        while (fStart(parser, kcomtR)) {
            parser.nextTag();
            List<String> values = rgcomvRead(parser);
            requireEnd(parser, kcomtR);

            parser.nextTag();

            if (kcomtOpgcr.equals(selectedTag)) {
                tabogproc.processOpgcr(values);
            } else if (kcomtOpgud.equals(selectedTag)) {
                tabogproc.processOpgud(values);
            }
        }
    }

    private void processOpgde(Tabogproc tabogproc, XmlPullParser parser)
            throws XmlPullParserException, IOException {
        // At least one V is required; each V's text is handed to processOpgde in turn.
        requireStart(parser, kcomtV);

        while (fStart(parser, kcomtV)) {
            tabogproc.processOpgde(parser.nextText());
            requireEnd(parser, kcomtV);
            parser.nextTag();
        }
    }

    /**
     * Reads the values of one row in order: N gives null, an empty V gives "" and a V with text
     * gives that text, so V 5, N, empty V yields ["5", null, ""]. The loop ends at the first event
     * that is not a start tag, normally the R end tag.
     */
    private List<String> rgcomvRead(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<String> result = new Vector<String>();

        while (parser.getEventType() == XmlPullParser.START_TAG) {
            String value;

            if (kcomtN.equals(parser.getName())) {
                // N is expected to be empty, so this moves onto its end tag.
                parser.nextTag();
                value = null;
            } else if (kcomtV.equals(parser.getName())) {
                // An empty V element gives "" and moves straight onto its end tag.
                if (parser.isEmptyElementTag()) {
                    value = "";
                    parser.nextTag();
                } else {
                    value = parser.nextText();
                }
            } else {
                throw new XmlPullParserException("<V> or <N> expected", parser, null);
            }

            result.add(value);

            // After each value the parser must sit on the V or N end tag; anything else means
            // extra content and is rejected.
            if (parser.getEventType() == XmlPullParser.END_TAG &&
                    (kcomtV.equals(parser.getName()) || kcomtN.equals(parser.getName()))) {
                parser.nextTag();
                continue;
            }

            throw new XmlPullParserException("</V> or </N> expected", parser, null);
        }

        return result;
    }

    /**
     * Advances over raw events, ignoring any wrapping around the result element, until a result
     * start tag or the end of the document.
     */
    private void skipToResult(XmlPullParser parser) throws XmlPullParserException, IOException {
        while (true) {
            if (parser.getEventType() == XmlPullParser.END_DOCUMENT ||
                    fStart(parser, kcomtBeginSyncSessionR) ||
                    fStart(parser, kcomtGetSyncPackageR)
                    ) {
                break;
            } else {
                parser.next();
            }
        }
    }

    /**
     * Checks the current event without advancing and never throws on a mismatch, unlike
     * requireEnd.
     */
    private boolean fEnd(XmlPullParser parser, String tag) throws XmlPullParserException {
        return (parser.getEventType() == XmlPullParser.END_TAG && tag.equals(parser.getName()));
    }

    private boolean fStart(XmlPullParser parser, String tag) throws XmlPullParserException {
        return (parser.getEventType() == XmlPullParser.START_TAG && tag.equals(parser.getName()));
    }

    /**
     * Unlike fStart, a mismatch throws XmlPullParserException.
     */
    private void requireStart(XmlPullParser parser, String tag)
            throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, "", tag);
    }

    private void requireEnd(XmlPullParser parser, String tag)
            throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.END_TAG, "", tag);
    }

    private void saveConfig(String key, String val) {
        ppctx.updateConfiguration(key, val);
    }

    private void saveAvailableUpdate(String sVer, String sUrl, String sKau,
                                     String sMsg, String sShash,
                                     String sOminNotificationPeriod, String sOminTimeoutToForced) {
        ppctx.saveAvailableUpdate(sVer, sUrl, sKau, sMsg, sShash,
                sOminNotificationPeriod, sOminTimeoutToForced);
    }

    /**
     * Any parse failure, including a null attribute, is rethrown as Er: "12" stages 12, while "v2"
     * stops the package.
     */
    private void recordTableVersion(String tabn, String stVer) {
        Integer iVer = null;

        try {
            iVer = Integer.parseInt(stVer);
        } catch (Exception e) {
            throw new Er("Could not convert value to integer: " + stVer, e);
        }

        ppctx.recordTableVersion(tabn, iVer);
    }

    /**
     * Kept separate from process so the caller chooses when the staged versions are written.
     */
    void applyTableVersions() {
        ppctx.applyTableVersions();
    }

    /**
     * Only meaningful after process has run.
     */
    boolean fntfrv() {
        return fntfrv;
    }
}
