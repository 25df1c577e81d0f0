/*
 * Lets the user choose between enrolling with a bank account or a credit card and launches the
 * matching screen, carrying over whether an existing enrollment is being managed. onAttach
 * requires the tablet callbacks when running on a tablet; onStart binds the views, stores the host
 * intent in mIntent and wires the two buttons; onResume shows the account-change note only for
 * enrolled sessions. On phones the next screen starts as a new activity, while on tablets its
 * intent goes to the host through IOnEasyPayEnrollOnTabletCallbacks, which the verification
 * fragment also uses for its submit step.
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
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.CcFormActivity;
import com.melvevio.activity.EasyPayACHEnrollmentActivity;
import com.melvevio.activity.StatementsActivity;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.annotations.UI;
import com.melvevio.app.MelveVioApplication;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.model.PaymentConfig;

public class EasyPayChooseAccountFragment extends Fragment {

    @UI(value = R.id.tvEasyPayInfo)
    TextView mTvEasyPayInfo;
    @UI(value = R.id.tvAccountChngInfo)
    TextView mTvAccountChangeInfo;

    @UI(value = R.id.btnBankAccount)
    Button mBtnBankAccount;

    @UI(value = R.id.btnCcAccount)
    Button mBtnCcAccount;
    private View mView;
    private boolean tabletSize;
    private IOnEasyPayEnrollOnTabletCallbacks dashboardCallbackListener;
    /**
     * Set in onStart and read by the click handlers, which therefore rely on onStart having run
     * first.
     */
    private Intent mIntent;
    private PaymentConfig mPaymentConfig;

    public EasyPayChooseAccountFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On phones dashboardCallbackListener stays null; both uses below check tabletSize first.
        tabletSize = getResources().getBoolean(R.bool.isTablet);

        if (tabletSize) {
            try {
                dashboardCallbackListener = (IOnEasyPayEnrollOnTabletCallbacks) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement IOnEasyPayEnrollOnTabletCallbacks");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_easy_pay_choose_account,
                container, false);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(this);
        mViewHelper.processAnnotations();

        String strAction = "";
        mIntent = getActivity().getIntent();
        strAction = !MelveVioUtils.isNullOrEmpty(mIntent.getAction()) ? mIntent
                .getAction() : "";

        // Both branches set easypayhelp, so the action does not change the help overlay.
        if (strAction.equals("Enrollment_Type") || strAction.equals("com.melvevio.activity.CCEnrollmentActivity.Manage")) {
            ((BaseActivity) getActivity()).setOverlayId(getResources().getString(R.string.easypayhelp));
        } else {
            ((BaseActivity) getActivity()).setOverlayId(getResources().getString(R.string.easypayhelp));
        }

        mBtnCcAccount
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startCCEnrollmentActivity();
                    }

                });

        mBtnBankAccount
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startEasyPayAchActivity(v);
                    }

                });
    }

    @Override
    public void onResume() {
        super.onResume();
        //Show the account change note only when already enrolled
        if (MelveVioApplication.getSessionManager().isEnrolled()) {
            mTvAccountChangeInfo.setVisibility(View.VISIBLE);
        } else {
            mTvAccountChangeInfo.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * An "Enrollment_Type" action is forwarded both as the action and as an extra of the same name
     * and value; any other action gives a plain intent.
     */
    public void startEasyPayAchActivity(View view) {
        Intent intent = new Intent(getActivity(), EasyPayACHEnrollmentActivity.class);

        String strAction = "";
        if (!MelveVioUtils.isNullOrEmpty(mIntent.getAction())) {
            strAction = mIntent.getAction();
        }
        if (strAction.equals("Enrollment_Type")) {
            intent.setAction("Enrollment_Type");
            intent.putExtra("Enrollment_Type", "Enrollment_Type");
        }

        if (tabletSize) {
            dashboardCallbackListener.onEasyPayEnrollWithBankAccount(intent);
        } else {
            startActivity(intent);
        }

    }

    /**
     * This path checks the "Enrollment_Type" extra rather than the action: any non-empty value
     * selects the Manage action, while a missing or empty one selects Enrollment.
     */
    public void startCCEnrollmentActivity() {
        Intent ccEnrollmentActivity = new Intent(getActivity(),
                CcFormActivity.class);

        if (!getIntentKeyValue("Enrollment_Type").equals("")) {
            ccEnrollmentActivity.setAction("com.melvevio.activity.CCEnrollmentActivity.Manage");
        } else {
            ccEnrollmentActivity.setAction("com.melvevio.activity.CCEnrollmentActivity.Enrollment");
        }

        if (tabletSize) {
            dashboardCallbackListener
                    .onEasyPayEnrollWithWithCreditCard(ccEnrollmentActivity);
        } else {
            startActivity(ccEnrollmentActivity);
        }
    }

    /**
     * Returns "" when there are no extras, the key is absent or its value is null, so the equals
     * check in startCCEnrollmentActivity never sees null.
     */
    private String getIntentKeyValue(String key) {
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
     * Opens the statements screen and closes the current activity
     */
    public void launchStatementsActivity(View view) {
        Intent statementsActivity = new Intent(getActivity(),
                StatementsActivity.class);
        getActivity().finish();
        startActivity(statementsActivity);
    }

    /**
     * Implemented by the host activity on tablets; each method receives an intent that a phone
     * would start as an activity. This file calls the bank-account and credit-card methods, and
     * the verification fragment calls onEasyPayEnrollSubmit.
     */
    public interface IOnEasyPayEnrollOnTabletCallbacks {

        void onEasyPayEnrollWithBankAccount(Intent addEasyPayIntent);

        void onEasyPayEnrollWithWithCreditCard(Intent addEasyPayIntent);

        void onEasyPayBankAccountEnrollVerify(Intent fragmentIntent);

        void onEasyPayCreditCardEnrollVerify(Intent addEasyPayIntent);

        void onEasyPayEnrollSubmit(Intent addEasyPayIntent);

        void onEasyPayEnrollPressCancel();

        void onEasyPayEnrollPressCancelFromManage();

        void onEditEasyPayInformationCancel();
    }

}
