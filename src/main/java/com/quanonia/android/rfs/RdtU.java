/*
 * Builds a runtime value tree for a form from two XML texts and then fills it with submitted
 * values. RvformFromMeta parses the form definition and, through RvFromXe and RvMapFromXe, turns
 * each Control element into a typed map or list that records its parent, type, nid and npth, while
 * noting each generator panel's definition element in a caller-supplied map. RvformFromRdt calls
 * it first, then walks each result Control's slash-separated name down that tree, storing values
 * on leaf controls and creating generator panel instances on demand from the noted definitions.
 * Photo, location, GPS, cell and date values are converted by private helpers into maps made by
 * RvCreateRomap, which carry no parent, type or path.
 */
package com.quanonia.android.rfs;

import com.quanonia.android.rfs.Lang.Rv;
import com.quanonia.android.rfs.U.DeserU;
import com.quanonia.core.abstracts.IDateHelper;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.time.Dto;
import com.quanonia.core.tools.U;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Holds only static helpers and no fields; the only shared data is the Rv-to-element map passed
 * from RvformFromRdt through RvformFromMeta, RvFromXe and RvMapFromXe.
 */
public class RdtU {
    /**
     * Returns direct element children only, not deeper descendants, whose local name matches, in
     * document order. Text, comment and other non-element nodes are skipped, an element whose
     * getLocalName is null never matches, and an empty list is returned when nothing matches.
     */
    public static List<Element> rgxeChild(Element xeParent, String LocalElementNameName) {
        List<Element> xes=new ArrayList<Element>();
        NodeList xns=xeParent.getChildNodes();
        for(int i=0;i<xns.getLength();i++) {
            Node xnChild=xns.item(i);
            if(!(xnChild instanceof Element)) {
                continue;
            }
            Element xeChild=(Element) xnChild;
            if(LocalElementNameName.equals(xeChild.getLocalName())) {
                xes.add(xeChild);
            }
        }
        return xes;
    }

