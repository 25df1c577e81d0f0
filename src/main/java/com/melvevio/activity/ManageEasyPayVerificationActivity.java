/*
 * Hosts the manage easy pay verification fragment in fragment_container and passes it the
 * launching intent's extras as arguments. It then sets the easy pay help overlay and the action
 * bar title for the manage easy pay flow.
 */
package com.melvevio.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.melvevio.R;
import com.melvevio.fragments.ManageEasyPayVerificationFragment;

/**
 * Displays confirmation page for manage easy pay feature.
 */

public class ManageEasyPayVerificationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_easypay_ccconfirm);

		// The fragment is added only on a fresh start, so a recreated activity keeps its restored
		// fragment instead of stacking a second one.
		if (savedInstanceState == null) {
			ManageEasyPayVerificationFragment easyPayFragment = new ManageEasyPayVerificationFragment();
			easyPayFragment.setArguments(getIntent().getExtras());
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.add(R.id.fragment_container, easyPayFragment);
			ft.addToBackStack(null);
			ft.commit();
		}
		setOverlayId(getResources().getString(R.string.easypayhelp));
		getActionBar(getResources().getString(R.string.text_easy_pay_manage));

	}
}
