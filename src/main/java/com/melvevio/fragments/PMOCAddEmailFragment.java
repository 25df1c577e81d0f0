/*
 * Shows a form for entering one email address for one of four sections (primary email, billing,
 * service or monitoring reports) and saves it through the profile client of the host's service. On
 * tablets the section and preference data come from the constructor; on phones they come from the
 * host activity's intent. onStart binds the @UI views, shapes the layout for the section and, for
 * monitoring reports, loads the saved address and interval. save validates the input, then
 * saveDetails edits the notifications in the shared PreferenceData and sends updatePMOC, plus
 * setMonitoringInfo for monitoring reports. The request callbacks hide the progress dialog, set
 * the activity result and close the screen: the popout layout through the dashboard listener on
 * tablets, or the activity on phones.
 */
package com.melvevio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.PMOCAddEmailActivity;
import com.melvevio.activity.WebProfileActivity;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.annotations.UI;
import com.melvevio.app.MelveVioApplication;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.model.MonitoringInfo;
import com.melvevio.model.PMOCContact;
import com.melvevio.model.PMOCNotification;
import com.melvevio.model.PreferenceData;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.MelveVioServiceProvider;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Implements MelveVioServiceConsumer so it can pass itself as the callback for updatePMOC; the
 * monitoring-report requests use anonymous consumers instead.
 */
