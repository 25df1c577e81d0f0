/*
 * Runs login, password reset and account registration as panes stacked in one container, with the
 * login pane at the bottom under the back stack entry "LoginFragment". Each listener callback or
 * button handler adds one pane with its own named entry; completion callbacks pop back to
 * "LoginFragment", keeping login and dropping everything above, and may show a success dialog. The
 * email and security question captured in onVerifyEmail are saved across recreation and feed
 * answerQuestion. The registration detail set through setRegDetail is changed in place by
 * onCheckBoxSelected, and a picked security question goes back to the details pane through
 * onActivityResult.
 */
package com.melvevio.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvevio.R;
import com.melvevio.activity.adapter.AccountRegistrationAddressListAdapter;
import com.melvevio.activity.adapter.SecurityQuestionListAdapter;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.fragments.AccountAddressSelectionFragment;
import com.melvevio.fragments.AccountRegistrationFragment;
import com.melvevio.fragments.AcountRegistrationDetailsFragment;
import com.melvevio.fragments.LoginFragment;
import com.melvevio.fragments.ResetPasswordAnsQuesFragment;
import com.melvevio.fragments.ResetPasswordFragment;
import com.melvevio.fragments.ResetPasswordMethodFragment;
import com.melvevio.fragments.ResetWithSeqQuesFragment;
import com.melvevio.fragments.SecurityQuestionListFragment;
import com.melvevio.model.RegistrationDetail;
import com.melvevio.model.SecurityQuestion;
import com.melvevio.model.SiteRegistration;

import java.util.List;

