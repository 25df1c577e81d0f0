package com.melvevio.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.EasyPayReviewPaymentActivity;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.annotations.OnClick;
import com.melvevio.annotations.UI;
import com.melvevio.app.MelveVioApplication;
import com.melvevio.common.MelveVioPreferences;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.model.BillInfo;
import com.melvevio.model.EnrollStatus;
import com.melvevio.model.PaymentConfig;
import com.melvevio.model.SavedPaymentList;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.MelveVioServiceProvider;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Logger;

@SuppressLint("DefaultLocale")
public class EasyPayOneTimePaymentInitalFragment extends Fragment implements MelveVioServiceConsumer, AddressHeaderFragment.OnAddressChangedListener {

    //Interface used to update the navigation buttons of the hosting activity
    public interface IOnEasyPayOneTimePaymentNotify {
        public void setNavigationButtons(boolean creditCardBtnVisible, boolean bankBtnVisble, boolean filtersBtnVisible, boolean melveVioBtnVisible, boolean enrollBtnVisible, boolean tutorialBtnVisible, boolean defaultPaymentBtnVisible, boolean paperLessBtnvisible, boolean addressBtnVisible);
    }


    public interface IOnPayBillOnTabletCallbacks {

        public void onPaymentMethodPressCancel();

        public void onPaymentSubmitted(Intent intent);

        public void onConfirmHomePressed();

        void onPayWithCreditCard(Intent intent);

        void onPayWithBankAccount(Intent intent);

        void onPayWithSavedPayment(Intent intent);

        void onChoosePaymentMethod(Intent intent);
    }


    private IOnEasyPayOneTimePaymentNotify callback;

    private IOnPayBillOnTabletCallbacks dashboardCallbackListener;
    private static final String TAG = EasyPayOneTimePaymentInitalFragment.class.getName();


    private final Logger mLogger = Logger.getLogger(EasyPayOneTimePaymentInitalFragment.class);
    @UI(R.id.btnCcAccount)
    Button mBtnCcAccount;
    @UI(R.id.btnBankAccount)
    Button mBtnBankAccount;

    private boolean tabletSize;

    @UI(R.id.imageView1)
    TextView mTextView;

    @UI(R.id.btnSavedPayments)
    Button mBtnSavedPayments;

    @UI(R.id.rlEnrollEasyPayLayout)
    RelativeLayout mEnrollEasyPayLayout;
    Context mContext;
    private MelveVioServiceProvider serviceProvider;
    Boolean mIsEnrolled = false;

    @UI(R.id.tvAmountHeader)
    TextView mTvAmountHeader;

    @UI(R.id.tvAmountHeaderTextInfo)
    TextView mTvAmountHeaderTextInfo;

    double amountDue;
    private View mView;
    private BillInfo mBillInfo;

    SavedPaymentList mSavedPaymentList;
    @UI(R.id.tvTextEnroll)
    TextView mTvTextEnroll;

    String mStrAction;
    boolean mServiceCalled = false;
    boolean mStart = false;

    /**
     * Perform alterative tasks prior to creation, like validating that the container
     * activity implement the callback interface
     */
    @Override
    public void onAttach(android.app.Activity activity) {
        super.onAttach(activity);
        tabletSize = getResources().getBoolean(R.bool.isTablet);
        //Once a fragment is attached we'll verify that the hosting activity implements the call-back interface
        //if not, we may error
        try { //For getting a reference to the service provider so we can make web calls
            // Every service call in this fragment goes through this provider, so the host activity
            // must implement it on both phones and tablets.
            serviceProvider = (MelveVioServiceProvider) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement MelveVioServiceProvider");
        }

        // Which listener is required depends on the device. Tablets need
        // IOnPayBillOnTabletCallbacks and phones need IOnEasyPayOneTimePaymentNotify. The other
        // field stays null, so callback may only be used when tabletSize is false, and
        // dashboardCallbackListener only when it is true.
        if (tabletSize) {

            try {//For passing data back to the main activity to transition us from payment selection screens
                dashboardCallbackListener = (IOnPayBillOnTabletCallbacks) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement DashboardWidgetListener");
            }
        } else {
            try {// for notifications
                callback = (IOnEasyPayOneTimePaymentNotify) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement IOnEasyPayOneTimePaymentNotify");
            }
        }
    }

