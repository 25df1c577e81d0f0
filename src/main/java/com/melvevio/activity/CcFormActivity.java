/*
 * Hosts the card enrollment form. It picks a legacy form fragment or a web-view form fragment from
 * the stored payment flow and passes the launching intent's extras to it as arguments.
 */
package com.melvevio.activity;

import android.app.Fragment;
import android.os.Bundle;

import com.melvevio.R;
import com.melvevio.common.MelveVioPreferences;
import com.melvevio.fragments.CcFormWebViewFragment;
import com.melvevio.fragments.LegacyCcEnrollmentFragment;

/**
 * This Activity contains the form for the Easy Pay enrollment
 */
public class CcFormActivity extends BaseActivity {

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ccenrollment_initial);
		// Runs only on first creation; after a restore the fragment manager re-adds the fragment
		// itself, and adding it again would duplicate it.
		if (savedInstanceState == null) {
			MelveVioPreferences preferences = new MelveVioPreferences(getApplicationContext());
			Fragment easyPayFragment;
		
			// Payment flow 1 uses the legacy enrollment form
			if (preferences.getPaymentConfig().getPaymentFlow() == 1) {
				easyPayFragment = new LegacyCcEnrollmentFragment();
				easyPayFragment.setArguments(getIntent().getExtras());
			} else {
				easyPayFragment = new CcFormWebViewFragment();
				easyPayFragment.setArguments(getIntent().getExtras());
			}
		
			// The fragment goes onto the back stack, but BaseActivity's onBackPressed finishes the
			// activity instead of popping it.
			getFragmentManager().beginTransaction().add(R.id.fragment_container, easyPayFragment)
			.addToBackStack(null).commit();
		}
	}


}
