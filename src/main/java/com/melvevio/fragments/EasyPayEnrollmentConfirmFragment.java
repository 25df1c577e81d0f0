/*
 * Shows the confirmation after an EasyPay enrollment, update or payment, driven by the host
 * activity's intent. onStart reads the intent action, chooses a title and wires the Home button to
 * either a tablet callback or a phone restart of the dashboard. It then applies the payment layout
 * when the "achmode" extra asks for it, and always applies the enrollment layout last, so that
 * later step can overwrite the earlier text and visibility. The action string selects among three
 * cases: the update action, the manage actions, and everything else.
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
import com.melvevio.activity.DashboardActivity;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.annotations.OnClick;
import com.melvevio.annotations.UI;
import com.melvevio.app.MelveVioApplication;
import com.melvevio.common.MelveVioUtils;

import org.apache.log4j.Logger;

public class EasyPayEnrollmentConfirmFragment extends Fragment {

    @UI(R.id.tvConfirmation)
    TextView mTtvConfirmation;
    @UI(R.id.tvConfirmationValue)
    TextView mTvConfirmationValue;

    @UI(R.id.tvEasyPayConfirmBilling)
    TextView mTvEasyPayConfirmBilling;
    @UI(R.id.tvManage_easypay_confirm_ext)
    TextView mTvManage_easypay_confirm_ext;
    @UI(R.id.btnHome)
    Button mBtnEasyPayACHConfirmHome;
    @UI(R.id.tvEasyPayConfirmAmount)
    TextView mTvEasyPayConfirmAmount;
    @UI(R.id.tvEasyPayConfirmThanks)
    TextView mTvEasyPayConfirmThanks;
    @UI(R.id.tvBillingExt)
    TextView mTVEasyPayConfirmExt;
    /**
     * Bound to the same view id as mTtvConfirmation.
     */
    @UI(R.id.tvConfirmation)
    TextView mTvEasyPayACHConfirmation;
    private final Logger mLogger = Logger.getLogger(EasyPayEnrollmentConfirmFragment.class);
    private BaseActivity base;
    /**
     * Set only on tablets; the phone paths never call it.
     */
    private EasyPayOneTimePaymentInitalFragment.IOnPayBillOnTabletCallbacks resetToDashboardCallbackListener;
    private boolean tabletSize;

    Intent mReceivedIntent;
    String mStrTitle;
    String mStrAction;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLogger.info("Confirm display screen");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        tabletSize = getResources().getBoolean(R.bool.isTablet);
        // Only tablet hosts have to implement IOnPayBillOnTabletCallbacks.
        if (tabletSize) {
            try {
                resetToDashboardCallbackListener = (EasyPayOneTimePaymentInitalFragment.IOnPayBillOnTabletCallbacks) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement DashboardWidgetListener");
            }
        }
    }

    private View mView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_easypay_confimation, container, false);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsLogger.sendScreenTrackEvent(this.getClass().getCanonicalName());
        // base is first set here, so navigateToDashBoardScreen relies on onStart having run before
        // the button can be pressed.
        base = (BaseActivity) getActivity();
        BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(this);
        // The @UI fields must be bound before the button and text views below are touched.
        mViewHelper.processAnnotations();
        base.setOverlayId(getResources().getString(R.string.easypayhelp));
        mReceivedIntent = getActivity().getIntent();
        // A null or empty action becomes "", so the equals checks that follow never see null.
        mStrAction = (!MelveVioUtils.isNullOrEmpty(mReceivedIntent.getAction())) ? mReceivedIntent.getAction() : "";
        if (mStrAction.equals("com.melvevio.activity.CCEnrollmentActivity.Manage") || mStrAction.equals("Enrollment_Type")
                || mStrAction.equals("com.melvevio.activity.CCEnrollmentActivity.Update")) {
            mStrTitle = getResources().getString(R.string.text_easy_pay_manage);
        } else {
            mStrTitle = getResources().getString(R.string.easyPayTitle);
        }
        // On a tablet the host handles Home through its callback; on a phone the fragment restarts
        // the dashboard itself.
        if (tabletSize) {
            mBtnEasyPayACHConfirmHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    resetToDashboardCallbackListener.onConfirmHomePressed();
                }
            });
        } else {
            mBtnEasyPayACHConfirmHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    navigateToDashBoardScreen(v);
                }
            });
        }
        // Example: with action "" and achmode "achpayemnt", the payment screen is applied first,
        // then the enrollment screen's branch for other actions replaces the ext text and hides
        // the amount and billing views.
        String strIntentParent = getIntentKeyValue("achmode");
        if ((!MelveVioUtils.isNullOrEmpty(strIntentParent)) && (strIntentParent.equals("achpayemnt"))) {
            setPaymentConfirmationScreen();
        } 
        setEasyPayEnrollConfimrtionScreen();
    }

    /**
     * Marked as the btnHome handler; onStart also sets a listener on that button directly.
     */
    @OnClick(R.id.btnHome)
    public void navigateToDashBoardScreen(final View view) {
        final Intent intent = new Intent(getActivity(), DashboardActivity.class);
        // NEW_TASK together with CLEAR_TASK makes the dashboard the root of a fresh task; these
        // flags are used only on the phone path.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The session is told EasyPay changed before either path runs.
        MelveVioApplication.getSessionManager().easyPayUpdated(true);
        if (tabletSize) {
            resetToDashboardCallbackListener.onConfirmHomePressed();
        } else {
            base.finish();
            startActivity(intent);
        }
    }

    /**
     * Returns "" when there are no extras, when the key is absent, or when getStringExtra gives
     * null, for example when the stored value is not a String.
     */
    private String getIntentKeyValue(String key) {
        String strValue = "";
        if ((mReceivedIntent.getExtras() != null) && (mReceivedIntent.getExtras().containsKey(key))) {
            strValue = mReceivedIntent.getStringExtra(key);
        }
        strValue = (strValue == null) ? "" : strValue;
        return strValue;
    }


    /**
     * Switches the views to payment wording and reads the amount, paymentDate and cardNumber
     * extras; the card type is read from the cardNumber key too.
     */
    private void setPaymentConfirmationScreen() {
    	final String strPaymentDate = getResources().getString(R.string.text_easyPay_ACH_payment_date);
    	String strCardTypeNumber = getResources().getString(R.string.text_easyPay_ACH_payment_date);
        mTvEasyPayConfirmAmount.setVisibility(View.VISIBLE);
        mTvEasyPayConfirmBilling.setText(strPaymentDate);
        mTVEasyPayConfirmExt.setText(strCardTypeNumber);
        String strAmount = getIntentKeyValue("amount");
        String strPaymentDateVal = getIntentKeyValue("paymentDate");
        String strCardType = getIntentKeyValue("cardNumber");
        String strCardNumber = getIntentKeyValue("cardNumber");
        mTvEasyPayConfirmAmount.setVisibility(View.VISIBLE);
        mTvEasyPayConfirmThanks.setText(getResources().getString(R.string.text_easyPay_Thanks));
        if (MelveVioUtils.isNullOrEmpty(strAmount)) {
            mTvEasyPayConfirmAmount.setText(strAmount);
        }
        if (MelveVioUtils.isNullOrEmpty(strPaymentDateVal)) {
            strPaymentDateVal = strPaymentDateVal + strPaymentDateVal;
        }
        if (MelveVioUtils.isNullOrEmpty(strCardType) && MelveVioUtils.isNullOrEmpty(strCardNumber)) {
            mTVEasyPayConfirmExt.setText(strCardType + " " + strCardNumber);
        }

    }

    /**
     * The confirmation number arrives under the extra key "Confirmation Number", which contains a
     * space.
     */
    private void setEasyPayEnrollConfimrtionScreen() {        
        String strConfirmNo = getIntentKeyValue("Confirmation Number");
        // Only the "ach" and update actions show the extra confirmation line.
        if ((mStrAction.equals("ach"))
                || (mStrAction.equals("com.melvevio.activity.CCEnrollmentActivity.Update"))) {
            mTvManage_easypay_confirm_ext.setVisibility(View.VISIBLE);         
        }
        // With no confirmation number, the label is hidden instead of being shown next to an empty
        // value.
        if (!MelveVioUtils.isNullOrEmpty(strConfirmNo)) {
            mTvConfirmationValue.setText(strConfirmNo);
        } else {
            MelveVioUtils.setVisibility(false, mTtvConfirmation);
        }
        // This covers "" and the update action as well; for update, the branch below then
        // overrides these settings.
        if ((!mStrAction.equals("com.melvevio.activity.CCEnrollmentActivity.Manage")) && (!mStrAction.equals("Enrollment_Type"))) {
            mTVEasyPayConfirmExt.setText(getResources().getString(R.string.text_easypayenrolltextnew));
            mTvEasyPayConfirmAmount.setVisibility(View.GONE);
            mTvEasyPayConfirmThanks.setVisibility(View.VISIBLE);
            mTvEasyPayConfirmBilling.setVisibility(View.GONE);
        }
        // The update message is formatted from three extras in order: card type, masked card
        // number and expiry date, the last read from the "cardExpiyDate" key.
        if (mStrAction.equals("com.melvevio.activity.CCEnrollmentActivity.Update")) {
            final String cardType = getIntentKeyValue("cardType");
            final String cardNumber = getIntentKeyValue("cardNumber");
            final String cardNumMasked = MelveVioUtils.getCreditCardMasked(cardNumber);
            final String expDate = getIntentKeyValue("cardExpiyDate");
            mTvEasyPayConfirmThanks.setText("Thank you!");
            // INVISIBLE rather than GONE, so the confirmation views keep their space in the
            // layout.
            mTvConfirmationValue.setVisibility(View.INVISIBLE);
            mTtvConfirmation.setVisibility(View.INVISIBLE);
            mTvEasyPayConfirmBilling.setVisibility(View.GONE);
            mTVEasyPayConfirmExt.setVisibility(View.GONE);
            mTvEasyPayConfirmAmount.setVisibility(View.VISIBLE);
             mTvEasyPayConfirmAmount.setText(getResources().getString(R.string.update_exp_date_success_message, cardType, cardNumMasked, expDate));
              } else if ((mStrAction.equals("com.melvevio.activity.CCEnrollmentActivity.Manage")) || (mStrAction.equals("Enrollment_Type"))) {
            mTvEasyPayConfirmThanks.setText("Updating ADT EasyPay Information");
            mTvEasyPayConfirmAmount.setVisibility(View.VISIBLE);
            mTvEasyPayConfirmAmount.setText(getResources().getString(R.string.manageeasypaytextmsg));
            mTvConfirmationValue.setVisibility(View.INVISIBLE);
            mTtvConfirmation.setVisibility(View.INVISIBLE);
            mTvEasyPayConfirmBilling.setVisibility(View.GONE);
            mTVEasyPayConfirmExt.setVisibility(View.GONE);
        }
    }
}
