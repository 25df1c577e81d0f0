/*
 * Collects a bank routing number, account number and account type (plus initials for MTM
 * customers), checks them locally, then sends them through the Easypay client in one of three
 * modes picked from the host intent's action: a one-time payment, a change to an existing EasyPay
 * account, or a new enrollment. A one-time payment first shows a confirmation dialog, and only the
 * dialog's Confirm button sends the request. Results come back through onRequestSuccess or
 * onRequestFailure. A payment leads to the confirmation screen and a validation leads to the
 * verification screen; on tablets the prepared intent goes to a host callback instead of
 * startActivity. The mServiceCalled flag records an outstanding request so that onStart can attach
 * this fragment to it again after a restart.
 */
package com.melvevio.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.DashboardActivity;
import com.melvevio.activity.EasyPayACHEnrollmentVerificationActivity;
import com.melvevio.activity.EasyPayOneTimePaymentConfirmActivity;
import com.melvevio.activity.EasyPayOneTimePaymentInitalActivity;
import com.melvevio.activity.ManageEasyPayActivity;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.activity.viewhelpers.SoftKeyboardStateHelper;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.annotations.OnClick;
import com.melvevio.annotations.UI;
import com.melvevio.app.MelveVioApplication;
import com.melvevio.common.MelveVioPreferences;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.model.BankAccountEnrollForm;
import com.melvevio.model.BankAccountModifyForm;
import com.melvevio.model.BankAccountType;
import com.melvevio.model.EasypayEnrollForm;
import com.melvevio.model.EasypayModifyForm;
import com.melvevio.model.EasypayResponse;
import com.melvevio.model.ModifyPaymentDetails;
import com.melvevio.model.OneTimeAchDetails;
import com.melvevio.model.OneTimePaymentDetails;
import com.melvevio.model.OneTimePaymentForm;
import com.melvevio.model.PaymentConfig;
import com.melvevio.model.PaymentSuccessfulInfo;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.MelveVioServiceProvider;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Implements MelveVioServiceConsumer so the fragment itself can be passed as the result callback
 * to every Easypay client call below.
 */
public class EasyPayAchEnrollmentFragment extends Fragment implements MelveVioServiceConsumer {

	private final Logger mLogger = Logger.getLogger(EasyPayAchEnrollmentFragment.class);
	
	/**
	 * Fields marked with UI are bound when onStart runs processAnnotations; onAttach, onCreate and
	 * onCreateView do not read them.
	 */
	@UI(R.id.tvEasyPaymentInfoHeader)
	TextView mTvPaymentInfoHeader;
	
	@UI(R.id.tvStepHeader)
	TextView mTvStepHeader;
	
	@UI(R.id.etEasyPayACHInitial)
	EditText mEtEasyPayACHInitial;

	@UI(R.id.btn_Easypayactivity_ach_continue_button)
	Button mBtn_ach_continue_button;

	@UI(R.id.etEasyPayACHRoutingNumber)
	EditText mEtEasyPayACHRoutingNumber;

	/**
	 * The order of this group's children matters: createEasyPayOneTimePaymentRequest maps child
	 * index 0 to "C" and index 1 to "S", while the other builders compare against the
	 * cbEasyPayACHChecking and cbEasyPayACHSavings ids.
	 */
	@UI(R.id.idEasyPayACHCbLayout)  
	RadioGroup mRdEasyPayACHCbLayout;

	@UI(R.id.etEasyPayACHAccountNumber)
	EditText mEtEasyPayACHAccountingNumber;
	

	@UI(R.id.cbEasyPayACHSavePayment)
	CheckBox mCbEasyPayACHSavePayment;

	@UI(R.id.btn_Easypayactivity_ach_cancel_button)
	Button mBtn_ach_cancel_button;

	@UI(R.id.tvEasyPayAchTermsconditions)
	TextView mTvEasyPayAchTermsconditions;

	@UI(R.id.tvEasyPayAchTermsconditionsOpenBrowser)
	TextView mTvEasyPayAchTermsconditionsOpenBrowser;
	
	public static final String NEW_SAVED_PAYMENT = "new";


