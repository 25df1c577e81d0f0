/*
 * Collects the email for a password reset and, once the email checks out, moves on to choosing a
 * reset method. The email comes from the constructor, or on phones from the activity intent's
 * "EMAIL" extra in onAttach. onStart binds the annotated fields and then pre-fills the email
 * through the reset view helper. verifyEmail takes the result of the check. A correct email goes
 * to the tablet listener, or on phones to ResetPasswordMethodActivity, while an incorrect one
 * shows the given message as an alert.
 */
package com.melvevio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvevio.R;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.ResetPasswordActivity;
import com.melvevio.activity.ResetPasswordMethodActivity;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.activity.viewhelpers.ResetPasswordActivityViewHelper;
import com.melvevio.activity.viewhelpers.SoftKeyboardStateHelper;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.annotations.ActivityViewHelper;
import com.melvevio.annotations.UI;

import org.apache.log4j.Logger;

public class ResetPasswordFragment extends Fragment {

	@UI(R.id.ivMelveVioLogo)
	public ImageView mImage;

	LoginFragment.LoginFragmentListener mListener;
	Context mContext;

	View mView;
	private final Logger mLogger = Logger
			.getLogger(ResetPasswordActivity.class);

	SoftKeyboardStateHelper mSoftKeyboardStateHelper = null;

	// View helper for the reset password views.
	@ActivityViewHelper
	ResetPasswordActivityViewHelper mResetPasswordViewHelper;
	private String email;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = (BaseActivity) activity;
		boolean tabletSize = this.getActivity().getResources()
				.getBoolean(R.bool.isTablet);

		// Tablets need the listener for verifyEmail. Phones read the raw "EMAIL" key, not
		// EXTRA_MESSAGE_EMAIL, so the activity that launches this screen must use that key.
		if (tabletSize) {
			try {
				mListener = (LoginFragment.LoginFragmentListener) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString()
						+ " must implement LoginFragmentListener");
			}
		} else {
			Intent message = ((BaseActivity) this.getActivity()).getIntent();
			email = message.getStringExtra("EMAIL");
		}
	}

	public ResetPasswordFragment() {

	}

	/**
	 * On tablets this constructor is the only place email gets set.
	 */
	public ResetPasswordFragment(String email) {
		this.email = email;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_reset_password, container,
				false);

		return mView;
	}

	@Override
	public void onStart() {
		super.onStart();

		AnalyticsLogger.sendScreenTrackEvent(this.getClass()
				.getCanonicalName());
		BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(this);
		// The pre-fill below calls mResetPasswordViewHelper, an annotated field, so it follows
		// processAnnotations.
		mViewHelper.processAnnotations();

		// A null or empty email leaves the field as laid out.
		if (email != null && email.length() > 0) {
			mResetPasswordViewHelper.setEmailText(email);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Fragment Intents
	 */
	public static final String EXTRA_MESSAGE_SECURITY_QUESTION = "com.melvevio.activity.ResetPasswordActivity.MESSAGE.SECURITY_QUESTION";
	public static final String EXTRA_MESSAGE_EMAIL = "com.melvevio.activity.ResetPasswordActivity.MESSAGE.EMAIL";

	public void verifyEmail(boolean isEmailCorrect, String message,
			String emailText, String securityQuestion) {

		if (isEmailCorrect) {
			mLogger.info(this.getString(R.string.userid_email_not_empty));

			boolean tabletSize = this.getActivity().getResources()
					.getBoolean(R.bool.isTablet);
			if (tabletSize) {
				mListener.onVerifyEmail(emailText, securityQuestion);
			} else {
				((BaseActivity) this.getActivity()).finish();

				// The current activity is finished first, so Back from the method screen does not
				// return to email entry. The extras use this class's keys, and
				// ResetPasswordMethodFragment declares the same string values.
				Intent intent = new Intent(mContext,
						ResetPasswordMethodActivity.class);

				intent.putExtra(EXTRA_MESSAGE_EMAIL, emailText);
				intent.putExtra(EXTRA_MESSAGE_SECURITY_QUESTION,
						securityQuestion);

				this.startActivity(intent);
			}
		} else {
			((BaseActivity) this.getActivity()).showValidationErrorAlert(message);
		}
	}
}
