/*
 * Shows a user's Easy Pay enrollment and lets them change it. onStart binds the annotated views,
 * draws any cached details at once, then asks the service for fresh Easy Pay details and the
 * payment config. Responses come back through onRequestSuccess and onRequestFailure, which pick
 * one of four displays: a pending-change notice, card details, bank-account details, or the
 * enrollment prompt. When enrolled, a separate bill-details request fills the amount and due-date
 * header. The buttons and the edit link build intents for enrollment or verification screens; on
 * tablets the host activity receives those intents instead of the fragment starting them.
 */
package com.melvevio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.CcFormActivity;
import com.melvevio.activity.EasyPayACHEnrollmentActivity;
import com.melvevio.activity.EasyPayChooseAccountActivity;
import com.melvevio.activity.ManageEasyPayVerificationActivity;
import com.melvevio.activity.StatementsActivity;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.annotations.UI;
import com.melvevio.common.MelveVioPreferences;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.model.BillInfo;
import com.melvevio.model.EasypayDetails;
import com.melvevio.model.PaymentConfig;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.MelveVioServiceProvider;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Manage Easy Pay fragment.
 *
 */
public class ManageEasyPayFragment extends Fragment implements MelveVioServiceConsumer, AddressHeaderFragment.OnAddressChangedListener {
	private static final String TAG = ManageEasyPayFragment.class.getName();

	@UI(R.id.btnBankAccount) Button btnBankAccount;
	
	@UI(R.id.btnCcAccount) Button btnCreditCard;
	  
	/**
	 * Bound to the same id as mBtnManage_epcc_enroll, so both names refer to one view once bound.
	 */
	@UI(R.id.btnManage_epcc_enroll) TextView mTvManage_epcc_enroll;
	
	@UI(R.id.tvManage_epcc_cardType) TextView mTvManage_epcc_cardType;
	@UI(R.id.tvManage_epcc_zipcode) TextView mTvManage_epcc_zipcode;
	@UI(R.id.btnManage_epcc_enroll) TextView mBtnManage_epcc_enroll;
	
	@UI(R.id.rlEnrollEasyPayLayout) RelativeLayout mEnrollEasyPayLayout;
	@UI(R.id.tvEasyPayInfo) TextView mTvEasyPayInfo;
	
	@UI(R.id.tlManageEasyPayTbLayout) TableLayout mTableLayout;
	
	@UI(R.id.tvManage_epcc_location) TextView mTvManage_epcc_location;

	@UI(R.id.tvManage_epcc_ending) TextView mTvManage_epcc_ending;
	
	
	@UI(R.id.tvManage_epcc_expdate_value) TextView mTvManage_epcc_expdate_value;
	
	@UI(R.id.tvManage_epcc_expdate) TextView mTvManage_epcc_expdate;
	
	@UI(R.id.tvManage_epcc_expdate_edit) TextView mTvManage_epcc_expdate_edit;
	
	@UI(R.id.tvManage_epcc_zip_value) TextView mTvManage_epcc_zip_value;
	
	@UI(R.id.llLayoutChoosePaymentMethod) LinearLayout mLayoutChoosePaymentMethod;
	
	/**
	 * Bound to the same id as mLayoutChoosePaymentMethod, so hiding one hides the other.
	 */
	@UI(R.id.llLayoutChoosePaymentMethod) LinearLayout mChoosePaymentMethod;
	
	@UI(R.id.vLineBase) View mViewLineBase;
	
	@UI(R.id.vLineBase1) View mViewLineBase1;
	
	@UI(R.id.tvAmountHeaderEnroll) TextView mTvAmountHeader;
	
	@UI(R.id.tvAmountHeaderTextInfoEnroll) TextView mTvAmountHeaderTextInfo;
	
	
	/**
	 * Inflated root kept so the populate methods can look up views that have no bound field, such
	 * as the update-notice texts and the title.
	 */
	View mView;
	
	private final Logger mLogger = Logger.getLogger(ManageEasyPayFragment.class);
	private MelveVioServiceProvider serviceProvider;
	private EasypayDetails mEasypayDetails;
	private PaymentConfig mPaymentConfig;
	/**
	 * Set once an EasypayDetails response arrives; together with hasPaymentConfig it decides when
	 * onRequestSuccess hides the progress dialog.
	 */
	boolean mPrevInstance = false;
	private boolean hasPaymentConfig = false;
	
	//For Tablet View Layout
	/** Value of string. */
	String mStrAction;
	
	/** Value of boolean. */
	boolean tabletSize;
	
