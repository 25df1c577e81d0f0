/*
 * Runs the account registration form: it collects name, login email, password, a security question
 * and its answer, checks them locally, asks the user to confirm the email, and then works through
 * a chain of service calls. Each call reports back to onRequestSuccess or onRequestFailure, which
 * picks the next step from the type of the returned object: a null result leads to registration, a
 * RegistrationDetail to login, a User to the address list, and an AddressList to the picture
 * status. The step reached is recorded in mServiceStep. On tablets, navigation goes through the
 * LoginFragmentListener callbacks; on phones it starts activities. The security question picker is
 * guarded by the mSelectQuestion flag.
 */
package com.melvevio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melvevio.R;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.DashboardActivity;
import com.melvevio.activity.DashboardTabletActivity;
import com.melvevio.activity.LoginActivity;
import com.melvevio.activity.SecurityQuestionListActivity;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.annotations.OnClick;
import com.melvevio.annotations.UI;
import com.melvevio.app.MelveVioApplication;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.model.Address;
import com.melvevio.model.AddressList;
import com.melvevio.model.BaseResponse;
import com.melvevio.model.PicChallengeResult;
import com.melvevio.model.RegistrationDetail;
import com.melvevio.model.SecurityQuestion;
import com.melvevio.model.SiteRegistration;
import com.melvevio.model.User;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.MelveVioServiceProvider;

import java.util.List;

/**
 * Used as the consumer for every service call it starts, and as both focus and click listener for
 * the security question field.
 */
public class AcountRegistrationDetailsFragment extends Fragment implements MelveVioServiceConsumer, View.OnFocusChangeListener, View.OnClickListener {
	@UI(R.id.etAccntDescFirstName)
	EditText mFirstName;

	@UI(R.id.etAccntDescLastName)
	EditText mLastName;

    @UI(R.id.etAccntDescEmail)
    EditText mLoginEmail;

    @UI(R.id.etAccntDescPass)
    EditText mLoginPass;

    @UI(R.id.etAccntDescSecQues)
    EditText mSecQues;

    @UI(R.id.etAccntDescSecAns)
    EditText mSecAns;

	@UI(R.id.btnCancel)
	Button mCancel;

    @UI(R.id.btnDone)
	Button mDone;

    /**
     * Scratch objects for setHint, overwritten on each call, so after onStart they hold the values
     * for the last hint set.
     */
    Drawable mHintDrawble;
    ImageSpan mHintImaeSpan;
	SpannableString mHintSString;
	String mHintString;
    /**
     * True while the question picker may be opened. Opening it sets this false, and
     * onActivityResult sets it back to true.
     */
    Boolean mSelectQuestion = true;
    /**
     * Service chain step: -1 after an error, 1 registering, 2 logging in, 3 loading addresses, 4
     * loading picture status. Only step 4 lets a PicChallengeResult open the dashboard.
     */
    int mServiceStep = -1;

	/**
	 * Holds the chosen question. Its id starts as "0" in onStart, is sent to the picker, and
	 * becomes question 1 of the request.
	 */
	SecurityQuestion mSecurityQuestion = new SecurityQuestion();

	/**
	 * Supplies the site phone, security password and site registrations copied into the request,
	 * so it must be set before the user confirms.
	 */
	RegistrationDetail mAccntRegResponse;
    /**
     * Built when the confirmation is accepted and sent again unchanged to registerUser once
     * validation succeeds.
     */
    RegistrationDetail mAccntRegRequest;

    Context mContext;
	LoginFragment.LoginFragmentListener mListener;

    private MelveVioServiceProvider serviceProvider;

	public AcountRegistrationDetailsFragment(){}

