/*
 * Lets the user type and confirm a new login password, checks it on the device, and sends it to
 * the profile client with this fragment as the callback. On tablets it lives in a pop-out layout
 * and reports back through DashboardWidgetListener. On phones it closes its host activity instead.
 * The profile form supplies the email that is stored with the new password after success, and it
 * survives recreation through the saved-instance bundle. mChangedPwd carries the submitted
 * password from updatePassword to onRequestSuccess.
 */
package com.melvevio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.io.Serializable;

import com.melvevio.R;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.annotations.UI;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.model.BaseResponse;
import com.melvevio.model.ChangePassword;
import com.melvevio.model.UserProfileUpdateForm;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.MelveVioServiceProvider;

public class ChangePasswordWebProfileFragment extends Fragment implements
MelveVioServiceConsumer {
	@UI(R.id.etPassword)
	EditText mEtPassword;
	@UI(R.id.etConfirmPassword)
	EditText mEtConfirmPassword;
	BaseActivity ba;
	private static final int EDIT_PASSWORD_REQUEST = 2;
	RelativeLayout mMainLayout;
	DashboardFragment.DashboardWidgetListener dashboardWidgetListener;
	MelveVioServiceProvider serviceProvider;
	Context mContext;
	boolean tabletSize;
	/**
	 * Set true by every success callback and false by a failure; while true, onStart calls the
	 * profile client's updatePassword again with a null payload.
	 */
	boolean mBServiceCalled = false;
	UserProfileUpdateForm mForm;
	ChangePassword mChangedPwd;

	public ChangePasswordWebProfileFragment() {

	}
	
	/**
	 * onCreate restores mForm from the bundle only while it is still null, so the form also comes
	 * back when the platform recreates the fragment through the no-argument constructor.
	 */
	public ChangePasswordWebProfileFragment(UserProfileUpdateForm form) {
		mForm = form;
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The isTablet resource decides whether the activity must also implement
		// DashboardWidgetListener, and it picks the close path in cancel and onRequestSuccess.
		tabletSize = getResources().getBoolean(R.bool.isTablet);
		try {
			serviceProvider = (MelveVioServiceProvider) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement MelveVioServiceProvider");
		}
		if (tabletSize) {
			try {
				dashboardWidgetListener = (DashboardFragment.DashboardWidgetListener) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString()
						+ " must implement DashboardWidgetListener");
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ba = (BaseActivity) this.getActivity();
		mContext = (BaseActivity) getActivity();
		if (mForm == null && savedInstanceState != null) {
			mForm = (UserProfileUpdateForm) savedInstanceState
					.getSerializable("UserProfileUpdateForm");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mForm != null) {
			outState.putSerializable("UserProfileUpdateForm", (Serializable) mForm);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_change_password, container,
				false);
		mMainLayout = (RelativeLayout) v.findViewById(R.id.mainLayout);
		Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel(v);

			}
		});

		Button btnContinue = (Button) v.findViewById(R.id.btnContinue);
		btnContinue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save(v);
			}
		});
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(this);
		mViewHelper.processAnnotations();
		// After a successful update, each later start repeats the call with null and this fragment
		// as consumer.
		if (mBServiceCalled) {
			serviceProvider.getService().getProfileClient()
					.updatePassword(null, this);
		}
        // call the following code here for mobile only
		if (!tabletSize) {
			// On phones the form is read again from the activity intent on every start whenever it
			// has extras, replacing any form from the constructor or saved state.
			ba.getActionBar("Edit Login Password");
			// get user profile form here
			if (ba.getIntent().getExtras() != null) {
				mForm = (UserProfileUpdateForm) ba.getIntent()
						.getSerializableExtra("UserProfileUpdateForm");
			}
		}
		// The hints go through Html.fromHtml, so the string resources may carry markup.
		mEtPassword.setHint(Html.fromHtml(getResources()
				.getString(R.string.newpasswordrequired)));
		mEtConfirmPassword.setHint(Html.fromHtml(getResources()
				.getString(R.string.confirmpasswordrequired)));

		// This code is to not allow all characters apart from alphanumeric
		InputFilter alphaNumericFilter = new InputFilter() {
			// One bad character rejects the whole inserted chunk: pasting "ab#1" returns "" and
			// none of it is added, while null keeps the input as typed. isLetterOrDigit also
			// accepts non-ASCII Unicode letters and digits.
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				for (int k = start; k < end; k++) {
					if (!Character.isLetterOrDigit(source.charAt(k))) {
						return "";
					}
				}
				return null;
			}
		};
		mEtPassword.setFilters(new InputFilter[] { alphaNumericFilter });

		mEtConfirmPassword.setFilters(new InputFilter[] { alphaNumericFilter });

	}

	public void save(View v) {
		ba.hideSoftKeyboard();
		String strpassword = mEtPassword.getText().toString();
		String strConfPassword = mEtConfirmPassword.getText().toString();
		String strAlert = "";
		
		// Both fields must be 8 to 20 characters, inclusive: "abc12345" (8) passes and "abc1234"
		// (7) fails. An empty field therefore gets the length alert, and the mismatch check is
		// reached only when both lengths pass.
		if (strpassword.length() < 8 || strpassword.length() > 20 || strConfPassword.length() < 8 || strConfPassword.length() > 20) {
			strAlert = getResources()
					.getString(R.string.passwordalertmessage);
		}else if (!MelveVioUtils.isNullOrEmpty(strConfPassword)
				&& !MelveVioUtils.isNullOrEmpty(strpassword)
				&& !strpassword.equals(strConfPassword)) {
			strAlert = getResources().getString(
					R.string.passwordmatchalert);
		}
		// An empty strAlert means both checks passed.
		if(!MelveVioUtils.isNullOrEmpty(strAlert)){
			ba.showValidationErrorAlert(strAlert);
		} else {
			ChangePassword pwd = new ChangePassword();
			pwd.setPassword(strpassword);
			pwd.setConfirmPassword(strConfPassword);
			updatePassword(pwd);
		}

	}

	private void updatePassword(ChangePassword pwd) {
		ba.toggleProgressDialog(getResources().getString(R.string.saving));
		// Kept so onRequestSuccess can store the new password with the user's credentials.
		mChangedPwd = pwd;
		serviceProvider.getService().getProfileClient()
				.updatePassword(mChangedPwd, this);

	}

	public void cancel(View cancel) {
		InputMethodManager imm = (InputMethodManager) ba
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Needs the window token of mMainLayout, so it only works after onCreateView has run.
		imm.hideSoftInputFromWindow(mMainLayout.getWindowToken(), 0);
		if (tabletSize) {
			// remove pop-out layout
			dashboardWidgetListener.onBackClickedPopoutLayout();

		} else {
			ba.finish();
		}
	}

	/**
	 * Here the execution flow comes to this method with Exception
	 */
	@Override
	public void onRequestFailure(Exception ex) {
		// Also hides the progress dialog that updatePassword showed.
		mBServiceCalled = false;
		ba.hideProgressDialog();
		ba.handleError(ex);

	}

	/**
	 * Here the execution flow comes to this method with the response
	 */
	@Override
	public void onRequestSuccess(Object returnObject) {
		ba.hideProgressDialog();
		mBServiceCalled = true;
		// A null result means success. Any other result is cast to BaseResponse, and only its
		// first error is shown; a null or empty error list shows nothing.
		if(returnObject == null){
			AnalyticsLogger.sendScreenTrackEvent("app_event", 
					"button_press", "web_profile_change");
			// save credentials since they changed their password successfully
			long idleTimeStamp = System.currentTimeMillis();
			// Saves the form's email, the submitted password, and the current time in milliseconds
			// as the idle timestamp. mForm and mChangedPwd must both be non-null here.
			ba.getPreferences().saveUserCredentials(mForm.getEmail(), mChangedPwd.getPassword(), idleTimeStamp);
			Intent returnIntent = new Intent();
			// RESULT_OK on the host activity tells the phone caller that the change succeeded.
			// Tablets also pass request code 2 with it to onWebProfileReload before closing the
			// pop-out.
			ba.setResult(ba.RESULT_OK, returnIntent);
			
			if (tabletSize) {
				// reload the web profile
				dashboardWidgetListener.onWebProfileReload(EDIT_PASSWORD_REQUEST, ba.RESULT_OK, returnIntent);
				// remove pop-out layout
				dashboardWidgetListener.onBackClickedPopoutLayout();

			} else {
				ba.finish();
			}
		}else{
			// errors exist, display error to user
			BaseResponse resp = (BaseResponse) returnObject;
			if (resp.getErrors() != null && resp.getErrors().size() > 0) {
				ba.showServiceErrorAlert(resp.getErrors().get(0));
			}
		}
	}

}
