/*
 * Slide-up navigation panel that sits collapsed at the bottom of the screen with only its tab
 * showing. Each tap slides it up or down, together with an animator that the host activity
 * supplies. Nine boolean flags decide which menu buttons are shown. They come from a constructor
 * or from resetNavigationButtons and survive recreation through the saved-state bundle, and
 * payment history is forced off whenever the session manager reports isInformixCustomer. Every
 * click, on the tab or on a button, starts a toggle animation; a shared end listener then opens
 * the screen tied to the pressed button and clears the busy flag that blocks repeat taps.
 */
package com.melvevio.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import com.melvevio.R;
import com.melvevio.activity.AlarmActivity;
import com.melvevio.activity.AlarmActivityActivity;
import com.melvevio.activity.AlarmContactsActivity;
import com.melvevio.activity.EasyPayEnrollActivity;
import com.melvevio.activity.EasyPayOneTimePaymentInitalActivity;
import com.melvevio.activity.ListOfVerbalPasswordsActivity;
import com.melvevio.activity.ManageEasyPayActivity;
import com.melvevio.activity.PaymentHistoryActivity;
import com.melvevio.activity.StatementsActivity;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.app.MelveVioApplication;
import com.melvevio.common.IAnimateExternalElementNavigationMenu;

/**
 * The hosting activity must implement IAnimateExternalElementNavigationMenu, since onAttach casts
 * to it and each click asks it for a companion animator.
 */
public class NavigationMenuSlideUpFragment extends Fragment {
	
	/**
	 * Start y of the opening slide; it is set together with resultAnimOnYAxis in the first layout
	 * pass and stays 0 until then.
	 */
	protected float resultAnimOnYAxisOnUp;
	/**
	 * Collapsed y: the fragment view's height minus the tab's height, so only the tab stays on
	 * screen.
	 */
	private float resultAnimOnYAxis;

	/**
	 * One listener instance is reused for every animator set; each click overwrites its pressed
	 * view before attaching it.
	 */
	SlideNavMenuAnimationListener endAnimationListenerSteps;
	private View mToggleNavMenu;
	private View mToggleNavMenuImg;
	private LinearLayout mNavMenu;
	private View mView;
	private View mBtnEnrollEasyPay;
	private View mBtnMakePayment;
	private View mBtnStatements;
	private View mBtnPaymentHistory;
	private View mBtnAlarmActivity;
	private View mBtnVerbalPasswords;
	private View mBtnTestSystem;
	private View mBtnEmergencyCallList;

	private View mBtnPayBill;
	
	private ViewTreeObserver.OnGlobalLayoutListener onFirstLayedOutListener;
	private Interpolator overshootInerpolator;
	private IAnimateExternalElementNavigationMenu animateFragment;

	/**
	 * Visibility flags for the nine menu buttons. All default to true, so the no-argument
	 * constructor shows every button except payment history when accountForInformixUsers turns it
	 * off.
	 */
	private boolean payBill = true;
	private boolean emergencyCallList = true;
	private boolean testSystem = true;
	private boolean verbalPasswords = true;
	private boolean alarmActivity = true;
	private boolean paymentHistory = true;
	private boolean statements = true;
	private boolean manageEasyPay = true;
	private boolean enrollEasyPay = true;

	/**
	 * Null until the first click builds a set; afterwards it holds the latest set, whether running
	 * or finished.
	 */
	private AnimatorSet menuAnimatorSet = null;

	/**
	 * True from a click until the matching set's end listener runs; while true, a second click
	 * either ends the running set or is dropped.
	 */
	private boolean actionReceived = false;
	
	/**
	 * Runs accountForInformixUsers after storing the flags, so a true paymentHistory is overridden
	 * for those sessions while payBills is kept as given.
	 */
	public NavigationMenuSlideUpFragment(boolean enrollEasyPay, boolean manageEasyPay, boolean statements, boolean paymentHistory, 
			boolean alarmActivity, boolean verbalPasswords, boolean testSystem, boolean emergencyCallList, boolean payBills){
		this.enrollEasyPay = enrollEasyPay;
		this.manageEasyPay = manageEasyPay;
		this.statements = statements;
		this.paymentHistory = paymentHistory;
		this.alarmActivity = alarmActivity;
		this.verbalPasswords = verbalPasswords;
		this.testSystem = testSystem;
		this.emergencyCallList = emergencyCallList;
		this.payBill = payBills;
		
		accountForInformixUsers();
	}
	public NavigationMenuSlideUpFragment(){
		accountForInformixUsers();
	}

