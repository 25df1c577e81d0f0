package com.melvevio.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvevio.R;
import com.melvevio.activity.adapter.SecurityQuestionListAdapter;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.fragments.SecurityQuestionListFragment;
import com.melvevio.model.SecurityQuestion;

import java.util.List;

/**
 * Present the list of identification questions to set the Identification question for Your account registration.
 */

public class SecurityQuestionListActivity extends BaseActivity implements SecurityQuestionListAdapter.OnCheckedListener {

	String mStrTitle, mStrAction;
	Intent mIntent;
	FragmentManager fm;

	/**
	 * This API initializes the view and adds the question list fragment.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security_question_list);
		fm = getFragmentManager();
		if (savedInstanceState == null) {
			SecurityQuestionListFragment securityQuestionListFragment = new SecurityQuestionListFragment(
					getIntent().getStringExtra("QUESTION"));
			securityQuestionListFragment.setArguments(getIntent().getExtras());
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.add(R.id.fragment_container, securityQuestionListFragment);
			ft.addToBackStack(null);
			ft.commit();
		}
	}

	/**
	 * This API returns the selected question and its ID as result, then pops back to the registration details on tablets or closes this activity
	 */

	@Override
	public void onCheckedClicked(int position) {
		boolean tabletSize = getResources().getBoolean(R.bool.isTablet);
		List<SecurityQuestion> mSecurityQuestionsList = MelveVioUtils.getSecurityQuestionList(this);

		if (tabletSize) {
			// Both the question object and its ID are returned, so callers can read either.
			SecurityQuestion securityQuestion = mSecurityQuestionsList.get(position);
			Intent resultIntent = new Intent();
			resultIntent.putExtra("SecurityQuestion", securityQuestion);
			resultIntent.putExtra("SecurityQuestionID", securityQuestion.getId());
			setResult(Activity.RESULT_OK, resultIntent);
			// On tablets the result is set but the activity stays open; flag 0 keeps the named
			// entry and pops only what is above it.
			fm.popBackStack("AcountRegistrationDetailsFragment", 0);
		} else {
			SecurityQuestion securityQuestion = mSecurityQuestionsList.get(position);
			Intent resultIntent = new Intent();
			resultIntent.putExtra("SecurityQuestion", securityQuestion);
			resultIntent.putExtra("SecurityQuestionID", securityQuestion.getId());
			setResult(Activity.RESULT_OK, resultIntent);
			// On phones finishing delivers the result to the caller.
			finish();
		}
	}

	/**
	 * To change activity when user clicks back button
	 */
	public void back(View v) {
		finish();
	}

}
