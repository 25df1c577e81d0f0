/*
 * Hosts the credit card enrollment authorization step. The action bar title depends on the
 * starting intent's action, and on a fresh start the authorization fragment is added with the
 * intent's extras.
 */
package com.melvevio.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.melvevio.R;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.fragments.LegacyCcEnrollAuthorizationFragment;

public class LegacyCcEnrollAuthorizationActivity extends BaseActivity {
	private Intent mIntent;
	private String mStrTitle;
	private String strAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cc_enrollment_authorization);

		mIntent = getIntent();
		strAction = !MelveVioUtils.isNullOrEmpty(mIntent.getAction()) ? mIntent.getAction() : "";

		// Activity Action declared for Manage/Enroll Credit Card
		if ("com.melvevio.activity.CCEnrollmentActivity.Manage".equalsIgnoreCase(strAction)) {
			mStrTitle = getResources().getString(R.string.text_easy_pay_manage);
		} else if ("com.melvevio.activity.CCEnrollmentActivity.Enrollment".equalsIgnoreCase(strAction)) {
			mStrTitle = getResources().getString(R.string.easyPayTitle);
		}

		// Actions are matched ignoring case. Manage gives the manage title and Enrollment the
		// general title; any other or empty action leaves mStrTitle null when it is passed here.
		getActionBar(mStrTitle);

		// This is skipped on recreation because the restored fragment is already in the container.
		if (savedInstanceState == null) {
			LegacyCcEnrollAuthorizationFragment easyPayFragment = new LegacyCcEnrollAuthorizationFragment();
			easyPayFragment.setArguments(getIntent().getExtras());
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.add(R.id.fragment_container, easyPayFragment);
			// The transaction is on the back stack, but Back finishes the activity, because
			// BaseActivity overrides onBackPressed.
			transaction.addToBackStack(null);
			transaction.commit();
		}

	}
}