    /**
     * Builds the form from xtMeta, then applies each Control of the result document xtResult,
     * whose root npth_submit attribute names the path of the submitting control. Any exception in
     * the main loop, including the RuntimeExceptions thrown there, is rethrown wrapped as "Cannot
     * parse result."; parsing xtResult and reading npth_submit happen before the try and are not
     * wrapped.
     */
    public static Rv RvformFromRdt(Evlr eator, String xtMeta, String xtResult, int uid, String usname) {
        // Filled by RvformFromMeta with each generator panel list and its definition element; the
        // walk below uses membership in this map to tell a generator list from an ordinary
        // control.
        Map<Rv,Element> rv2xeMeta=new HashMap<Rv, Element>();
        Rv rvform=RvformFromMeta(eator, xtMeta, uid, usname, rv2xeMeta);
        Element xeResult=DeserU.deser(xtResult).getDocumentElement();
        String npthSubmit=xeResult.getAttribute("npth_submit");

        List<Element> xeControlList=rgxeChild(xeResult, "Control");

        try {
            // fill rvform
            Map<Rv,SortedMap<Integer, Rv>> rvpanel2index=new HashMap<Rv,SortedMap<Integer, Rv>>();
            // rvpanel2index collects, per generator list, the instances created so far keyed by
            // generator index; they are appended only after every Control has been read, so list
            // order follows the index, not the order of Controls in the result.
            for(Element xeControl:xeControlList){
                String npthFull=xeControl.getAttribute("name");
                String[] npthSegs=npthFull.split("/");
                // The first segment is the form root and is not checked against the tree; the walk
                // starts at rvform with the second segment. E.g. "F/addr/street" gives npthAcc
                // "F/", and the loop visits addr then street, building npthNext "F/addr" and then
                // "F/addr/street".
                String npthAcc=npthSegs[0]+"/";

                Rv rvAcc=rvform;
                for(int iseg=1;iseg<npthSegs.length;iseg++){
                    String segPart=npthSegs[iseg];
                    String npthNext=npthAcc+segPart;
                    Rv rvNext=null;

                    // A value not recorded in rv2xeMeta is an ordinary form, panel or leaf map, so
                    // the segment is looked up as a slot name among its entries and the first
                    // match wins.
                    if(!rv2xeMeta.containsKey(rvAcc)){
                        for(Slotv nv:Rtapi.Rtmap.NapiEnslotvFromRvmap(rvAcc)){
                            if(segPart.equals(nv.slot)){
                                rvNext=nv.rv;
                                break;
                            }
                        }
                        if (rvNext == null) {
                            // A segment with '<' names a generator instance; reaching this branch
                            // means its parent was not recorded as a generator list, hence the
                            // hint in the message.
                            if (segPart.contains("<")) {
                                throw new RuntimeException("Invalid npth: " + npthNext + ". Maybe missing count='0' attribute on manual generator panel...");
                            }
                            throw new RuntimeException("Invalid npth: " + npthNext);
                        }
                        // The check runs at every segment, so a panel path can match npth_submit
                        // too; the matched control is added to the root under controlSubmit.
                        if (npthNext.equals(npthSubmit)) {
                            MapAdd(rvform, "controlSubmit", rvNext);
                        }

                        // type comes from SetType when the tree was built from the definition;
                        // photo controls carry "photos" because RvFromXe builds them as lists.
                        String stType = StGetType(rvNext);
                        // a panel only descends further along the path
                        if(!"panel".equals(stType)) {
                            // Only panels, plain or generator, may have further segments; any
                            // other type must end the path, so "F/street/x" fails when street is a
                            // text control.
                            if (iseg != npthSegs.length - 1) {
                                throw new RuntimeException("Value must be the last nptx in npth: " + npthNext);
                            }

                            // Each photo Value becomes its own map of type "photo" with the same
                            // npth and nid as the list, appended to the photos list in result
                            // order.
                            if ("photos".equals(stType)){
                                for (Element xeValue : rgxeChild(xeControl, "Value")) {
                                    if (!"photo".equals(xeValue.getAttribute("type"))) {
                                        throw new RuntimeException("Invalid result, '" + xeValue.getAttribute("type") + "' element under photo control, npth: " + npthNext + ".");
                                    }
                                    Rv photo=RvCreateMap(eator,
                                            rvNext,
                                            "photo",
                                            npthNext,
                                            segPart);
                                    MapAdd(photo, "value", RvFromXePhoto(eator, xeValue));
                                    Rtapi.Rtlist.NapiAdd(rvNext, photo);
                                }
                            }else if(U.fContains(stType, new String[]{"combobox", "radiobutton"})){
                                // Choice controls store the cpsa_key attribute as key and the
                                // value attribute as value, both as strings; getAttribute gives
                                // the empty string for an absent attribute.
                                MapAdd(rvNext, "key", Rtapi.Rtstring.NapiNew(Rtapi.Rtstring.class, eator, xeControl.getAttribute("cpsa_key")));
                                String filterText=xeControl.getAttribute("filter_text");
                                // filter is added only when the attribute exists, so a present but
                                // empty filter_text still yields an empty filter entry.
                                if(xeControl.hasAttribute("filter_text")){
                                    MapAdd(rvNext, "filter", Rtapi.Rtstring.NapiNew(Rtapi.Rtstring.class, eator, filterText));
                                }
                                MapAdd(rvNext, "value", Rtapi.Rtstring.NapiNew(Rtapi.Rtstring.class, eator, xeControl.getAttribute("value")));
                            } else if ("location".equals(stType)) {
                                // A location control accepts at most one Value child; with none,
                                // its value is a map with latitude, longitude and altitude all
                                // undefined.
                                if (rgxeChild(xeControl, "Value").size() > 1) {
                                    throw new RuntimeException("Invalid result, location control should have 0 or 1 child, npth: " + npthNext);
                                } else if (rgxeChild(xeControl, "Value").size() == 0) {
                                    Rv rvLocation = RvCreateRomap(eator);
                                    MapAdd(rvLocation, "latitude", eator.Rvrt(Rtapi.Rtundefined.class));
                                    MapAdd(rvLocation, "longitude", eator.Rvrt(Rtapi.Rtundefined.class));
                                    MapAdd(rvLocation, "altitude", eator.Rvrt(Rtapi.Rtundefined.class));
                                    MapAdd(rvNext, "value", rvLocation);
                                    // This break leaves the segment loop; a leaf is always the
                                    // last segment, so it only skips the npthAcc and rvAcc update
                                    // at the end of the loop.
                                    break;
                                } else {
                                    // The single Value must have type geoinfo and is converted by
                                    // RvFromXeGeoinfo.
                                    Element xeValue = rgxeChild(xeControl, "Value").get(0);
                                    if (!"geoinfo".equals(xeValue.getAttribute("type"))) {
                                        throw new RuntimeException("Invalid result, '" + xeValue.getAttribute("type") + "' element under location control, npth: " + npthNext);
                                    }
                                    MapAdd(rvNext, "value", RvFromXeGeoinfo(eator, xeValue));
                                }
                            }else{
                                // Every other leaf type stores the value attribute as a string.
                                MapAdd(rvNext, "value", Rtapi.Rtstring.NapiNew(Rtapi.Rtstring.class, eator, xeControl.getAttribute("value")));
                            }
                        }
                    }else{
                        // rvAcc is a generator list here: the segment selects one instance,
                        // created on first use and reused when later Controls name the same index.
                        SortedMap<Integer, Rv> childList=rvpanel2index.get(rvAcc);
                        if(childList==null){
                            childList=new TreeMap<Integer, Rv>();
                            rvpanel2index.put(rvAcc, childList);
                        }
                        // The index is the text between '<' and '>': "row<2>" splits into "row"
                        // and "2", giving igen 2. A segment without '<', or with a non-numeric
                        // index, throws and is reported as "Cannot parse result.".
                        String[] segSubs=segPart.split("<|>");
                        int igen=Integer.parseInt(segSubs[1]);
                        rvNext=childList.get(igen);
                        if(rvNext==null){
                            Element xeMetaPanel=rv2xeMeta.get(rvAcc);
                            String stMetaType=xeMetaPanel.getAttribute("type");
                            if(!"panel".equals(stMetaType)) {
                                throw new Exception("Invalid result. '" + npthAcc+ "' should be panel, but has type '" + stMetaType + "'");
                            }
                            // The instance is a panel map built from the generator's definition
                            // element, with the list as parent, npthNext as npth and the whole
                            // segment as nid; its child controls, including nested generator
                            // lists, are built and recorded in rv2xeMeta at this point.
                            rvNext=RvMapFromXe(eator, rvAcc, xeMetaPanel, rv2xeMeta, "panel", npthNext, segPart);
                            childList.put(igen, rvNext);
                        }
                    }
                    // The next segment continues from the value just reached, with the path
                    // extended by '/'.
                    npthAcc=npthNext+"/";
                    rvAcc=rvNext;
                }
            }

            // sort panel by index
            for(Map.Entry<Rv,SortedMap<Integer, Rv>> entry:rvpanel2index.entrySet()){
                Rv rvPanel=entry.getKey();
                // TreeMap values come in ascending index order, so instances seen as 2, 0, 1 are
                // appended as 0, 1, 2; missing indices leave no gap, so indices 0 and 5 give a
                // two-element list.
                for(Rv rvChild:entry.getValue().values()) {
                    Rtapi.Rtlist.NapiAdd(rvPanel, rvChild);
                }
            }
            return rvform;
        } catch (Exception ex) {
            throw new RuntimeException("Cannot parse result.", ex);
        }
    }

