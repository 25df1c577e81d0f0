/*
 * Hosts a card-entry web page in a WebView and sends the card the page returns through one of
 * three flows, chosen by the host activity's intent action: EasyPay enrollment, switching the card
 * on an existing enrollment (Manage), or a one-time payment. onAttach takes the host activity as
 * the service provider and, on tablets, as the callback listener for both flows. onStart binds the
 * views, loads the form URL built from the stored payment config and registers PaymentechInterface
 * as the page's JavaScript bridge. The page then calls iFrameFinishedLoading, startPayment,
 * displayErrors and completePayment. completePayment sends a service request with this fragment as
 * consumer, and onRequestSuccess or onRequestFailure then opens a confirmation or reloads the
 * form. The action kept in mStrAction is read at each of these steps, so onStart must run before
 * any page callback arrives.
 */
package com.melvevio.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.EasyPayEnrollmentConfirmActivity;
import com.melvevio.activity.EasyPayOneTimePaymentConfirmActivity;
import com.melvevio.activity.EasyPayOneTimePaymentInitalActivity;
import com.melvevio.activity.ManageEasyPayActivity;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.activity.viewhelpers.SoftKeyboardStateHelper;
import com.melvevio.annotations.UI;
import com.melvevio.common.MelveVioPreferences;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.model.CreditCardEnrollForm;
import com.melvevio.model.CreditCardModifyForm;
import com.melvevio.model.EasypayEnrollForm;
import com.melvevio.model.EasypayEnrollResponse;
import com.melvevio.model.EasypayModifyForm;
import com.melvevio.model.EasypayModifyResponse;
import com.melvevio.model.ModifyPaymentDetails;
import com.melvevio.model.OneTimeCcDetails;
import com.melvevio.model.OneTimePaymentDetails;
import com.melvevio.model.OneTimePaymentForm;
import com.melvevio.model.PaymentConfig;
import com.melvevio.model.PaymentSuccessfulInfo;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.MelveVioServiceProvider;
import com.melvevio.web.PaymentechInterface;

import java.util.List;

public class CcFormWebViewFragment extends Fragment implements PaymentechInterface.Callbacks,MelveVioServiceConsumer {
	
	private static final String TAG = CcFormWebViewFragment.class.getName();
	
	private MelveVioServiceProvider serviceProvider;
    private EasypayEnrollResponse mEnrollResponse ;
    private EasyPayChooseAccountFragment.IOnEasyPayEnrollOnTabletCallbacks dashboardEasyPayEnrollCallbackListener;
    private EasyPayOneTimePaymentInitalFragment.IOnPayBillOnTabletCallbacks  dashboardCallbackListener;
	/**
	 * Read from R.bool.isTablet in onAttach. When true, results go to the host's listener
	 * callbacks; when false, activities are started instead.
	 */
	private boolean tabletSize;
	/**
	 * Holds the host intent's action, or "" when that action is null or empty. It is compared
	 * case-insensitively against the Enrollment, Manage and Payment action strings to pick the
	 * flow.
	 */
	private String mStrAction;
	private EasypayEnrollForm mForm;
	@UI(R.id.tvStepHeader)
	TextView mStepHeader;
	@UI(R.id.tvAddPaymentInfo)
	TextView mTvAddPaymentInfo;
	@UI(R.id.terms_layout)
	LinearLayout mTermsLayout;
	@UI(R.id.cbCCSavePayment)
	CheckBox mCcSavePayment;
	@UI(R.id.paymenttech_webview)
	WebView mWebView;
	@UI(R.id.btn_cancel)
	Button mCancelButton;
	
	/**
	 * The fields from here to mPaymentAmount are set only in the Payment flow. Amount and date
	 * come from intent extras in onStart, and the card fields come from completePayment. All of
	 * them are reused by launchOneTimePaymentConfirmationActivity.
	 */
	private  String mPaymentDate ;
	private  String mCardNumber ;
	private  String mCardType ;
	private  String mExpirationMonth ;
	private  String mExpirationYear ;
	private  String mPaymentAmount ;
	
	private SoftKeyboardStateHelper mSoftKeyboardStateHelper;
	
	private boolean isSubmitingOneTime = false;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		 // Read before the casts below because the tablet-only listener casts depend on it.
		 tabletSize = getResources().getBoolean(R.bool.isTablet);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		 try {
	            serviceProvider = (MelveVioServiceProvider) activity;
	        } catch (ClassCastException e) {
	            throw new ClassCastException(activity.toString() + " must implement MelveVioServiceProvider");
	        } 
		 
