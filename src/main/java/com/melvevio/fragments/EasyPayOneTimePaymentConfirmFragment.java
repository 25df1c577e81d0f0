/*
 * Shows the confirmation screen after a one-time payment, with the payment details taken from
 * string extras on the hosting activity's launching intent. onAttach reads a boolean resource to
 * tell tablet from phone, and on tablets it requires the activity to implement the pay-bill
 * callback. onStart binds the annotated views, picks the card or bank fill path from the
 * "EnrollmentType" extra, and wires the home button to that callback or to a fresh dashboard.
 * onStart also tells the session manager that a bill payment was updated.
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
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.activity.DashboardActivity;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.annotations.UI;
import com.melvevio.app.MelveVioApplication;
import com.melvevio.common.MelveVioUtils;

public class EasyPayOneTimePaymentConfirmFragment extends Fragment{

    /**
     * These fields are not assigned anywhere else in this class; they are filled through
     * processAnnotations in onStart, so that call must come before any code that reads them.
     */
    @UI(R.id.tvEPACHACCNumber) TextView mtvEPACHACCNumber;
    @UI(R.id.tvEPBankingType) TextView mtvEPBankingType;
    @UI(R.id.tvEPBankingProvider) TextView mtvEPBankingProvider;
    @UI(R.id.tvSavePaymentSaved) TextView mTvSavePaymentSaved;
    @UI(R.id.btnHomeEasyPayOneTimeActivity) Button mBtnHomeEasyPayOneTimeActivity;
    /**
     * Taken from the activity in onStart; getIntentKeyValue reads it, so it must be set before
     * populateUIFields runs.
     */
    private Intent mReceive_intent;
    private View mView;

    /**
     * Assigned only when tabletSize is true and stays null on phones, which is why onStart wires
     * the home button to it only on tablets.
     */
    private EasyPayOneTimePaymentInitalFragment.IOnPayBillOnTabletCallbacks dashboardCallbackListener;
    private boolean tabletSize;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Kept in a field so onStart can choose the same tablet or phone behaviour for the home
        // button.
        tabletSize = getResources().getBoolean(R.bool.isTablet);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        if (tabletSize) {
            // A failed cast is rethrown with the activity's name, so a host activity without the
            // interface fails at attach time instead of when home is pressed.
            try {
                dashboardCallbackListener = (EasyPayOneTimePaymentInitalFragment.IOnPayBillOnTabletCallbacks) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement DashboardWidgetListener");
            }
        }

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated root is kept in mView because the fill methods look up the value views
        // through it.
        mView = inflater.inflate(R.layout.fragment_onetime_payment_confirmation, container, false);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Binds the @UI fields before the visibility and text calls below use them.
        BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(this);
        mViewHelper.processAnnotations();

        mReceive_intent = getActivity().getIntent();

        // A missing extra yields "", so compareTo gives zero only for the exact text "true"; any
        // other value hides the saved-payment note.
        if (getIntentKeyValue("SavingPayment").compareTo("true") == 0) {
            MelveVioUtils.setVisibility(true, mTvSavePaymentSaved);
        } else {
            MelveVioUtils.setVisibility(false,mTvSavePaymentSaved);
        }

        populateUIFields();

        // On tablets the host activity handles home; on phones the dashboard is restarted in a new
        // task.
        if (tabletSize) {
            mBtnHomeEasyPayOneTimeActivity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dashboardCallbackListener.onConfirmHomePressed();
                }
            });
        } else {
            mBtnHomeEasyPayOneTimeActivity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchDashBoardActivity(v);
                }
            });
        }

        MelveVioApplication.getSessionManager().billPaymentUpdated(true);
    }

    private void populateUIFields() {
        // Card payments are recognised only by this exact string, compared ignoring case; any
        // other value, including a missing extra, takes the bank path.
        if ("com.melvevio.activity.CCEnrollmentActivity.Payment".equalsIgnoreCase(getIntentKeyValue("EnrollmentType"))) {
            setOneTimePaymentCCFields();
            populateOneTimePaymentCCFields();
        } else {
            populateConfirmScreenUIFields();
        }
    }



    /**
     * Relabels the three bank rows for a card: the provider row becomes the card title, the type
     * row the zip code and the account row the expiry date.
     */
    private void setOneTimePaymentCCFields() {
        mtvEPBankingProvider.setText(getResources().getString(R.string.creditCardtitle));
        mtvEPBankingType.setText(getResources().getString(R.string.zipcodeText));
        mtvEPACHACCNumber.setText(getResources().getString(R.string.expirationdatetitle));

    }

    private void populateOneTimePaymentCCFields() {
        // Type and masked number both come from "cardNumber"; if either is empty, the raw card
        // number extra is shown instead.
        String ccType = MelveVioUtils.getCreditCardType(getIntentKeyValue("cardNumber"));
        String maskedCardNumber = MelveVioUtils.getCreditCardMasked(getIntentKeyValue("cardNumber"));
        if (!MelveVioUtils.isNullOrEmpty(ccType) && !MelveVioUtils.isNullOrEmpty(maskedCardNumber)) {
            populateUiFields(R.id.tvEPBankingProviderVal, ccType + " " + maskedCardNumber);
        } else {
            populateUiFields(R.id.tvEPBankingProviderVal, getIntentKeyValue("cardNumber"));
        }

        ((TextView) mView.findViewById(R.id.tvAmountHeaderTextInfo)).setText(Html.fromHtml("$") + getIntentKeyValue("amount"));
        // With no zip code, both the label and its value are hidden rather than left blank.
        if (MelveVioUtils.isNullOrEmpty(getIntentKeyValue("zip_code"))) {
            mtvEPBankingType.setVisibility(View.GONE);
            mView.findViewById(R.id.tvEPBankingTypeVal).setVisibility(View.GONE);
        } else {
            populateUiFields(R.id.tvEPBankingTypeVal, getIntentKeyValue("zip_code"));
        }
        populateUiFields(R.id.tvEPACHACCNumberVal, getIntentKeyValue("cardExpiyDate"));
        populateUiFields(R.id.tvConfirmationValue, getIntentKeyValue("Confirmation Number"));



        // Expects the month in characters 0-1 and the day in 3-4, e.g. "07/04/..." gives month 7
        // and day "04", so the header reads "Payment Date July 04". A value shorter than five
        // characters makes substring throw, and a non-numeric month makes parseInt throw.
        String oldDate = getIntentKeyValue("paymentDate");
        String dayString = oldDate.substring(3, 5);
        int monthInt = Integer.parseInt(oldDate.substring(0,2));

        String monthString = "";

        // A month outside 1 to 12 leaves monthString empty, so only the day follows "Payment Date
        // ".
        switch (monthInt) {
            case 1:
                monthString = "January ";
                break;
            case 2:
                monthString = "February ";
                break;
            case 3:
                monthString = "March ";
                break;
            case 4:
                monthString = "April ";
                break;
            case 5:
                monthString = "May ";
                break;
            case 6:
                monthString = "June ";
                break;
            case 7:
                monthString = "July ";
                break;
            case 8:
                monthString = "August ";
                break;
            case 9:
                monthString = "September ";
                break;
            case 10:
                monthString = "October ";
                break;
            case 11:
                monthString = "November ";
                break;
            case 12:
                monthString = "December ";
                break;
        }

        String reformatDate = "Payment Date " +  monthString + dayString;

        populateUiFields(R.id.tvAmountHeader, reformatDate);


    }

    /**
     * Bank path: shows routing number, banking type and a masked account number, and builds the
     * date header the same way as the card path.
     */
    private void populateConfirmScreenUIFields() {
        populateUiFields(R.id.tvEPBankingProvider, getResources().getString(R.string.text_routing_number));


        // This plain amount is replaced further down by the text with a "$" prefix.
        populateUiFields(R.id.tvAmountHeaderTextInfo, getIntentKeyValue("amount"));
        String oldDate = getIntentKeyValue("paymentDate");
        String dayString = oldDate.substring(3, 5);
        int monthInt = Integer.parseInt(oldDate.substring(0,2));

        String monthString = "";

        switch (monthInt) {
            case 1:
                monthString = "January ";
                break;
            case 2:
                monthString = "February ";
                break;
            case 3:
                monthString = "March ";
                break;
            case 4:
                monthString = "April ";
                break;
            case 5:
                monthString = "May ";
                break;
            case 6:
                monthString = "June ";
                break;
            case 7:
                monthString = "July ";
                break;
            case 8:
                monthString = "August ";
                break;
            case 9:
                monthString = "September ";
                break;
            case 10:
                monthString = "October ";
                break;
            case 11:
                monthString = "November ";
                break;
            case 12:
                monthString = "December ";
                break;
        }

        String reformatDate = "Payment Date " +  monthString + dayString;

        populateUiFields(R.id.tvAmountHeader, reformatDate);
        populateUiFields(R.id.tvEPBankingProviderVal, getIntentKeyValue("Routing_number"));
        populateUiFields(R.id.tvEPBankingTypeVal, getIntentKeyValue("banking_type"));
        ((TextView)mView.findViewById(R.id.tvAmountHeaderTextInfo)).setText(Html.fromHtml("$")+getIntentKeyValue("amount"));
        // Only the masked form of the account number reaches the screen.
        populateUiFields(R.id.tvEPACHACCNumberVal,  MelveVioUtils.maskBankAccountNumber(getIntentKeyValue("account number")));
        populateUiFields(R.id.tvConfirmationValue, getIntentKeyValue("Confirmation Number"));
    }

    /**
     * Returns "" when there are no extras, when the key is absent or when it maps to null, so
     * callers never get null; a missing date extra still fails in the substring calls.
     */
    private String getIntentKeyValue(String key) {
        String strValue = "";
        if (mReceive_intent.getExtras() != null && mReceive_intent.getExtras().containsKey(key)) {
            strValue = mReceive_intent.getStringExtra(key);
        }
        if (strValue == null) {
            strValue = "";
        }
        return strValue;
    }

    /**
     * Looks the view up under mView, so this works only after onCreateView and only for ids in the
     * inflated layout.
     */
    private void populateUiFields(int view, String strValue) {
        ((TextView) mView.findViewById(view)).setText(strValue);
    }

    public void launchDashBoardActivity(View view) {

        // The current activity is finished first. The flags start the dashboard in a new task and
        // clear that task, so back does not return to this confirmation.
        getActivity().finish();
        startActivity(new Intent(getActivity(), DashboardActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

}
