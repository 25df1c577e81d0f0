/*
 * Collects a credit card's number, billing zip, expiry and, for customers flagged by
 * isMTMCustomer, name and street address, and sends them to the easypay client for one of three
 * flows chosen by the host intent's action: Enrollment, Manage or Payment. onStart binds the
 * annotated views, sets up the screen for the action and wires the expiry picker and cancel
 * button. continueCC runs the local checks in getEmptyFields, then starts a validation call or,
 * for Payment, a confirmation dialog whose Confirm button submits the payment. Results come back
 * through onRequestSuccess or onRequestFailure, which route to the next activity, or on tablets to
 * the host's dashboard callbacks. mServiceCalled marks an outstanding request, and onResume
 * reissues the action's call while it is set.
 */
package com.melvevio.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.api.client.json.gson.GsonFactory;
import com.melvevio.R;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.EasyPayOneTimePaymentConfirmActivity;
import com.melvevio.activity.EasyPayOneTimePaymentInitalActivity;
import com.melvevio.activity.LegacyCcEnrollAuthorizationActivity;
import com.melvevio.activity.ManageEasyPayActivity;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.annotations.OnClick;
import com.melvevio.annotations.UI;
import com.melvevio.app.MelveVioApplication;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.model.BaseResponse;
import com.melvevio.model.BillInfo;
import com.melvevio.model.CreditCardEnrollForm;
import com.melvevio.model.CreditCardModifyForm;
import com.melvevio.model.EasypayEnrollForm;
import com.melvevio.model.EasypayModifyForm;
import com.melvevio.model.EasypayResponse;
import com.melvevio.model.ModifyPaymentDetails;
import com.melvevio.model.OneTimeCcDetails;
import com.melvevio.model.OneTimePaymentDetails;
import com.melvevio.model.OneTimePaymentForm;
import com.melvevio.model.PaymentSuccessfulInfo;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.MelveVioServiceProvider;
import com.melvevio.view.DatePickerDailog;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The lint suppression covers the SimpleDateFormat instances in showConfirmPaymentScreen, which
 * are built without an explicit locale. As a MelveVioServiceConsumer, this fragment receives every
 * easypay client result through onRequestSuccess and onRequestFailure.
 */
@SuppressLint("SimpleDateFormat")
public class LegacyCcEnrollmentFragment extends Fragment implements MelveVioServiceConsumer {

    @UI(R.id.tvCardType)
    private TextView mCardType;
    @UI(R.id.etExpDate)
    EditText mEtExpDate;
    @UI(R.id.etCardNo)
    EditText mEtCardNo;
    @UI(R.id.etZipCode)
    EditText mEtZipCode;
    @UI(R.id.etNameOnCard)
    EditText mEtNameOnCard;
    @UI(R.id.btnEasyPayCCContinue)
    Button mbtnContinue;
    @UI(R.id.etBillingStreetAddress)
    EditText mEtBillingStreetAddress;
    /**
     * Bound to the same view id as mCbCCSavePayment. This TextView reference is used for
     * visibility changes, and the CheckBox reference is used for the checked state.
     */
    @UI(R.id.cbCCSavePayment)
    TextView ccSavePayment;
    @UI(R.id.cbCCSavePayment)
    CheckBox mCbCCSavePayment;
    static final int DATE_PICKER_ID = 1111;
    String mStrTitle;
    private MelveVioServiceProvider serviceProvider;
    /**
     * Read from the intent only for the Payment action, with any "$" kept. It stays null in the
     * other flows.
     */
    private String mPaymentAmount;
    /**
     * Payment date from the intent's "paymentDate" extra. showConfirmPaymentScreen expects it in
     * MM/dd/yyyy form.
     */
    private String mPostDate;
    /**
     * Empty string when the intent has no action. Each flow compares against it
     * case-insensitively.
     */
    String mStrAction;
    /**
     * Both dashboard listeners are assigned only on tablets. Every use of them is guarded by
     * tabletSize.
     */
    private EasyPayOneTimePaymentInitalFragment.IOnPayBillOnTabletCallbacks dashboardCallbackListener;
    private EasyPayChooseAccountFragment.IOnEasyPayEnrollOnTabletCallbacks dashboardEasyPayEnrollCallbackListener;
    private boolean tabletSize;

