/*
 * Shows a one-time payment review screen with an amount field and a payment date field, and sends
 * the user on to a payment-method screen. It fills both fields from the BillInfo extra on the
 * hosting activity's intent. onAttach decides once whether the device is a tablet. Each onStart
 * binds the annotated views, reads the intent action, pre-fills the fields, attaches a currency
 * watcher and wires the two buttons. Continue checks the amount and date, then picks a credit
 * card, bank account or saved-payment screen by the intent action, passing the stripped amount and
 * date as extras. On tablets, cancel and every destination intent go to activity callbacks instead
 * of finishing or starting activities.
 */
package com.melvevio.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.melvevio.R;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.CcFormActivity;
import com.melvevio.activity.EasyPayACHEnrollmentActivity;
import com.melvevio.activity.SavedPaymentsActivity;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.activity.viewhelpers.SoftKeyboardStateHelper;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.annotations.OnClick;
import com.melvevio.annotations.UI;
import com.melvevio.common.CurrencyTextWatcher;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.model.BillInfo;
import com.melvevio.view.DatePickerDailog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.time.DateUtils;
import org.apache.log4j.Logger;

public class EasyPayReviewPaymentFragment extends Fragment {

    /**
     * Root view kept so initSoftKeyBoardHelper can attach its helper to it after onCreateView has
     * run.
     */
    private View mView;
    /**
     * Set in prePopulatePaymentScreen and read later by the date picker for its due date, so the
     * picker depends on onStart having run first.
     */
    BillInfo billInfo;
    @UI(R.id.etEasy_Pay_Ach_PaymentDue)
    EditText mET_Easy_Pay_Ach_PaymentDue;
    @UI(R.id.etEasy_Pay_Ach_Payment_Date)
    EditText mET_Easy_Pay_Ach_PaymentDate;
    @UI(R.id.btnEasy_ach_payment_cancel)
    Button mBtnEasy_ach_payment_Cancel;
    @UI(R.id.btnEasy_ach_payment_Continue)
    Button mBtnEasy_ach_payment_Continue;


    Intent mIntent;
    String mStrAction;
    private final Logger mLogger = Logger.getLogger(EasyPayReviewPaymentFragment.class);
    /**
     * Bill amount with every dollar sign removed, restored into the amount field by showAmount.
     */
    String strAmountDue;

    /* helper for handing soft keyboard state */
    private SoftKeyboardStateHelper softKeyboardStateHelper = null;
    /**
     * Stays true while a date error alert is open, so repeated Done presses do not stack alerts;
     * the alert's button clears it.
     */
    boolean isAlertShown =false;
    /**
     * Kept in a field so the next onStart can remove the watcher it attached earlier.
     */
    private CurrencyTextWatcher mTextWatcher;

    /**
     * Non-null only on tablets; every tablet branch in this class calls it without a null check.
     */
    private EasyPayOneTimePaymentInitalFragment.IOnPayBillOnTabletCallbacks dashboardCallbackListener;

    /**
     * Read from a boolean resource once per attach and used to choose between callbacks and plain
     * activity calls.
     */
    private boolean tabletSize;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On phones the cast below is skipped, so the activity need not implement the callback
        // interface.
        tabletSize = getResources().getBoolean(R.bool.isTablet);
        if (tabletSize) {
            try {
                dashboardCallbackListener = (EasyPayOneTimePaymentInitalFragment.IOnPayBillOnTabletCallbacks) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement DashboardWidgetListener");
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLogger.info("One time payment screen");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_easypay_ach_onetimepayment, container, false);
        // Only the two text fields are looked up here; the buttons are first used in onStart,
        // after processAnnotations has run.
        mET_Easy_Pay_Ach_PaymentDue = (EditText) mView.findViewById(R.id.etEasy_Pay_Ach_PaymentDue);
        mET_Easy_Pay_Ach_PaymentDate = (EditText) mView.findViewById(R.id.etEasy_Pay_Ach_Payment_Date);
        return mView;
    }

