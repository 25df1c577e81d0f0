/*
 * Shows the user's saved bank accounts and cards in an expandable list grouped by type, lets the
 * user pick one, and submits a one-time payment with it. onAttach takes the hosting activity as
 * the service provider, and on tablets also as the navigation callback. onStart binds the
 * annotated views and wires the clicks, and onResume asks for the saved list while none is loaded.
 * The client calls back into onRequestSuccess both for the list, which builds the groups and the
 * adapter, and for a payment result, which opens the confirmation screen. Continue runs
 * verifySavedPaymentDetails, then the confirm dialog, then auhtorizeOneTimePaymentDetails, reading
 * the amount and date from the host activity's intent extras "amountdue" and "paymentDate".
 */
package com.melvevio.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.EasyPayOneTimePaymentConfirmActivity;
import com.melvevio.activity.EasyPayOneTimePaymentInitalActivity;
import com.melvevio.activity.adapter.PaymentsAdapter;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.annotations.OnClick;
import com.melvevio.annotations.UI;
import com.melvevio.common.MelveVioPreferences;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.model.OneTimeAchDetails;
import com.melvevio.model.OneTimeCcDetails;
import com.melvevio.model.OneTimePaymentDetails;
import com.melvevio.model.OneTimePaymentForm;
import com.melvevio.model.PaymentConfig;
import com.melvevio.model.PaymentSuccessfulInfo;
import com.melvevio.model.SavedAccount;
import com.melvevio.model.SavedPaymentList;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.MelveVioServiceProvider;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Logger;

public class SavedPaymentsFragment extends Fragment implements MelveVioServiceConsumer, PaymentsAdapter.PaymentAdapterDoStuff {

    private Logger mLogger = Logger.getLogger(SavedPaymentsFragment.class);

    /**
     * The hosting activity itself, cast in onAttach; every service call in this fragment goes
     * through it.
     */
    private MelveVioServiceProvider serviceProvider;

    Intent mIntent;
    Context mContext;

    /**
     * Assigned only when tabletSize is true, and only used on that branch in
     * launchOneTimePaymentConfirmationActivity and cancel.
     */
    private EasyPayOneTimePaymentInitalFragment.IOnPayBillOnTabletCallbacks dashboardCallbackListener;

    @UI(R.id.btnSaved_payments_continue)
    Button mBtnSaved_payments_continue;


    @UI(R.id.btnSaved_payments_cancel)
    Button btnSaved_payments_cancel;


    @UI(R.id.tvTermsInit)
    TextView mTvTermsInit;

    @UI(R.id.tvTermsOpenBrowser)
    TextView mTvTermsOpenBrowser;
    private View mView;


    /**
     * Set to true when the payment request goes out and set back to false in both service
     * callbacks.
     */
    Boolean mServiceCalled=false;
    ExpandableListView listview;
    /**
     * Null until a saved-list response arrives, and onResume uses that null to decide whether to
     * fetch; entry i holds the accounts shown under parentItems entry i.
     */
    ArrayList<ArrayList<SavedAccount>> childItems = null;
    /**
     * Group headers in the same order as childItems, with "Bank Accounts" ahead of "Credit Cards"
     * when both are present.
     */
    ArrayList<String> parentItems = null;
    private boolean tabletSize;

    SavedPaymentList mSavedPaymentList;
    PaymentsAdapter arrayAdapter ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Kept because onStart looks up the list view in this layout rather than in the activity.
        mView = inflater.inflate(R.layout.fragment_saved_payments,container,false);
        return mView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Decides whether navigation goes through dashboardCallbackListener or through
        // startActivity, here and in cancel and in the payment confirmation.
        tabletSize = getResources().getBoolean(R.bool.isTablet);

        //get the service, and make sure to inform the Activity if it doesn't
        //have access to MelveVioService data
        try {
            serviceProvider = (MelveVioServiceProvider) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement MelveVioServiceProvider");
        }


