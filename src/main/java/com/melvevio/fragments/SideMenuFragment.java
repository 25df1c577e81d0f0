/*
 * Builds a side menu of up to three buttons and two spacer bars. The labels, sizes and click
 * actions depend on a screen name given at construction, which is saved and restored across
 * recreation. The hosting activity must implement three interfaces, which onAttach casts it to.
 * Most clicks go to that activity, and the large card button opens a web page in a browser.
 * onStart builds the menu at once, except on the "TestSystem" and "EmailPrefs" screens, where it
 * first fetches paperless billing preferences and builds the menu in the request callback.
 * runSideBar needs the views found in onCreateView and the enrollment flag read in onCreate, so it
 * must run after both.
 */
package com.melvevio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melvevio.R;
import com.melvevio.activity.BaseActivity;
import com.melvevio.app.MelveVioApplication;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.model.PaperlessOption;
import com.melvevio.model.PreferenceData;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.MelveVioServiceProvider;
import com.melvevio.view.SideMenuButton;

public class SideMenuFragment extends Fragment {

	/**
	 * The host activity, cast in onAttach. Every button except the card and the paperless enroll
	 * button forwards its click here.
	 */
	DashboardFragment.DashboardWidgetListener dashboardWidgetListener;
	/**
	 * The host activity, cast in onAttach. Only the paperless enroll button on the TestSystem and
	 * EmailPrefs screens calls it.
	 */
	PaperlessBillingListener paperlessBillingListener;
	/**
	 * A marker set by the preference fetch in onStart. It is the string "not null" when a
	 * paperless request is pending and "null" when none is. It stays Java null if no fetch has
	 * finished without errors. The enroll button appears only for the exact string "null".
	 */
	String pending;
	/**
	 * Read once in onCreate. It picks the second button's label and action on BillPay, and when
	 * true it hides the paperless enroll button.
	 */
	boolean mBEasyPayEnrolled;

	/**
	 * These references are set in onCreateView and are null before it, so runSideBar must not run
	 * earlier. The two plain buttons get their text and action from the branch for the current
	 * screen.
	 */
	Button button1, button2;
	/**
	 * The card button; setSideButtonData fills in its icon, title, link text and description.
	 */
	SideMenuButton button3;
	/**
	 * The screen name. onStart and runSideBar compare it by exact, case-sensitive string, and it
	 * must be non-null by onStart because equals is called on it.
	 */
	String correspondingActivity;
	/**
	 * The spacer bars. Their visibility is first set from numberOfPanels, and the paperless
	 * screens may then hide both.
	 */
	View emptyBar1;
	View emptyBar2;
	/**
	 * Controls the spacers: 2 hides the first, 1 hides both, and any other value, 0 included,
	 * shows both.
	 */
	int numberOfPanels;

	/**
	 * The host activity, used as the source of the service whose profile client onStart calls.
	 */
	MelveVioServiceProvider serviceProvider;

	/**
	 * Used as a button label and, at the end of runSideBar, to find which button to hide. A branch
	 * that spells this label out by hand would not be matched.
	 */
	public static final String PAYMENT_HISTORY = "Payment History";

	/**
	 * Casts the host to each required interface in turn and rethrows with the name of the first
	 * one it lacks. A wrong host therefore fails when the fragment is attached, not at the first
	 * click or fetch. The same activity object ends up stored in all three fields.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			this.dashboardWidgetListener = (DashboardFragment.DashboardWidgetListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement DashboardWidgetListener");
		}

		try {
			this.paperlessBillingListener = (PaperlessBillingListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement PaperlessBillingListener");
		}

		try {
			this.serviceProvider = (MelveVioServiceProvider) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement MelveVioServiceProvider");
		}
	}

	/** For the system, which makes the fragment again from its saved state, e.g. on rotation. */
	public SideMenuFragment() {
	}

	/**
	 * Stores the two values runSideBar branches on. When the system rebuilds the fragment it uses
	 * the no-argument constructor, so these values survive only through onSaveInstanceState and
	 * onCreate.
	 */
	public SideMenuFragment(int numberOfPanels, String correspondingActivity) { // constructor for fragment
		// with string param containing
		this.numberOfPanels = numberOfPanels;
		// the name of the activity
		this.correspondingActivity = correspondingActivity;
	}

