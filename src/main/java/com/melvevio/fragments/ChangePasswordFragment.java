/*
 * Takes a new password and its confirmation from two fields and checks that both are 8 to 20
 * characters long and that they match. Passwords that pass are kept in mChangedPwd. As a
 * MelveVioServiceConsumer it records whether a service call succeeded. A null success result logs
 * an analytics event, and a BaseResponse with errors shows the first error.
 */
package com.melvevio.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.melvevio.R;
import com.melvevio.activity.BaseActivity;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.annotations.UI;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.model.BaseResponse;
import com.melvevio.model.ChangePassword;
import com.melvevio.model.UserProfileUpdateForm;
import com.melvevio.service.MelveVioServiceConsumer;

public class ChangePasswordFragment extends Fragment implements MelveVioServiceConsumer {
    @UI(R.id.etPassword)
    EditText mEtPassword;
    @UI(R.id.etConfirmPassword)
    EditText mEtConfirmPassword;
    Context mContext;
    RelativeLayout mMainLayout;
    UserProfileUpdateForm mForm;
    ChangePassword mChangedPwd;
    /**
     * Set true by onRequestSuccess and false by onRequestFailure.
     */
    boolean mBServiceCalled = false;
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

 @Override
 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
   View mView = inflater.inflate(R.layout.fragment_change_password, container, false);
   mEtPassword = (EditText) mView.findViewById(R.id.etPassword);
   mEtConfirmPassword = (EditText) mView.findViewById(R.id.etConfirmPassword);
   // The hints go through Html.fromHtml, so markup in the string resources is rendered in the
   // hint.
   mEtPassword.setHint(Html.fromHtml(getResources().getString(R.string.newpasswordrequired)));
   mEtConfirmPassword.setHint(Html.fromHtml(getResources().getString(R.string.confirmpasswordrequired)));
   return mView;
  }

  @Override
  public void onStart() {
    super.onStart();
  }

    /**
     * The length check runs first on both fields. A 7-character password gets passwordalertmessage
     * even if it matches, while "abcd1234" against "abcd12345" passes the length check and gets
     * passwordmatchalert. An empty field fails the length check, so the null-or-empty tests in the
     * second branch always pass.
     */
    public void save(View v) {
	String password = mEtPassword.getText().toString();
	String confirmPassword = mEtConfirmPassword.getText().toString();
	String alertMessage = "";

	if(password.length()<8||password.length()>20||confirmPassword.length()<8||confirmPassword.length()>20){
		alertMessage = getResources().getString(R.string.passwordalertmessage);
	}else if (!MelveVioUtils.isNullOrEmpty(confirmPassword)&&!MelveVioUtils.isNullOrEmpty(password)&&!password.equals(confirmPassword)) {
		alertMessage = getResources().getString(R.string.passwordmatchalert);
	}
	
	// An empty alertMessage means both checks passed.
	if(MelveVioUtils.isNullOrEmpty(alertMessage)){
		ChangePassword pwd = new ChangePassword();
		pwd.setPassword(password);
		pwd.setConfirmPassword(confirmPassword);
		updatePassword(pwd);		
	}
    }

    private void updatePassword(ChangePassword pwd){
    	mChangedPwd = pwd;
    }

    public void cancel(View v) {

    }

  
    @Override
    public void onRequestFailure(Exception ex) {
    	mBServiceCalled = false;
    }

    @Override
    public void onRequestSuccess(Object returnObject) {
    	mBServiceCalled = true;
    	if (returnObject == null) {

    		AnalyticsLogger.sendScreenTrackEvent("app_event", "button_press", "web_profile_change");
    		System.currentTimeMillis();

    		new Intent();
		} else {
			BaseResponse response = (BaseResponse) returnObject;
			if (response.getErrors() != null && response.getErrors().size() > 0) {
				((BaseActivity) getActivity()).showServiceErrorAlert(response.getErrors().get(0));
			}
		}
    }
}
