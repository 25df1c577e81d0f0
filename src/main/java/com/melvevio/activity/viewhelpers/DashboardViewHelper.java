/*
 * Fills the dashboard tiles from cached service data and wires each tile's tap to a launch method
 * on the host fragment. Every tap handler except the EasyPay and preference tiles also calls
 * changeHighlighted, which on tablets marks the chosen tile. The annotated fields are bound to
 * view ids and to the host before use, so any populate or check method needs that binding done
 * first. Layout is chosen at runtime through the R.bool.isTablet resource: some tiles exist only
 * on phones and the highlight only on tablets. Alarm tiles also depend on the session's PIC
 * validation state.
 */
package com.melvevio.activity.viewhelpers;

import android.annotation.SuppressLint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.annotations.AppActivity;
import com.melvevio.annotations.UI;
import com.melvevio.app.MelveVioApplication;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.fragments.DashboardFragment;
import com.melvevio.model.AlarmHistory;
import com.melvevio.model.AlarmHistoryEvent;
import com.melvevio.model.BillInfo;
import com.melvevio.model.BillStatement;
import com.melvevio.model.BillStatementList;
import com.melvevio.model.EasypayDetails;
import com.melvevio.model.LocationPhoneNumbers;
import com.melvevio.model.PMOCNotification;
import com.melvevio.model.PicChallengeResult;
import com.melvevio.model.PreferenceData;
import com.melvevio.view.ADTAarmsContactButton;
import com.melvevio.view.ADTAlarmHistoryButton;
import com.melvevio.view.ADTBillInfoButton;
import com.melvevio.view.ADTEasyPayButton;
import com.melvevio.view.ADTEmailPreferenceButton;
import com.melvevio.view.ADTManagePasswordsButton;
import com.melvevio.view.ADTStatementsButton;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DashboardViewHelper {

	/**
	 * Hidden together with systemLayout by hideAlarmLayout.
	 */
	@UI(value = R.id.alarm_widget_layout)
	LinearLayout alarmLayout;

	@UI(value = R.id.system_details_layout)
	LinearLayout systemLayout;

	@UI(value = R.id.bill_widget_layout)
	LinearLayout billLayout;

	/**
	 * The host fragment, despite the name; every cache read, resource lookup and screen launch in
	 * this class goes through it.
	 */
	@AppActivity
	DashboardFragment dashboardActivity;
	
	/**
	 * Bill amount tile, position 0 in changeHighlighted; not the same view as easyPayButton, which
	 * is the phone-only EasyPay tile.
	 */
	@UI(value = R.id.bill_easypay_widget)
	ADTBillInfoButton billEasyPayButton;

	@UI(value = R.id.view_statements_widget)
	ADTStatementsButton viewStatementsButton;
	
	@UI(value = R.id.alarm2_widget_layout)
	ADTAarmsContactButton alarmContactsButton;

	@UI(value = R.id.alarm1_widget_layout)
	ADTAlarmHistoryButton alarmHistoryButton;

	@UI(value = R.id.emailPreference)
	ADTEmailPreferenceButton preferenceButton;

	@UI(value = R.id.signs_and_certificates_widget)
	Button signsAndCertificatesButton;

	@UI(value = R.id.manage_passwords_widget)
	ADTManagePasswordsButton managePasswordsButton;

	@UI(value = R.id.bill2_widget_layout)
	ADTEasyPayButton easyPayButton;

	@UI(value = R.id.tvPicAssistance)
	TextView tvPicNeedAssistance;

	/**
	 * Phone pulse indicator; on tablets UpdatePulseLayout uses two views looked up by id instead.
	 */
	@UI(value = R.id.pulseLayout)
	LinearLayout mpulseLayout;

	@SuppressLint("SimpleDateFormat")
	public void populateAlarmActivityTile() {
		AlarmHistory history = dashboardActivity.getServiceProvider()
						.getService().getAlarmActivityClient()
						.getAlarmHistoryFromCache(dashboardActivity.getActivity());
		ADTAlarmHistoryButton AHButton = alarmHistoryButton;
		AHButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("Alarm History Button Clicked");
				dashboardActivity.launchAlarmHistory(v);
				changeHighlighted(3);
				
			}
		});

		if (MelveVioApplication.getSessionManager().isPicValidated()) {
			// When the PIC is validated but the cached history is null or has errors, the tile is
			// not updated at all.
			if (history != null && history.getErrors() == null) {
				List<AlarmHistoryEvent> eventsList = history.getHistory();
				if (eventsList != null && eventsList.size() > 0) {
					// Sorts in place by the events' own ordering and shows only element 0.
					Collections.sort(eventsList);
					AlarmHistoryEvent event = eventsList.get(0);
					if (event != null) {
						// The date is unboxed, so getEventDate must return non-null for a non-null
						// event.
						Long eventDate = event.getEventDate();
						Date eventDateObject = new Date(eventDate.longValue());
						SimpleDateFormat dateFormat = new SimpleDateFormat("MMM. d");
						String dateString = dateFormat.format(eventDateObject);
						String time = event.getTime();
						String[] timeArray = time.split(":");
						// A time of "10:35:00" splits into three parts and becomes "10 : 35"; with
						// any other part count the time is kept as given. The label is then the
						// formatted date, a comma, the time and the am/pm text with no space, e.g.
						// date + ", 10 : 35PM".
						if (timeArray.length == 3) {
							time = timeArray[0] + " : " + timeArray[1];
						}
						time = dateString + ", " + time + event.getAmPm();
						AHButton.setRecentHistory("Recent System Activity", time, "View All Activity");
					} else {
						AHButton.setRecentHistory("Recent System Activity", "None", "View All Activity");
					}
				} else {
					AHButton.setRecentHistory("Recent System Activity", "None", "View All Activity");
				}
			}
		} else {
			dashboardActivity.hideAlarmWidgets();
		}
	}

	public void populateBillInfoTile() {
		BillInfo billInfo = dashboardActivity
						.getServiceProvider().getService()
						.getBillingClient().getBillDetailsFromCache(dashboardActivity.getActivity());
		ADTBillInfoButton BIButton = billEasyPayButton;
		// Data and listener are set only when both amount and due date are cached; otherwise the
		// tile gets no click handler.
		if (billInfo != null && billInfo.getAmountDue() != null && billInfo.getBalanceDueDate() != null) {
			BIButton.setPaymentData(billInfo.getAmountDue(), billInfo.getBalanceDueDate());
			BIButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The amount must parse as a number once "$" is removed, e.g. "$42.50" gives
					// 42.5; text with other characters such as commas makes parseDouble throw.
					// Every sign of the amount leads to the same launch.
					String paymentAmount = billInfo.getAmountDue().replaceAll("\\$", "");
					double doublePaymentAmount = Double.parseDouble(paymentAmount);
					if (doublePaymentAmount < 0) {
						dashboardActivity.launchBillPayment(billEasyPayButton);
					} else if (doublePaymentAmount > 0) {
						dashboardActivity.launchBillPayment(billEasyPayButton);
					} else {
						dashboardActivity.launchBillPayment(billEasyPayButton);
					}
					changeHighlighted(0);
					
				}
			});
		}
	}

	public void populateAlarmContactsTile() {
		LocationPhoneNumbers phoneNumbers = dashboardActivity
						.getServiceProvider().getService()
						.getAlarmContactsClient().getLocationContactsFromCache(dashboardActivity.getActivity());

		ADTAarmsContactButton ACButton = alarmContactsButton;

		// Three outcomes: validated with cached numbers shows the primary number and attaches a
		// listener; not validated hides the alarm widgets; validated with no cached numbers leaves
		// the tile unchanged.
		if (phoneNumbers != null && MelveVioApplication.getSessionManager().isPicValidated()) {
			ACButton.setAlarmContactNumber(phoneNumbers.getPrimaryContactNumber());
			ACButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dashboardActivity.launchAlarmContacts(v);
					changeHighlighted(2);
				}
			});
		} else if (!MelveVioApplication.getSessionManager().isPicValidated()) {
			this.dashboardActivity.hideAlarmWidgets();
			boolean tabletSize = dashboardActivity.getResources().getBoolean(R.bool.isTablet);
			if (tabletSize) {
				// On tablets the contacts tile still gets a click listener
				ACButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dashboardActivity.launchAlarmContacts(v);
						changeHighlighted(2);
					}
				});
			}
		}
	}

	public void populateViewStatementsTile(BillStatementList mBillStatementList) {

		// The list must not be null; when it is empty no date is set but the tile still becomes
		// clickable.
		if (mBillStatementList.size() > 0) {
			BillStatement firstStatement = mBillStatementList.get(0);
			viewStatementsButton.setStatementData(firstStatement.getDate());
		}

		viewStatementsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dashboardActivity.launchStatements(v);
				changeHighlighted(1);
			}
		});

	}

	/**
	 * Phones only. Shows the EasyPay card (with its expiry status) or bank account, or the enrolment
	 * title when neither is enrolled; a tap opens EasyPay.
	 */
	public void populateEasyPayTile(EasypayDetails details) {
		String type = null, number = null, title = null;
		// A card number takes precedence over a bank account; the bank account path leaves the
		// title null, and the fallback sets only the enrolment title. details must not be null.
		if (!MelveVioUtils.isNullOrEmpty(details.getCcNumber())) {
			type = details.getCcType();
			number = MelveVioUtils.getCreditCardMasked(details.getCcNumber());
			title = MelveVioUtils.getCreditCardStatusTitle(dashboardActivity.getActivity(), details.getCcExpDate());
		} else if (!MelveVioUtils.isNullOrEmpty(details.getAchAccountNumber())) {
			type = details.getAchAccountType();
			number = MelveVioUtils.formattedBankAccountNumber(details.getAchAccountNumber());
		} else {
			title = dashboardActivity.getResources().getString(R.string.easyPayTitle);
		}
		easyPayButton.setEasypay(type, number, title);
		easyPayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dashboardActivity.launchEasyPay(v);
			}
		});
	}

	/**
	 * Phones only. Shows the first e-mail of the "Primary" notifications; a tap opens the e-mail preferences.
	 */
	public void populatePreferenceTile(PreferenceData preferences) {
		String email = "";
		// The loop does not stop at the first match, so if several "Primary" notifications have
		// contacts, the last one's first e-mail wins; with no match the tile gets an empty string.
		for (PMOCNotification notification : preferences.getNotifications()) {
			if ("Primary".equalsIgnoreCase(notification.getName()) && !notification.getContacts().isEmpty()) {
				email = notification.getContacts().get(0).getEmail();
			}
		}
		preferenceButton.setEmail(email);
		preferenceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dashboardActivity.launchPMOC(v);
			}
		});
	}

	public void populateSignsAndCertificatesTile() {
		signsAndCertificatesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dashboardActivity.launchSignsAndCertificates(v);
				changeHighlighted(4);
			}
		});
	}

	public void populateManagePasswordsTile(String password) {
		managePasswordsButton.setStatementData(password);
		managePasswordsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dashboardActivity.launchManagePasswords(v);
				changeHighlighted(5);
			}
		});
	}

	public void updatePicStatus(PicChallengeResult result) {
		if (result.getValidPic()) {
			this.dashboardActivity.showAlarmWidgets();
		} else {
			this.dashboardActivity.hideAlarmWidgets();
		}
	}

	public void setLoadingView() {
		// Tablets skip the phone-only EasyPay and preference tiles but include manage passwords,
		// and the alarm tiles use their tablet loading views.
		boolean tabletSize = dashboardActivity.getActivity().getResources().getBoolean(R.bool.isTablet);

		if (tabletSize) {
			billEasyPayButton.setLoadingView();
			viewStatementsButton.setLoadingView();
			alarmContactsButton.setTabletLoadingView();
			alarmHistoryButton.setTabletLoadingView();
			managePasswordsButton.setLoadingView();
		} else {
			alarmHistoryButton.setLoadingView();
			viewStatementsButton.setLoadingView();
			billEasyPayButton.setLoadingView();
			alarmContactsButton.setLoadingView();
			easyPayButton.setLoadingView();
			preferenceButton.setLoadingView();
		}
	}

	public void setPicAssistance() {
		// Joins two styled segments with a plain space; each span covers the whole of its own
		// string, so the label and the number get different text styles.
		SpannableStringBuilder finalString = new SpannableStringBuilder();
		SpannableString ss1 = new SpannableString(dashboardActivity.getResources().getString(R.string.picneedassistance));
		ss1.setSpan(new TextAppearanceSpan(dashboardActivity.getActivity(), R.style.whiteTextStyleSmall), 0, dashboardActivity.getResources().getString(R.string.picneedassistance).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableString ss2 = new SpannableString(dashboardActivity.getResources().getString(R.string.picneedassistancenumber));
		ss2.setSpan(new TextAppearanceSpan(dashboardActivity.getActivity(), R.style.specialDashBoardTextStyleSmall), 0, dashboardActivity.getResources().getString(R.string.picneedassistancenumber).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		finalString.append(ss1);
		finalString.append(" ");
		finalString.append(ss2);
		tvPicNeedAssistance.setText(finalString);
	}

	public void setBillWidgetVisibility() {
		// Uses GONE rather than INVISIBLE so the bill layout takes no space when the session lacks
		// bill access.
		if (MelveVioApplication.getSessionManager().hasBillAceess()) {
			billLayout.setVisibility(View.VISIBLE);
		} else {
			billLayout.setVisibility(View.GONE);
		}
	}

	public void hideAlarmLayout() {
		alarmLayout.setVisibility(View.GONE);
		systemLayout.setVisibility(View.GONE);
	}

	public void UpdatePulseLayout() {
		// The pulse indicator is shown only when the cached PIC result, its account and the
		// account's isPulse are all non-null and isPulse is true; a null at any level hides it.
		PicChallengeResult result = this.dashboardActivity.getServiceProvider().getService().getLoginClient().getPicStatusFromCache(dashboardActivity.getActivity());
		boolean tabletSize = this.dashboardActivity.getResources().getBoolean(R.bool.isTablet);
		// These lookups run on phones too but their results are used only on tablets.
		TextView mpulseTextView = (TextView) this.dashboardActivity.getActivity().findViewById(R.id.dashboardPulse);
		ImageView mpulseImageView = (ImageView) this.dashboardActivity.getActivity().findViewById(R.id.dashboardIVPulse);

		if (result != null && result.getAccount() != null && result.getAccount().getIsPulse() != null && result.getAccount().getIsPulse()) {
			if (tabletSize) {
				mpulseTextView.setVisibility(View.VISIBLE);
				mpulseImageView.setVisibility(View.VISIBLE);
			} else {
				mpulseLayout.setVisibility(View.VISIBLE);
			}
		} else {
			if (tabletSize) {
				mpulseTextView.setVisibility(View.GONE);
				mpulseImageView.setVisibility(View.GONE);
			} else {
				mpulseLayout.setVisibility(View.GONE);
			}
		}
	}

// Check whether each tile has finished loading.

	public boolean isBillInfoTileLoaded() {
		return billEasyPayButton.isLoaded();
	}

	public boolean isAlarmHistoryTileLoaded() {
		return alarmHistoryButton.isLoaded();
	}

	public boolean isAlarmContactTileLoaded() {
		return alarmContactsButton.isLoaded();
	}

	/**
	 * Phone-only tiles count as loaded on tablets, so a caller combining the checks is not blocked
	 * by views that are not shown.
	 */
	public boolean isPreferenceTileLoaded() {
		boolean tabletSize = dashboardActivity.getResources().getBoolean(R.bool.isTablet);
		return (!tabletSize) ? preferenceButton.isLoaded() : true;
	}

	public boolean isEasyPayTileLoaded() {
		boolean tabletSize = dashboardActivity.getResources().getBoolean(R.bool.isTablet);
		return (!tabletSize) ? easyPayButton.isLoaded() : true;
	}

	public boolean isStatementTileLoaded() {
		boolean tabletSize = dashboardActivity.getResources().getBoolean(R.bool.isTablet);
		// The statements tile is waited for only on tablets; phones always report it loaded.
		return (tabletSize) ? viewStatementsButton.isLoaded() : true;
	}

	/**
	 * Positions are 0 bill, 1 statements, 2 alarm contacts, 3 alarm history, 4 signs and
	 * certificates, 5 manage passwords; on phones nothing happens. Any other value resets all
	 * tiles and highlights none.
	 */
	public void changeHighlighted(int position) {
		boolean tabletSize = dashboardActivity.getResources().getBoolean(R.bool.isTablet);


		// Every tile is first reset to sky blue and made clickable, then only the chosen one turns
		// blue and unclickable. For example, changeHighlighted(3) after an alarm history tap
		// leaves that tile blue so a repeat tap on it does nothing.
		if (tabletSize) {
			// Reset all to original color and make them clickable

			billEasyPayButton.setBackgroundColor(dashboardActivity.getActivity().getResources().getColor(R.color.skybluecolor));
			// Both the button and its surrounding layout, looked up by id each time, are
			// recoloured so the whole tile changes colour; signs and certificates has no such
			// layout.
			dashboardActivity.getActivity().findViewById(R.id.bill1_widget_layout).setBackgroundColor(dashboardActivity.getActivity().getResources().getColor(R.color.skybluecolor));
			billEasyPayButton.setClickable(true);

			viewStatementsButton.setBackgroundColor(dashboardActivity.getActivity().getResources().getColor(R.color.skybluecolor));
			dashboardActivity.getActivity().findViewById(R.id.statements_widget_layout).setBackgroundColor(dashboardActivity.getActivity().getResources().getColor(R.color.skybluecolor));
			viewStatementsButton.setClickable(true);


			signsAndCertificatesButton.setBackgroundColor(dashboardActivity.getActivity().getResources().getColor(R.color.skybluecolor));
			signsAndCertificatesButton.setClickable(true);

			managePasswordsButton.setBackgroundColor(dashboardActivity.getActivity().getResources().getColor(R.color.skybluecolor));
			dashboardActivity.getActivity().findViewById(R.id.manage_passwords_widget_layout).setBackgroundColor(dashboardActivity.getActivity().getResources().getColor(R.color.skybluecolor));
			managePasswordsButton.setClickable(true);

			alarmHistoryButton.setBackgroundColor(dashboardActivity.getActivity().getResources().getColor(R.color.skybluecolor));
			dashboardActivity.getActivity().findViewById(R.id.alarm1_widget_button).setBackgroundColor(dashboardActivity.getActivity().getResources().getColor(R.color.skybluecolor));
			alarmHistoryButton.setClickable(true);


			alarmContactsButton.setBackgroundColor(dashboardActivity.getActivity().getResources().getColor(R.color.skybluecolor));
			dashboardActivity.getActivity().findViewById(R.id.alarm2_widget_button).setBackgroundColor(dashboardActivity.getActivity().getResources().getColor(R.color.skybluecolor));
			alarmContactsButton.setClickable(true);


			switch (position) {
				case 0:
					billEasyPayButton.setBackgroundColor(dashboardActivity.getActivity().getResources().getColor(R.color.bluecolor));
					dashboardActivity.getActivity().findViewById(R.id.bill1_widget_layout).setBackgroundColor(dashboardActivity.getActivity().getResources().getColor(R.color.bluecolor));
					billEasyPayButton.setClickable(false);
					break;

				case 1:
					viewStatementsButton.setBackgroundColor(dashboardActivity.getActivity().getResources().getColor(R.color.bluecolor));
					dashboardActivity.getActivity().findViewById(R.id.statements_widget_layout).setBackgroundColor(dashboardActivity.getActivity().getResources().getColor(R.color.bluecolor));
					viewStatementsButton.setClickable(false);
					break;

				case 2:
					alarmContactsButton.setBackgroundColor(dashboardActivity.getActivity().getResources().getColor(R.color.bluecolor));
					dashboardActivity.getActivity().findViewById(R.id.alarm2_widget_button).setBackgroundColor(dashboardActivity.getActivity().getResources().getColor(R.color.bluecolor));
					alarmContactsButton.setClickable(false);
					break;

				case 3:
					alarmHistoryButton.setBackgroundColor(dashboardActivity.getActivity().getResources().getColor(R.color.bluecolor));
					dashboardActivity.getActivity().findViewById(R.id.alarm1_widget_button).setBackgroundColor(dashboardActivity.getActivity().getResources().getColor(R.color.bluecolor));
					alarmHistoryButton.setClickable(false);
					break;

				case 4:
					signsAndCertificatesButton.setBackgroundColor(dashboardActivity.getActivity().getResources().getColor(R.color.bluecolor));
					signsAndCertificatesButton.setClickable(false);
					break;

				case 5:
					managePasswordsButton.setBackgroundColor(dashboardActivity.getActivity().getResources().getColor(R.color.bluecolor));
					dashboardActivity.getActivity().findViewById(R.id.manage_passwords_widget_layout).setBackgroundColor(dashboardActivity.getActivity().getResources().getColor(R.color.bluecolor));
					managePasswordsButton.setClickable(false);
					break;

				default:
					break;


			}

		}
	}

}
