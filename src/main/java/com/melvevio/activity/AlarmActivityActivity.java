/*
 * Runs the multi-step alarm system test as a stack of fragments in one container. Each step is
 * added under its own tag, so the goToStep methods can find an existing step and pop back to it
 * instead of adding a second copy. Fragments report through the listener callbacks, which store
 * the chosen alarm system and ask for a clear or stop request. Both requests call the service's
 * clearTest with the chosen system and differ only in the handler passed, which picks the alert
 * and the next screen on success. The handlers are created in onResume and dropped in onStop, and
 * every onPause sends a clear request and pops the stack back to step 1.
 */
package com.melvevio.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.fragments.AlarmActivityFragment;
import com.melvevio.fragments.CheckAlarmActivityFragment;
import com.melvevio.fragments.EndTestAlarmFragment;
import com.melvevio.fragments.SystemTestingStep2Fragment;
import com.melvevio.fragments.TestAlarmFragment;
import com.melvevio.model.AlarmSystem;
import com.melvevio.model.AlarmSystemSuccessInfo;
import com.melvevio.service.MelveVioServiceConsumer;

/**
 * AlarmActivityActivity Class
 * 
 * This Class implements and displays the flow between the screens
 */
public class AlarmActivityActivity extends BaseActivity implements AlarmActivityFragment.OnAlarmFragmentChangeListener{
	/**
	 * Null until setAlarmSystem is called. It is reset to null after a clear or stop request
	 * succeeds with no errors, or once End Test has sent its clear request.
	 */
	FragmentManager fm = getFragmentManager();
	AlarmSystem chosenAlarmSystem;
	private static final String SYS_TEST_FIRST_STEP = "sysTestFirstStep";
	private static final String SYS_TEST_SECOND_STEP = "sysTestSecondStep";
	private static final String SYS_TEST_THIRD_STEP = "sysTestThirdStep";
	private static final String SYS_TEST_FOURTH_STEP = "sysTestFourthStep";
	private static MelveVioServiceConsumer clearSystemTestCallback = null;
	private static MelveVioServiceConsumer stopSystemTestCallback = null;
	private String mOverlayId;
		
	/**
	 * Sets up the layout and action bar, wires the help and home buttons, and adds the step-1
	 * fragment only when the container is empty. After a configuration change the fragment manager
	 * restores the existing fragment, so adding it again would stack a duplicate.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarmactivity);
		getActionBar(getResources().getString(R.string.testsystem));
		
		setOverlayId(getResources().getString(R.string.testSystemOverlayID));
		
		ImageButton btnHelp = (ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.btnHelp);
		btnHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHelpOverlayAlarmActivity();
			}
		});
		
		ImageButton btnHome = (ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.btnHome);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Home asks for confirmation once an alarm system has been chosen; with none
				// chosen it leaves at once.
				if(chosenAlarmSystem!=null)
					endTestOption();
				else
					goToHome();
			}
		});
		
		Fragment fragment = fm.findFragmentById(R.id.alarmActivityActivityFragmentContainer);
		
		if (fragment == null) {
			// Create the fragment
			Fragment alarmActivityFragment = new AlarmActivityFragment();
			// Add the fragment
			fm.beginTransaction().addToBackStack(SYS_TEST_FIRST_STEP).add(R.id.alarmActivityActivityFragmentContainer, alarmActivityFragment, SYS_TEST_FIRST_STEP)
					.commit();
		}
	}

	/**
	 * onBackPressed
	 * 
	 * @Override to pop back to the first step and offer to end the test
	 * when more than one fragment is on the back stack
	 */
	@Override
	public void onBackPressed() {
		this.hideSoftKeyboard();
		int count = fm.getBackStackEntryCount();

		if (count > 1) {
			// Pop back to step 1, keeping it, before the end-test choice is
			// offered. With 0 or 1 entries the activity simply finishes.
			fm.popBackStack(SYS_TEST_FIRST_STEP, 0);
			endTestOption();
		}
		else
			finish();
	}
	
