/*
 * Turns a form noc into a working control and adapter pair. kcntNocGet reads the noc's node type
 * id, and for some ids the node's own settings, to choose a control kind. cntCreate and
 * adapterCreate branch on that same kind, so the cast each adapter makes matches the class of
 * control just built. createCntInListView first tries a cached adapter for the noc, while
 * createCntTableCell always builds anew and wraps the control in a Cell. Both build in the same
 * order: control, then adapter, then table or row setup, then attaching the adapter to the noc,
 * all between the factory timer's entry and exit.
 */
package com.quanonia.android.controls;

import com.quanonia.android.controls.photo.PhotoAdapter;
import com.quanonia.android.controls.photo.PhotoControl;
import com.quanonia.android.controls.photo.PhotoviewAdapter;
import com.quanonia.android.controls.photo.PhotoviewControl;
import com.quanonia.android.controls.signature.SignatureAdapter;
import com.quanonia.android.controls.signature.SignatureControl;
import com.quanonia.android.formfill.XipForm;
import com.quanonia.core.abstracts.IAdapter;
import com.quanonia.core.model.Noc;
import com.quanonia.core.model.data.ButtonData;
import com.quanonia.core.model.data.ChoiceDataBase;
import com.quanonia.core.model.data.LabelData;
import com.quanonia.core.model.data.LocationData;
import com.quanonia.core.model.data.Nodvald;
import com.quanonia.core.model.data.PanelData;
import com.quanonia.core.model.data.RemoveButtonData;
import com.quanonia.core.model.types.KLayout;
import com.quanonia.core.model.types.KNav;
import com.quanonia.core.model.types.Kchoice;
import com.quanonia.core.tools.Tmrn;

public class ControlFactory {
    /**
     * Switch key used by kcntNocGet for a noc that has no node; no other case label in that switch
     * uses -1.
     */
    private static final int NOC_WO_NODE = -1;

    /** gets a cnt from a cached adapter if present. The reattachment is done automatically */
    private static Cnt cntCachedGet(Noc noc){
        // Returns the control of the noc's current adapter when one is attached. Otherwise it
        // reattaches a cached adapter if the noc has one and returns that adapter's control. When
        // neither exists it returns null, which tells the caller to build a new pair.
        if (noc.adapterGet() == null) {
            if (noc.fHasAdapterCached()) {
                noc.reattachCachedAdapter();
                return  noc.adapterGet().getControl();
            } else {
                return null;
            }
        } else {
            return noc.adapterGet().getControl(); // since this adapter is already proper for the noc
        }
    }

    /** creates a complete control (and adapter) for a listView */
    public static Cnt createCntInListView(XipForm form, Noc noc) {
        // A cache hit returns early, so the timer is exited on that path as well as at the end.
        Tmrn.tmrControlFactory.entry();
        Cnt cnt = cntCachedGet(noc);
        if (cnt!=null) {
            Tmrn.tmrControlFactory.exit();
            return cnt;// already cached, reattached, ok.
        }

        // The adapter is made after the control because adapterCreate casts the control to the
        // class it expects. The adapter is attached to the noc only after table or row setup has
        // run.
        cnt = cntCreate(form, noc);
        IAdapter adapter = adapterCreate(form, cnt, noc);
        initTableOrRow(cnt);
        noc.attachAdapter(adapter);

        Tmrn.tmrControlFactory.exit();
        return cnt;
    }
    
    public static Cnt createCnttr(XipForm form, Noc noc) {
    	// Takes the same path as createCntInListView, including its reuse of a cached adapter.
    	return createCntInListView(form, noc);
    }