    /**
     * This method is called to do initial creation of the fragment. It logs
     * that the fragment has been launched.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLogger.info(EasyPayOneTimePaymentInitalFragment.class + "launched");


    }


    /**
     * This method is called to build the view hierarchy for this fragment. The layout
     * is inflated and, on tablets, the bill payment title is shown
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //we inflate our layout for the view and store a local reference
        mView = inflater.inflate(R.layout.fragment_easy_pay_bill_payment, container, false);

        // The bill payment title is shown only on tablets.
        if (tabletSize) {
            TextView tv = (TextView) mView.findViewById(R.id.tvBillPaymentTitle);
            tv.setVisibility(View.VISIBLE);
        }

        return mView;
    }

    /**
     * After calling the super class, we delegate to the view helper to search
     * the annotated UI objects. Once we have references and have injected them into the fields
     * we wire up the buttons and show any cached bill information
     */
    @Override
    public void onStart() {

        super.onStart();
        // Annotated fields are injected here. The listeners set below need them to be non-null, so
        // this must run first.
        BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(this);
        mViewHelper.processAnnotations();

        //Tell our activity which help overlay to use
        ((BaseActivity) getActivity()).setOverlayId(getResources().getString(R.string.viewbillhelp));


        /**
         * Fires off credit card enroll/payment event when button is clicked
         */
        mBtnCcAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchEasyPayCreditCardPaymentActivity(view);
            }
        });

        /**
         * Fires off bank account enroll/payment event when button is clicked
         */
        mBtnBankAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchEasyPayBankPaymentActivity(v);
            }
        });

        /**
         * Fires off saved accounts payment payment event when button is clicked
         */
        mBtnSavedPayments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                launchSavedPaymentsActivity(v);
            }
        });

        mIsEnrolled = MelveVioApplication.getSessionManager().isEnrolled();

        //Check to see if bill info is available in cache and use it.
        mBillInfo = serviceProvider.getService().getBillingClient().getBillDetailsFromCache(getActivity());
        if (mBillInfo != null && mBillInfo.getErrors() == null) {
            prePopulatePaymentInfo(mBillInfo);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).toggleProgressDialog(getResources().getString(R.string.loading));
        // Three requests run in parallel and their responses arrive in any order. onRequestSuccess
        // tells them apart by type.
        serviceProvider.getService().getEasypayClient().getPaymentConfig(this);
        serviceProvider.getService().getBillingClient().getBillDetails(this);
        // Saved payments are not requested for Informix customers. accountForInformixUsers also
        // keeps the button hidden for them.
        if (!MelveVioApplication.getSessionManager().isInformixCustomer()) {
            serviceProvider.getService().getEasypayClient().getSavedPaymentList(this);
        }
        if (!tabletSize) {
            // Shows the credit-card navigation button when not enrolled and the bank button when
            // enrolled. The later flags match the parameter order of setNavigationButtons.
            callback.setNavigationButtons(!mIsEnrolled, mIsEnrolled, true, true, false, false, false, false, false);
        }
        mStart = true;
    }


    @SuppressLint("DefaultLocale")
    private void prePopulatePaymentInfo(BillInfo billInfo) {
        String strBillamnt;
        if (!mIsEnrolled && !tabletSize)
            MelveVioUtils.setVisibility(true, mEnrollEasyPayLayout);
        // The "$" is stripped because Double.parseDouble accepts only a plain number. It also
        // rejects thousands separators, so "$45.50" gives 45.5, but "1,234.00" would throw
        // NumberFormatException.
        strBillamnt = billInfo.getAmountDue().replaceAll("\\$", "");

        String strPastDaysDue = String.valueOf(billInfo.getDaysPastDue());

        amountDue = Double.parseDouble(strBillamnt);
        // Reformats as US currency, so 45.5 is shown as "$45.50".
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        String formattedAmount = format.format(amountDue);
        mTvAmountHeaderTextInfo.setText(formattedAmount);

        String dueDate = billInfo.getBalanceDueDate();

        // Uppercasing does not stop parsing, because SimpleDateFormat matches month names without
        // regard to case. The input is expected to be a full month name, day and four-digit year,
        // and it is shortened to an abbreviated month and day.
        dueDate = dueDate.toUpperCase();

        SimpleDateFormat formatter = new SimpleDateFormat("MMMM d, yyyy", Locale.US);
        Date formattedDate = null;
        // outDate keeps the unparsed due date text when the due date fails to parse. The pending
        // and positive-amount branches call toUpperCase on it.
        String outDate = dueDate;
        try {
            formattedDate = formatter.parse(dueDate);
            SimpleDateFormat outFormatter = new SimpleDateFormat("MMM. d", Locale.US);
            outDate = outFormatter.format(formattedDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Branch order sets priority: pending payment, then overdue, zero, credit, and finally a
        // positive amount due. Inside the pending branch, later writes to the header win, so
        // overdue text replaces credit text, which replaces the due date.
        if (billInfo.getHasPendingPayment() != null && billInfo.getHasPendingPayment()) {
            MelveVioUtils.setVisibility(false, mBtnBankAccount, mBtnCcAccount, mBtnSavedPayments);
            String strPendingPayment = billInfo.getPendingPayment();
            strPendingPayment = strPendingPayment.replaceAll("\\$", "");
            double pendingPayment = Double.parseDouble(strPendingPayment);
            String formattedPendingPayment = format.format(pendingPayment);
            mTvTextEnroll.setText(formattedPendingPayment + " " + getResources().getString(R.string.text_payment_pending));
            mTvTextEnroll.setTypeface(mTvTextEnroll.getTypeface(), Typeface.NORMAL);
            mTvAmountHeader.setText("DUE " + outDate.toUpperCase());
            // The tag marks a pending payment. onRequestSuccess keeps the saved-payments button
            // hidden once a tag is present, even if saved payments exist.
            mBtnSavedPayments.setTag("0");

            // A negative amount means the account is in credit.
            if (amountDue < 0.0) {
                mTvAmountHeader.setText(("Credit"));
                mTvAmountHeader.setTextColor(getResources().getColor(R.color.bluecolor));
            }

            if (billInfo.getOverDue() != null && billInfo.getOverDue()) {
                mTvAmountHeader.setText(strPastDaysDue + " " + getResources().getString(R.string.paymentpastdue));
                mTvAmountHeader.setTextColor(getResources().getColor(R.color.redcolor));
            }


        } else if (billInfo.getOverDue() != null && billInfo.getOverDue()) {
            // With no pending payment, an overdue bill takes precedence over the amount checks
            // below.
            setPatDueScreen(strPastDaysDue);
        } else if (amountDue == 0.0) {
            setNoPaymentScreen();
        } else if (amountDue < 0.0) {
            setCreditScreen(formattedAmount);
        } else {
            // A positive amount due with nothing pending or overdue offers card and bank payment.
            // Saved payments are shown separately once the list arrives.
            MelveVioUtils.setVisibility(true, mBtnBankAccount, mBtnCcAccount);
            mTvTextEnroll.setText(getResources().getString(R.string.easyPayMakePayment));
            mTvAmountHeader.setText("DUE " + outDate.toUpperCase());
            mTvAmountHeader.setTextColor(getResources().getColor(R.color.bluecolor));
        }

        accountForInformixUsers();
    }

    /**
     * Changes screen graphics to indicate that there is a payment past due
     *
     * @param strPastDue number of days the payment is past due
     */
    private void setPatDueScreen(String strPastDue) {
        mTvAmountHeader.setText(strPastDue + " " + getResources().getString(R.string.paymentpastdue));
        mTvAmountHeader.setTextColor(getResources().getColor(R.color.redcolor));
        mTvTextEnroll.setText(getResources().getString(R.string.easyPayMakePayment));

        MelveVioUtils.setVisibility(true, mBtnBankAccount, mBtnCcAccount);
    }

    /**
     * Changes screen graphics to indicate that there are no payment due
     */
    private void setNoPaymentScreen() {
        MelveVioUtils.setVisibility(false, mBtnBankAccount, mBtnCcAccount, mBtnSavedPayments);
        mTvTextEnroll.setText(getResources().getString(R.string.easyPayNoPayment));

        mTvAmountHeader.setTextColor(getResources().getColor(R.color.bluecolor));
        mTvAmountHeader.setText("No Payment Due");
    }

    /**
     * Changes screen graphics to indicate a credit amount due
     *
     * @param strBillamnt formatted credit amount
     */
    private void setCreditScreen(String strBillamnt) {
        mTvTextEnroll.setText(getResources().getString(R.string.easyPayNoPayment));
        MelveVioUtils.setVisibility(false, mBtnBankAccount, mBtnCcAccount, mBtnSavedPayments);
        mTvAmountHeader.setText("Credit");
        mTvAmountHeader.setTextColor(getResources().getColor(R.color.bluecolor));
        mTvAmountHeaderTextInfo.setText(strBillamnt);

    }

    /**
     * Fix any condtions that are needed for informix users here
     */
    private void accountForInformixUsers() {
        // Applied after every screen variant so Informix customers never keep a visible
        // saved-payments button from this method.
        if (MelveVioApplication.getSessionManager().isInformixCustomer()) {
            MelveVioUtils.setVisibility(false, mBtnSavedPayments);
        }
    }


    /**
     * Method called when a service invocation failed. If the fragment is visible, the
     * progress dialog is hidden and the Exception is handed to the activity's error handling
     */
    @Override
    public synchronized void onRequestFailure(Exception exception) {
        if (isVisible()) {
            ((BaseActivity) getActivity()).hideProgressDialog();
            ((BaseActivity) getActivity()).handleError(exception);
        }
    }

    /**
     * Method called after a response to a service call has returned successfully. In
     * this method implementation we will check the type of the object and decide what action
     * needs to be taken.
     */
    @Override
    public synchronized void onRequestSuccess(Object returnObject) {
        // Responses that arrive while the fragment is not visible are dropped. That includes the
        // bill response, which is the one that hides the progress dialog.
        if (isVisible()) {
            if (returnObject instanceof EnrollStatus) {
                EnrollStatus enrollStatus = (EnrollStatus) returnObject;
                // The session manager holds the enrollment state, and mIsEnrolled is re-read from
                // it so both stay in step.
                MelveVioApplication.getSessionManager().setEnrolled(enrollStatus.getIsEnrolled());
                mIsEnrolled = MelveVioApplication.getSessionManager().isEnrolled();
                if (!mIsEnrolled) {
                    MelveVioUtils.setVisibility(true, mEnrollEasyPayLayout);
                }
                if (!tabletSize) {
                    callback.setNavigationButtons(mIsEnrolled ? false : true, mIsEnrolled, true, true, false, false, false, false, false);
                }
                // An enrollment change can alter what the bill screen shows, so bill details are
                // requested again.
                serviceProvider.getService().getBillingClient().getBillDetails(this);
            } else if (returnObject instanceof SavedPaymentList) {
                // The list's own error field, not an exception, reports a failed lookup.
                Object savedList = (SavedPaymentList) returnObject;
                mSavedPaymentList = (SavedPaymentList) savedList;
                if (mSavedPaymentList.getErrors() == null) {
                    // The saved-payments button is shown only when the list is non-empty, no tag
                    // was set by the pending-payment branch, and amountDue is positive. amountDue
                    // stays 0 until a bill has been applied; the bill's branch applies the list again.
                    if (mSavedPaymentList.size() > 0 && mBtnSavedPayments.getTag() == null && amountDue > 0) {
                        MelveVioUtils.setVisibility(true, mBtnSavedPayments);
                        // Re-hides the button for Informix customers, so the visibility just set
                        // does not apply to them.
                        accountForInformixUsers();
                    } else {
                        MelveVioUtils.setVisibility(false, mBtnSavedPayments);
                    }
                } else {
                    ((BaseActivity) getActivity()).showValidationErrorAlert(getResources().getString(R.string.erroroccured));
                }

            } else if (returnObject instanceof PaymentConfig) {
                PaymentConfig paymentConfig = (PaymentConfig) returnObject;
                android.util.Log.d(TAG, "paymentConfig: " + paymentConfig.toString());
                // The config is stored in preferences for later screens. Nothing on this screen
                // changes.
                MelveVioPreferences preferences = new MelveVioPreferences(getActivity().getApplicationContext());
                preferences.setPaymentConfig(paymentConfig);
            } else {
                ((BaseActivity) getActivity()).hideProgressDialog();
                mServiceCalled = true;
                Object billInfo = (BillInfo) returnObject;
                mBillInfo = (BillInfo) billInfo;
                if (mBillInfo != null && mBillInfo.getErrors() == null) {
                    prePopulatePaymentInfo(mBillInfo);
                    // A saved-payments list that came in first is applied again, now that amountDue is known.
                    if (mSavedPaymentList != null) {
                        onRequestSuccess(mSavedPaymentList);
                    }
                } else if (mBillInfo != null && mBillInfo.getErrors() != null && mBillInfo.getErrors().size() > 0) {
                    ((BaseActivity) getActivity()).showServiceErrorAlert(mBillInfo.getErrors().get(0));
                }
            }
        }
    }

    /**
     * Initiate starting our One time payment ach process
     */
    public void launchEasyPayBankPaymentActivity(View view) {

        // Requires mBillInfo to be set, either from the cache in onStart or from a bill response.
        String strBillamnt = mBillInfo.getAmountDue();
        strBillamnt = strBillamnt.replaceAll("\\$", "");
        String date = "";

        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        // When the bill is overdue, the balance due date (a full month name, day and year, as the
        // screen shows it) is passed as MM/dd/yyyy. Otherwise today's date is passed the same way.
        // If parsing fails, the extra keeps its initial value.
        if (mBillInfo.getOverDue() != null && mBillInfo.getOverDue()) {
            String strBalanceDueDate = mBillInfo.getBalanceDueDate();
            try {
                date = format.format(new SimpleDateFormat("MMMM d, yyyy", Locale.US).parse(strBalanceDueDate));
            } catch (ParseException e) {
                mLogger.error("Failed to parse date", e);
            }

        } else {
            date = format.format(java.util.Calendar.getInstance().getTime());
        }


        Intent intent = new Intent(getActivity(), EasyPayReviewPaymentActivity.class)
                .putExtra(BillInfo.class.getSimpleName(), mBillInfo)
                .setAction("com.melvevio.activity.ACHEnrollmentActivity.Payment")
                .putExtra("EnrollmentType", "achpayemnt")
                .putExtra("duedate", date)
                .putExtra("amountdue", strBillamnt)
                .putExtra("amount", strBillamnt);

        // Tablets hand the intent to the host activity instead of starting a new activity.
        if (tabletSize) {
            dashboardCallbackListener.onChoosePaymentMethod(intent);
        } else {

            startActivity(intent);
        }
    }


    /**
     * Initiate the creadit card one time payment process
     */
    public void launchEasyPayCreditCardPaymentActivity(View view) {

        String strBillamnt = mBillInfo.getAmountDue();
        strBillamnt = strBillamnt.replaceAll("\\$", "");
        String date = "";

        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        // The date is chosen the same way as for a bank payment.
        if (mBillInfo.getOverDue() != null && mBillInfo.getOverDue()) {
            String strBalanceDueDate = mBillInfo.getBalanceDueDate();
            try {
                date = format.format(new SimpleDateFormat("MMMM d, yyyy", Locale.US).parse(strBalanceDueDate));
            } catch (ParseException e) {
                mLogger.error("Failed to parse date", e);
            }

        } else {
            date = format.format(java.util.Calendar.getInstance().getTime());
        }

        Intent intent = new Intent(getActivity(), EasyPayReviewPaymentActivity.class)
                .setAction("com.melvevio.activity.CCEnrollmentActivity.Payment")
                .putExtra(BillInfo.class.getSimpleName(), mBillInfo)
                .putExtra("duedate", date)
                .putExtra("amountdue", strBillamnt)
                .putExtra("amount", strBillamnt);

        if (tabletSize) {


            dashboardCallbackListener.onChoosePaymentMethod(intent);
        } else {

            startActivity(intent);
        }
    }

    /**
     * Added as a result of implementation of AddressHeaderFragment.OnAddressChangedListener
     */
    @Override
    public void onAddressChanged() {
        ((BaseActivity) getActivity()).toggleProgressDialog(getResources().getString(R.string.updating));
        // The EnrollStatus response refreshes the navigation buttons and then requests bill
        // details again.
        serviceProvider.getService().getEasypayClient().getEnrolledStatus(this);
    }

    /**
     * Initiate the saved payments payment proces
     */
    public void launchSavedPaymentsActivity(View view) {

        String strBillamnt = mBillInfo.getAmountDue();
        strBillamnt = strBillamnt.replaceAll("\\$", "");

        String date = "";

        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        // The date is chosen the same way as for a bank payment.
        if (mBillInfo.getOverDue() != null && mBillInfo.getOverDue()) {
            String strBalanceDueDate = mBillInfo.getBalanceDueDate();
            try {
                date = format.format(new SimpleDateFormat("MMMM d, yyyy", Locale.US).parse(strBalanceDueDate));
            } catch (ParseException e) {
                mLogger.error("Failed to parse date", e);
            }

        } else {
            date = format.format(java.util.Calendar.getInstance().getTime());
        }


        Intent intent = new Intent(getActivity(), EasyPayReviewPaymentActivity.class)
                .setAction("com.melvevio.activity.SavedPaymentsActivity.Payment")
                .putExtra(BillInfo.class.getSimpleName(), mBillInfo)
                .putExtra("duedate", date)
                .putExtra("amountdue", strBillamnt)
                .putExtra("amount", strBillamnt);

        if (tabletSize) {


            dashboardCallbackListener.onChoosePaymentMethod(intent);
        } else {

            startActivity(intent);
        }

    }


    /**
     * Cancel current actions for this fragment by simply finishing the activity
     */
    @OnClick(R.id.btnCancel)
    public void Cancel(View v) {
        ((BaseActivity) getActivity()).finish();
    }
}
