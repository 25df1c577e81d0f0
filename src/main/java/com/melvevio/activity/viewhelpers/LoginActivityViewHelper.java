/*
 * Runs the login screen for a fragment. Annotated fields are tied to view ids and annotated
 * methods to clicks and toggles. A login starts in validateCredsAndLogin, or in silentLogin from
 * saved credentials, and this class receives each service reply as the consumer. The replies form
 * a chain: a User result triggers the address-list request, and an AddressList result triggers the
 * PIC status request. A PicChallengeResult then opens the dashboard. serviceStep records which
 * request is pending so that checkServiceRequests can send it again, and userName and password
 * keep the credentials used for that.
 */
package com.melvevio.activity.viewhelpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melvevio.R;
import com.melvevio.activity.AccountRegistrationActivity;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.ResetPasswordActivity;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.annotations.AppActivity;
import com.melvevio.annotations.OnCheckedChanged;
import com.melvevio.annotations.OnClick;
import com.melvevio.annotations.UI;
import com.melvevio.app.MelveVioApplication;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.fragments.LoginFragment;
import com.melvevio.model.Address;
import com.melvevio.model.AddressList;
import com.melvevio.model.PicChallengeResult;
import com.melvevio.model.User;
import com.melvevio.service.MelveVioServiceConsumer;

import org.apache.log4j.Logger;

public class LoginActivityViewHelper implements MelveVioServiceConsumer {

    /**
     * Compared exactly, through compareTo, with the account's billing system in the
     * PicChallengeResult handler to set the session's MTM or Informix customer flag.
     */
    final static public String INFORMIX = "Informix";
    final static public String MTM = "MTM";
    private final Logger mLogger = org.apache.log4j.Logger.getLogger(LoginActivityViewHelper.class);
	@UI(R.id.tvForgotPwd)
	TextView mTvForgotPwd;
	@UI(R.id.tvTermsText)
	TextView mTextViewTermsExtn;
	@UI(R.id.tvTermsExt)
	TextView mTextViewTerms;
	@UI(R.id.tvSignUp)
	TextView mTvSignUp;
	@UI(R.id.edUserEmailId)
	EditText mEtUserID;
	@UI(R.id.btnLogin)
	Button mBtnLogin;
	@UI(R.id.edPwd)
	EditText mEtPwd;
	@UI(R.id.progressBar1)
	ProgressBar mProgressBar;
	@UI(R.id.tvProgressSatus)
	TextView mProgressTextView;
	@UI(R.id.idLoginView)
	LinearLayout mLoginView;
	/**
	 * Host fragment; every service and preferences call casts its getActivity() to BaseActivity,
	 * so the fragment must sit in a BaseActivity.
	 */
	@AppActivity
	LoginFragment mLoginActivity;
	@UI(R.id.tbShowPwd)
	ToggleButton mToggleButtonShowPwd;

	/**
	 * Set only by loadCredentials; while it holds a non-empty value, every login click first
	 * clears the stored cache and session.
	 */
	String userEmail;
	long timeStamp;

	@OnClick(R.id.tvTermsExt)
	public void displayTermsContentOverlay(View view){
		mLoginActivity.displayTermsPage();
	}

	@OnClick(R.id.tvTermsText)
	public void displayTermsContent(View view) {
		mLoginActivity.displayTermsPage();
	}

	@OnClick(R.id.idLoginView)
	public void setFosusOnItemEmailId(View viiew) {
		mEtUserID.requestFocus();
		showSoftKeyBoard();
	}

	@OnClick(R.id.idLoginPwdView)
	public void setFosusOnItemEdPwd(View viiew) {
		mEtPwd.requestFocus();
		showSoftKeyBoard();
	}

