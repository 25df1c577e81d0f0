/*
 * Hosts the first step of a one-time payment, with a slide-up navigation menu that stays hidden
 * until told to show. onCreate sets the help overlay and title, adds the payment fragment on a
 * fresh start, clears all nine menu flags, and builds the menu fragment when none was restored.
 * onResume hides the menu container again each time the screen returns, and setNavigationButtons
 * is what makes it visible with new flags. animateUp and animateDown drive the overlay fade.
 */
package com.melvevio.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvevio.R;
import com.melvevio.common.IAnimateExternalElementNavigationMenu;
import com.melvevio.fragments.EasyPayOneTimePaymentInitalFragment;
import com.melvevio.fragments.NavigationMenuSlideUpFragment;

import org.apache.log4j.Logger;

/**
 *
 * EasyPayOneTimePaymentInitalActivity project
 */
@SuppressLint("DefaultLocale")
public class EasyPayOneTimePaymentInitalActivity extends BaseActivity implements IAnimateExternalElementNavigationMenu,
		EasyPayOneTimePaymentInitalFragment.IOnEasyPayOneTimePaymentNotify {
	private final Logger mLogger = Logger.getLogger(EasyPayOneTimePaymentInitalActivity.class);
	private static final String DRAWER_NAV_MENU_FRAG_TAG = "drawer_nav_menu_frag";
	private NavigationMenuSlideUpFragment drawerMenuFragment;
	private View mDarkHoverView;

	/**
	 * These are the menu flags. onCreate clears them all, and setNavigationButtons replaces them
	 * together.
	 */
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
		mLogger.info(EasyPayOneTimePaymentInitalActivity.class + "launched");
		setContentView(getLayoutInflater().inflate(R.layout.activity_easy_pay_bill_payment, null));
		setOverlayId(getResources().getString(R.string.viewbillhelp));

		getActionBar(getResources().getString(R.string.text_easyPay_ACH_onetime_payment));

		if (savedInstanceState == null) {
			EasyPayOneTimePaymentInitalFragment easyPayFragment = new EasyPayOneTimePaymentInitalFragment();
			easyPayFragment.setArguments(getIntent().getExtras());
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.add(R.id.fragment_container, easyPayFragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}

		mDarkHoverView = findViewById(R.id.dark_hover_view);
		// The dark overlay begins transparent, so it covers nothing until the menu animates it.
		mDarkHoverView.setAlpha(0);

		//Required for the hamburger menu
		payBill = emergencyCallList = testSystem = verbalPasswords = alarmActivity = paymentHistory =
				statements = makePayment = enrollEasyPay = false;

		// A menu restored after recreation is reused. Only a newly built one is given the
		// all-false flags and hidden right after its add is committed.
		drawerMenuFragment = (NavigationMenuSlideUpFragment) getFragmentManager().findFragmentByTag(DRAWER_NAV_MENU_FRAG_TAG);
		if (drawerMenuFragment == null) {
			drawerMenuFragment = new NavigationMenuSlideUpFragment(enrollEasyPay, makePayment,
					statements, paymentHistory, alarmActivity,
					verbalPasswords, testSystem,  emergencyCallList, payBill);

			FragmentTransaction transactionSlideUpMenu = getFragmentManager().beginTransaction();
			transactionSlideUpMenu.add(R.id.nav_slide_menu, drawerMenuFragment, DRAWER_NAV_MENU_FRAG_TAG);
			transactionSlideUpMenu.commit();

			View navMenuView = findViewById(R.id.nav_slide_menu);
			navMenuView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs after onCreate and on every return, so the menu is hidden again even if
		// setNavigationButtons had shown it earlier.
		findViewById(R.id.nav_slide_menu).setVisibility(View.GONE);
	}

	@Override
	public ObjectAnimator animateUp(Fragment view) {
		// The animator is returned unstarted; the caller plays it, taking the overlay from
		// transparent to 0.8 alpha.
		ObjectAnimator darkHoverViewAnimator = ObjectAnimator.ofFloat(mDarkHoverView, "alpha", 0f, 0.8f);
		return darkHoverViewAnimator;
	}

	@Override
	public ObjectAnimator animateDown(Fragment view) {
		ObjectAnimator darkHoverViewAnimator = ObjectAnimator.ofFloat(mDarkHoverView, "alpha", 0.8f, 0.0f);
		return darkHoverViewAnimator;
	}

	@Override
	public void setNavigationButtons(boolean enrollEasyPay, boolean makePayment, boolean statements, boolean paymentHistory,
			boolean alarmActivity, boolean verbalPasswords, boolean testSystem, boolean emergencyCallList, boolean payBill) {
		this.enrollEasyPay = enrollEasyPay;
		this.makePayment = makePayment;
		this.statements = statements;
		this.paymentHistory = paymentHistory;
		this.alarmActivity = alarmActivity;
		this.verbalPasswords = verbalPasswords;
		this.testSystem = testSystem;
		this.emergencyCallList = emergencyCallList;
		this.payBill = payBill;

		// When no menu fragment exists the flags are only stored; otherwise the menu is reset from
		// them and its container shown.
		if (drawerMenuFragment != null) {
			drawerMenuFragment.resetNavigationButtons(enrollEasyPay, makePayment, statements, paymentHistory,
					alarmActivity, verbalPasswords, testSystem, emergencyCallList, payBill);
			View navMenuView = findViewById(R.id.nav_slide_menu);
			navMenuView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Starts the Enroll Easy Pay flow
	 * @param view	  Enroll Easy Pay button
	 */	
	public void enrollEasyPay(View view) {
		// Unlike the enroll screen's handler, this one does not call finish, so this payment
		// screen stays beneath the account choice screen.
		startActivity(new Intent(this, EasyPayChooseAccountActivity.class));
	}
}
