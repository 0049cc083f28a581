/*
 * Builds and describes the root node of a form: createRootNodeData parses the declared form
 * parameters, runs the DataNode init, then stamps system values such as user, current time, app
 * version and locale. declarePlSchema declares the root's meta properties, every system value and
 * one slot per form parameter. Its shape depends on fTyped, which picks Date or formatted String
 * for the time values. The getters read those properties back, several through Yafo so that a
 * formula may compute them. setLocation and guidSet write values later, and toResultXml emits
 * device and time attributes when the form result is serialized.
 */
package com.quanonia.core.model.data;

import android.support.annotation.Nullable;

import com.quanonia.android.formfill.XipForm;
import com.quanonia.android.login.Parman;
import com.quanonia.core.abstracts.IDateHelper;
import com.quanonia.core.abstracts.IProduct;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.location.LocationInfo;
import com.quanonia.core.location.Pncl;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.IDtust;
import com.quanonia.core.model.Kdtyp;
import com.quanonia.core.model.Metr;
import com.quanonia.core.model.Nuf;
import com.quanonia.core.model.Ocxf;
import com.quanonia.core.model.Stgcu;
import com.quanonia.core.model.Yafo;
import com.quanonia.core.model.values.Flgpl;
import com.quanonia.core.model.values.Fopl;
import com.quanonia.core.model.values.Pldscman;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.time.Sertman;
import com.quanonia.core.tools.U;

import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import org.xmlpull.v1.XmlSerializer;

public class RootNodeData extends DataNode {

    public Ocxf ocxf = null;

    /**
     * Parameters keyed by name in a TreeMap, so every loop over values() runs in name order, not
     * in declaration order; each Fpar's index i keeps its declaration position.
     */
    public Map<String, Fpar> mpfparByNm  = new TreeMap<String, Fpar>();
    /**
     * Raw parameter values handed to createRootNodeData; foparI maps them by position onto
     * Plsfoid.rgsyspParam.
     */
    private String[] rgfopar;

    /**
     * Chooses between Date-typed (true) and String-formatted (false) time system values, both in
     * the schema and in the values set at creation.
     */
    private boolean fTyped;

    private int version;

    public RootNodeData() {
    }

    /**
     * stFpar is a comma list of name:type entries, e.g. "count:int, note:string". Each entry needs
     * a colon, or reffpar[1] throws ArrayIndexOutOfBoundsException.
     */
    public static RootNodeData createRootNodeData(Metr metr, final String nid, boolean fTyped, final String stFpar, final String[] rgfopar) {

        RootNodeData noMade = (new RootNodeData()).init(metr, node -> {
            // declarePlSchema reads fTyped, mpfparByNm and rgfopar, so all three are set here
            // before initDataNode runs.
            node.fTyped = fTyped;
            if (stFpar != null) {
                int fparIndex = 0;
                for (String stefpar : stFpar.split(",")) {
                    // Parameters beyond the number of slots in Plsfoid.rgplidFpar are silently
                    // dropped, e.g. with 3 slots the fourth entry and all later ones are ignored.
                    if (fparIndex >= Plsfoid.rgplidFpar.length)
                        break;
                    String[] reffpar = stefpar.split(":");
                    // fparIndex is the entry's position in stFpar, and it later selects the value
                    // slot Plsfoid.rgplidFpar[i]. A repeated name replaces the earlier map entry
                    // but still uses up an index.
                    Fpar fpar = new Fpar(reffpar[0].trim(), fparIndex, Kdtyp.kdtypFromSt(reffpar[1].trim(), null));

                    node.mpfparByNm.put(fpar.nm, fpar);

                    fparIndex++;
                }
            }

            node.rgfopar = rgfopar;

            initDataNode(node, nid, ControlType.FORM);
        });

        noMade.version = 0;

        Date now = new Date();
        IDateHelper jacket = MobileDeviceAPI.getInstance().getDateHelper();

        // These writes replace the schema defaults with values taken at creation time; each
        // value's type must match what declarePlSchema declared for the same fTyped.
        noMade.setPlsfostp(Plsfoid.syspUser, Parman.getInstance().credGet().uid);

        if (fTyped) {
            // The typed form stores only the server-adjusted time as a Date, while the untyped
            // branch stores the local time as preformatted strings.
            noMade.setPlsfostp(Plsfoid.syspDtlNow, Sertman.getInstance().dtoNow().dtlGet());
        } else {
            noMade.setPlsfostp(Plsfoid.syspTime, jacket.formatTime_chewbacca(now));
            noMade.setPlsfostp(Plsfoid.syspDate, jacket.formatDate_chewbacca(now));
            noMade.setPlsfostp(Plsfoid.syspDateTime, jacket.formatDateTime_chewbacca(now));
            noMade.setPlsfostp(Plsfoid.syspDateTimeDB, jacket.formatUSDate_chewbacca(now));

            // Untyped forms keep syspDtlNow as a string in the SQLite date format, matching the
            // String type declared for it in declarePlSchema.
            noMade.setPlsfostp(
              Plsfoid.syspDtlNow
            , jacket.formatSQLite(Sertman.getInstance().dtoNow().dtlGet()));
        }

        noMade.setPlsfostp(Plsfoid.syspVer, MobileDeviceAPI.getInstance().getProduct().apverGet());
        noMade.setPlsfostp(Plsfoid.syspLocaleCurrent, MobileDeviceAPI.getInstance().getDevice().getCurrentLocale());

        return noMade;
    }