	@OnCheckedChanged(R.id.tbShowPwd)
	public void showPassword(CompoundButton togglButton, boolean pwdChecked) {
		// With an empty password field the toggle changes nothing, and the text stays visible or
		// hidden as it was.
		if (!mEtPwd.getText().toString().equals("")) {

			// Changes only when the handler flag and the button's own state agree; the selection
			// is then set to the text length so the cursor stays after the last character.
			if (pwdChecked && togglButton.isChecked()) {
				mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				mEtPwd.setSelection(mEtPwd.getText().length());
			} else if (!pwdChecked && !togglButton.isChecked()) {
				mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				mEtPwd.setSelection(mEtPwd.getText().length());
			}
		}
	}


	/**
	 * A user id that fails the email check, or an empty password, shows the invalid-login message
	 * and returns before any service call.
	 */
	@OnClick(R.id.btnLogin)
	public void validateCredsAndLogin(View view) {


		String userName = mEtUserID.getText().toString();
		String password = mEtPwd.getText().toString();
		// Whoever signs in, the cache and session of the user stored before are cleared first.
		if (!MelveVioUtils.isNullOrEmpty(userEmail)) {
			((BaseActivity) mLoginActivity.getActivity()).getPreferences().clearCache();
			((BaseActivity) mLoginActivity.getActivity()).getPreferences().clearSession();
		}
		// Marks this login as button-driven so the success handler sends the login_successful
		// event once and then clears the flag; silentLogin sets it to false.
		bLoginButtonClick = true;
		mBtnLogin.requestFocus();
		MelveVioUtils.HideSoftKeyBoard(mLoginActivity.getActivity());
		mLogger.info("Entered into event listener");
		if (!MelveVioUtils.isValidEmail(userName)
				|| MelveVioUtils.isNullOrEmpty(password)) {
			mLogger.info("Invlalid Message");
			mLoginActivity.displayInvalidCredsMsg(mLoginActivity.getResources()
					.getString(R.string.toastMsgInvalidLogin));
			return;
		} else {
			login(userName,password);
		}

	}

	/**
	 * Only the saved user name is put in the field; the saved password is read but never shown.
	 */
	public void loadCredentials(){

		userEmail = ((BaseActivity) mLoginActivity.getActivity()).getPreferences()
				.getUserName();
		String pwd = ((BaseActivity) mLoginActivity.getActivity()).getPreferences()
				.getPassword();
		if (userEmail != null || pwd != null)
			mEtUserID.setText(userEmail);

	}

	@OnClick(R.id.tvSignUp)
	public void signUp(View view) {
		// Tablets handle registration inside the fragment, while phones start
		// AccountRegistrationActivity for a result with REQUEST_EXIT.
		boolean tabletSize = mLoginActivity.getActivity().getResources().getBoolean(R.bool.isTablet);
		if (tabletSize) {
			mLoginActivity.accountRegistrationClicked();
		} else {
			Intent signIntent = new Intent(mLoginActivity.getActivity(),
                    AccountRegistrationActivity.class);
			mLoginActivity.startActivityForResult(signIntent, LoginFragment.REQUEST_EXIT);
		}
	}


	@OnClick(R.id.tvForgotPwd)
	public void forgotPwd(View view) {
		boolean tabletSize = mLoginActivity.getActivity().getResources().getBoolean(R.bool.isTablet);
		if (tabletSize) {
			// On tablets the field text goes through even when empty; on phones the EMAIL extra is
			// added only when the field is non-empty.
			String value = mEtUserID.getText().toString();
			mLoginActivity.resetPasswordClicked(value);
		} else {
			Intent forgotPwdIntent = new Intent(mLoginActivity.getActivity(),
                    ResetPasswordActivity.class);
			String value = mEtUserID.getText().toString();
			if (!MelveVioUtils.isNullOrEmpty(value)) {
				forgotPwdIntent.putExtra("EMAIL", value);
			}
			mLoginActivity.startActivity(forgotPwdIntent);
		}
	}

	public void setTypeface(Context mContext) {
		MelveVioUtils.setTypeface(mContext, mTvForgotPwd, mTextViewTerms,
				mTextViewTermsExtn, mTvSignUp);
	}

