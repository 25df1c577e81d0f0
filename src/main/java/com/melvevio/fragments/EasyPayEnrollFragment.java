/*
 * Shows the EasyPay enrollment prompt and keeps the host's cached and fetched EasyPay details in
 * mEasypayDetails. In onStart it binds the @UI fields, applies any error-free cached details,
 * fetches from the service once per fragment instance, and makes the enroll layout open the
 * account-choice activity. The service answers through onRequestSuccess or onRequestFailure, and
 * both hide the progress dialog that the fetch opened. An address change from the header fragment
 * asks the service again, whatever mPrevInstance holds.
 */
package com.melvevio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.EasyPayChooseAccountActivity;
import com.melvevio.activity.EasyPayOneTimePaymentInitalActivity;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.annotations.UI;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.model.EasypayDetails;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.MelveVioServiceProvider;

import org.apache.log4j.Logger;

/**
 * Screen for enrolling in EasyPay. The host activity must implement MelveVioServiceProvider and
 * extend BaseActivity. The fragment receives the EasyPay details request callbacks and refetches
 * when the address changes.
 */
public class EasyPayEnrollFragment extends Fragment implements MelveVioServiceConsumer, AddressHeaderFragment.OnAddressChangedListener {

    @UI(R.id.tlManageEasyPayTbLayout)
    TableLayout mTableLayout;
    @UI(R.id.tvManage_epcc_expdate)
    TextView mTvManage_epcc_expdate;
    @UI(R.id.tvManage_epcc_expdate_value)
    TextView mTvManage_epcc_expdate_value;
    @UI(R.id.tvManage_epcc_zipcode)
    TextView mTvManage_epcc_zipcode;
    @UI(R.id.tvManage_epcc_zip_value)
    TextView mTvManage_epcc_zip_value;
    @UI(R.id.tvManage_epcc_ending)
    TextView mTvManage_epcc_ending;
    @UI(R.id.tvManage_epcc_expdate_edit)
    TextView mTvManage_epcc_expdate_edit;
    @UI(R.id.tvManage_epcc_cardType)
    TextView mTvManage_epcc_cardType;
    @UI(R.id.tvManage_epcc_location)
    TextView mTvManage_epcc_location;
    @UI(R.id.rlEnrollEasyPayLayout)
    RelativeLayout mEnrollEasyPayLayout;
    @UI(R.id.vLineBase)
    View mViewLineBase;
    @UI(R.id.vLineBase1)
    View mViewLineBase1;
    @UI(R.id.btnManage_epcc_enroll)
    TextView mTvManage_epcc_enroll;
    /**
     * Bound to the same view id as mTvManage_epcc_enroll, so the two fields name one button.
     */
    @UI(R.id.btnManage_epcc_enroll)
    TextView mBtnManage_epcc_enroll;
    @UI(R.id.tvEasyPayInfo)
    TextView mTvEasyPayInfo;
    @UI(R.id.llLayoutChoosePaymentMethod)
    LinearLayout mLayoutChoosePaymentMethod;
    @UI(R.id.llLayoutChoosePaymentMethod)
    LinearLayout mChoosePaymentMethod;
    /**
     * Holds the latest details, whether read from the cache in onStart or returned by the service.
     */
    private EasypayDetails mEasypayDetails;
    BaseActivity base;
    private final Logger mLogger = Logger.getLogger(EasyPayEnrollFragment.class);
    private MelveVioServiceProvider serviceProvider;
    private boolean tabletSize;
    String mStrAction;
    View mView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        tabletSize = getResources().getBoolean(R.bool.isTablet);

        // The host must implement MelveVioServiceProvider; if it does not, the cast failure is
        // rethrown with the activity's name in the message.
        try {
            serviceProvider = (MelveVioServiceProvider) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement MelveVioServiceProvider");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must also extend BaseActivity, which supplies the progress dialog and error
        // handling used by the callbacks.
        base = ((BaseActivity) getActivity());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        mLogger.info(getString(R.string.manage_easy_pay_screen));
        // mView is kept so populateEasyPayDetails and setEasyPayEnrollmentScreen can look up views
        // that have no @UI field.
        mView = inflater.inflate(R.layout.fragment_manage_easypay_cc, container, false);
        return mView;
    }

    /**
     * The view argument is ignored; the signature only fits a click handler.
     */
    public void launchOneTimePaymentActivity(final View view) {
        startActivity(new Intent(getActivity(), EasyPayOneTimePaymentInitalActivity.class));
    }