	/**
	 * Set by getEmptyFields on each validation and read by showConfirmPaymentScreen, so validation
	 * must run before the confirm dialog is built.
	 */
	String strAccountNumber;
	/**
	 * The host activity's intent, read again on each onStart; it supplies the action and the
	 * amountdue, paymentDate, achmode, bank_name and Enrollment_Type extras.
	 */
	Intent mIntent;
	/**
	 * Never null after onStart, because a missing action becomes "", so the equals calls below
	 * need no null check.
	 */
	String mStrAction;
	String mStrTitle;

	private SoftKeyboardStateHelper mSoftKeyboardStateHelper = null;
	/**
	 * Root view from onCreateView, searched for the checking and savings radio ids when the
	 * account type is resolved.
	 */
	private View mView;
	private MelveVioServiceProvider serviceProvider;
	/**
	 * Read from the isTablet boolean resource; it decides between host callbacks and startActivity
	 * for every navigation step.
	 */
	private boolean tabletSize;
	private EasyPayOneTimePaymentInitalFragment.IOnPayBillOnTabletCallbacks dashboardCallbackListener;
	private EasyPayChooseAccountFragment.IOnEasyPayEnrollOnTabletCallbacks dashboardEasyPayEnrollCallbackListener;

	/**
	 * Every host must implement MelveVioServiceProvider. Tablet hosts must also implement both tablet
	 * callback interfaces. On phones those listeners stay null, so any use of them must come after
	 * a tabletSize check.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Read before the casts so the two tablet-only interface casts can be skipped on phones.
		tabletSize = getResources().getBoolean(R.bool.isTablet);
		try {
			serviceProvider = (MelveVioServiceProvider) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()+ " must implement MelveVioServiceProvider");
		}
		if(tabletSize){
			try {
				dashboardCallbackListener = (EasyPayOneTimePaymentInitalFragment.IOnPayBillOnTabletCallbacks) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString()+ " must implement DashboardWidgetListener");
			}

			try {
				dashboardEasyPayEnrollCallbackListener = (EasyPayChooseAccountFragment.IOnEasyPayEnrollOnTabletCallbacks) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString()+ " must implement IOnEasyPayEnrollOnTabletCallbacks");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLogger.info(getString(R.string.easypay_bank_account_screen_laucnhed_succesfully));
	}	



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mView = inflater.inflate(R.layout.fragment_easypay_ach_enrollment, container, false);
		return mView;
	}

	public void onStart(){
		super.onStart();
		final BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(this);
		mViewHelper.processAnnotations();
		// The intent is read after processAnnotations because the branches below change bound
		// views based on it.
		mIntent = getActivity().getIntent();


		mStrAction = !MelveVioUtils.isNullOrEmpty(mIntent.getAction()) ? mIntent.getAction() : "";

		// Three modes: "Enrollment_Type" manages an existing account, the Payment action makes a
		// one-time payment, and any other action enrolls. The save-payment checkbox is hidden here
		// in both non-payment modes.
		if (mStrAction.equals("Enrollment_Type")) {
			((BaseActivity) getActivity())
			.setOverlayId(getResources().getString(R.string.easypayhelp));
			mStrTitle=getResources().getString(R.string.text_easy_pay_manage);
			mCbEasyPayACHSavePayment.setVisibility(View.GONE);
		} else if(mStrAction.equals("com.melvevio.activity.ACHEnrollmentActivity.Payment")) {
			((BaseActivity) getActivity())
			.setOverlayId(getResources().getString(R.string.viewbillhelp));
			mStrTitle=getResources().getString(R.string.text_easyPay_ACH_onetime_payment);
			mTvStepHeader.setText(getResources().getString(R.string.step2of2));
			mBtn_ach_continue_button.setText(getResources().getString(R.string.authorize));
		}else{
			((BaseActivity) getActivity())
			.setOverlayId(getResources().getString(R.string.easypayhelp));
			mStrTitle=getResources().getString(R.string.easyPayTitle);
			mCbEasyPayACHSavePayment.setVisibility(View.GONE);
		}
		// MTM customers see the initials field; getEmptyFields then requires it, and the request
		// builders send its text instead of "APP".
		if(MelveVioApplication.getSessionManager().isMTMCustomer()){
			mEtEasyPayACHInitial.setVisibility(View.VISIBLE);
		}else {
			mEtEasyPayACHInitial.setVisibility(View.GONE);
		}
		
		if(MelveVioApplication.getSessionManager().isMTMCustomer())
		{
			mTvPaymentInfoHeader.setText(getResources().getString(R.string.addyourpayinfo));
		}

		mCbEasyPayACHSavePayment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		    @Override
		    public void onCheckedChanged(CompoundButton checkBox, boolean value)
		    {
		        checkBox.setChecked(value);
		    }
		});
		
		mBtn_ach_cancel_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickCancelButton(v);
			}
		});
		// Runs after mStrTitle is chosen because setScreenMode passes the title to the action bar.
		setScreenMode();
		AnalyticsLogger.sendScreenTrackEvent((getClass().getCanonicalName()));
		// Re-register for the pending request's result after the fragment was restarted
		if(mServiceCalled){
			// The call chosen here matches the one that started the request: the Payment action
			// uses oneTimePayment, "Enrollment_Type" uses validateAchDetails and every other
			// action uses legacyValidate; a null form is passed because only the callback is being
			// registered again.
			if (mStrAction.equals("com.melvevio.activity.ACHEnrollmentActivity.Payment")) {
				serviceProvider.getService().getEasypayClient().oneTimePayment(null, this);
			}else if(mStrAction.equals("Enrollment_Type")){
				serviceProvider.getService().getEasypayClient().validateAchDetails(null, this);
			}else{
				serviceProvider.getService().getEasypayClient().legacyValidate(null, this);
			}
		}
		
		if(MelveVioApplication.getSessionManager().isMTMCustomer()){
			mTvStepHeader.setVisibility(View.VISIBLE);
			mTvPaymentInfoHeader.setVisibility(View.VISIBLE);
		}else{
			mTvStepHeader.setVisibility(View.VISIBLE);
			mTvPaymentInfoHeader.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onResume runs after onStart, so the Informix rule here can hide the save checkbox even
		// in payment mode, where onStart leaves it shown.
		accountForInformixUsers();
	}


	@OnClick(R.id.btn_Easypayactivity_ach_cancel_button)
	public void onClickCancelButton(View v) {
		// On tablets the host decides where to go: manage mode reports a cancel from manage, and
		// every other mode, payment included, reports a plain enroll cancel.
		if(tabletSize){
			if (mStrAction.equals("Enrollment_Type"))
				dashboardEasyPayEnrollCallbackListener.onEasyPayEnrollPressCancelFromManage();
			else dashboardEasyPayEnrollCallbackListener.onEasyPayEnrollPressCancel();
		}else{
			String strIntentExtra = mIntent.getStringExtra("achmode") ;
			if (mStrAction.equals("Enrollment_Type")){
				final Intent intent = new Intent(getActivity(), ManageEasyPayActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				// Outside manage mode, an achmode extra other than "achpayemnt" returns to the
				// dashboard; a missing achmode or exactly "achpayemnt" returns to the one-time
				// payment start screen. Example: with no achmode extra, strIntentExtra is null, so
				// EasyPayOneTimePaymentInitalActivity opens.
				if((strIntentExtra != null&& !strIntentExtra.equals("achpayemnt"))){
					final Intent intent = new Intent(getActivity(), DashboardActivity.class);
					// setFlags with CLEAR_TASK replaces the whole task with the dashboard instead
					// of only clearing activities above it.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
				} else {
					final Intent intent = new Intent(getActivity(), EasyPayOneTimePaymentInitalActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		}
	}


	/**
	 * Returns the message for the first rule that fails, or "" when all pass. Order: account type
	 * chosen, routing filled, account filled, routing at least 9 characters, account at least 4
	 * characters, then initials for MTM customers. Example: a type chosen, routing "12345" and
	 * account "6789" gives text_alert_msg4. Only minimum lengths are checked here.
	 */
	public String getEmptyFields() {

		String resultMsg = "";

		// -1 means no radio button in the group is checked.
		int rdCheckedId = mRdEasyPayACHCbLayout.getCheckedRadioButtonId();
		String strRoutingNumber = mEtEasyPayACHRoutingNumber.getText().toString();
		strAccountNumber = mEtEasyPayACHAccountingNumber.getText().toString();

		//confirm CB
		if (rdCheckedId == -1) {
			resultMsg = getResources().getString(R.string.text_alert_msg1);
		} else if (MelveVioUtils.isNullOrEmpty(strRoutingNumber)) {
			resultMsg = getResources().getString(R.string.text_alert_msg2);
		} else if (MelveVioUtils.isNullOrEmpty(strAccountNumber)) {
			resultMsg = getResources().getString(R.string.text_alert_msg3);
		} else if (strRoutingNumber.length() < 9) {
			resultMsg = getResources().getString(R.string.text_alert_msg4);
		} else if (strAccountNumber.length() < 4) {
			resultMsg = getResources().getString(R.string.text_alert_msg5);
		}
		// Initials are checked only after every other rule passes, so at most one message is
		// returned.
		if(MelveVioUtils.isNullOrEmpty(resultMsg) && MelveVioApplication.getSessionManager().isMTMCustomer()){
			if (MelveVioUtils.isNullOrEmpty(mEtEasyPayACHInitial.getText().toString())) {
				resultMsg = getResources().getString(R.string.alert_intial);
			}
		}
		return resultMsg;
	}