	private void login(String userName, String password){
		// Step 0 means the login request is pending; the credentials are kept so the success
		// handler can save them and checkServiceRequests can resend them.
		serviceStep =0;
		((BaseActivity) mLoginActivity.getActivity()).showProgressDialog(mLoginActivity
				.getResources().getString(R.string.loggingIn));

		this.userName = userName;
		this.password = password;
		((BaseActivity) mLoginActivity.getActivity()).getService().getLoginClient()
				.login(userName, password, this);

	}
	public void silentLogin(){
		serviceStep =0;
		bLoginButtonClick = false;
		((BaseActivity) mLoginActivity.getActivity()).showProgressDialog(mLoginActivity
				.getResources().getString(R.string.loggingIn));
		// Same chain as login, but the credentials come from preferences and no analytics event is
		// sent on success.
		this.userName = ((BaseActivity) mLoginActivity.getActivity()).getPreferences()
				.getUserName();
		this.password = ((BaseActivity) mLoginActivity.getActivity()).getPreferences()
				.getPassword();
		((BaseActivity) mLoginActivity.getActivity()).getService().getLoginClient()
				.login(((BaseActivity) mLoginActivity.getActivity()).getPreferences()
						.getUserName(),
						((BaseActivity) mLoginActivity.getActivity()).getPreferences()
								.getPassword(), this);

	}
	@Override
	public void onRequestSuccess(Object returnObject) {
		// A reply is dropped while serviceStep is 3.
		if(serviceStep == 3){
			return;
		}
		if (returnObject instanceof User) {

            User user = (User) returnObject;

			String message = user.getMessage();

			// An empty message means the login was accepted; a non-empty message means it was
			// rejected, and isLockedOut picks the locked-account text over the generic
			// invalid-login text.
			if (MelveVioUtils.isNullOrEmpty(message)) {

				// LoginResponse handler
                serviceStep =1;
				mLogger.debug("Successfully loggedin");
				if(bLoginButtonClick) {

                    AnalyticsLogger.sendScreenTrackEvent("app_event", "button_press", "login_successful");
                    bLoginButtonClick = false;
                }
				// The current time is saved along with the credentials that were just accepted.
				timeStamp = System.currentTimeMillis();
				((BaseActivity) mLoginActivity.getActivity()).getPreferences()
						.saveUserCredentials(userName, password, timeStamp);
				mLogger.debug("Now setting session,marking session cookie valid");
				// The login session is created before the address list is requested, so the
				// address call runs under an active session.
				MelveVioApplication.getSessionManager().createLoginSession();
				((BaseActivity) mLoginActivity.getActivity()).getService().getAddressClient()
						.getAddressList(this);
			} else {
				if (!MelveVioUtils.isNullOrEmpty(message)) {
                    serviceStep =-1;

					((BaseActivity) mLoginActivity.getActivity()).hideProgressDialog();
					if (user.isLockedOut()) {
						mLoginActivity
								.displayInvalidCredsMsg(mLoginActivity.getResources().getString(
										R.string.accountLockedErrorMessage));
					} else
						mLoginActivity.displayInvalidCredsMsg(mLoginActivity.getResources()
								.getString(R.string.toastMsgInvalidLogin));
				}
			}

		}
		// AddressList handler
		else if (returnObject instanceof AddressList) {
            // The PIC status request goes out before the list is read, and it moves the chain to
            // step 2, which the PicChallengeResult branch requires.
            serviceStep=2;
            ((BaseActivity) mLoginActivity.getActivity()).getService()
                    .getLoginClient().getPicStatus(this);
			AddressList addressList = (AddressList) returnObject;
			// The first address flagged current becomes the session's address; any later flagged
			// ones are ignored.
			for (Address address : addressList) {
				if (address.getCurrent()) {
					MelveVioApplication.getSessionManager().setCurrentAddress(address);
					break;
				}
			}

		// The multiple-address flag and the location-count event are only for more than one
		// address, so for three addresses the event value is "3".
		if (addressList.size() > 1) {
			MelveVioApplication.getSessionManager().setHasMultipleAddres(true);
			AnalyticsLogger.sendScreenTrackEvent("Customer Profile","Locations",Integer.toString(addressList.size()));
		}

		} else if (returnObject instanceof PicChallengeResult && serviceStep ==2) {
			// PicChallengeResult handler

            PicChallengeResult picResult =(PicChallengeResult) returnObject;
            // Both billing flags are reset before they are checked, so values from an earlier
            // login do not carry over; a result that arrives at any step other than 2 is ignored.
            MelveVioApplication.getSessionManager().setMTMCustomer(false);
            MelveVioApplication.getSessionManager().setInformixCustomer(false);
            // The Pulse event is sent only for a true flag; a null result, account or flag sends
            // nothing.
            if (picResult == null || picResult.getAccount() == null ||
                    picResult.getAccount().getIsPulse() == null)
            {
            } else if(picResult.getAccount().getIsPulse())
                AnalyticsLogger.sendScreenTrackEvent("Customer Profile","Pulse",null);


            // At most one flag is set: "MTM" sets MTM, "Informix" sets Informix, and any other
            // value or null leaves both false.
            if (picResult ==null || picResult.getAccount() == null || picResult.getAccount().getBillingSystem() == null) {
            } else if (picResult.getAccount().getBillingSystem().compareTo(MTM) ==0) {
                MelveVioApplication.getSessionManager().setMTMCustomer(true);
            } else if (picResult.getAccount().getBillingSystem().compareTo(INFORMIX) ==0) {
                MelveVioApplication.getSessionManager().setInformixCustomer(true);
            }



            ((BaseActivity) mLoginActivity.getActivity()).hideProgressDialog();
			// A null validPic is passed as false.
			mLoginActivity.startDashBoardActivity(picResult.getValidPic()==null?false:picResult.getValidPic().booleanValue());

		}

	}

