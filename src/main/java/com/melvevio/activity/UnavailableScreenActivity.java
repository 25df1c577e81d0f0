package com.melvevio.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.melvevio.R;

/**
 * Shown in place of the app while the backend reports maintenance mode at check-in.
 */
public class UnavailableScreenActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_error_alerts);
		((TextView) findViewById(R.id.idAlertError))
				.setText("The service is temporarily unavailable for maintenance. Please try again later.");
	}
}
