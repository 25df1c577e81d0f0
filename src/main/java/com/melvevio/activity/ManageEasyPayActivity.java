/*
 * Shows the EasyPay management screen: a ManageEasyPayFragment in the main container, a slide-up
 * navigation menu over a dark overlay, and button handlers that close this screen and open the
 * one-time payment, enrollment or statements screen. An address change asks the service for
 * EasyPay details with this activity as consumer; a reply only dismisses the progress dialog, and
 * a failure also goes to handleError. setNavigationButtons stores new menu flags and pushes them
 * to the menu fragment.
 */
package com.melvevio.activity;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvevio.R;
import com.melvevio.common.IAnimateExternalElementNavigationMenu;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.fragments.AddressHeaderFragment;
import com.melvevio.fragments.EasyPayOneTimePaymentInitalFragment;
import com.melvevio.fragments.ManageEasyPayFragment;
import com.melvevio.fragments.NavigationMenuSlideUpFragment;
import com.melvevio.model.EasypayDetails;
import com.melvevio.service.MelveVioServiceConsumer;

import org.apache.log4j.Logger;

public class ManageEasyPayActivity extends BaseActivity implements
		MelveVioServiceConsumer, AddressHeaderFragment.OnAddressChangedListener,
		IAnimateExternalElementNavigationMenu,
		EasyPayOneTimePaymentInitalFragment.IOnEasyPayOneTimePaymentNotify {

	private final Logger mLogger = Logger
			.getLogger(ManageEasyPayActivity.class);

	View mView;

	String mStrAction;

	private EasypayDetails mEasypayDetails;

	private View mDarkHoverView;

	private static final String DRAWER_NAV_MENU_FRAG_TAG = "drawer_nav_menu_frag";

	private NavigationMenuSlideUpFragment drawerMenuFragment;

	boolean enrollEasyPay;

	boolean makePayment;

	boolean statements;

	boolean paymentHistory;

	boolean alarmActivity;

	boolean verbalPasswords;

	boolean testSystem;

	boolean emergencyCallList;

	boolean payBill;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mLogger.info(getString(R.string.manage_easy_pay_screen));

		// Inflated without a parent; the view is kept in mView and set as the content view.
		mView = getLayoutInflater().inflate(
				R.layout.activity_manage_easypay_cc, null, false);

		// The intent action, or an empty string when MelveVioUtils.isNullOrEmpty reports it as
		// such.
		mStrAction = !MelveVioUtils.isNullOrEmpty(getIntent().getAction()) ? getIntent()
				.getAction() : "";

		setContentView(mView);
		setOverlayId(getResources().getString(R.string.easypayhelp));
		getActionBar(getResources().getString(R.string.billpayeasypay));

		// On recreation the system restores the pane, so it is added only on the first start.
		if (savedInstanceState == null) {
			ManageEasyPayFragment easyPayFragment = new ManageEasyPayFragment();
			easyPayFragment.setArguments(getIntent().getExtras());
			FragmentTransaction transaction = getFragmentManager()
					.beginTransaction();
			transaction.add(R.id.fragment_container, easyPayFragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}

		mDarkHoverView = findViewById(R.id.dark_hover_view);

		// The overlay starts transparent; animateUp raises it to 0.8 alpha.
		mDarkHoverView.setAlpha(0);

		// Initial menu flags, handed to the menu constructor in field order: only paymentHistory,
		// statements and payBill are true until setNavigationButtons changes them.
		makePayment = false;
		emergencyCallList = false;
		testSystem = false;
		verbalPasswords = false;
		alarmActivity = false;
		enrollEasyPay = false;
		paymentHistory = true;
		statements = true;
		payBill = true;

		// Looked up by tag so a recreated activity keeps the restored menu instead of adding a
		// second one.
		drawerMenuFragment = (NavigationMenuSlideUpFragment) getFragmentManager()
				.findFragmentByTag(DRAWER_NAV_MENU_FRAG_TAG);

		if (drawerMenuFragment == null) {
			drawerMenuFragment = new NavigationMenuSlideUpFragment(
					enrollEasyPay, makePayment, statements, paymentHistory,
					alarmActivity, verbalPasswords, testSystem,
					emergencyCallList, payBill);

			FragmentTransaction transactionSlideUpMenu = getFragmentManager()
					.beginTransaction();

			transactionSlideUpMenu.add(R.id.nav_slide_menu,
					drawerMenuFragment, DRAWER_NAV_MENU_FRAG_TAG);

			transactionSlideUpMenu.commit();
		}

	}
	
	boolean mPrevInstance = false;

	public void launchOneTimePaymentActivity(View view) {
		
		// finish only schedules this activity to close, so the lines after it still run and start
		// the next screen.
		finish();
		Intent oneTimeActivity = new Intent(this,
				EasyPayOneTimePaymentInitalActivity.class);
		startActivity(oneTimeActivity);
	}
	
	public void enrollEasyPay(View v){
		Intent easyPayIntent = new Intent(this, EasyPayChooseAccountActivity.class);
		finish();
		this.startActivity(easyPayIntent);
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
		super.onStart();

		
	}

	@Override
	public void onRequestFailure(Exception ex) {
		// Clears the dialog shown by onAddressChanged before handleError deals with the exception.
		hideProgressDialog();

		handleError(ex);
	}

	
	/**
	 * Only the progress dialog is dismissed; returnObject is not read here.
	 */
	@Override
	public void onRequestSuccess(Object returnObject) {

		hideProgressDialog();
	}

	public void launchStatementsActivity(View v) {
		Intent statementsActivity = new Intent(this, StatementsActivity.class);
		finish();
		startActivity(statementsActivity);
	}


	@Override
	public void onAddressChanged() {
		// Passing this activity as consumer means the replies land in onRequestSuccess or
		// onRequestFailure, both of which hide this dialog.
		showProgressDialog("Updating");
		getService().getEasypayClient().getEasyPayDetails(this);
	}
	
	@Override
	public ObjectAnimator animateUp(Fragment view) {

		// Fades the overlay from 0 to 0.8 alpha; returned unstarted for the caller to run.
		ObjectAnimator darkHoverViewAnimator = ObjectAnimator.ofFloat(
				mDarkHoverView, "alpha", 0f, 0.8f);

		return darkHoverViewAnimator;
	}

	@Override
	public ObjectAnimator animateDown(Fragment view) {

		ObjectAnimator darkHoverViewAnimator = ObjectAnimator.ofFloat(
				mDarkHoverView, "alpha", 0.8f, 0f);

		return darkHoverViewAnimator;
	}

	@Override
	public void setNavigationButtons(boolean enrollEasyPay, boolean makePayment,
			boolean statements, boolean paymentHistory, boolean alarmActivity,
			boolean verbalPasswords, boolean testSystem,
			boolean emergencyCallList, boolean payBill) {
		this.enrollEasyPay = enrollEasyPay;

		this.makePayment = makePayment;

		this.statements = statements;

		this.paymentHistory = paymentHistory;

		this.alarmActivity = alarmActivity;

		this.verbalPasswords = verbalPasswords;
		this.testSystem = testSystem;
		this.emergencyCallList = emergencyCallList;

		this.payBill = payBill;

		// The fields are always updated, but the menu is refreshed and its container shown only
		// when drawerMenuFragment exists, which onCreate ensures once it has run.
		if (drawerMenuFragment != null) {

			drawerMenuFragment.resetNavigationButtons(enrollEasyPay,
					makePayment, statements, paymentHistory, alarmActivity,
					verbalPasswords, testSystem, emergencyCallList, payBill);
			findViewById(R.id.nav_slide_menu).setVisibility(View.VISIBLE);
		}

	}
}
