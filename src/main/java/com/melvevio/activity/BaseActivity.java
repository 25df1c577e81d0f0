/*
 * Shared base for the app's screens. It creates a service in onCreate, initialises it in onStart
 * and destroys it in onStop, and turns service failures into dialogs or screen changes.
 * handleError looks only at an exception's cause to choose between upgrade, maintenance, login,
 * dashboard and alert outcomes, and uses isErrorAlertShown to keep titled alerts from stacking.
 * onPause stores a background timestamp that onResume compares with a configured minute limit to
 * end the session and return to login. Forward, finish and back navigation apply slide
 * transitions, and each setContentView runs the view helper's annotation processing.
 */
package com.melvevio.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.HttpStatusCodes;
import com.melvevio.R;
import com.melvevio.activity.viewhelpers.BaseActivityViewHelper;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.app.MelveVioApplication;
import com.melvevio.common.EnvInstance;
import com.melvevio.common.MelveVioPreferences;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.exception.MaintanenceModeException;
import com.melvevio.exception.MustUpgradeException;
import com.melvevio.exception.ShouldUpgradeException;
import com.melvevio.model.HelpContent;
import com.melvevio.model.Paragraph;
import com.melvevio.service.MelveVioService;
import com.melvevio.service.MelveVioServiceFactory;
import com.melvevio.service.MelveVioServiceProvider;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

