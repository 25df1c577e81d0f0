package com.melvevio.activity;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.melvevio.R;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.fragments.ResetPasswordMethodFragment;

/**
 * Lets the user choose how to reset the password: by email or by answering the security question.
 **/
@SuppressWarnings("deprecation")
public class ResetPasswordMethodActivity extends BaseActivity {

	RelativeLayout mMainLayout;
	Context mContext;
	public static final String EXTRA_MESSAGE_EMAIL = "com.melvevio.activity.ResetPasswordActivity.MESSAGE.EMAIL";
	public static final String EXTRA_MESSAGE_SECURITY_QUESTION = "com.melvevio.activity.ResetPasswordActivity.MESSAGE.SECURITY_QUESTION";
	public static final String EXTRA_MESSAGE_SHOW_EMAIL_RESET_TOAST = "com.melvevio.activity.ResetPasswordActivity.MESSAGE.SHOW_EMAIL_RESET_TOAST";
	private String mEmailText, mSecurityQuestion;
	ResetPasswordMethodFragment methodFragment;

	String mStrTitle, mStrAction;
	Intent mIntent;

	/**
	 * This is the entry point for this Activity. It adds the fragment that shows the reset methods.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept as a Context reference to this activity.
		mContext = this;
		setContentView(R.layout.activity_reset_password_method);

		if (savedInstanceState == null) {
			methodFragment = new ResetPasswordMethodFragment();
			methodFragment.setArguments(getIntent().getExtras());
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.add(R.id.fragment_container, methodFragment);
			ft.addToBackStack(null);
			ft.commit();
		} else {
			methodFragment = (ResetPasswordMethodFragment) getFragmentManager().findFragmentById(R.id.fragment_container);
		}
	}

	/*
	 * Sends the screen tracking event and reads the email and security question extras.
	 */
	@Override
	public void onStart() {
		super.onStart();

		Intent intent = getIntent();
		AnalyticsLogger.sendScreenTrackEvent(getClass().getCanonicalName());

		mEmailText = intent.getStringExtra(EXTRA_MESSAGE_EMAIL);
		mSecurityQuestion = intent.getStringExtra(EXTRA_MESSAGE_SECURITY_QUESTION);
	}

	/**
	 * To finish this activity and pass the email and security question to the next screen to continue password reset flow
	 */
	public void answerQuestion(View v) {
		finish();

		Intent intent = new Intent(this, ResetPasswordAnsQuesActivity.class);
		intent.putExtra(EXTRA_MESSAGE_EMAIL, mEmailText);
		intent.putExtra(EXTRA_MESSAGE_SECURITY_QUESTION, mSecurityQuestion);

		startActivity(intent);
	}

	/**
	 * To finish this activity on on pressing cancel button
	 */
	public void cancel(View v) {
		finish();
	}

	/**
	 * Forwards the send email click to methodFragment
	 */
	public void sendEmail(View v) {
		// Relies on methodFragment, which onCreate always sets before any click.
		methodFragment.sendEmail(v);
	}

}
