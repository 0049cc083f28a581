/*
 * Fills the sample form as a user would, through the views Fill finds by node name, and checks
 * each result both on screen and in the node data behind the control. The tall screen set by the
 * Config qualifier keeps all rows laid out, so Fill can find them. The submit test follows a
 * result from the send button to the server's store and the local database. The discard test
 * checks that nothing unsent remains.
 */
package com.quanonia.android.formfill;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanonia.android.R;
import com.quanonia.android.Standin;
import com.quanonia.android.controls.Cnt;
import com.quanonia.android.mainmenu.HocMain;
import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;
import com.quanonia.core.dal.controllers.ResultDataController;
import com.quanonia.core.dal.entities.ResultData;
import com.quanonia.core.model.data.CheckboxData;
import com.quanonia.core.model.data.ChoiceDataBase;
import com.quanonia.core.model.data.RemoveButtonData;
import com.quanonia.core.model.data.TextboxData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Filling the sample form (forms/controls.xml): text, numbers, dates, choices, tick boxes,
 * generated rows, a computed value, the required field, discard and submit (the result is sent at once).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class FormFillTest
{
	@After
	public void stop()
	{
		Standin.stop();
	}

	@Test
	public void textNumbersDateAndComputedValue()
	{
		HocMain act = Fill.open(Fill.ST_CONTROLS).get();

		// Setting the EditText's text is enough for the node's text to follow; the node is read
		// back through a fresh lookup.
		EditText etName = Fill.cnt(act, "name").findViewById(R.id.text);
		etName.setText("Harbour");
		assertEquals("Harbour", ((TextboxData) Fill.cnt(act, "name").getAdapter().nodeGet()).ustText());

		Cnt count = Fill.cnt(act, "count");
		Standin.click(count.findViewById(R.id.text));
		// Number entry opens a keypad dialog: 1, then 2, then OK enters 12.
		Dialog dlgCount = Standin.odialogShowing();
		Standin.click(dlgCount.findViewById(R.id.button1));
		Standin.click(dlgCount.findViewById(R.id.button2));
		Standin.click(dlgCount.findViewById(R.id.buttonOk));
		assertEquals("12", text(count));
		// total is the computed value, and the asserts expect it to follow count and price: 12
		// now, then 12 + 3.5 = 15.5 after the price below.
		assertEquals("12", text(Fill.cnt(act, "total")));

		Cnt price = Fill.cnt(act, "price");
		Standin.click(price.findViewById(R.id.text));
		Dialog dlgPrice = Standin.odialogShowing();
		Standin.click(dlgPrice.findViewById(R.id.button3));
		// The fraction key gives the decimal point, so 3, point, 5 reads 3.5.
		Standin.click(dlgPrice.findViewById(R.id.buttonFraction));
		Standin.click(dlgPrice.findViewById(R.id.button5));
		Standin.click(dlgPrice.findViewById(R.id.buttonOk));
		assertEquals("3.5", text(price));
		assertEquals("15.5", text(Fill.cnt(act, "total")));

		Cnt day = Fill.cnt(act, "day");
		Standin.click(day.findViewById(R.id.text));
		Dialog dlgDate = Standin.odialogShowing();
		((DatePicker) dlgDate.findViewById(R.id.DatePicker)).updateDate(2024, 4, 1);
		Standin.click(dlgDate.findViewById(R.id.okButton));
		// DatePicker months count from zero, so the month 4 set above shows as 05.
		assertEquals("2024-05-01", text(day));
	}

	@Test
	public void choicesOfEachKindAndTickBox()
	{
		HocMain act = Fill.open(Fill.ST_CONTROLS).get();

		Spinner spinner = Fill.cnt(act, "colour").findViewById(R.id.spinner);
		// Positions count from zero, so 2 is the third colour, Green.
		spinner.setSelection(2);
		Standin.idle();
		assertEquals("Green", selected(act, "colour"));

		AutoCompleteTextView actw = Fill.cnt(act, "fruit").findViewById(R.id.actw);
		// The drop-down must be shown before a list selection can be made and completed.
		actw.showDropDown();
		Standin.idle();
		actw.setListSelection(2);
		actw.performCompletion();
		Standin.idle();
		assertEquals("Banana", selected(act, "fruit"));

		ViewGroup vgSize = Fill.cnt(act, "size").findViewById(R.id.choiceContainer);
		// The choice container's children are its options; child 2 is Large.
		Standin.click(vgSize.getChildAt(2));
		assertEquals("Large", selected(act, "size"));

		Standin.click(Fill.cnt(act, "mood").findViewById(R.id.choiceText));
		// The test expects two taps on the choice text to leave Bad selected.
		Standin.click(Fill.cnt(act, "mood").findViewById(R.id.choiceText));
		assertEquals("Bad", selected(act, "mood"));

		ViewGroup vgSpeed = Fill.cnt(act, "speed").findViewById(R.id.segmentedRadioGroup);
		// The segment's child is clicked and the queue idled before reading, because the selection
		// is read from the node, not from the view.
		vgSpeed.getChildAt(1).performClick();
		Standin.idle();
		assertEquals("Fast", selected(act, "speed"));

		ViewGroup vgShift = Fill.cnt(act, "shift").findViewById(R.id.value_box);
		// The value box's children are the options; child 1 is Night.
		vgShift.getChildAt(1).performClick();
		Standin.idle();
		assertEquals("Night", selected(act, "shift"));

		Cnt done = Fill.cnt(act, "done");
		Standin.click(done.findViewById(R.id.checkbox));
		assertTrue(((CheckBox) done.findViewById(R.id.checkbox)).isChecked());
		// The tick must show both on the CheckBox and in its CheckboxData.
		assertTrue(((CheckboxData) done.getAdapter().nodeGet()).fChecked());
	}

	@Test
	public void addAndRemoveRows()
	{
		HocMain act = Fill.open(Fill.ST_CONTROLS).get();
		// The generated row starts with a single item.
		assertEquals(1, Fill.rgcnt(act, "item").size());

		// add appends a row, so two item controls are shown afterwards.
		Standin.click(Fill.cnt(act, "add").findViewById(R.id.button_background));
		List<Cnt> rgcntItem = Fill.rgcnt(act, "item");
		assertEquals(2, rgcntItem.size());
		((EditText) rgcntItem.get(1).findViewById(R.id.text)).setText("pump");

		List<Cnt> rgcntRemove = new ArrayList<>();
		// Remove buttons are picked out by control kind and node data, not by name; clicking the
		// first removes one row, leaving a single item.
		for (Cnt cnt : Fill.rgcnt(act, null))
			if (cnt.kcntGet() == Cnt.Kcnt.button && cnt.getAdapter().nodeGet() instanceof RemoveButtonData)
				rgcntRemove.add(cnt);
		Standin.click(rgcntRemove.get(0).findViewById(R.id.button_background));
		rgcntItem = Fill.rgcnt(act, "item");
		assertEquals(1, rgcntItem.size());
	}

	/** the sent result reaches the server through the sync that the send starts, without "Sync now" */
	@Test
	public void requiredFieldBlocksSubmitThenSubmitSendsResult()
	{
		ActivityController<HocMain> hoc = Fill.open(Fill.ST_CONTROLS);
		HocMain act = hoc.get();

		// With name empty, the send is refused: a toast appears, a required-field message shows
		// under name, and the form stays open.
		Standin.click(Fill.cnt(act, "send").findViewById(R.id.button_background));
		Standin.awaitWork(act);
		assertEquals(act.getString(R.string.FormFill_ValidationError), ShadowToast.getTextOfLatestToast());
		assertEquals(act.getString(R.string.Validation_RequiredField),
			((TextView) Fill.cnt(act, "name").findViewById(R.id.validatortext)).getText().toString());
		assertTrue(Fill.xipForm(act) != null);

		((EditText) Fill.cnt(act, "name").findViewById(R.id.text)).setText("Harbour");
		// The result guid is read before sending, because once the send closes the form, every
		// control Fill.cnt would look up is gone.
		String guid = Fill.cnt(act, "name").getAdapter().model().guidResult();
		Standin.click(Fill.cnt(act, "send").findViewById(R.id.button_background));
		Standin.awaitWork(act);
		assertNull(Fill.xipForm(act));
		// The wait covers both the server store and the sent list, which fill through the sync the
		// send starts.
		assertTrue("sent", Standin.await(() -> Standin.server().store().result(guid) != null
			&& !Standin.texts(act.findViewById(R.id.hocmain_sent_list)).isEmpty(), Standin.MS_WAIT));
		assertTrue(Standin.texts(act.findViewById(R.id.hocmain_sent_list)).get(0).startsWith(Fill.ST_CONTROLS));
		assertTrue(Standin.texts(act.findViewById(R.id.hocmain_unsent_list)).isEmpty());
		ResultData rdt = new ResultDataController(AndroidMobilDeviceAPI.getInstance().dalGet().dbconUiGet()).rdtFromguidRdt(guid);
		// The local result row must be marked SENT.
		assertEquals(ResultData.Krdtsub.SENT, rdt.getSubmitted());
		String stxml = Standin.server().store().result(guid).xml();
		// The stored XML names the field by its full node path.
		assertTrue(stxml, stxml.contains("name=\"Controls/main/name\" value=\"Harbour\""));
	}

	@Test
	public void discardAsksAndDropsTheChanges()
	{
		ActivityController<HocMain> hoc = Fill.open(Fill.ST_CONTROLS);
		HocMain act = hoc.get();
		((EditText) Fill.cnt(act, "name").findViewById(R.id.text)).setText("Harbour");

		// Pressing back on a changed form asks what to do with the draft; the neutral button
		// discards it.
		act.onBackPressed();
		AlertDialog dialog = (AlertDialog) Standin.odialogShowing();
		assertTrue(Standin.texts(dialog).contains(act.getString(R.string.FormFillScreen_ExitDraftDialog_MessageDiscard)));
		Standin.click(dialog.getButton(Dialog.BUTTON_NEUTRAL));
		Standin.awaitWork(act);
		assertNull(Fill.xipForm(act));
		// The forms list shows again, and neither the unsent list nor the database holds a result.
		assertEquals(View.VISIBLE, act.findViewById(R.id.hocmain_forms_list).getVisibility());
		assertTrue(Standin.texts(act.findViewById(R.id.hocmain_unsent_list)).isEmpty());
		assertEquals(0, new ResultDataController(AndroidMobilDeviceAPI.getInstance().dalGet().dbconUiGet()).crdtUnsent());
	}

	/**
	 * Returns the text shown by the control's text view.
	 */
	private static String text(Cnt cnt)
	{
		return ((TextView) cnt.findViewById(R.id.text)).getText().toString();
	}

	/**
	 * Returns the label of the option the node has selected, as stored in the node rather than as
	 * drawn.
	 */
	private static String selected(HocMain act, String nid)
	{
		return ((ChoiceDataBase) Fill.cnt(act, nid).getAdapter().nodeGet()).ustSelectedText();
	}
}
