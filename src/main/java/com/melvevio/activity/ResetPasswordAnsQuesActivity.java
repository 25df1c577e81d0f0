package com.melvevio.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvevio.R;
import com.melvevio.fragments.ResetPasswordAnsQuesFragment;

/**
 * This Class has the UI wherein logged out user can answer the security question and reset his password.
 **/
@SuppressWarnings("deprecation")
public class ResetPasswordAnsQuesActivity extends BaseActivity {

	String mStrTitle, mStrAction;
	Intent mIntent;

	/**
	 * This is the entry point for this Activity. It adds the fragment that shows the question.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password_ans_ques);

		if (savedInstanceState == null) {
			// Intent extras become the fragment's arguments, so they carry whatever the previous
			// screen put in, such as the email and security question.
			ResetPasswordAnsQuesFragment easyPayFragment = new ResetPasswordAnsQuesFragment();
			easyPayFragment.setArguments(getIntent().getExtras());
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.add(R.id.fragment_container, easyPayFragment);
			ft.addToBackStack(null);
			ft.commit();
		}
	}

	/**
	 * To change activity when user clicks back button
	 * */
	public void cancel(View v) {
		finish();
	}

}
