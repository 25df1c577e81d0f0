package com.melvevio.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a phone number field in the app's phone format, (XXX) XXX-XXXX with at most 10 digits,
 * as the user types. MelveVioUtils.unFormatterPhoneNumber reads the digits back.
 */
public class PhoneNumberTextWatcher implements TextWatcher {

	private final EditText mEditText;

	/**
	 * @param editText the field to format; the caller adds this watcher to it
	 */
	public PhoneNumberTextWatcher(EditText editText) {
		mEditText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Rewrites the text in the phone format when it differs, with the cursor at the end.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		String formatted = MelveVioUtils.formattedPhoneNumber(s.toString());
		if (!formatted.equals(s.toString())) {
			// The watcher is taken off while the text is replaced, so it does not format twice.
			mEditText.removeTextChangedListener(this);
			mEditText.setText(formatted);
			mEditText.setSelection(formatted.length());
			mEditText.addTextChangedListener(this);
		}
	}
}