	@Override
	public void onRequestFailure(Exception ex) {
        // Step -1 means nothing is pending, so checkServiceRequests sends nothing after a failure.
        serviceStep=-1;
        ((BaseActivity) mLoginActivity.getActivity()).hideProgressDialog();
		((BaseActivity) mLoginActivity.getActivity()).handleError(ex);
	}

	public void initSoftKeyBoard() {
		// The email field gets TYPE_NULL until a tap calls showSoftKeyBoard, which sets an email
		// input type again.
		mEtUserID.setInputType(InputType.TYPE_NULL);
		mEtPwd.clearFocus();
		HideSoftKeyBoard(mLoginActivity.getActivity(), mEtUserID);
	}

	public void HideSoftKeyBoard(Activity activity, View view) {
		// The view must be an EditText because of the cast; the manager comes from the fragment's
		// activity, and the activity argument is used only for the service constant.
		InputMethodManager imm = (InputMethodManager) mLoginActivity
				.getActivity().getSystemService(
						activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(((EditText) view).getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void showSoftKeyBoard() {
		mEtUserID.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		ShowSoftKeyBoard(mLoginActivity.getActivity(), mEtUserID);
	}

	public static final void ShowSoftKeyBoard(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(activity.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT asks for the keyboard as an implicit request rather than a forced one.
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

    private String userName, password;
    int serviceStep = -1;
    boolean bLoginButtonClick = false;
    /**
     * Resends whatever the chain was waiting for: step 0 logs in again with the kept credentials,
     * step 1 asks for addresses, step 2 asks for PIC status, and -1 or 3 sends nothing.
     */
    public void checkServiceRequests()
    {
        if(serviceStep ==0)
            login(userName, password);
        else if(serviceStep ==1)
            ((BaseActivity) mLoginActivity.getActivity()).getService().getAddressClient()
                    .getAddressList(this);
        else if(serviceStep==2)
            ((BaseActivity) mLoginActivity.getActivity()).getService()
                    .getLoginClient().getPicStatus(this);

    }
}