    /**
     * Parses the definition and builds the root with a null parent and the root's name attribute
     * as both npth and nid. It then adds dtuSubmit, dtlSubmit and controlSubmit as null, plus a
     * user map holding uid as an int and usname as a string; rv2xeForeach receives each generator
     * panel found in the tree.
     */
    public static Rv RvformFromMeta(Evlr eator, String xtXmlForm, int uid, String usname, Map<Rv,Element> rv2xeForeach) {
        Document xdocForm=DeserU.deser(xtXmlForm);
        Element xeForm=xdocForm.getDocumentElement();
        // create rvform
        Rv rvform=RvFromXe(eator,
                eator.Rvrt(Rtapi.Rtnull.class),
                xeForm,
                rv2xeForeach,
                xeForm.getAttribute("name"),
                xeForm.getAttribute("name"));

        // add dtuSubmit, dtlSubmit and controlSubmit attiributes
        MapAdd(rvform, "dtuSubmit", eator.Rvrt(Rtapi.Rtnull.class));
        MapAdd(rvform, "dtlSubmit", eator.Rvrt(Rtapi.Rtnull.class));
        // The user map comes from RvCreateRomap, so it has no parent, type, nid or npth.
        Rv rvuser=RvCreateRomap(eator);
        MapAdd(rvuser,
                "id",
                Rtapi.Rtint.NapiNew(Rtapi.Rtint.class, eator,
                        uid));
        MapAdd(rvuser,
                "name",
                Rtapi.Rtstring.NapiNew(Rtapi.Rtstring.class, eator,
                        usname));
        MapAdd(rvform, "user", rvuser);
        MapAdd(rvform, "controlSubmit", eator.Rvrt(Rtapi.Rtnull.class));
        return rvform;
    }