	/** Object of fragment. */
	Fragment fragment;
	
	/**
	 * Interface for call back for edit easypay information on tablet.
	 */
	public interface IOnEasyPayManageOnTabletCallbacks {
		/**
		 * Each callback receives the fully built intent that the phone path would pass to
		 * startActivity, so the host decides how to show that screen.
		 */
		void onEditEasyPayInformation(Intent mIntent);
		void onChangeCreditCard(Intent mIntent);
		void onChangeBankAccount(Intent mIntent);
	}
	
	/** Value for dashboard call back. */
	private IOnEasyPayManageOnTabletCallbacks dashboardCallbackListener;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// The host activity must implement MelveVioServiceProvider, and on tablets also
		// IOnEasyPayManageOnTabletCallbacks. Otherwise attaching fails with a ClassCastException
		// naming the missing interface.
		tabletSize = getResources().getBoolean(R.bool.isTablet);         
		
		try {
			this.serviceProvider = (MelveVioServiceProvider) activity;
        } catch (ClassCastException cce) {
                throw new ClassCastException(activity.toString() + " must implement MelveVioServiceProvider");
        }
		
		//TABLET-CODE
		if (tabletSize) {
		    try {
		    	dashboardCallbackListener = (IOnEasyPayManageOnTabletCallbacks) activity;	
	          }
	          catch (ClassCastException cce) {
	          throw new ClassCastException(activity.toString() + " must implement DashboardWidgetListener");
	          }
		}
		// Kept so the anonymous bill-details consumer can call isAdded on this fragment.
		fragment = this;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLogger.info(getString(R.string.manage_easy_pay_screen));
		
		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		mView = inflater.inflate(R.layout.fragment_manage_easypay_cc, container, false);
		
		// If this is running on a tablet, there is no site nav bar.
		// Show the Manage Easy Pay text in the fragment.
		TextView title = (TextView) mView.findViewById(R.id.tvEasyPayTitle);
		// Only made visible here; on phones the title keeps whatever visibility the layout gives
		// it.
		if (tabletSize) {
			title.setVisibility(View.VISIBLE);
		}
		
