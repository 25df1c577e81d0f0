/*
 * Hosts the alarm contacts fragment together with a slide-up navigation menu fragment and a
 * dimming view behind it. Edit clicks from the contacts adapter are forwarded to the fragment by
 * list position. The menu gets animators that fade the dimming view between fully transparent and
 * 0.8 alpha.
 */
package com.melvevio.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.melvevio.R;
import com.melvevio.activity.adapter.AlarmContactsAdapter;
import com.melvevio.common.IAnimateExternalElementNavigationMenu;
import com.melvevio.fragments.AlarmContactsFragment;
import com.melvevio.fragments.NavigationMenuSlideUpFragment;

@SuppressLint("DefaultLocale")
public class AlarmContactsActivity extends BaseActivity implements AlarmContactsAdapter.OnAlarmContactsEditClickedListener, IAnimateExternalElementNavigationMenu {
    /**
     * Holds either the restored fragment or a new one, set in onCreate, so that
     * onAlarmContactsEditClicked can forward to it.
     */
    AlarmContactsFragment alarmContactsFragment;

    private View mDarkHoverView;
    private NavigationMenuSlideUpFragment drawerMenuFragment;
    private static final String DRAWER_NAV_MENU_FRAG_TAG = "drawer_nav_menu_frag";
    boolean testSystem;
    boolean verbalPasswords;
    boolean alarmActivity;
    boolean payBill;
    boolean emergencyCallList;
    boolean makePayment;
    boolean enrollEasyPay;
    boolean paymentHistory;
    boolean statements;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Display the main view
		setContentView(R.layout.activity_alarm_contacts);
		
		// Add the alarm contacts fragment
		alarmContactsFragment = (AlarmContactsFragment) getFragmentManager().findFragmentById(R.id.fragment_container);
		// Added only on first creation, since after recreation the fragment manager restores it
		// into the container. It receives this activity's intent extras as arguments and is pushed
		// onto the back stack.
		if (alarmContactsFragment == null) {
			alarmContactsFragment = new AlarmContactsFragment();
			alarmContactsFragment.setArguments(getIntent().getExtras());
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.add(R.id.fragment_container, alarmContactsFragment);
		
			transaction.addToBackStack(null);
			transaction.commit();
		}

		mDarkHoverView = findViewById(R.id.dark_hover_view);
		// Starts fully transparent, so nothing is dimmed until an animator from animateUp runs.
		mDarkHoverView.setAlpha(0);

		drawerMenuFragment = (NavigationMenuSlideUpFragment) getFragmentManager().findFragmentByTag(DRAWER_NAV_MENU_FRAG_TAG);

		// These flags go to the menu fragment's constructor by position, in a different order from
		// the one used here. Any change must follow the constructor's parameter order.
		testSystem = true;
		verbalPasswords = true;
		alarmActivity = true;
		payBill = false;
		emergencyCallList = false;
		makePayment = false;
		enrollEasyPay = false;
		paymentHistory = false;
		statements = false;

		// Created and tagged only when the tag lookup finds nothing, so a recreated activity does
		// not add a second menu.
		if (drawerMenuFragment == null) {
			drawerMenuFragment = new NavigationMenuSlideUpFragment(enrollEasyPay, makePayment, statements, paymentHistory, alarmActivity, verbalPasswords, testSystem,
		    		emergencyCallList, payBill);
			FragmentTransaction transactionSlideUpMenu = getFragmentManager().beginTransaction();
			transactionSlideUpMenu.add(R.id.nav_slide_menu, drawerMenuFragment, DRAWER_NAV_MENU_FRAG_TAG);
			transactionSlideUpMenu.commit();
		}
	}

	@Override
	public void onAlarmContactsEditClicked(int position) {
		alarmContactsFragment.onEditClicked(position);
	}
	
	/**
	 * Returns an unstarted animator from alpha 0 to 0.8 for the caller to run; the fragment
	 * argument is not used.
	 */
	@Override
	public ObjectAnimator animateUp(Fragment view) {
		ObjectAnimator darkHoverViewAnimator = ObjectAnimator.ofFloat(mDarkHoverView, "alpha", 0f, 0.8f);
		return darkHoverViewAnimator;

	}

	@Override
	public ObjectAnimator animateDown(Fragment view) {
		// Reverse of animateUp, fading from 0.8 back to fully transparent.
		ObjectAnimator darkHoverViewAnimator = ObjectAnimator.ofFloat(mDarkHoverView, "alpha", 0.8f, 0f);
		return darkHoverViewAnimator;
	}

}