/**
 * Base activity that is the basis for all of the rest of the activities in MelveVio
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class BaseActivity extends ActionBarActivity implements
		MelveVioServiceProvider {

	/**
	 * Used only for the action bar failure in getActionBar and the dismissal failure in
	 * hideProgressDialog.
	 */
	private final Logger mLogger = Logger
			.getLogger(BaseActivity.class);
	/**
	 * Frame animation of the spinner in the current progress dialog; replaced whenever
	 * showProgressDialog builds a new dialog.
	 */
	private AnimationDrawable mProgressAnimation;

	/**
	 * Extra dialog that hideProgressDialog also dismisses when it is showing; it is public so
	 * other code can assign it.
	 */
	public ProgressDialog mDialog;
	private MelveVioPreferences mPreferences;
	/**
	 * Service created in onCreate, initialised in onStart and destroyed in onStop; getService
	 * hands out this same instance.
	 */
	private MelveVioService mMyADTservice;
	BaseActivityViewHelper mViewHelper;
	/**
	 * Help overlay key. When it is null or empty, showHelpOverlay uses the local class name for
	 * analytics instead.
	 */
	private String mOverlayId;
	/**
	 * Null until the first showProgressDialog call; toggleProgressDialog and hideProgressDialog
	 * check it before use.
	 */
	Dialog mProgressDialog;

	AlertDialog.Builder mBuilder;
	AlertDialog mAlert;

	ProgressDialog mToggleDialog;
	private boolean tabletSize;
	/**
	 * Read by initializeService during onCreate, so a subclass must set it before calling
	 * super.onCreate for it to have any effect.
	 */
	boolean mIsMock = false;

	Animation mDisAppearAnimation;

	/**
	 * Set when the no-connection alert opens and cleared only by the OK button of
	 * showDialogWithTitle; the generic error branches of handleError check it but do not set it.
	 */
	boolean isErrorAlertShown = false;

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses any progress dialog before the window is paused, then records when the app
		// went to the background for onResume to measure.
		hideProgressDialog();

		/* Setting Global Preference */
		getPreferences().setAppBackgroundedTimeStamp();
	}

	/**
	 * Installs one filter that replaces any existing filters. An inserted chunk is kept only if it
	 * consists wholly of ASCII letters and spaces; otherwise the whole insertion is dropped.
	 * Example: typing "Ann" passes, but pasting "Ann2" inserts nothing.
	 */
	public void setTextFilter(EditText edittextWhite) {
		edittextWhite.setFilters(new InputFilter[] { new InputFilter() {

			@Override
			public CharSequence filter(CharSequence src, int start, int end,
					Spanned dst, int dstart, int dend) {
				// An empty source, as on deletion, is returned unchanged so the edit goes through.
				if (src.equals("")) { // for backspace
					return src;
				}
				
				 if(src.toString().matches("[a-zA-Z ]+")){
		                return src;
		            }
				
				// Returning an empty string rejects the entire inserted chunk, not only the bad
				// characters.
				return "";

			}
		} });

	}

	
	/**
	 * Despite its name it returns nothing. It replaces the support action bar with a custom layout
	 * that shows the given title and has home and help buttons. Any failure, such as a null action
	 * bar, is logged and swallowed, which can leave the bar only partly set up.
	 */
	public void getActionBar(String title) {
		try {
			ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setCustomView(R.layout.activity_base_action_bar);
			actionBar.show();

			TextView tvTitle = (TextView) actionBar.getCustomView().findViewById(R.id.tvTitle);
			tvTitle.setText(title);
			ImageButton btnHome = (ImageButton) actionBar.getCustomView()
					.findViewById(R.id.btnHome);
			btnHome.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AnalyticsLogger
							.sendScreenTrackEvent("app_event", "button_press",
									"go_to_home_screen");
					goToHome();
				}
			});

			ImageButton btnHelp = (ImageButton) actionBar.getCustomView()
					.findViewById(R.id.btnHelp);
			btnHelp.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The help content depends on mOverlayId, so a screen should call setOverlayId
					// before the user can press help.
					showHelpOverlay();
				}
			});

		} catch (Exception ex) {
			mLogger.error("Failed retrieving actionbar", ex);
		}
	}

	

	/**
	 * CLEAR_TOP together with SINGLE_TOP brings an existing dashboard forward, removes the
	 * activities above it and delivers the intent through onNewIntent instead of creating a new
	 * instance; this activity then finishes.
	 */
	public void goToHome() {
		AnalyticsLogger.sendScreenTrackEvent("UX interactions",
				"Used Home Icon", null);
		Intent i = new Intent(BaseActivity.this, DashboardActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(i);
		finish();
	}

	public void setOverlayId(String overlayId) {
		mOverlayId = overlayId;
	}

	/**
	 * Builds a new full-screen translucent dialog on every call and overwrites mProgressDialog. A
	 * previous dialog that is still showing is not dismissed here, so callers should hide it first
	 * or use toggleProgressDialog.
	 */
	public void showProgressDialog(String title) {
		/* Custom Dialog Implemented here */
		mProgressDialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		mProgressDialog.setContentView(R.layout.layout_custom_dialog);
		TextView titleTextView = (TextView) mProgressDialog
				.findViewById(R.id.tvTitle);
		titleTextView.setText(title);

		ImageView spinner = (ImageView) mProgressDialog
				.findViewById(R.id.imgOne);
		// The loader is set as the background so its AnimationDrawable can be fetched. It starts
		// on show and stops on dismiss, so the frames run only while the dialog is visible.
		spinner.setBackgroundResource(R.anim.loader);
		mProgressAnimation = (AnimationDrawable) spinner.getBackground();

		mProgressDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				mProgressAnimation.start();
			}
		});

		mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				mProgressAnimation.stop();
			}
		});
		mProgressDialog.show();

	}

	/**
	 * Dismisses the dialog if it is showing, otherwise builds and shows a new one with the title;
	 * any exception is silently ignored.
	 */
	public void toggleProgressDialog(String title) {
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			} else {
				showProgressDialog(title);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Skips dialogs that are null or already hidden and logs dismissal errors only at debug level,
	 * so onPause and handleError can call it without checks.
	 */
	public void hideProgressDialog() {
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		} catch (Exception ex) {
			mLogger.debug("failed to dismiss dialog", ex);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The service has to exist before onStart calls init on it.
		initializeService();

		// Screens start with the action bar hidden; getActionBar(String) is what shows the custom
		// one.
		if (getSupportActionBar() != null)
			getSupportActionBar().hide();		

	}

	@Override
	protected void onStart() {
		super.onStart();

		// Paired with destroy in onStop, so the service is initialised again each time the
		// activity becomes visible.
		mMyADTservice.init(this);
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		long savedTimeStamp = getPreferences().getAppBackgroundedTimeStamp();
		long currentTimestamp = System.currentTimeMillis();
		long result = currentTimestamp - savedTimeStamp;

		// The limit is configured in minutes. For example, a limit of 15 gives 900000 ms, so an
		// app that was in the background for 16 minutes (960000 ms) takes the branch below.
		long maxLimit = MelveVioApplication.getAppConfig()
				.getAppBackgroundTimeLimit() * 60 * 1000;

		// Once the limit is reached the session ends and the user goes to the phone or tablet
		// login screen, chosen by the isTablet resource.
		if (result >= maxLimit) {

			MelveVioApplication.getSessionManager().endSession();

			Intent intent;
			tabletSize = getResources().getBoolean(R.bool.isTablet);
			if (tabletSize)
				intent = new Intent(BaseActivity.this,
						LoginTabletActivity.class);
			else
				intent = new Intent(BaseActivity.this, LoginActivity.class);

			// Above Honeycomb the login screen starts a new task and the old task is cleared; on
			// older versions only the activities above an existing login instance are cleared.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);

			} else {
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			}

			startActivity(intent);
			finish();
		}

		// Runs on every resume, including one that has just redirected to login, and names the
		// screen after the concrete subclass.
		AnalyticsLogger.sendScreenTrackEvent(getClass().getCanonicalName());
	}

	@Override
	protected void onStop() {
		// The service is torn down before the tracker stop and the superclass call.
		mMyADTservice.destroy();
		EasyTracker.getInstance().activityStop(this);
		super.onStop();
	}

	@Override
	public MelveVioService getService() {
		return mMyADTservice;
	}

	/**
	 * Reads the session manager's environment, so the session manager must be available before any
	 * activity's onCreate.
	 */
	private void initializeService() {
		// The MOCK environment type or the mock flag selects the mock service
		if (MelveVioApplication.getSessionManager().getEnvironment().getType() == EnvInstance.MOCK || mIsMock) {
			mMyADTservice = MelveVioServiceFactory.createService(true);
		} else {
			mMyADTservice = MelveVioServiceFactory.createService(false);
		}
	}

	/**
	 * Each time the content view is set, a fresh view helper is built and annotation processing
	 * runs against the new layout.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// ANNOTATION PROCESSING
		mViewHelper = new BaseActivityViewHelper(this);
		mViewHelper.processAnnotations();
	}

	/**
	 * Runs annotation processing for the new content view.
	 */
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		// ANNOTATION PROCESSING
		mViewHelper = new BaseActivityViewHelper(this);
		mViewHelper.processAnnotations();
	}

	
	/**
	 * Creates the preferences wrapper on first use and reuses it afterwards; onPause and onResume
	 * both go through here.
	 */
	public MelveVioPreferences getPreferences() {
		if (mPreferences == null) {
			mPreferences = new MelveVioPreferences(this);
		}

		return mPreferences;
	}

	/**
	 * Handles an error returned from any of the calls for the site
	 * 
	 * @param ex
	 *            the exception whose cause decides how the error is shown
	 */
	public void handleError(final Exception ex) {
		// Progress dialogs are dismissed first. The branches below look only at ex.getCause(), so
		// an exception with a null cause always ends in the final generic branch.
		hideProgressDialog();
		// Show a custom error message
		Intent i = null;

		// Should-upgrade, must-upgrade and maintenance causes each pick a full-screen activity,
		// which is launched below with its back stack cleared.
		if (ex.getCause() != null
				&& (ex.getCause() instanceof ShouldUpgradeException || ex
						.getCause() instanceof MustUpgradeException)) {

			i = new Intent(this, AppUpgradeActivity.class);

		}
		// Handling Maintainance Mode
		else if (ex.getCause() != null
				&& ex.getCause() instanceof MaintanenceModeException) {
			i = new Intent(this, UnavailableScreenActivity.class);
		}

		if (i != null) {

			// Uses the same flag choice as the timeout redirect in onResume.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			} else {
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			}

			startActivity(i);
			finish();

		} else {
			// Socket, timeout, unknown-host and connect causes show a single no-connection alert.
			// The flag is set before the alert is shown, so further failures add nothing while it
			// is open.
			if (ex.getCause() != null
					&& (ex.getCause() instanceof SocketTimeoutException
							|| ex.getCause() instanceof SocketException
							|| ex.getCause() instanceof UnknownHostException || ex
								.getCause() instanceof ConnectException)) {
				if (!isErrorAlertShown) {
					isErrorAlertShown = true;
					
					showDialogWithTitle("No Internet Connection",
						"Please turn off Airplane Mode or use wi-fi to login.");
				}
			}
			else if (ex.getCause() != null
					&& ex.getCause().getMessage()!=null
					&& ex.getCause().getMessage().contains("407")) {
				MelveVioApplication.getSessionManager().picValidated(false);
				if (!(this instanceof DashboardActivity)) {
					tabletSize = getResources().getBoolean(R.bool.isTablet);
					if (!tabletSize) {
						Intent intent = new Intent(this,
								DashboardActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("isValidPic", false);
						startActivity(intent);
						finish();
					} else {
						Intent intent = new Intent(this,
								DashboardTabletActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("isValidPic", false);
						startActivity(intent);
						finish();
					}
				}

			} else if (ex.getCause() != null
					&& ex.getCause() instanceof HttpResponseException) {
				HttpResponseException httpException = (HttpResponseException) ex
						.getCause();
				// A 403 status ends the session and restarts at the phone login screen in a new
				// task. Any other HTTP status shows a generic message.
				if (httpException.getStatusCode() == HttpStatusCodes.STATUS_CODE_FORBIDDEN) {
					MelveVioApplication.getSessionManager().endSession();

					Intent intent = new Intent(this, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();

				} else {
					String message;
					// The wording depends on whether the device is online when the error is
					// handled.
					if (MelveVioUtils.isOnline(this)) {

						message = getResources().getString(R.string.erroroccured);
					}

					else {
						message = getResources().getString(
								R.string.connectionerroroccured);
					}
					
					// The alert is shown only when no no-connection alert is open; this branch
					// does not set the flag itself.
					if (!isErrorAlertShown) {
						
						showDialogWithTitle("Error", message);
					}
				}
			}
			else
			{
				// Any other cause, including a null one, gets the same online or offline generic
				// message.
				String message;
				if (MelveVioUtils.isOnline(this)) {

					message = getResources().getString(R.string.erroroccured);
				}

				else {
					message = getResources().getString(
							R.string.connectionerroroccured);
				}
				
				if (!isErrorAlertShown) {
					
					showDialogWithTitle("Error", message);
				}
			}

		}
	}

	/**
	 * Shows a custom overlay dialog that is then populated with the help
	 * content for mOverlayId.
	 */
	public void showHelpOverlay() {
		// Logs the raw overlay id first, then a Help Request event using the id or, when it is
		// null or empty, the local class name.
		AnalyticsLogger.sendScreenTrackEvent("app_event", "button_press",
				mOverlayId);
		
		String screenName = "";
		if(mOverlayId!=null && !"".equals(mOverlayId)){
			screenName = mOverlayId;
		}else{
			screenName = getLocalClassName();
		}
		
		AnalyticsLogger.sendScreenTrackEvent("Help Request",
				screenName, null);

		final Dialog dialog = new Dialog(BaseActivity.this,
				android.R.style.Theme_NoTitleBar);
		dialog.setContentView(R.layout.activity_overlay_layout);
		dialog.getWindow().setWindowAnimations(R.style.FadeAnimations);

		// A null result leaves the title and paragraph views with their layout text.
		HelpContent help = MelveVioUtils.getHelpContent(mOverlayId, this);

		TextView titleView = (TextView) dialog.findViewById(R.id.titleView);
		TextView paraView = (TextView) dialog.findViewById(R.id.paragraphView);

		if (help != null) {
			if (help.getTitle() != null) {
				titleView.setText(help.getTitle());
			}

			// Each paragraph adds its title and a newline in the medium style, then its body in
			// the small style followed by two newlines unless it is the last paragraph, then one
			// more newline. Example: A(title tA, body bA) and B(body bB) give "tA\nbA\n\n\nbB\n".
			SpannableStringBuilder finalString = new SpannableStringBuilder();
			int lenPar = help.getParagraphs().size();
			SpannableString ss1, newline = null;

			for (Paragraph paragraph : help.getParagraphs()) {
				// Counts down so that lenPar reaches 0 on the last paragraph.
				lenPar--;
				// Set a TextAppearanceSpan for paragraph title
				String title = paragraph.getTitle();

				if (!MelveVioUtils.isNullOrEmpty(title)) {
					ss1 = new SpannableString(title + "\n");
					// The span covers only the title characters, so the trailing newline stays
					// unstyled.
					ss1.setSpan(new TextAppearanceSpan(this,
							R.style.whiteTextStyleMedium1), 0, title.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					finalString.append(ss1);
				} 
				String body = paragraph.getBody();
				if (!MelveVioUtils.isNullOrEmpty(body)) {
					if(lenPar != 0){
					ss1 = new SpannableString(body + "\n\n");
					}else{
					ss1 = new SpannableString(body);
					}
					ss1.setSpan(new TextAppearanceSpan(this,
							R.style.whiteTextStyleSmall1), 0, body.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					finalString.append(ss1);
				}
				newline = new SpannableString("\n");
				finalString.append(newline);
			}

			paraView.setText(finalString);
		}

		Button closeButton = (Button) dialog.findViewById(R.id.btnClose);
		Button helpCenter = (Button) dialog.findViewById(R.id.btnHelpCenter);

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		helpCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closes the overlay, then opens the configured help-center URL in a browser
				// through ACTION_VIEW.
				dialog.dismiss();
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(getResources().getString(R.string.helpcenterurl)));
				BaseActivity.this.startActivity(browserIntent);
			}
		});
		// A transparent window background lets the overlay layout's own background show through.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		boolean tabletSize = getResources().getBoolean(R.bool.isTablet);

		dialog.show();

		// On tablets the shown window is resized to wrap its width and fill the height.
		if (tabletSize) {
			dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.MATCH_PARENT);

		}

	}

	/**
	 * Confirmation dialog with a custom message layout and a title that is omitted when null or
	 * empty. OK and Cancel run the given listeners; a null listener leaves that button simply
	 * closing the dialog.
	 */
	public void showConfirmAlert(final String strTitle, String strMsg,
			DialogInterface.OnClickListener okClicklistner,
			DialogInterface.OnClickListener cancelClickListsner) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// Get the layout inflater
		LayoutInflater inflater = getLayoutInflater();

		View view = inflater.inflate(
				R.layout.alert_dialog_confirm_payment, null);
		builder.setView(view);
		TextView alertTv = (TextView) view
				.findViewById(R.id.tvAlertDialoTv2);
		alertTv.setText(strMsg);

		// set dialog title if any..
		if (!MelveVioUtils.isNullOrEmpty(strTitle)) {

			builder.setTitle(strTitle);

		}

		builder.setCancelable(true);
		builder.setPositiveButton("OK", okClicklistner);
		builder.setNegativeButton("Cancel", cancelClickListsner);

		// Inverse background on platforms up to API 13
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
			builder.setInverseBackgroundForced(true);
		}

		AlertDialog alert = builder.create();

		alert.show();

	}

	/**
	 * Opens the terms and conditions page in the browser.
	 */
	public void showTermsConditionScreen() {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(getResources().getString(R.string.termsurl)));
		startActivity(intent);
	}

	/**
	 * Single-button alert. When useJson is true the key is resolved through getLocalizedMessage,
	 * otherwise it is shown as given. useJson is unboxed, so it must not be null. OK only
	 * dismisses the dialog.
	 */
	private void showErrorAlert(String errorKey, Boolean useJson) {

		// Use AlertDialog.Builder
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		// Get the layout inflater
		LayoutInflater inflater = getLayoutInflater();

		View view = inflater.inflate(R.layout.custom_error_alerts,
				null);
		builder.setView(view);
		TextView alertTv = (TextView) view.findViewById(R.id.idAlertError);
		alertTv.setText(useJson ? MelveVioUtils.getLocalizedMessage(errorKey, this)
				: errorKey);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// User clicked OK button
				dialog.dismiss();

			}
		});

		// Inverse background on platforms up to API 13
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
			builder.setInverseBackgroundForced(true);
		}
		// Showing the alert dialog box
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Public overload that differs only in letting the caller supply the OK listener.
	 */
	public void showErrorAlert(String errorKey, Boolean useJson,
			DialogInterface.OnClickListener okClicklistner) {
		// Use AlertDialog.Builder
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		// Get the layout inflater
		LayoutInflater inflater = getLayoutInflater();

		View view = inflater.inflate(R.layout.custom_error_alerts,
				null);
		builder.setView(view);
		TextView alertTv = (TextView) view.findViewById(R.id.idAlertError);
		alertTv.setText(useJson ? MelveVioUtils.getLocalizedMessage(errorKey, this)
				: errorKey);

		builder.setPositiveButton("OK", okClicklistner);

		// Inverse background on platforms up to API 13
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
			builder.setInverseBackgroundForced(true);
		}
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Shows an alert dialog for service errors, with a generic localizable
	 * message and an OK button
	 * 
	 * @param errorKey
	 *            the error key associated with the main message
	 */
	public void showServiceErrorAlert(String errorKey) {
		showErrorAlert(errorKey, true);
	}

	/**
	 * Shows an alert dialog for validation errors, with a message that is not
	 * part of the localization bundle
	 * 
	 * @param error
	 *            the message shown in the alert
	 */
	public void showValidationErrorAlert(String error) {
		showErrorAlert(error, false);
	}

	/**
	 * Shows the message as given in the error layout, with no title and a caller-supplied OK
	 * listener.
	 */
	public void showAlert(String message,
			DialogInterface.OnClickListener dialogInterface) {

		// Use AlertDialog.Builder
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		// Get the layout inflater
		LayoutInflater inflater = getLayoutInflater();

		View view = inflater.inflate(R.layout.custom_error_alerts,
				null);
		builder.setView(view);
		TextView alertTv = (TextView) view.findViewById(R.id.idAlertError);
		alertTv.setText(message);
		builder.setPositiveButton("OK", dialogInterface);

		// Inverse background on platforms up to API 13
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
			builder.setInverseBackgroundForced(true);
		}
		// Showing the alert dialog box
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Titled alert used by handleError. Its OK button is the only place that clears
	 * isErrorAlertShown; the dialog is cancelable, and closing it by cancelling does not run that
	 * handler.
	 */
	public void showDialogWithTitle(String title, String message) {
		// Use AlertDialog.Builder
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		// Get the layout inflater
		LayoutInflater inflater = getLayoutInflater();

		View view = inflater.inflate(R.layout.custom_error_alerts,
				null);
		builder.setView(view);
		TextView alertTv = (TextView) view.findViewById(R.id.idAlertError);
		alertTv.setText(message);
		builder.setTitle(title);

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// User clicked OK button
				isErrorAlertShown = false;
				dialog.dismiss();

			}
		});
		// Inverse background on platforms up to API 13
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
			builder.setInverseBackgroundForced(true);
		}
		// Showing the alert dialog box
		AlertDialog alert = builder.create();
		alert.show();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// Back always closes the activity rather than popping fragment back-stack entries.
		// finish() also hides the keyboard and sets the transition.
		finish();
		hideSoftKeyboard();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#finish()
	 */
	@Override
	public void finish() {
		// Every finish, including those from handleError and goToHome, hides the keyboard and
		// plays the left-in/right-out exit transition.
		super.finish();
		hideSoftKeyboard();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	public void startActivity(Intent intent) {
		// All forward navigation from these screens plays the left-out/right-in transition.
		super.startActivity(intent);
		overridePendingTransition(R.anim.left_out, R.anim.right_in);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.left_out, R.anim.right_in);
	}

	public void hideSoftKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when an input is accepting text and a view has focus.
		if (inputMethodManager.isAcceptingText() && getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
		}
	}

	/**
	 * Calls the superclass finish directly, skipping the keyboard hiding and the transition that
	 * finish() adds.
	 */
	public void finishWithNoAnimation() {
		super.finish();
	}
}