    /**
     * Does nothing when the holder has no location, so syspLocationSet keeps its default FALSE and
     * the coordinates stay null.
     */
    public void setLocation(Pncl holder) {
        LocationInfo locationInfo = holder.getLocationinfo();
        if (locationInfo != null) {
            logger.info("got new location: " + holder.getLocationinfo().tsto());
            // The fix's timestamp goes through Sertman and is stored as a Date, the type declared
            // for syspLocationDtlAcquired.
            Date at = Sertman.getInstance().dtoFromDtu(locationInfo.dtuTimestamp).dtlGet();

            setPlsprmQux(Plsfoid.syspLocationSet, Boolean.TRUE);
            setPlsprmQux(Plsfoid.syspLocationLatitude, locationInfo.latitude);
            setPlsprmQux(Plsfoid.syspLocationLongitude, locationInfo.longitude);
            setPlsprmQux(Plsfoid.syspLocationDtlAcquired, at);
            setPlsprmQux(Plsfoid.syspLocationAccuracy, locationInfo.accuracy);
        }
    }

    public String getName() {
        return getSimpleValue(Plsid.Name, "");
    }

    public String stNextFormNameGet() {
        return (String) getSimpleValue(
          Plsid.NextFormName,
          null
        );
    }

    /**
     * Returns null when no next form name is set; otherwise it resolves the name into form input.
     */
    public XipForm.InpFormfill oinpNextFormGet() {
        String stNextFormName = stNextFormNameGet();
        return (stNextFormName != null) ? XipForm.InpFormfill.inpFromStNextFormName(stNextFormName, null) : null;
    }

    @Override
    public void toResultXml(final XmlSerializer serializer) throws IOException {
        IProduct product = MobileDeviceAPI.getInstance().getProduct();

        // isReliable tells whether Sertman has a time source, which qualifies the timeStamp
        // attribute written below.
        serializer.attribute(null,  "isReliable", Boolean.toString(Sertman.getInstance().fHasSert()));

        serializer.attribute(null,  "version", Integer.toString(version));
        serializer.attribute(null, "engine_version", product.stAppName() + " " + product.stVersionNameGet());

        serializer.attribute(null, "deviceId", MobileDeviceAPI.getInstance().getDevice().getHardwareId() );
        serializer.attribute(null, "timeStamp", MobileDeviceAPI.getInstance().getDateHelper().stFromDto(Sertman.getInstance().dtoNow()));

        serializer.attribute(null, "rdt_name", stRdtNameGet());
    }

    public String stRdtNameGet() {
        // RdtName is a formula-capable value evaluated through Yafo, with "" when it yields
        // nothing.
        return Yafo.ustGet(this, plsfoGet(Plsfoid.RdtName).fopl(), "");
    }

    public Ksubmit ksubmitGet() {
        return getSimpleValue(
          Plsid.Ksubmit,
          Ksubmit.DEFAULT
        );
    }

