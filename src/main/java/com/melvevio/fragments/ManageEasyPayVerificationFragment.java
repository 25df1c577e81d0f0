/*
 * Runs a two-step screen for changing the expiry date of the card on an EasyPay enrollment: an
 * edit step where the user picks a month and year, and a confirm step where they authorize the
 * change. Card number, type, street address and zip come from the host activity's intent extras.
 * The picked month and year are kept in fields and sent with those extras in one form, first to a
 * validate call and then, on authorize, to an update call. The current step is held only in the
 * labels of the continue and cancel buttons, which the click handlers compare against string
 * resources. After a successful update, a confirmation intent goes to the tablet callback or
 * starts the confirmation activity on phones.
 */
package com.melvevio.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.EasyPayEnrollmentConfirmActivity;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.annotations.OnClick;
import com.melvevio.annotations.UI;
import com.melvevio.app.MelveVioApplication;
import com.melvevio.common.MelveVioPreferences;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.model.BaseResponse;
import com.melvevio.model.CreditCardModifyForm;
import com.melvevio.model.EasypayModifyForm;
import com.melvevio.model.ModifyPaymentDetails;
import com.melvevio.model.PaymentConfig;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.MelveVioServiceProvider;
import com.melvevio.view.DatePickerDailog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.log4j.Logger;

public class ManageEasyPayVerificationFragment extends Fragment {
    
    private Context mContext;
    private BaseActivity ba;
    /**
     * Intent of the host activity, captured in onAttach; its extras supply every card detail read
     * through getIntentKeyValue.
     */
    Intent mIntent;
    
    private View                         mManageEasyPayView;
    private MelveVioServiceProvider         serviceProvider;
    private LayoutInflater               mLayoutInflater;
    static String[]                      monthArray         = {
        "Jan", "Feb", "Mar", "Apr",
        "May", "Jun", "Jul", "Aug",
        "Sept", "Oct",
        "Nov", "Dec"                 };
    /**
     * Assigned only when tabletSize is true, so it is read only on branches guarded by tabletSize.
     */
    private EasyPayChooseAccountFragment.IOnEasyPayEnrollOnTabletCallbacks dashboardCallbackListener;
    /**
     * Month as 1 to 12 with no leading zero, and the four-digit year, both set by the date dialog;
     * the service form receives these, not the displayed MM/yyyy text, so March is sent as "3"
     * while the field shows "03/" and the year.
     */
    private String                mStrMonth;
    private String                mStrYear;
    private final Logger          mLogger            = Logger
                                                             .getLogger(ManageEasyPayVerificationFragment.class);
    /**
     * Assigned in onStart; the click handlers compare button labels against strings from it, so
     * they rely on onStart having run.
     */
    private Resources             mResources;
    @UI(R.id.btnManage_continue_button)
    Button                        mBtnManage_epcc_continue;
    @UI(R.id.btnManage_cancel_button)
    Button                        mBtnManage_epcc_cancel;
    @UI(R.id.tvManage_epcconfirm_cardNumber)
    TextView                      mTvManage_epcc_cardNumber;
    @UI(R.id.tvManageEasyPayTerms)
    TextView                      mTvManageEasyPayTerms;
    @UI(R.id.tvManage_epupdateInfo)
    TextView                      mTvManage_epcc_steptext;
    @UI(R.id.tvManage_epcconfirm_cardNumber)
    TextView                      mTvManage_epcc_location;
    @UI(R.id.tvManage_epccconfirm_zip_value)
    TextView                      mTvManage_epcc_zip_value;
    @UI(R.id.tvManage_epcconfirm_cardType)
    TextView                      mTvManage_epcc_cardType;
    @UI(R.id.etManage_epcconfirm_expdate_edit)
    EditText                      mEtManage_epcc_expdate_edit;
    @UI(R.id.tableRow3)
    TableRow                      mTableRowExpDateEdit;
    @UI(R.id.tvManage_epccconfirmexpvalue)
    TextView                      mtvManage_epccconfirmexpvalue;
    @UI(R.id.tvManage_epcc_expdate_value)
    TextView                      mTvManage_epcc_expdate_value;
    @UI(R.id.tvManage_epcconfirm_step_header)
    TextView                      mTvManage_epcconfirm_step_header;
    @UI(R.id.tableRow4)
    TableRow                      mTableRowExpDateTV;
    @UI(R.id.tableRow6)
    TableRow                      mTableRowLineBase;
   