    BillInfo mBillInfo;

    private static final String TAG = LegacyCcEnrollmentFragment.class.getName();
    @UI(R.id.tvStep)
    private TextView mTvStep;

    @UI(R.id.tvAddPaymentInfo)
    private TextView mTvAddPaymentInfo;

    @UI(R.id.tvTermsInit)
    TextView mTvTerms;

    @UI(R.id.tvTermsOpenBrowser)
    TextView mTvTermsOpenBrowser;

    @UI(R.id.btnCancel)
    Button btnCancel;

    Intent mIntent;

    /**
     * Set as a side effect of getEmptyFields. showConfirmPaymentScreen reads it, so validation
     * must run before the confirmation dialog, as continueCC ensures.
     */
    String cardno;

    Calendar mCalenderNow;

    View mView;

    /**
     * The alert date displayed flag
     */
    boolean mIsDateAlertShown;
    /**
     * Set to true just before each easypay request and cleared in both result callbacks.
     */
    boolean mServiceCalled = false;

    /**
     * Every host must be a MelveVioServiceProvider. On tablets the host must also implement both
     * dashboard callback interfaces, which cancel and the launch methods use without null checks.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Read from the isTablet boolean resource. onStart, cancel and both launch methods branch
        // on it.
        tabletSize = getResources().getBoolean(R.bool.isTablet);

        try {
            serviceProvider = (MelveVioServiceProvider) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement MelveVioServiceProvider");
        }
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_ccenrollment_initial, container, false);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Binds the @UI fields and @OnClick handlers. Every view access below depends on this call
        // coming first, and it repeats on each onStart.
        BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(this);
        mViewHelper.processAnnotations();

        // The host activity's intent decides the flow. Its action and extras are read here and
        // again in later handlers.
        mIntent = this.getActivity().getIntent();

        mStrAction = !MelveVioUtils.isNullOrEmpty(mIntent.getAction()) ? mIntent.getAction() : "";

        // An action matching none of the three branches leaves mStrTitle null and the screen as
        // the layout defines it.
        if ("com.melvevio.activity.CCEnrollmentActivity.Enrollment".equalsIgnoreCase(mStrAction)) {
            ((BaseActivity) this.getActivity()).setOverlayId(getResources().getString(R.string.easypayhelp));
            mStrTitle = getResources().getString(R.string.easyPayTitle);
            setEasyPayEnrollmentScreen();
        } else if ("com.melvevio.activity.CCEnrollmentActivity.Manage".equalsIgnoreCase(mStrAction)) {
            ((BaseActivity) this.getActivity()).setOverlayId(getResources().getString(R.string.easypayhelp));
            mStrTitle = getResources().getString(R.string.text_easy_pay_manage);
            setEasyPayEnrollmentScreen();
        } else if ("com.melvevio.activity.CCEnrollmentActivity.Payment".equalsIgnoreCase(mStrAction)) {
            ((BaseActivity) this.getActivity()).setOverlayId(getResources().getString(R.string.viewbillhelp));
            mStrTitle = getResources().getString(R.string.onetimepayment);
            setEasyPayCCPaymentScreen();
            // Only the Payment flow carries an amount and a date. The other flows never read these
            // fields.
            mPaymentAmount = mIntent.getStringExtra("amountdue");
            mPostDate = mIntent.getStringExtra("paymentDate");
        }

        if (MelveVioApplication.getSessionManager().isMTMCustomer()) {
            mTvAddPaymentInfo.setText(getResources().getString(R.string.addyourpayinfo));
        }

        // On tablets the action bar title is not set from here.
        if (!tabletSize) {
            ((BaseActivity) getActivity()).getActionBar(mStrTitle);
        }
        setExpiryDateStyle();

        // The expiry field opens the month picker on click, so its text takes the MM/yyyy form
        // that getSelectedMonth and getSelectedYear split on "/".
        mEtExpDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LegacyCcEnrollmentFragment.this.showDateDialog(v);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LegacyCcEnrollmentFragment.this.cancel(v);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsLogger.sendScreenTrackEvent(getClass().getCanonicalName());

        // While a request is outstanding, for example when the fragment resumed before a callback
        // arrived, this calls the same client method as the current action, passing null instead
        // of a form. The Payment check here is case-sensitive, unlike the one in onStart.
        if (mServiceCalled == true) {
            if ("com.melvevio.activity.CCEnrollmentActivity.Payment".equals(mStrAction)) {
                serviceProvider.getService().getEasypayClient().oneTimePayment(null, this);
            } else if ("com.melvevio.activity.CCEnrollmentActivity.Manage".equalsIgnoreCase(mStrAction))
                serviceProvider.getService().getEasypayClient().legacyValidateCcDetails(null, this);
            else {
                serviceProvider.getService().getEasypayClient().legacyValidate(null, this);
            }
        }
        // Runs on every resume, after onStart has bound the checkbox views.
        accountForInformixUsers();
    }

    /**
     * Shared by the Enrollment and Manage flows. It hides the save-payment checkbox and shows the
     * name and address fields only for isMTMCustomer sessions.
     */
    private void setEasyPayEnrollmentScreen() {
        mTvStep.setText(getResources().getString(R.string.steps));
        mTvAddPaymentInfo.setText(getResources().getString(R.string.addyourpayinfo));
        ccSavePayment.setVisibility(View.GONE);
        if (MelveVioApplication.getSessionManager().isMTMCustomer()) {
            mEtBillingStreetAddress.setVisibility(View.VISIBLE);
            mEtNameOnCard.setVisibility(View.VISIBLE);
        } else {
            mEtBillingStreetAddress.setVisibility(View.GONE);
            mEtNameOnCard.setVisibility(View.GONE);
        }
    }