    /**
     * Picks the value kind from the type attribute, treating an absent or empty type as "form".
     * Forms and plain panels become maps with child controls; a panel with a count or generator
     * attribute becomes an empty list recorded with its definition element; photo becomes an empty
     * list of type "photos"; any other type becomes a leaf map with that type and no children.
     */
    private static Rv RvFromXe(Evlr eator, Rv rvParent, Element xe, Map<Rv,Element> rv2xeForeach, String npth, String nid) {
        String stControl=xe.getAttribute("type");
        stControl=(stControl.length()==0)?"form":stControl;
        if("form".equals(stControl)){
            return RvMapFromXe(eator, rvParent, xe, rv2xeForeach, stControl, npth, nid);
        }else if("panel".equals(stControl)){
            if (xe.hasAttribute("count") || xe.hasAttribute("generator")){ // generator panel
                Rv rvRepeatable=RvCreateList(eator, rvParent, stControl, npth, nid);
                rv2xeForeach.put(rvRepeatable, xe);
                return rvRepeatable;
            }else {
                return RvMapFromXe(eator, rvParent, xe, rv2xeForeach, stControl, npth, nid);
            }
        }else if("photo".equals(stControl)) {
            return RvCreateList(eator, rvParent,"photos",npth,nid);
        }
        return RvCreateMap(eator, rvParent,stControl, npth, nid);
    }

    /**
     * Creates the typed map, then builds each child Control that FInResult accepts, extending npth
     * with "/name" and using the child's name as nid. All children are added in one NapiAddRange
     * call, in document order.
     */
    public static Rv RvMapFromXe(Evlr eator, Rv rvParent, Element xe, Map<Rv,Element> rv2xeForeach, String stControl, String npth, String nid) {
        Rv rvControl=RvCreateMap(eator, rvParent, stControl, npth, nid);
        // child controls
        List<Slotv> nvsChild=new ArrayList<Slotv>();
        for(Element xeChild:rgxeChild(xe, "Control")){
            if(!FInResult(xeChild)){
                continue;
            }
            nvsChild.add(new Slotv(
                    xeChild.getAttribute("name"),
                    RvFromXe(eator,
                            rvControl,
                            xeChild,
                            rv2xeForeach,
                            npth+"/"+xeChild.getAttribute("name"),
                            xeChild.getAttribute("name"))));
        }

        Rtapi.Rtmap.NapiAddRange(rvControl, nvsChild,
                false,
                true);
        return rvControl;
    }

    /**
     * Button and separator controls are never included; others are included when submit is absent
     * or empty, or when Boolean.parseBoolean accepts it. Only a case-insensitive "true" is
     * accepted, so submit="yes" excludes the control.
     */
    private static boolean FInResult(Element xeControl) {
        String stType=xeControl.getAttribute("type");
        if("button".equals(stType) | "separator".equals(stType)){
            return false;
        }
        String stSubmit=xeControl.getAttribute("submit");
        return (stSubmit.length()==0) || (Boolean.parseBoolean(stSubmit));
    }

