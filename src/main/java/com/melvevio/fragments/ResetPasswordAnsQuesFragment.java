/*
 * Lets the user answer their security question as one step of resetting a password. The user id
 * and question come from the constructor or saved state. On phones, onStart reads them from the
 * hosting activity's intent instead, taking the user id from the EXTRA_MESSAGE_EMAIL extra.
 * onStart binds the annotated views, onResume then shows the question, and submitSecurityQuestion
 * passes a non-empty answer to resetPassword. On tablets the answer goes to the host's
 * LoginFragmentListener; on phones it starts ResetWithSeqQuesActivity with the user id and answer
 * as extras.
 */
package com.melvevio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.ResetWithSeqQuesActivity;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.annotations.OnClick;
import com.melvevio.annotations.UI;

public class ResetPasswordAnsQuesFragment extends Fragment {

	LoginFragment.LoginFragmentListener mListener;
	Context mContext;

	String mUserId = null;
	String mSecurityQuestion = null;

	public ResetPasswordAnsQuesFragment() {

	}

	/**
	 * The system recreates fragments through the empty constructor, so these values survive
	 * recreation only through onSaveInstanceState and onCreate.
	 */
	public ResetPasswordAnsQuesFragment(String mUserName, String mSeqQuestion) {
		mUserId = mUserName;
		mSecurityQuestion = mSeqQuestion;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast makes any host that is not a BaseActivity fail as soon as it attaches.
		mContext = (BaseActivity) activity;
		boolean tabletSize = this.getActivity().getResources()
				.getBoolean(R.bool.isTablet);

		// Only tablets need the listener. On phones mListener stays null, and resetPassword calls
		// it only on its tablet branch, which reads the same isTablet flag.
		if (tabletSize) {
			try {
				mListener = (LoginFragment.LoginFragmentListener) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString()
						+ " must implement LoginFragmentListener");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null bundle means a first creation, so the constructor's values are kept.
		if (savedInstanceState != null) {
			mUserId = savedInstanceState.getString("userId");
			mSecurityQuestion = savedInstanceState.getString("securityQuestion");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("userId", mUserId);
		outState.putString("securityQuestion", mSecurityQuestion);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_reset_password_ans_ques,
				container, false);
		return mView;
	}

	@Override
	public void onStart() {
		super.onStart();

		AnalyticsLogger.sendScreenTrackEvent(this.getClass()
				.getCanonicalName());
		BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(this);
		mViewHelper.processAnnotations();
		// These typeface calls dereference the @UI button fields, so they have to come after
		// processAnnotations.
		mActivityAnsquesSecquessubmitbtn.setTypeface(Typeface.createFromAsset(
				mContext.getAssets(), "fonts/OpenSans-Regular.ttf"));
		mActivityAnsquesSecquescancelbtn.setTypeface(Typeface.createFromAsset(
				mContext.getAssets(), "fonts/OpenSans-Regular.ttf"));

		boolean tabletSize = this.getActivity().getResources()
				.getBoolean(R.bool.isTablet);

		// On phones the intent values replace whatever the constructor or saved state gave, and
		// this happens each time onStart runs.
		if (!tabletSize) {
			Intent message = ((BaseActivity) this.getActivity()).getIntent();

			mUserId = message.getStringExtra(EXTRA_MESSAGE_EMAIL);
			mSecurityQuestion = message
					.getStringExtra(EXTRA_MESSAGE_SECURITY_QUESTION);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@OnClick(R.id.btnActivityAnsquesSecquessubmitbtn)
	public void submitSecurityQuestion(View v) {
		((BaseActivity) this.getActivity()).hideSoftKeyboard();
		String securityAnswer = mActivityAnsQuesSecques.getText().toString();

		// An empty answer shows a validation alert and sends nothing on.
		if (securityAnswer == null || securityAnswer.isEmpty()) {
			((BaseActivity) this.getActivity())
					.showValidationErrorAlert(getResources().getString(
							R.string.toastEmptySecAnswer));
		} else {
			resetPassword(securityAnswer);
		}
	}

	public void resetPassword(CharSequence securityAnswer) {
		boolean tabletSize = this.getActivity().getResources()
				.getBoolean(R.bool.isTablet);

		// The tablet branch relies on the mListener that onAttach set under the same flag.
		if (tabletSize) {
			mListener.onSubmitSeqAnswer(mUserId, securityAnswer);
		} else {
			Intent intent = new Intent(mContext,
					ResetWithSeqQuesActivity.class);
			// The receiving activity has to read these two keys to get the user id and answer.
			intent.putExtra(EXTRA_MESSAGE_USERID, mUserId);
			intent.putExtra(EXTRA_MESSAGE_SECURITY_ANSWER, securityAnswer);
			this.startActivity(intent);
		}

	}

	@UI(R.id.tvActivityAnsquesSecques)
	TextView mActivityAnsquesSecques;
	@UI(R.id.etActivityAnsQuesSecques)
	EditText mActivityAnsQuesSecques;
	@UI(R.id.btnActivityAnsquesSecquescancelbtn)
	Button mActivityAnsquesSecquescancelbtn;
	@UI(R.id.btnActivityAnsquesSecquessubmitbtn)
	Button mActivityAnsquesSecquessubmitbtn;

	/**
	 * A null question leaves the text view as laid out.
	 */
	public void populateSecurityQuestion(String securityQuestion) {
		if (securityQuestion != null) {
			mActivityAnsquesSecques.setText(securityQuestion);
		}
	}

	/**
	 * Fragment Intents
	 */
	public static final String EXTRA_MESSAGE_SECURITY_QUESTION = "com.melvevio.activity.ResetPasswordActivity.MESSAGE.SECURITY_QUESTION";
	public static final String EXTRA_MESSAGE_EMAIL = "com.melvevio.activity.ResetPasswordActivity.MESSAGE.EMAIL";
	public static final String EXTRA_MESSAGE_USERID = "com.melvevio.activity.ResetPasswordAnsQuesActivity.MESSAGE.USERID";
	public static final String EXTRA_MESSAGE_SECURITY_ANSWER = "com.melvevio.activity.ResetPasswordAnsQuesActivity.MESSAGE.SECURITY_ANSWER";

	@Override
	public void onResume() {
		super.onResume();

		// onResume runs after onStart, so the views are bound by now, and on phones the question
		// has already been read from the intent.
		this.populateSecurityQuestion(mSecurityQuestion);
	}
}
