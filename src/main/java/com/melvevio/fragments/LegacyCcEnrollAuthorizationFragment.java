/*
 * Shows the confirmation step for credit card automatic payments. The host activity's intent
 * action picks one of two flows: switching the card on an existing enrollment (Manage) or
 * enrolling a new card (Enrollment). onAttach binds the host activity as the service provider, and
 * on tablets also as two callback listeners. onStart binds the annotated views, parses a JSON form
 * from an intent extra into the card, expiry and zip fields, and wires the click handlers.
 * Continue sends the form to the easypay client with this fragment as the consumer and sets
 * mServiceCalled. onRequestSuccess and onRequestFailure clear that flag, hide the progress dialog,
 * and then either show the first error or open the confirmation screen.
 */
package com.melvevio.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.api.client.json.gson.GsonFactory;
import com.melvevio.R;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.EasyPayEnrollmentConfirmActivity;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.annotations.OnClick;
import com.melvevio.annotations.UI;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.model.BaseResponse;
import com.melvevio.model.EasypayEnrollForm;
import com.melvevio.model.EasypayEnrollResponse;
import com.melvevio.model.EasypayModifyForm;
import com.melvevio.model.EasypayResponse;
import com.melvevio.model.Payment;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.MelveVioServiceProvider;

import java.io.IOException;
import java.util.List;

/**
 * Fragment to handle authorization for CC enrollment screen
 */
public class LegacyCcEnrollAuthorizationFragment extends Fragment implements MelveVioServiceConsumer {
    /** Card no */
    private String mCardNo;

    /** Billing Zip code */
    private String mZipCode;

    /**
     * Host activity, cast in onStart and used for progress dialogs, error handling, the terms
     * screen and finishing. It stays null until onStart has run.
     */
    private BaseActivity base;

    /** Date string */
    private String mDate;

    /** Credit card payment */
    Payment mCCPayment;

    /** Enrollment form */
    EasypayEnrollForm mEnrollForm;

    /** Title */
    String mStrTitle;

    /** Boolean flag to check if the service is called already or not */
    boolean mServiceCalled = false;

    /** Service provider */
    private MelveVioServiceProvider serviceProvider;

    /** Pay bill callback listener */
    private EasyPayOneTimePaymentInitalFragment.IOnPayBillOnTabletCallbacks dashboardCallbackListener;

    /**
     * Assigned only on tablets and null on phones, so cancel and launchConfirmActivity check
     * tabletSize before calling it.
     */
    private EasyPayChooseAccountFragment.IOnEasyPayEnrollOnTabletCallbacks dashboardEasyPayEnrollCallbackListener;

    /** View */
    private View mView;

    /**
     * To check if it is a tablet size
     */

    private boolean tabletSize;

    /**
     * Host activity's intent, read in onStart. The screen setters take their form extras from it.
     */
    Intent mIntent;

    /**
     * Intent action, or an empty string when the action is null or empty. It drives every flow
     * branch: with no recognised action, neither screen setter runs and Continue sends nothing.
     */
    String strAction;

    @UI(R.id.tvSteps)
    TextView mTvSteps;

    @UI(R.id.tvVerifyInfo)
    TextView mTvVerifyInfo;

    @UI(R.id.tvPayDate)
    TextView mTvPayDate;

    @UI(R.id.tvPayAmount)
    TextView mTvPayAmount;

    @UI(R.id.tvCardType)
    TextView mTvCardType;

    @UI(R.id.tvCardNo)
    TextView mTvCardNo;

    @UI(R.id.tvExpDateValue)
    TextView mTvExpDate;

    @UI(R.id.tvZipCodeValue)
    TextView mTvZipCode;

    @UI(R.id.tvTerms)
    TextView mTvTerms;

    @UI(R.id.tvTermsOpenBrowser)
    TextView mTvTermsOpenBrowser;

    @UI(R.id.btnCancel)
    Button mBtnCancel;

    @UI(R.id.btnContinue)
    Button mBtnContinue;

    /** Log tag */
    private final static String TAG = LegacyCcEnrollAuthorizationFragment.class.getName();

    /**
     * Form parsed from the "ManageCCDetails" extra and passed as-is to switchCc when the user
     * continues.
     */
    EasypayModifyForm mModifyForm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read before the casts below, because it decides whether the tablet callback interfaces
        // are required.
        tabletSize = getResources().getBoolean(R.bool.isTablet);

        try {
            // A failed cast is rethrown with a message naming the missing interface, so a wrong
            // host fails at attach time rather than at the first service call.
            serviceProvider = (MelveVioServiceProvider) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement MelveVioServiceProvider");
        }

