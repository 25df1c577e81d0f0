/*
 * Builds an alert dialog with two stacked fields, a host name typed as a URI and a numeric port,
 * and hands their trimmed text to the listener on OK, or only the dialog on Cancel. The listener
 * is the target fragment, so the caller must set one with setTargetFragment before the dialog is
 * created.
 */
package com.melvevio.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melvevio.R;

/**
 * Asks for the host name and port of a custom backend environment and reports them to the
 * target fragment, which must implement DialogListener.
 */
public class CustomEnvironmentDialogFragment extends DialogFragment {

	/**
	 * Receives the answer of the dialog.
	 */
	public interface DialogListener {
		public void onDialogPositiveClick(DialogFragment dialog, String hostName, String port);
		public void onDialogNegativeClick(DialogFragment dialog);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A target fragment that does not implement DialogListener makes this cast throw
		// ClassCastException while the dialog is built.
		final DialogListener listener = (DialogListener) getTargetFragment();

		final EditText etHostName = new EditText(getActivity());
		etHostName.setHint("Host name");
		etHostName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
		final EditText etPort = new EditText(getActivity());
		etPort.setHint("Port");
		// The keyboard offers digits only, yet the port still reaches the listener as a string.
		etPort.setInputType(InputType.TYPE_CLASS_NUMBER);

		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(etHostName);
		layout.addView(etPort);

		return new AlertDialog.Builder(getActivity())
				.setTitle(getResources().getString(R.string.custom_env))
				.setView(layout)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Neither value is checked beyond trimming spaces, so the listener must
						// handle a blank host or port.
						listener.onDialogPositiveClick(CustomEnvironmentDialogFragment.this,
								etHostName.getText().toString().trim(), etPort.getText().toString().trim());
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onDialogNegativeClick(CustomEnvironmentDialogFragment.this);
					}
				})
				.create();
	}
}
