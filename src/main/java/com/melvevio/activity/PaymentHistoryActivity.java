/*
 * Shows the payment history fragment together with a slide-up navigation menu, and dims the screen
 * behind that menu. The menu fragment is built with flags chosen for this screen and tagged, so a
 * recreated activity finds it again instead of adding another. Through animateUp and animateDown
 * the menu gets animators that fade a dark overlay view between transparent and 0.8 alpha.
 */
package com.melvevio.activity;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.melvevio.R;
import com.melvevio.common.IAnimateExternalElementNavigationMenu;
import com.melvevio.fragments.NavigationMenuSlideUpFragment;
import com.melvevio.fragments.PaymentHistoryFragment;

/**
 * This activity is to view the past and present payment history.
 * */

public class PaymentHistoryActivity extends BaseActivity implements IAnimateExternalElementNavigationMenu {
	FragmentManager fm = getFragmentManager();
	private View mDarkHoverView;
	private NavigationMenuSlideUpFragment drawerMenuFragment;
	private static final String DRAWER_NAV_MENU_FRAG_TAG = "drawer_nav_menu_frag";
	/**
	 * Menu flags handed to the slide-up menu's constructor; onCreate sets statements and payBill
	 * to true and all the others to false.
	 */
	private boolean alarmActivity, verbalPasswords, makePayment, testSystem, payBill,emergencyCallList, enrollEasyPay, paymentHistory, statements;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paymenthistory);

		getActionBar(getResources().getString(R.string.payment_history));

		// Looking up the container first keeps a restored history fragment rather than adding a
		// second one.
		Fragment fragment = fm.findFragmentById(R.id.paymentHistoryFragmentContainer);
		if (fragment == null) {
			fragment = new PaymentHistoryFragment();
			fm.beginTransaction().addToBackStack(null).add(R.id.paymentHistoryFragmentContainer, fragment).commit();
		}

		mDarkHoverView = findViewById(com.melvevio.R.id.dark_hover_view);
		// Starting fully transparent keeps the overlay hidden until the fade from animateUp runs.
		mDarkHoverView.setAlpha(0);
		drawerMenuFragment = (NavigationMenuSlideUpFragment) getFragmentManager().findFragmentByTag(DRAWER_NAV_MENU_FRAG_TAG);
		statements = true;
		payBill = true;
		makePayment = false;
		emergencyCallList = false;
		testSystem = false;
		verbalPasswords = false;
		alarmActivity = false;
		paymentHistory = false;
		enrollEasyPay = false;
		// Created and added only when no fragment with this tag exists, which is the case on a
		// fresh start.
		if (drawerMenuFragment == null) {
			drawerMenuFragment = new NavigationMenuSlideUpFragment(enrollEasyPay, makePayment, statements, paymentHistory, alarmActivity, verbalPasswords, testSystem, emergencyCallList, payBill);
			final FragmentTransaction transactionSlideUpMenu = getFragmentManager().beginTransaction();
			transactionSlideUpMenu.add(R.id.nav_slide_menu, drawerMenuFragment, DRAWER_NAV_MENU_FRAG_TAG);
			transactionSlideUpMenu.commit();
		}
	}

	/**
	 * To change activity when user clicks back button
	 */
	public void cancel(View v) {
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public ObjectAnimator animateUp(Fragment view) {
		// Only builds the fade from 0 to 0.8 alpha; nothing here starts the animator.
		ObjectAnimator darkHoverViewAnimator = ObjectAnimator.ofFloat(mDarkHoverView, "alpha", 0f, 0.8f);
		return darkHoverViewAnimator;
	}

	@Override
	public ObjectAnimator animateDown(Fragment view) {
		ObjectAnimator darkHoverViewAnimator = ObjectAnimator.ofFloat(mDarkHoverView, "alpha", 0.8f, 0f);
		return darkHoverViewAnimator;
	}

}