    /**
     * Payment screen: step two of two, the continue button relabelled to authorize, and both terms
     * links shown. The save-payment checkbox keeps its layout visibility unless
     * accountForInformixUsers hides it.
     */
    private void setEasyPayCCPaymentScreen() {
        mTvStep.setText(getResources().getString(R.string.step2of2));
        mTvAddPaymentInfo.setText(getResources().getString(R.string.addyourpayinfo));

        if (MelveVioApplication.getSessionManager().isMTMCustomer()) {
            mEtBillingStreetAddress.setVisibility(View.VISIBLE);
            mEtNameOnCard.setVisibility(View.VISIBLE);
        } else {
            mEtBillingStreetAddress.setVisibility(View.GONE);
            mEtNameOnCard.setVisibility(View.GONE);
        }
        mbtnContinue.setText(getResources().getString(R.string.authorize));

        MelveVioUtils.setVisibility(true, mTvTerms);
        MelveVioUtils.setVisibility(true, mTvTermsOpenBrowser);

    }

    /**
     * Builds the expiry hint by padding the label with spaces and replacing characters 18 to 20
     * with the arrow drawable. The padded string must be at least 20 characters long, or setSpan
     * throws.
     */
    private void setExpiryDateStyle() {
        String str = getResources().getString(R.string.expirydate)
                + "              ";
        SpannableString ss = new SpannableString(str);
        Drawable d = getResources().getDrawable(
                R.drawable.arrow);
        // ImageSpan draws nothing useful without bounds, so the drawable is sized to its intrinsic
        // width and height.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
        ss.setSpan(span, 18, 20, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mEtExpDate.setHint(ss);
    }


    @SuppressWarnings("unused")
    @OnClick(R.id.tvTermsInit)
    public void displayTermsScreenInit(View view) {
        // Opens the terms URL resource with ACTION_VIEW, which hands it to whatever app handles
        // the link.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                getResources().getString(R.string.termsurl)));
        startActivity(intent);
    }

    /**
     * This handler does not open a browser. It calls the host activity's showTermsConditionScreen.
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.tvTermsOpenBrowser)
    public void displayTermsScreenOpenBrowser(View view) {
        ((BaseActivity) getActivity()).showTermsConditionScreen();
    }

    /**
     * Shows a picker that starts on January 1 of the current year and writes the chosen month as
     * MM/yyyy. For example, Calendar.MONTH 2 becomes "03/" followed by the year.
     */
    public void showDateDialog(View v) {

        // Reset on each opening, so a past-date alert appears at most once per dialog.
        mIsDateAlertShown = false;

        Calendar dateandtime = Calendar.getInstance();

        // Only month and day are reset, so the year and time of day stay at their current values.
        dateandtime.set(Calendar.MONTH, 0);
        dateandtime.set(Calendar.DAY_OF_MONTH, 1);

        DatePickerDailog dp = new DatePickerDailog(getActivity(), dateandtime, new DatePickerDailog.DatePickerListner() {

            public void OnDoneButton(Dialog datedialog, Calendar c) {
                datedialog.dismiss();

                int month = c.get(Calendar.MONTH) + 1;

                String expiryDate = ((month < 10) ? ("0" + month) : month) + "/"
                        + c.get(Calendar.YEAR);

                // A past month triggers an alert and leaves the field's earlier text unchanged.
                // The current month counts as valid.
                if (isDateEneteredIsPast(expiryDate)) {
                    if (!mIsDateAlertShown) {
                        ((BaseActivity) getActivity()).showValidationErrorAlert(getResources().getString(R.string.text_manage_easypay_error_7e));
                        mIsDateAlertShown = true;
                    }
                } else
                    mEtExpDate.setText(expiryDate);
            }

            public void OnCancelButton(Dialog datedialog) {
                datedialog.dismiss();
            }

        }, true);

        dp.show();
    }

    /**
     * Called only from the Confirm button of the payment dialog. It marks a request outstanding
     * and submits the payment form, and the result is handled in onRequestSuccess.
     */
    private void authorizeEasyPayCreditCardDetails() {
        AnalyticsLogger.sendScreenTrackEvent("Billing", "Made Payment", null);

        ((BaseActivity) getActivity()).toggleProgressDialog(getResources().getString(R.string.validating));
        mServiceCalled = true;
        serviceProvider.getService().getEasypayClient().oneTimePayment(createEasyPayCCPaymentRequest(), this);
    }

    private OneTimePaymentForm createEasyPayCCPaymentRequest() {

        //Setting payment details
        String pattern = "#.00";
        // US symbols keep "." as the decimal separator whatever the device locale.
        DecimalFormat decimalFormat = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));