    public boolean fMenuSubmit() {
        // The three submit flags are evaluated through Yafo and each defaults to TRUE in the
        // schema.
        return Yafo.quxAsBoolean(this, plsfoGet(Plsfoid.FMenuSubmit).fopl());
    }

    private boolean fFooterSubmit() {
        return Yafo.quxAsBoolean(this, plsfoGet(Plsfoid.FFooterSubmit).fopl());
    }

    public boolean fFloatingSubmit() {
        return Yafo.quxAsBoolean(this, plsfoGet(Plsfoid.FFloatingSubmit).fopl());
    }

    /**
     * The key holds the class name, fTyped and each parameter's name and type in name order, e.g.
     * "…RootNodeData:true(count:Int,note:String,)". Roots that agree on these parts give equal
     * keys, because the schema declared for them depends on nothing else that varies per root.
     */
    @Override
    protected Object pldscmankeyGet() {
        StringBuilder sb = new StringBuilder(getClass().getName() + ":" + fTyped + "(");
        for (Fpar fpar : mpfparByNm.values()) {
            sb.append(fpar.nm).append(":").append(fpar.kdtyp).append(",");
        }
        sb.append(")");

        return sb.toString();
    }

    @Override
    protected void declarePlSchema(final Pldscman schema) {
        super.declarePlSchema(schema);

        schema.declarePlSimple(Plsid.Name, String.class, "", Flgpl.Meta);
        schema.declarePlSimple(Plsid.FTriggerSync, Boolean.class, Boolean.FALSE, Flgpl.Meta);

        schema.declarePlSimple(Plsid.Ksubmit, Ksubmit.class, Ksubmit.DEFAULT, Flgpl.Meta);
        schema.declarePlsfo(Plsfoid.RdtName, String.class, "", Flgpl.Meta, Plsid.RdtNameReference);
          schema.declarePlSimple(Plsid.RdtNameReference, String.class, "", Flgpl.Meta);
          schema.declarePlSimple(Plsid.RdtNameRefArg, String.class, "", Flgpl.Meta);
        schema.declarePlSimple(Plsid.Description, String.class, "", Flgpl.Meta);

        schema.declarePlsfo(Plsfoid.Title, String.class, null, Flgpl.Meta, Plsid.TitleReference);

        schema.declarePlSimple(Plsid.FFuckedupNull, Boolean.class, Boolean.TRUE, Flgpl.Meta);
        schema.declarePlSimple(Plsid.FInlineReference, Boolean.class, Boolean.FALSE, Flgpl.Meta);

        schema.declarePlSimple(Plsid.TitleReference, String.class, "", Flgpl.Meta);
          schema.declarePlSimple(Plsid.TitleRefArg, String.class, "", Flgpl.Meta);

        schema.declarePlsfo(Plsfoid.FMenuSubmit, Boolean.class, Boolean.TRUE, Flgpl.Meta, Plsid.MenuSubmitReference);
          schema.declarePlSimple(Plsid.MenuSubmitReference, String.class, "", Flgpl.Meta);
          schema.declarePlSimple(Plsid.MenuSubmitRefArg, String.class, "", Flgpl.Meta);
        schema.declarePlsfo(Plsfoid.FFooterSubmit, Boolean.class, Boolean.TRUE, Flgpl.Meta, Plsid.FooterSubmitReference);
          schema.declarePlSimple(Plsid.FooterSubmitReference, String.class, "", Flgpl.Meta);
          schema.declarePlSimple(Plsid.FooterSubmitRefArg, String.class, "", Flgpl.Meta);
        schema.declarePlsfo(Plsfoid.FFloatingSubmit, Boolean.class, Boolean.TRUE, Flgpl.Meta, Plsid.FloatingSubmitReference);
          schema.declarePlSimple(Plsid.FloatingSubmitReference, String.class, "", Flgpl.Meta);
          schema.declarePlSimple(Plsid.FloatingSubmitRefArg, String.class, "", Flgpl.Meta);

        schema.declarePlSimple(Plsid.SendButtonLabel, String.class, null, Flgpl.Meta);

        schema.declarePlSimple(Plsid.NextFormName, String.class, null, Flgpl.Meta);

        schema.declarePlSimple(Plsid.SecAutoClose, Integer.class, 0, Flgpl.Meta);

        schema.declarePlSimple(Plsid.Guid, String.class, null, Flgpl.NONE);

        schema.declarePlSimple(Plsid.Autoform, Boolean.class, false, Flgpl.Meta);

        Date now = new Date();
        IDateHelper jacket = MobileDeviceAPI.getInstance().getDateHelper();

        // Defaults here are captured when the schema is declared; createRootNodeData then
        // overwrites them with fresh values for the new node.
        schema.declarePlsfo(Plsfoid.syspUser, String.class, Parman.getInstance().credGet().uid, Flgpl.Sysp);

        if (!fTyped) {
            schema.declarePlsfo(Plsfoid.syspTime, String.class, jacket.formatTime_chewbacca(now), Flgpl.Sysp);
            schema.declarePlsfo(Plsfoid.syspDate, String.class, jacket.formatDate_chewbacca(now), Flgpl.Sysp);
            schema.declarePlsfo(Plsfoid.syspDateTime, String.class, jacket.formatDateTime_chewbacca(now), Flgpl.Sysp);
            schema.declarePlsfo(Plsfoid.syspDateTimeDB, String.class, jacket.formatUSDate_chewbacca(now), Flgpl.Sysp);
            schema.declarePlsfo(
              Plsfoid.syspDtlNow
            , String.class
            , jacket.formatSQLite(Sertman.getInstance().dtoNow().dtlGet())
            , Flgpl.Sysp);
            // syspDtlNowReal has a null default in both branches, and only its type follows
            // fTyped.
            schema.declarePlsfo(
              Plsfoid.syspDtlNowReal
            , String.class
            , null
            , Flgpl.Sysp);
        } else {
          schema.declarePlsfo(
            Plsfoid.syspDtlNow
          , Date.class
          , Sertman.getInstance().dtoNow().dtlGet()
          , Flgpl.Sysp);
          schema.declarePlsfo(
            Plsfoid.syspDtlNowReal
          , Date.class
          , null
          , Flgpl.Sysp);
        }

        schema.declarePlsfo(Plsfoid.syspVer, String.class, MobileDeviceAPI.getInstance().getProduct().apverGet(), Flgpl.Sysp);
        schema.declarePlsfo(Plsfoid.syspLocaleCurrent, String.class, MobileDeviceAPI.getInstance().getDevice().getCurrentLocale(), Flgpl.Sysp);
        schema.declarePlsfo(
          Plsfoid.syspInstid
        , String.class
        , MobileDeviceAPI.getInstance().getProduct().instidGet()
        , Flgpl.Sysp);
        schema.declarePlsfo(
          Plsfoid.syspRFID
        , String.class
        , ""
        , Flgpl.Sysp);

        schema.declarePlsfo(Plsfoid.syspLocationSet, Boolean.class, Boolean.FALSE, Flgpl.Sysp);
        schema.declarePlsfo(Plsfoid.syspLocationLatitude, Double.class, null, Flgpl.Sysp);
        schema.declarePlsfo(Plsfoid.syspLocationLongitude, Double.class, null, Flgpl.Sysp);
        schema.declarePlsfo(Plsfoid.syspLocationDtlAcquired, Date.class, null, Flgpl.Sysp);
        schema.declarePlsfo(Plsfoid.syspLocationAccuracy, Double.class, null, Flgpl.Sysp);

        // Each system parameter slot takes the raw value at the same position, or null when fewer
        // values were given.
        for (int ifopar = 0; ifopar < Plsfoid.rgsyspParam.length; ifopar++)
            schema.declarePlsfo(Plsfoid.rgsyspParam[ifopar], String.class, foparI(ifopar), Flgpl.Sysp);

        schema.declarePlSimple(Plsid.RefConfirm, String.class, null, Flgpl.Meta);
        schema.declarePlSimple(Plsid.RefArgConfirm, String.class, null, Flgpl.Meta);
        schema.declarePlsfo(Plsfoid.Confirm, Kconfirm.class, Kconfirm.IF_CHANGED, Flgpl.Meta, Plsid.RefConfirm);


        // one value slot per declared form parameter
        for (Fpar fpar : mpfparByNm.values()) {
            schema.declarePlsfo(fpar.plsfoid, fpar.kdtyp.stgc, null, Flgpl.Sysp);
        }
    }

