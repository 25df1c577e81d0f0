package com.melvevio.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.melvevio.R;

/**
 * Shown in place of the app when the backend reports at check-in that this version should or
 * must be upgraded.
 */
public class AppUpgradeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_error_alerts);
		((TextView) findViewById(R.id.idAlertError))
				.setText("A new version of this app is available. Please upgrade the app to continue.");
	}
}
