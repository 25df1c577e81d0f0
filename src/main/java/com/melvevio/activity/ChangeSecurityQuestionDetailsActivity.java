package com.melvevio.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.melvevio.R;
import com.melvevio.fragments.ChangeSecurityQuestionDetailsFragment;

/**
 * Changes the security question and answer of the web profile. The result is RESULT_OK once
 * the change is saved.
 */
public class ChangeSecurityQuestionDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adt_preferences);
		getActionBar("Edit Security Question");

		if (savedInstanceState == null) {
			ChangeSecurityQuestionDetailsFragment securityQuestionFragment = new ChangeSecurityQuestionDetailsFragment();
			securityQuestionFragment.setArguments(getIntent().getExtras());
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.add(R.id.fragment_container, securityQuestionFragment);
			ft.addToBackStack(null);
			ft.commit();
		}
	}
}