    /**
     * Read from the isTablet boolean resource; it selects the tablet callback path or the phone
     * activity path in the launch and cancel handlers.
     */
    boolean tabletSize;
    
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        tabletSize = getResources().getBoolean(R.bool.isTablet);
        ba = (BaseActivity) activity;
        mContext = activity;
        mIntent = activity.getIntent();
        try {
            // The host must implement MelveVioServiceProvider, and on tablets also the enroll
            // callbacks. Otherwise attaching fails with a ClassCastException naming the host.
            serviceProvider = (MelveVioServiceProvider) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() +
                    " must implement MelveVioServiceProvider");
        }
        if (tabletSize) {
            try {
                dashboardCallbackListener = (EasyPayChooseAccountFragment.IOnEasyPayEnrollOnTabletCallbacks) activity;
            } catch (final ClassCastException e) {
                throw new ClassCastException(activity.toString() +
                        " must implement DashboardWidgetListener");
            }
        }
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        final View mView = inflater.inflate(
                R.layout.legacy_fragment_manage_easypay_ccconfirm,
                container, false);
        return mView;
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Annotations are processed before the bound views are touched below, because those fields
        // are used straight away.
        final BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(
                this);
        mViewHelper.processAnnotations();
        // With focus disabled no keyboard opens, so the date can only be entered through the
        // picker opened by onExpDateClicked, which also sets mStrMonth and mStrYear.
        mEtManage_epcc_expdate_edit.setFocusable(false);
        mResources = mContext.getResources();
        // Card labels are filled only when the host intent carries extras; otherwise they keep
        // their layout text.
        if (mIntent.getExtras() != null) {
            populateEasyPayCCDeatils();
        }
        setEditExpiryDateStyle();
    }
    
    @OnClick(R.id.tvManageEasyPayTerms)
    public void onTermsTextClicked(final View view) {
        ba.showTermsConditionScreen();
    }
    
    @OnClick(R.id.btnManage_continue_button)
    public void onContinueButtonClicked(final View view) {
        final String expDate = mEtManage_epcc_expdate_edit.getText().toString();
        // The continue label marks the step: text_continue means the edit step and leads to
        // validation, while the authorize label means the confirm step and leads to saving; any
        // other label does nothing.
        if (mResources.getString(R.string.text_continue).equals(
                mBtnManage_epcc_continue.getText())) {
            if (!MelveVioUtils.isNullOrEmpty(expDate)) {
                // The UI switches to the confirm step only after the validation reply accepts the
                // date. A service error leaves it on the edit step.
                validateCCExpDate();
            } else {
                ba.showValidationErrorAlert(getResources().getString(
                        R.string.text_easypay_date_error));
            }
        } else if (mBtnManage_epcc_continue.getText().equals(
                mResources.getString(R.string.text_easypay_ach_authorize))) {
            // The dialog opened here is hidden in both callbacks of updateCCExpiryDate.
            ba.showProgressDialog("Saving");
            updateCCExpiryDate();
        }
    }
    
    // invoke intent of confirmation screen.
    private void launchManageEasyPayConfirmActivity() {
        // On tablets the intent carries only an action and extras and goes to the dashboard
        // callback; on phones it targets EasyPayEnrollmentConfirmActivity directly.
        if (tabletSize) {
            final Intent intent = new Intent();
            intent.setAction("com.melvevio.activity.CCEnrollmentActivity.Update");
            // Card number and type are copied from the host intent, and the expiry comes from the
            // confirm-step label, which setConfirmScreenUiFields filled.
            intent.putExtra("cardNumber", getIntentKeyValue("cardNumber"));
            intent.putExtra("cardType", getIntentKeyValue("cardType"));
            intent.putExtra("cardExpiyDate",
                    mtvManage_epccconfirmexpvalue.getText().toString());
            dashboardCallbackListener.onEasyPayEnrollSubmit(intent);
        } else {
            final Intent intent = new Intent(mContext, EasyPayEnrollmentConfirmActivity.class);
            intent.setAction("com.melvevio.activity.CCEnrollmentActivity.Update");
            intent.putExtra("cardNumber", getIntentKeyValue("cardNumber"));
            intent.putExtra("cardType", getIntentKeyValue("cardType"));
            intent.putExtra("cardExpiyDate",
                    mtvManage_epccconfirmexpvalue.getText().toString());
            startActivity(intent);
        }
    }
    
    /**
     * Returns the string extra for key, or an empty string when the intent has no extras, lacks
     * the key, or holds null under it, so callers never get null.
     */
    private String getIntentKeyValue(final String key) {
        String strValue = "";
        if (mIntent.getExtras() != null && mIntent.getExtras().containsKey(key)) {
            strValue = mIntent.getStringExtra(key);
        }
        if (strValue == null) {
            strValue = "";
        }
        return strValue;
    }
    
    /**
     * Builds the same form for both the validate and the update calls. The continue handler only
     * sends it after the date field is filled, and only the picker fills that field, setting
     * mStrMonth and mStrYear at the same time.
     */
    private EasypayModifyForm createManageEasyPayValidateRequest() {
        final String cardNumber = getIntentKeyValue("cardNumber");
        final String billingZipCode = getIntentKeyValue("zip_code");
        final String steetAddress = getIntentKeyValue("streetaddress");
        final String expirationMonth = mStrMonth;
        final String expirationYear = mStrYear;
        final EasypayModifyForm form = new EasypayModifyForm(new ModifyPaymentDetails(getPaymentFlow()),
                new CreditCardModifyForm(cardNumber, expirationMonth,
                        expirationYear, steetAddress, billingZipCode));
        return form;
    }
    
    /**
     * Sends the form to the update endpoint. The caller shows the progress dialog before this
     * call, and both callbacks hide it before acting on the result.
     */
    private void updateCCExpiryDate() {
        serviceProvider.getService().getEasypayClient()
                .updateCcExpDate(
                        createManageEasyPayValidateRequest(),
                        new MelveVioServiceConsumer() {
                            
                            @Override
                            public void onRequestSuccess(
                                    final Object returnObject) {
                                ba.hideProgressDialog();
                                final BaseResponse response = (BaseResponse) returnObject;
                                // A null response means the update succeeded. A non-null
                                // response is shown as its first error, if it has any.
                                if(response != null){
                                    if (response.getErrors() != null && response.getErrors().size() > 0) {
                                        ba.showServiceErrorAlert(response.getErrors().get(0));
                                    }
                                }
                                else{
                                    // On success the steps run in this order: analytics event,
                                    // confirmation hand-off, then the session flag recording that
                                    // EasyPay was updated.
                                    AnalyticsLogger.sendScreenTrackEvent(
                                            "app_event", "button_press",
                                            "easypay_managed");
                                    launchManageEasyPayConfirmActivity();
                                    MelveVioApplication.getSessionManager().easyPayUpdated(true);
                                }
                            }
                            
                            @Override
                            public void onRequestFailure(final Exception ex) {
                                ba.hideProgressDialog();
                                ba.handleError(ex);
                            }
                        });
    }
    
    /**
     * Checks the chosen date with the service before the confirm step is shown; the progress
     * dialog opened here is closed in both callbacks.
     */
    private void validateCCExpDate() {
        ba.showProgressDialog("Loading");
        serviceProvider.getService().getEasypayClient()
                .validateCcExpDate(
                        createManageEasyPayValidateRequest(),
                        new MelveVioServiceConsumer() {
                            
                            @Override
                            public void onRequestSuccess(
                                    final Object returnObject) {
                                ba.hideProgressDialog();
                                final BaseResponse baseResponse = (BaseResponse) returnObject;
                                // A response with errors shows its first error and keeps the edit
                                // step. A null or error-free response means the date is valid and
                                // switches to the confirm step.
                                if (baseResponse != null && baseResponse.getErrors() != null&&baseResponse.getErrors().size()>0) {
                                    ba.showServiceErrorAlert(baseResponse
                                            .getErrors().get(0));
                                } else {
                                    setConfirmScreenUiFields();
                                    populateExpirationDate();
                                }
                            }
                            
                            @Override
                            public void onRequestFailure(final Exception ex) {
                                ba.hideProgressDialog();
                                ba.handleError(ex);
                            }
                        });
    }
    
    /**
     * Switches to the confirm step: the authorize and back labels replace continue and cancel, and
     * the read-only expiry row, divider line and terms link appear while the editable row is
     * hidden.
     */
    private void setConfirmScreenUiFields() {
        mBtnManage_epcc_continue.setText(mResources.getString(R.string.text_easypay_ach_authorize));
        MelveVioUtils.setVisibility(true, mTableRowExpDateTV, mTableRowLineBase, mTvManageEasyPayTerms);
       
        mTableRowExpDateEdit.setVisibility(View.GONE);
        
        mBtnManage_epcc_cancel.setText(mResources.getString(R.string.text_easypay_ach_backbtn));
        mTvManage_epcconfirm_step_header.setText(R.string.text_easypay_step);
        mTvManage_epcc_steptext.setText(R.string.text_easypay_verify_your_information);
        // The displayed expiry is copied only when the edit field holds text; otherwise the label
        // keeps its previous value.
        if (!MelveVioUtils.isNullOrEmpty(mEtManage_epcc_expdate_edit.getText().toString())) {
            mtvManage_epccconfirmexpvalue.setText(mEtManage_epcc_expdate_edit.getText().toString());
        }
    }
    
    /**
     * Copies the edit field's MM/yyyy text into the confirm-step label under the same non-empty
     * rule as setConfirmScreenUiFields.
     */
    private void populateExpirationDate() {
        if (!MelveVioUtils.isNullOrEmpty(mEtManage_epcc_expdate_edit.getText().toString())) {
            mtvManage_epccconfirmexpvalue.setText(mEtManage_epcc_expdate_edit.getText().toString());
        }
    }
    
    /**
     * Reverses setConfirmScreenUiFields and restores the edit-step labels; the chosen date and
     * mStrMonth and mStrYear are kept, so continue can validate again without a new pick.
     */
    private void setEditScreenFileds() {
        mBtnManage_epcc_continue.setText(mResources.getString(R.string.text_continue));
        MelveVioUtils.setVisibility(false, mTableRowExpDateTV, mTableRowLineBase, mTvManageEasyPayTerms);
        mTvManage_epcc_steptext.setText(R.string.update_your_information);
        
        mTableRowExpDateEdit.setVisibility(View.VISIBLE);
        
        mBtnManage_epcc_cancel.setText(mResources.getString(R.string.cancel));
        mTvManage_epcconfirm_step_header.setText(R.string.steps);
    }
    
    @OnClick(R.id.btnManage_cancel_button)
    public void navigateToPreviousScreen(final View view) {
        // On the confirm step the cancel button reads back and returns to the edit step. On the
        // edit step it reads cancel and leaves, through the tablet callback or by finishing the
        // phone activity.
        if (mBtnManage_epcc_cancel.getText().equals(mResources.getString(R.string.text_easypay_ach_backbtn))) {
            setEditScreenFileds();
        } else if (mBtnManage_epcc_cancel.getText().equals(
                mResources.getString(R.string.cancel))) {
            if (tabletSize) {
                dashboardCallbackListener.onEditEasyPayInformationCancel();
            } else {
                ba.finish();
            }
        }
    }
    
    @OnClick(R.id.etManage_epcconfirm_expdate_edit)
    public void onExpDateClicked(final View view) {
        showDateDialog(view);
    }
    
    private void setEditExpiryDateStyle() {
        // The spaces pad the label so that positions 18 to 20 exist for the arrow span; setSpan
        // needs the text to be at least 20 characters long, so the label needs at least 6
        // characters.
        final String expString = getResources().getString(R.string.expirydate)
                + "              ";
        final SpannableString ss = new SpannableString(expString);
        final Drawable d = getResources().getDrawable(R.drawable.arrow);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        final ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
        // arrow image drawn over characters 18 to 20 of the padded hint
        ss.setSpan(span, 18, 20, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        
        mEtManage_epcc_expdate_edit.setHint(ss);
    }
    
    /**
     * Shows the card type with the masked number only when a type is present, and the zip only
     * when one is present; both values come from the host intent.
     */
    private void populateEasyPayCCDeatils() {
        final String strCardType = getIntentKeyValue("cardType");
        final String strCardNumber = getIntentKeyValue("cardNumber");
        final String strZipCode = getIntentKeyValue("zip_code");
        final String strMaskedCreditCardNumber = MelveVioUtils
                .getCreditCardMasked(strCardNumber);
        if (!MelveVioUtils.isNullOrEmpty(strCardType)) {
            mTvManage_epcc_location.setText(strCardType + " "
                    + strMaskedCreditCardNumber);
        }
        if (!MelveVioUtils.isNullOrEmpty(strZipCode)) {
            mTvManage_epcc_zip_value.setText(strZipCode);
        }
    }
    
    /** Launch Date Picker Dailog */
    public void showDateDialog(final View v) {
        // Reset on each opening, so a past-date alert can show once per opening of the picker.
        mIsDateAlertShown = false;
        final Calendar dateandtime = Calendar.getInstance();
        // The picker opens on the first of January of the current year, whatever today's date is.
        dateandtime.set(Calendar.MONTH, 0);
        dateandtime.set(Calendar.DAY_OF_MONTH, 1);
        final DatePickerDailog dp = new DatePickerDailog(getActivity(),
                dateandtime,
                new DatePickerDailog.DatePickerListner() {
            @Override
            public void OnDoneButton(final Dialog datedialog,
                    final Calendar c) {
                datedialog.dismiss();
                // Calendar months are zero-based, so the value is shifted by one and padded to two
                // digits: Calendar.MONTH 2 gives month 3 and the text "03/" followed by the year.
                final int month = (c.get(Calendar.MONTH) + 1);
                final String expiryDate = (month < 10 ? "0" + month : month)
                + "/" + c.get(Calendar.YEAR);
                // A month before the current one is rejected with an alert, and the field and
                // fields keep their old values; the current month itself is accepted.
                if (isDateEneteredIsPast(expiryDate)) {
                    if (!mIsDateAlertShown) {
                        ba.showValidationErrorAlert(mResources
                                .getString(R.string.text_manage_easypay_error_7e));
                        mIsDateAlertShown = true;
                    }
                } else {
                    // Stored only for accepted dates, and kept unpadded, unlike the displayed
                    // text.
                    mStrMonth = String.valueOf(month);
                    mStrYear = String.valueOf(c.get(Calendar.YEAR));
                    mEtManage_epcc_expdate_edit.setText(expiryDate);
                }
            }
                    
            @Override
            public void OnCancelButton(final Dialog datedialog) {
                datedialog.dismiss();
            }
        }, true);
            
        dp.show();
    }

    /** Date Validation */
    public boolean isDateEneteredIsPast(final String expiryDate) {
        String[] parts = expiryDate.split("/");
        int month = Integer.parseInt(parts[0]);
        int year = Integer.parseInt(parts[1]);
        final int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so it is incremented to compare with the 1 to 12 month
        // parsed from the text.
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
        currentMonth++;
                
        return (currentYear > year)
                || (currentYear == year && currentMonth > month);
    }
    
    /**
     * Set when the past-date alert shows, and cleared each time showDateDialog opens the picker.
     */
    boolean mIsDateAlertShown     = false;
    
    @SuppressLint("SimpleDateFormat")
    private final DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {
        @SuppressLint("SimpleDateFormat")
        @Override
        public void onDateChanged(final DatePicker view, final int year,
                final int monthOfYear, final int dayOfMonth) {
            final Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            ba.mDialog
            .setTitle(new SimpleDateFormat("MMM").format(calendar
                    .getTime())
                    + " "
                    + new SimpleDateFormat("yyyy").format(calendar
                            .getTime()));
                
        }
            
    };
    
    /**
     * Reads the payment configuration from preferences on each call, using the activity's
     * application context, and passes its flow value into the request details.
     */
    private int getPaymentFlow() {
        final MelveVioPreferences preferences = new MelveVioPreferences(getActivity().getApplicationContext());
        PaymentConfig config = preferences.getPaymentConfig();
        return config.getPaymentFlow();
    }
            
}
