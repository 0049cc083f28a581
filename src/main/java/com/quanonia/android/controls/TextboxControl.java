/*
 * Wraps an editable text field as a form control and shows it in one of several layouts, chosen by
 * size and presentation type. A click is routed by presentation type. Barcode types open a camera
 * scanner whose result comes back through eventHandler. Date, time and numeric types open a picker
 * or keypad dialog whose result is written back into the field. Plain types just take focus. Text
 * edits reach the form through the TextWatcher callbacks, which report each real change with
 * cntChanged. The open date or numeric dialog lives in dateTimeState or numericState until it is
 * dismissed.
 */
package com.quanonia.android.controls;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.quanonia.android.R;
import com.quanonia.android.controls.photo.PhotoControl;
import com.quanonia.android.formfill.XipForm;
import com.quanonia.android.util.AU;
import com.quanonia.android.util.Ads;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.IDtust;
import com.quanonia.core.model.Kbuttonstyle;
import com.quanonia.core.model.Khalign;
import com.quanonia.core.model.Kiconpos;
import com.quanonia.core.model.Noc;
import com.quanonia.core.model.Nuf;
import com.quanonia.core.model.Syl;
import com.quanonia.core.model.Sylg;
import com.quanonia.core.model.data.Nodtpick;
import com.quanonia.core.model.data.TextboxData;
import com.quanonia.core.model.types.CustomSize;
import com.quanonia.core.model.types.PresentationType;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.tools.Tmrn;
import com.quanonia.core.tools.events.EventArgs;
import com.quanonia.core.tools.events.IEventListener;