	/**
	 * The payment action goes to the confirm dialog; every other action validates and calls the
	 * service at once.
	 */
	@OnClick(R.id.btn_Easypayactivity_ach_continue_button)
	public void onContinueButtonClicked(View v) {

		if (mStrAction.equals("com.melvevio.activity.ACHEnrollmentActivity.Payment")) {
			verifyEasyPayPaymentDetails();
		} else {
			verifyEasyPayEnrollmentDetails();
		}
	}

	@OnClick(R.id.tvEasyPayAchTermsconditions)
	public void displayTermsScreenOpenBrowser(View v) {
		((BaseActivity) getActivity()).showTermsConditionScreen();

	}

	@OnClick(R.id.tvEasyPayAchTermsconditionsOpenBrowser)
	public void displayTermsScreen(View v) {
		((BaseActivity) getActivity()).showTermsConditionScreen();

	}
	/**
	 * True from just before a client call until the result arrives, so onStart can attach to an
	 * outstanding request after the fragment restarts.
	 */
	boolean mServiceCalled = false;
	@Override
	public void onRequestFailure(Exception ex) {
		// Cleared first so a later onStart does not register again for a request that has already
		// finished.
		mServiceCalled = false;
		((BaseActivity) getActivity()).hideProgressDialog();
		((BaseActivity) getActivity()).handleError(ex);
	}