    /**
     * Converts each Value child by meta_type: summary and comment become strings, shootdate
     * becomes dtuShoot and dtlShoot, an empty or "photo" meta_type becomes location via
     * RvFromXeGeoinfo, and payload becomes mediaid, a guid from TryParseGuid. Any other meta_type
     * throws.
     */
    private static Rv RvFromXePhoto(Evlr eator, Element xePhoto) {
        Rv rvphoto=RvCreateRomap(eator);
        for(Element xeValue:rgxeChild(xePhoto, "Value")){
            String stType=xeValue.getAttribute("type");
            String stMetaType=xeValue.getAttribute("meta_type");
            if("summary".equals(stMetaType) || "comment".equals(stMetaType)) {
                MapAdd(rvphoto, stMetaType,
                        Rtapi.Rtstring.NapiNew(Rtapi.Rtstring.class, eator,
                                getNodeValue(xeValue)));
            } else if ("shootdate".equals(stMetaType)) {
                MapAddDtlAndDtu(eator, rvphoto,
                        "Shoot",
                        getNodeValue(xeValue));
            } else if ("".equals(stMetaType) || "photo".equals(stMetaType)) {
                MapAdd(rvphoto, "location",
                        RvFromXeGeoinfo(eator, xeValue));
            } else if("payload".equals(stMetaType)) {
                MapAdd(rvphoto, "mediaid",
                        Rtapi.Rtguid.NapiNew(Rtapi.Rtguid.class, eator,
                                Rtapi.Rtguid.Guid.TryParseGuid(getNodeValue(xeValue))));
            }else{
                throw new RuntimeException("Invalid value meta_type: "+stMetaType);
            }
        }
        return rvphoto;
    }

    /**
     * Finds the first Value child of type gpsinfo and the first of type cellinfo, storing them as
     * raw_gps and raw_cell, or null when absent. latitude and longitude are taken from the GPS
     * map, so they are undefined without GPS data; altitude is undefined in both cases.
     */
    private static Rv RvFromXeGeoinfo(Evlr eator, Element xeGeoInfo) {
        Rv rvLocation=RvCreateRomap(eator);
        Rv rvGpsApt = null;
        Element xeGpsInfo = XeFromStType(xeGeoInfo,"gpsinfo");
        if (xeGpsInfo != null) {
            rvGpsApt=RvFromXeGpsinfo(eator, xeGpsInfo);
        }
        MapAdd(rvLocation, "raw_gps",
                (rvGpsApt != null) ? rvGpsApt : eator.Rvrt(Rtapi.Rtnull.class));
        Rv rvCellApt = null;
        Element xeCellInfo = XeFromStType(xeGeoInfo,"cellinfo");
        if (xeCellInfo != null) {
            rvCellApt=RvFromXeCellinfo(eator, xeCellInfo);
        }
        MapAdd(rvLocation, "raw_cell",
                (rvCellApt != null) ? rvCellApt : eator.Rvrt(Rtapi.Rtnull.class));
        if(rvGpsApt!=null) {
            MapAdd(rvLocation, "latitude",
                    Rtapi.Rtmap.NapiGetAt(rvGpsApt, "latitude"));
            MapAdd(rvLocation, "longitude",
                    Rtapi.Rtmap.NapiGetAt(rvGpsApt, "longitude"));
            MapAdd(rvLocation, "altitude",
                    eator.Rvrt(Rtapi.Rtundefined.class));
        }else{
            MapAdd(rvLocation, "latitude",
                    eator.Rvrt(Rtapi.Rtundefined.class));
            MapAdd(rvLocation, "longitude",
                    eator.Rvrt(Rtapi.Rtundefined.class));
            MapAdd(rvLocation, "altitude",
                    eator.Rvrt(Rtapi.Rtundefined.class));
        }

        return rvLocation;
    }

