/*
 * Shows the bank account details carried in the hosting activity's intent for the user to confirm,
 * then sends them to the Easypay client either as a switch of ACH details or as a new enrollment.
 * onAttach casts the activity to the service provider and, on tablets, to two callback interfaces;
 * onStart binds the annotated views, picks the help overlay from the intent action, fills the
 * labels and wires the click handlers. Authorizing sets mServiceCalled, shows a progress dialog
 * and sends the request with this fragment as the consumer. The failure callback and most success
 * branches clear the flag, and a successful result hands off to the confirmation screen. The
 * intent action "Enrollment_Type" selects the switch path both for the request and for the
 * confirmation intent.
 */
package com.melvevio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.EasyPayEnrollmentConfirmActivity;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.annotations.OnClick;
import com.melvevio.annotations.UI;
import com.melvevio.common.MelveVioPreferences;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.model.BankAccountEnrollForm;
import com.melvevio.model.BankAccountModifyForm;
import com.melvevio.model.BankAccountType;
import com.melvevio.model.BaseResponse;
import com.melvevio.model.EasypayEnrollForm;
import com.melvevio.model.EasypayEnrollResponse;
import com.melvevio.model.EasypayModifyForm;
import com.melvevio.model.EasypayModifyResponse;
import com.melvevio.model.EasypayResponse;
import com.melvevio.model.ModifyPaymentDetails;
import com.melvevio.model.PaymentConfig;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.MelveVioServiceProvider;

import java.util.List;

import org.apache.log4j.Logger;