	/**
	 * cancel
	 * 
	 * Cancels the action of the user by behaving like the back button
	 * 
	 * @param v
	 *            The View that was clicked
	 */
	public void cancel(View v) {
		// Shares the back handling, so with two or more back-stack entries it returns to step 1
		// and offers to end the test rather than closing the screen.
		onBackPressed();
	}

	/**
	 * startTimer
	 * 
	 * When called it starts the local timer
	 * 
	 * @param view
	 *            The View that was clicked
	 */
	public void startTimer(View view) {
		// Step 3 must already have been added through goToStep3, because the lookup finds the
		// fragment only by the third-step tag; the click is then forwarded to it.
		TestAlarmFragment taFragment = (TestAlarmFragment) fm.findFragmentByTag(SYS_TEST_THIRD_STEP);
		taFragment.startTimer(view);
	}

	/**
	 * resetTimer
	 * 
	 * When called it resets the local timer
	 * 
	 * @param view
	 *            The View that was clicked
	 */
	public void resetTimer(View view) {
		// Same lookup as startTimer; the reset itself is done by the step-3 fragment.
		TestAlarmFragment taFragment = (TestAlarmFragment) fm.findFragmentByTag(SYS_TEST_THIRD_STEP);
		taFragment.resetTimer(view);
	}

	/**
	 * endTestOption
	 * 
	 * To end the test and go back to the dashboard or not to end it
	 * 
	 */
	public void endTestOption() {
		// Ask for confirmation while a test may be running, otherwise go straight to the dashboard
		if (chosenAlarmSystem != null && (chosenAlarmSystem.getSeqNo() == null || !"null".equals(chosenAlarmSystem.getSeqNo()))) {
			// build the confirmation popup
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The confirm-payment layout is reused, and only its second text view is changed to
			// the return-to-dashboard message.
			View view = getLayoutInflater().inflate(R.layout.alert_dialog_confirm_payment, null);
			builder.setView(view);

			TextView tv = (TextView) view.findViewById(R.id.tvAlertDialoTv2);
			tv.setText(R.string.returntodash);
			builder.setTitle(R.string.testendquestion);
			
			DialogInterface.OnClickListener continueTestClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
			
			// Sends the clear request, forgets the chosen system and goes home right after issuing
			// it. When the sequence number is null the dialog still appears, but clearSystemTest
			// sends nothing.
			DialogInterface.OnClickListener endTestClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					clearSystemTest();
					chosenAlarmSystem = null;
					goToHome();
				}
			};

			builder.setCancelable(true);
			builder.setPositiveButton("End Test", endTestClickListener);
			builder.setNegativeButton("Continue Test", continueTestClickListener);

			// On API level 13 and below the dialog background is forced to the inverse style;
			// newer levels keep the default.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2)
			    builder.setInverseBackgroundForced(true);
			