	@Override
	public void onRequestSuccess(final Object returnObject) {
		mServiceCalled = false;
		((BaseActivity) getActivity()).hideProgressDialog();
		// A PaymentSuccessfulInfo comes from oneTimePayment; every other result, null included, is
		// handled as an EasypayResponse from one of the two validation calls.
		if(returnObject != null && returnObject instanceof PaymentSuccessfulInfo)
		{
			PaymentSuccessfulInfo paymentSuccessfulInfo = (PaymentSuccessfulInfo) returnObject;
			// Only the first service error is shown, and no navigation happens in that case.
			if(paymentSuccessfulInfo.getErrors()!= null && paymentSuccessfulInfo.getErrors().size() > 0)
			{
				((BaseActivity) getActivity()).showServiceErrorAlert(paymentSuccessfulInfo.getErrors().get(0));
			}
			else
			{
				AnalyticsLogger.sendScreenTrackEvent("app_event", "button_press", "ach_bill_payment");
				launchOneTimePaymentConfirmationActivity(paymentSuccessfulInfo);
			}
		}
		else
		{
			EasypayResponse easypayResponse = (EasypayResponse) returnObject;
			// A null response still moves on to verification, with an empty bank name that
			// launchEasyPayVerficationActivity leaves out of the intent.
			if(easypayResponse == null){
				launchEasyPayVerficationActivity("");
			}
			else if(easypayResponse.getCustomErrors() != null && easypayResponse.getCustomErrors().size() > 0)
			{
				((BaseActivity) getActivity()).showServiceErrorAlert(easypayResponse.getCustomErrors().get(0));
			}
			else {
				launchEasyPayVerficationActivity(easypayResponse.getBankName());
			}
		}
	}

