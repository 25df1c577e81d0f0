/*
 * Hosts the saved payments fragment, passes it the launching intent's extras as arguments, and
 * sets the action bar title.
 */
package com.melvevio.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.melvevio.R;
import com.melvevio.fragments.SavedPaymentsFragment;

/**
 * Shows the saved payments screen.
 */

@SuppressWarnings("deprecation")
public class SavedPaymentsActivity extends BaseActivity {

	/**
	 * onCreate method set the screen layout for payment option
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saved_payments);

		// The fragment is added only on a fresh start so a restored one is not duplicated, while
		// the title below is set on every creation.
		if (savedInstanceState == null) {
			SavedPaymentsFragment savedPaymentFragment = new SavedPaymentsFragment();
			savedPaymentFragment.setArguments(getIntent().getExtras());
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.add(R.id.fragment_container, savedPaymentFragment);
			ft.addToBackStack(null);
			ft.commit();
		}
		getActionBar(getResources().getString(R.string.savedPayment));
	}

}