import customviews.EditTextSized;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TextboxControl extends Cnt<TextboxAdapter> implements
        TextWatcher,
        View.OnClickListener,
        IEventListener,
        View.OnFocusChangeListener,
        EditTextSized.IOnSelectionChanged,
        DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

    private static final Logger logger
        = MobileDeviceAPI.getInstance().getLogger(TextboxControl.class);

    /**
     * Fixed UTC pattern shared by every instance; here it only formats the DateTimeState calendar
     * for debug logging, so a picked instant logs the same whatever the device time zone is.
     */
    @SuppressLint("SimpleDateFormat")
    public static final SimpleDateFormat dtfStdt
            = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
    static {
        dtfStdt.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Puts the given label on the icon button beside the field.
     */
    public void setScanText(String scanText) {
        ((TextView)findViewById(R.id.button_texticon)).setText(scanText);
    }

    public TextboxControl(
        XipForm xipForm
    ) {
        super(xipForm);
    }
    
    /**
     * Removing the watcher before adding it keeps it registered once if this runs again on the
     * same EditText; adding it twice would report each edit twice.
     */
    @Override
    protected void connectAdapterToUserValueChange() {
        final EditTextSized etb = (EditTextSized)findViewById(R.id.text);
        etb.removeTextChangedListener(this);
        etb.addTextChangedListener(this);
        etb.setOnFocusChangeListener(this);
        etb.setOnSelectionChanged(this);
    }

    /**
     * Also clears the focus and selection listeners, so storeFocused stops recording this field
     * while it is disconnected.
     */
    @Override
    protected void disconnectAdapterFromUserValueChange() {
        final EditTextSized etb = (EditTextSized)findViewById(R.id.text);
        etb.removeTextChangedListener(this);
        etb.setOnFocusChangeListener(null);
        etb.setOnSelectionChanged(null);
    }

    /**
     * Unlike setText, the watcher stays attached here, so values written by the picker, keypad or
     * clear button pass through afterTextChanged and are reported as user edits.
     */
    protected void setTextInternal(String text) {
        final EditText etb = (EditText)findViewById(R.id.text);
        etb.setText(text);
    }

    /**
     * The button views are null-checked before use, while the text field is always expected to
     * exist. Styles are then re-applied, because the look can depend on the enabled state.
     */
    @Override
    public void setEnabled(boolean fEnabled) {
        if (findViewById(R.id.button_background) != null)
            findViewById(R.id.button_background).setEnabled(fEnabled);
        if (findViewById(R.id.button_texticon) != null)
            findViewById(R.id.button_texticon).setEnabled(fEnabled);
        EditText etb = ((EditText) findViewById(R.id.text));
        etb.setEnabled(fEnabled);
        applySylCrown();
    }

    /**
     * Detaching the watcher around setText keeps a programmatic value from being reported through
     * cntChanged.
     */
    public void setText(String text) {
        final EditText etb = ((EditText) findViewById(R.id.text));
        etb.removeTextChangedListener(this);
        etb.setText(text);
        etb.addTextChangedListener(this);
    }

    public String getText() {
        return ((EditText) findViewById(R.id.text)).getText().toString();
    }

    /**
     * Passes the current ptype along, so changing only the size still goes through the same
     * rebuild check.
     */
    public void setSize(CustomSize size) {
        logger.debug("size: " + com.quanonia.core.tools.Enum.tsto(size));
        this.ensureInflated(size, ptype);
    }

    public void setPType(PresentationType ptype) {
        logger.debug("ptype: " + com.quanonia.core.tools.Enum.tsto(ptype));
        this.ensureInflated(size, ptype);
    }
    
    /**
     * Identity comparison of size and ptype: once inflated, an unchanged pair is a no-op. Any
     * change rebuilds the whole view tree and loses the old child views.
     */
    protected void ensureInflated(CustomSize size, PresentationType ptype) {
        if (fInflatedOnce
                && this.size == size
                && this.ptype == ptype)
            return;
        this.size = size;
        this.ptype = ptype;
        // View.inflate attaches the new layout to this control, so old children must be removed
        // first or both layouts would stack.
        removeAllViews();
        inflate();
        fInflatedOnce = true;
        // The freshly inflated EditText has no listeners yet, so they are wired again here.
        connectAdapterToUserValueChange();
    }

    @Override
    protected void inflate() {
        Tmrn.tmrCntInflate.entry();
        logger.debug("inflate with " + com.quanonia.core.tools.Enum.tsto(size) + ", "
                + com.quanonia.core.tools.Enum.tsto(ptype));
        // Inside a table cell the medium layout is always used, whatever size is set. Outside one,
        // a size other than SMALL, MEDIUM or LARGE throws.
        if (fTableCell()) {
            View.inflate(getContext(), R.layout.control_textbox_medium, this);
        } else if (size == CustomSize.SMALL)
            View.inflate(getContext(), R.layout.control_textbox_small, this);
        else if (size == CustomSize.MEDIUM)
            View.inflate(getContext(), R.layout.control_textbox_medium, this);
        else if (size == CustomSize.LARGE) {
            View.inflate(getContext(), R.layout.control_textbox_large, this);
        } else
            throw new IllegalStateException("Unknown size: " + com.quanonia.core.tools.Enum.tsto(size));

        final Button btn = (Button)findViewById(R.id.button_background);
        btn.setOnClickListener(this);

        // Barcode types keep the text field out of click handling. For date, time and numeric
        // types the text field also opens the dialog, so tapping it does not start keyboard
        // editing.
        if (fBarcode()) {
            // Jedine u binarni verze si schovame textbox
            if (ptype == (PresentationType.BARCODE_BINARY)) {
                // INVISIBLE rather than GONE keeps the field's space in the layout, so the button
                // keeps its place.
                findViewById(R.id.text).setVisibility(View.INVISIBLE);
            }
        } else
            if (fAnyDateTimePicker()
                    || fNumeric()
                    )
            findViewById(R.id.text).setOnClickListener(this);

        Tmrn.tmrCntInflate.exit();
        
        // Baseline alignment of this layout follows its first child.
        setBaselineAlignedChildIndex(0);
    }

    public void setButtonVisible(
            boolean fVisible
    ) {
        final View view = findViewById(R.id.icon_text_button);
        view.setVisibility(fVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * For example, 1 makes the field single-line, 3 makes it multi-line with three lines, and 0 or
     * a negative count throws before setLines is reached.
     */
    public void setLines(int lines) {
        EditText etb = ((EditText) findViewById(R.id.text));

        if (lines == 1)
            etb.setSingleLine(true);
        else if (lines > 1)
            etb.setSingleLine(false);
        else if (lines <= 0)
            throw new IllegalArgumentException("Unsupported number of lines: " + lines);

        etb.setLines(lines);
    }

    /**
     * Reports only when the text really differs from the snapshot taken in beforeTextChanged.
     * Replacing "ab" with the same "ab" reports nothing.
     */
    public void afterTextChanged(final Editable currentEditable) {
        if (!textAtEditStart.equals(currentEditable.toString())) {
            cntChanged(new CmdControl(this, "edit textbox") {
                @Override
                public String TSTO(DataNode node) {
                    return "text: '" + currentEditable.toString() + "'";
                }
            });
        }
    }

    /**
     * The snapshot is the whole text, not just the replaced range, so afterTextChanged can compare
     * complete strings.
     */
    public void beforeTextChanged(
        CharSequence s, int start, int count, int after
    ) {
        // Grab the string that is going to be replaced
        textAtEditStart = s.toString();
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Non-null only while the date/time dialog is open; the dismiss listener clears it.
     */
    private DateTimeState dateTimeState;
    /**
     * Non-null only while the numeric keypad dialog is open; it lets onConfigurationChanged
     * rebuild the dialog.
     */
    private NumericState numericState;
    /**
     * Clicks are ignored when no node is bound. Barcode, date/time and numeric types also ignore
     * clicks when the node is disabled. Any other type only moves focus into the text field.
     */
    public void onClick(View view) {
        if (getAdapter().nodeGet() == null)
            return;
        if (fBarcode()) {
            if (!getAdapter().nodeGet().fEnabled())
                return;
            if (!(MobileDeviceAPI.getInstance().getDevice()).isCameraAvailable()) {
                PhotoControl.showHasNoCameraDevice(getContext());
            } else {
                // The form's context is cast to Ads to run the camera permission check. The first
                // lambda runs with the permission granted and the second shows a toast when it is
                // refused.
                Context context = xipForm.contextGet();
                // 27456: request code of the camera permission request
                ((Ads) context).guardPermission(27456,
                        new String[]{Manifest.permission.CAMERA},
                        () -> {
                            Intent intent = new Intent(getContext(), CaptureActivity.class);
                            // The scanner is started through the adapter with this control as
                            // listener. Its result arrives later in eventHandler.
                            this.getAdapter().startSa(intent, this);
                        },
                        () -> {
                            Toast.makeText(context, R.string.FormFillScreen_PhotoControl_NoPermissionToast, Toast.LENGTH_LONG).show();
                        });
            }
        }
        else if (fAnyDateTimePicker()) {
            if (!getAdapter().nodeGet().fEnabled())
                return;
            showDatePickerDialog();
        } else if (fNumeric()) {
            if (!getAdapter().nodeGet().fEnabled())
                return;

            showNumericDialog();
        } else
            findViewById(R.id.text).requestFocus();
    }

    /**
     * True for DATE, DATETIME and TIME, the three types that open showDatePickerDialog.
     */
    private boolean fAnyDateTimePicker() {
        return PresentationType.DATE.equals(ptype)
                || PresentationType.DATETIME.equals(ptype)
                || PresentationType.TIME.equals(ptype);
    }

    private boolean fNumeric() {
        return PresentationType.INT.equals(ptype)
                || PresentationType.FLOAT.equals(ptype);
    }

    private boolean fBarcode() {
        return PresentationType.BARCODE.equals(ptype)
                || PresentationType.BARCODE_BINARY.equals(ptype);
    }

    /**
     * Copies picker changes into the open dialog state; once the dialog is gone the state is null
     * and the change is ignored.
     */
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        if (dateTimeState != null)
            dateTimeState.setDate(year, monthOfYear, dayOfMonth);
    }

    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        if (dateTimeState != null)
            dateTimeState.setTime(hourOfDay, minute);
    }

    /**
     * Which half of the dialog is visible. DATETIME starts on DATE and moves to TIME with OK.
     */
    private enum PickerPart {
        DATE,
        TIME,
        ;
    }

    /**
     * Holds the value being edited in the date/time dialog as a UTC calendar, together with the
     * dialog, its view and which picker is showing. The pickers write into it through
     * onDateChanged and onTimeChanged, and updateTime copies it back into them.
     */
    private class DateTimeState {
        public final Dialog dialog;
        public final View view;
        public PickerPart pickerPart;
        public DateTimeState(
                Dialog dialog, View view, PickerPart pickerPart, Date dt, boolean fDate, boolean fTime) {
            this.dialog = dialog;
            this.view = view;
            this.pickerPart = pickerPart;
            // A null date, as when the field text could not be parsed, falls back to the node's
            // current time.
            Date dt2 = dt == null?((Nodtpick) getAdapter().nodeGet()).dtlNowGet():dt;
            calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            calendar.setTime(dt2);
            this.fDate = fDate;
            this.fTime = fTime;
        }
        GregorianCalendar calendar;
        public final boolean fDate;
        public final boolean fTime;
        /**
         * Hides the picker that is not part of the current step, then loads the calendar fields
         * into whichever pickers the type uses.
         */
        public void updateTime() {
            DatePicker datePicker = (DatePicker)view.findViewById(R.id.DatePicker);
            TimePicker timePicker = (TimePicker)view.findViewById(R.id.TimePicker);

            switch (pickerPart) {
                case DATE:
                    timePicker.setVisibility(View.GONE);
                    break;
                case TIME:
                    datePicker.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            // init also registers this control as the date listener, so later date changes reach
            // setDate.
            if (fDate) {
                //noinspection deprecation
                datePicker.init(
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DATE),
                        TextboxControl.this);
                logger.debug("dp updated to: "
                        + calendar.get(Calendar.YEAR)
                        + " "
                        + calendar.get(Calendar.MONTH)
                        + " "
                        + calendar.get(Calendar.DATE));
            }
            if (fTime) {
                //noinspection deprecation
                timePicker.setOnTimeChangedListener(null);
                //noinspection deprecation
                timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
                //noinspection deprecation
                timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
                logger.debug("tp updated to: "
                        + calendar.get(Calendar.HOUR_OF_DAY)
                        + ":"
                        + calendar.get(Calendar.MINUTE));
                //noinspection deprecation
                timePicker.setOnTimeChangedListener(TextboxControl.this);
            }
        }

        /**
         * The month is zero-based in both DatePicker and Calendar, so it is stored unchanged. For
         * example, 2024, 0, 31 is January 31.
         */
        public void setDate(int year, int month, int day) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DATE, day);
            logger.debug("date set: " + stdt());
        }

        private String stdt() {
            return dtfStdt.format(dt());
        }

        public void setTime(int hour, int minute) {
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            logger.debug("time set: " + stdt());
        }

        public Date dt() {
            return calendar.getTime();
        }

        /**
         * Replaces both the date and the time with the node's current time; the caller then
         * refreshes the pickers with updateTime.
         */
        public void setNow() {
            final Nodtpick nodtpick = (Nodtpick) getAdapter().nodeGet();
            calendar.setTime(nodtpick.dtlNowGet());
            logger.debug("now set: " + stdt());
        }
    }
    /**
     * Builds the picker dialog: a spinner or calendar layout as the node chooses, clear and now
     * buttons shown only if enabled, and a 24-hour setting. It starts from the field text, parsed
     * by the node's format. The value is only written back on OK or clear.
     */
    private void showDatePickerDialog() {
        // show it
        logger.info("showing date picker dialog");
        final Nodtpick nodtpick = (Nodtpick) getAdapter().nodeGet();
        final LayoutInflater factory = (LayoutInflater)getContext().getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
        final View view = factory.inflate(
                nodtpick.fSpinnerGet()
                    ?R.layout.dialog_datepicker_spinner
                    :R.layout.dialog_datepicker_calendar,
                null);
        final Dialog dialog
                = new AlertDialog.Builder(getContext(), R.style.METheme_Dialog)
                .setTitle(nodtpick.ustLabel())
                .setView(view)
                .create();
        // With both cancel paths off, the dialog closes only through clear, OK or the back key
        // handler below.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        final DatePicker datePicker = (DatePicker)view.findViewById(R.id.DatePicker);
        final TimePicker timePicker = (TimePicker)view.findViewById(R.id.TimePicker);
        timePicker.setIs24HourView(nodtpick.f24hGet());
        final Button todayButton = (Button)view.findViewById(R.id.todayButton);
        final Button clearButton = (Button)view.findViewById(R.id.clearButton);
        Button okButton = (Button)view.findViewById(R.id.okButton);

        if (!nodtpick.fShowClearGet()) {
            clearButton.setVisibility(View.GONE);
        }
        else{
            clearButton.setVisibility(View.VISIBLE);
            clearButton.setText(nodtpick.stClearLabelGet());
        }
        if (!nodtpick.fShowNowGet() ) {
            todayButton.setVisibility(View.GONE);
        }
        else{
            todayButton.setVisibility(View.VISIBLE);
            todayButton.setText(nodtpick.stNowLabelGet());

        }
        // DATE gives only a date, TIME only a time, and DATETIME both, which makes OK a two-step
        // flow.
        boolean fDate = (PresentationType.DATE.equals(ptype)
                   || PresentationType.DATETIME.equals(ptype));
        boolean fTime = (PresentationType.TIME.equals(ptype)
                   || PresentationType.DATETIME.equals(ptype));
        final IDtust udt = nodtpick.dtustGet();
        final String ustValue = getText();
        Date dt = udt.odtFromUst(ustValue);
        if (dt == null) {
            logger.warn("Error parsing date '"
                    + ustValue
                    + "' with format '"
                    + nodtpick.dtfGet().tsto()
                    + "'");
        }
        // If a state still exists when the dialog is built again, its picker part and date carry
        // over instead of the parsed text.
        PickerPart pickerPart = fDate ? PickerPart.DATE : PickerPart.TIME;
        dateTimeState = new DateTimeState(dialog,
                view,
                dateTimeState != null ? dateTimeState.pickerPart : pickerPart,
                dateTimeState == null ? dt : dateTimeState.dt(),
                fDate,
                fTime);
        dateTimeState.updateTime();
        // The open dialog is registered with noc and unregistered in the dismiss listener.
        final Noc noc = getAdapter().nocGet();

        // clear button
        clearButton.setOnClickListener(v -> {
            // The empty string is written through setTextInternal, so clearing is reported like an
            // edit.
            setTextInternal("");
            dialog.dismiss();
        });

        // "now" button
        todayButton.setOnClickListener(view1 -> {
            // Only the pickers change; the field text stays the same until OK.
            dateTimeState.setNow();
            dateTimeState.updateTime();
        });

        // ok button
        okButton.setOnClickListener(view12 -> {
            // with both date and time, OK on the date part moves on to the time part
            if (fDate && fTime && dateTimeState.pickerPart == PickerPart.DATE) {
                timePicker.setVisibility(View.VISIBLE);
                datePicker.setVisibility(View.GONE);
                dateTimeState.pickerPart = PickerPart.TIME;
                return;
            }
            // The calendar value is formatted by the node's format into the field, which reports
            // the change.
            setTextInternal(udt.UstFromDt(dateTimeState.dt()));
            dialog.dismiss();
        });

        // Acts on key release only. For DATETIME, back on the time part returns to the date part;
        // otherwise it closes the dialog without writing. Returning true consumes the key release.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if (fDate && fTime && dateTimeState.pickerPart == PickerPart.TIME) {
                    timePicker.setVisibility(View.GONE);
                    datePicker.setVisibility(View.VISIBLE);
                    dateTimeState.pickerPart = PickerPart.DATE;
                } else
                    dialog.dismiss();
                return true;
            }
            return false;
        });
        // Runs for every close path, so noc and dateTimeState never point at a closed dialog.
        dialog.setOnDismissListener(dialog1 -> {
            noc.setDlg(null);
            this.dateTimeState = null;
        });

        noc.setDlg(dialog);
        dialog.show();
    }

    /**
     * Handles the scanner's activity result. A successful scan passes the "BarcodeText" extra to
     * the adapter, a cancel does nothing, and the known no-camera code shows a dialog. The
     * listener unsubscribes after any result, so only one result is handled per scan.
     */
    public void eventHandler(Object sender, EventArgs earg)
    {
        if( earg instanceof XipForm.Eaar)
        {
            XipForm.Eaar aarEvent = (XipForm.Eaar)earg;
            if(aarEvent.getResultCode() == Activity.RESULT_OK)
            {
                String s = aarEvent.getData().getExtras().getString("BarcodeText");
                (getAdapter()).cmdSetScannedValue(s);
            }
            else if (aarEvent.getResultCode() != Activity.RESULT_CANCELED)
            {
                // 424242: the scanner found no camera device
                if (aarEvent.getResultCode() == 424242)
                {
                    AU.adbldCancelableGet(xipForm.contextGet())
                            .setTitle(       Corst.FormFillScreen.PhotoControl.NoCameraDialog.Title   .Mst().UstGet())
                            .setMessage(     Corst.FormFillScreen.PhotoControl.NoCameraDialog.Message .Mst().UstGet())
                            .setNeutralButton(Corst.FormFillScreen.PhotoControl.NoCameraDialog.OkButton.Mst().UstGet(), AU.dlgDismiss)
                            .show();
                }
            }
            xipForm.getActivityResultEvent().unsubscribe(this);
        }
    }


    /**
     * Sets focus both for keys and for touch, so the field can be kept from taking focus entirely.
     */
    public void setEditTextFocusable(boolean fFocusable) {
        View view = findViewById(R.id.text);
        view.setFocusable(fFocusable);
        view.setFocusableInTouchMode(fFocusable);
    }
    
    public void setHint(String hint) {
        ((EditText)findViewById(R.id.text)).setHint(hint);
    }
    
    public String getHint() {
        return ((EditText)findViewById(R.id.text)).getHint().toString();
    }
    
    /**
     * Stores the flag and redraws the outline at once.
     */
    public void setShowErrorIndicator(boolean fErrorIndicator) {
        this.fErrorIndicator = fErrorIndicator;
        updateErrorIndicator();
    }

    /**
     * Draws an outline as the frame's foreground, or removes it. The yellow variant is picked when
     * the validation colour derived from the composite background is yellow.
     */
    public void updateErrorIndicator() {
        FrameLayout flPad = (FrameLayout)findViewById(R.id.error_frame);
        if (fErrorIndicator) {

            // The value's background is blended over the control background, so a translucent
            // value colour is judged by what is actually shown.
            int clr = ColorUtils.compositeColors(sylCrown.sylgValue.clrBg, sylCrown.clrBgControl);
            int drawableResource = R.drawable.outline_diffpadding_textbox;
            if (Sylg.clrVldFromClrBg(clr)== Color.YELLOW) {
                drawableResource = R.drawable.outline_diffpadding_textbox_yellow;
            }

            flPad.setForeground(getContext().getResources().getDrawable(drawableResource));
        } else
            flPad.setForeground(null);
    }

    /**
     * Measures the width of "M" in the medium layout's text paint once and caches it for all
     * instances. The -1 sentinel means not yet measured.
     */
    public static int dxEmGet(
            Context context
    ) {
        if (dxEm == -1) {
            View view = inflate(context, R.layout.control_textbox_medium, null);
            EditText et = (EditText)view.findViewById(R.id.text);
            dxEm = (int)et.getPaint().measureText("M");
        }

        return dxEm;
    }

    private static int dxEm = -1;


    /**
     * Both focus and selection changes record the field's focus and selection with the form.
     */
    public void onFocusChange(View v, boolean hasFocus) {
        storeFocused();
    }

    public void setPassword(boolean fPassword) {
        EditText etb = ((EditText) findViewById(R.id.text));

        if (fPassword)
            etb.setTransformationMethod(new PasswordTransformationMethod());
        else
            etb.setTransformationMethod(null);
    }

    public void onSelectionChanged(int selStart, int selEnd) {
        storeFocused();
    }

    /**
     * Records only while the field has focus and the form is still alive, storing the field with
     * its selection range.
     */
    private void storeFocused() {
        EditTextSized editTextSized = (EditTextSized)findViewById(R.id.text);
        if (editTextSized.hasFocus()
                && !xipForm.fKilled())
            xipForm.storeFocusedView(editTextSized, editTextSized.getSelectionStart(), editTextSized.getSelectionEnd());
    }

    // an open numeric dialog is rebuilt, an open date dialog is closed
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        logger.info("configuration changed in textbox having "
                + (numericState == null ? "" : "N")
                + (dateTimeState == null ? "" : "D"));
        // A node is still needed, because showNumericDialog reads its data.
        if (numericState != null) {
            if (getAdapter().nodeGet() != null)
                showNumericDialog();
        }
        if (dateTimeState != null) {
            if (getAdapter().nodeGet() != null)
                dateTimeState.dialog.dismiss();
        }
    }

    /**
     * Opens a digit keypad that builds a number in numericState.nst and shows it formatted by the
     * node's number format. OK normalizes the number, formats it and writes it to the field. When
     * rebuilt after a configuration change, the existing dialog and the partly typed number are
     * kept.
     */
    private void showNumericDialog() {
        final TextboxData data = getAdapter().nodeGet();
        final Noc noc = getAdapter().nocGet();
        final Nuf numberFormat = data.nufGet();
        final LayoutInflater factory = (LayoutInflater)getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        final View view = factory.inflate(
                R.layout.dialog_numericinput,
                null);


        // Reusing the open dialog keeps one window on screen when the keypad is rebuilt.
        final Dialog dialog
                = numericState != null
                    ? numericState.dialog
                    : new Dialog(getContext());

        dialog.setTitle(data.ustLabel());

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        // A number already being typed carries over into the new state, and the field text is only
        // parsed when there is none.
        this.numericState = new NumericState(numberFormat, dialog, view, numericState == null ? null : numericState.nst);

        String ustStringValue = data.ustText();

        if (this.numericState.nst == null) {
            // Empty or unparsable text leaves nst null, so the keypad then starts from an empty
            // number.
            if (ustStringValue != null && ustStringValue.length() != 0)
                try {
                    this.numericState.nst = numberFormat.nstFromUst(ustStringValue);
                } catch (NumberFormatException e) {
                    // do nothing
                }
        }
        if (this.numericState.nst == null) {
            // The empty number is created with the format's maximum fraction count.
            this.numericState.nst = new Nuf.Nst(numberFormat.omaxFraction);
        }

        this.numericState.updateText();

        // wire buttons
        final int[] numButtonIds = new int[] {
                R.id.button0,
                R.id.button1,
                R.id.button2,
                R.id.button3,
                R.id.button4,
                R.id.button5,
                R.id.button6,
                R.id.button7,
                R.id.button8,
                R.id.button9,
        };
        // The ids must stay in digit order, because the index becomes the digit. For example, i =
        // 7 gives '0' + 7 = '7'.
        for (int i = 0; i < numButtonIds.length; i++) {
            Button button = (Button)view.findViewById(numButtonIds[i]);
            final char appendCh = (char)('0' + i);
            button.setOnClickListener(view1 -> {
                numericState.nst.append(appendCh);
                numericState.updateText();
            });
        }
        ((Button)view.findViewById(R.id.buttonSign)).setOnClickListener(view12 -> {
            numericState.nst.fNegative = !numericState.nst.fNegative;
            numericState.updateText();
        });
        ((Button)view.findViewById(R.id.buttonBack)).setOnClickListener(view13 -> {
            numericState.nst.del();
            numericState.updateText();
        });
        Button buttonFraction = (Button)view.findViewById(R.id.buttonFraction);
        // Only FLOAT gets a fraction key, labelled with the format's decimal separator. For INT it
        // is INVISIBLE, so the keypad grid keeps its shape.
        if (PresentationType.FLOAT.equals(ptype)) {
            buttonFraction.setText(numberFormat.stDecimalSeparator);
            buttonFraction.setOnClickListener(view14 -> {
                numericState.nst.fFractional = true;
                numericState.updateText();
            });
        } else
            buttonFraction.setVisibility(View.INVISIBLE);
        // Clearing numericState here is what tells onConfigurationChanged that no keypad is open.
        dialog.setOnDismissListener(dialog12 -> {
            numericState = null;
            noc.setDlg(null);
        });
        ((Button)view.findViewById(R.id.buttonOk)).setOnClickListener(view15 -> {
            // The value is normalized before formatting and goes through setTextInternal, so it is
            // reported as an edit.
            setTextInternal(numberFormat.ustFromNst(
                    Nuf.Nst.nstNormalize(numericState.nst)
            ));
            dialog.dismiss();
        });

        dialog.show();

        noc.setDlg(dialog);
    }

    /**
     * Holds the number being typed on the keypad, along with the format, the dialog and its view.
     * updateText copies it into the keypad's display.
     */
    private class NumericState {
        public final Nuf numberFormat;
        public final Dialog dialog;
        public final View view;
        public Nuf.Nst nst;
        public NumericState(
                Nuf numberFormat,
                Dialog dialog,
                View view,
                Nuf.Nst nst) {
            this.numberFormat = numberFormat;
            this.dialog = dialog;
            this.view = view;
            this.nst = nst;
        }

        /**
         * An untouched number shows as empty, while a lone minus sign or decimal point is still
         * formatted, so the user sees it.
         */
        public void updateText() {
            ((EditText)view.findViewById(R.id.text))
                    .setText(
                            nst.isEmpty() && !nst.fFractional && !nst.fNegative
                                ? ""
                                : numberFormat.ustFromNst(nst));
        }
    }

    /**
     * Styles the label and value, then the icon button. The button is shown only when the value
     * style has an icon or a non-flat button style. The error outline is redrawn last because its
     * colour depends on the styles just applied.
     */
    @Override
    protected void applySylCrown() {
        super.applySylCrown();

        final View label = findViewById(R.id.label);
        final View text = findViewById(R.id.text);
        applySylgWithIcons(label, sylCrown, sylCrown.sylgLabel);
        applySylg(text, sylCrown, sylCrown.sylgValue);
        {
            final View view = findViewById(R.id.button_texticon);
            // The icon button takes the value's icon and size, centered with the icon on top, and
            // the default style fills in anything else.
            Sylg sylgLocal
                = new Sylg.Builder()
                .khalign(Khalign.center)
                .iconn(sylCrown.sylgValue.iconn)
                .duvdimIcon(sylCrown.sylgValue.duvdimIcon)
                .kiconpos(Kiconpos.TOP)
                .build();
            applySylgWithIcons(view, sylCrown, sylgLocal.sylgMergeWith(Syl.sylgDefault));
        }
        // button nastaveni
        if (findViewById(R.id.button_background) != null)
            applySylgButton();

        // zda button zobrazit
        setButtonVisible((sylCrown.sylgValue.iconn != null || sylCrown.sylgValue.kbuttonstyle != Kbuttonstyle.FLAT));

        updateErrorIndicator();
    }

    @Override
    public Cnt.Kcnt kcntGet() {
        return Cnt.Kcnt.textbox;
    }

    /**
     * Barcode types start from the barcode defaults and other types from the textbox defaults,
     * each merged over the inherited defaults.
     */
    @Override
    protected Syl sylDefault() {
        final Syl syl = fBarcode() ? Syl.sylBarcodeDefault: Syl.sylTextboxDefault;
        return syl.mergeWith(super.sylDefault());
    }

    /**
     * The inner field is cleared as well, since it is the view that actually holds focus.
     */
    @Override
    public void clearFocus() {
        super.clearFocus();
        ((EditText)findViewById(R.id.text)).clearFocus();
    }

    /**
     * Chooses layout, click routing and dialog type; ensureInflated uses it as part of its rebuild
     * check.
     */
    private PresentationType ptype;
    /**
     * Text before the current edit, filled by beforeTextChanged and compared in afterTextChanged.
     */
    private String textAtEditStart = null;
    /**
     * Whether the error outline is drawn; updateErrorIndicator reads it after each restyle.
     */
    private boolean fErrorIndicator = false;
}
