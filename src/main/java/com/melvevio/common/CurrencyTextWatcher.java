package com.melvevio.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;

/**
 * Keeps an amount field as dollars and cents, "$" followed by a plain decimal with two places and
 * no grouping commas, as the user types. The digits are read as cents, so typing 4, 5, 0, 0 gives
 * "$45.00"; removing the last non-zero digit empties the field.
 */
public class CurrencyTextWatcher implements TextWatcher {

	private final EditText mEditText;

	/**
	 * @param editText the field to format; the caller adds this watcher to it
	 */
	public CurrencyTextWatcher(EditText editText) {
		mEditText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Rewrites the text as an amount when it differs, with the cursor at the end.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// Leading zeros are dropped, so deleting from "$0.05" ends with an empty field.
		String digits = s.toString().replaceAll("\\D", "").replaceFirst("^0+", "");
		String formatted = digits.isEmpty() ? "" : "$" + new BigDecimal(digits).movePointLeft(2).toPlainString();
		if (!formatted.equals(s.toString())) {
			// The watcher is taken off while the text is replaced, so it does not format twice.
			mEditText.removeTextChangedListener(this);
			mEditText.setText(formatted);
			mEditText.setSelection(formatted.length());
			mEditText.addTextChangedListener(this);
		}
	}
}
