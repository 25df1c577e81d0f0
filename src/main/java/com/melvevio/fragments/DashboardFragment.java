/*
 * Builds the dashboard screen, whose tiles summarize billing, statements, alarm contacts, alarm
 * history and preferences. A tile tap opens a full-screen activity on phones, or calls the host's
 * DashboardWidgetListener on tablets. onStart binds the annotated fields, then either does a full
 * load (setBillAndAlarmAccess, then getDashboardData) or, on a later start, refreshTiles. Most
 * service calls pass this fragment as the consumer, so their replies arrive at onRequestSuccess,
 * which dispatches on the result type to the view helper. Access rights, verbal-password (pic)
 * validation and the "updated" flags live in the application session manager; refreshTiles reads
 * and clears those flags.
 */
package com.melvevio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvevio.R;
import com.melvevio.activity.ADTPreferencesActivity;
import com.melvevio.activity.AlarmActivity;
import com.melvevio.activity.AlarmActivityActivity;
import com.melvevio.activity.AlarmContactsActivity;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.EasyPayOneTimePaymentInitalActivity;
import com.melvevio.activity.LoginActivity;
import com.melvevio.activity.LoginTabletActivity;
import com.melvevio.activity.ManageEasyPayActivity;
import com.melvevio.activity.SignsAndCertificatesActivity;
import com.melvevio.activity.StatementsActivity;
import com.melvevio.activity.WebProfileActivity;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.activity.viewhelpers.DashboardViewHelper;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.annotations.ActivityViewHelper;
import com.melvevio.annotations.UI;
import com.melvevio.app.MelveVioApplication;
import com.melvevio.common.MelveVioPreferences;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.model.Address;
import com.melvevio.model.AddressList;
import com.melvevio.model.AlarmHistory;
import com.melvevio.model.BillInfo;
import com.melvevio.model.BillStatementList;
import com.melvevio.model.Contact;
import com.melvevio.model.ContactList;
import com.melvevio.model.EasypayDetails;
import com.melvevio.model.EnrollStatus;
import com.melvevio.model.LocationPhoneNumbers;
import com.melvevio.model.Phone;
import com.melvevio.model.PicChallengeResult;
import com.melvevio.model.PreferenceData;
import com.melvevio.model.UserProfileUpdateForm;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.MelveVioServiceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The host activity must be a MelveVioServiceProvider, and on tablets also a
 * DashboardWidgetListener; onAttach enforces both.
 */
public class DashboardFragment extends Fragment implements View.OnTouchListener, MelveVioServiceConsumer, AddressHeaderFragment.OnAddressChangedListener {
	private LinearLayout mMainLayout;
	private Context mContext;


	/**
	 * Filled by BaseFragmentViewHelper.processAnnotations in onStart, so it is null before the
	 * first onStart.
	 */
	@ActivityViewHelper
	DashboardViewHelper mDashboardViewHelper;


	/**
	 * mIsPrevInstance turns true after the first full load, so later onStart calls take the
	 * refreshTiles path. mIsPicChallengeRequested marks a challenge the user submitted, so error
	 * messages are shown only for those. mBValidPic holds the "isValidPic" intent extra.
	 */
	boolean mIsPrevInstance=false, mIsPicChallengeRequested=false, mBValidPic=false;
	@UI(R.id.tvPulse)
	TextView mTvAdtPulse;

	@UI(R.id.ivPulse)
	ImageView mIvPulseAdtPulse;


	@UI(R.id.tvVersion)
	TextView mTvVersion;


	/**
	 * Tablet-only views, looked up from the activity in onStart rather than injected.
	 */
	TextView mpulseTextView;
	ImageView mpulseImageView;
	FrameLayout mOverlayFramelayout;
	/**
	 * Remembers which alarm action was blocked by a missing pic: 0 none, 1 alarm contacts, 2 alarm
	 * history, 3 manage passwords. launchAfterNewPassword reads this value and resets it.
	 */
	int previousMethodCounter=0;
	/**
	 * Index of the last launched tile, which onResume re-highlights on tablets: 0 bill pay, 1
	 * statements, 2 alarm contacts, 3 alarm history, 4 signs, 5 manage passwords.
	 */
	private int position;
	boolean isAddressChangedEvent=false;


	private MelveVioServiceProvider serviceProvider;

	/**
	 * Callbacks the tablet host implements to show panels beside the dashboard; this fragment
	 * calls only some of them itself.
	 */
	public interface DashboardWidgetListener {
		// Address List Fragment
		public void onAddressListFragmentClicked();

		public void onBackClicked();

		public void onBackClickedPopoutLayout();

		// Manage EasyPay Fragment
		public void onManageEasyPayClicked();

		public void onPaymentHistoryClicked();

		// Bill Pay Fragment
		public void onBillPayClicked();

		public void onBillPayPopoutClicked();


		void onEasyPayClicked();

		public void onPaperlessBillingClicked();

		public void onPaperlessBillingClicked(boolean register,
				String billingAccountNumber, PreferenceData feature);

		public void onStatementsClicked();

		// Alarm Contacts Fragment
		public void onVerbalPasswordListClicked();

		public void onAddNewEmergencyContactClicked();