        // Only tablet hosts must provide the enrollment callbacks. Phone hosts are finished
        // directly instead.
        if (tabletSize) {
            try {
                dashboardCallbackListener = (EasyPayOneTimePaymentInitalFragment.IOnPayBillOnTabletCallbacks) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement DashboardWidgetListener");
            }

            try {
                dashboardEasyPayEnrollCallbackListener = (EasyPayChooseAccountFragment.IOnEasyPayEnrollOnTabletCallbacks) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement IOnEasyPayEnrollOnTabletCallbacks");
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching (false) because the framework adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_cc_enrollment_authorization, container, false);

        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Initiating the view helper and calling its method processAnnotations().
        BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(this);
        // Must run before any @UI field is used below, since it assigns those views.
        mViewHelper.processAnnotations();

        // Getting the activity intent and base activity and getting all values
        // from the intent
        mIntent = getActivity().getIntent();
        
        base = (BaseActivity) getActivity();

        // For example, an intent with no action gives "", which matches neither branch below, so
        // the views keep their layout defaults.
        strAction = !MelveVioUtils.isNullOrEmpty(mIntent.getAction()) ? mIntent.getAction() : "";

        // Matched case-insensitively, the same way authorize and onRequestSuccess match it.
        if ("com.melvevio.activity.CCEnrollmentActivity.Manage".equalsIgnoreCase(strAction)) {
            
            base.setOverlayId(getResources().getString(R.string.easypayhelp));
        	setManageEasyPayCreditCardScreen();
            
        } else if ("com.melvevio.activity.CCEnrollmentActivity.Enrollment".equalsIgnoreCase(strAction)) {
            
            base.setOverlayId(getResources().getString(R.string.easypayhelp));
        	setEasypayCCErollScreen();
        }

        // Event listener for the terms and conditions text view to show terms of condition
        // if the user clicks link
        mTvTerms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                displayTerms(v);
            }
        });

        // Event listener for the terms and conditions text view to show terms of condition
        // if the user clicks link
        mTvTermsOpenBrowser.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                displayTermsScreenOpenBrowser(v);
            }
        });

        // Event listener for the cancel button
        mBtnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancel(v);
            }
        });

        // Event listener for the submit button
        mBtnContinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                authorize(v);
            }
        });

        // Sends a screen-view event keyed by this class's canonical name.
        AnalyticsLogger.sendScreenTrackEvent(getClass().getCanonicalName());

        // The flag is still true when a request was sent and no callback has cleared it yet. In
        // that case onStart sends the call again, with a null form and this fragment as the
        // consumer. An exact "Enrollment" action or the Manage action (any case) is matched here.
        if (mServiceCalled) {
            if ("com.melvevio.activity.CCEnrollmentActivity.Enrollment".equals(strAction)) {
                serviceProvider.getService().getEasypayClient().enroll(null, this);
            } else if ("com.melvevio.activity.CCEnrollmentActivity.Manage".equalsIgnoreCase(strAction)) {
                 serviceProvider.getService().getEasypayClient().switchCc(null, this);
            }
        }
    }

    // To manage the easy pay screen
    private void setManageEasyPayCreditCardScreen() {
        // The Manage screen hides amount and date and keeps the layout's button label, unlike the
        // enrollment screen, which relabels it as submit.
        mTvSteps.setText(getResources().getString(R.string.step2of2));
        mTvVerifyInfo.setText(getResources().getString(R.string.verifyInfo));
        mTvPayAmount.setVisibility(View.GONE);
        mTvPayDate.setVisibility(View.GONE);

        if (mIntent.getSerializableExtra("ManageCCDetails") != null) {
            EasypayModifyForm creditCardModifyForm = null;
            try {
                // The extra holds the form as a JSON string, parsed with the Gson factory. A parse
                // failure is only logged and leaves the form null.
                creditCardModifyForm =
                        GsonFactory.getDefaultInstance().fromString(
                                mIntent.getStringExtra("ManageCCDetails"),
                                EasypayModifyForm.class);
            } catch (IOException e) {
            	Log.wtf(TAG, "Cannot get CreditCardModifyForm from intent");
            }
            mModifyForm = creditCardModifyForm;
            // Expiry is shown as month and year joined by a slash, exactly as the form stores
            // them.
            mDate = mModifyForm.getCcDetails().getExpirationMonth() + "/"
                    + mModifyForm.getCcDetails().getExpirationYear();

            mZipCode = mModifyForm.getCcDetails().getBillingZipCode();

            mCardNo = mModifyForm.getCcDetails().getNumber();

            mTvExpDate.setText(mDate);
            mTvZipCode.setText(mZipCode);
            String ccType = MelveVioUtils.getCreditCardType(mCardNo);
            String maskedCardNumber = MelveVioUtils.getCreditCardMasked(mCardNo);
            // The card text changes only when both the card type and the masked number are
            // non-empty. Otherwise the view keeps whatever text it already had.
            if (!MelveVioUtils.isNullOrEmpty(ccType) && !MelveVioUtils.isNullOrEmpty(maskedCardNumber)) {
                mTvCardNo.setText(ccType + " " + maskedCardNumber);
            }

        }
    }

    // To set the CC enroll screen
    private void setEasypayCCErollScreen() {
        mBtnContinue.setText(getResources().getString(R.string.submit));
        mTvSteps.setText(getResources().getString(R.string.step2of2));
        mTvVerifyInfo.setText(getResources().getString(R.string.verifyInfo));
        mTvPayAmount.setVisibility(View.GONE);
        mTvPayDate.setVisibility(View.GONE);
        if (mIntent.getSerializableExtra("EasyPayForm") != null) {
            // Reset before parsing so that a failed parse leaves null and the check below skips
            // filling the views.
            mEnrollForm = null;
            try {
            	mEnrollForm = GsonFactory.getDefaultInstance().fromString(mIntent.getStringExtra("EasyPayForm"),
            			EasypayEnrollForm.class);
            } catch (IOException e) {
            	Log.wtf(TAG, "Cannot get EasypayEnrollForm from intent");
            }
            if (mEnrollForm != null) {
                mDate =
                        mEnrollForm.getCreditCardEnrollForm().getSelectedMonth() + "/"
                                + mEnrollForm.getCreditCardEnrollForm().getSelectedYear();

                mZipCode = mEnrollForm.getCreditCardEnrollForm().getCardBillingZip();

                mCardNo = mEnrollForm.getCreditCardEnrollForm().getCardNumber();

                mTvExpDate.setText(mDate);
                mTvZipCode.setText(mZipCode);
                // The unmasked number is written first and stays visible if the type or masked
                // value turns out empty. Otherwise the next line replaces it with type plus masked
                // number.
                mTvCardNo.setText(mCardNo);
                String ccType = MelveVioUtils.getCreditCardType(mCardNo);
                String maskedCardNumber = MelveVioUtils.getCreditCardMasked(mCardNo);
                if (!MelveVioUtils.isNullOrEmpty(ccType) && !MelveVioUtils.isNullOrEmpty(maskedCardNumber)) {
                    mTvCardNo.setText(ccType + " " + maskedCardNumber);
                }
            }
        }
    }

    /**
     * To take the user to next step of the enrollment
     * 
     * @param v
     */
    public void authorize( View v) {
        
        // Dispatches on the same action that chose the screen. With no matching action, nothing is
        // sent.
        if ("com.melvevio.activity.CCEnrollmentActivity.Manage".equalsIgnoreCase(strAction)) {
            authorizeManageCCPay();
        } else if ("com.melvevio.activity.CCEnrollmentActivity.Enrollment".equalsIgnoreCase(strAction)) {
            enrollCCPay();
        }
    }

    /**
     * To go the Terms and Conditions Fragment.
     * 
     * @param v
     */
    @OnClick(R.id.tvTermsOpenBrowser)
    public void displayTermsScreenOpenBrowser(View v) {

        // Both terms links lead to the same host screen.
        base.showTermsConditionScreen();
    }

    /**
     * To go the Terms and Conditions Fragment.
     * 
     * @param v
     */
    @OnClick(R.id.tvTerms)
    public void displayTerms(View v) {

        base.showTermsConditionScreen();
    }

    /**
     * Builds the confirmation intent and hands it to the tablet host or starts it on phones.
     */
    private void launchConfirmActivity(String confirmationNumber) {
        // Intent to launch ConfirmActivity
        Intent ConfirmActivityIntent = new Intent(getActivity(), EasyPayEnrollmentConfirmActivity.class);
        // The action is carried over only when strAction exactly equals "Enrollment_Type" or the
        // Manage string (case-sensitive). For any other value the confirmation intent has no
        // action.
        if ("Enrollment_Type".equals(strAction)) {
            ConfirmActivityIntent.setAction("Enrollment_Type");
        } else if ("com.melvevio.activity.CCEnrollmentActivity.Manage".equals(strAction)) {
            ConfirmActivityIntent.setAction("com.melvevio.activity.CCEnrollmentActivity.Manage");
        }
        // Null or empty numbers are sent as an empty string under the "Confirmation Number" key.
        ConfirmActivityIntent.putExtra("Confirmation Number",
                String.valueOf(MelveVioUtils.isNullOrEmpty(confirmationNumber) ? "" : confirmationNumber));

        // On tablets the host receives the intent through the callback and nothing is started
        // here. On phones the host activity is finished and then the confirmation activity is
        // started from this fragment.
        if (tabletSize) {
            dashboardEasyPayEnrollCallbackListener.onEasyPayEnrollSubmit(ConfirmActivityIntent);
        } else {
            base.finish();
            startActivity(ConfirmActivityIntent);
        }
    }

    /***
     * To authorize the CC pay
     */
    private void authorizeManageCCPay() {
        // Order matters: dialog first, then the flag that lets onStart resend, then the request.
        // The reply arrives in onRequestSuccess or onRequestFailure.
        base.showProgressDialog(getResources().getString(R.string.authorizing));
        mServiceCalled = true;
        serviceProvider.getService().getEasypayClient().switchCc(mModifyForm, this);
    }

    /**
     * To enroll the user with the selected payment method.
     */
    private void enrollCCPay() {
        // Same sequence as the Manage flow, but with a fixed "Loading" label and the enrollment
        // form.
        mServiceCalled = true;
        base.showProgressDialog("Loading");
        serviceProvider.getService().getEasypayClient().enroll(mEnrollForm, this);

    }

    /**
     * To close this screen.
     * 
     * @param v
     */
    public void cancel(View v) {

        // Tablets let the host close the enrollment pane. Phones finish the host activity.
        if (tabletSize) {
            dashboardEasyPayEnrollCallbackListener.onEasyPayEnrollPressCancel();
        } else {
            base.finish();
        }

    }

    // Hiding the progress dialog and handling the service error.
    @Override
    public void onRequestFailure(Exception ex) {

        // Clearing the flag stops onStart from resending the request on the next start.
        mServiceCalled = false;
        base.hideProgressDialog();
        base.handleError(ex);
    }

    // Hiding the progress dialog and showing the error message if the
    // response message has the error message.
    @Override
    public void onRequestSuccess(Object returnObject) {
        // Cleared before the result is examined, so every reply, error or not, stops the resend in
        // onStart.
        mServiceCalled = false;
        base.hideProgressDialog();
        // Checked in this order: EasypayResponse, null, BaseResponse, then EasypayEnrollResponse.
        // When a result carries errors, only the first message is shown and the user stays on this
        // screen.
        if (returnObject != null && returnObject instanceof EasypayResponse) {
        	EasypayResponse easypayResponse = (EasypayResponse) returnObject;
            List<String> errors = easypayResponse.getCustomErrors();
            if (errors != null && errors.size() > 0) {
                base.showServiceErrorAlert(errors.get(0));
            } else {
                launchConfirmActivity(String.valueOf(easypayResponse.getConfirmationNumber()));
            }
        } else if (returnObject == null){
            // A null result opens the confirmation with no number only in the Manage flow. In the
            // enrollment flow it just closes the progress dialog.
            if ("com.melvevio.activity.CCEnrollmentActivity.Manage".equalsIgnoreCase(strAction)) {
                launchConfirmActivity("");
            }
        } else if (returnObject instanceof BaseResponse) {
        	BaseResponse response = (BaseResponse) returnObject;
            if (response.getErrors() != null && response.getErrors().size() > 0) {
                base.showServiceErrorAlert(response.getErrors().get(0));
            } else {
                launchConfirmActivity("");
            }

        } else if (returnObject instanceof EasypayEnrollResponse) {
            // This branch opens the confirmation without checking for errors.
            EasypayEnrollResponse enrollResponse = (EasypayEnrollResponse) returnObject;

            launchConfirmActivity(String.valueOf(enrollResponse.getConfirmationNumber()));
        }
    }

    /**
     * Method to show a confirmation alert dialog.
     * 
     * @param strTitle
     * @param strMsg
     * @param okClicklistner
     * @param cancelClickListsner
     */
    public void showConfirmAlert(String strTitle, String strMsg, DialogInterface.OnClickListener okClicklistner,
            DialogInterface.OnClickListener cancelClickListsner) {
        // The message goes into the custom layout's text view, and the title is set only when
        // non-empty. The dialog can be cancelled with back, and the two listeners receive the
        // button clicks.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.alert_dialog_confirm_payment, null);
        builder.setView(view);
        TextView tvAlertDialogTitle = (TextView) view.findViewById(R.id.tvAlertDialoTv2);
        tvAlertDialogTitle.setText(strMsg);
        if (!MelveVioUtils.isNullOrEmpty(strTitle)) {
            builder.setTitle(strTitle);
        }
        builder.setCancelable(true);
        builder.setPositiveButton("Confirm", okClicklistner);
        builder.setNegativeButton("Cancel", cancelClickListsner);
        AlertDialog alert = builder.create();
        alert.show();
    }
}
