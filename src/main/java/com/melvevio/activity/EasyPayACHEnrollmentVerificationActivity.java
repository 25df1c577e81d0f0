/*
 * Shows the ACH enrollment verification screen. It inflates its layout, picks an action bar title
 * from the starting intent's action, and on a fresh start adds the verification fragment with the
 * intent's extras as its arguments. The title is chosen before the restore check, so a recreated
 * activity gets its title again while keeping its restored fragment.
 */
package com.melvevio.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.melvevio.R;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.fragments.EasyPayACHEnrollmentVerificationFragment;

/**
 * 
 * EasyPayACHEnrollmentVerificationActivity project 
 * This class is used to handle the business logic for Ach enrollment verification
 */
public class EasyPayACHEnrollmentVerificationActivity extends BaseActivity {

	private Intent mReceivedItent;
	private String mStrAction, mStrTitle;

	/* 
	 * (non-Javadoc)
	 * @see com.melvevio.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Inflation errors are rethrown unchecked, so a bad layout crashes onCreate instead of
		// leaving the activity without a view.
		try {
			setContentView(getLayoutInflater().inflate(
					R.layout.activity_easypay_ach_verification, null, false));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		mReceivedItent = getIntent();
		mStrAction = !MelveVioUtils.isNullOrEmpty(mReceivedItent.getAction()) ? mReceivedItent.getAction() : "";
		
		
		// "Enrollment_Type" gives the manage title, and the ACHEnrollmentActivity.Payment action
		// gives the one-time payment title. Any other or empty action falls back to the general
		// Easy Pay title.
		if (mStrAction.equals("Enrollment_Type")) {
			mStrTitle = getResources().getString(R.string.text_easy_pay_manage);
		} else {
			if(mStrAction.equals("com.melvevio.activity.ACHEnrollmentActivity.Payment")) {
				mStrTitle = getResources().getString(R.string.text_easyPay_ACH_onetime_payment);
			} else {
				mStrTitle = getResources().getString(R.string.easyPayTitle);
			}
		}

		getActionBar(mStrTitle);

		if (savedInstanceState != null) {
			return;
		}

		EasyPayACHEnrollmentVerificationFragment easyPayFragment = new EasyPayACHEnrollmentVerificationFragment();
		easyPayFragment.setArguments(getIntent().getExtras());
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.add(R.id.fragment_container, easyPayFragment);
		// This transaction is on the back stack, but Back finishes the activity, because
		// BaseActivity overrides onBackPressed.
		transaction.addToBackStack(null);
		transaction.commit();
	}
}