	public AcountRegistrationDetailsFragment(RegistrationDetail regResponse) {
		mAccntRegResponse = regResponse;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws at once if the host activity is not a BaseActivity.
		mContext = (BaseActivity) getActivity();
        try {
            // The activity is required to provide the service, since every step of the
            // registration chain calls through serviceProvider.
            serviceProvider = (MelveVioServiceProvider) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement MelveVioServiceProvider");
        }
        boolean tabletSize = getActivity().getResources().getBoolean(R.bool.isTablet);

        // Only tablets need the listener, because phones open screens through intents. On a phone
        // mListener stays null.
        if (tabletSize) {
            try {
                mListener = (LoginFragment.LoginFragmentListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement LoginFragmentListener");
            }
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		View mView = inflater.inflate(R.layout.fragment_accountregistrationdetails, container, false);
        LinearLayout titleLayout = (LinearLayout) mView.findViewById(R.id.topLayout);
        boolean tabletSize = getActivity().getResources().getBoolean(R.bool.isTablet);
        // The in-layout title shows only on tablets. Phones get their title from the action bar
        // set in onCreateOptionsMenu.
        if (tabletSize){
            titleLayout.setVisibility(View.VISIBLE);
        }else{
            titleLayout.setVisibility(View.GONE);
        }
		return mView;
	}

	@Override
	public void onStart() {
		super.onStart();

		BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(AcountRegistrationDetailsFragment.this);
		// Runs before any field marked @UI is read later in this method.
		mViewHelper.processAnnotations();

        // A RegistrationDetail passed in the host intent under "REG" replaces any value given to
        // the constructor.
        if (getActivity().getIntent().getSerializableExtra("REG") != null) {
            mAccntRegResponse = (RegistrationDetail) getActivity().getIntent().getSerializableExtra("REG");
        }

		// The order does not matter, because setHint picks the target field by comparing the text
		// with each known string resource.
		setHint(getResources().getString(R.string.accnt_desc_sec_ques));
		setHint(getResources().getString(R.string.accnt_desc_sec_ans));
		setHint(getResources().getString(R.string.accnt_desc_new_password));
		setHint(getResources().getString(R.string.accnt_desc_login_email));
		setHint(getResources().getString(R.string.accnt_desc_last_name));
		setHint(getResources().getString(R.string.accnt_desc_first_name));
        mSecurityQuestion.setId("0");
		mSecQues.setOnFocusChangeListener(this);
		// Both listeners are attached so that either focusing or tapping the field opens the
		// picker.
		mSecQues.setOnClickListener(this);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		boolean tabletSize = getActivity().getResources().getBoolean(R.bool.isTablet);

		// On phones, the action bar home button returns to LoginActivity. CLEAR_TOP removes the
		// screens above an existing LoginActivity, and this activity is finished as well.
		if (!tabletSize) {
			((BaseActivity) getActivity())
					.getActionBar(getResources().getString(R.string.title_account_registration));
			((BaseActivity) getActivity()).getSupportActionBar().getCustomView()
					.findViewById(R.id.btnHome)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							boolean tabletSize = getActivity().getResources().getBoolean(R.bool.isTablet);

							if (tabletSize) {
								mListener.onBackToHome();
							} else {
								AnalyticsLogger.sendScreenTrackEvent("app_event", "button_press", "go_to_home_screen");
								Intent i = new Intent(mContext, LoginActivity.class);
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
								((BaseActivity) getActivity()).finish();
							}
						}
					});
		}
	}

	/**
	 * Pads the hint with spaces and sets it on the field whose string resource equals the text;
	 * text matching none of them is ignored. Only the security question hint gets the arrow image,
	 * set over two padding characters. For example, a 10-character hint gets the image over
	 * characters 10 to 11.
	 */
	private void setHint(String hintString) {
		int length = hintString.length();

		// Trailing spaces leave room for the arrow image after the hint text
		mHintSString = new SpannableString(hintString + "                            ");
		// Resources are looked up again on each comparison. An empty hint still works, because the
		// span then covers positions 0 to 1 of the padding.
		if (getResources().getString(R.string.accnt_desc_sec_ques).equals(hintString)) {
			mHintDrawble  = getResources().getDrawable(R.drawable.arrow);
			// An ImageSpan draws nothing unless the drawable has bounds, so its intrinsic size is
			// used.
			mHintDrawble.setBounds(0,0,mHintDrawble.getIntrinsicWidth(),mHintDrawble.getIntrinsicHeight());
			mHintImaeSpan = new ImageSpan(mHintDrawble, ImageSpan.ALIGN_BASELINE);
			mHintSString.setSpan(mHintImaeSpan , length, length+2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			mSecQues.setHint(mHintSString);
		} else if (getResources().getString(R.string.accnt_desc_sec_ans).equals(hintString)) {
			mSecAns.setHint(mHintSString);
		} else if (getResources().getString(R.string.accnt_desc_login_pass).equals(hintString)) {
			mLoginPass.setHint(mHintSString);
		} else if (getResources().getString(R.string.accnt_desc_login_email).equals(hintString)) {
			mLoginEmail.setHint(mHintSString);
		} else if (getResources().getString(R.string.accnt_desc_last_name).equals(hintString)) {
			mLastName.setHint(mHintSString);
		} else if (getResources().getString(R.string.accnt_desc_first_name).equals(hintString)) {
			mFirstName.setHint(mHintSString);
		}
	}

	/**
	 * An empty message from validateEmptyFields means every check passed. The confirm text then
	 * has its sample email placeholder replaced by the typed email, so the user can check the
	 * address before anything is sent.
	 */
	@OnClick(R.id.btnDone)
	public void onDone(View v) {
        String message = validateEmptyFields();
        if (!message.equals("")) {
            ((BaseActivity)getActivity()).showValidationErrorAlert (message );
        } else {
            showPrompt(getResources().getString(R.string.accnt_desc_confirm_title),
                    getResources().getString(R.string.accnt_desc_confirm_message).replace(getResources().getString(R.string.accnt_desc_sample_email), mLoginEmail.getText().toString()));
        }
    }

    /**
     * Returns the message for the first failing check, or "" if all pass. All empty-field checks
     * come before the format checks, so an empty email reports "empty" and not "invalid".
     */
    private String validateEmptyFields() {
        String resultMsg = "";
        String strFirstName = mFirstName.getText().toString();
        String strLastName = mLastName.getText().toString();
        String strLoginEmail = mLoginEmail.getText().toString();
        String strLoginPass = mLoginPass.getText().toString();
        String strSecurityQuestion = mSecQues.getText().toString();
        String strSecurityAnswer = mSecAns.getText().toString();

        String emailReg = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
		// Only letters and digits are allowed. An empty string also matches, but the empty check
		// earlier catches that case.
		String passReg = "[A-Za-z0-9]*";

        Boolean isValidEmail = strLoginEmail.matches(emailReg);
		Boolean isValidPass = strLoginPass.matches(passReg);

        if (MelveVioUtils.isNullOrEmpty (strFirstName)){
            resultMsg = getResources().getString(R.string.accnt_desc_first_name_empty_error);
        } else if (MelveVioUtils.isNullOrEmpty (strLastName)) {
            resultMsg = getResources().getString(R.string.accnt_desc_last_name_empty_error);
        } else if (MelveVioUtils.isNullOrEmpty (strLoginEmail)) {
            resultMsg = getResources().getString(R.string.accnt_desc_login_email_empty_error);
        } else if (MelveVioUtils.isNullOrEmpty (strLoginPass)) {
            resultMsg = getResources().getString(R.string.accnt_desc_login_pass_empty_error);
        } else if (MelveVioUtils.isNullOrEmpty (strSecurityQuestion)) {
            resultMsg = getResources().getString(R.string.accnt_desc_security_question_empty_error);
        } else if (MelveVioUtils.isNullOrEmpty (strSecurityAnswer)) {
            resultMsg = getResources().getString(R.string.accnt_desc_security_answer_empty_error);
        } else if (!isValidEmail) {
            resultMsg = getResources().getString(R.string.accnt_desc_login_email_invalid_error);
        } else if (!isValidPass || (strLoginPass.length() > 20) || (strLoginPass.length() < 8)) {
			resultMsg = getResources().getString(R.string.accnt_desc_login_pass_invalid_error);
		}

		return resultMsg;
	}

	/**
	 * Throws if mAccntRegResponse is null. The email and password fill both their value and
	 * confirm fields, since the form asks for each only once.
	 */
	private RegistrationDetail createAccountRegistrationDetailsRequest() {

		RegistrationDetail accntRegDetails = new RegistrationDetail();

		accntRegDetails.setFirstName(mFirstName.getText().toString());
		accntRegDetails.setLastName(mLastName.getText().toString());
		accntRegDetails.setSitePhone(mAccntRegResponse.getSitePhone());
		accntRegDetails.setEmailAddress(mLoginEmail.getText().toString());
		accntRegDetails.setConfirmEmailAddress(mLoginEmail.getText().toString());
		accntRegDetails.setSecurityPassword(mAccntRegResponse.getSecurityPassword());
		accntRegDetails.setPassword(mLoginPass.getText().toString());
		accntRegDetails.setConfirmPassword(mLoginPass.getText().toString());
        // Sends the id from the picker, which is still "0" if the user never picked a question;
        // the empty check only looks at the field text.
        accntRegDetails.setQuestion1((mSecurityQuestion.getId()));
        accntRegDetails.setSecretAnswer1(mSecAns.getText().toString());
        accntRegDetails.setSiteUsageChecked(true);
		accntRegDetails.setSiteRegistrations(mAccntRegResponse.getSiteRegistrations());

		// Empty roles are replaced with null in each site registration before the request is sent.
		for (SiteRegistration siteRegistration : accntRegDetails.getSiteRegistrations()) {
			if (MelveVioUtils.isNullOrEmpty(siteRegistration.getRole())) siteRegistration.setRole(null);
		}

		return accntRegDetails;
	}

	/* Shows a confirmation popup; confirming starts the validation of the entered user details. */

	public void showPrompt(String title, String message) {

		((BaseActivity) getActivity()).showConfirmAlert(title, message,
				new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Accepting starts the service chain, and cancelling only closes the
                        // dialog.
                        validateUser();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
	}

	protected void goLoginScreen() {
        //Go to login screen
        Intent intent = new Intent(mContext, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Any failed step clears the progress dialog and passes the exception to the activity.
     * mServiceStep is left unchanged.
     */
    @Override
    public void onRequestFailure(Exception ex) {
        ((BaseActivity) getActivity()).hideProgressDialog();
        ((BaseActivity) getActivity()).handleError(ex);
    }

    @Override
    public void onRequestSuccess(Object returnObject) {

        // A picture result is acted on only after the address step has set step 4.
        if (returnObject instanceof PicChallengeResult) {
            if (mServiceStep == 4) {
                PicChallengeResult picResult = (PicChallengeResult) returnObject;

                // The MTM flag is reset first, so it ends up true only when the billing system is
                // exactly "MTM".
                MelveVioApplication.getSessionManager().setMTMCustomer(false);
                if (picResult.getAccount() != null && picResult.getAccount().getBillingSystem() != null && picResult.getAccount().getBillingSystem().compareTo("MTM") == 0)
                    MelveVioApplication.getSessionManager().setMTMCustomer(true);

                ((BaseActivity) getActivity()).hideProgressDialog();
                startDashBoardActivity(picResult.getValidPic());
            }
        } else if (returnObject instanceof AddressList) {
            mServiceStep = 4;
            // The picture status request goes out before the addresses are saved to the session,
            // so the progress dialog stays up until the final result arrives.
            serviceProvider.getService().getLoginClient().getPicStatus(AcountRegistrationDetailsFragment.this);

            AddressList addressList = (AddressList) returnObject;
            // Only the first address marked current is saved. If none is marked, the session's
            // current address is left unchanged.
            for (Address adress : addressList) {
                if (adress.getCurrent()) {
                    MelveVioApplication.getSessionManager().setCurrentAddress(adress);
                    break;
                }
            }
            if (addressList.size() > 1) {
                MelveVioApplication.getSessionManager().setHasMultipleAddres(true);
            }

        } else if (returnObject instanceof User) {
            User user = (User) returnObject;

            String message = user.getMessage();

            // An empty message means the login succeeded. The credentials are saved with the
            // current time, a login session is created, and the addresses are requested next.
            if (MelveVioUtils.isNullOrEmpty(message)) {

                mServiceStep = 3;

                long timeStamp = System.currentTimeMillis();
                String strLoginEmail = mLoginEmail.getText().toString();
                String strLoginPass = mLoginPass.getText().toString();
                ((BaseActivity)getActivity()).getPreferences().saveUserCredentials(strLoginEmail, strLoginPass, timeStamp);

                MelveVioApplication.getSessionManager().createLoginSession();
                serviceProvider.getService().getAddressClient().getAddressList(AcountRegistrationDetailsFragment.this);

            } else if (!MelveVioUtils.isNullOrEmpty(message)) {
                mServiceStep = -1;
                ((BaseActivity) getActivity()).hideProgressDialog();
                // A locked-out account shows a fixed resource message instead of the server's
                // message.
                if (user.isLockedOut()) {
                    ((BaseActivity) getActivity()).showValidationErrorAlert(getResources().getString(R.string.accountLockedErrorMessage));
                } else {
                    ((BaseActivity) getActivity()).showServiceErrorAlert(message);
                }
            }
        } else if (returnObject instanceof RegistrationDetail) {
                RegistrationDetail response = (RegistrationDetail) returnObject;

                List<String> errors = response.getCustomErrors();
                // Only the first custom error is shown. With no errors, registration is complete,
                // and the same email and password are used to log in.
                if (errors != null && errors.size() > 0) {
                    mServiceStep = -1;
                    ((BaseActivity) getActivity()).hideProgressDialog();
                    ((BaseActivity) getActivity()).showServiceErrorAlert(errors.get(0));
                } else {
                    mServiceStep = 2;
                    AnalyticsLogger.sendScreenTrackEvent("app_event", "button_press", "registration_completed");
                    String strLoginEmail = mLoginEmail.getText().toString();
                    String strLoginPass = mLoginPass.getText().toString();
                    serviceProvider.getService().getLoginClient().login(strLoginEmail, strLoginPass, AcountRegistrationDetailsFragment.this);
                }
            } else if (returnObject == null) {
            ((BaseActivity) getActivity()).hideProgressDialog();
            mServiceStep = 1;
            ((BaseActivity) getActivity()).showProgressDialog("Registering");
            serviceProvider.getService().getRegistrationClient().registerUser(mAccntRegRequest, AcountRegistrationDetailsFragment.this);
            } else {
            // Any other result type is cast to BaseResponse, and its first error is shown if there
            // is one.
            mServiceStep = -1;
            ((BaseActivity) getActivity()).hideProgressDialog();
            BaseResponse response = (BaseResponse) returnObject;
            if ((response != null) && (response.getErrors() != null) && !response.getErrors().isEmpty())
                ((BaseActivity) getActivity()).showServiceErrorAlert(response.getErrors().get(0));
        }
    }

	private void validateUser() {
        ((BaseActivity)getActivity()).showProgressDialog("Validating");
        // The request is kept in a field because the later registration step sends the same object
        // again.
        mAccntRegRequest = createAccountRegistrationDetailsRequest();
        serviceProvider.getService().getRegistrationClient().validateUserDetails(mAccntRegRequest, AcountRegistrationDetailsFragment.this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker may reopen after any result, including a cancel. The chosen question is
		// applied only for request code 1 with RESULT_OK.
		mSelectQuestion = true;
		switch(requestCode) {
			case 1:
				if(resultCode == Activity.RESULT_OK){
					mSecurityQuestion.setId(data.getStringExtra("SecurityQuestionID"));
					// The question text is looked up from the returned id instead of being taken
					// from the intent.
					mSecurityQuestion.setQuestion(MelveVioUtils.getSecurityQuestion(mSecurityQuestion.getId(), mContext));
					mSecQues.setText(mSecurityQuestion.getQuestion());
				}
		break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Reacts only when the field gains focus. Since the flag is cleared first, a tap that both
		// focuses and clicks the field opens the picker only once.
		if (hasFocus && mSelectQuestion) {
			mSelectQuestion = false;
			boolean tabletSize = getActivity().getResources().getBoolean(R.bool.isTablet);
			if (tabletSize) {
				mListener.onSecurityQuestionClicked(mSecurityQuestion.getId());
			} else {
				Intent SecurityQuestionListActivityIntent = new Intent(mContext, SecurityQuestionListActivity.class);
				// The current id is passed along, so the picker can show the existing choice.
				SecurityQuestionListActivityIntent.putExtra("QUESTION", mSecurityQuestion.getId());
				startActivityForResult(SecurityQuestionListActivityIntent, 1);
			}
		}
	}

	@Override
	public void onClick(View view) {
		boolean tabletSize = getActivity().getResources().getBoolean(R.bool.isTablet);
		if (tabletSize) {
			if (mSelectQuestion) {
				mSelectQuestion = false;
				mListener.onSecurityQuestionClicked(mSecurityQuestion.getId());
			}
		} else {
			if (mSelectQuestion) {
				mSelectQuestion = false;
				Intent SecurityQuestionListActivityIntent = new Intent(mContext, SecurityQuestionListActivity.class);
				SecurityQuestionListActivityIntent.putExtra("QUESTION", mSecurityQuestion.getId());
				startActivityForResult(SecurityQuestionListActivityIntent, 1);
			}
		}
	}

	/**
	 * Opens the tablet or phone dashboard in a new, cleared task, passing on the picture validity
	 * flag. It then sets RESULT_OK on the host activity and finishes it.
	 */
	public void startDashBoardActivity(boolean isValidPic) {
		boolean tabletSize = getResources().getBoolean(R.bool.isTablet);
        if (tabletSize) {
            Intent intent = new Intent(mContext, DashboardTabletActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("isValidPic", isValidPic);
            startActivity(intent);
            Activity activity = getActivity();
            activity.setResult(Activity.RESULT_OK);
            ((BaseActivity)getActivity()).finish();
        }
        else{
            Intent intent = new Intent(mContext, DashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("isValidPic", isValidPic);
            startActivity(intent);
            Activity activity = getActivity();
            activity.setResult(Activity.RESULT_OK);
            ((BaseActivity)getActivity()).finish();
        }
	}
}