		public void onEmergencyCallListClicked();

		public void onEditLocationContactsClicked(String number,
				String passcode);

		public void onAddExistingEmergencyContactClicked(String firstName,
				String lastName,
				ArrayList<Phone> phones);

		void onEditEmergencyContactClicked(Contact emergencyContact);

		public void addNewVerbalPassword(View view);

		// Alarm Activity Fragment
		public void onAlarmActivityClicked();

		void addNewAdminPassword();

		public void onNewAdminPasswordSaved(String password);
		
		public void onManagePasswordClicked();
		
		public void onAlarmEmptyListSideMenu();

		// ADT Preferences Fragment
		public void onADTPreferencesClicked();

		public void onSecurityQuestionListClicked(String questionId);

		public void onChangePasswordWebProfileClicked(UserProfileUpdateForm updateform);

		public void onChangeSecurityQuestionDetailsClicked(UserProfileUpdateForm updateform);

		public void onWebProfileClicked();

		public void onWebProfileClicked(String email);

		public void onChangeUserNameEmailClicked(UserProfileUpdateForm updateForm, String strCurrentPassword);

		public void onADTPreferencesClicked(PreferenceData pmocData, boolean asyncLoadCall);

		public void onPMOCAddEmailClicked(String newemail, PreferenceData feature);

		public ADTPreferencesFragment getPrefFragment();

		public void onPMOCAddEmailClicked(String email, PreferenceData enableForPmoc,
                                          String password);

		public void onADTPreferencesReload(final int requestCode, final int resultCode, final Intent data);

		void onADTPreferencesClicked(String securityQuestionsProblem);


		void onAddressHeaderReload(int requestCode, int resultCode, Intent data);

		void onWebProfileReload(int requestCode, int resultCode, Intent data);

		public void onOrderYardSignsClicked();

		public void onAlarmActivityRefresh();

		public void onAddEmergencyContactInitiate();

		public void onSignsAndCertificatesClicked();


		public void onTestSystemClicked();

		void onMonitoringReportsClicked();

	}


	/**
	 * tabletSize is read from R.bool.isTablet in onAttach and picks the phone or tablet route in
	 * each launch method.
	 */
	boolean started,tabletSize;
	DashboardWidgetListener dashboardWidgetListener;

	public DashboardFragment() {

	}