	/**
	 * Writes the constructor values under keys that onCreate reads back; the key strings in both
	 * methods must match.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("numberOfPanels", numberOfPanels);
		outState.putString("correspondingActivity", correspondingActivity);
	}

	/**
	 * Restores the values only when a saved bundle exists; on first creation the constructor
	 * values stay. Enrollment is read here just once, so a change during the fragment's life shows
	 * only after it is created again.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			numberOfPanels = savedInstanceState.getInt("numberOfPanels");
			correspondingActivity = savedInstanceState.getString("correspondingActivity");
		}
		mBEasyPayEnrolled = MelveVioApplication.getSessionManager().isEnrolled();

	}

	/**
	 * Only finds and keeps the views; runSideBar sets their content and actions later, from
	 * onStart, once they exist.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		View v = inflater.inflate(R.layout.fragment_side_menu, container, false);

		button1 = (Button) v.findViewById(R.id.button_container1);

		button2 = (Button) v.findViewById(R.id.button_container2);
		button3 = (SideMenuButton) v.findViewById(R.id.button_container3);
		emptyBar1 = v.findViewById(R.id.emptyBar1);
		emptyBar2 = v.findViewById(R.id.emptyBar2);

		return v;
	}

	/**
	 * onStart runs each time the fragment starts. The menu is therefore rebuilt, and on the two
	 * paperless screens the preferences are fetched again, on every start.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Activity activity = getActivity();

		// these screens need the paperless billing state before the side bar is built
		if (correspondingActivity.equals("TestSystem") || correspondingActivity.equals("EmailPrefs")) {
			// The fetch is asynchronous. runSideBar is called from the callback, so the enroll
			// decision sees the fetched pending value rather than an old one.
			serviceProvider.getService().getProfileClient().getPMOC(new MelveVioServiceConsumer() {
				@Override
				public void onRequestSuccess(Object returnObject) {

					// If the result is not PreferenceData or carries errors, pending keeps its
					// previous value (null on a first start). runSideBar still runs, and with that
					// value the enroll button stays hidden.
					if (returnObject instanceof PreferenceData) {
						PreferenceData prefData = (PreferenceData) returnObject;
						if (prefData.getErrors() == null) {
							PaperlessOption po = prefData.getPaperlessOption();
							pending = po.getPending();
							
							System.out.println("Pending is: " + pending);
							
							// Collapses the raw pending value into the marker. A value that
							// isNullOrEmpty rejects, or that has length 0, becomes "null" and lets
							// the enroll button show. Any other string becomes "not null" and
							// hides it.
							if (!MelveVioUtils.isNullOrEmpty(pending) && pending.length() > 0) {
								pending = "not null";
							} else {
								pending = "null";
							}
						}
					}

					runSideBar();
				}

				// A failed request is handed to the host's handleError, so the host must also be a
				// BaseActivity. runSideBar is not called, and the buttons stay as the layout
				// inflated them.
				@Override
				public void onRequestFailure(Exception ex) {
					((BaseActivity) getActivity()).handleError(ex);
				}
			});

		} else {
			runSideBar();
		}

	}

	/**
	 * Sets the spacers first, then runs the one branch whose name equals correspondingActivity,
	 * then the customer-type check at the end. A name that matches no branch leaves the buttons as
	 * inflated, though the spacers are still set. It needs the fragment attached, since
	 * getActivity is used for colours.
	 */
	public void runSideBar() {

		// For example, numberOfPanels 3 shows both spacers, 2 hides emptyBar1 and 1 hides both.
		if (numberOfPanels == 2) {
			emptyBar1.setVisibility(View.GONE);
		} else if (numberOfPanels == 1) {
			emptyBar1.setVisibility(View.GONE);
			emptyBar2.setVisibility(View.GONE);
		} else {
			emptyBar1.setVisibility(View.VISIBLE);
			emptyBar2.setVisibility(View.VISIBLE);
		}

		// Button1 and the card both use WRAP_CONTENT with weights .15 and .85. They take their
		// content height and then share any leftover space in that ratio.
		if (correspondingActivity.equals("Verbal Passwords")) {

			button1.setVisibility(View.VISIBLE);
			button1.setBackgroundColor(getActivity().getResources().getColor(R.color.color_white));
			button1.setText("Add New Verbal Password");
			button1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, (float) .15));
			button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dashboardWidgetListener.addNewVerbalPassword(v);
				}
			});

			button3.setVisibility(View.VISIBLE);
			button3.setBackgroundColor(getActivity().getResources().getColor(R.color.color_white));
			button3.setSideButtonData(R.drawable.tablet_star_icon, "Travel Reminders",
					getResources().getString(R.string.learnmore),
					getResources().getString(R.string.travelremindersdescription));
			button3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, (float) .85));
			button3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// ACTION_VIEW lets the system choose a browser. If no installed app can handle
					// it, startActivity throws ActivityNotFoundException.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://www.melvevio.com/auth/contacts.jsp"));
					startActivity(browserIntent);

				}
			});

			// A GONE view takes no space and no share of the weight, so only button1 and the card
			// divide the height.
			button2.setVisibility(View.GONE);

			button1.setBackgroundColor(getActivity().getResources().getColor(R.color.color_white));
			button3.setBackgroundColor(getActivity().getResources().getColor(R.color.color_white));
		} else if (correspondingActivity.equals("Statements")) {
			button1.setVisibility(View.VISIBLE);
			button1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, (float) .15));
			button1.setBackgroundColor(getActivity().getResources().getColor(R.color.color_white));
			button1.setText(PAYMENT_HISTORY);
			button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dashboardWidgetListener.onPaymentHistoryClicked();
				}
			});

			button2.setVisibility(View.VISIBLE);
			button2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, (float) .15));
			button2.setBackgroundColor(getActivity().getResources().getColor(R.color.color_white));
			button2.setText("Make A Payment");
			button2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dashboardWidgetListener.onBillPayPopoutClicked();
				}
			});

			button3.setVisibility(View.VISIBLE);
			button3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, (float) .7));
			button3.setBackgroundColor(getActivity().getResources().getColor(R.color.color_white));
			button3.setSideButtonData(R.drawable.tablet_star_icon, "Travel Reminders",
					getResources().getString(R.string.learnmore),
					getResources().getString(R.string.travelremindersdescription));
			button3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://www.melvevio.com/auth/contacts.jsp"));
					startActivity(browserIntent);

				}
			});

		} else if (correspondingActivity.equals("PaymentHistory")) {

			button1.setVisibility(View.VISIBLE);
			button1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, (float) .15));
			button1.setBackgroundColor(getActivity().getResources().getColor(R.color.color_white));
			button1.setText("Manage EasyPay");
			button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dashboardWidgetListener.onManageEasyPayClicked();
				}
			});

			button2.setVisibility(View.VISIBLE);
			button2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, (float) .15));
			button2.setBackgroundColor(getActivity().getResources().getColor(R.color.color_white));
			button2.setText("View Statements");
			button2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dashboardWidgetListener.onStatementsClicked();
				}
			});

			button3.setVisibility(View.VISIBLE);
			button3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, (float) .7));
			button3.setBackgroundColor(getActivity().getResources().getColor(R.color.color_white));
			button3.setSideButtonData(R.drawable.tablet_star_icon, "Travel Reminders",
					getResources().getString(R.string.learnmore),
					getResources().getString(R.string.travelremindersdescription));
			button3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://www.melvevio.com/auth/contacts.jsp"));
					startActivity(browserIntent);

				}
			});

		} else if (correspondingActivity.equals("SignsAndCertificatesOrderYardSigns")) {
			button1.setVisibility(View.GONE);
			button2.setVisibility(View.GONE);
			button3.setVisibility(View.VISIBLE);
			button3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, (float) 1));
			button3.setBackgroundColor(getActivity().getResources().getColor(R.color.color_white));
			button3.setSideButtonData(R.drawable.tablet_star_icon, "Travel Reminders",
					getResources().getString(R.string.learnmore),
					getResources().getString(R.string.travelremindersdescription));
			button3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://www.melvevio.com/auth/contacts.jsp"));
					startActivity(browserIntent);

				}
			});
		} else if (correspondingActivity.equals("EmergencyCallList")) {

			button1.setVisibility(View.VISIBLE);
			button1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			button1.setBackgroundColor(getActivity().getResources().getColor(R.color.color_white));
			button1.setText("Add Emergency Contact");
			button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dashboardWidgetListener.onAddEmergencyContactInitiate();
				}
			});
			button3.setVisibility(View.VISIBLE);
			button3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, (float) 1));
			button3.setBackgroundColor(getActivity().getResources().getColor(R.color.color_white));
			button3.setSideButtonData(R.drawable.tablet_star_icon, "Travel Reminders",
					getResources().getString(R.string.learnmore),
					getResources().getString(R.string.travelremindersdescription));
			button3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://www.melvevio.com/auth/contacts.jsp"));
					startActivity(browserIntent);

				}
			});
			button2.setVisibility(View.GONE);

		} else if (correspondingActivity.equals("AlarmActivity")) {

			button1.setVisibility(View.VISIBLE);
			button1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, (float) .15));
			button1.setBackgroundColor(getActivity().getResources().getColor(R.color.color_white));
			button1.setText("Test Your System");
			button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dashboardWidgetListener.onTestSystemClicked();
				}
			});

			button3.setVisibility(View.VISIBLE);
			button3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, (float) .7));
			button3.setBackgroundColor(getActivity().getResources().getColor(R.color.color_white));
			button3.setSideButtonData(R.drawable.tablet_star_icon, "Travel Reminders",
					getResources().getString(R.string.learnmore),
					getResources().getString(R.string.travelremindersdescription));
			button3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://www.melvevio.com/auth/contacts.jsp"));
					startActivity(browserIntent);

				}
			});

			button2.setVisibility(View.VISIBLE);
			button2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, (float) .15));
			button2.setBackgroundColor(getActivity().getResources().getColor(R.color.color_white));
			button2.setText("Monitoring Reports");
			button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dashboardWidgetListener.onMonitoringReportsClicked();
				}
			});

		} else if (correspondingActivity.equals("AlarmActivity1")) {

			button1.setVisibility(View.VISIBLE);
			button1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, (float) .15));
			button1.setBackgroundColor(getActivity().getResources().getColor(R.color.color_white));
			button1.setText("Monitoring Reports");
			button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dashboardWidgetListener.onMonitoringReportsClicked();
				}
			});
			button3.setVisibility(View.VISIBLE);
			button3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, (float) .85));
			button3.setBackgroundColor(getActivity().getResources().getColor(R.color.color_white));
			button3.setSideButtonData(R.drawable.tablet_star_icon, "Travel Reminders",
					getResources().getString(R.string.learnmore),
					getResources().getString(R.string.travelremindersdescription));
			button3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://www.melvevio.com/auth/contacts.jsp"));
					startActivity(browserIntent);

				}
			});
			button2.setVisibility(View.GONE);

		} else if (correspondingActivity.equals("TestSystem")) {

			// checks to see if user is an Easypay customer with no pending paperless request,
			if (!mBEasyPayEnrolled && "null".equals(pending)) { // if not, then display button

				button1.setVisibility(View.VISIBLE);
				button1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				button1.setBackgroundColor(getActivity().getResources().getColor(R.color.color_white));
				button1.setText("Enroll In \nPaperless Billing");
				button1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						paperlessBillingListener.startPaperlessBilling(v);
					}
				});
			} else { // remove button, and empty bars
				button1.setVisibility(View.GONE);
				emptyBar1.setVisibility(View.GONE);
				emptyBar2.setVisibility(View.GONE);
			}

			button3.setVisibility(View.VISIBLE);
			button3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, (float) 1));
			button3.setBackgroundColor(getActivity().getResources().getColor(R.color.color_white));
			button3.setSideButtonData(R.drawable.tablet_star_icon, "Travel Reminders",
					getResources().getString(R.string.learnmore),
					getResources().getString(R.string.travelremindersdescription));
			button3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://www.melvevio.com/auth/contacts.jsp"));
					startActivity(browserIntent);

				}
			});

			button2.setVisibility(View.GONE);
		}

		else if (correspondingActivity.equals("BillPay")) {
			button1.setVisibility(View.VISIBLE);
			button1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, (float) .15));
			button1.setBackgroundColor(getActivity().getResources().getColor(R.color.color_white));
			button1.setText(PAYMENT_HISTORY);
			button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dashboardWidgetListener.onPaymentHistoryClicked();
				}
			});

			button2.setVisibility(View.VISIBLE);
			button2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, (float) .15));
			button2.setBackgroundColor(getActivity().getResources().getColor(R.color.color_white));

			if (mBEasyPayEnrolled) {
				button2.setText("Manage Easypay");
				button2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						dashboardWidgetListener.onManageEasyPayClicked();
					}
				});

			} else {
				button2.setText("Enroll in EasyPay!");
				button2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						dashboardWidgetListener.onEasyPayClicked();
					}
				});

			}

			button3.setVisibility(View.VISIBLE);
			button3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, (float) .7));
			button3.setBackgroundColor(getActivity().getResources().getColor(R.color.color_white));
			button3.setSideButtonData(R.drawable.tablet_star_icon, "Travel Reminders",
					getResources().getString(R.string.learnmore),
					getResources().getString(R.string.travelremindersdescription));
			button3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://www.melvevio.com/auth/contacts.jsp"));
					startActivity(browserIntent);

				}
			});

		} else if (correspondingActivity.equals("EasyPay")) {

			button2.setVisibility(View.VISIBLE);
			button2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, (float) .15));
			button2.setBackgroundColor(getActivity().getResources().getColor(R.color.color_white));
			button2.setText("Make a Payment");
			button2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dashboardWidgetListener.onBillPayPopoutClicked();
				}
			});

			button1.setVisibility(View.VISIBLE);
			button1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, (float) .15));
			button1.setBackgroundColor(getActivity().getResources().getColor(R.color.color_white));
			button1.setText(PAYMENT_HISTORY);
			button1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dashboardWidgetListener.onPaymentHistoryClicked();
				}
			});

			button3.setVisibility(View.VISIBLE);
			button3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, (float) .7));
			button3.setBackgroundColor(getActivity().getResources().getColor(R.color.color_white));
			button3.setSideButtonData(R.drawable.tablet_star_icon, "Travel Reminders",
					getResources().getString(R.string.learnmore),
					getResources().getString(R.string.travelremindersdescription));
			button3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://www.melvevio.com/auth/contacts.jsp"));
					startActivity(browserIntent);

				}
			});

		} else if (correspondingActivity.equals("Settings")) {

			button1.setVisibility(View.VISIBLE);
			button1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, (float) .15));
			button1.setBackgroundColor(getActivity().getResources().getColor(R.color.color_white));
			button1.setText("Email Preferences");
			button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dashboardWidgetListener.onADTPreferencesClicked();
				}
			});
			button3.setVisibility(View.VISIBLE);
			button3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, (float) .85));
			button3.setBackgroundColor(getActivity().getResources().getColor(R.color.color_white));
			button3.setSideButtonData(R.drawable.tablet_star_icon, "Travel Reminders",
					getResources().getString(R.string.learnmore),
					getResources().getString(R.string.travelremindersdescription));
			button3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://www.melvevio.com/auth/contacts.jsp"));
					startActivity(browserIntent);

				}
			});

			button2.setVisibility(View.GONE);

		}

		else if (correspondingActivity.equals("EmailPrefs")) {

			if (!mBEasyPayEnrolled && "null".equals(pending)) {

				button1.setVisibility(View.VISIBLE);
				button1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				button1.setBackgroundColor(getActivity().getResources().getColor(R.color.color_white));
				button1.setText("Enroll In \nPaperless Billing");
				button1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						paperlessBillingListener.startPaperlessBilling(v);
					}
				});

			} else {
				button1.setVisibility(View.GONE);
				emptyBar1.setVisibility(View.GONE);
				emptyBar2.setVisibility(View.GONE);
			}

			button3.setVisibility(View.VISIBLE);
			button3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, (float) 1));
			button3.setBackgroundColor(getActivity().getResources().getColor(R.color.color_white));
			button3.setSideButtonData(R.drawable.tablet_star_icon, "Travel Reminders",
					getResources().getString(R.string.learnmore),
					getResources().getString(R.string.travelremindersdescription));
			button3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://www.melvevio.com/auth/contacts.jsp"));
					startActivity(browserIntent);

				}
			});

			button2.setVisibility(View.GONE);

		}

		// Runs after whichever branch ran. For customers the session manager flags, it hides the
		// one button labelled PAYMENT_HISTORY, checking button1 first. For example, on BillPay
		// button1 goes, leaving button2 and the card to share the weights .15 and .7 in that
		// ratio. At most one button is hidden.
		if (MelveVioApplication.getSessionManager().isInformixCustomer()) {

			// remove the payement history side button if customer is informix
			if (PAYMENT_HISTORY.equals(button1.getText())) {
				button1.setVisibility(View.GONE);
			} else if (PAYMENT_HISTORY.equals(button2.getText())) {
				button2.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Must be implemented by the host activity, which onAttach checks. The paperless enroll button
	 * calls startPaperlessBilling with the clicked view.
	 */
	public interface PaperlessBillingListener {
		public void startPaperlessBilling(View v);
	}

}
