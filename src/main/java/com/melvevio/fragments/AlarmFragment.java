/*
 * Shows the alarm history list for the current address or, when that history is empty, a help
 * panel with links to run a system test and to set up monitoring reports. onAttach reads the
 * isTablet resource and casts the host activity to the service provider and, on tablets, to the
 * dashboard listener. That flag then picks every navigation path: tablets call the listener,
 * phones start activities. onStart binds the annotated views, loads history once per instance and
 * builds the clickable text. emptyList swaps the list for the help panel, then asynchronously
 * fetches monitoring info to decide whether to reveal the monitoring reports section.
 */
package com.melvevio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.activity.AlarmActivityActivity;
import com.melvevio.activity.AlarmContactsActivity;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.DashboardTabletActivity;
import com.melvevio.activity.ListOfVerbalPasswordsActivity;
import com.melvevio.activity.PMOCAddEmailActivity;
import com.melvevio.activity.viewhelpers.AlarmActivityViewHelper;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.annotations.ActivityViewHelper;
import com.melvevio.annotations.UI;
import com.melvevio.app.MelveVioApplication;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.model.MonitoringInfo;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.MelveVioServiceProvider;

/**
 * Implements the address listener so a change of address can reload the history shown here.
 */
public class AlarmFragment extends Fragment implements AddressHeaderFragment.OnAddressChangedListener {

	/**
	 * onStart runs processAnnotations before it touches any of these views, so they are not used
	 * before the first onStart.
	 */
	@UI(R.id.lvActivityAlarmAlarmHistoryList)
	ListView mListView;

	@UI(R.id.tvActivityAlarmHeader)
	TextView mTvHeader;

	@UI(R.id.tvActivityAlarmParagrapgh)
	TextView mTvParagrapgh;

	@UI(R.id.tvMonitoringReportsParagragph)
	TextView mTvMonitoringReportsParagraph;

	@UI(R.id.tvMonitoringReportHeader)
	TextView mTvMonitoringReportHeader;

	@UI(R.id.tvActivityAlarmOpenBrowser)
	TextView mTvOpenBrowser;

	/**
	 * Stays false until the first onStart finishes, so loadAlarmHistory runs once per fragment
	 * instance and not again when the fragment restarts.
	 */
	boolean mBPrevInstance;

	String mStrAction;

	@UI(R.id.testNowButton)
	Button testButton;

	MelveVioServiceProvider serviceProvider;

	DashboardFragment.DashboardWidgetListener dashboardWidgetListener;

	/**
	 * Set in onAttach and unboxed in every tablet check, so onAttach must run before any other
	 * method here.
	 */
	Boolean tabletSize;

	BaseActivity ba;

	@ActivityViewHelper
	AlarmActivityViewHelper mAlarmActivityViewHelper;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		tabletSize = getResources().getBoolean(R.bool.isTablet);

		try {
			// A host that is not a service provider fails here with a message naming the required
			// interface.
			serviceProvider = (MelveVioServiceProvider) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement MelveVioServiceProvider");
		}

		// The listener is required only on tablets; on phones it stays null, and each use sits
		// behind a tabletSize check.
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
		ba = (BaseActivity) getActivity();
		// This fixed key is replaced in onStart by the activitykeyhelp string.
		ba.setOverlayId("activityKey");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View mView = inflater.inflate(R.layout.fragment_alarm, container, false);