			AlertDialog alert = builder.create();
			alert.show();

		}else{
			goToHome();
		}
	}
	
	/**
	 * onClick to call assisantce functions
	 * @param v - View pressed
	 */
	public void callAssistanceNumber(View v) {

		// On devices where the isTablet resource is true the click does nothing. Phones get the
		// dialer prefilled with the assistance number, which the user still has to confirm,
		// because ACTION_DIAL does not place the call.
		boolean tabletSize = getResources().getBoolean(R.bool.isTablet);
		if (!tabletSize) {
			// Hide keyboard
			hideSoftKeyboard();
			// Phone call intent
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + getResources().getString(R.string.picneedassistancenumber)));
			startActivity(intent);
		}
	}

	/**
	 * Logs a button-press analytics event tagged with mOverlayId. It then shows a full-screen
	 * dialog with no title bar, using the FadeAnimations window animations.
	 */
	private void showHelpOverlayAlarmActivity() {

		AnalyticsLogger.sendScreenTrackEvent("app_event", "button_press", mOverlayId);
		final Dialog dialog = new Dialog(this, android.R.style.Theme_NoTitleBar);
		dialog.setContentView(R.layout.alarmactivityactivity_overlay_layout);
		dialog.getWindow().setWindowAnimations(R.style.FadeAnimations);

		TextView titleView = (TextView) dialog.findViewById(R.id.titleView);
		TextView paraView = (TextView) dialog.findViewById(R.id.paragraphView);
		TextView paraView2 = (TextView) dialog.findViewById(R.id.paragraphView2);
		TextView paraView3 = (TextView) dialog.findViewById(R.id.paragraphView3);

		String titleText = getString(R.string.systemTesting);
		String paragraph1Text = getString(R.string.systemTesting1);
		String paragraph2Text = getString(R.string.systemTesting2);
		String paragraph3Text = getString(R.string.systemTesting3);
		String paragraph4Text = getString(R.string.systemTesting4);
		String paragraph5Text = getString(R.string.systemTesting5);
		String newLine = "\n\n";

		titleView.setText(titleText);
		// The first three help strings share one view, each followed by a blank line. The fourth
		// and fifth get their own views, so that only the fourth can be tapped to open email
		// preferences.
		paraView.setText(paragraph1Text + newLine + paragraph2Text + newLine + paragraph3Text + newLine);
		paraView2.setText(paragraph4Text + newLine);
		paraView3.setText(paragraph5Text + newLine);
		paraView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToEmailPrefs();
			}
		});

		Button closeButton = (Button) dialog.findViewById(R.id.btnClose);
		Button helpCenter = (Button) dialog.findViewById(R.id.btnHelpCenter);

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		helpCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The dialog is dismissed before the help-center address from resources opens in a
				// browser.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.helpcenterurl)));
				startActivity(browserIntent);
			}
		});

		// A ColorDrawable of 0 is fully transparent, so only the overlay layout is drawn and not
		// the theme's window background.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.show();
	}

	/**
	 * method to go to Email preferences
	 */
	private void goToEmailPrefs() {
		// Hide keyboard
		hideSoftKeyboard();
		// Starting this screen pauses the activity, so onPause sends its clear request and pops
		// back to step 1.
		Intent i = new Intent(this, ADTPreferencesActivity.class);
		i.setAction("com.melvevio.activity.DashBoardActivity");
		startActivity(i);
	}

	/**
	 * Every pause, including opening the help center, email preferences or the dialer, sends a
	 * clear request when a usable sequence number is set. It then pops the stack back to step 1,
	 * as long as that entry is still on the stack.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Clear any running system test when leaving the screen
		clearSystemTest();
		onAlarmActivityFragmentChange();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The handlers are recreated on each resume and, being inner classes, hold this activity.
		// onPause runs before onStop, so the clear request sent on pause still gets a handler, and
		// onStop then nulls the static fields so they stop referring to a stopped activity.
		clearSystemTestCallback = new ClearSystemTestCallbackHandler();
		stopSystemTestCallback = new StopSystemTestCallbackHandler();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Drop the service callbacks
		clearSystemTestCallback = null;
		stopSystemTestCallback = null;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * If step 1 is on the stack, everything above it is popped and its onResume is called directly
	 * to refresh it. Otherwise a new step-1 fragment is added and pushed under the first-step tag.
	 */
	@Override
	public void goToStep1() {
		AlarmActivityFragment step1Fragment = (AlarmActivityFragment) fm.findFragmentByTag(SYS_TEST_FIRST_STEP);
		if (step1Fragment != null)
			fm.popBackStack(SYS_TEST_FIRST_STEP, 0);

		if (step1Fragment == null) {
			step1Fragment = new AlarmActivityFragment();
			fm.beginTransaction().addToBackStack(SYS_TEST_FIRST_STEP).add(R.id.alarmActivityActivityFragmentContainer, step1Fragment, SYS_TEST_FIRST_STEP)
					.commit();
		} 
		else
			step1Fragment.onResume();
	}

	/**
	 * Reuses an existing step 2 by popping back to it and keeping it. Only when no step 2 is found
	 * is a new one added and pushed under the second-step tag.
	 */
	@Override
	public void goToStep2() {
		SystemTestingStep2Fragment existingStep2Fragment = (SystemTestingStep2Fragment) fm.findFragmentByTag(SYS_TEST_SECOND_STEP);
		if (existingStep2Fragment != null){
			fm.popBackStack(SYS_TEST_SECOND_STEP, 0);
		}

		if (existingStep2Fragment == null) {
			SystemTestingStep2Fragment step2Fragment = new SystemTestingStep2Fragment();
			fm.beginTransaction().add(R.id.alarmActivityActivityFragmentContainer, step2Fragment, SYS_TEST_SECOND_STEP).addToBackStack(SYS_TEST_SECOND_STEP).commit();
		}
	}
	
	/**
	 * Opens the alarm activity screen with the dashboard action string, leaving this activity
	 * underneath.
	 */
	@Override
	public void doneSystemTestGoToActivity() {
		Intent i = new Intent(this, AlarmActivity.class);
		i.setAction("com.melvevio.activity.DashBoardActivity");
		startActivity(i);
	}

	/**
	 * Pops only the top back-stack entry, which returns to the previous step.
	 */
	@Override
	public void goBackAFragment() {
		fm.popBackStack();
	}
	
	/**
	 * Pops everything above the step-1 entry and keeps it. If that entry is gone, for example
	 * after goToStep4 or onCheckAlarmFragmentChange, nothing is popped.
	 */
	@Override
	public void onAlarmActivityFragmentChange() {
		fm.popBackStack(SYS_TEST_FIRST_STEP, 0);
	}
	
	@Override
	public void goToStep3() {
		// Uses the same reuse rule as goToStep2, with the third-step tag that startTimer and
		// resetTimer rely on.
		TestAlarmFragment taFragment = (TestAlarmFragment) fm.findFragmentByTag(SYS_TEST_THIRD_STEP);
		if (taFragment != null)
			fm.popBackStack(SYS_TEST_THIRD_STEP, 0);

		if (taFragment == null) {
			TestAlarmFragment testFragment = new TestAlarmFragment();
			fm.beginTransaction().add(R.id.alarmActivityActivityFragmentContainer, testFragment, SYS_TEST_THIRD_STEP).addToBackStack(SYS_TEST_THIRD_STEP).commit();
		}
	}
	/**
	 * When called it will show the 4TH Step On the Systems testing screen
	 * 
	 */
	@Override
	public void goToStep4() {
		// The inclusive pop removes step 1 and every step above it. The end-test fragment is then
		// added without a back-stack entry, so onBackPressed does not count it. If step 1 is not
		// found, the end-test fragment is added over whatever is showing.
		AlarmActivityFragment fragment = (AlarmActivityFragment) fm.findFragmentByTag(SYS_TEST_FIRST_STEP);
		if (fragment != null)
			fm.popBackStack(SYS_TEST_FIRST_STEP, FragmentManager.POP_BACK_STACK_INCLUSIVE);

		EndTestAlarmFragment etaFragment = new EndTestAlarmFragment();

		fm.beginTransaction().add(R.id.alarmActivityActivityFragmentContainer, etaFragment, SYS_TEST_FOURTH_STEP).commit();
	}

	@Override
	public void onCheckAlarmFragmentChange() {

		// The inclusive pop clears step 1 and all steps above it, then the check-alarm fragment
		// replaces the container's content under an unnamed back-stack entry. Both actions are
		// queued and run in this order, so the replace applies after the pop.
		fm.popBackStack(SYS_TEST_FIRST_STEP, FragmentManager.POP_BACK_STACK_INCLUSIVE);

		CheckAlarmActivityFragment caaFragment = new CheckAlarmActivityFragment();
		fm.beginTransaction().replace(R.id.alarmActivityActivityFragmentContainer, caaFragment)

		.addToBackStack(null)
		.commit();

	}

	@Override
	public void setAlarmSystem(AlarmSystem alarmSystem) {
		// Stored as given. A null argument makes both request methods send nothing and lets Home
		// leave without asking.
		chosenAlarmSystem = alarmSystem;
	} 

	@Override
	public void clearSystemTest() {
		// A request is sent only when a system is chosen and its sequence number is neither null
		// nor the text "null"; otherwise nothing happens and no progress dialog appears. The reply
		// goes to the clear handler, whose success path shows the stop alert and goes home.
		if (chosenAlarmSystem != null && (chosenAlarmSystem.getSeqNo() != null && !"null".equals(chosenAlarmSystem.getSeqNo()))) {
			toggleProgressDialog(getResources().getString(R.string.authorizing));
			getService().getAlarmActivityClient().clearTest(chosenAlarmSystem, clearSystemTestCallback);
		}
	}

	@Override
	public void stopSystemTestGoToVerifyTestActivity() {
		// Uses the same guard and the same clearTest request as clearSystemTest. The reply goes to
		// the stop handler, whose success path leads to the check-alarm step instead of home.
		if (chosenAlarmSystem != null && (chosenAlarmSystem.getSeqNo() != null && !"null".equals(chosenAlarmSystem.getSeqNo()))) {
			toggleProgressDialog(getResources().getString(R.string.authorizing));
			getService().getAlarmActivityClient().clearTest(chosenAlarmSystem, stopSystemTestCallback);
		}
	}
	
	/**
	 * Only the OK button moves on, to the check-alarm step; cancelling the alert leaves the
	 * current screen as it is.
	 */
	private void showSystemFinishedAlert() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.systemRemovedSuccess);
		builder.setNeutralButton(R.string.okayButton, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AlarmActivityActivity.this.onCheckAlarmFragmentChange();
			}
		});

		builder.setCancelable(true);
		builder.show();
	}
	
	/**
	 * Shows the same success message as showSystemFinishedAlert, but OK goes home.
	 */
	private void showSystemStopAlert() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.systemRemovedSuccess);
		builder.setNeutralButton(R.string.okayButton, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				goToHome();
			}
		});

		builder.setCancelable(true);
		builder.show();
	}
	
	/**
	 * Shown when a reply carries errors. OK moves to the check-alarm step, and the other button
	 * opens the system test page in a browser.
	 */
	private void showSystemFinishedFailedAlert() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.systemRemovedFailure);
		builder.setNeutralButton(R.string.okayButton, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AlarmActivityActivity.this.onCheckAlarmFragmentChange();
			}
		});
		
		builder.setNegativeButton("Go to MelveVio.com", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Uri uriUrl = Uri.parse("https://www.melvevio.com/redirect.html?returnURL=/auth/alarmSystemTest.jsp");
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
				AlarmActivityActivity.this.startActivity(launchBrowser);
			}
		});

		builder.setCancelable(true);
		builder.show();
	}

	/**
	 * Handles replies to clearSystemTest. An AlarmSystemSuccessInfo with no errors counts as
	 * success; any other returned type only hides the progress dialog, with no alert and the
	 * chosen system kept.
	 */
	private class ClearSystemTestCallbackHandler implements MelveVioServiceConsumer {

		@Override
		public void onRequestSuccess(Object returnObject) {
			hideProgressDialog();
			
			if (returnObject instanceof AlarmSystemSuccessInfo) {
				AlarmSystemSuccessInfo mAlarmSystemList = (AlarmSystemSuccessInfo) returnObject;
				// Clearing chosenAlarmSystem here means a later Home press or pause sends no
				// further request.
				if (mAlarmSystemList.getErrors() == null){
					chosenAlarmSystem = null;
					showSystemStopAlert();
				}else{
					showSystemFinishedFailedAlert();
				}
			}

		}

		@Override
		public void onRequestFailure(Exception ex) {
			// On failure the chosen system is kept, and the exception is passed to handleError.
			hideProgressDialog();
			handleError(ex);
		}
	}
	

	/**
	 * Handles replies to stopSystemTestGoToVerifyTestActivity. It mirrors the clear handler,
	 * except that success leads to the check-alarm step through showSystemFinishedAlert.
	 */
	private class StopSystemTestCallbackHandler implements MelveVioServiceConsumer {

		@Override
		public void onRequestSuccess(Object returnObject) {
			hideProgressDialog();
			
			if (returnObject instanceof AlarmSystemSuccessInfo) {
				AlarmSystemSuccessInfo mAlarmSystemList = (AlarmSystemSuccessInfo) returnObject;
				if (mAlarmSystemList.getErrors() == null){
					chosenAlarmSystem = null;
					showSystemFinishedAlert();
				}else{
					showSystemFinishedFailedAlert();
				}
			}

		}

		@Override
		public void onRequestFailure(Exception ex) {
			hideProgressDialog();
			handleError(ex);
		}
	}
}
