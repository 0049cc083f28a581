/*
 * Binds a textbox node to its TextboxControl in both directions. User edits are written back as
 * the node's text, and changed node properties are pushed to the control one by one. The
 * constructor picks the on-screen keyboard type from the node's validators. Scanned barcodes are
 * applied through a control command, with control characters escaped when the node presents as a
 * barcode.
 */
package com.quanonia.android.controls;

import android.text.InputType;
import android.widget.EditText;

import com.quanonia.android.R;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Noc;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.data.Plsid;
import com.quanonia.core.model.data.TextboxData;
import com.quanonia.core.model.types.PresentationType;
import com.quanonia.core.model.values.Pl;
import com.quanonia.core.validation.EmailValidator;
import com.quanonia.core.validation.NumberValidator;
import com.quanonia.core.validation.PhoneNumberValidator;
import com.quanonia.core.validation.ValidatorBase;

import java.util.Iterator;

class TextboxAdapter extends AdapterBase<TextboxData, TextboxControl> {
	private static final Logger logger = MobileDeviceAPI.getInstance().getLogger(TextboxAdapter.class);

	public TextboxAdapter(TextboxControl cnt, Noc noc) {
		super(cnt, noc);
		// setKeyboard looks up the control's text view, so the control must already be inflated
		// when the adapter is built.
		setKeyboard(cnt, nodeGet());
	}

	@Override
	protected void updateModelFromCntChanges() {
		nodeGet().setPlsprmText(getControl().getText());
	}
	
	@Override
	protected void updateCnt(Pl plch) {
		TextboxControl cnt = getControl();
		TextboxData nod = nodeGet();
		
		if (fPlChanged(Plsid.Size, plch)) {
			cnt.setSize(nod.getSize());
			plch = null; // after a size change the remaining properties are skipped
		}
		if (fPlChanged(Plsid.Ptype, plch))
			cnt.setPType(nod.getPresentationType());
		if (fPlChanged(Plsfoid.Text, plch)) {
			String stText = nod.ustText();
			if (!cnt.getText().equals(stText)) {// Don't reset caret if there are no actual changes
				cnt.setText(stText);
			}
		}
		if (fPlChanged(Plsfoid.ScanText, plch))
			cnt.setScanText(nod.ustScanText());
		if (fPlChanged(Plsid.Readonly, plch)) {
			// A readonly node makes the edit field unfocusable, so the keyboard cannot open on it.
			cnt.setEditTextFocusable(!nod.isReadonly());
			logger.debug("textbox edittext focusable set to :" + !nod.isReadonly() );
		}
		if (fPlChanged(Plsfoid.SylCrown, plch))
			cnt.setSylCrown(nod.sylCrownGet());
		if (fPlChanged(Plsfoid.ValidationMessage, plch))
			cnt.setValidatorText(nod.ustValidatorText());
		if (fPlChanged(Plsfoid.ShowErrIndicator, plch))
			cnt.setShowErrorIndicator(nod.fShowErrorIndicator());
		if (fPlChanged(Plsid.Lines, plch))
			cnt.setLines(nod.getLines());
		if (fPlChanged(Plsfoid.Label, plch))
			cnt.setLabel(nod.ustLabel());
		if (fPlChanged(Plsid.Password, plch))
			cnt.setPassword(nod.fPassword());
		if (fPlChanged(Plsfoid.Hint, plch))
			cnt.setHint(nod.stHint());
		if (fPlChanged(Plsfoid.Enabled, plch))
			cnt.setEnabled(nod.fEnabled());
	}
	
	private void setKeyboard(TextboxControl cnt, DataNode oremember) {
		TextboxData tbxNoc = (TextboxData)oremember;

		// Validators are applied in iteration order, and each one overwrites the input type. For
		// example, a number validator followed by an email validator ends with the email keyboard.
		// Other validator types, and no validators at all, leave the input type unchanged.
		for (Iterator<? extends ValidatorBase> vds = tbxNoc.envalidator(); vds.hasNext();) {
			ValidatorBase vd = vds.next();
			setFilterForValidatorData(cnt, vd);
		}
	}

	private void setFilterForValidatorData(TextboxControl cnt, ValidatorBase vd) {
		EditText editText = (EditText)cnt.findViewById(R.id.text);
		int inputType =  editText.getInputType();
		if(vd instanceof NumberValidator) {
			NumberValidator nValidator = (NumberValidator)vd;
			if(nValidator.fWholenumber()) {
				// Whole numbers allow a sign but no decimal point, while the branch below adds the
				// decimal flag.
				inputType = InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_VARIATION_NORMAL | InputType.TYPE_CLASS_NUMBER; //4098
			} else {
				inputType = InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL |
						InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_NORMAL; //12290
			}
		}else if(vd instanceof EmailValidator) {
			inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
		}else if(vd instanceof PhoneNumberValidator) {
			inputType = InputType.TYPE_CLASS_PHONE;
		}
		// The input type is written back even when no branch matched, which leaves the value the
		// field already had.
		editText.setInputType(inputType);
	}

	public void cmdSetScannedValue(final String stBarcode) {
		// The change is routed through the command runner as a named command, and TSTO describes
		// it with the scanned value.
		ctl().runCmd(new CmdControl(getControl(), "Set scanned barcode value") {
			@Override
			public void execute() {
				TextboxData nod = nodeGet();
				// Escaping applies only to barcode presentation; every other presentation stores
				// the scanned text unchanged.
				nod.setPlsprmText(nod.getPresentationType() == PresentationType.BARCODE ? escapceBarcodeBinaryText(stBarcode) : stBarcode);
			}
			
			@Override
			public String TSTO(DataNode nod) {
				return "Barcode value: " + stBarcode;
			}
		});
	}
	
	protected String escapceBarcodeBinaryText(String stBarcode) {
		StringBuilder stEscapedBarcode = new StringBuilder();
		for (char ch : stBarcode.toCharArray()) {
			if (ch < 32) {
				String hex = String.format("\\u%04x", (int) ch);
				stEscapedBarcode.append(hex);
			} else {
				stEscapedBarcode.append(ch);
			}
		}
		return stEscapedBarcode.toString();	
	}
}