		return mView;
	}

	@Override
	public void onStart() {
		super.onStart();
		BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(this);
		mViewHelper.processAnnotations();
		// The monitoring reports section starts hidden; only a successful monitoring info response
		// in emptyList shows it.
		mTvMonitoringReportsParagraph.setVisibility(View.GONE);
		mTvMonitoringReportHeader.setVisibility(View.GONE);
		if (!mBPrevInstance) {

			mAlarmActivityViewHelper.loadAlarmHistory();
		}
		AnalyticsLogger.sendScreenTrackEvent(getClass().getCanonicalName());

		// Holds the host intent's action, or an empty string when it is null or empty.
		mStrAction = !MelveVioUtils.isNullOrEmpty(ba.getIntent().getAction()) ? ba
				.getIntent().getAction() : "";

		ba.setOverlayId(getResources().getString(R.string.activitykeyhelp));

		// Sets the top bar title

		if (!tabletSize) {
			ba.getActionBar("Alarm Activity");
		}

		// Populate the alarm history from the session manager.
		mAlarmActivityViewHelper.setAlarmHistoryFromSession();

		// On phones the text becomes paragraph1, a space, then the clickable paragraph2; on
		// tablets the link is not appended, and emptyList shows testButton there instead.
		mTvParagrapgh.setText(getResources().getString(
				R.string.emptyListParagraph1)
				+ " ");
		Spannable WordToSpan = new SpannableString(getResources().getString(
				R.string.emptyListParagraph2));
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View textView) {

				launchSystemTest(textView);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(getResources().getColor(R.color.bluecolor));
				ds.setUnderlineText(true);
			}
		};
		// The span runs from 0 to the string's length, so the whole linked phrase is clickable.
		WordToSpan.setSpan(clickableSpan, 0, WordToSpan.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		if (!tabletSize) {
			mTvParagrapgh.append(WordToSpan);
		}
		// Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
		mTvParagrapgh.setMovementMethod(LinkMovementMethod.getInstance());
		mBPrevInstance = true;

		// Built as text1, a space, the clickable link, a space, then text2.
		mTvMonitoringReportsParagraph.setText(getResources().getString(
				R.string.monitoringReportsTestParagraph1)
				+ " ");
		Spannable WordToSpanMonitoring = new SpannableString(getResources()
				.getString(R.string.monitoringReportsTestParagraphLink));
		ClickableSpan clickableSpanMonitoring = new ClickableSpan() {
			@Override
			public void onClick(View textView) {

				launchMonitoringReports(textView);
				// This cast requires the tablet host to be a DashboardTabletActivity.
				if (tabletSize) {
					((DashboardTabletActivity) getActivity()).setHeaderInfo
							("Monitoring Reports", "default");
				}
			
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(getResources().getColor(R.color.bluecolor));
				ds.setUnderlineText(true);
			}
		};
		WordToSpanMonitoring.setSpan(clickableSpanMonitoring, 0,
				WordToSpanMonitoring.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mTvMonitoringReportsParagraph.append(WordToSpanMonitoring);
		mTvMonitoringReportsParagraph.append(" "
				+ getResources().getString(
						R.string.monitoringReportsTestParagraph2));
		mTvMonitoringReportsParagraph.setMovementMethod(LinkMovementMethod
				.getInstance());

	}

	/**
	 * The View argument is not read; tablets route through the dashboard listener and phones open
	 * the contacts screen.
	 */
	public void launchEmergencyCallList(View v) {

		if (tabletSize) {

			dashboardWidgetListener.onEmergencyCallListClicked();

		}

		else {

			Intent alarmContactsActivityIntent = new Intent(getActivity(),
					AlarmContactsActivity.class);
			startActivity(alarmContactsActivityIntent);

		}
		

	}

	public void launchVerbalPasswordList(View v) {
		

		if (tabletSize) {

			dashboardWidgetListener.onVerbalPasswordListClicked();

		}

		else {

			Intent verbalPasswordActivityIntent = new Intent(getActivity(),
					ListOfVerbalPasswordsActivity.class);

			startActivity(verbalPasswordActivityIntent);

		}
	}

	/**
	 * Reached both from the paragraph link and, on tablets, indirectly through the same listener
	 * call as testButton.
	 */
	public void launchSystemTest(View v) {

		if (tabletSize) {
			dashboardWidgetListener.onTestSystemClicked();

		}

		else {

			Intent intent = new Intent(getActivity(),
					AlarmActivityActivity.class);
			startActivity(intent);

		}
	}

	public void launchMonitoringReports(View v) {

		if (tabletSize) {

			dashboardWidgetListener.onMonitoringReportsClicked();

		}
		else
		{
			// Passes the section type, an empty primary email and the cached PMOC preferences; the
			// request code is 2.
			Intent AddEmailIntent = new Intent(getActivity(),
					PMOCAddEmailActivity.class);
			AddEmailIntent.putExtra( "SectionType", getResources().getString(R.string.monitoringreports));
			AddEmailIntent.putExtra("PrimaryEmail", "");
			// The add screen takes the preferences it saves again from this extra.
			AddEmailIntent.putExtra("PreferenceData", serviceProvider.getService().getProfileClient().getPMOCFromCache(getActivity()));
			startActivityForResult(AddEmailIntent,2);
		}

		
	}

	@Override
	public void onAddressChanged() {
		// When the PIC is validated, every help panel view is hidden and the history is reset
		// before loading, so entries from the previous address are cleared; otherwise the activity
		// returns home.
		if (MelveVioApplication.getSessionManager().isPicValidated()) {
			mListView.setVisibility(View.VISIBLE);
			mTvHeader.setVisibility(View.GONE);
			mTvParagrapgh.setVisibility(View.GONE);
			mTvOpenBrowser.setVisibility(View.GONE);
			testButton.setVisibility(View.GONE);
			mTvMonitoringReportHeader.setVisibility(View.GONE);
			mTvMonitoringReportsParagraph.setVisibility(View.GONE);

			mAlarmActivityViewHelper.resetAlarmHistory();
			mAlarmActivityViewHelper.loadAlarmHistory();

		} else {

			ba.goToHome();
		}
	}

	/**
	 * The view swap below happens at once, while the monitoring request finishes later. On
	 * success, the reports section appears only when there are no errors and the interval is not
	 * 1, 2 or 3: an interval of 0 shows it, 2 keeps it hidden.
	 */
	public void emptyList() {

		serviceProvider.getService().getProfileClient()
				.getMonitoringInfo(new MelveVioServiceConsumer() {

					@Override
					public void onRequestFailure(Exception ex) {

						// On failure the progress dialog is dismissed and the error is handed to
						// the activity, leaving the reports section hidden.
						ba.hideProgressDialog();

						ba.handleError(ex);
					}

					@Override
					public void onRequestSuccess(Object returnObject) {

						ba.hideProgressDialog();
						// A result of any other type is ignored after the dialog is hidden.
						if (returnObject instanceof MonitoringInfo) {

							MonitoringInfo monitoringInfo = (MonitoringInfo) returnObject;

							if (monitoringInfo.getErrors() == null

							&& monitoringInfo.getIntervalInMonths() != 1
									&& monitoringInfo.getIntervalInMonths() != 2
									&& monitoringInfo.getIntervalInMonths() != 3) {

								mTvMonitoringReportHeader
										.setVisibility(View.VISIBLE);
								mTvMonitoringReportsParagraph
										.setVisibility(View.VISIBLE);

								if (tabletSize) {

									mTvMonitoringReportHeader
											.setGravity(Gravity.CENTER_HORIZONTAL);

									mTvMonitoringReportsParagraph
											.setGravity(Gravity.CENTER_HORIZONTAL);
									// setPadding takes pixels, so these 50 and 10 margins do not
									// scale with screen density.
									mTvMonitoringReportsParagraph.setPadding(
											50, 10, 50, 10);

								}

							}

						}
					}
				});
		mListView.setVisibility(View.GONE);
		mTvHeader.setVisibility(View.VISIBLE);
		mTvParagrapgh.setVisibility(View.VISIBLE);
		mTvOpenBrowser.setVisibility(View.VISIBLE);

		// Tablets also notify the side menu, center the text and replace the paragraph with
		// paragraph1 alone, dropping the trailing space set in onStart; the test button is then
		// shown and wired to the same listener call as the phone link.
		if (tabletSize) {
			dashboardWidgetListener.onAlarmEmptyListSideMenu();

			mTvHeader.setGravity(Gravity.CENTER_HORIZONTAL);

			mTvParagrapgh.setText(getResources().getString(
					R.string.emptyListParagraph1));
			mTvParagrapgh.setGravity(Gravity.CENTER_HORIZONTAL);
			mTvParagrapgh.setPadding(50, 10, 50, 10);

			testButton.setVisibility(View.VISIBLE);

			testButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dashboardWidgetListener.onTestSystemClicked();
				}

			});

		}

	}

}