	/**
	 * Masks the account to its last four characters, for example "12345678" gives "****5678". It
	 * depends on getEmptyFields having stored an account number at least 4 characters long, which
	 * verifyEasyPayPaymentDetails ensures before calling this.
	 */
	public void showConfirmPaymentScreen() {
		String strMsg, savedAccount = strAccountNumber;
		String lastFourDigits = strAccountNumber.substring(savedAccount.length() - 4, savedAccount.length());
		savedAccount = "****" + lastFourDigits;
		// Dollar signs are removed from the amount, so "$45.50" is shown as "45.50" after the
		// literal "$" the message adds.
		String strAmountDue = mIntent.getStringExtra("amountdue").replaceAll("\\$", "");
		String strPaymentDate = mIntent.getStringExtra("paymentDate");

		// Converts the MM/dd/yyyy date extra to a full month name and day with no year; if parsing
		// fails, the raw extra text stays in the message.
		SimpleDateFormat dateFormatRecievedDate = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
		SimpleDateFormat dateFormatConfirmAlert =  new SimpleDateFormat("MMMM d", Locale.US);
		Date recievedDate;
		try {
			recievedDate = dateFormatRecievedDate.parse(strPaymentDate);
			strPaymentDate  = dateFormatConfirmAlert.format(recievedDate);
		} catch (ParseException e) {
		}

		strMsg = getResources().getString(R.string.please_confirm_your_payment) + " of $" + strAmountDue + " on "
				+ strPaymentDate + " using Account No. " + savedAccount;

		// Confirm sends the payment; Cancel only dismisses the dialog, so nothing is sent.
		showConfirmAlert("", strMsg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				auhtorizeOneTimePaymentDetails();
			}
		}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, int which) {

				new Thread(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
					}
				}).start();
			}
		});

	}	

	private void setScreenMode() {

		// Tablet hosts keep their own title; only phones set the action bar title.
		if (!tabletSize) {
			((BaseActivity) getActivity()).getActionBar(mStrTitle);
		}

		if (mStrAction.equals("com.melvevio.activity.ACHEnrollmentActivity.Payment")) {
			setEasyPayOneTimePaymentScreen();
		}
	}

	/**
	 * Shows the two terms links and labels the continue button authorize, which onStart also does
	 * for this mode.
	 */
	private void setEasyPayOneTimePaymentScreen() {

		MelveVioUtils.setVisibility(true, mTvEasyPayAchTermsconditions);
		MelveVioUtils.setVisibility(true, mTvEasyPayAchTermsconditionsOpenBrowser);
		mBtn_ach_continue_button.setText(getResources().getString(R.string.authorize));
	}

	/** 
	 * Validates the entered ach details for enrollment
	 */
	private void verifyEasyPayEnrollmentDetails() {
		// "" means every rule in getEmptyFields passed.
		String msg = getEmptyFields();

		if (!msg.equals("")) {
			((BaseActivity) getActivity()).showValidationErrorAlert(msg);
		} else {
			// Manage mode sends a modify form to validateAchDetails; enrollment sends an enroll
			// form to legacyValidate.
			if(!MelveVioUtils.isNullOrEmpty(mStrAction)&&mStrAction.equals("Enrollment_Type")){
				validateManageEasyPayACHDetails();
			}else{
				validateEasyPayACHDetails();	
			}
		}
	}

	private void validateManageEasyPayACHDetails(){
		((BaseActivity) getActivity()).toggleProgressDialog(getResources().getString(R.string.validating));
		// Set before the call so a restart while waiting still lets onStart register for the
		// result.
		mServiceCalled = true;
		serviceProvider.getService().getEasypayClient().validateAchDetails(createACHForm(), this);
	}

	private void validateEasyPayACHDetails(){
		((BaseActivity) getActivity()).toggleProgressDialog(getResources().getString(R.string.authorizing));
		mServiceCalled = true;
		serviceProvider.getService().getEasypayClient().legacyValidate(createEasyPayValidateACHRequest(), this);

	}

	/** 
	 * Validates the entered ach details for a one-time payment
	 */	
	private void verifyEasyPayPaymentDetails() {
		String msg = getEmptyFields();

		if (!msg.equals("")) {
			((BaseActivity) getActivity()).showValidationErrorAlert(msg);
		} else {
			// A payment is not sent until the user confirms the dialog.
			showConfirmPaymentScreen();
		}
	}

	private void auhtorizeOneTimePaymentDetails() {

		AnalyticsLogger.sendScreenTrackEvent("Billing", "Made Payment", null);	// null for no label
		// Set before the request so a restart while waiting attaches to its result in onStart.
		mServiceCalled = true;
		((BaseActivity) getActivity()).toggleProgressDialog(getResources().getString(R.string.authorizing));

		serviceProvider.getService().getEasypayClient().oneTimePayment(createEasyPayOneTimePaymentRequest(), this);

	}



	/**
	 * Create EasyPayOneTimePaymentRequest()
	 */
	private OneTimePaymentForm createEasyPayOneTimePaymentRequest(){

		String strRoutingNumber = mEtEasyPayACHRoutingNumber.getText().toString();
		String strAccNumber = mEtEasyPayACHAccountingNumber.getText().toString();
		// Removes dollar signs, parses the amount as a double and formats it with US symbols and
		// two decimals: "$45.5" gives "45.50" and "$0.5" gives ".50", because the pattern has no
		// required integer digit. The amountdue extra must be present and numeric once the dollar
		// signs are removed, or this line throws.
		String strPayment = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)).format(Double.parseDouble((mIntent
				.getStringExtra("amountdue")).replaceAll("\\$", ""))).toString();
		String postDate = mIntent.getStringExtra("paymentDate");
		// Uses the checked button's position in the group, not its id, so it depends on the layout
		// order of the children.
		int checkAccountId = mRdEasyPayACHCbLayout.indexOfChild(mRdEasyPayACHCbLayout.findViewById(mRdEasyPayACHCbLayout
				.getCheckedRadioButtonId()));

		String accountType = null;
		// Any other index leaves accountType null; getEmptyFields has already rejected the case
		// where nothing is checked.
		if (checkAccountId != -1) {
			if (checkAccountId == 0) {
				accountType = "C";
			} else if (checkAccountId == 1) {
				accountType = "S";
			}
		}
		
		// Non-MTM customers send the literal "APP" in place of typed initials; the two other
		// builders use the same rule.
		String initials = null;
		if(MelveVioApplication.getSessionManager().isMTMCustomer()){
			initials = mEtEasyPayACHInitial.getText().toString();
		}else{
			initials = "APP";
		}
		
		
		// Informix customers always send false here, because accountForInformixUsers unchecks this
		// box on every resume.
		boolean savePayment = mCbEasyPayACHSavePayment.isChecked();
		
		// The account number fills two arguments in a row, as the enroll and modify forms fill
		// their account and repeated-account fields.
		OneTimeAchDetails details = new OneTimeAchDetails(accountType, strRoutingNumber, strAccNumber, strAccNumber,
				initials, savePayment);
		// The payment flow from stored preferences is sent as a string here but as an int in the
		// other two forms.
		OneTimePaymentForm form = new OneTimePaymentForm(new OneTimePaymentDetails(strPayment, postDate, String.valueOf(getPaymentFlow())), details);
		return form; 
	}


	/**
	 * Fetch the checked value
	 */
	private String getAccountYpeChecked() {

		// Returns the BankAccountType name for the checked id, or "" when neither radio id
		// matches; callers use "" to leave out the banking_type extra.
		int rdCheckedId = mRdEasyPayACHCbLayout.getCheckedRadioButtonId();
		String accountType = "";

		if (rdCheckedId == mView.findViewById(R.id.cbEasyPayACHChecking).getId()) {
			accountType = String.valueOf(BankAccountType.Checking);
		} else if (rdCheckedId == mView.findViewById(R.id.cbEasyPayACHSavings).getId()) {
			accountType = String.valueOf(BankAccountType.Savings);
		}
		return accountType;
	}

	/**
	 * 
	 * Create BankAccountRequest
	 */
	private EasypayEnrollForm createEasyPayValidateACHRequest() {
		// type stays null if neither radio id matches; empty inputs stay "" instead of null.
		BankAccountType type = null;
		String bankRoutingNumber = "";
		String bankAccountNumber = "";
		String validateBankAccountNumber = "";
		// This local hides the field of the same name, so building this form does not change the
		// value that showConfirmPaymentScreen reads.
		String strAccountNumber = mEtEasyPayACHAccountingNumber.getText()
				.toString();
		String strRoutingNumber = mEtEasyPayACHRoutingNumber.getText()
				.toString();
		int rdCheckedId = mRdEasyPayACHCbLayout.getCheckedRadioButtonId();

		if (rdCheckedId == mView.findViewById(R.id.cbEasyPayACHChecking)
				.getId()) {
			type = BankAccountType.Checking;
		} else if (rdCheckedId == mView.findViewById(R.id.cbEasyPayACHSavings)
				.getId()) {
			type = BankAccountType.Savings;
		}

		if (!MelveVioUtils.isNullOrEmpty(strAccountNumber)) {
			bankAccountNumber = strAccountNumber;
			validateBankAccountNumber = strAccountNumber;
		}
		
		String initials = null;
		if(MelveVioApplication.getSessionManager().isMTMCustomer()){
			initials = mEtEasyPayACHInitial.getText().toString();
		}else{
			initials = "APP";
		}

		if (!MelveVioUtils.isNullOrEmpty(strRoutingNumber)) {
			bankRoutingNumber = strRoutingNumber;
		}
		EasypayEnrollForm form = new EasypayEnrollForm(initials,getPaymentFlow(), new BankAccountEnrollForm(type, bankRoutingNumber,
				bankAccountNumber, validateBankAccountNumber));
		return form;
	}

	/**
	 * Create the form to modify the EasyPay bank account
	 */
	private EasypayModifyForm createACHForm(){
		// The modify form uses the letters "C" and "S", like the one-time request, while the
		// enroll form uses the BankAccountType enum.
		String accountType = null;
		String routingNumber = "";
		String accountNumber = "";
		String accountNumber2 = "";
		String initials = null;
		
		if(MelveVioApplication.getSessionManager().isMTMCustomer()){
			initials = mEtEasyPayACHInitial.getText().toString();
		}else{
			initials = "APP";
		}

		String strAccountNumber = mEtEasyPayACHAccountingNumber.getText().toString();
		String strRoutingNumber = mEtEasyPayACHRoutingNumber.getText().toString();

		int rdCheckedId = mRdEasyPayACHCbLayout.getCheckedRadioButtonId();
		if (rdCheckedId == mView.findViewById(R.id.cbEasyPayACHChecking).getId()) {
			accountType = "C";
		} else if (rdCheckedId == mView.findViewById(R.id.cbEasyPayACHSavings).getId()) {
			accountType = "S";
		}
		if (!MelveVioUtils.isNullOrEmpty(strRoutingNumber)) {
			routingNumber = strRoutingNumber;
		}
		if (!MelveVioUtils.isNullOrEmpty(strAccountNumber)) {
			accountNumber = strAccountNumber;
			accountNumber2 = strAccountNumber;
		}
		// The payment flow goes inside ModifyPaymentDetails, and the initials travel with the bank
		// account part instead of the top level.
		EasypayModifyForm form = new EasypayModifyForm(new ModifyPaymentDetails(getPaymentFlow()), new BankAccountModifyForm(accountType, routingNumber,
				accountNumber, accountNumber2, initials));
		return form;
	}


	/**
	 * launch Verify Easy Pay Details Screen
	 */
	private void launchEasyPayVerficationActivity(String strBankName) {
		// Cleared again so a restart after navigation does not register for a finished request.
		mServiceCalled = false;
		final Intent intent = new Intent(getActivity(),
				EasyPayACHEnrollmentVerificationActivity.class);
		// bankname
		if (!MelveVioUtils.isNullOrEmpty(strBankName)) {
			intent.putExtra("bank_name", strBankName);
		}
		if (!MelveVioUtils.isNullOrEmpty(getAccountYpeChecked())) {
			intent.putExtra("banking_type",
					getAccountYpeChecked());
		}

		intent.putExtra("account number",
				mEtEasyPayACHAccountingNumber.getText().toString());

		// Passes on the launching intent's Enrollment_Type extra, or "" when it is absent.
		intent.putExtra("Enrollment_Type",
				getIntentKeyValue("Enrollment_Type"));

		intent.putExtra("Routing_number",
				mEtEasyPayACHRoutingNumber.getText().toString());

		// The manage action is forwarded so the verification screen runs in the same mode.
		if (mStrAction.equals("Enrollment_Type")) {
			intent.setAction("Enrollment_Type");
		}
		if(tabletSize){
			dashboardEasyPayEnrollCallbackListener.onEasyPayBankAccountEnrollVerify(intent);
		}else{
			startActivity(intent);
		}
	}

	/**
	 * 
	 * @param key extra key of the launching intent
	 * @return the string extra for the key, or an empty string if absent
	 */
	private String getIntentKeyValue(String key) {
		String strValue = "";

		// Returns "" both when the key is absent and when getStringExtra gives null because the
		// stored value is not a String.
		if (mIntent.getExtras() != null && mIntent.getExtras().containsKey(key)) {
			strValue = mIntent.getStringExtra(key);

		}
		return strValue != null ? strValue : "";
	}

	/**
	 * 
	 * @param info result of the successful payment
	 */
	private void launchOneTimePaymentConfirmationActivity(PaymentSuccessfulInfo info) {
		// The confirmation number is converted with String.valueOf before the empty check.
		String strcfmNo = "";
		if (!MelveVioUtils.isNullOrEmpty(String.valueOf(info.getConfirmationNumber()))) {
			strcfmNo = String.valueOf(info.getConfirmationNumber());
		}
		// The save choice goes to the next screen as the text "true" or "false", not as a boolean
		// extra.
		String checked = "false";
		if(mCbEasyPayACHSavePayment.isChecked()){
			checked = "true";
		}
		// The date, bank name and amount are copied from the launching intent, the account,
		// routing number and type come from the form fields, and the action marks the result as a
		// payment.
		final Intent intent = new Intent(getActivity(),
				EasyPayOneTimePaymentConfirmActivity.class)
		.putExtra("Confirmation Number", strcfmNo)
		.putExtra("paymentDate",
				getIntentKeyValue("paymentDate"))
				.putExtra("account number",
						mEtEasyPayACHAccountingNumber.getText().toString())
						.putExtra("Routing_number",
								mEtEasyPayACHRoutingNumber.getText().toString())
								.putExtra("banking_type",
										getAccountYpeChecked())
										.putExtra("bank_name",
												getIntentKeyValue("bank_name"))
												.putExtra("amount",
														getIntentKeyValue("amountdue"))
														.putExtra("SavingPayment",checked)
														.setAction("com.melvevio.activity.ACHEnrollmentActivity.Payment");

		// Tablet hosts receive the prepared intent through onPaymentSubmitted instead of starting
		// the activity.
		if(tabletSize){
			dashboardCallbackListener.onPaymentSubmitted(intent);
		}else{
			startActivity(intent);
		}
	}


	/**
	 * Builds the dialog from a custom layout that shows the message in tvAlertDialoTv2. A title is
	 * set only when non-empty, and showConfirmPaymentScreen passes "", so its dialog has none.
	 */
	private void showConfirmAlert(String strTitle, String strMsg,
			DialogInterface.OnClickListener okClicklistner,
			DialogInterface.OnClickListener cancelClickListsner) {

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final LayoutInflater inflater = (LayoutInflater) getActivity().getLayoutInflater();
		final View view = inflater.inflate(R.layout.alert_dialog_confirm_payment, null);
		builder.setView(view);

		final TextView tvAlert2 = (TextView) view.findViewById(R.id.tvAlertDialoTv2);
		tvAlert2.setText(strMsg);

		if (!MelveVioUtils.isNullOrEmpty(strTitle)) {
			builder.setTitle(strTitle);
		}
		builder.setCancelable(true);
		builder.setPositiveButton("Confirm", okClicklistner);
		builder.setNegativeButton("Cancel", cancelClickListsner);

		// Forces the inverse background on API levels up to HONEYCOMB_MR2.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
			builder.setInverseBackgroundForced(true);
		}

		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Runs on every resume; Informix customers have the save box cleared and hidden, so they
	 * cannot ask to save the payment account.
	 */
	private void accountForInformixUsers() {		
		if(MelveVioApplication.getSessionManager().isInformixCustomer()) {
			 mCbEasyPayACHSavePayment.setChecked(false);
			 MelveVioUtils.setVisibility(false, mCbEasyPayACHSavePayment);
		}
	}
	
	/**
	 * Reads the payment flow from the stored PaymentConfig each time it is called. All three
	 * request builders use it, so the config must be stored before any request is built.
	 */
	private int getPaymentFlow() {
		MelveVioPreferences preferences = new MelveVioPreferences(getActivity().getApplicationContext());
		PaymentConfig config = preferences.getPaymentConfig();
		
		return config.getPaymentFlow();
	}
}
