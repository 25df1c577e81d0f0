/*
 * Hosts WebProfileFragment in the shared preferences layout under the web profile title, handing
 * it the launching intent's extras as its arguments.
 */
package com.melvevio.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.melvevio.R;
import com.melvevio.fragments.WebProfileFragment;

/**
 * Shows the web profile settings: login name, email, password and security question.
 */
public class WebProfileActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adt_preferences);
		getActionBar(getResources().getString(R.string.webprofile));

		// Only a fresh start adds the fragment; after recreation the fragment manager restores the
		// earlier one, and adding again would stack a second copy.
		if (savedInstanceState == null) {
			WebProfileFragment webProfileFragment = new WebProfileFragment();
			webProfileFragment.setArguments(getIntent().getExtras());
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.add(R.id.fragment_container, webProfileFragment);
			ft.addToBackStack(null);
			ft.commit();
		}
	}
}
