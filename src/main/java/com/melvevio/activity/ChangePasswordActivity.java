package com.melvevio.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.melvevio.R;
import com.melvevio.fragments.ChangePasswordWebProfileFragment;

/**
 * Changes the login password of the web profile passed in the "UserProfileUpdateForm" extra.
 * The result is RESULT_OK once the password is saved.
 */
public class ChangePasswordActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adt_preferences);

		if (savedInstanceState == null) {
			ChangePasswordWebProfileFragment changePasswordFragment = new ChangePasswordWebProfileFragment();
			changePasswordFragment.setArguments(getIntent().getExtras());
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.add(R.id.fragment_container, changePasswordFragment);
			ft.addToBackStack(null);
			ft.commit();
		}
	}
}