public class LoginTabletActivity extends BaseActivity implements
		LoginFragment.LoginFragmentListener, SecurityQuestionListAdapter.OnCheckedListener,
		AccountRegistrationAddressListAdapter.OnCheckBoxSelectedListener,
		SecurityQuestionListFragment.securityNav {

	String mStrAction, mStrTitle;
	Intent mIntent;

	FragmentManager fm;

	/**
	 * Set by onVerifyEmail and kept in the saved state, so answerQuestion still has it after
	 * recreation.
	 */
	private String mEmailText;

	ResetPasswordMethodFragment resetPasswordMethodFragment;

	private String mSecurityQuestion;

	AcountRegistrationDetailsFragment acountRegistrationDetailsFragment;

	/**
	 * Set only through setRegDetail and not kept in the saved state, so onCheckBoxSelected needs
	 * setRegDetail to have run in this instance.
	 */
	RegistrationDetail mAccntRegResponse;

	SecurityQuestionListFragment securityQuestionListFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_tablet);
		// Built on every start but committed only on the first.
		LoginFragment loginFragment = new LoginFragment();
		loginFragment.setArguments(getIntent().getExtras());
		fm = getFragmentManager();
		if (savedInstanceState != null) {
			// The system has made the panes again: the ones this activity calls are found by tag.
			resetPasswordMethodFragment = (ResetPasswordMethodFragment) fm.findFragmentByTag("ResetPasswordMethodFragment");
			acountRegistrationDetailsFragment = (AcountRegistrationDetailsFragment) fm.findFragmentByTag("AcountRegistrationDetailsFragment");
			mEmailText = savedInstanceState.getString("emailText");
			mSecurityQuestion = savedInstanceState.getString("securityQuestion");
		}
		// The panes the system made again stay on top; the login pane is added on the first start.
		if (savedInstanceState == null) {
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.add(R.id.fragment_container, loginFragment);
			// Every pop to "LoginFragment" with flag 0 leaves this pane and removes all above it.
			transaction.addToBackStack("LoginFragment");
			transaction.commit();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("emailText", mEmailText);
		outState.putString("securityQuestion", mSecurityQuestion);
	}

	@Override
	public void onResetPasswordClicked(String email) {
		// The reset pane goes on top of login; it takes the email from the login pane through its
		// constructor and the launch intent's extras as arguments.
		ResetPasswordFragment resetPasswordFragment = new ResetPasswordFragment(
				email);
		resetPasswordFragment.setArguments(getIntent().getExtras());
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.fragment_container, resetPasswordFragment);
		transaction.addToBackStack("ResetPasswordFragment");
		transaction.commit();
	}

	public void back(View v) {

		// On tablets the back button returns to login: with login plus one or more panes the count
		// is at least 2, so all panes above login go; with login alone the count is 1 and the
		// activity finishes. Elsewhere it just finishes.
		boolean tabletSize = getResources().getBoolean(R.bool.isTablet);
		if (tabletSize) {
			hideSoftKeyboard();
			if (fm.getBackStackEntryCount() > 1) {
				fm.popBackStack("LoginFragment", 0);
			} else {
				finish();
			}
		} else {
			finish();
		}

	}

	public void cancel(View v) {
		back(v);
	}

	@Override
	public void onVerifyEmail(String emailText, String securityQuestion) {

		mEmailText = emailText;
		mSecurityQuestion = securityQuestion;
		resetPasswordMethodFragment = new ResetPasswordMethodFragment(
				emailText, securityQuestion);
		resetPasswordMethodFragment.setArguments(getIntent().getExtras());
		FragmentTransaction transaction = fm.beginTransaction();
		// The tag lets onCreate find this pane again after recreation, which sendEmail relies on.
		transaction.add(R.id.fragment_container, resetPasswordMethodFragment, "ResetPasswordMethodFragment");
		transaction.addToBackStack("ResetPasswordMethodFragment");
		transaction.commit();
	}

	@Override
	public void onSendResetEmail() {
		hideSoftKeyboard();
		// Drops every reset pane above login before showing the success dialog.
		fm.popBackStack("LoginFragment", 0);

		showDialogWithTitle("Success",
				getResources().getString(R.string.dialog_reset_email));
	}

	public void sendEmail(View v) {
		// resetPasswordMethodFragment is set by onVerifyEmail, or by onCreate when the system has
		// made the panes again, so onVerifyEmail must have run before this click.
		resetPasswordMethodFragment.sendEmail(v);
	}

	public void answerQuestion(View v) {
		// Reads the email and question stored by onVerifyEmail or restored in onCreate; if neither
		// ran they are null.
		ResetPasswordAnsQuesFragment resetPasswordAnsQuesFragment = new ResetPasswordAnsQuesFragment(
				mEmailText, mSecurityQuestion);
		resetPasswordAnsQuesFragment.setArguments(getIntent().getExtras());
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.fragment_container, resetPasswordAnsQuesFragment);
		transaction.addToBackStack("ResetPasswordAnsQuesFragment");
		transaction.commit();
	}

	@Override
	public void onSubmitSeqAnswer(String userId, CharSequence securityAnswer) {
		ResetWithSeqQuesFragment resetWithSeqQuesFragment = new ResetWithSeqQuesFragment(
				userId, securityAnswer);
		resetWithSeqQuesFragment.setArguments(getIntent().getExtras());
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.fragment_container, resetWithSeqQuesFragment);
		transaction.addToBackStack("ResetWithSeqQuesFragment");
		transaction.commit();
	}

	@Override
	public void onResetPasswordWithSeq() {
		hideSoftKeyboard();
		fm.popBackStack("LoginFragment", 0);

		showDialogWithTitle("Success",
				getResources().getString(R.string.dialog_password_reset));
	}

	@Override
	public void onAccountRegistrationClicked() {
		AccountRegistrationFragment accountRegistrationFragment = new AccountRegistrationFragment();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.fragment_container, accountRegistrationFragment);
		transaction.addToBackStack("AccountRegistrationFragment");
		transaction.commit();
	}

	@Override
	public void onBack() {
		hideSoftKeyboard();
		fm.popBackStack("LoginFragment", 0);

	}

	@Override
	public void onBackToHome() {
		hideSoftKeyboard();
		fm.popBackStack("LoginFragment", 0);
	}

	@Override
	public void onAccountRegistrationDetails(RegistrationDetail regResponse) {

		acountRegistrationDetailsFragment = new AcountRegistrationDetailsFragment(
				regResponse);
		FragmentTransaction transaction = fm.beginTransaction();
		// The tag lets onCreate find this pane again after recreation, which onCheckedClicked
		// relies on.
		transaction.add(R.id.fragment_container,
				acountRegistrationDetailsFragment, "AcountRegistrationDetailsFragment");
		transaction.addToBackStack("AcountRegistrationDetailsFragment");
		transaction.commit();
	}

	@Override
	public void onSecurityQuestionClicked(String id) {
		securityQuestionListFragment = new SecurityQuestionListFragment(id);
		FragmentTransaction transaction = fm.beginTransaction();
		hideSoftKeyboard();
		transaction.add(R.id.fragment_container, securityQuestionListFragment);
		transaction.addToBackStack("SecurityQuestionListFragment");
		transaction.commit();
		hideSoftKeyboard();
	}

	@Override
	public void onCheckedClicked(int position) {

		// position indexes the list returned by MelveVioUtils.getSecurityQuestionList; one outside
		// it makes get throw IndexOutOfBoundsException.
		List<SecurityQuestion> mSecurityQuestionsList = MelveVioUtils
				.getSecurityQuestionList(this);

		SecurityQuestion question = mSecurityQuestionsList.get(position);
		hideSoftKeyboard();
		Intent resultIntent = new Intent();
		resultIntent.putExtra("SecurityQuestion", question);
		resultIntent.putExtra("SecurityQuestionID",
				question.getId());

		// The choice is both set as this activity's result and handed straight to the details pane
		// with request code 1.
		setResult(RESULT_OK, resultIntent);

		// acountRegistrationDetailsFragment is set by onAccountRegistrationDetails, or by onCreate
		// when the system has made the panes again, so this needs the details screen in the stack.
		fm.popBackStack("AcountRegistrationDetailsFragment", 0);
		acountRegistrationDetailsFragment.onActivityResult(1, RESULT_OK,
				resultIntent);
	}

	// account address registration
	@Override
	public void onAddressSelectionClicked(RegistrationDetail regResponse) {
		AccountAddressSelectionFragment accountAddressSelectionFragment = new AccountAddressSelectionFragment(
				regResponse);
		// The registration detail reaches the pane twice, through the constructor and as the
		// serializable argument "REG"; unlike most other panes it gets no intent extras.
		Bundle bundle = new Bundle();
		bundle.putSerializable("REG", regResponse);
		accountAddressSelectionFragment.setArguments(bundle);
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.fragment_container,
				accountAddressSelectionFragment);
		transaction.addToBackStack("AccountAddressSelectionFragment");
		transaction.commit();

	}

	/**
	 * Marks the site at position for registration by changing the list inside mAccntRegResponse in
	 * place; the element is cast to SiteRegistration.
	 */
	@Override
	public void onCheckBoxSelected(int position, boolean checked) {
		((SiteRegistration) mAccntRegResponse.getSiteRegistrations().get(
				position)).setShouldRegister(checked);
	}

	@Override
	public void setRegDetail(RegistrationDetail reg) {
		mAccntRegResponse = reg;
	}

	@Override
	public void onBackPressed() {
		hideSoftKeyboard();
		// Unlike back(View), this removes one pane at a time: with login and two panes the count
		// of 3 becomes 2. Once only login is left the activity finishes.
		if (fm.getBackStackEntryCount() > 1) {
			fm.popBackStack();

		} else {
			finish();
		}

	}

	@Override
	public void cancel() {
		// Pops only the top pane and never finishes, so with login alone it does nothing.
		hideSoftKeyboard();
		if (fm.getBackStackEntryCount() > 1) {
			fm.popBackStack();
		}

	}

	@Override
	public void securityBack() {
		// Same as cancel(): one pane is removed, and login alone is left in place.
		hideSoftKeyboard();
		if (fm.getBackStackEntryCount() > 1) {
			fm.popBackStack();
		}

	}

}