    @Nullable
    private String foparI(final int ifopar) {
        // Out-of-range or missing values give null, e.g. with two values and five slots, positions
        // 2 to 4 default to null.
        return (rgfopar != null && ifopar < rgfopar.length) ? rgfopar[ifopar] : null;
    }

    public String stSendButtonLabelCustomized() {
        return getSimpleValue(
          Plsid.SendButtonLabel,
          stSendButtonLabelStock()
        );
    }

    public String stSendButtonLabelStock() {
        // A form that never submits shows the Close text and every other mode shows Submit. This
        // stock text applies only when SendButtonLabel is unset.
        return (ksubmitGet().equals(Ksubmit.NEVER) ? Corst.FormFillScreen.Close.Mst() : Corst.FormFillScreen.Submit.Mst()).UstGet();
    }

    public boolean fFooterSendButtonVisible() {
        // Both must hold: the submit mode is not NOBUTTON, and the footer flag evaluates true.
        return !ksubmitGet().equals(Ksubmit.NOBUTTON) && fFooterSubmit();
    }

    public int ocsecAutoClose() {
        return getSimpleValue(Plsid.SecAutoClose, 0);
    }

    public boolean fTriggerSync() {
        return getSimpleValue(Plsid.FTriggerSync, Boolean.FALSE);
    }

