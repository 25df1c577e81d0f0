/*
 * Hosts the account-choice step of Easy Pay. It sets the layout and the action bar title, adds the
 * choosing fragment with the intent's extras on a fresh start, and reports a screen view on every
 * start.
 */
package com.melvevio.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.melvevio.R;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.fragments.EasyPayChooseAccountFragment;

/**
 * EasyPayChooseAccountActivity project
 * This class is used to handle the operations like selects the types of account, credit card, checking account, or savings account.
 */
public class EasyPayChooseAccountActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_easy_pay_choose_account);
		String strAction = !MelveVioUtils.isNullOrEmpty(getIntent().getAction()) ? getIntent()
				.getAction() : "";
		
		// Both the "Enrollment_Type" action and the CCEnrollmentActivity.Manage action show the
		// manage title. An empty or any other action shows the general title.
		if (strAction.equals("Enrollment_Type") || strAction.equals("com.melvevio.activity.CCEnrollmentActivity.Manage")) {
			getActionBar(getResources().getString(
					R.string.text_easy_pay_manage));
		} else {
			getActionBar(getResources().getString(
					R.string.easyPayTitle));
		}

		// After recreation the framework restores the fragment added earlier, so adding it again
		// would stack a second copy.
		if (savedInstanceState != null) {
			return;
		}
		EasyPayChooseAccountFragment easyPayFragment = new EasyPayChooseAccountFragment();
		easyPayFragment.setArguments(getIntent().getExtras());
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.add(R.id.fragment_container, easyPayFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Screen tracking
		AnalyticsLogger.sendScreenTrackEvent(getClass().getCanonicalName());
	}
}
