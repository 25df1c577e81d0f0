/*
 * Hosts the Easy Pay enrollment screen along with a slide-up navigation menu and a dark overlay
 * that fades under it. On a fresh start, onCreate adds the enrollment fragment. It then seeds nine
 * menu flags from the session's enrollment state and creates the menu fragment only if none was
 * restored under its tag. The menu fragment calls back through animateUp and animateDown for the
 * overlay fade, and setNavigationButtons replaces the flags and shows the menu. Button handlers
 * close this screen and open account choice, one-time payment or statements.
 */
package com.melvevio.activity;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvevio.R;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.app.MelveVioApplication;
import com.melvevio.common.IAnimateExternalElementNavigationMenu;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.fragments.EasyPayEnrollFragment;
import com.melvevio.fragments.EasyPayOneTimePaymentInitalFragment;
import com.melvevio.fragments.NavigationMenuSlideUpFragment;

/**
 * EasyPayEnrollActivity of project MelveVio Screen to handle the business flow when user needs to enter EasyPayEnrollment screen.
 */
public class EasyPayEnrollActivity extends BaseActivity implements IAnimateExternalElementNavigationMenu,
		EasyPayOneTimePaymentInitalFragment.IOnEasyPayOneTimePaymentNotify {

	private static final String DRAWER_NAV_MENU_FRAG_TAG = "drawer_nav_menu_frag";
	/**
	 * These flags control which entries the slide-up menu shows. They are set in onCreate and
	 * replaced as a whole by setNavigationButtons.
	 */
	boolean enrollEasyPay, makePayment, statements, paymentHistory, alarmActivity, verbalPasswords;
	boolean testSystem, emergencyCallList, payBill;
	private NavigationMenuSlideUpFragment drawerMenuFragment;
	private View mDarkHoverView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_easypay_cc);
		setActionBar();

		if (savedInstanceState == null) {
			EasyPayEnrollFragment easyPayFragment = new EasyPayEnrollFragment();
			easyPayFragment.setArguments(getIntent().getExtras());
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.add(R.id.fragment_container, easyPayFragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}

		mDarkHoverView = findViewById(R.id.dark_hover_view);
		// The overlay starts fully transparent; animateUp and animateDown fade it between 0 and
		// 0.8.
		mDarkHoverView.setAlpha(0);

		emergencyCallList = testSystem = verbalPasswords = alarmActivity = paymentHistory = enrollEasyPay = false;
		statements = true;
		// Exactly one of makePayment and payBill comes out true. An enrolled session, for example,
		// gets makePayment true and leaves payBill at its default false; a session that is not
		// enrolled gets payBill true instead.
		boolean enrolled = MelveVioApplication.getSessionManager().isEnrolled();
		if (enrolled) {
			makePayment = true;
		} else {
			payBill = true;
		}

		
		// After recreation the menu fragment comes back under its tag and is reused, so the flags
		// above only reach a newly built menu.
		drawerMenuFragment = (NavigationMenuSlideUpFragment) getFragmentManager().findFragmentByTag(DRAWER_NAV_MENU_FRAG_TAG);
		if (drawerMenuFragment == null) {
			drawerMenuFragment = new NavigationMenuSlideUpFragment(enrollEasyPay, makePayment,
					statements, paymentHistory, alarmActivity,
					verbalPasswords, testSystem,  emergencyCallList, payBill);

			FragmentTransaction transactionSlideUpMenu = getFragmentManager().beginTransaction();
			transactionSlideUpMenu.add(R.id.nav_slide_menu, drawerMenuFragment, DRAWER_NAV_MENU_FRAG_TAG);
			transactionSlideUpMenu.commit();
		}
	}

	private void setActionBar() {
		String strAction = !MelveVioUtils.isNullOrEmpty(getIntent().getAction()) ? getIntent().getAction() : "";

		setOverlayId(getResources().getString(R.string.easypayhelp));
		if ("Enrollment_Type".equals(strAction)) {
			getActionBar(getResources().getString(R.string.text_easy_pay_manage));
		} else {
			getActionBar(getResources().getString(R.string.easyPayTitle));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Screen tracking
		AnalyticsLogger.sendScreenTrackEvent(getClass().getCanonicalName());
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Finish easy pay activity and it will go to Choose account screen. 
	 * Where user can select account to ADD
	 * @param v	Enroll Easy Pay button
	 */
	public void enrollEasyPay(View v) {
		// A non-empty "Enrollment_Type" extra is copied over and also set as the action, which
		// makes the account choice screen show the manage title.
		Intent easyPayIntent = new Intent(this, EasyPayChooseAccountActivity.class);
		if(!"".equals(getIntentKeyValue("Enrollment_Type"))) {
			easyPayIntent.putExtra("Enrollment_Type", getIntentKeyValue("Enrollment_Type"));
			easyPayIntent.setAction("Enrollment_Type");
		}
		finish();
		startActivity(easyPayIntent);
	}

	/**
	 * Returns the string extra under key, or "" when there are no extras, the key is absent, or
	 * getStringExtra yields null. Callers can then compare against "" without a null check.
	 */
	private String getIntentKeyValue(String key) {
		String strValue = "";
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey(key)) {
				strValue = getIntent().getStringExtra(key);
			}
		}

		if (strValue == null) {
			strValue = "";
		}

		return strValue;
	}

	/**
	 * Finish easy pay activity and it will go to Bill Payment screen
	 * @param view	One time payment button
	 */
	public void launchOneTimePaymentActivity(View view) {
		startActivity(new Intent(this, EasyPayOneTimePaymentInitalActivity.class));
		finish();
	}

	/**
	 * Finish easy pay activity and it will go to Account statements screen
	 * @param v	Account statements button
	 */
	public void launchStatementsActivity(View v) {
		Intent statementsActivity = new Intent(this, StatementsActivity.class);
		finish();
		startActivity(statementsActivity);
	}

	@Override
	public ObjectAnimator animateUp(Fragment view) {
		// The animator is returned unstarted; the caller runs it to darken the screen behind the
		// menu to 0.8 alpha.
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

		// Without a menu fragment only the flags are stored; otherwise the menu is rebuilt from
		// them and its container made visible.
		if (drawerMenuFragment != null) {
			drawerMenuFragment.resetNavigationButtons(enrollEasyPay, makePayment, statements, paymentHistory,
					alarmActivity, verbalPasswords, testSystem, emergencyCallList, payBill);
			View navMenuView = findViewById(R.id.nav_slide_menu);
			navMenuView.setVisibility(View.VISIBLE);
		}
	}
}