		 // On tablets the host must implement both listener interfaces or attaching fails. On
		 // phones both listeners stay null, and every use of them below is guarded by tabletSize.
		 if (tabletSize) {
			 	try {
			 		dashboardCallbackListener = (EasyPayOneTimePaymentInitalFragment.IOnPayBillOnTabletCallbacks) activity;
		        } catch (ClassCastException e) {
		            throw new ClassCastException(activity.toString() + " must implement DashboardWidgetListener");
		        }
			 	
			 	try {
		            dashboardEasyPayEnrollCallbackListener = (EasyPayChooseAccountFragment.IOnEasyPayEnrollOnTabletCallbacks) activity;
		        } catch (ClassCastException e) {
		            throw new ClassCastException(activity.toString() + " must implement IOnEasyPayEnrollOnTabletCallbacks");
		        }
		 }
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.fragment_ccenrollment_webview, container, false);
		
	}
	
	
	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	@Override
	public void onStart() {
		super.onStart();
		String strTitle = "";
		
		BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(this);
		// Binds the @UI-annotated fields from the inflated view, and every view access that
		// follows depends on it.
		mViewHelper.processAnnotations();

		// With no action, for example, mStrAction is "", so none of the branches below match and
		// strTitle stays "".
		mStrAction = MelveVioUtils.isNullOrEmpty(getActivity().getIntent().getAction()) ? "" : getActivity().getIntent().getAction();
		
		
		if("com.melvevio.activity.CCEnrollmentActivity.Enrollment".equalsIgnoreCase(mStrAction)){
			((BaseActivity) getActivity()).setOverlayId(getResources().getString(R.string.easypayhelp));
			strTitle = getResources().getString(R.string.easyPayTitle);
		}else if("com.melvevio.activity.CCEnrollmentActivity.Manage".equalsIgnoreCase(mStrAction)){
			((BaseActivity) getActivity()).setOverlayId(getResources().getString(R.string.easypayhelp));
			strTitle = getResources().getString(R.string.text_easy_pay_manage);
		}else if("com.melvevio.activity.CCEnrollmentActivity.Payment".equalsIgnoreCase(mStrAction)){
			((BaseActivity) getActivity()).setOverlayId(getResources().getString(R.string.viewbillhelp));
			strTitle = getResources().getString(R.string.onetimepayment);
			// The Payment flow needs the intent to carry extras. The amountdue and paymentDate
			// values are cast to String, then sent with the payment and shown on its confirmation
			// screen.
			mPaymentAmount = (String) getActivity().getIntent().getExtras().get("amountdue");
			mPaymentDate = (String) getActivity().getIntent().getExtras().get("paymentDate");
			mStepHeader.setVisibility(View.VISIBLE);
		}
		if(!tabletSize){
			((BaseActivity) getActivity()).getActionBar(strTitle);
		}else{
			// Tablets show no action-bar title here. Instead the step header and instructions are
			// hidden while the soft keyboard is open and restored when it closes.
			mSoftKeyboardStateHelper = new SoftKeyboardStateHelper(getView());
			
			mSoftKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener(){

			    @Override
			    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
			    	mStepHeader.setVisibility(View.GONE);
			    	mTvAddPaymentInfo.setVisibility(View.GONE);
			    }

			    @Override
			    public void onSoftKeyboardClosed() {
			    	// The header becomes VISIBLE again only in the Payment flow. In the other
			    	// flows INVISIBLE keeps its space in the layout while showing nothing.
			    	if("com.melvevio.activity.CCEnrollmentActivity.Payment".equalsIgnoreCase(mStrAction)){
			    		mStepHeader.setVisibility(View.VISIBLE);
			    	}else{
			    		mStepHeader.setVisibility(View.INVISIBLE);
			    	}
			    	mTvAddPaymentInfo.setVisibility(View.VISIBLE);
			    }});
			
		}
		
		MelveVioPreferences preferences = new MelveVioPreferences(getActivity().getApplicationContext());
        PaymentConfig config=null;
        config = preferences.getPaymentConfig();
        // Builds the form URL from the PaymentConfig stored in preferences.
        String url = MelveVioUtils.getPaymentechUrl(getActivity(),config);
        ((BaseActivity) getActivity()).showProgressDialog("Loading");
       mWebView.getSettings().setJavaScriptEnabled(true);
       // "Android" is the object name the loaded page calls to reach PaymentechInterface. Renaming
       // it stops iFrameFinishedLoading, startPayment, displayErrors and completePayment from ever
       // being called. The page is loaded after it is added, so the page sees it.
       mWebView.addJavascriptInterface(new PaymentechInterface(this), "Android");
		mWebView.loadUrl(url);
       
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		}
       
        mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel(v);
			}
		});
 		
 		mTermsLayout.setOnClickListener(new View.OnClickListener(){
 			@Override
 			public void onClick(View v) {
 				((BaseActivity) getActivity()).showTermsConditionScreen();
 			}
 		});

	}

	
	
	/**
	 * On tablets the Manage flow and every other flow report a cancel to different listener
	 * methods. On phones the keyboard is hidden and ManageEasyPayActivity or the one-time payment
	 * start screen is opened with CLEAR_TOP and NEW_TASK. The action is read from the intent
	 * again, and a null action fails equalsIgnoreCase and falls into the else branch.
	 */
	public void cancel(View v){
		
		if(tabletSize){
			if("com.melvevio.activity.CCEnrollmentActivity.Manage".equalsIgnoreCase(getActivity().getIntent().getAction())){
				dashboardEasyPayEnrollCallbackListener.onEasyPayEnrollPressCancelFromManage();
			}else{
				dashboardEasyPayEnrollCallbackListener.onEasyPayEnrollPressCancel();
			}
		}else{
			((BaseActivity) getActivity()).hideSoftKeyboard();
			if("com.melvevio.activity.CCEnrollmentActivity.Manage".equalsIgnoreCase(getActivity().getIntent().getAction())){
				 Intent intent = new Intent(getActivity(), ManageEasyPayActivity.class);
				 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 startActivity(intent);
			}else{
				Intent intent = new Intent(getActivity(), EasyPayOneTimePaymentInitalActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 startActivity(intent);
			}
		}
	}

	/**
	 * A confirmationNumber of -1 means there is no number, which is what the Manage flow passes.
	 * On tablets only Enrollment adds the extra. On phones Enrollment or Payment (Payment is
	 * matched case-sensitively) adds it when the number is not -1. For example,
	 * onRequestSuccess(-1) in Manage starts EasyPayEnrollmentConfirmActivity with no "Confirmation
	 * Number" extra.
	 */
	private void launchConfirmActivity(int confirmationNumber) {
		if (tabletSize){
			Intent intent = new Intent();
			intent.setAction(mStrAction);
			if ("com.melvevio.activity.CCEnrollmentActivity.Enrollment".equalsIgnoreCase(mStrAction) ) {
				intent.putExtra("Confirmation Number", String.valueOf(confirmationNumber));
			}
			
			dashboardEasyPayEnrollCallbackListener.onEasyPayEnrollSubmit(intent);
		}else{
			Intent intent = new Intent(getActivity(), EasyPayEnrollmentConfirmActivity.class);
			intent.setAction(mStrAction);
			if (("com.melvevio.activity.CCEnrollmentActivity.Enrollment".equalsIgnoreCase(mStrAction) || "com.melvevio.activity.CCEnrollmentActivity.Payment".equals(mStrAction))
					&& confirmationNumber!=-1) {
				intent.putExtra("Confirmation Number", String.valueOf(confirmationNumber));
			}
			startActivity(intent);
		}
	}


	@Override
	public void iFrameFinishedLoading() {
		((BaseActivity) getActivity()).hideProgressDialog();
		getActivity().runOnUiThread(new Runnable() {
	         @Override
	         public void run() {
	        	 mWebView.setVisibility(View.VISIBLE);
	        	 mCancelButton.setVisibility(View.VISIBLE);
	        	 mTermsLayout.setVisibility(View.VISIBLE);
	        	 // The save-payment checkbox is shown only in the Payment flow because only the
	        	 // one-time payment request sends its state.
	        	 if("com.melvevio.activity.CCEnrollmentActivity.Payment".equalsIgnoreCase(mStrAction)){
	        		 mCcSavePayment.setVisibility(View.VISIBLE);
	        	 }
	         }
	    });
		
	}


	@Override
	public void startPayment() {
		((BaseActivity) getActivity()).showProgressDialog("Verifying");
	}


	@Override
	public void displayErrors(String error) {
		((BaseActivity) getActivity()).hideProgressDialog();
		((BaseActivity) getActivity()).showValidationErrorAlert(error);
		
	}


	@Override
	public void completePayment(String cardNumber, String cardType,
			String expirationMonth,String expirationYear, String profileId) {
		((BaseActivity) getActivity()).hideProgressDialog();
		
		Log.d(TAG, "cardType: "+cardType+" expirationMonth: "+expirationMonth+
				" expirationYear: "+expirationYear);
		
		if("com.melvevio.activity.CCEnrollmentActivity.Enrollment".equalsIgnoreCase(mStrAction)){
			mForm = new EasypayEnrollForm(new CreditCardEnrollForm(cardType,cardNumber,expirationMonth,expirationYear,profileId));
			serviceProvider.getService().getEasypayClient().enroll(mForm, this);
		}else if("com.melvevio.activity.CCEnrollmentActivity.Manage".equalsIgnoreCase(mStrAction)){
			
			EasypayModifyForm modForm = new EasypayModifyForm(new ModifyPaymentDetails(2), new CreditCardModifyForm(profileId,cardNumber,expirationMonth,expirationYear,cardType,"APP"));
			serviceProvider.getService().getEasypayClient().switchCc(modForm, this);
		}else if("com.melvevio.activity.CCEnrollmentActivity.Payment".equalsIgnoreCase(mStrAction)){
			// Only the last four digits are kept. They are sent in the one-time request and shown
			// on its confirmation screen.
			mCardNumber = MelveVioUtils.lastFourDigits(cardNumber);
			mExpirationMonth = expirationMonth;
			mExpirationYear = expirationYear;
			mCardType = cardType;
			
			OneTimePaymentForm  oneTimeFrom = new OneTimePaymentForm(new OneTimePaymentDetails(mPaymentAmount,mPaymentDate,"2"),
																		new OneTimeCcDetails(profileId,mCardNumber,mExpirationMonth,mExpirationYear,mCardType,mCcSavePayment.isChecked()));
			
			serviceProvider.getService().getEasypayClient().oneTimePayment(oneTimeFrom, this);
			isSubmitingOneTime = true;
		}
		((BaseActivity) getActivity()).showProgressDialog("Submitting");
	}


	@Override
	public void onRequestFailure(Exception ex) {
		handleError();
	}


	@Override
	public void onRequestSuccess(Object returnObject) {
		((BaseActivity) getActivity()).hideProgressDialog();
		if (returnObject instanceof EasypayEnrollResponse) {
			
			EasypayEnrollResponse enrollResponse = (EasypayEnrollResponse) returnObject;
			launchConfirmActivity(enrollResponse.getConfirmationNumber());
		} else if (returnObject instanceof EasypayModifyResponse) {
			
			EasypayModifyResponse response =(EasypayModifyResponse) returnObject;
			List<String> res = response.getErrors();
			if(res!=null && res.size()>0){
				handleError();
			}else{
				launchConfirmActivity(-1);
			}
			
		} else if(returnObject instanceof PaymentSuccessfulInfo){
			PaymentSuccessfulInfo paymentSuccessfulInfo = (PaymentSuccessfulInfo)returnObject;
			launchOneTimePaymentConfirmationActivity(paymentSuccessfulInfo);
		}
	}


	/**
	 * Shows a generic error, hides the form controls and reloads the page so the card must be
	 * entered again. The "Loading" dialog is hidden once the reloaded page calls
	 * iFrameFinishedLoading.
	 */
	private void handleError() {
		((BaseActivity) getActivity()).hideProgressDialog();
		((BaseActivity) getActivity()).showValidationErrorAlert(getString(R.string.erroroccured));
		getActivity().runOnUiThread(new Runnable() {
	         @Override
	         public void run() {
	        	 mWebView.setVisibility(View.INVISIBLE);
	        	 mCancelButton.setVisibility(View.INVISIBLE);
	        	 mTermsLayout.setVisibility(View.INVISIBLE);
	        	 mCcSavePayment.setVisibility(View.INVISIBLE);
	        	 mWebView.reload();
	        	 ((BaseActivity) getActivity()).showProgressDialog("Loading");
	         }
	    });
	}

	 /**
	  * Packs the stored amount, date, last four digits and expiry into extras for
	  * EasyPayOneTimePaymentConfirmActivity. The expiry is formatted as month/year, so "04" and
	  * "27" become "04/27". The save choice is sent as the string "true" or "false".
	  */
	 private void launchOneTimePaymentConfirmationActivity(PaymentSuccessfulInfo paymentSuccessfulInfo) {
	    	String strPayment = this.mPaymentAmount; 
	    	String strcfmNo = "";
	    	// strcfmNo keeps "" unless the confirmation number's string form is non-empty.
	    	if(! MelveVioUtils.isNullOrEmpty(String.valueOf(paymentSuccessfulInfo.getConfirmationNumber()))) {
	    		strcfmNo = String.valueOf(paymentSuccessfulInfo.getConfirmationNumber());
	    	}
	    	String cardno = mCardNumber;
	    	String bSavingenrollment = (mCcSavePayment.isChecked()) ? "true" : "false";
			Intent intent = new Intent(getActivity(), EasyPayOneTimePaymentConfirmActivity.class).
            putExtra("Confirmation Number", strcfmNo).
            putExtra("paymentDate", this.mPaymentDate).
            putExtra("amount",strPayment).
            putExtra("cardNumber", cardno).
            putExtra("cardExpiyDate", mExpirationMonth+"/"+mExpirationYear).
            putExtra("EnrollmentType", "com.melvevio.activity.CCEnrollmentActivity.Payment")
            .putExtra("SavingPayment", bSavingenrollment);
			
			// Tablets pass the intent to the host listener, and phones start the activity
			// directly.
			if(tabletSize){
				dashboardCallbackListener.onPaymentSubmitted(intent);
			}else{
				startActivity(intent);
			}
	 }
}