	/**
	 * Resolves the host's roles before any view exists.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host is cast to BaseActivity here, and the rest of the class also casts
		// getActivity() to BaseActivity, so any other host fails with a ClassCastException.
		mContext = (BaseActivity)activity;
		try {
			// The caught exception is rethrown with the host's name added, so the crash says which
			// interface is missing.
			serviceProvider = (MelveVioServiceProvider) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement MelveVioServiceProvider");
		}

		// The listener is required only on tablets. On phones dashboardWidgetListener stays null.
		tabletSize = getResources().getBoolean(R.bool.isTablet);
		if(tabletSize ) {
			try {
				dashboardWidgetListener = (DashboardWidgetListener)activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString()
						+ " must implement DashboardWidgetListener");
			}
		}

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		started=false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The two layouts define different view ids. onStart looks them up through the activity
		// after this view is attached.
		boolean tabletSize = getActivity().getResources().getBoolean(R.bool.isTablet);
		View mView;
		if(tabletSize)
			mView = inflater.inflate(R.layout.fragment_dashboard_tablet,
					container, false);
		else
			mView = inflater.inflate(R.layout.fragment_dashboard,
					container, false);
		return mView;

	}

	/**
	 * Logs the tap, then opens the help-center URL from resources in whatever app handles
	 * ACTION_VIEW.
	 */
	public void showHelpCenter(View view)
	{
		AnalyticsLogger.sendScreenTrackEvent(null, "Tapped Dashboard Tile", null);
		Intent browserIntent = new Intent( Intent.ACTION_VIEW , Uri.parse(getResources().getString(R.string.helpcenterurl)));
		startActivity( browserIntent );

	}
	/**
	 * Derives the session's bill and alarm access from the privileges of the cached address whose
	 * webAddressId matches the session's current address. If the cache is null, no current address
	 * is set, or nothing matches, privilegeList stays null and the session flags and widgets keep
	 * their earlier state.
	 */
	private void setBillAndAlarmAccess()
	{
		AddressList listAddress =serviceProvider.getService().getAddressClient().getAddressListFromCache(mContext);
		if(listAddress!=null){
			List<String> privilegeList=null;
			// Every iteration re-reads the current address. The loop stops at the first match.
			for (Address currentAddress:listAddress)
			{
				// The current address may not be set yet
				Address cachedAddress = MelveVioApplication.getSessionManager().getCurrentAddress();
				if (cachedAddress != null &&
					currentAddress.getWebAddressId().longValue() ==
						MelveVioApplication.getSessionManager().getCurrentAddress().getWebAddressId().longValue() ) {

					privilegeList=currentAddress.getPrivileges();
					break;
				}
			}

			if(privilegeList!=null){
				// List.contains compares whole entries with equals, so " BILLING " would not count
				// here, though the trimmed substring check in onRequestSuccess would accept it.
				if(privilegeList.contains("BILLING")) {
					MelveVioApplication.getSessionManager().setHasBillAceess(true);
				}
				else {
					MelveVioApplication.getSessionManager().setHasBillAceess(false);
				}
				if(privilegeList.contains("MY_ALARM")) {
					MelveVioApplication.getSessionManager().setHasAlarmAccess(true);
					// Alarm widgets are shown here only when the launch intent said the pic was
					// valid. Otherwise getDashboardData decides, using the session flag.
					if(mBValidPic)
						showAlarmWidgets();
				}
				else {
					MelveVioApplication.getSessionManager().setHasAlarmAccess(false);
					mDashboardViewHelper.hideAlarmLayout();
				}
				mDashboardViewHelper.setBillWidgetVisibility();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restores the highlight of the tile last opened from this fragment, for example position
		// 3 after launchAlarmHistory.
		if(tabletSize)
			mDashboardViewHelper.changeHighlighted(position);
		}

		@Override
		public void onStop() {
			super.onStop();
		}


		/**
		 * Resumes the action that was waiting for a verbal password, then clears the counter so it
		 * runs only once. onRequestSuccess calls this after every challenge result, valid or not.
		 * Cases 1 and 3 recheck validation, so an invalid result prompts again and sets the
		 * counter again.
		 */
		public void launchAfterNewPassword(View tempView) {
			int counter = previousMethodCounter;
			previousMethodCounter = 0;
			switch(counter){
			case 1: launchAlarmContacts(tempView);
				break;
			case 2: launchAlarmHistory(tempView);
				break;
			case 3: launchManagePasswords(tempView);
				break;
			}
		}

		/**
		 * Alarm contacts need a validated pic. Without one, the fragment asks the host for the
		 * password and sets counter 1 so launchAfterNewPassword can continue here later.
		 */
		public void launchAlarmContacts(View v) {
			position=2;
			((BaseActivity)getActivity()).hideSoftKeyboard();
			if (MelveVioApplication.getSessionManager().isPicValidated()) {
				if(tabletSize) {
					dashboardWidgetListener.onEmergencyCallListClicked();
				}
				else
				{
					Intent i = new Intent(mContext, AlarmContactsActivity.class);
					i.setAction("com.melvevio.activity.DashBoardActivity");
					startActivity(i);
				}
			} else {
				dashboardWidgetListener.addNewAdminPassword();
				previousMethodCounter = 1;
			}

		}

		public void callAssistanceNumber(View v) {
			((BaseActivity)getActivity()).hideSoftKeyboard();
			Intent intent = new Intent(Intent.ACTION_DIAL);
			// Puts the assistance number from resources into a tel: URI. ACTION_DIAL only fills
			// the dialer and does not place the call.
			intent.setData(Uri.parse("tel:"+getResources().getString(R.string.picneedassistancenumber)));
			startActivity(intent);
		}

		/**
		 * Reads the password typed in edPwd and shows the progress dialog. The PicChallengeResult
		 * reply goes to onRequestSuccess, which hides the dialog.
		 */
		public void launchPicChallenge(View v) {
			mIsPicChallengeRequested = true;
			EditText pwd = (EditText)getActivity().findViewById(R.id.edPwd);
			String value = pwd.getText().toString();
			((BaseActivity)getActivity()).toggleProgressDialog(getResources().getString(R.string.authorizing));
			serviceProvider.getService().getLoginClient().submitPicChallenge(value, this);
		}


		/**
		 * Tablet variant: the host supplies the password text instead of the edPwd field.
		 */
		public void launchTabletPicChallenge(String pwd) {
			mIsPicChallengeRequested=true;
			String value = pwd;
			((BaseActivity)getActivity()).toggleProgressDialog(getResources().getString(R.string.authorizing));
			serviceProvider.getService().getLoginClient().submitPicChallenge(value, this);
		}
		
		/**
		 * Unlike the contacts and passwords tiles, this one does not check pic validation before
		 * opening.
		 */
		public void launchAlarmHistory(View v) {
			position=3;
			if(tabletSize) {
				dashboardWidgetListener.onAlarmActivityClicked();

			}
			else
			{
				Intent i = new Intent(mContext, AlarmActivity.class);
				i.setAction("com.melvevio.activity.DashBoardActivity");
				startActivity(i);
			}

		}

		/**
		 * Phones swap the system-details block for the alarm widget block. Tablets show the alarm
		 * date and number and hide both verbal-password prompts. Views are found through the
		 * activity, so this must run after onStart attaches the layout.
		 */
		public void showAlarmWidgets() {
			boolean tabletSize = getActivity().getResources().getBoolean(R.bool.isTablet);
			if(!tabletSize)
			{
				LinearLayout alarmLayout=(LinearLayout)getActivity().findViewById(R.id.alarm_widget_layout);
				alarmLayout.setVisibility(View.VISIBLE);
				LinearLayout systemDetailsLayout=(LinearLayout)getActivity().findViewById(R.id.system_details_layout);
				systemDetailsLayout.setVisibility(View.GONE);
			}
			else {
				TextView alarmDateTime=(TextView)getActivity().findViewById(R.id.tv_alarm_datetime);
				alarmDateTime.setVisibility(View.VISIBLE);

				TextView alarmNumbert=(TextView)getActivity().findViewById(R.id.tv_alarm_number);
				alarmNumbert.setVisibility(View.VISIBLE);

				TextView verbalPassHistory=(TextView)getActivity().findViewById(R.id.tv_history_verbal_password);

				verbalPassHistory.setVisibility(View.GONE);

				TextView verbalPassContacts=(TextView)getActivity().findViewById(R.id.tv_contact_verbal_password);

				verbalPassContacts.setVisibility(View.GONE);

			}




		}
		/**
		 * Reverse of showAlarmWidgets. On phones it also empties the password field, if one
		 * exists, so no typed password stays on screen.
		 */
		public void hideAlarmWidgets() {
			boolean tabletSize = getActivity().getResources().getBoolean(R.bool.isTablet);
			if(!tabletSize) {

				LinearLayout alarmLayout=(LinearLayout)getActivity().findViewById(R.id.alarm_widget_layout);
				alarmLayout.setVisibility(View.GONE);

				LinearLayout systemDetailsLayout=(LinearLayout)getActivity().findViewById(R.id.system_details_layout);
				systemDetailsLayout.setVisibility(View.VISIBLE);
				EditText pwd = (EditText)getActivity().findViewById(R.id.edPwd);
				if (pwd != null)
					pwd.setText("");
			} else {

				TextView alarmDateTime=(TextView)getActivity().findViewById(R.id.tv_alarm_datetime);
				alarmDateTime.setVisibility(View.GONE);

				TextView alarmNumbert=(TextView)getActivity().findViewById(R.id.tv_alarm_number);
				alarmNumbert.setVisibility(View.GONE);

				TextView verbalPassHistory=(TextView)getActivity().findViewById(R.id.tv_history_verbal_password);

				verbalPassHistory.setVisibility(View.VISIBLE);

				TextView verbalPassContacts=(TextView)getActivity().findViewById(R.id.tv_contact_verbal_password);

				verbalPassContacts.setVisibility(View.VISIBLE);

			}


		}


		/**
		 * Tablets delegate to the host; phones open the EasyPay management screen.
		 */
		public void launchEasyPay(View v) {
			((BaseActivity)getActivity()).hideSoftKeyboard();

			if(tabletSize) {

				dashboardWidgetListener.onEasyPayClicked();
			}
			else
			{
				Intent i = new Intent(mContext, ManageEasyPayActivity.class);
				i.setAction("com.melvevio.activity.DashBoardActivity");
				startActivity(i);
			}
		}
		/**
		 * Opens the preferences screen: a host panel on tablets, an activity on phones.
		 */
		public void launchPMOC(View v) {
			((BaseActivity)getActivity()).hideSoftKeyboard();
			if(tabletSize) {
				dashboardWidgetListener.onADTPreferencesClicked();
			}
			else {
				Intent i = new Intent(mContext, ADTPreferencesActivity.class);
				i.setAction("com.melvevio.activity.DashBoardActivity");
				startActivity(i);
			}
		}
		/**
		 * Only phones act here; on tablets the tap just hides the keyboard.
		 */
		public void launchWebProfile(View v) {
			((BaseActivity)getActivity()).hideSoftKeyboard();
			if(!tabletSize) {
				Intent i = new Intent(mContext, WebProfileActivity.class);
				i.setAction("com.melvevio.activity.DashBoardActivity");
				startActivity(i);
			}

		}
		/**
		 * Enrolled accounts go to EasyPay management; others go to the one-time payment flow. On
		 * phones a slide animation is added.
		 */
		public void launchBillPayment(View v) {
			position=0;
			((BaseActivity)getActivity()).hideSoftKeyboard();
			if(tabletSize) {
				if(MelveVioApplication.getSessionManager().isEnrolled())
					dashboardWidgetListener.onManageEasyPayClicked();
				else
					dashboardWidgetListener.onBillPayClicked();

			} else {
				if(MelveVioApplication.getSessionManager().isEnrolled()){
					Intent i = new Intent(mContext, ManageEasyPayActivity.class);
					i.setAction("com.melvevio.activity.DashBoardActivity");
					startActivity(i);
					((BaseActivity)getActivity()).overridePendingTransition(R.anim.left_out, R.anim.right_in);
				}else{
					Intent i = new Intent(mContext, EasyPayOneTimePaymentInitalActivity.class);
					i.setAction("com.melvevio.activity.DashBoardActivity");
					startActivity(i);
					((BaseActivity)getActivity()).overridePendingTransition(R.anim.left_out, R.anim.right_in);
				}

			}

		}

		/**
		 * On tablets the keyboard is not hidden on this path, unlike the phone path.
		 */
		public void launchSignsAndCertificates(View v){
			position=4;
			if(tabletSize)
				dashboardWidgetListener.onSignsAndCertificatesClicked();

			else {
					((BaseActivity)getActivity()).hideSoftKeyboard();
					Intent i = new Intent(mContext, SignsAndCertificatesActivity.class);
					i.setAction("com.melvevio.activity.DashBoardActivity");
					startActivity(i);
					((BaseActivity)getActivity()).overridePendingTransition(R.anim.left_out, R.anim.right_in);
				}
		}

		/**
		 * On tablets this calls onTestSystemClicked, not the alarm-activity callback.
		 */
		public void launchAlarmActivity(View v){
			((BaseActivity)getActivity()).hideSoftKeyboard();
			if(tabletSize) {

				dashboardWidgetListener.onTestSystemClicked();
			}
			else
			{
				Intent i = new Intent(mContext, AlarmActivityActivity.class);
				i.setAction("com.melvevio.activity.DashBoardActivity");
				startActivity(i);

				((BaseActivity)getActivity()).overridePendingTransition(R.anim.left_out, R.anim.right_in);
			}

		}

		public void launchTempHelp(View v){
			Toast.makeText(((BaseActivity)getActivity()).getApplicationContext(), "I'm a placeholder! Ignore me!", Toast.LENGTH_SHORT).show();
		}

		/**
		 * Like launchAlarmContacts, this opens the panel only with a validated pic. Otherwise it
		 * prompts for the password and sets counter 3 to resume here afterwards.
		 */
		public void launchManagePasswords(View v){
			position=5;
			((BaseActivity)getActivity()).hideSoftKeyboard();
			if (MelveVioApplication.getSessionManager().isPicValidated()) {
				
				dashboardWidgetListener.onManagePasswordClicked();
			} else {
				dashboardWidgetListener.addNewAdminPassword();

				previousMethodCounter = 3;
			}

		}
		/**
		 * Shows a progress dialog, then asks the login client to log out with its own one-off
		 * consumer, so the reply does not reach this fragment's onRequestSuccess.
		 */
		public void logout(View v){
			AnalyticsLogger.sendScreenTrackEvent("UX interactions", "logged out", null);
			((BaseActivity)getActivity()).hideSoftKeyboard();
			((BaseActivity)getActivity()).showProgressDialog("Logging Out");

			serviceProvider.getService().getLoginClient().logout( new MelveVioServiceConsumer() {
				@Override
				public void onRequestSuccess(Object returnObject) {
						// Only a null reply counts as success. Any other reply leaves the progress
						// dialog up and the user on the dashboard.
						if ( returnObject == null )
						{
							((BaseActivity)getActivity()).hideProgressDialog();
							Intent i;
							// The session ends and the preference cache is cleared before the
							// login screen starts, so the new login does not see the old account's
							// data.
							MelveVioApplication.getSessionManager().endSession();
							MelveVioPreferences pref=new MelveVioPreferences(mContext);
							pref.clearCache();
							((BaseActivity)getActivity()).hideProgressDialog();

							if(tabletSize)
							{
								i = new Intent(mContext,LoginTabletActivity.class);
								startActivity(i);
							}
							else
							{
								i = new Intent(mContext, LoginActivity.class);
								startActivity(i);
							}
							((BaseActivity)getActivity()).finish();
						}

				}

				// The host handles the error and the dialog is dismissed, so the user stays logged
				// in on the dashboard.
				@Override
				public void onRequestFailure(Exception ex) {
					((BaseActivity)getActivity()).handleError(ex);
					((BaseActivity)getActivity()).hideProgressDialog();

				}

			});
		}
		// Opens the Pulse app, or its store page when it is not installed.
		@Override
		public boolean onTouch(View view,

				MotionEvent event) {
			// Returns true for every touch event on the three listed views, consuming down and
			// move events too, but acts only on ACTION_UP. Views not listed return false and keep
			// their default touch handling.
			boolean handled;
			if ((view == this.mTvAdtPulse) || (view == this.mIvPulseAdtPulse) || (view == this.mpulseTextView) ){
				if (event.getAction() == MotionEvent.ACTION_UP) {

				AnalyticsLogger.sendScreenTrackEvent("UX interactions", "tapped Pulse App link", null);
				// getLaunchIntentForPackage returns null when that package is not installed, which
				// sends the user to its store page.
				Intent launchIntent = ((BaseActivity)getActivity()).getPackageManager().getLaunchIntentForPackage(
						MelveVioApplication.getAppConfig().getPulseAppPackageName());
				if (launchIntent != null)
				{
					// NEW_TASK starts the other app in its own task instead of on this app's back
					// stack.
					launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivity().startActivity(launchIntent);
				}
				else
				{
					Intent storeIntent = new Intent(Intent.ACTION_VIEW);
					storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					storeIntent.setData(Uri.parse("market://details?id="
							+ MelveVioApplication.getAppConfig().getPulseAppPackageName()));
					getActivity().startActivity(storeIntent);
				}
				}
				handled = true;
			}else{
				handled = false;
			}

			return handled;

		}
		/**
		 * Starts all tile loads at once. Preferences, user profile and statements are always
		 * requested. Billing requests go out only with bill access, and alarm requests only with a
		 * validated pic plus alarm access. Because these checks read the session flags,
		 * setBillAndAlarmAccess must run first.
		 */
		public void getDashboardData(){
			serviceProvider.getService().getProfileClient().getPMOC(this);
			serviceProvider.getService().getProfileClient().getUserProfile(this);
			// Statements use a separate anonymous consumer, so their result goes straight to the
			// statements tile and skips the shared onRequestSuccess.
			serviceProvider.getService().getBillingClient().getBillStatements(new MelveVioServiceConsumer() {
				BillStatementList mBillStatementList;
				@Override
				public void onRequestSuccess(Object returnObject) {
					if(returnObject instanceof BillStatementList)
					{
						mBillStatementList = (BillStatementList)returnObject;
						mDashboardViewHelper.populateViewStatementsTile(mBillStatementList);

					}
				}

				@Override
				public void onRequestFailure(Exception ex) {
					((BaseActivity)getActivity()).handleError(ex);
				}

			});
			if(MelveVioApplication.getSessionManager().hasBillAceess()) {
				serviceProvider.getService().getBillingClient().getBillDetails(this);
				serviceProvider.getService().getEasypayClient().getEasyPayDetails(this);
				serviceProvider.getService().getEasypayClient().getEnrolledStatus(this);
			}

			if(MelveVioApplication.getSessionManager().isPicValidated() && MelveVioApplication.getSessionManager().hasAlarmAccess()) {
				showAlarmWidgets();
				serviceProvider.getService().getAlarmContactsClient().getContactList(this);
				serviceProvider.getService().getAlarmContactsClient().getLocationPhoneNumbers(this);
				// History is fetched from offset 0 with the configured page size. The pic-success
				// path in onRequestSuccess asks for a fixed 100 instead.
				serviceProvider.getService().getAlarmActivityClient().getAlarmHistory(0, MelveVioApplication.getAppConfig().getAlarmHistoryPageSize(),this);
			}
			else {
				hideAlarmWidgets();
			}


		}
		/**
		 * Used when the dashboard is shown again. Each area re-fetches only if its session
		 * "updated" flag is set, then clears that flag right after sending the requests. Otherwise
		 * the helper repopulates a tile from the data it already has, if the tile is not yet
		 * loaded.
		 */
		public void refreshTiles(){

				if(MelveVioApplication.getSessionManager().hasBillAceess()) {
					if (MelveVioApplication.getSessionManager().isBillPaymentUpdated()) {
						serviceProvider.getService().getBillingClient().getBillDetails(this);
						MelveVioApplication.getSessionManager().billPaymentUpdated(false);
					} else {
						// Without a fresh fetch, the bill tile is redrawn from existing data only
						// when it is not already loaded, so it is not drawn twice.
						if (!mDashboardViewHelper.isBillInfoTileLoaded())
							mDashboardViewHelper.populateBillInfoTile();
					}
					if (MelveVioApplication.getSessionManager().isEasyPayUpdated()) {
						serviceProvider.getService().getEasypayClient().getEnrolledStatus(this);
						serviceProvider.getService().getEasypayClient().getEasyPayDetails(this);
						MelveVioApplication.getSessionManager().easyPayUpdated(false);
					}
				}
				if(MelveVioApplication.getSessionManager().hasAlarmAccess()) {
					if (MelveVioApplication.getSessionManager().isContactListUpdated()) {
						serviceProvider.getService().getAlarmContactsClient().getLocationPhoneNumbers(this);
						serviceProvider.getService().getAlarmContactsClient().getContactList(this);
						MelveVioApplication.getSessionManager().contactListUpdated(false);
					} else {
						if (!mDashboardViewHelper.isAlarmContactTileLoaded())
							mDashboardViewHelper.populateAlarmContactsTile();
					}
				}
				if (MelveVioApplication.getSessionManager().isPMOCUpdated()) {
					serviceProvider.getService().getProfileClient().getPMOC(this);
					serviceProvider.getService().getProfileClient().getUserProfile(this);
					MelveVioApplication.getSessionManager().pmocUpdated(false);
				}
				// Alarm history is never re-fetched here; the tile is only repopulated when it is
				// not loaded.
				if (!mDashboardViewHelper.isAlarmHistoryTileLoaded())
					mDashboardViewHelper.populateAlarmActivityTile();

				// Statements are re-requested only while the tile is unloaded, through the same
				// direct consumer as in getDashboardData.
				if (!mDashboardViewHelper.isStatementTileLoaded()) {
					serviceProvider.getService().getBillingClient().getBillStatements(new MelveVioServiceConsumer() {
						BillStatementList mBillStatementList;

						@Override
						public void onRequestSuccess(Object returnObject) {
							if (returnObject instanceof BillStatementList) {
								mBillStatementList = (BillStatementList) returnObject;
								mDashboardViewHelper.populateViewStatementsTile(mBillStatementList);
							}
						}

						@Override
						public void onRequestFailure(Exception ex) {
							((BaseActivity) getActivity()).handleError(ex);
						}

					});

				}

				mDashboardViewHelper.populateSignsAndCertificatesTile();
				boolean tabletSize = getActivity().getResources().getBoolean(R.bool.isTablet);
				if(tabletSize) {

					// The tablet passwords tile shows a mask when the pic is valid, and a prompt
					// otherwise.
					if(MelveVioApplication.getSessionManager().isPicValidated())
					{
						mDashboardViewHelper.populateManagePasswordsTile("**********");
					}
					else
						mDashboardViewHelper.populateManagePasswordsTile("Enter Verbal Password");
				}
		}

		/**
		 * A failure whose cause message contains "407" revokes pic validation and hides the alarm
		 * widgets without an error dialog. Any other failure, including one with no cause or
		 * message, goes to the host's error handler.
		 */
		@Override
		public void onRequestFailure(Exception ex) {
			if (ex.getCause() != null && ex.getCause().getMessage()!=null && ex.getCause().getMessage().contains("407")) {

				MelveVioApplication.getSessionManager().picValidated(false);
				hideAlarmWidgets();

			}
			else
				((BaseActivity)getActivity()).handleError(ex);
		}

		/**
		 * Shared callback for the requests made with this fragment as consumer. Whatever the reply
		 * type, it first redraws the signs tile and, on tablets, the passwords tile, then
		 * dispatches on the reply's class. Unknown types get only that first redraw.
		 */
		@Override
		public void onRequestSuccess(Object returnObject) {
			mDashboardViewHelper.populateSignsAndCertificatesTile();
			boolean tabletSize = getActivity().getResources().getBoolean(R.bool.isTablet);
			if(tabletSize) {

				if(MelveVioApplication.getSessionManager().isPicValidated())
				{
					mDashboardViewHelper.populateManagePasswordsTile("**********");
				}
				else
					mDashboardViewHelper.populateManagePasswordsTile("Enter Verbal Password");
			}
			if(returnObject instanceof UserProfileUpdateForm){

			}

			else if (returnObject instanceof LocationPhoneNumbers) {
				mDashboardViewHelper.populateAlarmContactsTile();
			}
			else if (returnObject instanceof AlarmHistory) {
				mDashboardViewHelper.populateAlarmActivityTile();
			}
			else if (returnObject instanceof EnrollStatus) {

				// Enrolment is stored before the bill tile is redrawn, so the tile reflects the
				// new status.
				EnrollStatus enrollStatus = (EnrollStatus)returnObject;
				MelveVioApplication.getSessionManager().setEnrolled(enrollStatus.getIsEnrolled());
				if(mDashboardViewHelper.isBillInfoTileLoaded())
					mDashboardViewHelper.populateBillInfoTile();
				if (tabletSize) {
					boolean hasBillingAccess = false;
					String search = "BILLING";

					// Here a privilege counts as billing if its trimmed text contains "BILLING"
					// anywhere. On a match the tablet opens EasyPay management when enrolled, or
					// bill pay otherwise.
					List<String> currentPrivileges = MelveVioApplication.getSessionManager().getCurrentAddress().getPrivileges();
					for (String str : currentPrivileges) {
						if ( str.trim().contains(search) ) {
							hasBillingAccess = true;
						}
					}
					if (hasBillingAccess)
					{
						if(enrollStatus.getIsEnrolled())
							dashboardWidgetListener.onManageEasyPayClicked();
						else
							dashboardWidgetListener.onBillPayClicked();
					}
					// The tablet pager becomes visible whether or not billing access was found.
					getActivity().findViewById(R.id.pager).setVisibility(View.VISIBLE);
				}

			} else if (returnObject instanceof BillInfo){
				 //Populate the bill info tile

				mDashboardViewHelper.populateBillInfoTile();

	} else if (returnObject instanceof PicChallengeResult) {
		// Validation is saved in the session first, so the launch methods called at the end see
		// the new state.
		PicChallengeResult pResult = (PicChallengeResult)returnObject;
		MelveVioApplication.getSessionManager().picValidated(pResult.getValidPic());
		mDashboardViewHelper.updatePicStatus(pResult);
		if ( pResult.getValidPic() ) {
			// A valid pic loads location numbers and the first 100 history entries, whose replies
			// fill the alarm tiles.
			serviceProvider.getService().getAlarmContactsClient().getLocationPhoneNumbers(this);
			serviceProvider.getService().getAlarmActivityClient().getAlarmHistory(0, 100, this);

		} else if (mIsPicChallengeRequested) {

			// For a failed challenge the user submitted, the service's message is shown if it is
			// non-empty. The flag is then cleared, so a later background result stays silent.
			if ( !MelveVioUtils.isNullOrEmpty(pResult.getMessage()) )
			{
				((BaseActivity)getActivity()).showServiceErrorAlert(pResult.getMessage());
			}
			mIsPicChallengeRequested = false;
		}
		/*
		 * Handle MTM case
		 */
		MelveVioApplication.getSessionManager().setMTMCustomer(false);
		// The MTM flag is reset to false first, so it is true only when the account's billing
		// system equals "MTM" exactly. A missing account or billing system leaves it false.
		if ( pResult.getAccount() != null )
		{
			if ( pResult.getAccount().getBillingSystem() != null )
			{
				if ( pResult.getAccount().getBillingSystem().compareTo("MTM") == 0 )
				{
					MelveVioApplication.getSessionManager().setMTMCustomer(true);
				}
				else
				{
					MelveVioApplication.getSessionManager().setMTMCustomer(false);
				}
			}
		}

		((BaseActivity)getActivity()).hideProgressDialog();
		// The launch methods do not read their View argument, so a new unattached View fills the
		// parameter.
		View tempView = new View(getActivity());
		launchAfterNewPassword(tempView);

			   }
		else if(returnObject instanceof PreferenceData){
			// Preference and EasyPay details fill tiles only on phones; tablets show them in host
			// panels.
			if(!tabletSize)
				mDashboardViewHelper.populatePreferenceTile((PreferenceData)returnObject);
		}
		else if(returnObject instanceof EasypayDetails){
			if(!tabletSize)
				mDashboardViewHelper.populateEasyPayTile((EasypayDetails)returnObject);
		}
		else if(returnObject instanceof ContactList){

		}
	}

		@Override
		public void onAddressChanged() {
		}

		/**
		 * Runs on every start, so the first visit and each return share this routing.
		 */
		@Override
		public void onStart() {
			 
			super.onStart();
			AnalyticsLogger.sendScreenTrackEvent(this.getClass().getCanonicalName());


			// First lets load up the view helper and process annotations.
			BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(this);
			// Must come before any use of the @UI fields or mDashboardViewHelper, which stay null
			// until this binds them.
			mViewHelper.processAnnotations();

			mMainLayout = (LinearLayout) getActivity().findViewById(R.id.mainLayout);
			mMainLayout.requestFocus();
			boolean tabletSize = getResources().getBoolean(R.bool.isTablet);
			if (tabletSize) {
				// Tablets tint the two alarm buttons and find the tablet-only tile views before
				// setting their listeners.
				LinearLayout layout = (LinearLayout) getActivity().findViewById(
						R.id.alarm2_widget_button);
				layout.setBackgroundColor(getResources().getColor(R.color.skybluecolor));
				layout = (LinearLayout) getActivity().findViewById(
						R.id.alarm1_widget_button);
				layout.setBackgroundColor(getResources().getColor(R.color.skybluecolor));
				mpulseTextView =(TextView)getActivity().findViewById(R.id.dashboardPulse);
				mpulseImageView  = (ImageView)getActivity().findViewById(R.id.dashboardIVPulse);
			}
			if(tabletSize) {
				mpulseTextView.setOnTouchListener(this);

				mpulseImageView.setOnTouchListener(this);

				// The "isValidPic" extra is applied only on the first start. Later starts keep any
				// validation changed since, for example by a 407 failure.
				Bundle bundle = getActivity().getIntent().getExtras();
				if(bundle != null && !mIsPrevInstance)
				{
					mBValidPic = bundle.getBoolean("isValidPic", false);
					MelveVioApplication.getSessionManager().picValidated(
							mBValidPic);
				}

				// A return to an already loaded dashboard does a partial refresh, unless the
				// session reports a location change.
				if( mIsPrevInstance && !MelveVioApplication.getSessionManager().isLocationChanged())
				{
					refreshTiles();
				}
				else {

					// Full load: access flags first, because getDashboardData checks them. The
					// location flag is cleared and mIsPrevInstance is set before the requests go
					// out, so the next start takes the refresh path.
					setBillAndAlarmAccess();
					mDashboardViewHelper.setLoadingView();
					MelveVioApplication.getSessionManager().locationChanged(false);
					mIsPrevInstance=true;
					getDashboardData();
					mDashboardViewHelper.UpdatePulseLayout();
				}
			}else{
				// Phone path: same load logic as tablets, plus the pic-assistance setup, touch
				// listeners and the version label.
				mDashboardViewHelper.setPicAssistance();
				mTvAdtPulse.setOnTouchListener(this);
				mIvPulseAdtPulse.setOnTouchListener(this);

				Bundle bundle = getActivity().getIntent().getExtras();
				if (bundle != null && !mIsPrevInstance) {
					mBValidPic = bundle.getBoolean("isValidPic", false);
					MelveVioApplication.getSessionManager().picValidated(
							mBValidPic);

				}
				// Shows the application version name after the word "Version".
				mTvVersion.setText("Version "+MelveVioApplication.getVersionName());

				if( mIsPrevInstance && !MelveVioApplication.getSessionManager().isLocationChanged())
				{
					refreshTiles();
				}
				else {

					setBillAndAlarmAccess();
					mDashboardViewHelper.setLoadingView();
					MelveVioApplication.getSessionManager().locationChanged(false);
					mIsPrevInstance=true;
					getDashboardData();
					mDashboardViewHelper.UpdatePulseLayout();
				}
			}
		}

	/**
	 * Opens statements, position 1, as a host panel on tablets or an activity with a slide
	 * animation on phones.
	 */
	public void launchStatements(View v){
		position=1;
		if(tabletSize) {
			dashboardWidgetListener.onStatementsClicked();
		} else
		{
			((BaseActivity)getActivity()).hideSoftKeyboard();
			Intent i = new Intent(mContext, StatementsActivity.class);
			i.setAction("com.melvevio.activity.DashBoardActivity");
			startActivity(i);
			((BaseActivity)getActivity()).overridePendingTransition(R.anim.left_out, R.anim.right_in);
		}
	}
	public DashboardViewHelper getDashboardViewHelper(){
		return mDashboardViewHelper;
	}
	public MelveVioServiceProvider getServiceProvider(){
		return serviceProvider;
	}
	/**
	 * Passes 6 to changeHighlighted, a position no launch method in this class assigns.
	 */
	public void resetDashboard(){
		mDashboardViewHelper.changeHighlighted(6);
	}
}