	/**
	 * Only ever clears paymentHistory; it never sets it back to true.
	 */
	private void accountForInformixUsers() {
		if(MelveVioApplication.getSessionManager().isInformixCustomer()){
			paymentHistory = false;
		}
	}
	

	/**
	 * Fails fast with a ClassCastException naming the activity, because the click listener calls
	 * animateUp and animateDown on this reference without checks.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			animateFragment = (IAnimateExternalElementNavigationMenu) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement AnimateNavigationMenu");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each key falls back to the value set by the constructor, so a bundle missing a key
		// leaves that flag unchanged; the keys match those written in onSaveInstanceState.
		if(savedInstanceState != null){
			enrollEasyPay = savedInstanceState.getBoolean("enrollEasyPay", enrollEasyPay);
			manageEasyPay = savedInstanceState.getBoolean("manageEasyPay", manageEasyPay);
			statements = savedInstanceState.getBoolean("statements", statements);
			paymentHistory = savedInstanceState.getBoolean("paymentHistory", paymentHistory);
			alarmActivity = savedInstanceState.getBoolean("alarmActivity", alarmActivity);
			verbalPasswords = savedInstanceState.getBoolean("verbalPasswords", verbalPasswords);
			testSystem = savedInstanceState.getBoolean("testSystem", testSystem);
			emergencyCallList = savedInstanceState.getBoolean("emergencyCallList", emergencyCallList);
			payBill = savedInstanceState.getBoolean("payBill", payBill);
		}
		
		// Tension 1.1 makes the slide pass its target slightly and settle back.
		overshootInerpolator = new OvershootInterpolator(1.1f);
		// Waits for the first layout because the heights are 0 before it. For a 600 px view with
		// an 80 px tab, the panel is placed at y 520, leaving the 80 px tab visible. The listener
		// removes itself, so later layouts do not snap an open menu back down.
		onFirstLayedOutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		    @SuppressLint("NewApi")
			@Override
		    public void onGlobalLayout() {
		    	// Collapse the menu so only the toggle tab stays visible after the first layout
		    	resultAnimOnYAxis = mView.getHeight() - 1.0f * mToggleNavMenu.getHeight();
		    	// Start y for the opening slide, the same as the collapsed y above.
		    	resultAnimOnYAxisOnUp = resultAnimOnYAxis;
		    	mView.setY(resultAnimOnYAxis);
		        mView.getViewTreeObserver().removeOnGlobalLayoutListener(onFirstLayedOutListener);
		    } 
		};
		
		// Created here rather than per click, so every animator set ends through the same
		// instance.
		endAnimationListenerSteps = new SlideNavMenuAnimationListener();

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with false so the container adds the view itself.
		mView = inflater.inflate(R.layout.fragment_menu_slider, container, false);

		
		mToggleNavMenu = mView.findViewById(R.id.menu_tab_btn);
		mToggleNavMenuImg = mView.findViewById(R.id.menu_tab_image);
		mNavMenu = (LinearLayout) mView.findViewById(R.id.content);
		mBtnEnrollEasyPay = mView.findViewById(R.id.enroll_easypay_btn);
		mBtnMakePayment = mView.findViewById(R.id.make_payment_btn);
		mBtnStatements = mView.findViewById(R.id.statements_btn);
		mBtnPaymentHistory = mView.findViewById(R.id.payment_history_btn);
		mBtnAlarmActivity = mView.findViewById(R.id.alarm_activity_btn);
		mBtnVerbalPasswords = mView.findViewById(R.id.verbal_password_btn);
		mBtnTestSystem = mView.findViewById(R.id.test_system_btn);
		mBtnEmergencyCallList = mView.findViewById(R.id.emergency_call_list_btn);
		mBtnPayBill = mView.findViewById(R.id.pay_bill_btn);
		
		// Every menu button and the tab share one listener; which screen opens is decided later
		// from the view id in SlideNavMenuAnimationListener.
		mBtnEnrollEasyPay.setOnClickListener(clickActionListener);
		mBtnMakePayment.setOnClickListener(clickActionListener);
		mBtnStatements.setOnClickListener(clickActionListener);
		mBtnPaymentHistory.setOnClickListener(clickActionListener);
		mBtnAlarmActivity.setOnClickListener(clickActionListener);
		mBtnVerbalPasswords.setOnClickListener(clickActionListener);
		mBtnTestSystem.setOnClickListener(clickActionListener);
		mBtnEmergencyCallList.setOnClickListener(clickActionListener);
		mBtnPayBill.setOnClickListener(clickActionListener);
		
		// Here the flags only hide buttons; a button left alone keeps whatever visibility the
		// layout gives it.
		if(mBtnEnrollEasyPay!=null && !enrollEasyPay){mBtnEnrollEasyPay.setVisibility(View.GONE);}
		if(mBtnMakePayment!=null && !manageEasyPay){mBtnMakePayment.setVisibility(View.GONE);}
		if(mBtnStatements!=null && !statements){mBtnStatements.setVisibility(View.GONE);}
		if(mBtnPaymentHistory!=null && !paymentHistory){mBtnPaymentHistory.setVisibility(View.GONE);}
		if(mBtnAlarmActivity!=null && !alarmActivity){mBtnAlarmActivity.setVisibility(View.GONE);}
		if(mBtnVerbalPasswords!=null && !verbalPasswords){mBtnVerbalPasswords.setVisibility(View.GONE);}
		if(mBtnTestSystem!=null && !testSystem){mBtnTestSystem.setVisibility(View.GONE);}
		if(mBtnEmergencyCallList!=null && !emergencyCallList){mBtnEmergencyCallList.setVisibility(View.GONE);}
		if(mBtnPayBill!=null && !payBill) {mBtnPayBill.setVisibility(View.GONE);} 
		

		// The tab has no entry in the end listener's id chain, so tapping it only toggles the
		// panel.
		mToggleNavMenu.setOnClickListener(clickActionListener);
		
		
		// Registered on every view creation, so a recreated view is collapsed again after its own
		// first layout.
		mView.getViewTreeObserver().addOnGlobalLayoutListener(onFirstLayedOutListener);
		return mView;
	}
	
	 
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Writes the nine flags under the keys onCreate reads back, so the button set survives
	 * recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("enrollEasyPay", enrollEasyPay);
		outState.putBoolean("manageEasyPay", manageEasyPay);
		outState.putBoolean("statements", statements);
		outState.putBoolean("paymentHistory", paymentHistory);
		outState.putBoolean("alarmActivity", alarmActivity);
		outState.putBoolean("verbalPasswords", verbalPasswords);
		outState.putBoolean("testSystem", testSystem);
		outState.putBoolean("emergencyCallList", emergencyCallList);
		outState.putBoolean("payBill", payBill);
	}
	
	/**
	 * synchronized (this) inside locks on this anonymous listener object, not on the fragment.
	 */
	private View.OnClickListener clickActionListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A click during a running animation finishes it first; otherwise a pending action is ignored
			synchronized (this) {
				// actionReceived is only set right before menuAnimatorSet is assigned, so it is non-null here.
				if(actionReceived){
					// Ending the set calls the shared end listener at once, still holding the
					// earlier pressed view. That view's screen opens and actionReceived is cleared
					// before this click goes on. The panel also jumps to its end y, which decides
					// the direction chosen below.
					if(menuAnimatorSet.isRunning()){
						menuAnimatorSet.end();
					} else{
						return;
					}
				}
				actionReceived = true;
			}
			
			
			// A positive translationY means the panel sits below its layout position, that is,
			// collapsed, so it opens; at 0 it closes. Tapping a menu button on the open panel
			// therefore closes it first, and the screen opens when the slide ends.
			if(mView.getTranslationY() > 0){
				// Slides from the collapsed y to 0 over 1000 ms. The tab image turns to 180
				// degrees only after that 1000 ms, so the whole set lasts about 1500 ms.
				ObjectAnimator menuSliderAnimator = ObjectAnimator.ofFloat(mView , "y", resultAnimOnYAxisOnUp , 0);
				menuSliderAnimator.setDuration(1000);
				menuSliderAnimator.setInterpolator(overshootInerpolator);
				
				// The activity's animator gets the same 1000 ms so it runs alongside the slide.
				ObjectAnimator darkHoverViewAnimator = animateFragment.animateUp(NavigationMenuSlideUpFragment.this);
				darkHoverViewAnimator.setDuration(1000);
				
				ObjectAnimator toggleButton = ObjectAnimator.ofFloat(mToggleNavMenuImg, "rotation", 180);
				toggleButton.setStartDelay(1000);
				toggleButton.setDuration(500);
				
				menuAnimatorSet = new AnimatorSet();
				menuAnimatorSet.playTogether(menuSliderAnimator , darkHoverViewAnimator , toggleButton);
				menuAnimatorSet.start();
				
				// Only the opening path logs an analytics event.
				AnalyticsLogger.sendScreenTrackEvent("UX interactions", "pup up menu", "tap");
			}else{
				// Mirror of the opening path: slides back to the collapsed y and turns the tab
				// image back to 0 degrees after the slide.
				ObjectAnimator menuSliderAnimator = ObjectAnimator.ofFloat(mView , "y", 0 , resultAnimOnYAxis);
				menuSliderAnimator.setDuration(1000);
				menuSliderAnimator.setInterpolator(overshootInerpolator);
				
				ObjectAnimator darkHoverViewAnimator = animateFragment.animateDown(NavigationMenuSlideUpFragment.this);
				darkHoverViewAnimator.setDuration(1000);
				
				ObjectAnimator toggleButton = ObjectAnimator.ofFloat(mToggleNavMenuImg, "rotation", 0);
				toggleButton.setStartDelay(1000);
				toggleButton.setDuration(500);
				
				menuAnimatorSet = new AnimatorSet();
				menuAnimatorSet.playTogether(menuSliderAnimator , darkHoverViewAnimator , toggleButton);
				menuAnimatorSet.start();
				
			}
			// Both branches assign menuAnimatorSet, so this always holds.
			if(menuAnimatorSet != null){
				// The pressed view is stored before the listener is attached, and the end listener
				// reads it to pick the screen.
				endAnimationListenerSteps.setCurrentlyPressedButton(v);
				menuAnimatorSet.addListener(endAnimationListenerSteps);
			}
		}
	};
	
	/**
	 * Unlike onCreateView, this both hides and re-shows buttons. The null checks let it run before
	 * the views exist, when only the flags change.
	 */
	public void resetNavigationButtons(boolean enrollEasyPay, boolean manageEasyPay, boolean statements, boolean paymentHistory, 
			boolean alarmActivity, boolean verbalPasswords, boolean testSystem, boolean emergencyCallList, boolean payBills){
		this.enrollEasyPay = enrollEasyPay;
		this.manageEasyPay = manageEasyPay;
		this.statements = statements;
		this.paymentHistory = paymentHistory;
		this.alarmActivity = alarmActivity;
		this.verbalPasswords = verbalPasswords;
		this.testSystem = testSystem;
		this.emergencyCallList = emergencyCallList;
		// Called after paymentHistory is assigned so the override wins; payBill is set afterwards
		// and is unaffected.
		accountForInformixUsers();
		this.payBill = payBills;
		
		if(mBtnEnrollEasyPay!=null && !this.enrollEasyPay){mBtnEnrollEasyPay.setVisibility(View.GONE);} else if(mBtnEnrollEasyPay!=null) mBtnEnrollEasyPay.setVisibility(View.VISIBLE);
		if(mBtnMakePayment!=null && !this.manageEasyPay){mBtnMakePayment.setVisibility(View.GONE);} else if(mBtnMakePayment!=null) mBtnMakePayment.setVisibility(View.VISIBLE);
		if(mBtnStatements!=null && !this.statements){mBtnStatements.setVisibility(View.GONE);} else if(mBtnStatements!=null) mBtnStatements.setVisibility(View.VISIBLE);
		if(mBtnPaymentHistory!=null && !this.paymentHistory){mBtnPaymentHistory.setVisibility(View.GONE);} else if(mBtnPaymentHistory!=null) mBtnPaymentHistory.setVisibility(View.VISIBLE);
		if(mBtnAlarmActivity!=null && !this.alarmActivity){mBtnAlarmActivity.setVisibility(View.GONE);} else if(mBtnAlarmActivity!=null)  mBtnAlarmActivity.setVisibility(View.VISIBLE);
		if(mBtnVerbalPasswords!=null && !this.verbalPasswords){mBtnVerbalPasswords.setVisibility(View.GONE);} else if(mBtnVerbalPasswords!=null) mBtnVerbalPasswords.setVisibility(View.VISIBLE);
		if(mBtnTestSystem!=null && !this.testSystem){mBtnTestSystem.setVisibility(View.GONE);} else if(mBtnTestSystem!=null) mBtnTestSystem.setVisibility(View.VISIBLE);
		if(mBtnEmergencyCallList!=null && !this.emergencyCallList){mBtnEmergencyCallList.setVisibility(View.GONE);} else if(mBtnEmergencyCallList!=null) mBtnEmergencyCallList.setVisibility(View.VISIBLE);
		if(mBtnPayBill!=null && !this.payBill) {mBtnPayBill.setVisibility(View.GONE);} else if(mBtnPayBill!=null) mBtnPayBill.setVisibility(View.VISIBLE);

	}
	
	/**
	 * Turns the end of a toggle animation into navigation: the pressed view's id picks the
	 * activity to start.
	 */
	private class SlideNavMenuAnimationListener implements Animator.AnimatorListener{
		
		private View currentlyPressedButton = null;
		public SlideNavMenuAnimationListener(){
		}
		public void setCurrentlyPressedButton(View pressedView){
			currentlyPressedButton = pressedView;
		}
		@Override
		public void onAnimationCancel(Animator arg0) {
			
		}
		
		@Override
		public void onAnimationEnd(Animator animation) {
			// With no activity attached nothing can be started, but the flag is still cleared so
			// later clicks are not blocked.
			if(getActivity() == null){
				actionReceived = false;
				return;
			}
			// Ids with no match, such as the tab, start nothing; each matching branch starts
			// exactly one activity.
			if(currentlyPressedButton.getId() == R.id.enroll_easypay_btn){
				Intent intent = new Intent(getActivity(),EasyPayEnrollActivity.class);
				startActivity(intent);
			} else if(currentlyPressedButton.getId() == R.id.make_payment_btn){
				Intent intent = new Intent(getActivity(),ManageEasyPayActivity.class);
				startActivity(intent);
			} else if(currentlyPressedButton.getId() == R.id.statements_btn){
				Intent intent = new Intent(getActivity(),StatementsActivity.class);
				startActivity(intent);
			} else if(currentlyPressedButton.getId() == R.id.payment_history_btn){
				Intent intent = new Intent(getActivity(),PaymentHistoryActivity.class);
				startActivity(intent);
			} else if(currentlyPressedButton.getId() == R.id.alarm_activity_btn){
				Intent intent = new Intent(getActivity(),AlarmActivity.class);
				startActivity(intent);
			} else if(currentlyPressedButton.getId() == R.id.verbal_password_btn){
				Intent intent = new Intent(getActivity(),ListOfVerbalPasswordsActivity.class);
				startActivity(intent);
			} else if(currentlyPressedButton.getId() == R.id.test_system_btn){
				Intent intent = new Intent(getActivity(),AlarmActivityActivity.class);
				startActivity(intent);
			} else if(currentlyPressedButton.getId() == R.id.emergency_call_list_btn){
				Intent intent = new Intent(getActivity(),AlarmContactsActivity.class);
				startActivity(intent);
			} else if(currentlyPressedButton.getId() == R.id.pay_bill_btn){
				Intent intent = new Intent(getActivity(),EasyPayOneTimePaymentInitalActivity.class);
				startActivity(intent);
			}
			// Cleared only after navigation, so clicks made during the animation are handled by
			// the check in clickActionListener.
			actionReceived = false;
		}
		@Override
		public void onAnimationRepeat(Animator animation) {
			
		}
		@Override
		public void onAnimationStart(Animator animation) {
			
		}
		
	}

}