    /**
     * mcc, mnc, lac and cid are read with Integer.parseInt, so empty or non-numeric text throws
     * NumberFormatException; timestamp becomes dtuTimestamp and dtlTimestamp.
     */
    private static Rv RvFromXeCellinfo(Evlr eator, Element xeCellInfo) {
        Rv rvCell=RvCreateRomap(eator);
        for(Element xeValue:rgxeChild(xeCellInfo, "Value")){
            String stMetaType=xeValue.getAttribute("meta_type");
            String stValue=getNodeValue(xeValue);
            if("mcc".equals(stMetaType) || "mnc".equals(stMetaType) ||
                    "lac".equals(stMetaType) || "cid".equals(stMetaType)) {
                MapAdd(rvCell, stMetaType,
                        Rtapi.Rtint.NapiNew(Rtapi.Rtint.class, eator,
                                Integer.parseInt(stValue)));
            } else if ("timestamp".equals(stMetaType)) {
                MapAddDtlAndDtu(eator, rvCell,
                        "Timestamp",
                        stValue);
            } else {
                throw new RuntimeException("Invalid value meta_type: "+stMetaType);
            }
        }
        return rvCell;
    }
    /**
     * Stores a date text under "dtu"+prefix and "dtl"+prefix, so prefix Shoot gives dtuShoot and
     * dtlShoot. Text ending in "Z" is parsed with dtuFromSt and leaves dtl null; any other text is
     * parsed once with dtoFromSt, and both payloads come from that result. The IDateHelper is
     * fetched from MobileDeviceAPI on every call.
     */
    private static void MapAddDtlAndDtu(Evlr eator, Rv rvMap, String prefix, String stDateTime) {
        Rv rvDtu=null;
        Rv rvDtl=null;
        IDateHelper date = MobileDeviceAPI.getInstance().getDateHelper();

        if(stDateTime.endsWith("Z")){
            Rtapi.Rtdtu.PayloadDtu payload=new Rtapi.Rtdtu.PayloadDtu(date.dtuFromSt(stDateTime));
            rvDtu=Rtapi.Rtdtu.NapiNew(Rtapi.Rtdtu.class, eator, payload);
            rvDtl=eator.Rvrt(Rtapi.Rtnull.class);
        }else {
            Dto dtoLayered = date.dtoFromSt(stDateTime);
            Rtapi.Rtdtu.PayloadDtu pdtu = new Rtapi.Rtdtu.PayloadDtu(dtoLayered.dtuGet());
            rvDtu = Rtapi.Rtdtu.NapiNew(Rtapi.Rtdtu.class, eator, pdtu);

            Rtapi.Rtdtl.PayloadDtl pdtl = new Rtapi.Rtdtl.PayloadDtl(dtoLayered.dtlGet());
            rvDtl = Rtapi.Rtdtl.NapiNew(Rtapi.Rtdtl.class, eator, pdtl);
        }
        MapAdd(rvMap, "dtu"+prefix, rvDtu);
        MapAdd(rvMap, "dtl"+prefix, rvDtl);
    }

    /**
     * Converts each Value by meta_type: valid becomes a boolean, false for any text but a
     * case-insensitive "true"; timestamp goes through MapAddDtlAndDtu; latitude, longitude and
     * accuracy use Double.parseDouble, which throws on empty or non-numeric text; provider stays a
     * string. Other meta_types throw.
     */
    private static Rv RvFromXeGpsinfo(Evlr eator, Element xeGpsInfo) {
        // referenced to GpsInfo
        Rv rvGpsInfo=RvCreateRomap(eator);
        // walk through value child element
        for(Element xeValue:rgxeChild(xeGpsInfo, "Value")) {
            // get element info
            String stMetaType=xeValue.getAttribute("meta_type");
            String stValue=getNodeValue(xeValue);
            // construct map
            if("valid".equals(stMetaType)) {
                MapAdd(rvGpsInfo, stMetaType,
                        Rtapi.Rtbool.NapiNew(Rtapi.Rtbool.class, eator, Boolean.parseBoolean(stValue)));
            } else if ("timestamp".equals(stMetaType)) {
                MapAddDtlAndDtu(eator, rvGpsInfo, "Timestamp", stValue);
            } else if("latitude".equals(stMetaType) || "longitude".equals(stMetaType) || "accuracy".equals(stMetaType)) {
                MapAdd(rvGpsInfo, stMetaType,
                        Rtapi.Rtfloat.NapiNew(Rtapi.Rtfloat.class, eator, Double.parseDouble(stValue)));
            } else if("provider".equals(stMetaType)) {
                MapAdd(rvGpsInfo, stMetaType,
                        Rtapi.Rtstring.NapiNew(Rtapi.Rtstring.class, eator, stValue));
            } else {
                throw new RuntimeException("Invalid value meta_type: "+stMetaType);
            }
        }
        return rvGpsInfo;
    }