		return mView;
	}
	
	/**
	 * Dereferences mEasypayDetails without a check, so it relies on details having been loaded
	 * from the cache or the service first. Each extra is added only when its value is non-empty,
	 * so the verification screen sees a missing key rather than an empty string. On tablets it
	 * uses the listener cast in onAttach.
	 */
	public void navigateToEditScreen() {
		Intent intent = new Intent(getActivity(), ManageEasyPayVerificationActivity.class);
		if(!MelveVioUtils.isNullOrEmpty(mEasypayDetails.getCcBillingZip()))
		{
			intent.putExtra("zip_code", mEasypayDetails.getCcBillingZip());
		}
		if(!MelveVioUtils.isNullOrEmpty(mEasypayDetails.getCcType()))
		{
			intent.putExtra("cardType", mEasypayDetails.getCcType());
		}
		if(!MelveVioUtils.isNullOrEmpty(mEasypayDetails.getCcNumber()))
		{
			intent.putExtra("cardNumber", mEasypayDetails.getCcNumber());
		}
		if(!MelveVioUtils.isNullOrEmpty(mEasypayDetails.getStreetAddress()))
		{
			intent.putExtra("streetaddress", mEasypayDetails.getStreetAddress());
		}

		
		if (tabletSize) {
			dashboardCallbackListener.onEditEasyPayInformation(intent);	
		}
		else
		{
			startActivity(intent);
		}
	}
	
	
	/**
	 * Launch easy pay ach enroll activity.
	 */
	public void launchEasyPayAchEnrollActivity() {
		
		Intent intent = new Intent(getActivity(), EasyPayACHEnrollmentActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("Enrollment_Type");
		intent.putExtra("Enrollment_Type", "Enrollment_Type");
		
		// On tablets the intent goes to the host through onChangeBankAccount instead of being
		// started here.
		if (tabletSize) {
			dashboardCallbackListener.onChangeBankAccount(intent);
		}
		else
		{	startActivity(intent);
		}
	}
	/**
	 * Method to navigate EasyPay CC Enrollment Screen
	 * 
	 */
	public void enrollEasyPay(View v) {

		// Starts the account-choice screen directly, with no tablet branch, unlike the other
		// launchers.
		Intent easyPayIntent = new Intent(getActivity(), EasyPayChooseAccountActivity.class); 
		startActivity(easyPayIntent); 

	}	
	/**
	 * Launch cc form activity.
	 */
	public void launchCCFormActivity() {
		Intent intent = new Intent(getActivity(), CcFormActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The "cc" extra and the Manage action go with the card form intent; on tablets it goes to
		// onChangeCreditCard instead.
		intent.putExtra("Enrollment_Type", "cc");
		intent.setAction("com.melvevio.activity.CCEnrollmentActivity.Manage");
		if (tabletSize) {
			dashboardCallbackListener.onChangeCreditCard(intent);
		}
		else
		{	startActivity(intent);
		}
	}
	
	/**
	 * Shows the dialog before the request; the result arrives in onRequestSuccess as
	 * EasypayDetails or in onRequestFailure, and either may hide the dialog.
	 */
	private void getEasyPayDetails() {
    	((BaseActivity)this.getActivity()).showProgressDialog("Updating");
    	serviceProvider.getService().getEasypayClient().getEasyPayDetails(this);
	}
	
	private void populateEasyPayDetails(EasypayDetails easypayDetails) {
		//show account details body layout
		MelveVioUtils.setVisibility(true, mTableLayout, mTvManage_epcc_location, mTvManage_epcc_enroll, mLayoutChoosePaymentMethod, mViewLineBase, mViewLineBase1);
		//hide enroll easy pay layout
		MelveVioUtils.setVisibility(false, mEnrollEasyPayLayout, mTvEasyPayInfo);
		
		// A recent change wins over any enrollment data: the detail rows are hidden and only the
		// update notice shows, even when card or account values are present.
		if(easypayDetails.getChangesMadeRecently())
		{
			MelveVioUtils.setVisibility(false, mTvManage_epcc_cardType, mTvManage_epcc_zipcode, mTvManage_epcc_cardType, mTvManage_epcc_zip_value,
					 mTvManage_epcc_expdate, mTvManage_epcc_expdate_value, mTvManage_epcc_expdate_edit,mTvManage_epcc_zip_value,
					 mTvManage_epcc_ending, mView.findViewById(R.id.tvManage_epcc_location), mView.findViewById(R.id.vLineBase), mView.findViewById(R.id.vLineBase1), mBtnManage_epcc_enroll);
			
			// Display Manage EasyPay Update Layout
			((TextView)mView.findViewById(R.id.tvMEasyPayUpDatetxt)).setText(Html.fromHtml(this.getResources().getString(R.string.manageeasypaytext) + "<sup><small>&#174;</small></sup> "
			+ this.getResources().getString(R.string.manageeasypaytext2)));
			// The notice views are shown only in this branch; the enrolled branch and the
			// enrollment screen hide them again, because the same views persist across refreshes.
			MelveVioUtils.setVisibility(true, mView.findViewById(R.id.tvMEasyPayUpDatetxt), mView.findViewById(R.id.tvMEasyPayUpDatetxtMsg));
			((TextView)mView.findViewById(R.id.tvMEasyPayUpDatetxtMsg)).setText(this.getResources().getString(R.string.manageeasypaytextmsg));	
			
			// Hide EasyPay Components
			mChoosePaymentMethod.setVisibility(View.INVISIBLE);
			// The tablet title is hidden while the change is pending; the enrolled state shows it again.
			mView.findViewById(R.id.tvEasyPayTitle).setVisibility(View.GONE);
			mTvAmountHeaderTextInfo.setVisibility(View.GONE);
			mTvAmountHeader.setVisibility(View.GONE);
			
		}
		else if(!MelveVioUtils.isNullOrEmpty(easypayDetails.getEnrollmentType())) {
			// Enrolled branch: removes a pending notice that an earlier response may have shown
			// and restores the detail rows and the edit link.
			MelveVioUtils.setVisibility(false, mView.findViewById(R.id.tvMEasyPayUpDatetxt), mView.findViewById(R.id.tvMEasyPayUpDatetxtMsg));
			MelveVioUtils.setVisibility(true, mTvManage_epcc_cardType, mTvManage_epcc_zipcode, mTvManage_epcc_cardType, mTvManage_epcc_zip_value,
									 mTvManage_epcc_expdate, mTvManage_epcc_expdate_value, mTvManage_epcc_expdate_edit,mTvManage_epcc_zip_value,
									 mTvManage_epcc_ending, mView.findViewById(R.id.tvManage_epcc_location), mView.findViewById(R.id.vLineBase), mView.findViewById(R.id.vLineBase1), mBtnManage_epcc_enroll,
									 mTvAmountHeaderTextInfo, mTvAmountHeader);
			// Unlike the pending branch, which always hides the title, this follows the device
			// type again.
			mView.findViewById(R.id.tvEasyPayTitle).setVisibility(tabletSize ? View.VISIBLE : View.GONE);
			
			// Only digits are kept to decide whether a card is on file; for example "XXXX-1234"
			// gives "1234", while a number made only of mask characters gives "" and falls through
			// to the bank-account check. A card therefore takes precedence over a bank account.
			String ccnumber = easypayDetails.getCcNumber() != null ? easypayDetails.getCcNumber().replaceAll("[\\D]", "") : "";
			if(!MelveVioUtils.isNullOrEmpty(ccnumber)) {
				populateEasyPayCCDetails(easypayDetails);
			}
			
			else if(!MelveVioUtils.isNullOrEmpty(easypayDetails.getAchAccountNumber())) {
				    populateEasyPayAccountScreenDeatils(easypayDetails);			
			}
			
			// Issued each time enrolled details are drawn, both from the cache in onStart and for
			// every fresh response. It uses its own consumer, so the BillInfo result never reaches
			// this fragment's onRequestSuccess type checks.
			serviceProvider.getService().getBillingClient().getBillDetails(new MelveVioServiceConsumer() {

				@Override
				public void onRequestFailure(Exception ex) {
					// The response can come back after the fragment is detached, when getActivity
					// would return null; in that case it is ignored.
					if(fragment.isAdded())
			    	{
						((BaseActivity)ManageEasyPayFragment.this.getActivity()).hideProgressDialog();
			      		((BaseActivity)getActivity()).handleError(ex);
			    	}
				}

				@Override
				public void onRequestSuccess(Object returnObject) {
					// Hides the dialog as soon as bill details arrive, independent of the two
					// flags used in onRequestSuccess.
					if(fragment.isAdded())
			    	{
						((BaseActivity)ManageEasyPayFragment.this.getActivity()).hideProgressDialog();
			    	String strAmountDue="";
			    	
						BillInfo billInfo = (BillInfo) returnObject;
						// Amount module
						// Get the Amount Value
						strAmountDue = billInfo.getAmountDue().replaceAll("\\$", "");
						Double amountDue = Double.parseDouble(strAmountDue);
	
						// Create currency formatter for USD region
						NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
	
						// Apply format
						String formattedAmount = format.format(amountDue);
	
						mTvAmountHeaderTextInfo.setText(formattedAmount);

					    // Upper-casing does not stop parsing, since SimpleDateFormat matches month
					    // names without regard to case. The input must be a full month name, the
					    // day and a four-digit year, and it is shown as the three-letter month, a
					    // period and the day.
					    String dueDate = billInfo.getBalanceDueDate().toUpperCase();
					   
					    // Apply format for date on the format
					    SimpleDateFormat formatter = new SimpleDateFormat("MMMM d, yyyy", Locale.US);
					    SimpleDateFormat outFormatter = null;
					    Date formattedDate = null;
					    String outDate = null;
					    
					    // If parsing fails, the exception is only printed and outDate stays null,
					    // which string concatenation writes out as "null" in the header.
					    try {
					    	formattedDate = formatter.parse( dueDate );
					    	outFormatter = new SimpleDateFormat("MMM. d", Locale.US);
					    	outDate = outFormatter.format(formattedDate);
			
					    } catch (ParseException e) {
			
					    	e.printStackTrace();
					    }
	
					    // Display the formatted date
					    mTvAmountHeader.setText("Payment will process by " + outDate);
			
					    // Display if the payment is overdue
					    if(billInfo.getOverDue() != null && billInfo.getOverDue()) {
			
					    	// The conditions are checked in order: overdue wins over any amount
					    	// and shows the days past due in red. Otherwise zero shows "No Payment
					    	// Due" in blue, a negative amount shows the process-by text in blue,
					    	// and a positive amount keeps the text set above.
					    	String strPastDaysDue = String.valueOf(billInfo.getDaysPastDue());
					    	mTvAmountHeader.setText(strPastDaysDue + " " + ManageEasyPayFragment.this.getResources().getString(R.string.paymentpastdue));
					    	mTvAmountHeader.setTextColor(ManageEasyPayFragment.this.getResources().getColor(R.color.redcolor));
					    }
							//If no amount is due
					    else if(amountDue == 0.0) {
							mTvAmountHeader.setTextColor(ManageEasyPayFragment.this.getResources().getColor(R.color.bluecolor));
							mTvAmountHeader.setText("No Payment Due");
					    }
		
					    else if(amountDue < 0) {
							mTvAmountHeader.setText("Payment will process by " + outDate);
							mTvAmountHeader.setTextColor(ManageEasyPayFragment.this.getResources().getColor(R.color.bluecolor));
							mTvAmountHeaderTextInfo.setText(formattedAmount);
					    }
			    	}
				}
			});		
		}
		else
		{
			setEasyPayEnrollmentScreen();
		}		
	}
	
	/**
	 * The number is masked through getCreditCardMasked before display. The type-and-number line is
	 * set only when both are non-empty, and empty expiry or zip values leave whatever text the
	 * view already had.
	 */
	private void populateEasyPayCCDetails(EasypayDetails easypayDetails)
	{
		//Get all cc details from service call.
		String strCreditCardType = easypayDetails.getCcType();
		String strCreditCardNumber = !MelveVioUtils.isNullOrEmpty(easypayDetails.getCcNumber()) ? easypayDetails.getCcNumber() : "";
		strCreditCardNumber = MelveVioUtils.getCreditCardMasked(strCreditCardNumber);
		String strExpDate = easypayDetails.getCcExpDate();
		String strZipCode = easypayDetails.getCcBillingZip();
		// A bank account shown before replaced the labels of these rows; the card's are set back.
		mTvManage_epcc_cardType.setText(this.getResources().getString(R.string.text_easypay_card));
		mTvManage_epcc_zipcode.setText(this.getResources().getString(R.string.zipcodeText));
		mTvManage_epcc_expdate.setText(this.getResources().getString(R.string.expirydate));
		
		if(!MelveVioUtils.isNullOrEmpty(strCreditCardType) && !MelveVioUtils.isNullOrEmpty(strCreditCardNumber)) {
			mTvManage_epcc_ending.setText(strCreditCardType + " " + strCreditCardNumber);
		}
		if(!MelveVioUtils.isNullOrEmpty(strExpDate))
			mTvManage_epcc_expdate_value.setText(strExpDate);
		if(!MelveVioUtils.isNullOrEmpty(strZipCode))
			mTvManage_epcc_zip_value.setText(" " + strZipCode);
	}
	
	/**
	 * The card rows are reused for a bank account: the card-type label becomes account type, zip
	 * becomes routing number and expiry becomes account number.
	 */
	private void setAccountScreenView() {
		mTvManage_epcc_cardType.setText(this.getResources().getString(R.string.text_easy_account_type));
		mTvManage_epcc_zipcode.setText(this.getResources().getString(R.string.text_routing_number));
		mTvManage_epcc_expdate.setText(this.getResources().getString(R.string.text_easypay_account_number));
	}

	/**
	 * Account type goes into the "ending" view, the routing number into the zip value and the
	 * masked account number into the expiry value. Empty values leave the previous text in place.
	 */
	private void populateEasyPayAccountScreenDeatils(EasypayDetails easypayDetails)
	{
		setAccountScreenView();
		
		//Get all following details from service call.
		String strAccNumber = easypayDetails.getAchAccountNumber();
		// Get account type
		String strAccType = easypayDetails.getAchAccountType();
		
		// Get routing number
		String strRouNumber = easypayDetails.getAchRoutingNumber();
		
		if(!MelveVioUtils.isNullOrEmpty(strAccType)) {
		    
			mTvManage_epcc_ending.setText(strAccType);
		}
		if(!MelveVioUtils.isNullOrEmpty(strRouNumber))
			 mTvManage_epcc_zip_value.setText(" " + strRouNumber);
		
		if(!MelveVioUtils.isNullOrEmpty(strAccNumber))
			mTvManage_epcc_expdate_value.setText(MelveVioUtils.maskBankAccountNumber(strAccNumber));
		// The edit link sends card fields, so it is hidden for bank accounts; the enrolled branch
		// of populateEasyPayDetails makes it visible again on the next draw.
		mTvManage_epcc_expdate_edit.setVisibility(View.GONE);
	}
	
	@Override
	public void onStart() {
		// Views are bound on every start, before the cached draw below uses them.
		BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(this);
		mViewHelper.processAnnotations();

        // Drawing from the cache gives an immediate screen; a cached result carrying errors is
        // skipped and the screen waits for the fresh request.
        mEasypayDetails = serviceProvider.getService().getEasypayClient().getEasyPayDetailsFromCache(getActivity());
    	if(mEasypayDetails != null && mEasypayDetails.getErrors() == null)
        	populateEasyPayDetails(mEasypayDetails);
		AnalyticsLogger.sendScreenTrackEvent(this.getClass().getCanonicalName());
		
		super.onStart();
		
		// Both flags are cleared before the two requests go out, so the dialog waits for both new
		// responses rather than counting ones from an earlier start.
		mPrevInstance = false;
		hasPaymentConfig = false;
		// The config request is sent first; the progress dialog is shown by getEasyPayDetails just
		// after.
		this.serviceProvider.getService().getEasypayClient().getPaymentConfig(this);
		getEasyPayDetails();
		
		//on click for enrolling in easy pay bank of clicking easy pay bank  button leads to 
		//bank enrollment form
		btnBankAccount.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				launchEasyPayAchEnrollActivity();
				
			}
		});
		
		//on click for enrolling in easy pay cc  of clicking easy pay cc  button leads to 
		// cc  enrollment form
		
		btnCreditCard.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				launchCCFormActivity();
				
			}
		});
		
		// on click for edit easy pay 
		// Edit button click handler
		mTvManage_epcc_expdate_edit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				navigateToEditScreen();

			}// End onClick
		});
		
	}

	@Override
	public void onRequestFailure(Exception ex) {
		// A response that arrives after detachment is dropped, because getActivity would be null.
		if (!isAdded())
			return;
		((BaseActivity)getActivity()).hideProgressDialog();
		((BaseActivity)getActivity()).handleError(ex);
		
	}

	@Override
	public void onRequestSuccess(Object returnObject) {
		if (!isAdded())
			return;
		
		// mPrevInstance and hasPaymentConfig are cleared before both requests are sent, so the
		// dialog is hidden only once both kinds of response have arrived.
		if(returnObject instanceof  EasypayDetails){
			mPrevInstance = true;
			mEasypayDetails = (EasypayDetails) returnObject;
			// Only the first service error is shown. The flag is still set, so the dialog can
			// close once the config also arrives.
			if(mEasypayDetails.getErrors() != null)
				((BaseActivity)getActivity()).showServiceErrorAlert(mEasypayDetails.getErrors().get(0));
			else
				populateEasyPayDetails(mEasypayDetails);
		}
		else if(returnObject instanceof PaymentConfig)
		{
			hasPaymentConfig = true;
			PaymentConfig paymentConfig = (PaymentConfig) returnObject;
			// The config is only stored through MelveVioPreferences; nothing else in this fragment
			// reads it.
			MelveVioPreferences preferences = new MelveVioPreferences(getActivity().getApplicationContext());
			preferences.setPaymentConfig(paymentConfig);
		}

		if(mPrevInstance && hasPaymentConfig)
			((BaseActivity)this.getActivity()).hideProgressDialog();
	}

	//If enrollment is not done for easypay then show the information.
	private void setEasyPayEnrollmentScreen()
	{
		//hide account details body layout
		MelveVioUtils.setVisibility(false, mTableLayout, mTvManage_epcc_location, mTvManage_epcc_enroll, mLayoutChoosePaymentMethod, mViewLineBase, mViewLineBase1);
		//show enroll easy pay layout
		MelveVioUtils.setVisibility(true, mEnrollEasyPayLayout, mTvEasyPayInfo);
		// Mirrors the first two visibility calls of populateEasyPayDetails with the values
		// swapped, and also hides the pending notice so it cannot remain from an earlier draw.
		MelveVioUtils.setVisibility(false, mView.findViewById(R.id.tvMEasyPayUpDatetxt), mView.findViewById(R.id.tvMEasyPayUpDatetxtMsg));
		((BaseActivity)ManageEasyPayFragment.this.getActivity()).getActionBar(this.getResources().getString(R.string.easyPayTitle));
	}	
	/**
	 * Launch Statements Activity.
	 * @param v the view
	 */
	public void launchStatementsActivity(View v) {
		Intent statementsActivity = new Intent(getActivity(), StatementsActivity.class);
		// The host activity is finished so that the statements screen replaces it instead of
		// stacking on top of it.
		getActivity().finish();
		startActivity(statementsActivity);
	}
	
	//Post address updation, the call to read easypay details
	@Override
	public void onAddressChanged() {
		((BaseActivity)this.getActivity()).showProgressDialog("Updating");
    	// Repeats getEasyPayDetails without clearing the flags, so if both responses had already
    	// arrived, the dialog closes as soon as these details arrive.
    	serviceProvider.getService().getEasypayClient().getEasyPayDetails(this);
	}
	
}
