package com.melvevio.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.melvevio.R;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.fragments.EasyPayEnrollmentConfirmFragment;

/**
 * Confirms a finished EasyPay enrollment or change, showing the "Confirmation Number" extra.
 */
public class EasyPayEnrollmentConfirmActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onetime_payment_confirmation);

		// Same titles as the fragment works out: the manage title for a change of an existing
		// EasyPay, the EasyPay title otherwise.
		String strAction = !MelveVioUtils.isNullOrEmpty(getIntent().getAction()) ? getIntent().getAction() : "";
		if (strAction.equals("com.melvevio.activity.CCEnrollmentActivity.Manage") || strAction.equals("Enrollment_Type")
				|| strAction.equals("com.melvevio.activity.CCEnrollmentActivity.Update")) {
			getActionBar(getResources().getString(R.string.text_easy_pay_manage));
		} else {
			getActionBar(getResources().getString(R.string.easyPayTitle));
		}

		if (savedInstanceState == null) {
			EasyPayEnrollmentConfirmFragment confirmFragment = new EasyPayEnrollmentConfirmFragment();
			confirmFragment.setArguments(getIntent().getExtras());
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.add(R.id.fragment_container, confirmFragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}
}
