package com.melvevio.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.melvevio.R;
import com.melvevio.fragments.ResetPasswordFragment;

/**
 * Asks a logged out user for the user id whose password is to be reset. The optional "EMAIL"
 * extra prefills the field.
 **/
public class ResetPasswordActivity extends BaseActivity {

	/**
	 * This is the entry point for this Activity. It adds the fragment that verifies the user id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password_method);

		if (savedInstanceState == null) {
			ResetPasswordFragment resetPasswordFragment = new ResetPasswordFragment();
			resetPasswordFragment.setArguments(getIntent().getExtras());
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.add(R.id.fragment_container, resetPasswordFragment);
			ft.addToBackStack(null);
			ft.commit();
		}
	}

	/**
	 * To finish this activity on pressing cancel button
	 */
	public void cancel(View v) {
		finish();
	}

}