    @Override
    public void onStart() {
        AnalyticsLogger.sendScreenTrackEvent(this.getClass().getCanonicalName());
        super.onStart();
        BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(this);
        mViewHelper.processAnnotations();

        mIntent = getActivity().getIntent();
        // An intent without an action becomes the empty string, which matches none of the actions
        // navigateTo compares against, so Continue then does nothing after validation.
        mStrAction = !MelveVioUtils.isNullOrEmpty(mIntent.getAction()) ? mIntent.getAction() : "";

        initSoftKeyBoardHelper();
        // Fields are filled before this start's currency watcher is attached below.
        prePopulatePaymentScreen();

        // The watcher of an earlier start is taken off first, so only one formats the field.
        mET_Easy_Pay_Ach_PaymentDue.removeTextChangedListener(mTextWatcher);
        mTextWatcher = new CurrencyTextWatcher(mET_Easy_Pay_Ach_PaymentDue);
        mET_Easy_Pay_Ach_PaymentDue.addTextChangedListener(mTextWatcher);

        mBtnEasy_ach_payment_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).hideSoftKeyboard();
                // The keyboard is hidden before leaving the screen so it does not stay open over
                // the next screen.
                navigateToParentScreen(v);
            }
        });

        mBtnEasy_ach_payment_Continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(v);
            }
        });
    }

    @OnClick(R.id.btnEasy_ach_payment_cancel)
    public void navigateToParentScreen(View view) {
        // A tablet tells the dashboard to cancel and keeps the activity; a phone finishes the
        // activity hosting this screen.
        if (tabletSize) {
            dashboardCallbackListener.onPaymentMethodPressCancel();
        } else {
            getActivity().finish();
        }
    }

    @OnClick(R.id.etEasy_Pay_Ach_PaymentDue)
    public void showAmount(View view) {

        String amount = strAmountDue;
        mET_Easy_Pay_Ach_PaymentDue.setText(amount);
    }

    @OnClick(R.id.btnEasy_ach_payment_Continue)
    public void navigateTo(View view) {

        /*
         * check for empty fields then navigate to next screen based on what was
         * passed.
         */
        if (!"".equals(getEmptyFields())) {
            showEmptyFieldsAlerts();
        } else if ("com.melvevio.activity.CCEnrollmentActivity.Payment".equalsIgnoreCase(mStrAction)) {
            launchEasyPayCCEnrollActivity();
        } else if ("com.melvevio.activity.ACHEnrollmentActivity.Payment".equalsIgnoreCase(mStrAction)) {
            launchEasyPayAchEnrollAcivity();
        } else if ("com.melvevio.activity.SavedPaymentsActivity.Payment".equalsIgnoreCase(mStrAction)) {
            launchSavedPaymentActivity();
        }
    }

    private void showEmptyFieldsAlerts() {
        // show validation error alert
        ((BaseActivity) getActivity()).showValidationErrorAlert(getEmptyFields());
    }

    /**
     * Strips a leading label from the field text by dropping as many leading characters as the
     * label has, so it assumes the label sits at the start. For example, "Amount Due: $45.10"
     * gives "45.10", and "$45.10" also gives "45.10". Text without either label is returned as it
     * is, and null or empty text gives "".
     */
    private String getAmount(EditText editText) {

        String amountString = editText.getText().toString();
        if (amountString.contains("Amount Due: $")) {
            amountString = amountString.substring(("Amount Due: $").length());
        } else if (amountString.contains("$")) {
            amountString = amountString.substring(("$").length());
        }

        return !MelveVioUtils.isNullOrEmpty(amountString) ? amountString.toString() : "";
    }

    /**
     * Works like getAmount but for the date label: "Payment Date: " plus the date yields only the
     * date part, and other text passes through unchanged.
     */
    private String getDate(EditText editText) {
        String paymentDate = editText.getText().toString();
        if (paymentDate.contains("Payment Date: ")) {
            paymentDate = paymentDate.substring(("Payment Date: ").length());
        }

        return !MelveVioUtils.isNullOrEmpty(paymentDate) ? paymentDate.toString() : "";
    }

    /**
     * The three launch methods build the same amount and date extras and set the action matching
     * their destination; only this one also adds an EnrollmentType extra. The tablet check decides
     * whether the intent goes to the dashboard callback or starts an activity.
     */
    private void launchEasyPayAchEnrollAcivity() {
        Intent intent = new Intent(getActivity(), EasyPayACHEnrollmentActivity.class)
                .putExtra("EnrollmentType", "achpayemnt")
                .putExtra("amountdue", getAmount(mET_Easy_Pay_Ach_PaymentDue))
                .putExtra("paymentDate", getDate(mET_Easy_Pay_Ach_PaymentDate))
                .setAction("com.melvevio.activity.ACHEnrollmentActivity.Payment");
        if (tabletSize) {
            dashboardCallbackListener.onPayWithBankAccount(intent);
        } else {
            startActivity(intent);
        }
    }

    private void launchEasyPayCCEnrollActivity() {
        Intent intent = new Intent(getActivity(), CcFormActivity.class);
        intent.setAction("com.melvevio.activity.CCEnrollmentActivity.Payment");
        intent.putExtra("amountdue", getAmount(mET_Easy_Pay_Ach_PaymentDue));
        intent.putExtra("paymentDate", getDate(mET_Easy_Pay_Ach_PaymentDate));
        if (tabletSize) {
            dashboardCallbackListener.onPayWithCreditCard(intent);
        } else {
            startActivity(intent);
        }
    }

    private void launchSavedPaymentActivity() {
        Intent intent = new Intent(getActivity(), SavedPaymentsActivity.class)
                .setAction("com.melvevio.activity.SavedPaymentsActivity.Payment")
                .putExtra("amountdue", getAmount(mET_Easy_Pay_Ach_PaymentDue))
                .putExtra("paymentDate", getDate(mET_Easy_Pay_Ach_PaymentDate));
        if (tabletSize) {
            dashboardCallbackListener.onPayWithSavedPayment(intent);
        } else {
            startActivity(intent);
        }
    }

    /**
     * method to init soft keyboard open close listener
     */
    private void initSoftKeyBoardHelper() {
        // The helper is attached to the inflated root view; both of its callbacks are empty, so
        // keyboard changes cause no action here.
        softKeyboardStateHelper = new SoftKeyboardStateHelper(mView);
        softKeyboardStateHelper.addSoftKeyboardStateListener(
                new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
                    @Override
                    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                        // not require any action, leave blank
                    }

                    @Override
                    public void onSoftKeyboardClosed() {
                        // not require any action, leave blank
                    }
                }
        );
    }



    private void prePopulatePaymentScreen() {

        // The BillInfo extra is read again on every start, so values changed in the fields are
        // overwritten each time the screen starts.
        billInfo = (BillInfo) getActivity().getIntent().getSerializableExtra("BillInfo");

        // The dollar sign must be escaped because replaceAll takes a regular expression; "$45.10"
        // becomes "45.10".
        strAmountDue = billInfo.getAmountDue().replaceAll("\\$", "");

        // An empty amount leaves the field as it is, while the date field below is always filled
        // with today's date.
        if (!MelveVioUtils.isNullOrEmpty(strAmountDue)) {
            mET_Easy_Pay_Ach_PaymentDue.setText(getResources().getString(R.string.text_onetime_payment_edAmDue) + " $" + strAmountDue);
        }

        mET_Easy_Pay_Ach_PaymentDate.setText(getResources().getString(R.string.text_onetime_payment_edDate) + " " + getCurrentDateWithYear());
    }

    /*
*  show date picker
*/
    @OnClick(R.id.etEasy_Pay_Ach_Payment_Date)
    public void showDatePicker(View view) {


        // The picker is opened at the first day of January of the current year, keeping the
        // current time of day.
        final Calendar dateandtime = Calendar.getInstance();
        dateandtime.set(Calendar.MONTH, 0);
        dateandtime.set(Calendar.DAY_OF_MONTH, 1);

        DatePickerDailog dp = new DatePickerDailog(getActivity(), dateandtime, new DatePickerDailog.DatePickerListner() {
            @Override
            @SuppressLint("SimpleDateFormat")
            public void OnDoneButton(Dialog datedialog, Calendar c) {
                datedialog.dismiss();
                // The due date is parsed as month name, day and four-digit year, with English
                // month names. A parse failure is only logged and leaves the field
                // unchanged.
                SimpleDateFormat dateFormatBillInfo = new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH);
                try {
                    // The due date comes from BillInfo as text such as a full month name, day and
                    // year, so an unparseable value skips every check below.
                    Date formattedDate = dateFormatBillInfo.parse(billInfo.getBalanceDueDate());
                    Calendar dueDate = Calendar.getInstance();
                    dueDate.setTime(formattedDate);

                    Calendar selectedDate = c;
                    // The steps clear milliseconds, then seconds, then the time of day.
                    selectedDate = DateUtils.truncate(selectedDate, Calendar.MILLISECOND);
                    selectedDate = DateUtils.truncate(selectedDate, Calendar.SECOND);
                    selectedDate = DateUtils.truncate(selectedDate, Calendar.DATE);

                    Calendar curCalDate = DateUtils.truncate(Calendar.getInstance(), Calendar.MILLISECOND);
                    curCalDate = DateUtils.truncate(curCalDate, Calendar.SECOND);
                    curCalDate = DateUtils.truncate(curCalDate, Calendar.DATE);

                    // Errors are checked in order: a past day first, then the due-date rules.
                    // dueDate holds midnight from the parse, so these comparisons see dates alone.
                    if (isDatePast(selectedDate, curCalDate)) {
                        if (!isAlertShown) {
                            showAlertDialog(getResources().getString(R.string.text_manage_easypay_error_7e));
                        }
                    } else if (dueDate.compareTo(curCalDate) < 0 && selectedDate.compareTo(curCalDate) > 0) {
                        if (!isAlertShown) {
                            showAlertDialog("Choosen date cannot be after due date.");
                        }
                    } else if (dueDate.compareTo(curCalDate) >= 0 && selectedDate.compareTo(dueDate) > 0) {
                        if (!isAlertShown) {
                            showAlertDialog("Choosen date cannot be after due date.");
                        }
                    } else {
                        // An accepted day is written in the same month, day, year form as the
                        // default date, in the device's default locale.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                        mET_Easy_Pay_Ach_PaymentDate.setText(getResources().getString(R.string.text_onetime_payment_edDate) + " " + dateFormat.format(selectedDate.getTime()));
                    }
                } catch (ParseException e) {
                    mLogger.debug("failed to deserialize date");
                }
            }

            @Override
            public void OnCancelButton(Dialog datedialog) {
                datedialog.dismiss();
            }
        }, false);
        dp.show();
    }


    /**
     * Returns the first problem found, or "" when there is none. The amount must lie between 5.00
     * and 5000.00 with both ends allowed, so 4.99 gives the minimum message and 5000.01 the
     * maximum one. The date is checked only when the amount passes.
     */
    private String getEmptyFields() {
        String msg = "";

        // This compares the raw field text, so a field holding only its label is not treated as
        // empty here.
        if (mET_Easy_Pay_Ach_PaymentDue.getText().toString().equals("")) {
            msg = "Please enter the Payment Due";
        } else {
            Double amount = Double.parseDouble(getAmount(mET_Easy_Pay_Ach_PaymentDue));
            if (amount < 5.00) {
                msg = getResources().getString(R.string.minpaymentalert);
            } else if (amount > 5000.00) {
                msg = getResources().getString(R.string.maxpaymentalert);
            }
        }
        if (MelveVioUtils.isNullOrEmpty(msg)) {
            if (mET_Easy_Pay_Ach_PaymentDate.getText().toString().equals("")) {
                msg = "Please enter the Payment date";
            }
        }
        return msg;
    }

    public void showAlertDialog(String message) {
        // The flag is set before the alert is shown, so a second Done press while it is open shows
        // nothing.
        isAlertShown = true;
        ((BaseActivity)getActivity()).showErrorAlert(message,
                false,(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isAlertShown = false;
                        dialog.dismiss();
                    }
                }));
    }

    /**
     * Returns true only when the two calendars fall on different days and the selected one is
     * earlier. A selected time earlier on the same day counts as not past.
     */
    private boolean isDatePast(Calendar selectedDate, Calendar currentDate) {
        boolean isPast = false;
        if (!DateUtils.isSameDay(selectedDate, currentDate)) {
            if (selectedDate.before(currentDate)) {
                isPast = true;
            } else {
                isPast = false;
            }
        } else {
            isPast = false;
        }

        return isPast;
    }

    @SuppressLint("SimpleDateFormat")
    private String getCurrentDateWithYear() {
        String currentDate = "";
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        currentDate = dateFormat.format(System.currentTimeMillis());
        return currentDate;
    }
}