    /** creates a complete control (and adapter) and put it into a cell */
    public static Cell createCntTableCell(XipForm form, Noc noc) {
        Tmrn.tmrControlFactory.entry();
        // Unlike the list path, no cache lookup is made, so each call builds a new control and
        // adapter for the noc.
        Cell cell = new Cell(form.contextGet());
        Cnt cnt = cntCreate(form, noc);
        // The control is marked as a table cell before it is placed in the cell and before its
        // adapter exists.
        cnt.setfTableCell();
        cell.addView(cnt);
        IAdapter adapter = adapterCreate(form, cnt, noc);
        initTableOrRow(cnt);
        noc.attachAdapter(adapter);
        // The label is hidden only after the adapter is attached, as the last step before
        // returning the cell.
        cnt.setLabelHidden(true);
        Tmrn.tmrControlFactory.exit();
        return cell;
    }

    private static void initTableOrRow(Cnt cnt){
        // Only Cnttr and Cnttbl get setup here; a control of any other class is left as built.
        if(cnt instanceof Cnttr)
            ((Cnttr) cnt).initRow();
        else if(cnt instanceof Cnttbl)
            ((Cnttbl) cnt).initTable();
    }

    /** creates a plain cnt for the kind of the noc, used by the methods above */
    private static Cnt cntCreate(XipForm form, Noc noc) {
        // Picks the control class for the noc's kind; a kind with no branch, unknown included,
        // gets an UnknownControl.
        final Cnt.Kcnt kcnt = kcntNocGet(noc);

        Cnt cnt;
        if (kcnt == Cnt.Kcnt.formValidator) {
            cnt = new Cntfval(form);
        } else if (kcnt == Cnt.Kcnt.label) {
            cnt = new LabelControl(form);
        } else if (kcnt == Cnt.Kcnt.link) {
            cnt = new LinkControl(form);
        } else if (kcnt == Cnt.Kcnt.reportview) {
            cnt = new ReportviewControl(form);
        } else if (kcnt == Cnt.Kcnt.filedownload) {
            cnt = new FildwlControl(form);
        } else if (kcnt == Cnt.Kcnt.callBtn) {
            cnt = new Cntcallbtn(form);
        } else if (kcnt == Cnt.Kcnt.actBtn) {
            cnt = new Cntactbtn(form);
        } else if (kcnt == Cnt.Kcnt.textbox) {
            cnt = new TextboxControl(form);
        } else if (kcnt == Cnt.Kcnt.validator) {
            cnt = new Cntvald(form);
        } else if (kcnt == Cnt.Kcnt.combobox) {
            cnt = new ComboboxControl(form);
        } else if (kcnt == Cnt.Kcnt.autocomplete) {
            cnt = new AutocompleteControl(form);
        } else if (kcnt == Cnt.Kcnt.choiceSelect) {
            cnt = new Cntchsel(form);
        } else if (kcnt == Cnt.Kcnt.choiceSwitch) {
            cnt = new Cntchsw(form);
        } else if (kcnt == Cnt.Kcnt.choiceBtn) {
            cnt = new Cntbtnchoice(form);
        } else if (kcnt == Cnt.Kcnt.radiobutton) {
            cnt = new RadiobuttonControl(form);
        } else if (kcnt == Cnt.Kcnt.checkbox) {
            cnt = new CheckboxControl(form);
        } else if (kcnt == Cnt.Kcnt.separator) {
            cnt = new SeparatorControl(form);
        } else if (kcnt == Cnt.Kcnt.closeButton) {
            // closeButton passes false as the last constructor flag, while button, addButton and
            // removeButton pass true.
            cnt = new ButtonControl(form, kcnt, false);
        } else if (kcnt == Cnt.Kcnt.button) {
            cnt = new ButtonControl(form, kcnt, true);
        } else if (kcnt == Cnt.Kcnt.addButton) {
            cnt = new ButtonControl(form, kcnt, true);
        } else if (kcnt == Cnt.Kcnt.removeButton) {
            cnt = new ButtonControl(form, kcnt, true);
        } else if (kcnt == Cnt.Kcnt.popup) {
            cnt = new PopupPanelControl(form);
        } else if (kcnt == Cnt.Kcnt.photo) {
            cnt = new PhotoControl(form);
        } else if (kcnt == Cnt.Kcnt.signature) {
            cnt = new SignatureControl(form);
        } else if (kcnt == Cnt.Kcnt.photoview) {
            cnt = new PhotoviewControl(form);
        } else if (kcnt == Cnt.Kcnt.table) {
            cnt = new Cnttbl(form);
        } else if (kcnt == Cnt.Kcnt.tableRow) {
            cnt = new Cnttr(form);
        } else if (kcnt == Cnt.Kcnt.empty) {
            cnt = new EmptyControl(form);
        } else {
            cnt = new UnknownControl(form);
        }
        return cnt;
    }

