/*
 * Hosts a LoginFragment and shows a success dialog when a new intent arrives with the action
 * "PasswordReset" or "ResetEmail". Every LoginFragmentListener callback here has an empty body, so
 * navigation requested by the login pane goes nowhere in this activity.
 */
package com.melvevio.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.melvevio.R;
import com.melvevio.fragments.LoginFragment;
import com.melvevio.model.RegistrationDetail;

public class LoginActivity extends BaseActivity implements
		LoginFragment.LoginFragmentListener {

	String mStrAction, mStrTitle;
	Intent mIntent;
	RelativeLayout mMainLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		// On recreation the system restores the pane itself, so it is added only on the first
		// start to avoid a duplicate.
		if (savedInstanceState == null) {
			LoginFragment easyPayFragment = new LoginFragment();
			easyPayFragment.setArguments(getIntent().getExtras());
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.add(R.id.fragment_container, easyPayFragment);
			// The entry has no name, so nothing here can pop back to it by name.
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}

	public void cancel(View v){
		this.finish();
	}
	
	/**
	 * As with the other callbacks below, nothing happens when the login pane asks for a password
	 * reset.
	 */
	@Override
	public void onResetPasswordClicked(String email) {
		
	}

	@Override
	public void onVerifyEmail(String emailText, String securityQuestion) {

	}

	@Override
	public void onNewIntent(Intent intent) {

		super.onNewIntent(intent);

		// Any other action, or a null one, shows nothing.
		if (intent.getAction() != null
				&& "PasswordReset".equals(intent
						.getAction())) {
			showDialogWithTitle(
					"Success",
					getResources().getString(R.string.dialog_password_reset));

		}
		else if (intent.getAction() != null
				&& "ResetEmail".equals(intent.getAction())) {
			showDialogWithTitle("Success",
					getResources().getString(R.string.dialog_reset_email));

		}
	}

	@Override
	public void onSendResetEmail() {
		
	}

	@Override
	public void cancel() {
		
	}

	@Override
	public void onSubmitSeqAnswer(String userId, CharSequence securityAnswer) {
		
	}

	@Override
	public void onResetPasswordWithSeq() {
		
	}

	@Override
	public void onAccountRegistrationClicked() {
		
	}

	@Override
	public void onBack() {
		
	}

	@Override
	public void onAddressSelectionClicked(RegistrationDetail regResponse) {
		
	}

	@Override
	public void onAccountRegistrationDetails(RegistrationDetail regResponse) {
		
	}

	@Override
	public void onSecurityQuestionClicked(String id) {
		
	}

	@Override
	public void setRegDetail(RegistrationDetail reg) {
		
	}

	@Override
	public void onBackToHome() {
		
	}
	
}
