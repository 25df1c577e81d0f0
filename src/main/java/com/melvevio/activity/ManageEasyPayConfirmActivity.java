package com.melvevio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.annotations.OnClick;
import com.melvevio.annotations.UI;
import com.melvevio.app.MelveVioApplication;

import org.apache.log4j.Logger;

/**
 * Shows thanks screen for manage easy pay feature.
 */

public class ManageEasyPayConfirmActivity extends BaseActivity {

	/**
	 * Inflated view kept so the same instance is passed to setContentView.
	 */
	private View mManageEasyPayView;

	@UI(R.id.tvEasyPayConfirmThanks) TextView mTvConfirmation;
	@UI(R.id.tvEasyPayConfirmBilling) TextView mTvEasyPayConfirmBilling;
	@UI(R.id.btnHome) Button mbtnHome;
	@UI(R.id.tvEasyPayConfirmThanks) TextView mTvEasyPayConfirmThanks;
	@UI(R.id.tvBillingExt) TextView mTvBillingExt;

	private final Logger mLogger = Logger.getLogger(ManageEasyPayConfirmActivity.class);

	/**
	 * To setup the manage EasyPay screen
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Logged on every create, including recreation after a configuration change.
		mLogger.info("Confirm Manage Easy pay screen");

		mManageEasyPayView = getLayoutInflater().inflate(R.layout.activity_easypay_confimation, null, false);
		setContentView(mManageEasyPayView);
		setOverlayId(getResources().getString(R.string.easypayhelp));
		getActionBar(getResources().getString(R.string.text_easy_pay_manage));

		/*
		 * To set the text for the view elements of the specific screen
		 */
		setConfirmScreenView();
		// Runs after setConfirmScreenView and overwrites the billing texts, so the default texts
		// stay only for views this method does not touch.
		populateUiFileds();
	}

	@Override
	public void onBackPressed() {
		// Marks the session as having an updated EasyPay setup whether the user leaves by back or
		// by the home button.
		MelveVioApplication.getSessionManager().easyPayUpdated(true);
		super.onBackPressed();
	}

	@OnClick(R.id.btnHome)
	public void onHomeButtonClicked(View v) {
		// Same session flag as onBackPressed, set before leaving for the dashboard.
		MelveVioApplication.getSessionManager().easyPayUpdated(true);
		Intent i = new Intent(this, DashboardActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
	}

	/**
	 * Sets the default text of the confirmation screen views
	 */
	private void setConfirmScreenView() {
		mTvEasyPayConfirmThanks.setText(getResources().getString(R.string.text_easyPay_Thanks1));
		mTvEasyPayConfirmBilling.setText(getResources().getString(R.string.text_manage_easypay_confm_screen));
		mTvBillingExt.setText(getResources().getString(R.string.text_manage_easypay_confm_screen2));
	}

	/**
	 * To Return the string value from the intent
	 * @param key
	 *          The key value that contain which data to be retrieved
	 * @return The corresponding consisting value
	 */
	private String getIntentKeyValue(String key) {
		String strValue = "";
		if (null != getIntent().getExtras() && getIntent().getExtras().containsKey(key)) {
			strValue = getIntent().getStringExtra(key);
		}

		if (null == strValue) {
			strValue = "";
		}
		return strValue;
	}

	/**
	 * To fill the view fields with respective value
	 */
	private void populateUiFileds() {

		// Each value defaults to "", so a missing extra still builds the text with blank parts.
		String strCardType = getIntentKeyValue("cardType");

		String strCardNumber = getIntentKeyValue("cardNumber");
		// Keep only the digits of the card number
		strCardNumber = strCardNumber.replaceAll("[\\D]", "");
		// With no "paymentDate" extra the line ends in a trailing space.
		String strDate = getIntentKeyValue("paymentDate");
		// For a "Visa" card "**** 1234" this appends " Visa <ending text> 1234" after the base
		// text.
		mTvEasyPayConfirmBilling.setText(getResources().getString(R.string.text_manage_easypay_confm_screen) + " " + strCardType + " " + getResources().getString(R.string.text_manage_ending) + " " + strCardNumber);
		mTvBillingExt.setText(getResources().getString(R.string.text_manage_easypay_confm_screen2) + " " + strDate);
		// INVISIBLE keeps the layout's space, unlike GONE.
		findViewById(R.id.idManagEasyPayLayout).setVisibility(View.INVISIBLE);
		findViewById(R.id.tvManage_easypay_confirm_ext).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		// Sent before super.onStart, on every start, keyed by the canonical class name.
		AnalyticsLogger.sendScreenTrackEvent(getClass().getCanonicalName());
		super.onStart();
	}

}