    /** creates a plain adapter for the kind of the noc, used by the methods above */
    private static IAdapter adapterCreate(XipForm form, Cnt cnt, Noc noc) {
        // The kind is computed again from the same noc, so it matches the one cntCreate used and
        // each cast below fits the control built there.
        final Cnt.Kcnt kcnt = kcntNocGet(noc);

        AdapterBase adapter;
        if (kcnt == Cnt.Kcnt.formValidator) {
            adapter = new Adpfval(cnt, noc);
        } else if (kcnt == Cnt.Kcnt.label) {
            // LocationData is tested before LabelData, so a node matching both gets a
            // LocationAdapter. A label node of neither type throws with the node's class name.
            if (noc.nodeGet() instanceof LocationData) {
                adapter = new LocationAdapter((LabelControl) cnt, noc);
            } else if (noc.nodeGet() instanceof LabelData) {
                adapter = new LabelAdapter((LabelControl) cnt, noc);
            } else{
                throw new RuntimeException("Unexpected node for label cnt: " + noc.nodeGet().getClass().getSimpleName());
            }
        } else if (kcnt == Cnt.Kcnt.link) {
            adapter = new LinkAdapter((LinkControl) cnt, noc);
        } else if (kcnt == Cnt.Kcnt.reportview) {
            adapter = new ReportviewAdapter((ReportviewControl) cnt, noc);
        } else if (kcnt == Cnt.Kcnt.filedownload) {
            adapter = new FildwlAdapter((FildwlControl) cnt, noc);
        } else if (kcnt == Cnt.Kcnt.callBtn) {
            adapter = new Adpcallbtn((Cntcallbtn) cnt, noc);
        } else if (kcnt == Cnt.Kcnt.actBtn) {
            adapter = new Adpactbtn((Cntactbtn) cnt, noc);
        } else if (kcnt == Cnt.Kcnt.textbox) {
            adapter = new TextboxAdapter((TextboxControl) cnt, noc);
        } else if (kcnt == Cnt.Kcnt.validator) {
            adapter = new Adpvald((Cntvald) cnt, noc);
        } else if (kcnt == Cnt.Kcnt.combobox) {
            // The five choice kinds all share ComboboxAdapter, which needs each of their controls
            // to be a Cntchb.
            adapter = new ComboboxAdapter((Cntchb) cnt, noc);
        } else if (kcnt == Cnt.Kcnt.autocomplete) {
            adapter = new ComboboxAdapter((Cntchb) cnt, noc);
        } else if (kcnt == Cnt.Kcnt.choiceSelect) {
            adapter = new ComboboxAdapter((Cntchb) cnt, noc);
        } else if (kcnt == Cnt.Kcnt.choiceSwitch) {
            adapter = new ComboboxAdapter((Cntchb) cnt, noc);
        } else if (kcnt == Cnt.Kcnt.choiceBtn) {
            adapter = new ComboboxAdapter((Cntchb) cnt, noc);
        } else if (kcnt == Cnt.Kcnt.radiobutton) {
            adapter = new RadiobuttonAdapter((RadiobuttonControl) cnt, noc);
        } else if (kcnt == Cnt.Kcnt.checkbox) {
            adapter = new CheckboxAdapter((CheckboxControl) cnt, noc);
        } else if (kcnt == Cnt.Kcnt.separator) {
            adapter = new SeparatorAdapter((SeparatorControl) cnt, noc);
        } else if (kcnt == Cnt.Kcnt.closeButton) {
            adapter = new CloseButtonAdapter((ButtonControl) cnt, noc);
        } else if (kcnt == Cnt.Kcnt.button) {
            // RemoveButtonData is tested before ButtonData, so a node of both types gets the
            // remove adapter; any other node type throws.
            if (noc.nodeGet() instanceof RemoveButtonData) {
                adapter = new RemoveButtonAdapter((ButtonControl) cnt, noc);
            } else if (noc.nodeGet() instanceof ButtonData) {
                adapter = new ButtonAdapter((ButtonControl) cnt, noc);
            } else{
                throw new RuntimeException("Unexpected node for button cnt: " + noc.nodeGet().getClass().getSimpleName());
            }
        } else if (kcnt == Cnt.Kcnt.addButton) {
            adapter = new ButtonAdapter((ButtonControl) cnt, noc);
        } else if (kcnt == Cnt.Kcnt.removeButton) {
            adapter = new RemoveButtonAdapter((ButtonControl) cnt, noc);
        } else if (kcnt == Cnt.Kcnt.table) {
            adapter = new TablePanelAdapter((Cnttbl) cnt, noc);
        } else if (kcnt == Cnt.Kcnt.popup) {
            adapter = new PopupPanelAdapter((PopupPanelControl) cnt, noc);
        } else if (kcnt == Cnt.Kcnt.tableRow) {
            adapter = new TableRowAdapter((Cnttr) cnt, noc);
        } else if (kcnt == Cnt.Kcnt.photo) {
            adapter = new PhotoAdapter((PhotoControl) cnt, noc);
        } else if (kcnt == Cnt.Kcnt.signature) {
            // The signature adapter is the only one that also receives the form's name.
            adapter = new SignatureAdapter((SignatureControl) cnt, noc, form.stFormNameGet());
        } else if (kcnt == Cnt.Kcnt.photoview) {
            adapter = new PhotoviewAdapter((PhotoviewControl) cnt, noc);
        } else if (kcnt == Cnt.Kcnt.empty) {
            adapter = new EmptyAdapter(cnt, noc);
        } else {
            // Pairs with cntCreate's fallback, which builds an UnknownControl for the same kinds.
            adapter = new UnknownControlAdapter((UnknownControl) cnt, noc);
        }
        return adapter;
    }

