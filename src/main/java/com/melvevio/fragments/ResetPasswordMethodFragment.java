/*
 * Offers the ways to finish a password reset and carries out the email one. The email and security
 * question come from the constructor or saved state, or on phones from the activity intent in
 * onStart. onStart also sends the screen analytics event, but only on phones. sendEmail shows a
 * progress dialog and asks the service's login client to send a reset email, and both callbacks
 * hide the dialog first. A PasswordResetForm reply with emailSent set goes to the tablet listener,
 * or on phones returns to LoginActivity in a fresh task. Any other PasswordResetForm reply shows
 * the reset-failed alert, and request failures go to the activity's error handling.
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
import android.widget.Button;
import android.widget.ImageView;

import com.melvevio.R;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.LoginActivity;
import com.melvevio.activity.ResetPasswordActivity;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.activity.viewhelpers.SoftKeyboardStateHelper;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.annotations.UI;
import com.melvevio.model.PasswordResetForm;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.MelveVioServiceProvider;

import org.apache.log4j.Logger;

public class ResetPasswordMethodFragment extends Fragment {

	LoginFragment.LoginFragmentListener mListener;
	private Context mContext;

	@UI(R.id.btn_send_email)
	Button mSendEmailButton;
	@UI(R.id.btn_answer_question)
	Button mAnswerQuestionButton;
	@UI(R.id.btn_cancel)
	Button mCancelResetButton;

	View mView;
	private final Logger mLogger = Logger
			.getLogger(ResetPasswordActivity.class);

	@UI(R.id.ivMelveVioLogo)
	public ImageView mImage;
	private String mEmailText;
	private String mSecurityQuestion;

	SoftKeyboardStateHelper mSoftKeyboardStateHelper = null;

	/**
	 * Set in onAttach, this supplies the service whose login client sendEmail calls.
	 */
	private MelveVioServiceProvider serviceProvider;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mContext = (BaseActivity) this.getActivity();

		// The host must be a MelveVioServiceProvider on every device. LoginFragmentListener is only
		// required on tablets.
		try {
			serviceProvider = (MelveVioServiceProvider) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement MelveVioServiceProvider");
		}

		boolean tabletSize = this.getActivity().getResources()
				.getBoolean(R.bool.isTablet);
		if (tabletSize) {
			try {
				mListener = (LoginFragment.LoginFragmentListener) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString()
						+ " must implement LoginFragmentListener");
			}
		}
	}

	public ResetPasswordMethodFragment() {

	}

	/**
	 * Values given here survive recreation only through onSaveInstanceState and onCreate, because
	 * recreation uses the empty constructor.
	 */
	public ResetPasswordMethodFragment(String emailText,
			String securityQuestion) {
		mEmailText = emailText;
		mSecurityQuestion = securityQuestion;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mEmailText = savedInstanceState.getString("emailText");
			mSecurityQuestion = savedInstanceState.getString("securityQuestion");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("emailText", mEmailText);
		outState.putString("securityQuestion", mSecurityQuestion);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_resetpasswordmethod,
				container, false);

		return mView;
	}

	@Override
	public void onStart() {
		super.onStart();

		BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(this);
		// The @UI button and image fields are bound here.
		mViewHelper.processAnnotations();

		boolean tabletSize = this.getActivity().getResources()
				.getBoolean(R.bool.isTablet);

		// On phones the intent extras replace the constructor or saved values each time the
		// fragment starts.
		if(!tabletSize) {
			Intent message = this.getActivity().getIntent();
			AnalyticsLogger.sendScreenTrackEvent(this.getClass()
					.getCanonicalName());
			mEmailText = message.getStringExtra(EXTRA_MESSAGE_EMAIL);
			mSecurityQuestion = message.getStringExtra(EXTRA_MESSAGE_SECURITY_QUESTION);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public static final String EXTRA_MESSAGE_SECURITY_QUESTION = "com.melvevio.activity.ResetPasswordActivity.MESSAGE.SECURITY_QUESTION";
	public static final String EXTRA_MESSAGE_EMAIL = "com.melvevio.activity.ResetPasswordActivity.MESSAGE.EMAIL";
	public static final String EXTRA_MESSAGE_SHOW_EMAIL_RESET_TOAST = "com.melvevio.activity.ResetPasswordActivity.MESSAGE.SHOW_EMAIL_RESET_TOAST";

	/**
	 * The view argument is not read. The request uses mEmailText as it stands at call time.
	 */
	public void sendEmail(View v) {
		((BaseActivity) this.getActivity()).toggleProgressDialog(getResources().getString(R.string.resetting));
		serviceProvider.getService().getLoginClient()
				.sendResetEmail(mEmailText, new MelveVioServiceConsumer() {

					// getActivity() is read when the callback runs, so these calls need the
					// fragment still attached when the reply arrives.
					@Override
					public void onRequestSuccess(Object returnObject) {
						((BaseActivity) getActivity()).hideProgressDialog();
						if (returnObject instanceof PasswordResetForm) {
							PasswordResetForm responseObject = (PasswordResetForm) returnObject;
							if (responseObject.getErrors() == null) {
								mLogger.debug("emailsent" + responseObject.getEmailSent());
								// A reply with no errors but emailSent false gets the same failure
								// alert as a reply that carries errors.
								if (responseObject != null && responseObject.getEmailSent()) {
									boolean tabletSize = ResetPasswordMethodFragment.this.getActivity().getResources().getBoolean(R.bool.isTablet);
									if (tabletSize)
										mListener.onSendResetEmail();
									else {
										Intent i = new Intent(mContext, LoginActivity.class);
										i.setAction("ResetEmail");
										// NEW_TASK combined with CLEAR_TASK removes the activities
										// already in the task, so Back cannot return to the reset
										// screens.
										i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
										startActivity(i);
									}
								} else {
									((BaseActivity) ResetPasswordMethodFragment.this.getActivity()).showValidationErrorAlert(ResetPasswordMethodFragment.this.getResources().getString(R.string.toastEmailResetFailed));
								}
							} else {
								// Only the first error is logged; the user sees the generic
								// reset-failed text, not the server's message.
								String errorMessage = responseObject.getErrors().get(0);
								mLogger.debug("errorMessage in viewhelper " + errorMessage);
								((BaseActivity) ResetPasswordMethodFragment.this.getActivity()).showValidationErrorAlert(ResetPasswordMethodFragment.this.getResources().getString(R.string.toastEmailResetFailed));
							}
						}
					}

					@Override
					public void onRequestFailure(Exception ex) {
						((BaseActivity) getActivity()).hideProgressDialog();
						// The failure is logged with the reset-failed text before the activity's
						// handler deals with the exception.
						mLogger.error(getResources().getString(R.string.toastEmailResetFailed), ex);
						((BaseActivity) ResetPasswordMethodFragment.this.getActivity()).handleError(ex);
					}
				});
	}
}