        // On phones the activity does not have to implement the tablet callbacks, because the
        // field is never touched on that path.
        if (tabletSize) {
            //make sure the activity is implementing the IOnPayBillOnTabletCallbacks interface
            try {
                dashboardCallbackListener = (EasyPayOneTimePaymentInitalFragment.IOnPayBillOnTabletCallbacks) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement DashboardWidgetListener");
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // processAnnotations fills the @UI fields, so it must run before the listeners below are
        // set on them.
        BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(this);
        mViewHelper.processAnnotations();
        // Keeps the host's intent because its "amountdue" and "paymentDate" extras are read again
        // when the payment is built, confirmed and shown.
        mIntent = getActivity().getIntent();
        mContext = getActivity();

        listview = (ExpandableListView) mView.findViewById(R.id.lv1);
        listview.setGroupIndicator(null);
        listview.setClickable(true);
        // Returning true consumes the click and the group is always expanded, so tapping a header
        // never collapses it.
        listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                listview.expandGroup(groupPosition);
                return true;
            }
        });
        mTvTermsOpenBrowser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayTermsScreenInit(v);
            }
        });

        mTvTermsInit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayTermsScreenInit(v);
            }
        });
        btnSaved_payments_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel(v);
            }
        });

        mBtnSaved_payments_continue .setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinueButtonClicked(v);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // childItems is only assigned after a list response, so coming back to this fragment does
        // not fetch the list again once it has loaded.
        if (childItems == null) {
            getSavedPayments();
        }
    }

    /**
     * The progress dialog shown here is hidden in onRequestSuccess or onRequestFailure, whichever
     * the client calls.
     */
    public void getSavedPayments() {
        ((BaseActivity) getActivity()).toggleProgressDialog(getResources().getString(R.string.updating));
        serviceProvider.getService().getEasypayClient().getSavedPaymentList(this);

    }

    /**
     * The adapter is given this fragment as its PaymentAdapterDoStuff, so a row tap comes back
     * through requestChange.
     */
    private void setSavedPaymentListAdapter(ArrayList<ArrayList<SavedAccount>> array){
         arrayAdapter = new PaymentsAdapter(this,parentItems, array); // custom adapter
        arrayAdapter.setInflater((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE), getActivity());
        listview.setAdapter(arrayAdapter);
    }
    public void setGroupParents() {
        for(SavedAccount sa : mSavedPaymentList) {

            if (sa.getAccountType().compareTo("Bank") == 0 && !parentItems.contains("Bank Accounts")) {
                parentItems.add("Bank Accounts");
            } else if (!parentItems.contains("Credit Cards")) {
                parentItems.add("Credit Cards");
            }
        }
    }

    /**
     * Relies on onRequestSuccess having just created parentItems and childItems, and appends to
     * them. Only an exact "Bank" account type counts as a bank account; any other type goes to the
     * cards. A type with no accounts gets no group, so two cards and no bank account give the
     * single group "Credit Cards" at index 0. The returned list is the childItems field itself.
     */
    public ArrayList<ArrayList<SavedAccount>> setSavedPaymentListData(SavedPaymentList paymentList) {

        ArrayList<SavedAccount> creditCardItems = new ArrayList<SavedAccount>();
        ArrayList<SavedAccount> bankAccountItems = new ArrayList<SavedAccount>();

        //Organize the saved payment list items into their respective account types
        for(SavedAccount sa : paymentList) {
            if(sa.getAccountType().compareTo("Bank") == 0) {
                bankAccountItems.add(sa);
            } else {
                creditCardItems.add(sa);
            }
        }

        if(bankAccountItems.size() > 0) {
            parentItems.add("Bank Accounts");
            childItems.add(bankAccountItems);
        }
        if(creditCardItems.size() > 0) {
            parentItems.add("Credit Cards");
            childItems.add(creditCardItems);
        }

        return childItems;
    }

    /**
     * Scans the groups in order and returns the first account whose selected flag is set, or null
     * when the list has not loaded or nothing is selected.
     */
    private SavedAccount findCurrentItem() {
        if (childItems == null) {
            return null;
        }
        for(int i = 0; i < childItems.size(); i++) {
            ArrayList<SavedAccount> child = childItems.get(i);
            for(SavedAccount childListItem : child) {
                if(childListItem.getSelected()) {
                    mLogger.info("Found the selected payment method!");
                    return childListItem;
                }
            }
        }

        return null;
    }

    /**
     * Expects a selected account; verifySavedPaymentDetails checks for one before the confirm
     * dialog can lead here.
     */
    private OneTimePaymentForm createEasyPayOneTimePaymentRequest() {
        SavedAccount sa = findCurrentItem();

        // Strips every "$", parses the rest and formats it with two decimals in US symbols, so
        // "$45.5" becomes "45.50" and "$0.5" becomes ".50" because # prints no leading zero;
        // Double.parseDouble throws NumberFormatException on text that is not a number.
        String paymentAmount = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)).format(Double.parseDouble(mIntent.getStringExtra("amountdue").replaceAll("\\$", "")));
        String selectedSavedAccountId = sa.getId();
        String postDate = mIntent.getStringExtra("paymentDate");
        OneTimePaymentDetails paymentDetails = new OneTimePaymentDetails(paymentAmount, postDate, selectedSavedAccountId, String.valueOf(getPaymentFlow()));
        OneTimePaymentForm form;

         if(sa.getAccountType().compareTo("Bank") != 0) {
            //set card number
            String cardNumber = sa.getAccountNumber();

             //set the payment year and month.
             String expirationMonth = sa.getExpiryDate().substring(0,2);
             // Takes characters 0 to 1 of the expiry as the month and characters 3 to 6 as the
             // year, so the expiry string needs at least seven characters or substring throws.
             String expirationYear = sa.getExpiryDate().substring(3,7);

            String cardType = sa.getAccountType();
            // The account type string itself is sent as the card type.
            form = new OneTimePaymentForm(paymentDetails, new OneTimeCcDetails("", cardNumber, expirationMonth, expirationYear, cardType, false));
        } else {
             String routingNumber = sa.getRoutingNumber();
             String accountNumber = sa.getAccountNumber();

             form = new OneTimePaymentForm(paymentDetails, new OneTimeAchDetails("Bank", routingNumber, accountNumber));
        }

        return form;
    }

    /**
     * The form is built at call time from the current selection, and the client's answer arrives
     * in onRequestSuccess as a PaymentSuccessfulInfo.
     */
    private void auhtorizeOneTimePaymentDetails() {
        AnalyticsLogger.sendScreenTrackEvent("Billing", "Made Payment", null);
       mServiceCalled= true;
        ((BaseActivity) getActivity()).toggleProgressDialog(getResources().getString(R.string.authorizing));
        serviceProvider.getService().getEasypayClient().oneTimePayment(createEasyPayOneTimePaymentRequest(), SavedPaymentsFragment.this);
    }

    public void showConfirmPaymentScreen() {

        // Here the amount is shown as the raw text with "$" removed, not reformatted as it is for
        // the request.
        String strAmountDue = mIntent.getStringExtra("amountdue").replaceAll("\\$", "");
        String strPaymentDate = mIntent.getStringExtra("paymentDate");


        SimpleDateFormat dateFormatRecievedDate = new SimpleDateFormat("MM/dd/yyyy",Locale.US);
        SimpleDateFormat dateFormatConfirmAlert = new SimpleDateFormat("MMMM d",Locale.US);
        // Turns the date into the month name and day without the year; if it does not parse as
        // MM/dd/yyyy, the original text stays in the message.
        try {
            Date recievedDate  = dateFormatRecievedDate.parse(strPaymentDate);
            strPaymentDate = dateFormatConfirmAlert.format(recievedDate);
        } catch (ParseException e) {
            //Do nothing, we will stay with what we got
        }
        // The message names the chosen account by its account number as the account returns it.
        String strMsg = getResources().getString(R.string.please_confirm_your_payment) + " of $" + strAmountDue + " on "+ strPaymentDate +" using " + findCurrentItem().getAccountNumber();


        showConfirmAlert("", strMsg,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Only the Confirm button starts the payment request.
                        auhtorizeOneTimePaymentDetails();

                    }
                },
                new DialogInterface.OnClickListener() {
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
     * Builds the extras for the confirmation screen from the selected account and the host's
     * intent; cards carry the card number, zip and expiry, bank accounts carry the account and
     * routing numbers, type and nickname. The confirmation number stays empty when its text form
     * is null or empty by MelveVioUtils.isNullOrEmpty.
     */
    private void launchOneTimePaymentConfirmationActivity(PaymentSuccessfulInfo paymentSuccessfulInfo) {

        SavedAccount sa = findCurrentItem();

        String Amount =String.valueOf(new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)).format(Double.parseDouble(mIntent.getStringExtra("amountdue").replaceAll("\\$", "")))).toString();
        String strcfmNo = "";

        if(!MelveVioUtils.isNullOrEmpty(String.valueOf(paymentSuccessfulInfo.getConfirmationNumber()))) {
            strcfmNo = String.valueOf(paymentSuccessfulInfo.getConfirmationNumber());
        }

        Intent intent = null;
        String cardno = sa.getAccountNumber();
        String zipCode = sa.getZip();
        if (sa.getAccountType().compareTo("Bank") != 0) {
            intent = new Intent(getActivity(), EasyPayOneTimePaymentConfirmActivity.class)
                    .putExtra("Confirmation Number", strcfmNo)
                    .putExtra("paymentDate", mIntent.getStringExtra("paymentDate"))
                    .putExtra("amount", Amount)
                    .putExtra("cardNumber", cardno)
                    .putExtra("zip_code", zipCode)
                    .putExtra("cardExpiyDate", sa.getExpiryDate())
                    .putExtra("EnrollmentType", "com.melvevio.activity.CCEnrollmentActivity.Payment");
        } else {
            intent = new Intent(getActivity(), EasyPayOneTimePaymentConfirmActivity.class)
                    .putExtra("Confirmation Number", strcfmNo)
                    .putExtra("paymentDate", mIntent.getStringExtra("paymentDate"))
                    .putExtra("account number", sa.getAccountNumber())
                    .putExtra("Routing_number", sa.getRoutingNumber())
                    .putExtra("banking_type", sa.getAccountType())
                    .putExtra("bank_name", sa.getNickname())
                    .putExtra("amount",Amount)
                    .putExtra("EnrollmentType", "com.melvevio.activity.ACHEnrollmentActivity.Payment");



        }
        // On tablets the dashboard receives the intent and decides what to show, and on phones the
        // confirmation activity is started directly.
        if (tabletSize) {
            dashboardCallbackListener.onPaymentSubmitted(intent);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Without a selected account an error alert is shown and no dialog opens, which keeps
     * findCurrentItem from returning null in the steps that follow.
     */
    private void verifySavedPaymentDetails() {
        if (findCurrentItem() == null) {
            ((BaseActivity) getActivity()).showValidationErrorAlert(getResources().getString(R.string.text_alert_savedAccount));
            return;
        }
        mLogger.info("verify saved payment details");
        showConfirmPaymentScreen();
    }

    /**
     * On tablets the back intent carries all of the original extras plus the cached bill details,
     * so the payment method screen can be rebuilt. On phones the initial payment activity is
     * started with CLEAR_TOP and NEW_TASK.
     */
    public void cancel(View v) {
        if (tabletSize) {

            Intent newBackIntent = new Intent().setAction("com.melvevio.activity.SavedPaymentsActivity.Payment")
                    .putExtras(mIntent.getExtras())
                    .putExtra("BillInfo",
                            serviceProvider.getService().getBillingClient().getBillDetailsFromCache(getActivity()));
                   dashboardCallbackListener.onChoosePaymentMethod(newBackIntent);
        } else {
            ((BaseActivity) getActivity()).hideSoftKeyboard();
            Intent intent = new Intent(getActivity(), EasyPayOneTimePaymentInitalActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }
    }

    /**
     * onStart also sets a listener on this button that calls this method.
     */
    @OnClick(R.id.btnSaved_payments_continue)
    public void onContinueButtonClicked(View view) {
        mLogger.info("continue button clicked");
        verifySavedPaymentDetails();
    }

    @OnClick(R.id.btnSaved_payments_cancel)
    public void navigateToPreviousScreen(View view) {
        getActivity().finish();

    }

    /**
     * Puts the message into a custom layout and shows a title only when one is given. The
     * listeners passed in become the Confirm and Cancel buttons, and the dialog can also be
     * dismissed with back.
     */
    public void showConfirmAlert(String strTitle, String strMsg, DialogInterface.OnClickListener okClicklistner, DialogInterface.OnClickListener cancelClickListsner) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.alert_dialog_confirm_payment, null);
        builder.setView(view);

        TextView tvAlertDialoTv2 = (TextView) view.findViewById(R.id.tvAlertDialoTv2);
        tvAlertDialoTv2.setText(strMsg);

        if (!(MelveVioUtils.isNullOrEmpty(strTitle))) {
            builder.setTitle(strTitle);
        }

        builder.setCancelable(true);
        builder.setPositiveButton("Confirm",okClicklistner);
        builder.setNegativeButton("Cancel", cancelClickListsner);

        // Update for sdk 13 and below
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
            builder.setInverseBackgroundForced(true);
        }

        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * The adapter updates the selection from the tapped view and redraws. Every group is then
     * expanded again so all accounts stay visible.
     */
    public void changedData(View view) {
        arrayAdapter.changeSelected(view);
        arrayAdapter.notifyDataSetChanged();
        for (int i = 0; i < parentItems.size(); i++)
            listview.expandGroup(i);
        mLogger.info("Changed Data successfully executed");
    }

    @OnClick(R.id.tvTermsInit)
    public void displayTermsScreenInit(View view) {
        ((BaseActivity) getActivity()).showTermsConditionScreen();
    }

    @OnClick(R.id.tvTermsOpenBrowser)
    public void displayTermsScreenOpenBrowser(View view) {
        ((BaseActivity) getActivity()).showTermsConditionScreen();
    }

    /**
     * Called by the adapter when the user picks an account.
     */
    @Override
    public void requestChange(View view) {
        changedData(view);
    }

    @Override
    public void onRequestSuccess(Object returnObject) {
        mServiceCalled= false;
        ((BaseActivity) getActivity()).hideProgressDialog();
        //Check if this is the callback for a payment or for the saved payment list
        if (returnObject != null && (returnObject instanceof PaymentSuccessfulInfo)) {
            PaymentSuccessfulInfo paymentSuccessfulInfo = (PaymentSuccessfulInfo)returnObject;


            // Only the first error in the list is shown to the user.
            if(paymentSuccessfulInfo.getErrors() != null && paymentSuccessfulInfo.getErrors().size() > 0) {
                ((BaseActivity) getActivity()).showServiceErrorAlert(paymentSuccessfulInfo.getErrors().get(0));
            }
            else {
                AnalyticsLogger.sendScreenTrackEvent("app_event", "button_press", "saved_account_payment");
                launchOneTimePaymentConfirmationActivity(paymentSuccessfulInfo);
            }
        }else if (returnObject instanceof SavedPaymentList){

            mSavedPaymentList = (SavedPaymentList) returnObject;
            // New lists on each response so that a second list response does not add its groups on
            // top of the old ones.
            childItems  = new ArrayList<ArrayList<SavedAccount>>();
            parentItems =  new ArrayList<String>();

            // Only a null error list counts as success; with an error list present the old
            // adapter, if any, stays in place.
            if(mSavedPaymentList.getErrors() == null) {

                ArrayList<ArrayList<SavedAccount>> array = setSavedPaymentListData(mSavedPaymentList);
                setSavedPaymentListAdapter(array);

                // Groups start expanded, matching the click listener, which never collapses them.
                for (int i = 0; i < parentItems.size(); i++)
                    listview.expandGroup(i);
            } else {
                ((BaseActivity) getActivity()).showValidationErrorAlert(getResources().getString(R.string.erroroccured));
            }
        }
    }

    @Override
    public void onRequestFailure(Exception ex) {
        mServiceCalled= false;
        ((BaseActivity) getActivity()).hideProgressDialog();
        ((BaseActivity) getActivity()).handleError(ex);
    }

    /**
     * The payment flow comes from the payment config kept in preferences and is sent as a string
     * in the payment details.
     */
    private int getPaymentFlow() {
        MelveVioPreferences preferences = new MelveVioPreferences(getActivity().getApplicationContext());
        PaymentConfig config = preferences.getPaymentConfig();

        return config.getPaymentFlow();
    }


}