    /** reuses an existing cnt for a different noc by reattaching its adapter */
    static void reuseCnt(Cnt cnt, Noc noc) {
        // Moves the adapter already bound to cnt onto the given noc, then tells that adapter it
        // has been reattached, so nothing new is built.
        noc.attachAdapter(cnt.getAdapter());
        noc.adapterGet().reattachedToNoc();
    }

    /** returns kind asked for the noc or determined from the node */
    static Cnt.Kcnt kcntNocGet(Noc noc) {
        // Starts as unknown, which stays the result when a panel or choice node matches none of
        // its inner branches.
        Cnt.Kcnt kcnt = Cnt.Kcnt.unknown;

        // A noc without a node switches on NOC_WO_NODE instead of asking a null node for its
        // control type.
        switch (noc.nodeGet() == null ? NOC_WO_NODE : noc.nodeGet().getControlType().getId()) {		
        	case 4:
        	case 6:
	    	case 10:
                // Ids 4, 6 and 10 are read as panels. knoc 4 gives a table row whatever the
                // layout. knoc 3 with TABLE layout gives a table. Otherwise POPUP navigation gives
                // a popup, and anything else stays unknown. For example, knoc 3 with a non-table
                // layout and POPUP navigation yields popup.
                PanelData pl = (PanelData)(noc.nodeGet());
            	KLayout klayout = pl.klayoutGet();
            	KNav knav = pl.knavGet();
                if(noc.knocGet() == 4) {// controls list in panel
	    		    kcnt = Cnt.Kcnt.tableRow;
	    	    } else if(noc.knocGet() == 3 && klayout.equals(KLayout.TABLE)){
	    	    	kcnt = Cnt.Kcnt.table;
	    	    } else if(!knav.equals(KNav.INLINE) && knav.equals(KNav.POPUP)){
	        	    kcnt = Cnt.Kcnt.popup;
	    	    }
        		break;
            case NOC_WO_NODE: // controls list in table
                // A nodeless noc is a table row only when its knoc is 4; otherwise it is unknown.
                kcnt = (noc.knocGet() == 4)? Cnt.Kcnt.tableRow : Cnt.Kcnt.unknown;
                break;
            case 5:
                // Ids 5 and 12 both map to label; adapterCreate then picks the location or the
                // label adapter by the node's class.
                kcnt = Cnt.Kcnt.label;
                break;
            case 12:
                kcnt = Cnt.Kcnt.label;
                break;
            case 1:
                // adapterCreate tells remove buttons from other buttons by node class for this
                // kind.
                kcnt = Cnt.Kcnt.button;
                break;
            case 3:
                // The choice style picks among five kinds; a Kchoice not listed leaves the kind
                // unknown.
                ChoiceDataBase cb = (ChoiceDataBase)(noc.nodeGet());
                if (cb.kchoiceGet().equals(Kchoice.DROPDOWN)) {
                    kcnt = Cnt.Kcnt.combobox;
                } else if (cb.kchoiceGet().equals(Kchoice.AUTOCOMPLETE)) {
                    kcnt = Cnt.Kcnt.autocomplete;
                } else if (cb.kchoiceGet().equals(Kchoice.SIMPLE_SELECT)) {
                    kcnt = Cnt.Kcnt.choiceSelect;
                } else if (cb.kchoiceGet().equals(Kchoice.SIMPLE_SWITCH)) {
                    kcnt = Cnt.Kcnt.choiceSwitch;
                } else if (cb.kchoiceGet().equals(Kchoice.BUTTON)) {
                    kcnt = Cnt.Kcnt.choiceBtn;
                }
                break;
            case 7:
                kcnt = Cnt.Kcnt.radiobutton;
	    	    break;
	    	case 2:
                kcnt = Cnt.Kcnt.checkbox;
                break;
            case 9:
                kcnt = Cnt.Kcnt.separator;
                break;
            case 13:
                kcnt = Cnt.Kcnt.photo;
                break;
            case 14:
                kcnt = Cnt.Kcnt.signature;
                break;
            case 22:
                kcnt = Cnt.Kcnt.reportview;
                break;
            case 23:
                kcnt = Cnt.Kcnt.filedownload;
                break;
            case 18:
                kcnt = Cnt.Kcnt.link;
                break;
            case 19:
                kcnt = Cnt.Kcnt.callBtn;
                break;
            case 20:
                kcnt = Cnt.Kcnt.actBtn;
                break;
            case 21:
                kcnt = Cnt.Kcnt.photoview;
                break;
	        case 11:
                // validator nodes share this id with plain textboxes
                kcnt = noc.nodeGet() instanceof Nodvald ? Cnt.Kcnt.validator : Cnt.Kcnt.textbox;
                break;
            case 16:
                kcnt = Cnt.Kcnt.closeButton;
                break;
            case 24:
                kcnt = Cnt.Kcnt.addButton;
                break;
            case 25:
                kcnt = Cnt.Kcnt.removeButton;
                break;
            case 17:
                kcnt = Cnt.Kcnt.formValidator;
                break;
            case 26:
                kcnt = Cnt.Kcnt.empty;
                break;
        	default:
        		// Unlisted ids map to unknown, which both builders turn into the UnknownControl
        		// pair.
        		kcnt = Cnt.Kcnt.unknown;
        		break;
	    }
        return kcnt;
    }
}