public class PMOCAddEmailFragment extends Fragment implements
        MelveVioServiceConsumer {
	/**
	 * Set only on tablets, in onAttach; every branch that calls it is guarded by tabletSize.
	 */
	DashboardFragment.DashboardWidgetListener dashboardWidgetListener;
	/**
	 * The host activity, cast in onCreate; used for dialogs, the intent, the result and finishing.
	 */
	BaseActivity ba;
	/**
	 * Set in onAttach from the host activity, which must implement the provider interface.
	 */
	MelveVioServiceProvider serviceProvider;
	Context mContext;
	private final Logger mLogger = Logger.getLogger(PMOCAddEmailActivity.class);
	@UI(R.id.cbEmailPreference)
	private CheckBox mEmailPreference;
	@UI(R.id.etEmail)
	private EditText mEmail;
	@UI(R.id.tvHeader)
	private TextView mHeader;
	@UI(R.id.tvHeaderInfo)
	private TextView mHeaderInfo;
	@UI(R.id.tvTitle)
	private TextView mTitle;
	@UI(R.id.tvLoginText)
	private TextView mLoginText;
	@UI(R.id.radioGroup)
	private RadioGroup mRadioGroup;
	@UI(R.id.tvRadioTitle)
	private TextView mRadioTitle;
	/**
	 * The primary address shown when the form opened; save compares against it to skip submitting
	 * an unchanged address.
	 */
	private String mOldEmail;
	/**
	 * On phones, the intent's action or an empty string; tablets leave it null.
	 */
	String mStrAction;
	private String mSectionType;
	/**
	 * Holds the notification lists that saveDetails edits before the whole object is sent to
	 * updatePMOC.
	 */
	private PreferenceData mPreferenceData;
	String primaryEmail;
	RelativeLayout mMainLayout;
	boolean tabletSize;
	/**
	 * True after a successful save and false after a failed one; while it is true, onStart sends
	 * updatePMOC again.
	 */
	private boolean mBServiceCalled = false;
	@UI(R.id.tvEmailPreferenceText)
	private TextView mTvEmailPrefrence;
	/**
	 * Chosen report interval, 0 to 3, matching radio through radio3; -1 means nothing chosen,
	 * which save rejects for monitoringReports.
	 */
	private int mIntervalInMonths = -1;
	/**
	 * When true, a successful monitoring-report save on a tablet also asks the listener to refresh
	 * the alarm activity.
	 */
	boolean fromSideBar = false;

	/**
	 * Leaves the section, preference data and primaryEmail null, so such a fragment is configured
	 * only from intent extras, which onStart reads on phones.
	 */
	public PMOCAddEmailFragment() {
	}

	/**
	 * primaryEmail is empty here, so the first monitoring-report check in onStart does not fetch.
	 */
	public PMOCAddEmailFragment(String sectionType,
			PreferenceData preferenceData) {
		super();
		this.mSectionType = sectionType;
		this.mPreferenceData = preferenceData;
		this.primaryEmail = "";
	}

	public PMOCAddEmailFragment(String sectionType,
			PreferenceData preferenceData, String primaryEmail) {
		super();
		this.mSectionType = sectionType;
		this.mPreferenceData = preferenceData;
		this.primaryEmail = primaryEmail;
	}

	public PMOCAddEmailFragment(String sectionType,
			PreferenceData preferenceData, String primaryEmail,
			boolean fromSideBar) {
		super();
		this.mSectionType = sectionType;
		this.mPreferenceData = preferenceData;
		this.primaryEmail = primaryEmail;
		this.fromSideBar = fromSideBar;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Read before the casts below, because only tablets need the dashboard listener.
		tabletSize = getResources().getBoolean(R.bool.isTablet);
		try {
			// The host activity must implement MelveVioServiceProvider. The rethrown exception names
			// the activity that does not.
			serviceProvider = (MelveVioServiceProvider) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement MelveVioServiceProvider");
		}
		if (tabletSize) {
			try {
				dashboardWidgetListener = (DashboardFragment.DashboardWidgetListener) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString()
						+ " must implement DashboardWidgetListener");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ba and mContext are the same activity object; both need the host to be a BaseActivity.
		ba = (BaseActivity) getActivity();
		mContext = (BaseActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_pmoc_add_new_email,
				container, false);
		mMainLayout = (RelativeLayout) v.findViewById(R.id.mainLayout);
		// All four radio buttons call onRadioButtonClicked, which maps the clicked id to an
		// interval.
		RadioButton button = (RadioButton) v.findViewById(R.id.radio);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRadioButtonClicked(v);
			}
		});
		button = (RadioButton) v.findViewById(R.id.radio1);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRadioButtonClicked(v);
			}
		});
		button = (RadioButton) v.findViewById(R.id.radio2);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRadioButtonClicked(v);
			}
		});
		button = (RadioButton) v.findViewById(R.id.radio3);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRadioButtonClicked(v);
			}
		});
		// Cancel and Save only delegate; the section-specific work lives in cancel, save and
		// saveDetails.
		Button cancelButton = (Button) v.findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel(v);
			}
		});
		Button saveButton = (Button) v.findViewById(R.id.btnSave);
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save(v);
			}
		});
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Binds the @UI-annotated fields from their view ids; every later use of those fields
		// depends on this running first.
		BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(this);
		mViewHelper.processAnnotations();
		// Fetches when the constructor supplied a non-empty primary email; the phone branch
		// further down fetches after reading the email from the intent.
		if ("monitoringReports".equalsIgnoreCase(mSectionType)
				&& !primaryEmail.equals("")) {
			getMonitoringReportInformation();
		}
		// After a save has succeeded, restarting the fragment sends the current preference data
		// again with this fragment as the callback.
		if (mBServiceCalled)
			serviceProvider.getService().getProfileClient()
					.updatePMOC(mPreferenceData, this);
		mLogger.info(ba.getLocalClassName() + "launched");
		// The intent action is only read on phones; on tablets the fragment is hosted inside the
		// dashboard.
		if (!tabletSize) {
			if (!MelveVioUtils.isNullOrEmpty(ba.getIntent().getAction()))
				mStrAction = ba.getIntent().getAction();
			else
				mStrAction = "";
		}
		mEmail.setTextColor(Color.GRAY);

		// Phones are configured only when the intent carries extras; tablets rely on the
		// constructor fields.
		if (ba.getIntent().getExtras() != null || tabletSize) {
			// On phones the PreferenceData extra replaces the field whenever either one is
			// non-null.
			if ((ba.getIntent().getSerializableExtra("PreferenceData") != null || mPreferenceData != null)
					&& !tabletSize)
				mPreferenceData = (PreferenceData) ba.getIntent()
						.getSerializableExtra("PreferenceData");
			if (ba.getIntent().getStringExtra("SectionType") != null
					|| mSectionType != null) {
				// On phones the SectionType extra decides which branch below runs.
				if (!tabletSize)
					mSectionType = ba.getIntent().getExtras()
							.getString("SectionType");
				if ("PrimaryEmail".equalsIgnoreCase(mSectionType)) {
					mTitle.setText(getResources().getString(
							R.string.updateprimaryemail));
					mTvEmailPrefrence.setVisibility(View.GONE);
					mEmailPreference.setVisibility(View.GONE);
					mLoginText.setVisibility(View.VISIBLE);
					// The link text is marked with brackets. Example: "Go to [web profile] now"
					// gives start 6 and end 18 - 1 = 17; once the brackets are removed, "web
					// profile" occupies indexes 6 to 16, so an exclusive end of 17 covers it
					// exactly.
					String temp = getResources().getString(
							R.string.webprofilelinktext);
					int start = temp.indexOf("[");
					int end = temp.indexOf("]") - 1;
					temp = temp.replace("[", "").replace("]", "");
					SpannableString ss = new SpannableString(temp);
					ss.setSpan(new StyleSpan(Typeface.ITALIC), start, end,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					// A tap closes the popout and opens the web profile through the listener on
					// tablets; on phones it starts WebProfileActivity with the dashboard action
					// string.
					ClickableSpan clickableSpan = new ClickableSpan() {
						public void onClick(View textView) {
							if (tabletSize) {
								dashboardWidgetListener
										.onBackClickedPopoutLayout();
								dashboardWidgetListener
										.onWebProfileClicked("com.melvevio.activity.DashBoardActivity");
							} else {
								Intent i = new Intent(
										ba.getApplicationContext(),
										WebProfileActivity.class);
								i.setAction("com.melvevio.activity.DashBoardActivity");
								startActivity(i);
							}
						}

						// Draws the link in the app's blue without an underline, overriding the
						// default link styling.
						public void updateDrawState(TextPaint ds) {
							ds.setColor(getResources().getColor(
									R.color.bluecolor));
							ds.setUnderlineText(false);
						}
					};
					ss.setSpan(clickableSpan, start, end,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					mLoginText.setText(ss);
					// Without LinkMovementMethod, taps on the TextView would not reach the
					// ClickableSpan.
					mLoginText.setMovementMethod(LinkMovementMethod
							.getInstance());
					if (ba.getIntent().getStringExtra("PrimaryEmail") != null
							|| primaryEmail != null) {
						String email;
						// Tablets take the constructor's email; phones take the PrimaryEmail
						// extra, which may be null.
						if (tabletSize)
							email = primaryEmail;
						else
							email = ba.getIntent().getExtras()
									.getString("PrimaryEmail");
						// With no email, mOldEmail stays null, the header stays hidden and save
						// always submits.
						if (!MelveVioUtils.isNullOrEmpty(email)) {
							mOldEmail = email;
							mEmail.setText(email);
							mHeader.setText(getResources().getString(
									R.string.primaryemailupdate));
							mHeaderInfo.setText(getResources().getString(
									R.string.primaryemailupdateinfo));
							mHeader.setVisibility(View.VISIBLE);
							mHeaderInfo.setVisibility(View.VISIBLE);
						}

					}
				} else if ("Billing".equalsIgnoreCase(mSectionType)) {
					mTitle.setText(getResources().getString(R.string.addemail));
					mTvEmailPrefrence.setVisibility(View.VISIBLE);
					mEmailPreference.setVisibility(View.VISIBLE);
					mLoginText.setVisibility(View.GONE);
					mHeader.setText(getResources().getString(
							R.string.billingnotifictions));
					mHeaderInfo.setText(getResources().getString(
							R.string.billingnotifictionsinfo));
					mHeader.setVisibility(View.VISIBLE);
					mHeaderInfo.setVisibility(View.VISIBLE);
				}

				else if ("monitoringReports".equalsIgnoreCase(mSectionType)) {
					// On phones the email comes from the intent before the fetch; tablets fetched
					// at the top of onStart.
					if (!tabletSize) {
						primaryEmail = ba.getIntent().getExtras()
								.getString("PrimaryEmail");
						getMonitoringReportInformation();
					}
					mTitle.setVisibility(View.INVISIBLE);
					mTvEmailPrefrence.setVisibility(View.GONE);
					mEmailPreference.setVisibility(View.GONE);
					mLoginText.setVisibility(View.GONE);
					mHeader.setText(getResources().getString(
							R.string.monitoringreports1));
					mHeaderInfo.setText(getResources().getString(
							R.string.monitoringreportsInfo));
					mHeader.setVisibility(View.VISIBLE);
					mHeaderInfo.setVisibility(View.VISIBLE);
					mRadioGroup.setVisibility(View.VISIBLE);
					mRadioTitle.setVisibility(View.VISIBLE);
				} else if ("Service".equalsIgnoreCase(mSectionType)) {
					mTitle.setText(getResources().getString(R.string.addemail));
					mTvEmailPrefrence.setVisibility(View.VISIBLE);
					mEmailPreference.setVisibility(View.VISIBLE);
					mLoginText.setVisibility(View.GONE);
					mHeader.setText(getResources().getString(
							R.string.servicenotifictions));
					mHeaderInfo.setText(getResources().getString(
							R.string.servicenotifictionsinfo));
					mHeader.setVisibility(View.VISIBLE);
					mHeaderInfo.setVisibility(View.VISIBLE);
				}

			}
		}
		// Sets the help overlay text for both phones and tablets; only phones get the action bar
		// title.
		ba.setOverlayId(getResources().getString(R.string.emailpreferenceshelp));

		if (!tabletSize) {
			ba.getActionBar(getResources().getString(R.string.emailpreferences));
		}
	}

	public void setOldData(MonitoringInfo info) {
		info.getEmail();
		info.getIntervalInMonths();
	}

	/**
	 * Shows a progress dialog and asks the profile client for the saved monitoring settings. On
	 * success without errors it fills the email and checks the radio button for the interval; on
	 * failure the activity handles the error.
	 */
	private void getMonitoringReportInformation() {
		ba.toggleProgressDialog(getResources().getString(R.string.updating));
		serviceProvider.getService().getProfileClient()
				.getMonitoringInfo(new MelveVioServiceConsumer() {

					@Override
					public void onRequestFailure(Exception exception) {
						ba.hideProgressDialog();
						ba.handleError(exception);
					}

					@Override
					public void onRequestSuccess(Object returnObject) {
						ba.hideProgressDialog();
						if (returnObject instanceof MonitoringInfo) {
							MonitoringInfo info = (MonitoringInfo) returnObject;
							if (info.getErrors() == null) {
								mEmail.setText(info.getEmail());
								// Example: an interval of 2 checks radio2 and sets
								// mIntervalInMonths to 2. Any value outside 0 to 3 leaves the
								// selection and the field unchanged, so save still needs a choice.
								switch (info.getIntervalInMonths()) {
								case 0:
									// Looks the button up through the activity rather than the
									// fragment's view, so it has to be in the activity's window.
									RadioButton button = (RadioButton) ba
											.findViewById(R.id.radio);
									button.setChecked(true);
									mIntervalInMonths = 0;
									break;
								case 1:
									button = (RadioButton) ba
											.findViewById(R.id.radio1);
									button.setChecked(true);
									mIntervalInMonths = 1;
									break;
								case 2:
									button = (RadioButton) ba
											.findViewById(R.id.radio2);
									button.setChecked(true);
									mIntervalInMonths = 2;
									break;
								case 3:
									button = (RadioButton) ba
											.findViewById(R.id.radio3);
									button.setChecked(true);
									mIntervalInMonths = 3;
									break;
								default:
									break;
								}
							}

						}

					}
				});

	}

	/**
	 * Closes without saving: on tablets through the popout listener, on phones by finishing the
	 * activity.
	 */
	public void cancel(View view) {
		if (tabletSize)
			dashboardWidgetListener.onBackClickedPopoutLayout();
		else
			ba.finish();
	}

	/**
	 * Hides the keyboard, validates the form, then submits or closes.
	 */
	public void save(View view) {
		InputMethodManager imm = (InputMethodManager) ba
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mMainLayout.getWindowToken(),
				0);
		// Each failing check overwrites alertMessage, so only the last failure is shown: a Billing
		// form with the box unchecked and an invalid email shows the email message.
		String alertMessage = "";
		// The consent checkbox is required for every section except PrimaryEmail and
		// monitoringReports.
		if (!mSectionType.equalsIgnoreCase("PrimaryEmail")
				&& !mSectionType.equalsIgnoreCase("monitoringReports")) {
			if (!mEmailPreference.isChecked())
				alertMessage = getString(R.string.please_accept_the_terms_by_checking_the_box_and_try_again_);
		}
		String emailText = mEmail.getText().toString();
		if (MelveVioUtils.isNullOrEmpty(emailText)
				|| !MelveVioUtils.isValidEmail(emailText))
			alertMessage = getString(R.string.please_enter_a_valid_email_address_and_try_again_);
		// A monitoringReports save needs an interval of 0 to 3; -1 means no radio button was set.
		if (mSectionType.equalsIgnoreCase("monitoringReports")) {
			if (MelveVioUtils.isNullOrEmpty(Integer.toString(mIntervalInMonths))
					|| mIntervalInMonths == -1)
				alertMessage = getString(R.string.monitoringreports7);
		}

		if (!MelveVioUtils.isNullOrEmpty(alertMessage))
			ba.showValidationErrorAlert(alertMessage);
		else if (mSectionType.equalsIgnoreCase("PrimaryEmail")) {
			// compareTo is case-sensitive, so changing only the letter case still counts as a
			// change and is saved.
			if (mOldEmail == null
					|| mOldEmail.compareTo(mEmail.getText().toString()) != 0) {
				saveDetails();
			} else {
				if (tabletSize)
					dashboardWidgetListener.onBackClickedPopoutLayout();
				else
					ba.finish();
			}
		} else {
			saveDetails();
		}
	}

	/**
	 * Shows a saving dialog, writes the entered address into the notification list for the
	 * section, sends updatePMOC, and for monitoringReports also sends setMonitoringInfo.
	 */
	private void saveDetails() {
		ba.toggleProgressDialog(getResources().getString(R.string.saving));

		if ("PrimaryEmail".equalsIgnoreCase(mSectionType)) {
			List<PMOCNotification> tempNotification = mPreferenceData
					.getNotifications();
			// Only the first contact of the first notification named Primary is rewritten; if no
			// notification has that name, the data is sent unchanged.
			for (PMOCNotification note : tempNotification) {
				if ("Primary".equalsIgnoreCase(note.getName())) {
					// Needs that notification to have at least one contact, or get(0) throws.
					note.getContacts().get(0)
							.setEmail(mEmail.getText().toString());
					// Marks the contact with pending value "A", the same value given to contacts
					// added for Billing and Service.
					note.getContacts().get(0).setPending("A");
					break;
				}

			}
			mPreferenceData.setNotifications(tempNotification);
		} else if ("Billing".equalsIgnoreCase(mSectionType)) {
			List<PMOCNotification> tempNotification = mPreferenceData
					.getNotifications();
			PMOCNotification tempPMOC = new PMOCNotification();
			// Stays -1 when no Billing notification exists; the list is then not written back at
			// any index.
			int tempPosition = -1;
			for (PMOCNotification note : tempNotification) {
				if ("Billing".equalsIgnoreCase(note.getName())) {
					tempPosition = tempNotification.indexOf(note);
					tempPMOC = note;
					List<PMOCContact> contacts = note.getContacts();
					PMOCContact contact = new PMOCContact();
					contact.setEmail(mEmail.getText().toString());
					contact.setPending("A");
					// Appends the new address after the existing Billing contacts; an address
					// already in the list is added again.
					contacts.add(contact);
					tempPMOC.setContacts(contacts);
					break;
				}

			}
			if (tempPosition != -1)
				tempNotification.set(tempPosition, tempPMOC);
			mPreferenceData.setNotifications(tempNotification);
		} else if ("Service".equalsIgnoreCase(mSectionType)) {
			List<PMOCNotification> tempNotification = mPreferenceData
					.getNotifications();
			PMOCNotification tempPMOC = new PMOCNotification();
			// Like Billing, but without an index write-back; the contact is appended to the
			// Service notification's own contact list.
			for (PMOCNotification note : tempNotification) {
				if ("Service".equalsIgnoreCase(note.getName())) {
					tempPMOC = note;
					List<PMOCContact> contacts = note.getContacts();
					PMOCContact contact = new PMOCContact();
					contact.setEmail(mEmail.getText().toString());
					contact.setPending("A");
					contacts.add(contact);
					tempPMOC.setContacts(contacts);
					break;
				}

			}
			mPreferenceData.setNotifications(tempNotification);
		}
		// updatePMOC is sent for every section type. For monitoringReports, setMonitoringInfo also
		// runs, and only its callbacks hide the dialog and close the screen: the interval and
		// address it saves are what this section changes, so its answer is the one reported.
		serviceProvider.getService().getProfileClient()
				.updatePMOC(mPreferenceData, this);
		// Builds the settings from the current email and the chosen interval, which save has
		// checked is not -1.
		if ("monitoringReports".equalsIgnoreCase(mSectionType)) {
			MonitoringInfo info = new MonitoringInfo();
			info.setIntervalInMonths(mIntervalInMonths);
			info.setEmail(mEmail.getText().toString());
			serviceProvider.getService().getProfileClient()
					.setMonitoringInfo(info, new MelveVioServiceConsumer() {

						@Override
						public void onRequestFailure(Exception exception) {
							// If the user has left the screen, nothing is shown and
							// mBServiceCalled keeps its previous value.
							if (isVisible()) {
								mBServiceCalled = false;
								ba.hideProgressDialog();
								ba.showValidationErrorAlert(getString(R.string.erroroccured));
								Intent intent = new Intent();
								ba.setResult(BaseActivity.RESULT_CANCELED,
										intent);
								if (tabletSize) {
									if (dashboardWidgetListener
											.getPrefFragment() != null) {
										// Passes 0 with RESULT_CANCELED so a preferences fragment
										// that is open can reload.
										dashboardWidgetListener
												.onADTPreferencesReload(
														0,
														BaseActivity.RESULT_CANCELED,
														intent);
									}
									dashboardWidgetListener
											.onBackClickedPopoutLayout();
								} else {
									ba.finish();
								}
							}
						}

						@Override
						public void onRequestSuccess(Object returnObject) {
							if (isVisible()) {
								mBServiceCalled = true;
								ba.hideProgressDialog();
								MelveVioApplication.getSessionManager()
										.pmocUpdated(true);
								Intent intent = new Intent();
								ba.setResult(BaseActivity.RESULT_OK, intent);
								if (tabletSize) {
									// Passes 1 with RESULT_OK, the same pair the updatePMOC
									// success path sends.
									if (dashboardWidgetListener
											.getPrefFragment() != null)
										dashboardWidgetListener
												.onADTPreferencesReload(
														1,
														BaseActivity.RESULT_OK,
														intent);
									// Only a save opened from the sidebar triggers the alarm
									// refresh, before the popout closes.
									if (fromSideBar)
										dashboardWidgetListener
												.onAlarmActivityRefresh();
									dashboardWidgetListener
											.onBackClickedPopoutLayout();
								} else {
									ba.finish();
								}
							}
						}
					});
		}
	}

	/**
	 * Callback for updatePMOC. Failures are reported only while the fragment is visible, and for
	 * monitoringReports the setMonitoringInfo callbacks report them instead. The flag is reset so
	 * onStart does not resend.
	 */
	@Override
	public void onRequestFailure(Exception exception) {
		// A failure is reported only while the fragment is visible, and for monitoringReports by
		// the setMonitoringInfo callbacks instead. It resets the flag so onStart does not resend.
		if (isVisible() && !"monitoringReports".equalsIgnoreCase(mSectionType)) {
			mBServiceCalled = false;
			ba.hideProgressDialog();
			ba.handleError(exception);
		}
	}

	@Override
	public void onRequestSuccess(Object returnObject) {
		// For monitoringReports the setMonitoringInfo callbacks report the outcome instead.
		if (isVisible() && !"monitoringReports".equalsIgnoreCase(mSectionType)) {
			ba.hideProgressDialog();
			// A null returnObject means success; any non-null object is treated as an error and
			// closes the screen with RESULT_CANCELED.
			if (returnObject == null) {
				if ("PrimaryEmail".equalsIgnoreCase(mSectionType)) {
					// PrimaryEmail logs its own event name; Billing and Service log the section
					// type as the label.
					AnalyticsLogger.sendScreenTrackEvent("app_event",
							"button_press", "primary_email_changed");
				} else {
					AnalyticsLogger.sendScreenTrackEvent("app_event",
							"contact_email_edit", mSectionType);
				}
				mBServiceCalled = true;
				MelveVioApplication.getSessionManager().pmocUpdated(true);
				Intent intent = new Intent();
				ba.setResult(BaseActivity.RESULT_OK, intent);
				if (tabletSize) {
					if (dashboardWidgetListener.getPrefFragment() != null)
						dashboardWidgetListener.onADTPreferencesReload(
								1, BaseActivity.RESULT_OK,
								intent);
					dashboardWidgetListener.onBackClickedPopoutLayout();
				} else {
					ba.finish();
				}
			} else {
				mBServiceCalled = false;
				ba.showValidationErrorAlert(getString(R.string.erroroccured));
				Intent intent = new Intent();
				ba.setResult(BaseActivity.RESULT_CANCELED, intent);
				if (tabletSize) {
					if (dashboardWidgetListener.getPrefFragment() != null)
						dashboardWidgetListener.onADTPreferencesReload(
								0, BaseActivity.RESULT_CANCELED, intent);
					dashboardWidgetListener.onBackClickedPopoutLayout();
				} else {
					ba.finish();
				}
			}
		}
	}

	/**
	 * Only a checked button changes the interval; an id other than the four buttons leaves it
	 * unchanged.
	 */
	public void onRadioButtonClicked(View view) {
		// Is the button now checked?
		boolean checked = ((RadioButton) view).isChecked();

		// Check which radio button was clicked
		switch (view.getId()) {
		case R.id.radio:
			if (checked)
				mIntervalInMonths = 0;
			break;
		case R.id.radio1:
			if (checked)
				mIntervalInMonths = 1;
			break;
		case R.id.radio2:
			if (checked)
				mIntervalInMonths = 2;
			break;
		case R.id.radio3:
			if (checked)
				mIntervalInMonths = 3;
			break;
		}
	}
}