        // Strips "$" before parsing. For example, "$45" becomes 45.0 and then "45.00", and 0.5
        // becomes ".50" because "#.00" has no leading digit. A null amount or one containing
        // commas would throw here.
        String strPayment = decimalFormat.format(Double.parseDouble(mPaymentAmount.replaceAll("\\$", ""))).toString();
        String postDate = mPostDate;

        //setting cc details
        String cardNumber = mEtCardNo.getText().toString();
        String expirationMonth = getSelectedMonth();
        String expirationYear = getSelectedYear();
        String billingZipCode = mEtZipCode.getText().toString();

        // Left null for customers not flagged by isMTMCustomer, unlike
        // createManageCCDetailsRequest, which sends empty strings.
        String nameOnCard = null;
        String streetAddress = null;
        if (MelveVioApplication.getSessionManager().isMTMCustomer()) {
            nameOnCard = mEtNameOnCard.getText().toString();
            streetAddress = mEtBillingStreetAddress.getText().toString();
        }

        // Always false for sessions handled by accountForInformixUsers, since that method unchecks
        // the box.
        boolean savePayment = mCbCCSavePayment.isChecked();

        OneTimePaymentForm form = new OneTimePaymentForm(new OneTimePaymentDetails(strPayment, postDate,
                "new", "1"), new OneTimeCcDetails(cardNumber, expirationMonth, expirationYear,
                billingZipCode, nameOnCard, streetAddress, savePayment));
        return form;
    }

    /**
     * Returns the first failing check's message, or an empty string when all pass. The checks run
     * in order: card number, five-character zip, expiry and then, for isMTMCustomer sessions, name
     * and street address. It also stores the card number in cardno.
     */
    public String getEmptyFields() {
        String resultMsg = "";

        //Get all the values
        String date = mEtExpDate.getText().toString();
        String zipCode = mEtZipCode.getText().toString();
        cardno = mEtCardNo.getText().toString();

        String parts[] = date.split("/");

        if (MelveVioUtils.isNullOrEmpty(cardno) || !(MelveVioUtils.validateCardNumber(cardno))) {
            resultMsg = getResources().getString(R.string.cardnoalaert);

        } else if (MelveVioUtils.isNullOrEmpty(zipCode) || zipCode.length() != 5) {
            resultMsg = getResources().getString(R.string.zipcodealert);

        } else if (!MelveVioUtils.isNullOrEmpty(date)) {
            int month = Integer.parseInt(parts[0]);
            int year = Integer.parseInt(parts[1]);

            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
            currentMonth = currentMonth + 1;

            if (currentYear > year || ((currentYear == year) && currentMonth > month))
                resultMsg = getResources().getString(R.string.datepastalert);

        } else if (MelveVioUtils.isNullOrEmpty(date)) {
            resultMsg = getResources().getString(R.string.text_easypay_date_error);
        }

        // Name and address are checked only after all earlier checks pass, so the user sees one
        // message at a time.
        if (MelveVioUtils.isNullOrEmpty(resultMsg) && MelveVioApplication.getSessionManager().isMTMCustomer()) {
            String nameOnCard = mEtNameOnCard.getText().toString();
            String billingAddress = mEtBillingStreetAddress.getText().toString();

            if (MelveVioUtils.isNullOrEmpty(nameOnCard)) {
                resultMsg = getResources().getString(R.string.nameoncardalert);
            } else if (MelveVioUtils.isNullOrEmpty(billingAddress)) {
                resultMsg = getResources().getString(R.string.billingaddressalert);
            }

        }
        return resultMsg;
    }

    private String getExpDate() {
        return mEtExpDate.getText().toString();
    }

    /**
     * Both selectors assume the field holds "MM/yyyy" and throw if there is no "/". Callers run
     * them only after getEmptyFields has accepted a non-empty date.
     */
    private String getSelectedYear() {
        return getExpDate().split("/")[1];
    }

    private String getSelectedMonth() {
        return getExpDate().split("/")[0];

    }

    /**
     * Customers flagged by isMTMCustomer get the six-argument card form with name and street
     * address. Everyone else gets the four-argument form.
     */
    private EasypayEnrollForm createEasyPayEnrollRequest() {

        String cardNumber = mEtCardNo.getText().toString();
        String billingZip = mEtZipCode.getText().toString();
        String selectedMonth = getSelectedMonth();
        String selectedYear = getSelectedYear();

        CreditCardEnrollForm creditCardEnrollForm;

        if (MelveVioApplication.getSessionManager().isMTMCustomer()) {
            String name = mEtNameOnCard.getText().toString();
            String streetAddress = mEtBillingStreetAddress.getText().toString();
            creditCardEnrollForm = new CreditCardEnrollForm(cardNumber, billingZip, selectedMonth, selectedYear, name, streetAddress);
        } else
            creditCardEnrollForm = new CreditCardEnrollForm(cardNumber, billingZip, selectedMonth, selectedYear);

        EasypayEnrollForm form = new EasypayEnrollForm(1, creditCardEnrollForm);

        return form;
    }

    /**
     * Bound to the continue button. It validates first and shows only the first message. For
     * Payment it opens the confirmation dialog, and the network call waits for Confirm. The action
     * is read straight from the intent, which must therefore have one.
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.btnEasyPayCCContinue)
    public void continueCC(View v) {
        ((BaseActivity) getActivity()).hideSoftKeyboard();

        if (!getEmptyFields().equals("")) {
            ((BaseActivity) getActivity()).showValidationErrorAlert(getEmptyFields());
        } else {
            if (getActivity().getIntent().getAction().equalsIgnoreCase("com.melvevio.activity.CCEnrollmentActivity.Enrollment"))
                validateEasyPayCreditCardInfo();
            else if (this.getActivity().getIntent().getAction().equalsIgnoreCase
                    ("com.melvevio.activity.CCEnrollmentActivity.Manage")) {
                validateManageEasyPayCreditCardInfo();
            } else if (this.getActivity().getIntent().getAction().equalsIgnoreCase(
                    "com.melvevio.activity.CCEnrollmentActivity.Payment")) {
                showConfirmPaymentScreen();
            }
        }
    }

    /**
     * Name and address default to empty strings when the session is not flagged by isMTMCustomer.
     */
    private EasypayModifyForm createManageCCDetailsRequest() {

        String cardNumber = mEtCardNo.getText().toString();
        String billingZipCode = mEtZipCode.getText().toString();
        String expirationMonth = getSelectedMonth();
        String expirationYear = getSelectedYear();

        String nameOnCard = "";
        String streetAddress = "";
        if (MelveVioApplication.getSessionManager().isMTMCustomer()) {
            nameOnCard = mEtNameOnCard.getText().toString();
            streetAddress = mEtBillingStreetAddress.getText().toString();
        }

        EasypayModifyForm form = new EasypayModifyForm(new ModifyPaymentDetails(1), new CreditCardModifyForm(cardNumber,
                expirationMonth, expirationYear, nameOnCard, streetAddress, billingZipCode, true));

        return form;

    }

    /**
     * Masks the card number to its last four digits, so a card ending 1234 shows as "****1234".
     * cardno must hold at least four characters, as set by getEmptyFields.
     */
    public void showConfirmPaymentScreen() {
        String savedAccount = cardno;
        savedAccount = savedAccount.substring(savedAccount.length() - 4, savedAccount.length());
        savedAccount = "****" + savedAccount;

        String strAmountDue = mPaymentAmount.replaceAll("\\$", "");
        String strPaymentDate = mPostDate;

        // Converts the date from MM/dd/yyyy to a month name and day. Month 03 and day 05 become
        // "March 5". If parsing fails, the raw text is shown.
        SimpleDateFormat dateFormatRecievedDate = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat dateFormatConfirmAlert = new SimpleDateFormat("MMMM d");

        try {
            Date recievedDate = dateFormatRecievedDate.parse(strPaymentDate);

            strPaymentDate = dateFormatConfirmAlert.format(recievedDate);
        } catch (ParseException ex) {

        }

        String type = MelveVioUtils.getCreditCardType(cardno);

        showConfirmAlert("", getResources().getString(R.string.please_confirm_your_payment) + getResources().getString(R.string.of)
                + "$" + strAmountDue + getResources().getString(R.string.on) + strPaymentDate + " using " + type + " " + savedAccount + ".", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Confirm starts the payment request. Cancel only dismisses the dialog.
                authorizeEasyPayCreditCardDetails();

            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }).start();

            }
        });
    }

    /**
     * Marks a request outstanding and sends the manage form. onRequestSuccess routes the result.
     */
    private void validateManageEasyPayCreditCardInfo() {
        mServiceCalled = true;
        ((BaseActivity) getActivity()).showProgressDialog(getResources().getString(R.string.textLoading));
        serviceProvider.getService().getEasypayClient().legacyValidateCcDetails(createManageCCDetailsRequest(), this);
    }

    /**
     * Same pattern for enrollment, sending the enroll form to legacyValidate.
     */
    private void validateEasyPayCreditCardInfo() {
        ((BaseActivity) getActivity()).showProgressDialog(getResources().getString(R.string.textLoading));
        mServiceCalled = true;
        serviceProvider.getService().getEasypayClient().legacyValidate(createEasyPayEnrollRequest(), this);
    }

    /**
     * On tablets the dashboard callback takes over, with a separate cancel for the Manage flow. On
     * phones the code starts ManageEasyPayActivity for Manage, or the one-time payment start
     * screen otherwise, with CLEAR_TOP and NEW_TASK.
     */
    public void cancel(View v) {
        if (tabletSize) {
            if (this.getActivity().getIntent().getAction().equalsIgnoreCase("com.melvevio.activity.CCEnrollmentActivity.Manage")) {
                dashboardEasyPayEnrollCallbackListener.onEasyPayEnrollPressCancelFromManage();
            } else {
                dashboardEasyPayEnrollCallbackListener.onEasyPayEnrollPressCancel();
            }
        } else {
            ((BaseActivity) getActivity()).hideSoftKeyboard();
            if (this.getActivity().getIntent().getAction().equalsIgnoreCase("com.melvevio.activity.CCEnrollmentActivity.Manage")) {
                Intent intent = new Intent(getActivity(), ManageEasyPayActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), EasyPayOneTimePaymentInitalActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Compares at month granularity. With the current month 3 of a given year, "02/" of that year
     * is past, and "03/" of that year is not.
     */
    public boolean isDateEneteredIsPast(String expiryDate) {
        String parts[] = expiryDate.split("/");

        int month = Integer.parseInt(parts[0]);
        int year = Integer.parseInt(parts[1]);
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
        currentMonth = currentMonth + 1;
        if (currentYear > year || ((currentYear == year) && currentMonth > month))
            return true;

        return false;
    }

    /**
     * Clears the outstanding flag so onResume does not reissue the call, then passes the exception
     * to the host's error handling.
     */
    @Override
    public void onRequestFailure(Exception ex) {
        mServiceCalled = false;
        ((BaseActivity) getActivity()).hideProgressDialog();
        ((BaseActivity) getActivity()).handleError(ex);
    }


    /**
     * Packs the payment details into extras for the confirmation screen. This DecimalFormat uses
     * the device's default locale symbols, unlike the one in createEasyPayCCPaymentRequest.
     */
    private void launchOneTimePaymentConfirmationActivity(PaymentSuccessfulInfo paymentSuccessfulInfo) {
        String pattern = "#.00";
        DecimalFormat decimalFormat = new DecimalFormat(pattern);

        String strPayment = decimalFormat.format(Double.parseDouble(mPaymentAmount.replaceAll("\\$", ""))).toString();
        String strcfmNo = "";
        String zipCode;

        if (!MelveVioUtils.isNullOrEmpty(String.valueOf(paymentSuccessfulInfo.getConfirmationNumber())))
            strcfmNo = String.valueOf(paymentSuccessfulInfo.getConfirmationNumber());

        // This local shadows the cardno field and reads the field text directly.
        String cardno = mEtCardNo.getText().toString();
        zipCode = mEtZipCode.getText().toString();

        String checked;
        // The save choice travels as the string "true" or "false", not as a boolean extra.
        if (mCbCCSavePayment.isChecked())
            checked = "true";
        else
            checked = "false";


        Intent intent = new Intent(getActivity(), EasyPayOneTimePaymentConfirmActivity.class)
                .putExtra("Confirmation Number", strcfmNo)
                .putExtra("paymentDate", mPostDate)
                .putExtra("amount", strPayment)
                .putExtra("cardNumber", cardno)
                .putExtra("zip_code", zipCode)
                .putExtra("cardExpiyDate", mEtExpDate.getText().toString())
                .putExtra("EnrollmentType", "com.melvevio.activity.CCEnrollmentActivity.Payment")
                .putExtra("SavingPayment", checked);

        // On tablets the finished intent goes to the dashboard callback instead of being started
        // here.
        if (tabletSize) {
            dashboardCallbackListener.onPaymentSubmitted(intent);
        } else {
            startActivity(intent);
        }

    }

    /**
     * Routes by result type. PaymentSuccessfulInfo leads to the confirmation screen and
     * EasypayResponse to enrollment authorization. A null result goes to manage authorization. Any
     * other object is cast to BaseResponse and routed by the intent action. Only the first error
     * in any list is shown.
     */
    @Override
    public void onRequestSuccess(Object returnObject) {
        mServiceCalled = false;
        ((BaseActivity) getActivity()).hideProgressDialog();
        if (returnObject != null && returnObject instanceof PaymentSuccessfulInfo) {
            PaymentSuccessfulInfo paymentSuccessfulInfo = (PaymentSuccessfulInfo) returnObject;
            if (paymentSuccessfulInfo.getErrors() != null && paymentSuccessfulInfo.getErrors().size() > 0) {
                ((BaseActivity) getActivity()).showServiceErrorAlert(paymentSuccessfulInfo.getErrors().get(0));
            } else {
                AnalyticsLogger.sendScreenTrackEvent("app_event", "button_press", "cc_bill_payment");
                launchOneTimePaymentConfirmationActivity(paymentSuccessfulInfo);
            }
        } else if (returnObject != null && returnObject instanceof EasypayResponse) {

            EasypayResponse easypayResponse = (EasypayResponse) returnObject;
            List<String> errors = easypayResponse.getCustomErrors();
            if (errors != null && errors.size() > 0) {
                ((BaseActivity) getActivity()).showServiceErrorAlert(errors.get(0));
            } else {
                launchCCEnrollAuthorizationActivity();
            }
        } else {
            // A null result is treated as a successful Manage validation.
            if (returnObject == null)
                launchManageCCEnrollAuthActivity();
            else {
                // A non-null result that is none of the handled types must be a BaseResponse, or
                // this cast throws. A Payment action reaching this point with no errors takes no
                // further step.
                BaseResponse response = (BaseResponse) returnObject;
                if (response.getErrors() != null && response.getErrors().size() > 0) {
                    ((BaseActivity) getActivity()).showServiceErrorAlert(response.getErrors().get(0));
                } else if (getActivity().getIntent().getAction().equalsIgnoreCase("com.melvevio.activity.CCEnrollmentActivity.Enrollment")) {
                    launchCCEnrollAuthorizationActivity();
                } else if (getActivity().getIntent().getAction().equalsIgnoreCase("com.melvevio.activity.CCEnrollmentActivity.Manage")) {
                    launchManageCCEnrollAuthActivity();
                }
            }
        }
    }

    /**
     * Serializes the manage form to JSON under "ManageCCDetails". A serialization failure is
     * logged and sends an empty string.
     */
    private void launchManageCCEnrollAuthActivity() {
        Intent authorizationIntent = new Intent(getActivity(), LegacyCcEnrollAuthorizationActivity.class);
        String request = "";
        try {
            request = GsonFactory.getDefaultInstance().toString(createManageCCDetailsRequest());
        } catch (IOException e) {
            Log.wtf(TAG, "Cannot serialize request");
        }
        authorizationIntent.putExtra("ManageCCDetails", request);
        if (mStrAction.equalsIgnoreCase("com.melvevio.activity.CCEnrollmentActivity.Manage"))
            authorizationIntent.setAction("com.melvevio.activity.CCEnrollmentActivity.Manage");

        if (this.tabletSize) {
            dashboardEasyPayEnrollCallbackListener.onEasyPayCreditCardEnrollVerify(authorizationIntent);
        } else {
            // On phones the host is finished before the next screen starts, so back does not
            // return to this form.
            getActivity().finish();
            startActivity(authorizationIntent);
        }
    }

    /**
     * Same as launchManageCCEnrollAuthActivity, but it serializes the enroll form under
     * "EasyPayForm" and sets the Enrollment action.
     */
    private void launchCCEnrollAuthorizationActivity() {
        Intent authorizationIntent = new Intent(getActivity(), LegacyCcEnrollAuthorizationActivity.class);
        String request = "";
        try {
            request = GsonFactory.getDefaultInstance().toString(createEasyPayEnrollRequest());
        } catch (IOException e) {
            Log.wtf(TAG, "Cannot serialize request");
        }
        authorizationIntent.putExtra("EasyPayForm", request);
        if (mStrAction.equalsIgnoreCase("com.melvevio.activity.CCEnrollmentActivity.Enrollment"))
            authorizationIntent.setAction("com.melvevio.activity.CCEnrollmentActivity.Enrollment");

        if (this.tabletSize) {
            dashboardEasyPayEnrollCallbackListener.onEasyPayCreditCardEnrollVerify(authorizationIntent);
        } else {
            getActivity().finish();
            startActivity(authorizationIntent);
        }
    }

    /**
     * Builds the dialog from a custom layout with the message in tvAlertDialoTv2. The title is set
     * only when non-empty. The dialog can be dismissed with back.
     */
    private void showConfirmAlert(String strTitle, String strMsg, final android.content.DialogInterface.OnClickListener okClicklistner, final android.content.DialogInterface.OnClickListener cancelClickListsner) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.alert_dialog_confirm_payment, null);
        builder.setView(view);
        TextView tv = (TextView) view.findViewById(R.id.tvAlertDialoTv2);
        tv.setText(strMsg);

        if (!MelveVioUtils.isNullOrEmpty(strTitle))
            builder.setTitle(strTitle);
        builder.setCancelable(true);
        builder.setPositiveButton("Confirm", okClicklistner);
        builder.setNegativeButton("Cancel", cancelClickListsner);
        // Forces the inverse background only on Honeycomb MR2 (API 13) and earlier.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
            builder.setInverseBackgroundForced(true);
        }
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * For sessions flagged by isInformixCustomer, the code unchecks and hides the save-payment
     * box. Requests then carry savePayment false, and the confirmation screen receives "false".
     */
    private void accountForInformixUsers() {
        if (MelveVioApplication.getSessionManager().isInformixCustomer()) {
            mCbCCSavePayment.setChecked(false);
            MelveVioUtils.setVisibility(false, ccSavePayment, mCbCCSavePayment);
        }
    }
}