    public void enrollEasyPay(final View v) {
        Intent easyPayIntent;
        easyPayIntent = new Intent(getActivity(), EasyPayChooseAccountActivity.class);
        startActivity(easyPayIntent);
    }

    /**
     * The progress dialog opened here stays up until onRequestSuccess or onRequestFailure hides
     * it.
     */
    private void getEasyPayDetails() {
        base.showProgressDialog("Updating");
        serviceProvider.getService().getEasypayClient().getEasyPayDetails(this);
    }

    /**
     * setEasyPayEnrollmentScreen runs last and hides the table group again, so the final state
     * always shows only the enroll layout and info text.
     */
    private void populateEasyPayDetails(EasypayDetails easypayDetails) {
        MelveVioUtils.setVisibility(true, mTableLayout, mTvManage_epcc_location, mTvManage_epcc_enroll, mLayoutChoosePaymentMethod, mViewLineBase, mViewLineBase1);
        MelveVioUtils.setVisibility(false, mEnrollEasyPayLayout, mTvEasyPayInfo);

        MelveVioUtils.setVisibility(false, mTvManage_epcc_cardType, mTvManage_epcc_zipcode, mTvManage_epcc_cardType, mTvManage_epcc_zip_value, mTvManage_epcc_expdate, mTvManage_epcc_expdate_value,
                mTvManage_epcc_expdate_edit, mTvManage_epcc_zip_value, mTvManage_epcc_ending, mView.findViewById(R.id.tvManage_epcc_location), mView.findViewById(R.id.vLineBase), mView
                        .findViewById(R.id.vLineBase1), mBtnManage_epcc_enroll);
        setEasyPayEnrollmentScreen();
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
        // Binding runs on every start, after onCreateView, so the @UI fields are set before the
        // cache check and the click listener below use them.
        final BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(this);
        mViewHelper.processAnnotations();
        // A cache hit is drawn at once without waiting for the network; a null cache, or one that
        // carries errors, leaves the inflated layout as it is.
        mEasypayDetails = serviceProvider.getService().getEasypayClient().getEasyPayDetailsFromCache(getActivity());
        if (mEasypayDetails != null && mEasypayDetails.getErrors() == null) {
            populateEasyPayDetails(mEasypayDetails);
        }
        AnalyticsLogger.sendScreenTrackEvent(this.getClass().getCanonicalName());
        super.onStart();
        // mPrevInstance turns true only after a successful EasypayDetails response, so a failed
        // fetch is retried on the next start.
        if (!mPrevInstance) {
            getEasyPayDetails();
        }
        mEnrollEasyPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                enrollEasyPay(v);
            }
        });
    }

    @Override
    public void onRequestFailure(final Exception ex) {
        base.hideProgressDialog();
        base.handleError(ex);
    }

    boolean mPrevInstance = false;

    @Override
    public void onRequestSuccess(final Object returnObject) {
        base.hideProgressDialog();
        // Any other result type is ignored, but the dialog has already been hidden.
        if (returnObject instanceof EasypayDetails) {
            mPrevInstance = true;
            mEasypayDetails = (EasypayDetails) returnObject;
            if (mEasypayDetails.getErrors() != null) {
                // Only the first error in the list is shown to the user.
                base.showServiceErrorAlert(mEasypayDetails.getErrors().get(0));
            } else {
                populateEasyPayDetails(mEasypayDetails);
            }
        }
    }

    /**
     * Hides the details table, its lines and the payment-method row, and shows the enroll prompt;
     * the two update-text views are hidden as well.
     */
    private void setEasyPayEnrollmentScreen() {
        MelveVioUtils.setVisibility(false, mTableLayout, mTvManage_epcc_location, mTvManage_epcc_enroll, mLayoutChoosePaymentMethod, mViewLineBase, mViewLineBase1);
        MelveVioUtils.setVisibility(true, mEnrollEasyPayLayout, mTvEasyPayInfo);
        MelveVioUtils.setVisibility(false, mView.findViewById(R.id.tvMEasyPayUpDatetxt), mView.findViewById(R.id.tvMEasyPayUpDatetxtMsg));
    }

    /**
     * Same request as getEasyPayDetails, but it always runs, whatever mPrevInstance holds.
     */
    @Override
    public void onAddressChanged() {
        base.showProgressDialog("Updating");
        serviceProvider.getService().getEasypayClient().getEasyPayDetails(this);
    }

}