    /**
     * Only the first child node is read, and it must be a Text node; an element with no children
     * yields the empty string, which the numeric parsers above then reject.
     */
    private static String getNodeValue(Element element) {
        Node node = element.getFirstChild();
        if(node == null) return "";
        return ((Text)node).getData();
    }

    /**
     * Returns the first direct Value child whose type attribute matches, or null; later matches
     * are ignored.
     */
    private static Element XeFromStType(Element xeParent, String stElementType) {
        for(Element xeChild:rgxeChild(xeParent, "Value")) {
            if (stElementType.equals(xeChild.getAttribute("type"))){
                return xeChild;
            }
        }
        return null;
    }

    private static void SetParent(Rv rv, Rv rvParent) {
        // parent is set as a member of Scpv through MemSetOrDecl, not as a map entry like nid and
        // npth.
        rv.Scpv.MemSetOrDecl("parent", rvParent,
                false,
                true);
    }

    private static void SetType(Evlr eator, Rv rv, String stType) {
        rv.Scpv.MemSetOrDecl("type", Rtapi.Rtstring.NapiNew(Rtapi.Rtstring.class, eator, stType),
                false,
                true);
    }

    public static String StGetType(Rv rv) {
        // Reads the type member written by SetType and casts its payload to String; values from
        // RvCreateRomap alone never get this member.
        return (String) rv.Scpv.MemGet("type").Payload;
    }

    private static Rv RvCreateRomap(Evlr eator) {
        // Makes an empty map with no parent, type, nid or npth; used for the user, photo value,
        // location, GPS and cell maps, and as the base of RvCreateMap.
        return Rtapi.Rtmap.NapiNew(eator, Collections.<Slotv>emptyList()
                , false
                , false
        );
    }

    private static void MapAdd(Rv rvMap, String slot, Rv rvValue) {
        // Single-slot additions in this class all go through here with the same two flag values.
        Rtapi.Rtmap.NapiAdd(rvMap,
                new Slotv(slot, rvValue),
                false,
                true);
    }

    private static Rv RvCreateList(Evlr eator, Rv rvParent, String stType, String npth, String nid) {
        // Lists start empty; generator instances and photo maps are appended later by
        // RvformFromRdt.
        Rv rvList=Rtapi.Rtlist.NapiNew(Rtapi.Rtlist.class, eator,
                new ArrayList<Rv>());
        SetParent(rvList, rvParent);
        SetType(eator, rvList, stType);
        AddNid(eator, rvList, nid);
        AddNpth(eator, rvList, npth);
        return rvList;
    }

    private static Rv RvCreateMap(Evlr eator, Rv rvParent, String stType, String npth, String nid) {
        // parent and type go on Scpv first, then nid and npth are added as entries, before any
        // child or value slots are added by callers.
        Rv rvMap=RvCreateRomap(eator);
        SetParent(rvMap, rvParent);
        SetType(eator, rvMap, stType);
        AddNid(eator, rvMap, nid);
        AddNpth(eator, rvMap, npth);
        return rvMap;
    }

    private static void AddNpth(Evlr eator, Rv rv, String npth) {
        // npth is the slash-joined path from the form root, the same form that result Control
        // names and npth_submit are compared against.
        MapAdd(rv, "npth",
                Rtapi.Rtstring.NapiNew(Rtapi.Rtstring.class, eator,
                        npth));
    }

    private static void AddNid(Evlr eator, Rv rv, String nid) {
        // nid is the control's own name, or the full "name<n>" segment for a generator instance.
        MapAdd(rv, "nid",
                Rtapi.Rtstring.NapiNew(Rtapi.Rtstring.class, eator,
                        nid));
    }
}
