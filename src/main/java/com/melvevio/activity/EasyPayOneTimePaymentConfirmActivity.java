/*
 * Shows the one-time payment confirmation screen. It inflates the layout as the content view, sets
 * the one-time payment title, and on a fresh start adds the confirmation fragment with the
 * starting intent's extras as its arguments.
 */
package com.melvevio.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.melvevio.R;
import com.melvevio.fragments.EasyPayOneTimePaymentConfirmFragment;

public class EasyPayOneTimePaymentConfirmActivity extends BaseActivity {
	private View mActivityView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivityView = getLayoutInflater().inflate(
				R.layout.activity_onetime_payment_confirmation, null);

		setContentView(mActivityView);

		getActionBar(getResources().getString(R.string.onetimepayment));
		// A restored fragment is already attached.
		if (savedInstanceState != null) {
			return;
		}
		EasyPayOneTimePaymentConfirmFragment easyPayConfirmationFragment = new EasyPayOneTimePaymentConfirmFragment();
		// getExtras() returns null when the intent carries no extras, so the fragment may get null
		// arguments.
		easyPayConfirmationFragment.setArguments(getIntent().getExtras());
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.add(R.id.fragment_container, easyPayConfirmationFragment);
		// Back stack entry, but Back finishes the activity (BaseActivity overrides onBackPressed).
		transaction.addToBackStack(null);
		transaction.commit();

	}
}