public class EasyPayACHEnrollmentVerificationFragment extends Fragment implements
        MelveVioServiceConsumer {
    @UI(value = R.id.tvEPBankingTypeVal)
    TextView mTvEPBankingTypeVal;
    @UI(value = R.id.tvEPBankingProviderVal)
    TextView mTvtvEPBankingProviderVal;
    @UI(value = R.id.tvEPACHACCNumberVal)
    TextView mTvEPACHACCNumberVal;
    @UI(value = R.id.tvEPACHDateVals)
    TextView mTvEPACHDate;
    @UI(value = R.id.tvEasyPayAchTerms)
    TextView mTvtvEasyPayAchTerms;
    @UI(value = R.id.tvEasyPayAchTermsOpenBrowser)
    TextView mTvEasyPayAchTermsOpenBrowser;
    @UI(value = R.id.tvEPBankingProvider)
    TextView mTvEPBankingProvider;
    @UI(value = R.id.tvEPACHAmountValue)
    TextView mTvEPACHAmountValue;
    @UI(value = R.id.btnEasypayactivityAchAuthorize)
    Button mBtn_ach_authorize_button;
    @UI(value = R.id.btnEasypayactivityAchBack)
    Button mBtn_ach_back_button;
    @UI(value = R.id.tableRow5)
    TableRow mTtableRow5;
    @UI(value = R.id.tableRow4)
    TableRow mTtableRow4;
    /**
     * The hosting activity's intent, read again on every onStart; every bank value shown or sent
     * comes from its extras through getIntentKeyValue.
     */
    Intent mReceivedItent;
    private View mView;
    private MelveVioServiceProvider serviceProvider;
    private EasyPayChooseAccountFragment.IOnEasyPayEnrollOnTabletCallbacks dashboardCallbackListener;
    private DashboardFragment.DashboardWidgetListener resetToDashboardCallbackListener;
    private BaseActivity base;
    private Logger mLogger = Logger
            .getLogger(EasyPayACHEnrollmentVerificationFragment.class);
    /**
     * Taken from the R.bool.isTablet resource; it decides whether navigation goes through the
     * host's callbacks or by finishing and starting activities.
     */
    private boolean tabletSize;
    /**
     * Action of the received intent, or "" when that action is null or empty, so the equals checks
     * below never run on null.
     */
    String mStrTitle, mStrAction;
    /**
     * True from the moment a request is sent until a response branch clears it; while true,
     * onStart sends the request again.
     */
    boolean mServiceCalled = false;


    public EasyPayACHEnrollmentVerificationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read before the casts because the two tablet listeners are required only when this is
        // true.
        tabletSize = getResources().getBoolean(R.bool.isTablet);

        // A failed cast is rethrown with a message naming the missing interface, so attaching to
        // an unsuitable activity fails at once.
        try {
            serviceProvider = (MelveVioServiceProvider) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement MelveVioServiceProvider");
        }

        // On phones both listeners stay null; every use of them below is inside a tabletSize
        // check.
        if (tabletSize) {
            try {
                dashboardCallbackListener = (EasyPayChooseAccountFragment.IOnEasyPayEnrollOnTabletCallbacks) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement IOnEasyPayEnrollOnTabletCallbacks");
            }

            try {
                resetToDashboardCallbackListener = (DashboardFragment.DashboardWidgetListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement DashboardWidgetListener");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_easypay_ach_verification,
                container, false);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        base = ((BaseActivity) getActivity());
        BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(this);
        // The @UI fields are used only after this call.
        mViewHelper.processAnnotations();
        mLogger.info("Verified the ACH details.");


        mReceivedItent = base.getIntent();
        mStrAction = !MelveVioUtils.isNullOrEmpty(mReceivedItent.getAction()) ? mReceivedItent
                .getAction() : "";
        // Only the Payment action gets viewbillhelp; "Enrollment_Type" and any other action,
        // including "", get easypayhelp.
        if (mStrAction.equals("Enrollment_Type")) {
            base.setOverlayId(getResources().getString(R.string.easypayhelp));
        } else if (mStrAction
                .equals("com.melvevio.activity.ACHEnrollmentActivity.Payment")) {
            base.setOverlayId(getResources().getString(R.string.viewbillhelp));
        }else{
            base.setOverlayId(getResources().getString(R.string.easypayhelp));
        }
        populateEasyPayBankDetails();
        AnalyticsLogger
                .sendScreenTrackEvent(this.getClass()
                        .getCanonicalName());

        //Re-issue the request if one was already started
        if (mServiceCalled) {
            // The resend uses the same switch-or-enroll choice as authorizeEasyPayBankDetails, but
            // passes a null form instead of building one from the intent.
            if (mStrAction.equals("Enrollment_Type")) {
                serviceProvider.getService().getEasypayClient().switchAch(null, this);
            } else {
                serviceProvider.getService().getEasypayClient().enroll(null, this);
            }
        }

        // setOnClickListener replaces any earlier listener, so repeated onStart calls do not stack
        // handlers.
        mTvtvEasyPayAchTerms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                displayTermsOverlay(v);
            }
        });

        mTvEasyPayAchTermsOpenBrowser
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        displayTermsOverlayOpenBrowser(v);
                    }
                });

        mBtn_ach_authorize_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                authorizeEasyPayBankDetails(v);
            }
        });

        mBtn_ach_back_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                navigateToPreviousScreen(v);
            }
        });
    }

    /**
     * Both terms links open the same terms screen through the base activity.
     */
    @OnClick(R.id.tvEasyPayAchTerms)
    public void displayTermsOverlay(View view) {
        base.showTermsConditionScreen();
    }

    @OnClick(R.id.tvEasyPayAchTermsOpenBrowser)
    public void displayTermsOverlayOpenBrowser(View view) {
        base.showTermsConditionScreen();
    }

    @OnClick(R.id.btnEasypayactivityAchAuthorize)
    public void authorizeEasyPayBankDetails(View view) {
        //An existing enrollment switches the ACH details, otherwise a new enrollment is made
        if (mStrAction.equals("Enrollment_Type")) {
            authorizeManageEasyPayACHDetails();
        } else {
            authorizeEasyPayACHDetails();
        }

    }

    /**
     * The flag is set before the request goes out, so a restart before the response arrives
     * triggers the resend in onStart.
     */
    private void authorizeManageEasyPayACHDetails() {
        mServiceCalled = true;
        base.showProgressDialog(getResources().getString(R.string.authorizing));
        serviceProvider.getService().getEasypayClient().switchAch(createManageEasyPayAchDetailsRequest(), this);
    }

    /**
     * Savings, matched case-insensitively, becomes "S"; any other text, including the "" returned
     * for a missing extra, becomes "C". The account number and its confirmation value both come
     * from the same extra, so they always match.
     */
    private EasypayModifyForm createManageEasyPayAchDetailsRequest() {
        String accountType;
        if (getIntentKeyValue("banking_type").equalsIgnoreCase(BankAccountType.Savings.toString())) {
            accountType = "S";
        } else {
            accountType = "C";
        }
        String routingNumber = getIntentKeyValue("Routing_number");
        String accountNumber = getIntentKeyValue("account number");
        String validateAccountNumber = getIntentKeyValue("account number");
        EasypayModifyForm modifyForm = new EasypayModifyForm(new ModifyPaymentDetails(getPaymentFlow()),
                new BankAccountModifyForm(accountType, routingNumber, accountNumber, validateAccountNumber));

        return modifyForm;
    }

    /**
     * Same mapping as the switch form but to the BankAccountType enum, with "APP" as the first
     * argument and the payment flow read from stored preferences.
     */
    private EasypayEnrollForm createEasyPayAchRequest() {
        BankAccountType type;
        if (getIntentKeyValue("banking_type").equalsIgnoreCase(BankAccountType.Savings.toString())) {
            type = BankAccountType.Savings;
        } else {
            type = BankAccountType.Checking;
        }
        String bankRoutingNumber = getIntentKeyValue("Routing_number");
        String bankAccountNumber = getIntentKeyValue("account number");
        String validateBankAccountNumber = getIntentKeyValue("account number");
        EasypayEnrollForm easyPayEnrollForm = new EasypayEnrollForm("APP", getPaymentFlow(),
                new BankAccountEnrollForm(type, bankRoutingNumber, bankAccountNumber, validateBankAccountNumber));

        return easyPayEnrollForm;
    }

    /**
     * New-enrollment counterpart of authorizeManageEasyPayACHDetails, with the same flag and
     * progress-dialog steps.
     */
    private void authorizeEasyPayACHDetails() {
        mServiceCalled = true;
        base.showProgressDialog(getResources().getString(R.string.authorizing));
        serviceProvider.getService().getEasypayClient().enroll(createEasyPayAchRequest(), this);
    }

    /**
     * On tablets the host closes the popout layout; on phones the whole activity is finished.
     */
    @OnClick(R.id.btnEasypayactivityAchBack)
    public void navigateToPreviousScreen(View v) {
        if (tabletSize) {
            resetToDashboardCallbackListener.onBackClickedPopoutLayout();
        } else {
            base.finish();
        }
    }

    /**
     * When bank_name is empty, the provider row is relabelled with the routing text and shows the
     * routing number instead. An empty account type or number leaves that label as the layout set
     * it; a present number is shown through maskBankAccountNumber.
     */
    private void populateEasyPayBankDetails() {
        String provider = getIntentKeyValue("bank_name");
        String accType = getIntentKeyValue("banking_type");
        String accNumber = getIntentKeyValue("account number");

        if (!MelveVioUtils.isNullOrEmpty(provider)) {
            mTvtvEPBankingProviderVal.setText(provider);
        } else {
            String routingnumber = getIntentKeyValue("Routing_number");
            mTvEPBankingProvider.setText(getResources().getString(R.string.text_easypay_routung_));
            mTvtvEPBankingProviderVal.setText(routingnumber);
        }
        if (!MelveVioUtils.isNullOrEmpty(accType)) {
            mTvEPBankingTypeVal.setText(accType);
        }
        if (!MelveVioUtils.isNullOrEmpty(accNumber)) {
            mTvEPACHACCNumberVal.setText(MelveVioUtils.maskBankAccountNumber(accNumber));
        }
    }

    /**
     * Returns "" when there are no extras, the key is absent or its value is null, so callers can
     * call String methods on the result directly.
     */
    private String getIntentKeyValue(String key) {
        String strValue = "";
        if (mReceivedItent.getExtras() != null
                && mReceivedItent.getExtras().containsKey(key)) {
            strValue = mReceivedItent.getStringExtra(key);
        }
        if (strValue == null) {
            strValue = "";
        }
        return strValue;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Callback for service failure
     */
    @Override
    public void onRequestFailure(Exception spiceException) {
        // Clearing the flag stops a later onStart from resending the failed request.
        mServiceCalled = false;
        base.hideProgressDialog();
        //show the error message
        base.handleError(spiceException);
    }

    /**
     * The argument "-1" means no confirmation number extra is added; any other value is added,
     * with "" when it is empty. Only the "Enrollment_Type" action is copied across. On tablets the
     * intent is passed to the host; on phones this activity finishes and the confirmation activity
     * starts.
     */
    private void launchCofirmActivity(String strConfirmationID) {
        Intent ConfirmActivityIntent = new Intent(getActivity(),
                EasyPayEnrollmentConfirmActivity.class);

        if (!MelveVioUtils.isNullOrEmpty(mStrAction)) {
            if (mStrAction.equals("Enrollment_Type")) {
                ConfirmActivityIntent.setAction("Enrollment_Type");
            }
        }

        ConfirmActivityIntent.putExtra("achmode", "achenrollment");
        if (!strConfirmationID.equals("-1")) {
            ConfirmActivityIntent.putExtra("Confirmation Number",
                    String.valueOf(MelveVioUtils.isNullOrEmpty(strConfirmationID) ? ""
                            : strConfirmationID));
        }

        if (tabletSize) {
            dashboardCallbackListener.onEasyPayEnrollSubmit(ConfirmActivityIntent);
        } else {
            base.finish();
            startActivity(ConfirmActivityIntent);
        }
    }

    /**
     * The instanceof checks run in this order, so a result matching an earlier type never reaches
     * a later branch. A null result opens the confirmation with an empty number; an
     * EasypayResponse with custom errors shows only the first error and stays here; a modify
     * response opens the confirmation with no number; a BaseResponse with an empty error list only
     * clears the flag and the dialog.
     */
    @Override
    public void onRequestSuccess(Object result) {
        base.hideProgressDialog();
        if (result == null) {
            mServiceCalled = false;
            launchCofirmActivity("");
        } else if (result instanceof EasypayResponse) {
            mServiceCalled = false;
            EasypayResponse easypayResponse = (EasypayResponse) result;
            List<String> errors = easypayResponse.getCustomErrors();
            if (errors != null && errors.size() > 0) {
                base.showServiceErrorAlert(errors.get(0));
            } else {
                launchCofirmActivity(String.valueOf(easypayResponse.getConfirmationNumber()));
            }
        } else if (result instanceof EasypayModifyResponse) {
            mServiceCalled = false;
            launchCofirmActivity("-1");
        } else if (result instanceof BaseResponse) {
            //Show error message to user
            mServiceCalled = false;
            BaseResponse baseResponse = (BaseResponse) result;
            if (baseResponse.getErrors() != null && !baseResponse.getErrors().isEmpty()) {
                base.showServiceErrorAlert(baseResponse.getErrors().get(0));
            }
        } else if (result instanceof EasypayEnrollResponse) {
            EasypayEnrollResponse easypayEnrollResponse = (EasypayEnrollResponse) result;
            launchCofirmActivity(String.valueOf(easypayEnrollResponse.getConfirmationNumber()));
        }
    }

    /**
     * Read fresh from preferences on each call; both request builders use it.
     */
    private int getPaymentFlow() {
        MelveVioPreferences melveVioPreferences = new MelveVioPreferences(getActivity().getApplicationContext());
        PaymentConfig paymentConfig = melveVioPreferences.getPaymentConfig();
        return paymentConfig.getPaymentFlow();
    }

}