    public String guidGet() {
        return (String)getSimpleValue(Plsid.Guid, null);
    }

    public void guidSet(final String guid) {
        setPlsstp(Plsid.Guid, guid);
    }

    @Override public Plsfoid oplsfoidSyspFromPlid(final Iplid plid) { return super.oplsfoidSyspFromPlid(plid); }
    public Plsfoid oplsfoidSyspFromStplid(final String stPlid) {
        return (Plsfoid) plidFromStplid(stPlid);
    }

    /**
     * Maps a parameter name to its value slot through the index stored at parse time; returns null
     * for an unknown name.
     */
    public Plsfoid oplsfoidFparByFparName(final String stFparName) {
        if (mpfparByNm.containsKey(stFparName)) {
            Fpar fpar = mpfparByNm.get(stFparName);
            return Plsfoid.rgplidFpar[fpar.i];
        }
        return null;
    }

    @Override public IDtust dtustGet() {
        return super.dtustGet();
    }

    @Override public Nuf nufGet() {
        // Uses the node's own formatter setting when present, otherwise the device's number
        // formatter.
        return (onufsGet() != null)
          ? super.nufGet()
          : MobileDeviceAPI.getInstance().getNumberFormatter();
    }

    @Override public boolean fTyped() {
        return fTyped;
    }

    public PanelData paneldataRootGet() {
        // The root panel is the first child at position 0, and the cast throws if that child is
        // not a PanelData.
        return (PanelData) nobFirstUnder(0);
    }

    public String stTitle() {
        // The Title formula falls back to Description, and to Name when Description is null or
        // empty.
        String stTitleDefault = getSimpleValue(Plsid.Description, "");
        String stTitleFallbackDefault = getSimpleValue(Plsid.Name, "");
        if (U.fNullOrEmpty(stTitleDefault))
            stTitleDefault = stTitleFallbackDefault;
        return Yafo.ustGet(this, plsfoGet(Plsfoid.Title).fopl(), stTitleDefault);
    }

    public boolean fAutoform() {
        return getSimpleValue(Plsid.Autoform, Boolean.FALSE);
    }

    public Kconfirm okconfirmGet() {
        Fopl foplconfirm = plsfoGet(Plsfoid.Confirm).fopl();
        // Returns null when the Confirm formula evaluated to the error marker, so callers must
        // handle a missing value instead of a default.
        return foplconfirm.qux == Stgcu.quxErr ? null : (Kconfirm)foplconfirm.qux;
    }

    public boolean fFuckedupNulls() {
        return getSimpleValue(Plsid.FFuckedupNull, Boolean.TRUE);
    }

    public boolean fInlineReference() {
        return getSimpleValue(Plsid.FInlineReference, Boolean.FALSE);
    }
}
