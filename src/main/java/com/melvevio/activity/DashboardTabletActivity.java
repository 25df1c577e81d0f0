/*
 * Runs the tablet dashboard. It adds a dashboard, a header and a footer fragment once, then
 * answers callbacks from many fragments and list adapters by swapping fragments in three regions:
 * a main container with an optional side menu pane, a grey popout overlay, and a welcome pager
 * that a timer advances. Main-container screens are cached in static fields and reopened by
 * popping to a back stack entry named with their tag, and setMainFragmentToNull drops the cache
 * whenever such a screen is removed. mainContainerFragmentId and the title hashtable let
 * refreshBackToMainContainer restore the header and redraw the main screen after a popout closes.
 * The alarm system test runs as a chain of popout steps that share the tag "SystemTestFragment".
 * chosenAlarmSystem and the two static service callbacks, created in onResume and dropped in
 * onStop, decide whether leaving the test first clears it on the server.
 */
package com.melvevio.activity;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.activity.adapter.AddressListAdapter;
import com.melvevio.activity.adapter.AlarmContactsAdapter;
import com.melvevio.activity.adapter.CommunicationEntryAdapter;
import com.melvevio.activity.adapter.SecurityQuestionListAdapter;
import com.melvevio.activity.adapter.StatementListAdapter;
import com.melvevio.activity.adapter.VerbalPasswordAdapter;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.app.MelveVioApplication;
import com.melvevio.common.MelveVioPreferences;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.fragments.ADTPaperlessBillingFragment;
import com.melvevio.fragments.ADTPreferencesFragment;
import com.melvevio.fragments.AddEmergencyContactFragment;
import com.melvevio.fragments.AddressHeaderFragment;
import com.melvevio.fragments.AddressListFragment;
import com.melvevio.fragments.AlarmActivityFragment;
import com.melvevio.fragments.AlarmContactsFragment;
import com.melvevio.fragments.AlarmFragment;
import com.melvevio.fragments.CcFormWebViewFragment;
import com.melvevio.fragments.ChangePasswordWebProfileFragment;
import com.melvevio.fragments.ChangeSecurityQuestionDetailsFragment;
import com.melvevio.fragments.ChangeUserNameEmailFragment;
import com.melvevio.fragments.CheckAlarmActivityFragment;
import com.melvevio.fragments.DashboardFragment;
import com.melvevio.fragments.EasyPayACHEnrollmentVerificationFragment;
import com.melvevio.fragments.EasyPayAchEnrollmentFragment;
import com.melvevio.fragments.EasyPayChooseAccountFragment;
import com.melvevio.fragments.EasyPayEnrollmentConfirmFragment;
import com.melvevio.fragments.EasyPayOneTimePaymentConfirmFragment;
import com.melvevio.fragments.EasyPayOneTimePaymentInitalFragment;
import com.melvevio.fragments.EasyPayReviewPaymentFragment;
import com.melvevio.fragments.EditEmergencyContactFragment;
import com.melvevio.fragments.EditLocationContactsFragment;
import com.melvevio.fragments.EditVerbalPasswordFragment;
import com.melvevio.fragments.EndTestAlarmFragment;
import com.melvevio.fragments.LegacyCcEnrollAuthorizationFragment;
import com.melvevio.fragments.LegacyCcEnrollmentFragment;
import com.melvevio.fragments.ListOfVerbalPasswordsFragment;
import com.melvevio.fragments.ManageEasyPayFragment;
import com.melvevio.fragments.ManageEasyPayVerificationFragment;
import com.melvevio.fragments.OrderYardSignsFragment;
import com.melvevio.fragments.PMOCAddEmailFragment;
import com.melvevio.fragments.PaymentHistoryFragment;
import com.melvevio.fragments.SavedPaymentsFragment;
import com.melvevio.fragments.SecurityQuestionListFragment;
import com.melvevio.fragments.SideMenuFragment;
import com.melvevio.fragments.SignsAndCertificatesFragment;
import com.melvevio.fragments.StatementsFragment;
import com.melvevio.fragments.StatementsWebViewFragment;
import com.melvevio.fragments.SystemTestingStep2Fragment;
import com.melvevio.fragments.TabletFooterFragment;
import com.melvevio.fragments.TestAlarmFragment;
import com.melvevio.fragments.WebProfileFragment;
import com.melvevio.fragments.WelcomeScreenFragment;
import com.melvevio.model.AlarmSystem;
import com.melvevio.model.AlarmSystemSuccessInfo;
import com.melvevio.model.BillStatement;
import com.melvevio.model.BillStatementList;
import com.melvevio.model.Contact;
import com.melvevio.model.PMOCContact;
import com.melvevio.model.PMOCNotification;
import com.melvevio.model.PaymentConfig;
import com.melvevio.model.Phone;
import com.melvevio.model.PreferenceData;
import com.melvevio.model.SecurityQuestion;
import com.melvevio.model.UserProfileUpdateForm;
import com.melvevio.service.MelveVioServiceConsumer;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements every fragment and adapter listener it hosts, so the child screens never talk to each
 * other directly. Each callback reshapes the layout here: it clears or fills the popout, swaps the
 * main and side panes, and sets the header through setHeaderInfo.
 */
public class DashboardTabletActivity extends BaseActivity implements
        DashboardFragment.DashboardWidgetListener,
        ListOfVerbalPasswordsFragment.VerbalPasswordListener,
        VerbalPasswordAdapter.OnEditClickedListener,
        AddressHeaderFragment.OnAddressChangedListener,
        StatementListAdapter.OnDownloadClickedListener,
        SignsAndCertificatesFragment.OnFragmentChangeListener,
        AlarmContactsAdapter.OnAlarmContactsEditClickedListener,
        AlarmContactsFragment.OnBackToFragmentEmergencyContactListener,
        EasyPayOneTimePaymentInitalFragment.IOnEasyPayOneTimePaymentNotify,
        AlarmActivityFragment.OnAlarmFragmentChangeListener,
        SecurityQuestionListAdapter.OnCheckedListener,
        AddressListAdapter.OnAddressListCheckedListener,
        EasyPayOneTimePaymentInitalFragment.IOnPayBillOnTabletCallbacks,
        CommunicationEntryAdapter.ButtonClickedListener,
        EasyPayChooseAccountFragment.IOnEasyPayEnrollOnTabletCallbacks,
        OrderYardSignsFragment.OnOrderYardSignChangeListener,
        ManageEasyPayFragment.IOnEasyPayManageOnTabletCallbacks,
        SecurityQuestionListFragment.securityNav,
        SideMenuFragment.PaperlessBillingListener {

    Intent mIntent;
    String mStrAction;
    String mStrTitle;
    /**
     * Alarm system picked for the system test, set through setAlarmSystem. Both service handlers
     * reset it to null when the server reports a clean result. While it is non-null, onPause
     * clears the test and endTestOption asks before leaving.
     */
    AlarmSystem chosenAlarmSystem;
    /**
     * Milliseconds that FixedSpeedScroller forces onto every page slide, whatever duration the
     * ViewPager asks for.
     */
    private final int SCROLLER_DURATION = 2000;
    /**
     * The timer waits 5000 ms before the first automatic page change, then fires every 8000 ms
     * (SUBSEQUENT_DELAY).
     */
    private final int INITIAL_DELAY = 5000;
    private final int SUBSEQUENT_DELAY = 8000;
    /**
     * Next welcome page index. The timer runnable reads and increments it, and
     * WelcomeScreenPagerAdapter.getItem overwrites it with the position of whatever page the pager
     * builds.
     */
    private int currentPage;
    EditVerbalPasswordFragment editVerbalPasswordFragment;
    ChangeSecurityQuestionDetailsFragment changeSecurityQuestionDetailsFragment;
    AddressHeaderFragment addressHeaderFragment;
    DashboardFragment dashboardFragment;
    AlarmActivityFragment alarmActivityFragment;
	TabletFooterFragment tabletFooterFragment;
	WelcomeScreenFragment welcomeScreenFragment;
    FragmentManager fm;
    /**
     * Navigation flags written only by setNavigationButtons, one for each dashboard widget.
     */
    boolean testSystem, emergencyCallList,
            payBill, enrollEasyPay, makePayment, statements, paymentHistory,
            alarmActivity, verbalPasswords;
    /**
     * Step 3 fragment of the system test, stored by goToStep3. startTimer and resetTimer call it,
     * so they need goToStep3 to have run first.
     */
    TestAlarmFragment taFragment;
    // Scrolling viewPager instance
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    /**
     * The welcome pager has positions 0, 1 and 2. Both the adapter count and the timer wrap-around
     * use this value.
     */
    private static final int NUM_PAGES = 3;
    // Fragment tags
    private static final String LIST_VERBAL_PASSWORDS_FRAGMENT
            = "ListOfVerbalPasswordsFragment";
    /**
     * Each tag below is used both as the fragment tag and as the back stack entry name. Popping by
     * name therefore only works when the add used the same constant.
     */
    private static final String SIGNS_AND_CERTIFICATES_FRAGMENT = "SignsAndCertificatesFragment";
    private static final String STATEMENTS_FRAGMENT = "StatementsFragment";
    private static final String MANAGE_EASY_PAY_FRAGMENT = "ManageEasyPayFragment";
    private static final String ALARM_FRAGMENT = "AlarmFragment";
    private static final String ALARM_ACTIVITY_FRAGMENT = "AlarmActivityFragment";
    private static final String ALARM_CONTACTS_FRAGMENT = "AlarmContactsFragment";
    private static final String EASY_PAY_ONE_TIME_PAYMENT_INITIAL_FRAGMENT =
            "EasyPayOneTimePaymentInitialFragment";
    private static final String CHANGE_SECURITY_DETAILS_FRAGMENT =
            "ChangeSecurityQuestionDetailsFragment";
    private static final String ADDRESS_LIST_FRAGMENT = "AddressListFragment";
    private static final String SIDE_MENU_FRAGMENT = "SideMenuFragment";
    private static final String ADD_EMERGENCY_CONTACT_FRAGMENT =
            "AddEmergencyContactFragment";
    private static final String EDIT_EMERGENCY_CONTACT_FRAGMENT =
            "EditEmergencyContactFragment";
    private static final String EDIT_LOCATION_CONTACTS_FRAGMENT =
            "EditLocationContactsFragment";
    private static final String WEB_PROFILE_FRAGMENT = "WebProfileFragment";
    private static final String ADT_PREFERENCES_FRAGMENT = "ADTPreferencesFragment";
    private static final String ADT_PAPERLESS_BILLING_FRAGMENT = "ADTPaperlessBillingFragment";
    /**
     * Tags for the popout payment steps. onBackPressed and onConfirmHomePressed pop these entries
     * by name to leave the payment flow.
     */
    private static final String CHOOSE_SAVED_PAYMENT_FRAGMENT = "chooseSavedPaymentFragment";
    private static final String PAY_WITH_CREDIT_CARD_FRAGMENT = "payWithCreditCardFragment";
    private static final String PAYMENT_CONFIRMATION_FRAGMENT = "paymentConfirmationFragment";
    private static final String REVIEW_PAYMENT_FRAGMENT = "reviewPaymentFragment";
    private static final String PAY_WITH_BANK_ACC_FRAGMENT = "payWithBankAccFragment";
    private static final String ORDER_YARD_SIGNS_FRAGMENT = "OrderYardSignsFragment";
    private static final String EASY_PAY_ENROLL_FRAGMENT = "EasyPayEnrollFragment";
    private static final String EASY_PAY_ENROLL_WITH_BANK_VERIFY = "easyPayEnrollWithBankVerify";
    private static final String EASY_PAY_ENROLL_WITH_CREDI_CARD_VERIFY =
            "easyPayEnrollWithCrediCardVerify";
    private static final String EASY_PAY_CONFIRM_ENROLLMENT =
            "easyPayConfirmEnrollment";

    // Main Container Fragment variables
    private Hashtable<String, String[]> mainContainerHashTable;
    private String mOverlayId;
    private static WebProfileFragment webProfileFragment;
    /**
     * Static, so a service request started from this activity reaches the handler that belongs to
     * the currently resumed instance. onResume recreates them and onStop sets them back to null.
     */
    private static MelveVioServiceConsumer clearSystemTestCallback = null;
    private static MelveVioServiceConsumer stopSystemTestCallback = null;

    /**
     * Tag of the screen that occupies the main container, or null when none does. It is the key
     * into mainContainerHashTable when the header is restored after a popout.
     */
    private static String mainContainerFragmentId;
    /**
     * Index 0 is the header title and index 1 is the overlay id, passed in that order to
     * setHeaderInfo.
     */
    private static final String[] MANAGE_PASSWORDS_TITLE = {
            "Manage Passwords", "VerbalPasswords"
    };
    private static final String[] SIGNS_AND_CERTIFICATES_TITLE = {
            "Signs And Certificates", "certOfMonitoringAndYardSigns"
    };
    private static final String[] STATEMENTS_TITLE = {
            "Statements", "default"
    };
    static final String[] MANAGE_EASY_PAY_TITLE = {
            "EasyPay", "viewBill"
    };
    private static final String[] ALARM_TITLE = {
            "Alarm Activity", "default"
    };
    private static final String[] ALARM_CONTACTS_TITLE = {
            "Emergency Call List", "emergencyCallList"
    };
    private static final String[] EASY_PAY_ONE_TIME_PAYMENT_INITIAL_TITLE = {
            "Bill Pay & EasyPay", "viewBill"
    };
    private static final String[] ADDRESS_LIST_TITLE = {
            "Address List", "default"
    };
    private String lastHeader;
    private static final String[] WEB_PROFILE_TITLE = {
            "Settings", "default"
    };
    private static final String[] ADT_PREFERENCES_TITLE = {
            "Email Preferences", "emailPreferences"
    };
    private static final String[] ADT_PAPERLESS_BILLING_TITLE = {
            "Paperless Billing", "default"
    };

    // Main Container Fragments
	private static ListOfVerbalPasswordsFragment listOfVerbalPasswordsFragment;
    private static ManageEasyPayFragment manageEasyPayFragment;
    private static AlarmFragment alarmFragment;
    private static AlarmContactsFragment alarmContactsFragment;
    private static EasyPayOneTimePaymentInitalFragment easyPayOneTimePaymentInitalFragment;
    private static AddressListFragment addressListFragment;
    private static ADTPreferencesFragment adtPreferencesFragment;
    private static ADTPaperlessBillingFragment adtPaperlessBillingFragment;
    private static SignsAndCertificatesFragment signsAndCertificatesFragment;
    private static StatementsFragment statementsFragment;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// The hashtable is built before any screen can open, because refreshBackToMainContainer
		// reads it as soon as a popout closes.
		super.onCreate(savedInstanceState);
		
		// Set up main container fragment hashtable
		setUpMainContainerHashTable();

		// The layout must be set before any findViewById call below. Otherwise the header
		// TextViews and the pager would be null.
		setContentView(R.layout.activity_dashboard_tablet);

        // Create fragment objects
		dashboardFragment = new DashboardFragment();
		// Every child fragment gets the launch extras as its arguments. The same pattern repeats
		// for each fragment created in this class.
		dashboardFragment.setArguments(getIntent().getExtras());
		// addressHeaderFragment is located at the top of the dashboard
		addressHeaderFragment = new AddressHeaderFragment();
		addressHeaderFragment.setArguments(getIntent().getExtras());
        // tabletFooterFragment is located at the bottom of the dashboard
		tabletFooterFragment = new TabletFooterFragment();
		tabletFooterFragment.setArguments(getIntent().getExtras());
        // scrolling welcome screen fragment
		welcomeScreenFragment = WelcomeScreenFragment.newInstance(0);
		welcomeScreenFragment.setArguments(getIntent().getExtras());
		
		// Increase text size for "Pulse"
        ((TextView) findViewById(R.id.dashboardPulse)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

		// Add the ability to launch the Help Center menu for tablet
		TextView tvHelpCenter = (TextView) findViewById(R.id.dashboardHelpCenter);
		// The Help Center text is only a click target. Opening the menu is delegated to the
		// dashboard fragment.
		tvHelpCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dashboardFragment.showHelpCenter(v);
			}
		});

        // Set up welcome screen scrolling viewPager
		fm = getFragmentManager();
		// The pager uses the activity's FragmentManager, so its pages live in the same manager as
		// the dashboard fragments. It starts hidden.
		mPager = (ViewPager) findViewById(R.id.pager);
		mPagerAdapter = new WelcomeScreenPagerAdapter(fm);
		mPager.setAdapter(mPagerAdapter);
		mPager.setVisibility(View.GONE);

		// Use reflection to give the ViewPager a fixed speed scroller
		try {
			Field mScroller;
			// Replaces ViewPager's private mScroller through reflection so that programmatic page
			// changes slide over SCROLLER_DURATION. If the field is missing or not writable, the
			// exceptions are swallowed and the pager keeps its default scroller.
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			Interpolator sInterpolator = new DecelerateInterpolator();
			FixedSpeedScroller scroller = new FixedSpeedScroller(
					mPager.getContext(), sInterpolator);
			mScroller.set(mPager, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}

		// Add timer to enable auto scrolling horizontally
		Timer swipeTimer = new Timer();
		// The Timer runs on its own thread. Each tick posts to the UI thread because the ViewPager
		// may only be changed there. The first tick comes after 5 s, the rest every 8 s, and the
		// timer is never cancelled in this class.
		swipeTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The wrap happens before the increment, so setCurrentItem only receives
						// 0, 1 or 2. Example: currentPage 2 shows page 2 and becomes 3; the next
						// tick resets it to 0 and shows page 0.
						if (currentPage == NUM_PAGES) {
							currentPage = 0;
						}
						mPager.setCurrentItem(currentPage++, true);
					}
				});
			}
		}, INITIAL_DELAY, SUBSEQUENT_DELAY);

		// Add fragments to the screen
		FragmentTransaction transaction = fm.beginTransaction();
		// These three fragments go into fixed containers without a back stack entry, so no
		// popBackStack call in this class removes them. The dashboard fragment is tagged
		// "LoginFragment".
		transaction.add(R.id.fragment_container, dashboardFragment,
				"LoginFragment");
		transaction.add(R.id.addressHeaderFragmentContainer,
				addressHeaderFragment, "AddressHeaderFragment");
		transaction.add(R.id.addressChangeFragment, tabletFooterFragment,
				"TabletFooterFragment");
		transaction.commit();

        // Start with a single pane main container
        setupMainContainer(false);
    }

	@Override
	public void onPause() {
		// A non-null chosenAlarmSystem means a test may be running. Leaving the screen asks the
		// server to clear it and puts the step 1 fragment back into the popout.
		super.onPause();
		
		// Check if a system is currently testing
		if (chosenAlarmSystem != null) {
			clearSystemTest();
			onAlarmActivityFragmentChange();
		}
	}

	@Override 
	protected void onResume() {
		super.onResume();
		// New handler instances on every resume, so results of clear and stop requests are
		// delivered to inner classes of this live activity.
		clearSystemTestCallback = new ClearSystemTestCallbackHandler();
		stopSystemTestCallback = new StopSystemTestCallbackHandler();
	}
	
	@Override 
	protected void onStop() {
		super.onStop();
		// Dropping the static handlers on stop releases the references they hold to this activity.
		// A clearTest call made while stopped would pass null as its consumer.
		clearSystemTestCallback = null;
		stopSystemTestCallback = null;
	}
	
	/**
	 * With focus true, the root layout takes focus and clicks, and both panes are shown. With
	 * false, both panes become INVISIBLE, keeping their space, while a popout covers the screen.
	 */
	public void setBackgroundFocus(boolean focus) {
		if (focus) {
			findViewById(R.id.dashboardOverallLinearLayout).setFocusable(true);
			findViewById(R.id.dashboardOverallLinearLayout)
					.setFocusableInTouchMode(true);
			findViewById(R.id.dashboardOverallLinearLayout).setClickable(true);
            findViewById(R.id.main_fragment_container).setVisibility(View.VISIBLE);
			findViewById(R.id.fragment_container2).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.dashboardOverallLinearLayout).setFocusable(false);
			findViewById(R.id.dashboardOverallLinearLayout)
					.setFocusableInTouchMode(false);
			findViewById(R.id.dashboardOverallLinearLayout).setClickable(false);
			findViewById(R.id.main_fragment_container).setVisibility(View.INVISIBLE);
			findViewById(R.id.fragment_container2).setVisibility(View.INVISIBLE);
		}
	}
	
    /**
     * Width 0 with a weight lets LinearLayout split the row by weight. Wide mode gives the main
     * pane weight 0.7 next to the visible side pane. Narrow mode hides the side pane with GONE and
     * gives the main pane weight 1.0, so it fills the row.
     */
    public void setupMainContainer(boolean wide) {
        if (wide) {
            findViewById(R.id.fragment_container2).setVisibility(View.VISIBLE);
            findViewById(R.id.main_fragment_container).
                    setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.7f));
        } else {
            findViewById(R.id.fragment_container2).setVisibility(View.GONE);
            findViewById(R.id.main_fragment_container).
                    setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        }
    }

	// ********************************************************************************
	// Dashboard Widget Listeners
	// ********************************************************************************
	@Override
	public void onManagePasswordClicked() {
        // Shared shape of the main-screen openers: close the popout, remove the side menu, remove
        // the current main fragment and drop its static cache, pop its named back stack entry,
        // then switch to two panes. Because removal nulls the cache of the screen just shown,
        // reuse only happens for a cached fragment further down the back stack. Example: from
        // Statements, statementsFragment is nulled, listOfVerbalPasswordsFragment is null, and a
        // new list is added.
        Fragment tempToRemove;
        FragmentTransaction transaction;
        String tag;
        setHeaderInfo("Manage Passwords", "Default");

		// No matter what, clean the popout frame
		cleanUpPopOutFrame();

		// viewEmpty is the grey cover shown with popouts. Hiding it here keeps it from lingering
		// when the screen is switched directly.
		findViewById(R.id.viewEmpty).setVisibility(View.GONE);
		setBackgroundFocus(true);

		// No matter what, clean the sideMenu Fragment
		tempToRemove = fm.findFragmentById(R.id.fragment_container2);
		if (tempToRemove != null) {
			transaction = fm.beginTransaction();
			transaction.remove(tempToRemove);
			transaction.commit();
		}

		// No matter what, clean the mainContainer Fragment
		tempToRemove = fm.findFragmentById(R.id.main_fragment_container);
		if (tempToRemove != null) {
			transaction = fm.beginTransaction();
            tag = tempToRemove.getTag();
            setMainFragmentToNull(tag);
			transaction.remove(tempToRemove);
			transaction.commit();
			// Necessary to clear the backstack entry if any
			fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}

        // Setup the main container to support two panes of fragments
        setupMainContainer(true);

        boolean fragmentPopped = false;
		// A cached list means an entry named LIST_VERBAL_PASSWORDS_FRAGMENT may still be on the
		// back stack. popBackStackImmediate with flag 0 pops only the entries above it and returns
		// false when no such entry exists.
		if (listOfVerbalPasswordsFragment == null) {
			listOfVerbalPasswordsFragment = new ListOfVerbalPasswordsFragment();
            listOfVerbalPasswordsFragment.setArguments(getIntent().getExtras());
		} else {
			fragmentPopped = fm.popBackStackImmediate(
                    LIST_VERBAL_PASSWORDS_FRAGMENT, 0);
		}
		
		// The side menu is always a new instance. It is added outside the back stack in the popped
		// case, because the reused entry no longer holds one.
		SideMenuFragment sideMenuFragment = new SideMenuFragment(2, "Verbal Passwords");
		sideMenuFragment.setArguments(getIntent().getExtras());

        // Not popped: the side menu and the list are added in one transaction recorded under the
        // list's tag. Popping that name inclusively later removes both together.
        if (!fragmentPopped) {
			transaction = fm.beginTransaction();
			transaction.add(R.id.fragment_container2, sideMenuFragment, SIDE_MENU_FRAGMENT);
			transaction.add(R.id.main_fragment_container, listOfVerbalPasswordsFragment, LIST_VERBAL_PASSWORDS_FRAGMENT);
            // Always add to backstack
            transaction.addToBackStack(LIST_VERBAL_PASSWORDS_FRAGMENT);
			transaction.commit();
		} else {
			transaction = fm.beginTransaction();
			transaction.add(R.id.fragment_container2, sideMenuFragment, SIDE_MENU_FRAGMENT);
			transaction.commit();
		}

        // Set last, so a popout opened from this screen can restore the "Manage Passwords" header
        // through refreshBackToMainContainer.
        mainContainerFragmentId = LIST_VERBAL_PASSWORDS_FRAGMENT;
	}
	
	// When the user clicks the edit button in the verbal password list,
	// the app should create an editVerbalPasswordFragment
	@Override
	public void onEditClicked(int position) {
		// Needs listOfVerbalPasswordsFragment to be non-null, which holds only while the Manage
		// Passwords screen is open. The background is disabled before the list handles the edit.
		setBackgroundFocus(false);
		listOfVerbalPasswordsFragment.onEditClicked(position);
	}

	@Override
	public void onAddressChanged() {
		// Address changes can arrive while the password list is not open, so the call is skipped
		// when the cache is null.
		if (listOfVerbalPasswordsFragment != null) {
			listOfVerbalPasswordsFragment.onAddressChanged();
		}
	}
	
	@Override
	public void onVerbalPasswordEdit(String screenMode, String existingPassword,
			long passwordId, boolean manage, boolean irregularOpen, int picLevel) {
		// Any screen mode other than "AddNonAdmin" gets the edit header. screenMode must not be
		// null, since equals is called on it.
		if (screenMode.equals("AddNonAdmin")) {
			setHeaderInfo("Add Verbal Password", "default");
		} else {
			setHeaderInfo("Edit Verbal Password", "default");
		}
		
		setBackgroundFocus(false);
		findViewById(R.id.popout_linearlayout).setVisibility(View.VISIBLE);
		findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);
		// The edit popout takes its settings through the constructor and the launch extras as
		// arguments. The reference is kept so that confirmDelete can reach it.
		editVerbalPasswordFragment = new EditVerbalPasswordFragment(screenMode,
				existingPassword, passwordId, manage, irregularOpen,
				picLevel);
		editVerbalPasswordFragment.setArguments(getIntent().getExtras());
		setBackgroundFocus(false);
		findViewById(R.id.popout_linearlayout).setVisibility(View.VISIBLE);
		findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);
		// This pops up the add verbal password xml file
		FragmentTransaction transaction = fm.beginTransaction();
		// The popout is added, not replaced, and recorded under "EditVerbalPasswordFragment".
		// onEditVerbalFinished and onEditVerbalPasswordCancelled pop it by that exact name.
		transaction.add(R.id.popout_fragment_container,
						editVerbalPasswordFragment, "EditVerbalPasswordFragment");
		transaction.addToBackStack("EditVerbalPasswordFragment");
		transaction.commit();
	}
	
	// This allows for the current edit password fragment to finished from the parent
	@Override
	public void onEditVerbalFinished(int resultCode) {
		// The inclusive pop removes the edit popout and its entry. The list then gets a RESULT_OK
		// result with request code 0 and an empty Intent.
		fm.popBackStack("EditVerbalPasswordFragment",
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
		listOfVerbalPasswordsFragment.onActivityResult(0, RESULT_OK,
				new Intent());
		// The overlay is hidden only if it is still showing, so a second finish call changes
		// nothing.
		if (findViewById(R.id.popout_linearlayout).getVisibility() == View.VISIBLE) {
			findViewById(R.id.popout_linearlayout).setVisibility(View.GONE);
			findViewById(R.id.viewEmpty).setVisibility(View.GONE);
		}
        setBackgroundFocus(true);
	}


	@Override
	public void onEditVerbalPasswordCancelled() {
        // A cancel only closes the popout. The extra teardown below runs when the session still
        // reports the PIC as not validated.
        setBackgroundFocus(true);
		hideSoftKeyboard();
		fm.popBackStack("EditVerbalPasswordFragment",
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
		// Remove and shrink fragment
		if (findViewById(R.id.popout_linearlayout).getVisibility() == View.VISIBLE) {
			findViewById(R.id.popout_linearlayout).setVisibility(View.GONE);
			findViewById(R.id.viewEmpty).setVisibility(View.GONE);
		}
		// Without PIC validation the whole password screen is left: the header is cleared, the
		// dashboard is reset, and both panes are emptied, as with the back key.
		if (!MelveVioApplication.getSessionManager().isPicValidated()) {
            Fragment tempToRemove;
            FragmentTransaction transaction;
            String tag;
            setHeaderInfo("", "Default");

			dashboardFragment.resetDashboard();

			// No matter what, clean the sideMenu Fragment
			tempToRemove = fm.findFragmentById(R.id.fragment_container2);
			if (tempToRemove != null) {
				transaction = fm.beginTransaction();
				transaction.remove(tempToRemove);
				transaction.commit();
				// Narrow mode is restored only when a side menu was actually removed.
				setupMainContainer(false);
			}

			// No matter what, clean the mainContainer Fragment
			tempToRemove = fm.findFragmentById(R.id.main_fragment_container);
			if (tempToRemove != null) {
				transaction = fm.beginTransaction();
                tag = tempToRemove.getTag();
                setMainFragmentToNull(tag);
				transaction.remove(tempToRemove);
				transaction.commit();
				// Necessary to clear the backstack entry if any
				fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			} else {
				// When no main fragment remains, the main id is cleared so
				// refreshBackToMainContainer leaves the header alone.
				mainContainerFragmentId = null;
			}
		}
	}
	
	@Override
	public void addNewVerbalPassword(View v) {
		// Delegates to the password list, so the Manage Passwords screen must be open.
		setBackgroundFocus(false);
		listOfVerbalPasswordsFragment.addNewVerbalPassword(v);

	}
	
	public void confirmDelete(View v) {
		// editVerbalPasswordFragment is set only by onVerbalPasswordEdit, so a delete needs that
		// popout to have been opened first.
		setBackgroundFocus(false);
		editVerbalPasswordFragment.confirmDelete(v);
	}
	
	// Shows the add admin verbal password popout unless a popout is already shown
	@Override
	public void addNewAdminPassword() {
		// When a popout is already shown, nothing is added, whatever its tag. A fragment that a
		// closed popout leaves on the back stack does not count.
		if (findViewById(R.id.popout_linearlayout).getVisibility() == View.VISIBLE) {
			if (fm.findFragmentById(R.id.popout_fragment_container)
					.getTag().equalsIgnoreCase("EditVerbalPasswordFragment")) {
				
			}
		} else {
			// No popout shown: opens the admin password popout with the screen mode from the
			// string resource. It uses the same back stack name as the normal edit popout, so the
			// finish and cancel handlers close it the same way.
			setHeaderInfo("Verbal Passwords", "Default");
			setBackgroundFocus(false);
			findViewById(R.id.popout_linearlayout).setVisibility(View.VISIBLE);
			findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);
			EditVerbalPasswordFragment newAdminPasswordFragment = 
					new EditVerbalPasswordFragment(
					getResources().getString(R.string.addAdminVerbalPasswordScreenMode), 
					"", 2, false, false, 0);
			newAdminPasswordFragment.setArguments(getIntent().getExtras());
			FragmentTransaction transaction = fm.beginTransaction();
			setBackgroundFocus(false);
			findViewById(R.id.popout_linearlayout).setVisibility(View.VISIBLE);
			findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);
			transaction.add(R.id.popout_fragment_container,
					newAdminPasswordFragment, "EditVerbalPasswordFragment");
			transaction.addToBackStack("EditVerbalPasswordFragment");
			transaction.commit();
		}
	}

	@Override
	public void onNewAdminPasswordSaved(String newPassword) {
	    // Focus comes back to the dashboard before the new password is passed to its PIC
	    // challenge.
	    setBackgroundFocus(true);
		dashboardFragment.launchTabletPicChallenge(newPassword);
	}

	@Override
	public void onDownloadClicked(int position) {
		// On that position, get all relevant information
		BillStatementList mBillStatementList = statementsFragment.getList();
        BillStatement statement = mBillStatementList.get(position);
        if (statement != null) {
            // The progress dialog opens before the asynchronous call. The error-result branch and
            // onRequestFailure both hide it.
            toggleProgressDialog(getResources().getString(R.string.loading));
            getService().getBillingClient().getBillStatement(statement.getId(), statement.getDate(), new MelveVioServiceConsumer() {

                @Override
                public void onRequestSuccess(Object returnObject) {
                    // Only a BillStatement with no errors opens the viewer. One with errors shows
                    // the generic error alert.
                    if (returnObject instanceof BillStatement) {
                        BillStatement st = (BillStatement)returnObject;
                        if (st.getErrors() == null) {
                            hideProgressDialog();
                        // Analytics event for statement viewed
                        AnalyticsLogger.sendScreenTrackEvent("app_event", "cell_row_press", "statement_viewed");
                        // The web view popout sets its own state first; the header is then
                        // overwritten with the statement month.
                        showStatementWebView(st.getUrl());
                        // The list date is parsed as month/day/year and reformatted as full month
                        // name plus year. A ParseException leaves mDate null and the header
                        // unchanged. The date comes from the list entry, not from the returned
                        // statement.
                        SimpleDateFormat mDateFormat = new SimpleDateFormat("MM/dd/yyy");
                        String mDateString = statement.getDate();
                        Date mDate = null;
                        try {
                            mDate = mDateFormat.parse(mDateString);
                        } catch (ParseException e) {
                        }
                        SimpleDateFormat mDateFormat1 = new SimpleDateFormat("MMMM yyyy");
                        if (mDate != null) {
                            setHeaderInfo(mDateFormat1.format(mDate), "default");
                        }
                    } else {
                        hideProgressDialog();
                        showValidationErrorAlert(getResources()
                                        .getString(R.string.erroroccured)
                        );
                    }
                   }
                }

                @Override
                public void onRequestFailure(Exception ex) {
                    hideProgressDialog();
                    // Network or service failures go to handleError after the dialog is hidden.
                    handleError(ex);
                }
            });
        }

    }

	/**
	 * Clearing first keeps the viewer as the only fragment in the popout. Its back stack name
	 * matches its tag.
	 */
	public void showStatementWebView(String url) {
        // No matter what, clean the popout frame
        cleanUpPopOutFrame();

        StatementsWebViewFragment statementsWebViewFragment = new StatementsWebViewFragment(url);
        statementsWebViewFragment.setArguments(getIntent().getExtras());
        setBackgroundFocus(false);
        findViewById(R.id.popout_linearlayout).setVisibility(View.VISIBLE);
        findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);

        // This shows the statement in the popout
        FragmentTransaction transaction =  fm.beginTransaction();
        transaction.add(R.id.popout_fragment_container, statementsWebViewFragment, "StatementsWebViewFragment");
        transaction.addToBackStack("StatementsWebViewFragment");
        transaction.commit();
    }

    @Override
    public void onSignsAndCertificatesClicked() {
        // Same reset-and-reuse sequence as the password screen, with the signs and certificates
        // cache and tag.
        Fragment tempToRemove;
        FragmentTransaction transaction;
        String tag;
        setHeaderInfo("Signs And Certificates", "certOfMonitoringAndYardSigns");
        // No matter what, clean the popout frame
        cleanUpPopOutFrame();

        // No matter what, clean the sideMenu Fragment
        tempToRemove = fm.findFragmentById(R.id.fragment_container2);
        if (tempToRemove != null) {
            transaction = fm.beginTransaction();
            transaction.remove(tempToRemove);
            transaction.commit();
        }

        // No matter what, clean the mainContainer fragment
        tempToRemove = fm.findFragmentById(R.id.main_fragment_container);
        if (tempToRemove != null) {
            transaction = fm.beginTransaction();
            tag = tempToRemove.getTag();
            setMainFragmentToNull(tag);
            transaction.remove(tempToRemove);
            transaction.commit();
            // Necessary to clear the backstack entry if any
            fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        // Setup the main container to support two panes of fragments
        setupMainContainer(true);

        boolean fragmentPopped = false;
        if (signsAndCertificatesFragment == null) {
            signsAndCertificatesFragment = new SignsAndCertificatesFragment();
            signsAndCertificatesFragment.setArguments(getIntent().getExtras());
        } else {
            fragmentPopped = fm.popBackStackImmediate(
                    SIGNS_AND_CERTIFICATES_FRAGMENT, 0);
        }
        // Unlike the password screen, this side menu gets no arguments.
        SideMenuFragment sideMenuFragment =
                new SideMenuFragment(1, "SignsAndCertificatesOrderYardSigns");

        if (!fragmentPopped) {
            transaction = fm.beginTransaction();
            transaction.add(R.id.fragment_container2, sideMenuFragment, SIDE_MENU_FRAGMENT);
            // Side menu and main fragment share one back stack entry named
            // SIGNS_AND_CERTIFICATES_FRAGMENT.
            transaction.add(R.id.main_fragment_container, signsAndCertificatesFragment, SIGNS_AND_CERTIFICATES_FRAGMENT);
            transaction.addToBackStack(SIGNS_AND_CERTIFICATES_FRAGMENT);
            transaction.commit();
        } else {
            transaction = fm.beginTransaction();
            transaction.add(R.id.fragment_container2, sideMenuFragment, SIDE_MENU_FRAGMENT);
            transaction.commit();
        }

        mainContainerFragmentId = SIGNS_AND_CERTIFICATES_FRAGMENT;
    }

	// This pops OrderYardSignsFragment as PopUp Fragment that grays out and covers
	// the whole screen
	@Override
	public void onFragmentChange() {
		// No matter what, clean the popout frame
		cleanUpPopOutFrame();

		// Opens the order yard signs form as a popout over the whole screen. The literal name
		// equals ORDER_YARD_SIGNS_FRAGMENT, which onOrderYardSignCancel pops.
		setBackgroundFocus(false);
		findViewById(R.id.popout_linearlayout).setVisibility(View.VISIBLE);
		findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);
		OrderYardSignsFragment orderYardSignsFragment = new OrderYardSignsFragment();
		orderYardSignsFragment.setArguments(getIntent().getExtras());
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.popout_fragment_container, orderYardSignsFragment,
				"OrderYardSignsFragment");
		transaction.addToBackStack("OrderYardSignsFragment");
		transaction.commit();

        // The header is set after the commit, from the yard signs button string, with a null
        // overlay id.
        setHeaderInfo(getString(R.string.sac_yardsigns_button), null);
	}

	@Override
	public void onOrderYardSignCancel() {
		hideSoftKeyboard();
		// Does nothing when the back stack is empty. Otherwise it closes the popout and pops the
		// yard signs entry inclusively; the header is not restored here.
		if (fm.getBackStackEntryCount() > 0) {
			setBackgroundFocus(true);
			findViewById(R.id.popout_linearlayout).setVisibility(View.GONE);
			findViewById(R.id.viewEmpty).setVisibility(View.GONE);
			cleanUpPopOutFrame();
			fm.popBackStack(ORDER_YARD_SIGNS_FRAGMENT, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	@Override
	public void onAlarmContactsEditClicked(int position) {
		// Requires the emergency call list screen to be open, because alarmContactsFragment is
		// otherwise null.
		alarmContactsFragment.onEditClicked(position);
	}

    @Override
    	public void onStatementsClicked() {
            // Same sequence as the other main screens, except two-pane mode is set before the old
            // fragments are removed, which gives the same end layout.
            Fragment tempToRemove;
            FragmentTransaction transaction;
            String tag;

            setHeaderInfo("Statements", "default");
            // No matter what, clean the popout frame
            cleanUpPopOutFrame();

            // Setup the main container to support two panes of fragments
            setupMainContainer(true);

            // No matter what, clean the sideMenu fragment
            tempToRemove = fm.findFragmentById(R.id.fragment_container2);
            if (tempToRemove != null) {
                transaction = fm.beginTransaction();
                transaction.remove(tempToRemove);
                transaction.commit();
            }

            // No matter what, clean the mainContainer fragment
            tempToRemove = fm.findFragmentById(R.id.main_fragment_container);
            if (tempToRemove != null) {
                transaction = fm.beginTransaction();
                tag = tempToRemove.getTag();
                setMainFragmentToNull(tag);
                transaction.remove(tempToRemove);
                transaction.commit();
                // Necessary to clear the backstack entry if any
                fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

            boolean fragmentPopped = false;
            // The back stack entry is named STATEMENTS_FRAGMENT, so onDownloadClicked can find
            // statementsFragment while that entry exists.
            if (statementsFragment == null) {
                statementsFragment = new StatementsFragment();
                statementsFragment.setArguments(getIntent().getExtras());
            } else {
                fragmentPopped = fm.popBackStackImmediate(STATEMENTS_FRAGMENT, 0);
            }

            // This creates the the side menu
            SideMenuFragment sideMenuFragment = new SideMenuFragment(3, "Statements");

            if (!fragmentPopped) {
                transaction = fm.beginTransaction();
                transaction.add(R.id.fragment_container2,
                        sideMenuFragment, SIDE_MENU_FRAGMENT);
                transaction.add(R.id.main_fragment_container, statementsFragment, STATEMENTS_FRAGMENT);
                transaction.addToBackStack(STATEMENTS_FRAGMENT);
                transaction.commit();
            } else {
                transaction = fm.beginTransaction();
                transaction.add(R.id.fragment_container2,
                        sideMenuFragment, SIDE_MENU_FRAGMENT);
                transaction.commit();
            }

            mainContainerFragmentId = STATEMENTS_FRAGMENT;
    }

	@Override
	// This creates PopUp Fragment(EasyPayEnrollFragment).
	public void onEasyPayClicked() {
        // EasyPay enrollment opens as a popout, not as a main screen. Its name
        // EASY_PAY_ENROLL_FRAGMENT is one of those onBackPressed pops.
        setHeaderInfo("EasyPay Enrollment", "viewBill");

        // No matter what, clean the popout frame
        cleanUpPopOutFrame();

		EasyPayChooseAccountFragment easyPayEnrollFragment = new EasyPayChooseAccountFragment();
		easyPayEnrollFragment.setArguments(getIntent().getExtras());

		setBackgroundFocus(false);
		findViewById(R.id.popout_linearlayout).setVisibility(View.VISIBLE);
		findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);

		// Commit the fragment
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.popout_fragment_container, easyPayEnrollFragment,"EasyPayEnrollFragment");
		transaction.addToBackStack("EasyPayEnrollFragment");
		transaction.commit();
	}

	/**
	 * Closes any popout. It hides the keyboard, gives focus back to the panes, hides the overlay
	 * and removes the top fragment of the popout container. The back stack entry that added it is
	 * left in place, so callers pop such entries by name when they need to.
	 */
	private void cleanUpPopOutFrame() {
        FragmentTransaction transaction;
		hideSoftKeyboard();
		setBackgroundFocus(true);
		findViewById(R.id.viewEmpty).setVisibility(View.GONE);
		findViewById(R.id.popout_linearlayout).setVisibility(View.GONE);
		// findFragmentById sees only executed transactions. A popout committed earlier in the same
		// UI turn may not be found and removed yet.
		Fragment tempToRemove = fm
				.findFragmentById(R.id.popout_fragment_container);
		if (tempToRemove != null) {
			transaction = fm.beginTransaction();
			transaction.remove(tempToRemove);
			transaction.commit();
		}
	}
	
	@Override
	public void onManageEasyPayClicked() {
        // Same reset-and-reuse sequence, with the EasyPay management cache and
        // MANAGE_EASY_PAY_FRAGMENT.
        Fragment tempToRemove;
        FragmentTransaction transaction;
        String tag;
		setHeaderInfo("EasyPay", "viewBill");
		// No matter what, clean the popout frame
		cleanUpPopOutFrame();

		// No matter what, clean the sideMenu fragment
		tempToRemove = fm.findFragmentById(R.id.fragment_container2);
		if (tempToRemove != null) {
			transaction = fm.beginTransaction();
			transaction.remove(tempToRemove);
			transaction.commit();
		}

		// No matter what, clean the mainContainer fragment
		tempToRemove = fm.findFragmentById(R.id.main_fragment_container);
		if (tempToRemove != null) {
			transaction = fm.beginTransaction();
            tag = tempToRemove.getTag();
            setMainFragmentToNull(tag);
			transaction.remove(tempToRemove);
			transaction.commit();
			// Necessary to clear the backstack entry if any
			fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		
		// Setup the main container to support two panes of fragments
        setupMainContainer(true);

        boolean fragmentPopped = false;
		if (manageEasyPayFragment == null) {
			manageEasyPayFragment = new ManageEasyPayFragment();
			manageEasyPayFragment.setArguments(getIntent().getExtras());
		} else {
			fragmentPopped = fm.popBackStackImmediate(MANAGE_EASY_PAY_FRAGMENT, 0);
		}

		SideMenuFragment sideMenuFragment = new SideMenuFragment(3, "EasyPay");
		
		if (!fragmentPopped) {
			transaction = fm.beginTransaction();
			transaction.add(R.id.fragment_container2, sideMenuFragment, SIDE_MENU_FRAGMENT);
			transaction.add(R.id.main_fragment_container, manageEasyPayFragment, MANAGE_EASY_PAY_FRAGMENT);
			transaction.addToBackStack(MANAGE_EASY_PAY_FRAGMENT);
			transaction.commit();
		} else {
			transaction = fm.beginTransaction();
			transaction.add(R.id.fragment_container2, sideMenuFragment, SIDE_MENU_FRAGMENT);
			transaction.commit();
		}

        mainContainerFragmentId = MANAGE_EASY_PAY_FRAGMENT;
	}

	@Override
	public void onPaymentHistoryClicked() {
        // The fragment is built before the popout is cleared; only the add happens afterwards.
        setHeaderInfo("Payment History", "paymentHistory");
        PaymentHistoryFragment paymentHistoryFragment = new PaymentHistoryFragment();
		paymentHistoryFragment.setArguments(getIntent().getExtras());

		// No matter what, clean the popout frame
		cleanUpPopOutFrame();

		setBackgroundFocus(false);
		findViewById(R.id.popout_linearlayout).setVisibility(View.VISIBLE);
		findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);

		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.popout_fragment_container, paymentHistoryFragment,
				"PaymentHistoryFragment");
		// The back stack name "PaymentHistory" differs from the tag "PaymentHistoryFragment", so
		// popping by the tag string finds no entry.
		transaction.addToBackStack("PaymentHistory");
		transaction.commit();
	}


	@Override
	public void onAlarmActivityClicked() {
        // The header overlay here is "activityKey", while ALARM_TITLE holds "default". A header
        // restored by refreshBackToMainContainer therefore uses a different overlay id.
        Fragment tempToRemove;
        FragmentTransaction transaction;
        String tag;
		setHeaderInfo("Alarm Activity", "activityKey");
		// No matter what, clean the popout frame
		cleanUpPopOutFrame();

		// No matter what, clean the sideMenu fragment
		tempToRemove = fm.findFragmentById(R.id.fragment_container2);
		if (tempToRemove != null) {
			transaction = fm.beginTransaction();
			transaction.remove(tempToRemove);
			transaction.commit();
		}

		// No matter what, clean the mainContainer fragment
		tempToRemove = fm.findFragmentById(R.id.main_fragment_container);
		if (tempToRemove != null) {
			transaction = fm.beginTransaction();
            tag = tempToRemove.getTag();
            setMainFragmentToNull(tag);
			transaction.remove(tempToRemove);
			transaction.commit();
			// Necessary to clear the backstack entry if any
			fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		
		// Setup the main container to support two panes of fragments
        setupMainContainer(true);

        boolean fragmentPopped = false;
		if (alarmFragment == null) {
			alarmFragment = new AlarmFragment();
			alarmFragment.setArguments(getIntent().getExtras());
		} else {
			fragmentPopped = fm.popBackStackImmediate(ALARM_FRAGMENT, 0);
		}

		SideMenuFragment sideMenuFragment = new SideMenuFragment(3, "AlarmActivity");
		
		if (!fragmentPopped) {
			transaction = fm.beginTransaction();
			transaction.add(R.id.fragment_container2, sideMenuFragment, SIDE_MENU_FRAGMENT);
			transaction.add(R.id.main_fragment_container, alarmFragment, ALARM_FRAGMENT);
			transaction.addToBackStack(ALARM_FRAGMENT);
			transaction.commit();
		} else {
			transaction = fm.beginTransaction();
			transaction.add(R.id.fragment_container2, sideMenuFragment, SIDE_MENU_FRAGMENT);
			transaction.commit();
			// In the reused case the existing alarm fragment is refreshed by calling its onStart
			// directly, because popping back does not recreate it.
			alarmFragment.onStart();
		}

        mainContainerFragmentId = ALARM_FRAGMENT;
	}
	
	@Override
	public void onAlarmActivityRefresh() {
		// Only refreshes when the alarm screen has been opened and not yet dropped from the cache.
		if (alarmFragment != null) {
			alarmFragment.onStart();
		}
	}

	@Override
	// onTestSystemClicked() adds the alarmActivityFragment Fragment to the
	// PopUp Fragment (Popout_fragment_container).
	public void onTestSystemClicked() {
		// No matter what, clean the popout frame
		cleanUpPopOutFrame();
        // Starts the system test popout with a new step 1 fragment kept in alarmActivityFragment.
        // onAlarmActivityFragmentChange and onPause later put this same instance back.
        setBackgroundFocus(false);
        findViewById(R.id.popout_linearlayout).setVisibility(View.VISIBLE);
        findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);
        alarmActivityFragment = new AlarmActivityFragment();
        alarmActivityFragment.setArguments(getIntent().getExtras());

        // This shows the system test in the popout and pushes onto the back stack
        FragmentTransaction transaction = fm.beginTransaction();
        // "SystemTestFragment" is the tag that onBackPressed, logout, dismissPopoutFragment and
        // onWebProfileClicked check to route exits through endTestOption.
        transaction.add(R.id.popout_fragment_container, alarmActivityFragment, "SystemTestFragment");
        transaction.addToBackStack("SystemTestFragment");
        transaction.commit();
        
        setHeaderInfo(getString(R.string.testsystem), "testSystem");
	}
	
	@Override
	public void onEmergencyCallListClicked() {
        // Same reset-and-reuse sequence for the emergency call list.
        Fragment tempToRemove;
        FragmentTransaction transaction;
        String tag;
		setHeaderInfo("Emergency Call List", "emergencyCallList");
		// No matter what, clean the popout frame
		cleanUpPopOutFrame();

		// No matter what, clean the sideMenu fragment
		tempToRemove = fm.findFragmentById(R.id.fragment_container2);
		if (tempToRemove != null) {
			transaction = fm.beginTransaction();
			transaction.remove(tempToRemove);
			transaction.commit();
		}

		// No matter what, clean the mainContainer fragment
		tempToRemove = fm.findFragmentById(R.id.main_fragment_container);
		if (tempToRemove != null) {
			transaction = fm.beginTransaction();
            tag = tempToRemove.getTag();
            setMainFragmentToNull(tag);
			transaction.remove(tempToRemove);
			transaction.commit();
			// Necessary to clear the backstack entry if any
			fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		
		// Setup the main container to support two panes of fragments
        setupMainContainer(true);

        boolean fragmentPopped = false;
		if (alarmContactsFragment == null) {
			alarmContactsFragment = new AlarmContactsFragment();
			alarmContactsFragment.setArguments(getIntent().getExtras());
		} else {
			// Reuse only happens when the contacts entry is still on the stack.
			// onBackToFragmentFromEmergencyContact relies on this after closing an add or edit
			// popout.
			fragmentPopped = fm.popBackStackImmediate(ALARM_CONTACTS_FRAGMENT, 0);
		}
		
		SideMenuFragment sideMenuFragment = new SideMenuFragment(2, "EmergencyCallList");
		if (!fragmentPopped) {
			transaction = fm.beginTransaction();
			transaction.add(R.id.fragment_container2, sideMenuFragment, SIDE_MENU_FRAGMENT);
			transaction.add(R.id.main_fragment_container, alarmContactsFragment, ALARM_CONTACTS_FRAGMENT);
			transaction.addToBackStack(ALARM_CONTACTS_FRAGMENT);
			transaction.commit();
		} else {
			transaction = fm.beginTransaction();
			transaction.add(R.id.fragment_container2, sideMenuFragment, SIDE_MENU_FRAGMENT);
			transaction.commit();
		}

        mainContainerFragmentId = ALARM_CONTACTS_FRAGMENT;
	}

	@Override
	public void onBillPayClicked() {
        // Same reset-and-reuse sequence for the one-time payment screen.
        Fragment tempToRemove;
        String tag;
        FragmentTransaction transaction;
        setHeaderInfo("Bill Pay & EasyPay", "viewBill");
		// No matter what, clean the popout frame
		cleanUpPopOutFrame();

		// No matter what, clean the sideMenu fragment
		tempToRemove = fm.findFragmentById(R.id.fragment_container2);
		if (tempToRemove != null) {
			transaction = fm.beginTransaction();
			transaction.remove(tempToRemove);
			transaction.commit();
		}

		// No matter what, clean the mainContainer fragment
		tempToRemove = fm.findFragmentById(R.id.main_fragment_container);
		if (tempToRemove != null) {
			transaction = fm.beginTransaction();
            tag = tempToRemove.getTag();
            setMainFragmentToNull(tag);
			transaction.remove(tempToRemove);
			transaction.commit();
			// Necessary to clear the backstack entry if any
			fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		
		cleanUpPopOutFrame();

		// Setup the main container to support two panes of fragments
        setupMainContainer(true);

        boolean fragmentPopped = false;
		if (easyPayOneTimePaymentInitalFragment == null) {
			easyPayOneTimePaymentInitalFragment = new EasyPayOneTimePaymentInitalFragment();
			easyPayOneTimePaymentInitalFragment.setArguments(getIntent()
					.getExtras());
		} else {
			fragmentPopped = fm.popBackStackImmediate(
					EASY_PAY_ONE_TIME_PAYMENT_INITIAL_FRAGMENT, 0);
		}
		SideMenuFragment sideMenuFragment = new SideMenuFragment(3, "BillPay");
		
		// When the entry is popped, the branch below also puts the cached fragment back with
		// replace, outside the back stack, unlike the other screens.
		if (!fragmentPopped) {
			transaction = fm.beginTransaction();
			transaction.add(R.id.fragment_container2, sideMenuFragment, SIDE_MENU_FRAGMENT);
			transaction.add(R.id.main_fragment_container, easyPayOneTimePaymentInitalFragment, EASY_PAY_ONE_TIME_PAYMENT_INITIAL_FRAGMENT);
			transaction.addToBackStack(EASY_PAY_ONE_TIME_PAYMENT_INITIAL_FRAGMENT);
			transaction.commit();
		} else {
			transaction = fm.beginTransaction();
			transaction.add(R.id.fragment_container2, sideMenuFragment, SIDE_MENU_FRAGMENT);
            transaction.replace(R.id.main_fragment_container, easyPayOneTimePaymentInitalFragment, EASY_PAY_ONE_TIME_PAYMENT_INITIAL_FRAGMENT);
			transaction.commit();
		}

		mainContainerFragmentId = EASY_PAY_ONE_TIME_PAYMENT_INITIAL_FRAGMENT;
	}

	@Override
	public void onBillPayPopoutClicked() {
		// This creates the popout fragment_container
		setHeaderInfo("Bill Pay & EasyPay", "viewBill");
		// Unlike most popouts this does not clear the popout container first, so the form is added
		// on top of any fragment already there.
		setBackgroundFocus(false);
		findViewById(R.id.popout_linearlayout).setVisibility(View.VISIBLE);
		findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);
		// A local instance, not the static cache. Its tag "EasyPayOneTimePaymentInitalFragment"
		// differs from EASY_PAY_ONE_TIME_PAYMENT_INITIAL_FRAGMENT, so tag lookups for the main
		// screen never find it.
		EasyPayOneTimePaymentInitalFragment easyPayOneTimePaymentInitalFragment = new EasyPayOneTimePaymentInitalFragment();
		easyPayOneTimePaymentInitalFragment
				.setArguments(getIntent().getExtras());
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.addToBackStack("BillPayPopout");
		transaction.add(R.id.popout_fragment_container,
				easyPayOneTimePaymentInitalFragment,
				"EasyPayOneTimePaymentInitalFragment");
		transaction.commit();
	}
	
	@Override
	public void onVerbalPasswordListClicked() {
        // Tears down the current screen, then lets onManagePasswordClicked rebuild. The teardown
        // there runs again on already emptied panes.
        FragmentTransaction transaction;
        Fragment tempToRemove;
        String tag;
		// No matter what, clean the popout frame
		cleanUpPopOutFrame();

		// No matter what, clean the sideMenu fragment
		tempToRemove = fm.findFragmentById(R.id.fragment_container2);
		if (tempToRemove != null) {
			transaction = fm.beginTransaction();
			transaction.remove(tempToRemove);
			transaction.commit();
		}

		// No matter what, clean the mainContainer fragment
		tempToRemove = fm.findFragmentById(R.id.main_fragment_container);
		if (tempToRemove != null) {
			transaction = fm.beginTransaction();
            tag = tempToRemove.getTag();
            setMainFragmentToNull(tag);
			transaction.remove(tempToRemove);
			transaction.commit();
			// Necessary to clear the backstack entry if any
			fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		
        setupMainContainer(true);
		onManagePasswordClicked();
	}
	
	@Override
	public void onEditLocationContactsClicked(String firstValue, String secondValue) {
        // The two values go to the edit fragment through its constructor. The entry name matches a
        // name that onBackPressed pops.
        setHeaderInfo("Edit Location Contacts", "default");
        EditLocationContactsFragment editLocationContactsFragment =
				new EditLocationContactsFragment(firstValue, secondValue);
		editLocationContactsFragment.setArguments(getIntent().getExtras());

		// No matter what, clean the popout frame
		cleanUpPopOutFrame();
		setBackgroundFocus(false);
		findViewById(R.id.popout_linearlayout).setVisibility(View.VISIBLE);
		findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.popout_fragment_container,
				editLocationContactsFragment, EDIT_LOCATION_CONTACTS_FRAGMENT);
		transaction.addToBackStack(EDIT_LOCATION_CONTACTS_FRAGMENT);
		transaction.commit();
	}
	
	@Override
	public void onBackClicked() {
        // Removes only the main fragment. The side menu, two-pane width and
        // mainContainerFragmentId stay as they were.
        FragmentTransaction transaction;
        String tag;

		// No matter what, clean the mainContainer fragment
        Fragment tempToRemove = fm.findFragmentById(R.id.main_fragment_container);
		if (tempToRemove != null) {
			transaction = fm.beginTransaction();
            tag = tempToRemove.getTag();
            setMainFragmentToNull(tag);
			transaction.remove(tempToRemove);
			transaction.commit();
			// Necessary to clear the backstack entry if any
			fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}
	
	@Override
	public void onBackClickedPopoutLayout() {
		// No matter what, clean the popout frame
		cleanUpPopOutFrame();
		// After the popout closes, the header and main screen are restored from
		// mainContainerFragmentId.
		refreshBackToMainContainer();
	}


	@Override
	public void onEditEmergencyContactClicked(Contact c) {
        setHeaderInfo("Edit Emergency Contact", "default");
        // The contact to edit is passed through the constructor.
        EditEmergencyContactFragment editEmergencyContactFragment = new EditEmergencyContactFragment(c);
		editEmergencyContactFragment.setArguments(getIntent().getExtras());

		// No matter what, clean the popout frame
		cleanUpPopOutFrame();
		setBackgroundFocus(false);
		findViewById(R.id.popout_linearlayout).setVisibility(View.VISIBLE);
		findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.popout_fragment_container, editEmergencyContactFragment, EDIT_EMERGENCY_CONTACT_FRAGMENT);
		transaction.addToBackStack(EDIT_EMERGENCY_CONTACT_FRAGMENT);
		transaction.commit();
	}

	@Override
	public void onBackToFragmentFromEmergencyContact(int requestCode,
			int resultCode, Intent data) {
		// The request and result arguments are not used. The three pops use flag 0, so each named
		// entry stays and only entries above it are popped; the call list is then rebuilt through
		// onEmergencyCallListClicked.
		setBackgroundFocus(true);
		findViewById(R.id.popout_linearlayout).setVisibility(View.GONE);
		cleanUpPopOutFrame();
		fm.popBackStack(ADD_EMERGENCY_CONTACT_FRAGMENT, 0);
		fm.popBackStack(EDIT_EMERGENCY_CONTACT_FRAGMENT, 0);
		fm.popBackStack(EDIT_LOCATION_CONTACTS_FRAGMENT, 0);
		onEmergencyCallListClicked();
	}
	
	@Override
	public void onAddNewEmergencyContactClicked() {
        // Recorded under ADD_EMERGENCY_CONTACT_FRAGMENT, which both onBackPressed and
        // onBackToFragmentFromEmergencyContact pop.
        setHeaderInfo("Add New Emergency Contact", "default");
        AddEmergencyContactFragment addEmergencyContactFragment =
				new AddEmergencyContactFragment();
		addEmergencyContactFragment.setArguments(getIntent().getExtras());

		// No matter what, clean the popout frame
		cleanUpPopOutFrame();
		setBackgroundFocus(false);
		findViewById(R.id.popout_linearlayout).setVisibility(View.VISIBLE);
		findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.popout_fragment_container,
				addEmergencyContactFragment, ADD_EMERGENCY_CONTACT_FRAGMENT);
		transaction.addToBackStack(ADD_EMERGENCY_CONTACT_FRAGMENT);
		transaction.commit();
	}
	
	@Override
	public void onAddExistingEmergencyContactClicked(String firstName,
			String lastName, ArrayList<Phone> phoneNumberList) {
		// Prefills the add form with an existing contact's name and phones. It has no back stack
		// entry and no header change, so only cleanUpPopOutFrame removes it.
		AddEmergencyContactFragment addEmergencyContactFragment = new AddEmergencyContactFragment(
				firstName, lastName, phoneNumberList);
		addEmergencyContactFragment.setArguments(getIntent().getExtras());

		// No matter what, clean the popout frame
		cleanUpPopOutFrame();
		setBackgroundFocus(false);
		findViewById(R.id.popout_linearlayout).setVisibility(View.VISIBLE);
		findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.popout_fragment_container,
				addEmergencyContactFragment, ADD_EMERGENCY_CONTACT_FRAGMENT);
		transaction.commit();
	}
	
	@Override
	public void onAddressListFragmentClicked() {
        // Replaces only the main container content. The side menu and the pane width are left as
        // they are.
        FragmentTransaction transaction;
        String tag;
        // No matter what, clean the popout frame
		cleanUpPopOutFrame();
		// No matter what, clean the mainContainer fragment
		Fragment tempToRemove = fm.findFragmentById(R.id.main_fragment_container);
		if (tempToRemove != null) {
			transaction = fm.beginTransaction();
            tag = tempToRemove.getTag();
            setMainFragmentToNull(tag);
			transaction.remove(tempToRemove);
			transaction.commit();
			// Necessary to clear the backstack entry if any
			fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}

        boolean fragmentPopped = false;
		if (addressListFragment == null) {
			addressListFragment = new AddressListFragment();
			addressListFragment.setArguments(getIntent().getExtras());
		} else {
			fragmentPopped = fm.popBackStackImmediate(ADDRESS_LIST_FRAGMENT, 0);
		}
		
		// When the pop succeeds, the restored entry already shows the address list, so nothing is
		// added.
		if (!fragmentPopped) {
			transaction = fm.beginTransaction();
			transaction.add(R.id.main_fragment_container, addressListFragment, ADDRESS_LIST_FRAGMENT);
			transaction.addToBackStack(ADDRESS_LIST_FRAGMENT);
			transaction.commit();
		}

        mainContainerFragmentId = ADDRESS_LIST_FRAGMENT;
	}

	
	@Override
	public void onAddEmergencyContactInitiate() {
		// Acts only while the contacts list is attached and visible under its tag, and then only
		// if the cached reference still exists.
		Fragment frag = fm.findFragmentByTag(ALARM_CONTACTS_FRAGMENT);
		if (frag != null && frag.isVisible()) {
			if (alarmContactsFragment != null) {
				alarmContactsFragment.addEmergencyContacts(alarmContactsFragment
						.getView());
			}
		}
	}

	@Override
	public void setNavigationButtons(boolean enrollEasyPay,
			boolean makePayment, boolean statements, boolean paymentHistory,
			boolean alarmActivity, boolean verbalPasswords, boolean testSystem,
			boolean emergencyCallList, boolean payBill) {
		// Stores which dashboard actions are offered, one flag for each parameter.
		this.enrollEasyPay = enrollEasyPay;
		this.makePayment = makePayment;
		this.statements = statements;
		this.paymentHistory = paymentHistory;
		this.alarmActivity = alarmActivity;
		this.verbalPasswords = verbalPasswords;
		this.testSystem = testSystem;
		this.emergencyCallList = emergencyCallList;
		this.payBill = payBill;
	}
	
	/**
	 * Public with a single View parameter, the form layout onClick handlers need; it opens the
	 * EasyPay enrollment popout.
	 */
	public void enrollEasyPay(View view) {
		onEasyPayClicked();
	}
	
	@Override
	public void onOrderYardSignsClicked() {
        // onFragmentChange sets the header again from the yard signs string, so this title is
        // replaced straight away.
        setHeaderInfo("Order Yard Signs", "yardSigns");
        onFragmentChange();
	}

	// ********************************************************************************
	// Test Alarm Activity Flow
	// ********************************************************************************
	@Override
	public void onAlarmActivityFragmentChange() {
        // Puts the kept step 1 fragment back into the popout. The back stack entry has no name, so
        // goBackAFragment can step back one level.
        setHeaderInfo(getString(R.string.testsystem), "testSystem");
		fm.beginTransaction()
				.replace(R.id.popout_fragment_container,
						alarmActivityFragment,
						"SystemTestFragment").addToBackStack(null).commit();
	}

	@Override
	public void goToStep1() {
        // Each step replaces the popout content and pushes an unnamed entry, so the test steps
        // form a back stack that goBackAFragment walks one at a time. This step 1 instance gets no
        // arguments, unlike the one from onTestSystemClicked.
        AlarmActivityFragment step1Fragment = new AlarmActivityFragment();
		fm.beginTransaction()
				.replace(R.id.popout_fragment_container,
                        step1Fragment,
						"SystemTestFragment").addToBackStack(null).commit();
	}

	@Override
	public void goToStep2() {
		// Step 2, with the same tag so exit handling still recognises the test.
		SystemTestingStep2Fragment step2Fragment = new SystemTestingStep2Fragment();
		fm.beginTransaction()
				.replace(R.id.popout_fragment_container,
                        step2Fragment,
						"SystemTestFragment").addToBackStack(null).commit();
	}

	@Override
	public void goToStep3() {
		// Kept in taFragment so that startTimer and resetTimer reach the running step 3 screen.
		taFragment = new TestAlarmFragment();
		fm.beginTransaction()
				.replace(R.id.popout_fragment_container, taFragment,
						"SystemTestFragment").addToBackStack(null).commit();
	}

	@Override
	public void goToStep4() {
        // Step 4 ends the test flow inside the popout.
        EndTestAlarmFragment etaFragment = new EndTestAlarmFragment();
		fm.beginTransaction()
				.replace(R.id.popout_fragment_container,
						etaFragment,
						"SystemTestFragment").addToBackStack(null).commit();
	}

	public void endTestOption() {
        // Asks before leaving a test. With a chosen system whose sequence number is null, or is a
        // real value other than the text "null", a dialog offers End Test or Continue Test. With
        // no system, or a sequence number equal to "null", the popout closes at once.
        AlertDialog alert;
		if (chosenAlarmSystem != null
				&& (chosenAlarmSystem.getSeqNo() == null || !"null".equals(chosenAlarmSystem.getSeqNo()))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater inflater = getLayoutInflater();
			// Reuses the payment confirmation dialog layout and only changes its second text line.
			View view = inflater.inflate(R.layout.alert_dialog_confirm_payment,
					null);
			builder.setView(view);
			TextView tvAlertDialoTv2 = (TextView) view
					.findViewById(R.id.tvAlertDialoTv2);
			tvAlertDialoTv2.setText(R.string.returntodash);

			// Chain together various setter methods to set the dialog
			// characteristics
			builder.setTitle(R.string.testendquestion);

			DialogInterface.OnClickListener continueTestClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};

			// End Test sends a clear request only when the sequence number is a real value, then
			// closes the popout and restores the main header without waiting for the server.
			DialogInterface.OnClickListener endTestClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					clearSystemTest();
					cleanUpPopOutFrame();
                    refreshBackToMainContainer();
				}
			};

			builder.setCancelable(true);
			builder.setPositiveButton("End Test", endTestClickListener);
			builder.setNegativeButton("Continue Test",
					continueTestClickListener);

			// The forced inverse background applies only up to API 13 (HONEYCOMB_MR2).
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
				builder.setInverseBackgroundForced(true);
			}
			
			alert = builder.create();
			alert.show();
		} else {
			cleanUpPopOutFrame();
            refreshBackToMainContainer();
		}
	}
	
	@Override
	public void doneSystemTestGoToActivity() {
        Fragment tempToRemove;
        FragmentTransaction transaction;
        // Closes the test popout, rebuilds the alarm side menu in two-pane mode and pops the
        // "AlarmActivityFragment" entry inclusively.
        setBackgroundFocus(true);
		findViewById(R.id.popout_linearlayout).setVisibility(View.GONE);
		findViewById(R.id.viewEmpty).setVisibility(View.GONE);
		cleanUpPopOutFrame();
		// No matter what, clean the sideMenu fragment
		tempToRemove = fm.findFragmentById(R.id.fragment_container2);
		if (tempToRemove != null) {
			transaction = fm.beginTransaction();
			transaction.remove(tempToRemove);
			transaction.commit();
		}
		setupMainContainer(true);
		SideMenuFragment sideMenuFragment = new SideMenuFragment(3, "AlarmActivity");
		transaction = fm.beginTransaction();
		transaction.add(R.id.fragment_container2, sideMenuFragment, SIDE_MENU_FRAGMENT);
		transaction.commit();
		Intent intent = new Intent();
		intent.setAction("com.melvevio.activity.DashBoardActivity");
		fm.popBackStack(ALARM_ACTIVITY_FRAGMENT, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onCheckAlarmFragmentChange() {
        // Uses its own tag instead of "SystemTestFragment", so from this screen the back key
        // closes the popout normally.
        CheckAlarmActivityFragment caaFragment = new CheckAlarmActivityFragment();
        fm.beginTransaction()
                .replace(R.id.popout_fragment_container, caaFragment,
                        "CheckAlarmActivityFragment").addToBackStack("CheckAlarmActivityFragment").commit();
    }

	@Override
	public void goBackAFragment() {
		// Pops one entry. Within the test flow that returns to the previous step.
		fm.popBackStack();
	}

	@Override
	public void setAlarmSystem(AlarmSystem alarmSystem) {
		// Called by the test fragments to record the system under test.
		chosenAlarmSystem = alarmSystem;
	}

    @Override
    public void clearSystemTest() {
        // Sends the clear request only for a real sequence number. The static
        // clearSystemTestCallback receives the answer and shows the stop alert, which leads to
        // doneSystemTestGoToActivity.
        if (chosenAlarmSystem != null && chosenAlarmSystem.getSeqNo() != null && !"null".equals(chosenAlarmSystem.getSeqNo())) {
            toggleProgressDialog(getResources().getString(R.string.authorizing));
            getService().getAlarmActivityClient().clearTest(chosenAlarmSystem, clearSystemTestCallback);
        }
    }

    @Override
    public void stopSystemTestGoToVerifyTestActivity() {
        // Same server call as clearSystemTest, but answered by stopSystemTestCallback, whose alert
        // leads to the check-alarm screen.
        if (chosenAlarmSystem != null && chosenAlarmSystem.getSeqNo() != null && !"null".equals(chosenAlarmSystem.getSeqNo())) {
            toggleProgressDialog(getResources().getString(R.string.authorizing));
            getService().getAlarmActivityClient().clearTest(chosenAlarmSystem, stopSystemTestCallback);
        }
    }


    public void startTimer(View view) {
        // Requires goToStep3 to have run, as taFragment is set only there.
        taFragment.startTimer(view);
    }

    public void resetTimer(View view) {
        taFragment.resetTimer(view);
    }

	// ********************************************************************************
	// Helper methods to show alarm dialogs
	// ********************************************************************************
	private void showSystemFinishedAlert() {
		// Shown after a stop succeeds. OK moves the popout to the check-alarm fragment.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.systemRemovedSuccess);
		builder.setNeutralButton(R.string.okayButton,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onCheckAlarmFragmentChange();
					}

				});
		
		builder.setCancelable(true);
		builder.show();
	}

	private void showSystemStopAlert() {
		// Shown after a clear succeeds, with the same message as the finished alert. OK closes the
		// test and returns to the alarm screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.systemRemovedSuccess);
		builder.setNeutralButton(R.string.okayButton,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doneSystemTestGoToActivity();
					}

				});
		builder.setCancelable(true);
		builder.show();
	}
	
	private void showSystemFinishedFailedAlert() {
		// Shown when the server reports errors for a clear or stop.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.systemRemovedFailure);
		builder.setNeutralButton(R.string.okayButton,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onCheckAlarmFragmentChange();

					}

				});
		builder.setNeutralButton("Go to portal.example",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens a fixed web page in the browser through an ACTION_VIEW intent.
						Uri uriUrl = Uri
								.parse("https://portal.example/redirect.html?returnURL=/auth/alarmSystemTest.jsp");
						Intent launchBrowser = new Intent(Intent.ACTION_VIEW,
								uriUrl);
						startActivity(launchBrowser);
					}

				});
		builder.setCancelable(true);
		builder.show();
	}

	@Override
	public void onAddressListCheckedClicked(int position) {
		// Writes the position to standard output before forwarding. addressListFragment must be
		// open.
		System.out.println("on address list checked clicked. Position is:"
				+ position);
		addressListFragment.onCheckedClicked(position);
	}

    @Override
    public void onSecurityQuestionListClicked(String id) {
        // Added without clearing the popout, so the question list sits on top of the details
        // popout. cleanUpPopOutFrame in onCheckedClicked then removes only this top fragment.
        SecurityQuestionListFragment securityQuestionListFragment = new SecurityQuestionListFragment(id);
        securityQuestionListFragment.setArguments(getIntent().getExtras());

        setBackgroundFocus(false);
        findViewById(R.id.popout_linearlayout)
                .setVisibility(View.VISIBLE);
        findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.popout_fragment_container,
                securityQuestionListFragment, "SecurityQuestionListFragment");
        transaction.addToBackStack("SecurityQuestionListFragment");
        transaction.commit();
    }


    @Override
    public void onChangeSecurityQuestionDetailsClicked(UserProfileUpdateForm mForm) {
       // Kept in a field so that onCheckedClicked can return the chosen question to it.
       setHeaderInfo("Edit Security Question", "default");
       changeSecurityQuestionDetailsFragment = new ChangeSecurityQuestionDetailsFragment(mForm);
       changeSecurityQuestionDetailsFragment.setArguments(getIntent().getExtras());
        cleanUpPopOutFrame();
        setBackgroundFocus(false);
        findViewById(R.id.popout_linearlayout)
                .setVisibility(View.VISIBLE);
        findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.popout_fragment_container,
                changeSecurityQuestionDetailsFragment, CHANGE_SECURITY_DETAILS_FRAGMENT);
       transaction.addToBackStack(CHANGE_SECURITY_DETAILS_FRAGMENT);
       transaction.commit();

    }


	@Override
	public void onCheckedClicked(int position) {
		// Get the saved questions list and its associated id
		// Send that back to the changeSecurityQuestionDetail Fragment
		List<SecurityQuestion> mSecurityQuestionsList = 
		MelveVioUtils.getSecurityQuestionList(this);
		// position indexes the question list returned by MelveVioUtils.getSecurityQuestionList.
		SecurityQuestion question = mSecurityQuestionsList.get(position);
		hideSoftKeyboard();
		Intent resultIntent = new Intent();
		resultIntent.putExtra("SecurityQuestion", question);
		resultIntent.putExtra("SecurityQuestionID", question.getId());
		setResult(RESULT_OK, resultIntent);
		setHeaderInfo("Edit Security Question", "default");
		cleanUpPopOutFrame();
		setBackgroundFocus(false);
		findViewById(R.id.popout_linearlayout)
				.setVisibility(View.VISIBLE);
		findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);
		changeSecurityQuestionDetailsFragment.onActivityResult(
				1, RESULT_OK, resultIntent);
	}


    @Override
    public void onWebProfileClicked() {
        // If the test popout is showing, endTestOption runs first. It returns after showing any
        // dialog, so the settings screen is built straight away.
        Fragment tempToRemove;
        FragmentTransaction transaction;
        String tag;

        // If the system is currently testing
        if (fm.findFragmentById(R.id.popout_fragment_container) != null) {
            if (fm.findFragmentById(R.id.popout_fragment_container).getTag()
                    .equals("SystemTestFragment")) {
                endTestOption();
            }
        }

        setHeaderInfo("Settings", "default");
        cleanUpPopOutFrame();

        // No matter what, clean the sideMenu Fragment
        tempToRemove = fm.findFragmentById(R.id.fragment_container2);
        if (tempToRemove != null) {
            transaction = fm.beginTransaction();
            transaction.remove(tempToRemove);
            transaction.commit();
        }

        setupMainContainer(true);

        // No matter what, clean the mainContainer Fragment
        tempToRemove = fm.findFragmentById(R.id.main_fragment_container);
        if (tempToRemove != null) {
            transaction = fm.beginTransaction();
            tag = tempToRemove.getTag();
            setMainFragmentToNull(tag);
            transaction.remove(tempToRemove);
            transaction.commit();
            // Necessary to clear the backstack entry if any
            fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        // This creates the the side menu
        SideMenuFragment sideMenuFragment = new SideMenuFragment(2, "Settings");

        boolean fragmentPopped = false;
        // The cached settings fragment gets no arguments. Reuse needs its WEB_PROFILE_FRAGMENT
        // entry to still be on the stack.
        if (webProfileFragment == null) {
            webProfileFragment = new WebProfileFragment();
        } else {
            fragmentPopped = fm.popBackStackImmediate(WEB_PROFILE_FRAGMENT, 0);
        }
        if (!fragmentPopped) {
            transaction = fm.beginTransaction();
            transaction.add(R.id.fragment_container2, sideMenuFragment, SIDE_MENU_FRAGMENT);
            transaction.add(R.id.main_fragment_container, webProfileFragment, WEB_PROFILE_FRAGMENT);
            transaction.addToBackStack(WEB_PROFILE_FRAGMENT);
            transaction.commit();
        } else {
            transaction = fm.beginTransaction();
            transaction.add(R.id.fragment_container2, sideMenuFragment, SIDE_MENU_FRAGMENT);
            transaction.commit();
        }

        // The dashboard is reset after the settings screen is committed.
        dashboardFragment.resetDashboard();
        mainContainerFragmentId = WEB_PROFILE_FRAGMENT;
	}

    @Override
    public void onWebProfileClicked(String action) {
        // Same exit and teardown as the overload without arguments, but it always builds a new
        // settings fragment for the given action.
        Fragment tempToRemove;
        FragmentTransaction transaction;
        String tag;

        // If the system is currently testing
        if (fm.findFragmentById(R.id.popout_fragment_container) != null) {
            if (fm.findFragmentById(R.id.popout_fragment_container).getTag().equals("SystemTestFragment")) {
                endTestOption();
            }
        }

        setHeaderInfo("Settings", "default");
        cleanUpPopOutFrame();

        // No matter what, clean the sideMenu Fragment
        tempToRemove = fm.findFragmentById(R.id.fragment_container2);
        if (tempToRemove != null) {
            transaction = fm.beginTransaction();
            transaction.remove(tempToRemove);
            transaction.commit();
        }

        setupMainContainer(true);

        // No matter what, clean the mainContainer Fragment
        tempToRemove = fm.findFragmentById(R.id.main_fragment_container);
        if (tempToRemove != null) {
            transaction = fm.beginTransaction();
            tag = tempToRemove.getTag();
            setMainFragmentToNull(tag);
            transaction.remove(tempToRemove);
            transaction.commit();
            // Necessary to clear the backstack entry if any
            fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        }

        // This creates the the side menu
        SideMenuFragment sideMenuFragment = new SideMenuFragment(2, "Settings");
        // Not recorded on the back stack, so a later reuse pop by WEB_PROFILE_FRAGMENT finds no
        // entry and a new fragment is added.
        webProfileFragment = new WebProfileFragment(action);
        transaction = fm.beginTransaction();
        transaction.add(R.id.fragment_container2, sideMenuFragment, SIDE_MENU_FRAGMENT);
        transaction.add(R.id.main_fragment_container, webProfileFragment, WEB_PROFILE_FRAGMENT);
        transaction.commit();
        mainContainerFragmentId = WEB_PROFILE_FRAGMENT;
    }

    @Override
	public void onWebProfileReload(int requestCode, int resultCode, Intent data) {
        // Forwards a result to the settings screen. webProfileFragment must not be null.
        webProfileFragment.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    public void onBackPressed() {
    	// Handles back itself and never calls super, in three cases: the test popout goes through
    	// endTestOption, another popout is closed, and otherwise the main screen is left. With no
    	// side menu and no main fragment the activity finishes.
    	hideSoftKeyboard();
        FragmentTransaction transaction;
        Fragment tempToRemove;
        String tag;
        // If the system is currently testing
        if (fm.findFragmentById(R.id.popout_fragment_container) != null
                && fm.findFragmentById(R.id.popout_fragment_container).getTag().equals("SystemTestFragment")) {
            endTestOption();
        } else if (findViewById(R.id.popout_linearlayout).getVisibility() == View.VISIBLE) {
            setBackgroundFocus(true);
            findViewById(R.id.popout_linearlayout).setVisibility(View.GONE);
            findViewById(R.id.viewEmpty).setVisibility(View.GONE);
            // No matter what, clean the popout frame
            cleanUpPopOutFrame();
            // The pops use flag 0, so each named entry stays and only entries above it are popped.
            // Unknown names are ignored.
            fm.popBackStack(ADD_EMERGENCY_CONTACT_FRAGMENT, 0);
            fm.popBackStack(EDIT_EMERGENCY_CONTACT_FRAGMENT, 0);
            fm.popBackStack(EDIT_LOCATION_CONTACTS_FRAGMENT, 0);

            fm.popBackStack(EASY_PAY_ENROLL_FRAGMENT, 0);
            fm.popBackStack(REVIEW_PAYMENT_FRAGMENT, 0);
            fm.popBackStack(PAY_WITH_BANK_ACC_FRAGMENT, 0);
            fm.popBackStack(PAY_WITH_CREDIT_CARD_FRAGMENT, 0);
            fm.popBackStack(CHOOSE_SAVED_PAYMENT_FRAGMENT,0);
            refreshBackToMainContainer();
        } else {
            // Check if should go back to side menu
            tempToRemove = fm
                    .findFragmentById(R.id.main_fragment_container);

            // Back from email preferences returns to the Settings screen, not to the dashboard.
            if ((tempToRemove != null)
                    && (tempToRemove.getTag() != null)
                    && (tempToRemove.getTag().equals(ADT_PREFERENCES_FRAGMENT))) {
                onWebProfileClicked();
            } else {
                setHeaderInfo("", "Default");
                dashboardFragment.resetDashboard();
                // No matter what, clean the sideMenu Fragment
                tempToRemove = fm
                        .findFragmentById(R.id.fragment_container2);
                if (tempToRemove != null) {
                    transaction = fm.beginTransaction();
                    transaction.remove(tempToRemove);
                    transaction.commit();
                    setupMainContainer(false);
                }

                // No matter what, clean the mainContainer Fragment
                tempToRemove = fm
                        .findFragmentById(R.id.main_fragment_container);
                if (tempToRemove != null) {
                    transaction = fm.beginTransaction();
                    tag = tempToRemove.getTag();
                    setMainFragmentToNull(tag);
                    transaction.remove(tempToRemove);
                    transaction.commit();
                    // Necessary to clear the backstack entry if any
                    fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    mainContainerFragmentId = null;
                    // Reached only when no main fragment is shown, which means the user is already
                    // at the plain dashboard.
                    finish();
                }
            }
        }

    }

    @Override
    public void onChangeUserNameEmailClicked(UserProfileUpdateForm mForm, String actionType) {
        // Opens the change username or email popout with the profile form and the action type.
        setHeaderInfo("Change Username", "default");
        ChangeUserNameEmailFragment changeUserNameEmailFragment = new ChangeUserNameEmailFragment(mForm, actionType);
        changeUserNameEmailFragment.setArguments(getIntent().getExtras());
        cleanUpPopOutFrame();
        setBackgroundFocus(false);
        findViewById(R.id.popout_linearlayout).setVisibility(View.VISIBLE);
        findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.popout_fragment_container, changeUserNameEmailFragment, "ChangeUserNameEmailFragment");
        transaction.addToBackStack("ChangeUserNameEmailFragment");
        transaction.commit();
    }

    @Override
    public void onChangePasswordWebProfileClicked(UserProfileUpdateForm mForm)
    {
        // Opens the change password popout for the given profile form.
        setHeaderInfo("Change Password", "default");
        ChangePasswordWebProfileFragment changePasswordWebProfileFragment =
                new ChangePasswordWebProfileFragment(mForm);
        changePasswordWebProfileFragment.setArguments(getIntent().getExtras());
        cleanUpPopOutFrame();
        setBackgroundFocus(false);
        findViewById(R.id.popout_linearlayout).setVisibility(View.VISIBLE);
        findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.popout_fragment_container,
                changePasswordWebProfileFragment, "ChangePasswordWebProfileFragment");
        transaction.addToBackStack("ChangePasswordWebProfileFragment");
        transaction.commit();
    }

    @Override
    public void onADTPreferencesClicked() {
        // Unlike the other openers, the current main fragment is removed after the pop attempt, so
        // it is whatever the pop left on screen.
        Fragment tempToRemove1;
        FragmentTransaction transaction;
        String tag;

        setHeaderInfo("Email Preferences", "emailPreferences");

        cleanUpPopOutFrame();
        tempToRemove1 = fm
                .findFragmentById(R.id.fragment_container2);
        if (tempToRemove1 != null) {
            transaction = fm.beginTransaction();
            transaction.remove(tempToRemove1);
            transaction.commit();
        }
        setupMainContainer(true);

        boolean fragmentPopped = false;
        if (adtPreferencesFragment == null) {
            adtPreferencesFragment = new ADTPreferencesFragment();
            adtPreferencesFragment.setArguments(getIntent().getExtras());
        } else {
            // Unlike the other screens, which pass 0, POP_BACK_STACK_INCLUSIVE pops the
            // preferences entry itself as well. fragmentPopped then means that entry was found
            // and removed.
            fragmentPopped =
                    fm.popBackStackImmediate(ADT_PREFERENCES_FRAGMENT, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        SideMenuFragment sideMenuFragment = new SideMenuFragment(2, "EmailPrefs");
        Fragment tempToRemove = fm.findFragmentById(R.id.main_fragment_container);
        if (tempToRemove != null) {
            transaction = fm.beginTransaction();
            tag = tempToRemove.getTag();
            setMainFragmentToNull(tag);
            transaction.remove(tempToRemove);
            transaction.commit();
            fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        if (!fragmentPopped) {

            transaction = fm.beginTransaction();
            transaction.add(R.id.fragment_container2,
                    sideMenuFragment, SIDE_MENU_FRAGMENT);
            transaction.add(R.id.main_fragment_container, adtPreferencesFragment, ADT_PREFERENCES_FRAGMENT);
            transaction.addToBackStack(ADT_PREFERENCES_FRAGMENT);
            transaction.commit();
        } else {
            transaction = fm.beginTransaction();
            transaction.add(R.id.fragment_container2, sideMenuFragment, SIDE_MENU_FRAGMENT);
            transaction.commit();
        }
        mainContainerFragmentId = ADT_PREFERENCES_FRAGMENT;
    }

    @Override
    public void onADTPreferencesClicked(String actionActivity) {
        // Same as the overload without arguments. The action only takes effect when a new
        // preferences fragment is created.
        Fragment tempToRemove1 = null;
        FragmentTransaction transaction;
        String tag;

        setHeaderInfo("Email Preferences", "emailPreferences");
        cleanUpPopOutFrame();
        tempToRemove1 = fm.findFragmentById(R.id.fragment_container2);
        if (tempToRemove1 != null) {
            transaction = fm.beginTransaction();
            transaction.remove(tempToRemove1);
            transaction.commit();
        }
        setupMainContainer(true);

        boolean fragmentPopped = false;
        if (adtPreferencesFragment == null) {
            adtPreferencesFragment = new ADTPreferencesFragment(actionActivity);
            adtPreferencesFragment.setArguments(getIntent().getExtras());
        } else {
            fragmentPopped =
                    fm.popBackStackImmediate(ADT_PREFERENCES_FRAGMENT, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        }

        // This creates the the side menu
        SideMenuFragment sideMenuFragment = new SideMenuFragment(2, "EmailPrefs");

        Fragment tempToRemove = fm.findFragmentById(R.id.main_fragment_container);
        if (tempToRemove != null) {
            transaction = fm.beginTransaction();
            tag = tempToRemove.getTag();
            setMainFragmentToNull(tag);
            transaction.remove(tempToRemove);
            transaction.commit();
            fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        }
        if (!fragmentPopped) {
            transaction = fm.beginTransaction();
            transaction.add(R.id.fragment_container2,
                    sideMenuFragment, SIDE_MENU_FRAGMENT);
            transaction.add(R.id.main_fragment_container, adtPreferencesFragment, ADT_PREFERENCES_FRAGMENT);
            transaction.addToBackStack(ADT_PREFERENCES_FRAGMENT);
            transaction.commit();
        } else {
            transaction = fm.beginTransaction();
            transaction.add(R.id.fragment_container2,
                    sideMenuFragment, SIDE_MENU_FRAGMENT);
            transaction.commit();
        }

        mainContainerFragmentId = ADT_PREFERENCES_FRAGMENT;
    }

    @Override
    public void onADTPreferencesClicked(PreferenceData mPreferenceData,
                                        boolean flag) {
        // Same as the other overloads. The preference data and flag only reach a newly created
        // fragment, and in the popped case the cached one is put back with replace and without a
        // tag.
        Fragment tempToRemove1 = null;
        FragmentTransaction transaction;
        String tag;

        setHeaderInfo("Email Preferences", "emailPreferences");
        cleanUpPopOutFrame();
        tempToRemove1 = fm.findFragmentById(R.id.fragment_container2);
        if (tempToRemove1 != null) {
            transaction = fm.beginTransaction();
            transaction.remove(tempToRemove1);
            transaction.commit();
        }
        setupMainContainer(true);

        boolean fragmentPopped = false;
        if (adtPreferencesFragment == null) {
            adtPreferencesFragment = new ADTPreferencesFragment(mPreferenceData, flag);
            adtPreferencesFragment.setArguments(getIntent().getExtras());
        } else {
            fragmentPopped =
                    fm.popBackStackImmediate(ADT_PREFERENCES_FRAGMENT, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        }

        // This creates the the side menu
        SideMenuFragment sideMenuFragment = new SideMenuFragment(2, "EmailPrefs");

        Fragment tempToRemove = fm.findFragmentById(R.id.main_fragment_container);
        if (tempToRemove != null) {
            transaction = fm.beginTransaction();
            tag = tempToRemove.getTag();
            setMainFragmentToNull(tag);
            transaction.remove(tempToRemove);
            transaction.commit();
            fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        }
        if (!fragmentPopped) {
            transaction = fm.beginTransaction();
            transaction.add(R.id.fragment_container2,
                    sideMenuFragment, SIDE_MENU_FRAGMENT);
            transaction.add(R.id.main_fragment_container, adtPreferencesFragment, ADT_PREFERENCES_FRAGMENT);
            transaction.addToBackStack(ADT_PREFERENCES_FRAGMENT);
            transaction.commit();
        } else {
            transaction = fm.beginTransaction();
            transaction.replace(R.id.main_fragment_container, adtPreferencesFragment);
            transaction.add(R.id.fragment_container2,
                    sideMenuFragment, SIDE_MENU_FRAGMENT);
            transaction.commit();
        }

        mainContainerFragmentId = ADT_PREFERENCES_FRAGMENT;
    }


    @Override
    public void onAddButtonClicked(int position) {
        // The three button handlers forward the row position to the preferences fragment, which
        // must be open.
        adtPreferencesFragment.onAddButtonClicked(position);
    }

    @Override
    public void onDeleteButtonClicked(int position) {
        adtPreferencesFragment.onDeleteButtonClicked(position);
    }

    @Override
    public void onUpdateButtonClicked(int position) {
        adtPreferencesFragment.onUpdateButtonClicked(position);
    }

    @Override
    public void onADTPreferencesReload(int requestCode, int resultCode, Intent data) {
        // Forwards a reload result to the preferences fragment.
        adtPreferencesFragment.onActivityResult(requestCode, resultCode, data
        );
    }


    @Override
    public void onPMOCAddEmailClicked(String mSectionType, PreferenceData mPreferenceData) {
        // The header is "Add Email" unless the section type matches the monitoring reports string,
        // ignoring case. mSectionType must not be null.
        setHeaderInfo("Add Email", "default");
        if (mSectionType.equalsIgnoreCase(getResources().getString(R.string.monitoringreports))) {
            setHeaderInfo("Monitoring Reports", "default");
        }
        PMOCAddEmailFragment pmocAddEmailFragment = new PMOCAddEmailFragment(mSectionType, mPreferenceData);
        pmocAddEmailFragment.setArguments(getIntent().getExtras());
        cleanUpPopOutFrame();
        setBackgroundFocus(false);
        findViewById(R.id.popout_linearlayout).setVisibility(View.VISIBLE);
        findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.popout_fragment_container, pmocAddEmailFragment, "PMOCAddEmailFragment");
        transaction.addToBackStack("PMOCAddEmailFragment");
        transaction.commit();
    }

    
    @Override
	public void onPMOCAddEmailClicked(String mSectionType,
			PreferenceData mPreferenceData, String primaryEmail) {
		setHeaderInfo("Add Email", "default");
		if (mSectionType.equalsIgnoreCase(getResources().getString(
				R.string.monitoringreports))) {
			setHeaderInfo("Monitoring Reports", "default");
		}
		PMOCAddEmailFragment pmocAddEmailFragment = new PMOCAddEmailFragment(
				mSectionType, mPreferenceData, primaryEmail);
		pmocAddEmailFragment.setArguments(getIntent().getExtras());
		cleanUpPopOutFrame();
		setBackgroundFocus(false);
		findViewById(R.id.popout_linearlayout).setVisibility(View.VISIBLE);
		findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.popout_fragment_container, pmocAddEmailFragment,
				"PMOCAddEmailFragment");
		transaction.addToBackStack("PMOCAddEmailFragment");
		transaction.commit();
	}
	
	/**
	 * Not an interface method. onMonitoringReportsClicked calls it with fromSideBar true.
	 * Otherwise it behaves like the other two overloads.
	 */
	public void onPMOCAddEmailClicked(String mSectionType,
			PreferenceData mPreferenceData, String primaryEmail,
			boolean fromSideBar) {
		setHeaderInfo("Add Email", "default");
		if (mSectionType.equalsIgnoreCase(getResources().getString(
				R.string.monitoringreports))) {
			setHeaderInfo("Monitoring Reports", "default");
		}
		PMOCAddEmailFragment pmocAddEmailFragment = new PMOCAddEmailFragment(
				mSectionType, mPreferenceData, primaryEmail, fromSideBar);
		pmocAddEmailFragment.setArguments(getIntent().getExtras());
		cleanUpPopOutFrame();
		setBackgroundFocus(false);
		findViewById(R.id.popout_linearlayout).setVisibility(View.VISIBLE);
		findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.popout_fragment_container, pmocAddEmailFragment,
				"PMOCAddEmailFragment");
		transaction.addToBackStack("PMOCAddEmailFragment");
		transaction.commit();
	}
	
	@Override
	public void onPaperlessBillingClicked(boolean mBEnrolled,
			String mBillingEmail, PreferenceData mPreferenceData) {
		// Always creates a new paperless billing fragment, replacing the cache, and shows it as
		// the main screen. The side menu and header are not changed.
		cleanUpPopOutFrame();
		adtPaperlessBillingFragment = new ADTPaperlessBillingFragment(
				mBEnrolled, mBillingEmail, mPreferenceData);
		adtPaperlessBillingFragment.setArguments(getIntent().getExtras());
		Fragment tempToRemove = fm
				.findFragmentById(R.id.main_fragment_container);
		if (tempToRemove != null) {
			FragmentTransaction transaction = fm.beginTransaction();
			String tag = tempToRemove.getTag();
            setMainFragmentToNull(tag);
			transaction.remove(tempToRemove);
			transaction.commit();
			fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.main_fragment_container,
				adtPaperlessBillingFragment, ADT_PAPERLESS_BILLING_FRAGMENT);
		transaction.addToBackStack(ADT_PAPERLESS_BILLING_FRAGMENT);
		transaction.commit();
		mainContainerFragmentId = ADT_PAPERLESS_BILLING_FRAGMENT;
	}

	@Override
	public void onPaperlessBillingClicked() {
        cleanUpPopOutFrame();
		// The billing email is the first contact of the notification named "Billing", ignoring
		// case. If that is missing or has no contacts, the first contact of "Primary" is used,
		// otherwise it stays "". The cached preference data must be present.
		boolean mBEasyPayEnrolled = MelveVioApplication.getSessionManager()
				.isEnrolled();
		PreferenceData mPreferenceData = getService().getProfileClient()
				.getPMOCFromCache(this);
		String billingEmail = "";

        for (PMOCNotification not : mPreferenceData.getNotifications()) {
            if ("Billing".equalsIgnoreCase(not.getName())) {
                List<PMOCContact> contacts = not.getContacts();
                if (contacts != null && contacts.size() > 0) {
                    billingEmail = contacts.get(0).getEmail();
                }
                // Only the first matching notification is looked at, even if its contact list is
                // empty.
                break;
            }
        }

        // Fall back to the primary email
        if (billingEmail.length() == 0) {
            for (PMOCNotification not : mPreferenceData.getNotifications()) {
                if ("Primary".equalsIgnoreCase(not.getName())) {
                    List<PMOCContact> contacts = not.getContacts();
                    if (contacts != null && contacts.size() > 0) {
                        billingEmail = contacts.get(0).getEmail();
                    }
                    break;
                }
            }
        }

        // If no fragment has been made yet then make the appropriate one for the fragment
        if (adtPaperlessBillingFragment == null) {
            adtPaperlessBillingFragment = new ADTPaperlessBillingFragment(mBEasyPayEnrolled,
                    billingEmail, mPreferenceData);
        }
		adtPaperlessBillingFragment.setArguments(getIntent().getExtras());

		Fragment tempToRemove = fm.findFragmentById(R.id.main_fragment_container);
		if (tempToRemove != null) {
			FragmentTransaction transaction = fm.beginTransaction();
			String tag = tempToRemove.getTag();
            setMainFragmentToNull(tag);
			transaction.remove(tempToRemove);
			transaction.commit();
			fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.main_fragment_container,
                adtPaperlessBillingFragment, ADT_PAPERLESS_BILLING_FRAGMENT);
		transaction.addToBackStack(ADT_PAPERLESS_BILLING_FRAGMENT);
		transaction.commit();
		mainContainerFragmentId = ADT_PAPERLESS_BILLING_FRAGMENT;
	}

	@Override
	public void onMonitoringReportsClicked() {
		// Opens the PMOC add-email popout for monitoring reports, with the literal "email" as the
		// primary email and fromSideBar true.
		String string = getResources().getString(R.string.monitoringreports);
		PreferenceData mPreferenceData = getService().getProfileClient()
				.getPMOCFromCache(this);
		String email = "email";
		onPMOCAddEmailClicked(string, mPreferenceData, email, true);
	}
	
	@Override
	public ADTPreferencesFragment getPrefFragment() {
		// May return null when the preferences screen has not been opened or was dropped from the
		// cache.
		return adtPreferencesFragment;
	}

	@Override
	public void onChoosePaymentMethod(Intent intent) {
		// Action and extras are copied into a new Intent that becomes the activity's Intent. The
		// review fragment gets no arguments, so the payment data only travels this way.
		Intent newIntent = new Intent();
		newIntent.setAction(intent.getAction());
		newIntent.putExtras(intent.getExtras());
		setIntent(newIntent);
		EasyPayReviewPaymentFragment reviewPaymentFragment = new EasyPayReviewPaymentFragment();

		// No matter what, clean the popout frame
		cleanUpPopOutFrame();

		setBackgroundFocus(false);
		findViewById(R.id.popout_linearlayout).setVisibility(View.VISIBLE);
		findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);
		// Commit the fragment
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.popout_fragment_container, reviewPaymentFragment,REVIEW_PAYMENT_FRAGMENT);
		transaction.addToBackStack(REVIEW_PAYMENT_FRAGMENT);
		transaction.commit();
	}

	@Override
	public void onPaymentMethodPressCancel() {
		// Pops with flag 0, so the review entry stays and only entries above it are removed.
		setBackgroundFocus(true);
		findViewById(R.id.popout_linearlayout).setVisibility(View.GONE);
		cleanUpPopOutFrame();
		fm.popBackStack(REVIEW_PAYMENT_FRAGMENT, 0);

	}

	@Override
	public void onPayWithBankAccount(Intent intent) {
		Intent newIntent = new Intent();
		newIntent.setAction(intent.getAction());
		newIntent.putExtras(intent.getExtras());
		setIntent(newIntent);
		EasyPayAchEnrollmentFragment paymentFragment = new EasyPayAchEnrollmentFragment();

		// No matter what, clean the popout frame
		cleanUpPopOutFrame();

		setBackgroundFocus(false);
		findViewById(R.id.popout_linearlayout).setVisibility(View.VISIBLE);
		findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);
		// Commit the fragment
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.popout_fragment_container, paymentFragment, PAY_WITH_BANK_ACC_FRAGMENT);
		transaction.addToBackStack(PAY_WITH_BANK_ACC_FRAGMENT);
		transaction.commit();
	}

	@Override
	public void onPayWithCreditCard(Intent intent) {
		// A payment flow of 1 picks the legacy card form; any other value picks the web view form.
		// Both use PAY_WITH_CREDIT_CARD_FRAGMENT, so the exit pops work for either.
		Intent newIntent = new Intent();
		newIntent.setAction(intent.getAction());
		newIntent.putExtras(intent.getExtras());

		setIntent(newIntent);
		Fragment paymentFragment;

        if (getPaymentFlow() == 1) {
            paymentFragment = new LegacyCcEnrollmentFragment();
            paymentFragment.setArguments(getIntent().getExtras());
        } else {
            paymentFragment = new CcFormWebViewFragment();
            paymentFragment.setArguments(getIntent().getExtras());
        }

		// No matter what, clean the popout frame
		cleanUpPopOutFrame();

		setBackgroundFocus(false);
		findViewById(R.id.popout_linearlayout).setVisibility(View.VISIBLE);
		findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);
		// Commit the fragment
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.popout_fragment_container, paymentFragment, PAY_WITH_CREDIT_CARD_FRAGMENT);
		transaction.addToBackStack(PAY_WITH_CREDIT_CARD_FRAGMENT);
		transaction.commit();

	}

	@Override
	public void onPayWithSavedPayment(Intent intent) {
		// Saved-payment selection. Data reaches it only through the replaced activity Intent.
		Intent newIntent = new Intent();
		newIntent.setAction(intent.getAction());
		newIntent.putExtras(intent.getExtras());
		setIntent(newIntent);
		SavedPaymentsFragment savedPaymentFragment = new SavedPaymentsFragment();

		// No matter what, clean the popout frame
		cleanUpPopOutFrame();

		setBackgroundFocus(false);
		findViewById(R.id.popout_linearlayout).setVisibility(View.VISIBLE);
		findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);

		// Commit the fragment
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.popout_fragment_container, savedPaymentFragment,CHOOSE_SAVED_PAYMENT_FRAGMENT);
		transaction.addToBackStack(CHOOSE_SAVED_PAYMENT_FRAGMENT);
		transaction.commit();
	}

	@Override
	public void onPaymentSubmitted(Intent intent) {
		// Opens the payment confirmation, recorded under PAYMENT_CONFIRMATION_FRAGMENT for
		// onConfirmHomePressed.
		Intent newIntent = new Intent();
		newIntent.setAction(intent.getAction());
		newIntent.putExtras(intent.getExtras());
		setIntent(newIntent);
		EasyPayOneTimePaymentConfirmFragment paymentConfirmationFragment = new EasyPayOneTimePaymentConfirmFragment();

		// No matter what, clean the popout frame
		cleanUpPopOutFrame();

		setBackgroundFocus(false);
		findViewById(R.id.popout_linearlayout).setVisibility(View.VISIBLE);
		findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);

		// Commit the fragment
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.popout_fragment_container,paymentConfirmationFragment, PAYMENT_CONFIRMATION_FRAGMENT);
		transaction.addToBackStack(PAYMENT_CONFIRMATION_FRAGMENT);
		transaction.commit();
	}

	@Override
	public void onConfirmHomePressed() {
		// Remove all of the payment views and exit out, automatically
		setBackgroundFocus(true);
		findViewById(R.id.popout_linearlayout).setVisibility(View.GONE);
		cleanUpPopOutFrame();
		// The four pops use flag 0, so the named entries stay and only entries above them are
		// popped. The panes are then emptied directly below.
		fm.popBackStack(PAYMENT_CONFIRMATION_FRAGMENT, 0);
		fm.popBackStack(CHOOSE_SAVED_PAYMENT_FRAGMENT, 0);
		fm.popBackStack(PAY_WITH_CREDIT_CARD_FRAGMENT, 0);
		fm.popBackStack(PAY_WITH_BANK_ACC_FRAGMENT, 0);
		Fragment tempToRemove;
		FragmentTransaction transaction;
		String tag;
		// No matter what, clean the sideMenu fragment
		tempToRemove = fm.findFragmentById(R.id.fragment_container2);
		if (tempToRemove != null) {
			transaction = fm.beginTransaction();
			transaction.remove(tempToRemove);
			transaction.commit();
		}

		// No matter what, clean the mainContainer fragment
		tempToRemove = fm.findFragmentById(R.id.main_fragment_container);
		if (tempToRemove != null) {
			transaction = fm.beginTransaction();
			tag = tempToRemove.getTag();
            setMainFragmentToNull(tag);
			transaction.remove(tempToRemove);
			transaction.commit();
			// Necessary to clear the backstack entry if any
			fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}

		// Automatically launch to the correct Bill Pay and Easy Pay screen: the dashboard runs the
		// bill and EasyPay refresh that the confirm screens ask for as it starts, and the EasyPay
		// answer sets the enrolled flag and opens the EasyPay management screen or Bill Pay.
		MelveVioApplication.getSessionManager().easyPayUpdated(true);
		// Calling onStart directly makes the dashboard run its start-up refresh again without a
		// lifecycle change.
		dashboardFragment.onStart();
	}

	@Override
	public void onEasyPayEnrollPressCancel() {
		// Cancelling enrollment goes back to the Bill Pay screen.
		onBillPayClicked();
	}

	@Override
	public void onEasyPayEnrollPressCancelFromManage() {
		Fragment tempToRemove;
        FragmentTransaction transaction;
		// Removes the side menu and popout, then rebuilds EasyPay management, which repeats that
		// removal.
		tempToRemove = fm.findFragmentById(R.id.fragment_container2);
		if (tempToRemove != null) {
			transaction = fm.beginTransaction();
			transaction.remove(tempToRemove);
			transaction.commit();
		}

		cleanUpPopOutFrame();
		onManageEasyPayClicked();
	}

	@Override
	public void onEasyPayEnrollWithBankAccount(Intent intent) {
        Intent newIntent = new Intent();
        newIntent.setAction(intent.getAction());

        // Extras are copied only when present and not empty, so an Intent without extras leaves
        // the new Intent without a bundle.
        if (intent.getExtras() != null && intent.getExtras().size() > 0) {
            newIntent.putExtras(intent.getExtras());
        }
        setIntent(newIntent);

        EasyPayAchEnrollmentFragment paymentFragment = new EasyPayAchEnrollmentFragment();
        cleanUpPopOutFrame();
        setBackgroundFocus(false);
        findViewById(R.id.popout_linearlayout).setVisibility(View.VISIBLE);
        findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);

        // Commit the fragment
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.popout_fragment_container, paymentFragment, PAY_WITH_BANK_ACC_FRAGMENT);
        transaction.addToBackStack(PAY_WITH_BANK_ACC_FRAGMENT);
        transaction.commit();
    }

	@Override
	public void onEasyPayEnrollWithWithCreditCard(Intent intent) {
		// Uses the given Intent itself, with its flags and action, as the activity's Intent rather
		// than a copy.
		setIntent(intent);
		Fragment easyPayFragment;

        if (getPaymentFlow() == 1) {
            easyPayFragment = new LegacyCcEnrollmentFragment();
            easyPayFragment.setArguments(getIntent().getExtras());
        } else {
            easyPayFragment = new CcFormWebViewFragment();
            easyPayFragment.setArguments(getIntent().getExtras());
        }

		// No matter what, clean the popout frame
		cleanUpPopOutFrame();

		setBackgroundFocus(false);
		findViewById(R.id.popout_linearlayout).setVisibility(View.VISIBLE);
		findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);
		// Commit the fragment
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.popout_fragment_container, easyPayFragment, PAY_WITH_CREDIT_CARD_FRAGMENT);
		transaction.addToBackStack(PAY_WITH_CREDIT_CARD_FRAGMENT);
		transaction.commit();
	}

	@Override
	public void onEasyPayBankAccountEnrollVerify(Intent intent) {
		// Bank account verification during enrollment, recorded under
		// EASY_PAY_ENROLL_WITH_BANK_VERIFY.
		Intent newIntent = new Intent();
		newIntent.setAction(intent.getAction());
		newIntent.putExtras(intent.getExtras());
		setIntent(newIntent);
		EasyPayACHEnrollmentVerificationFragment paymentFragment = new EasyPayACHEnrollmentVerificationFragment();

		// No matter what, clean the popout frame
		cleanUpPopOutFrame();
		setBackgroundFocus(false);
		findViewById(R.id.popout_linearlayout).setVisibility(View.VISIBLE);
		findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);
		// Commit the fragment
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.popout_fragment_container, paymentFragment, EASY_PAY_ENROLL_WITH_BANK_VERIFY);
		transaction.addToBackStack(EASY_PAY_ENROLL_WITH_BANK_VERIFY);
		transaction.commit();
	}

	@Override
	public void onEasyPayCreditCardEnrollVerify(Intent intent) {
		Intent newIntent = new Intent();
		newIntent.setAction(intent.getAction());
		newIntent.putExtras(intent.getExtras());
		setIntent(newIntent);
		// Card verification always uses the legacy authorization fragment, whatever the payment
		// flow setting.
		LegacyCcEnrollAuthorizationFragment paymentFragment = new LegacyCcEnrollAuthorizationFragment();
		// No matter what, clean the popout frame
		cleanUpPopOutFrame();

		setBackgroundFocus(false);
		findViewById(R.id.popout_linearlayout).setVisibility(View.VISIBLE);
		findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);

		// Commit the fragment
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.popout_fragment_container, paymentFragment, EASY_PAY_ENROLL_WITH_CREDI_CARD_VERIFY);
		transaction.addToBackStack(EASY_PAY_ENROLL_WITH_CREDI_CARD_VERIFY);
		transaction.commit();

	}

	@Override
	public void onEasyPayEnrollSubmit(Intent intent) {
		// Extras are copied only when present. The confirmation is recorded under
		// EASY_PAY_CONFIRM_ENROLLMENT.
		Intent newIntent = new Intent();
		newIntent.setAction(intent.getAction());
		if (intent.getExtras() != null) {
			newIntent.putExtras(intent.getExtras());
		}
		setIntent(newIntent);
		EasyPayEnrollmentConfirmFragment paymentFragment = new EasyPayEnrollmentConfirmFragment();

		cleanUpPopOutFrame();
		setBackgroundFocus(false);
		findViewById(R.id.popout_linearlayout).setVisibility(View.VISIBLE);
		findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);
		// Commit the fragment
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.popout_fragment_container, paymentFragment, EASY_PAY_CONFIRM_ENROLLMENT);
		transaction.addToBackStack(EASY_PAY_CONFIRM_ENROLLMENT);
		transaction.commit();
	}

	@Override
	public void onAddressHeaderReload(int requestCode, int resultCode,
			Intent data) {
		// The result goes to the footer, and the dashboard is refreshed by calling its onStart.
		// Both are null-checked.
		if (tabletFooterFragment != null) {
			tabletFooterFragment.onActivityResult(requestCode, resultCode, data);
		}
		if (dashboardFragment != null) {
			dashboardFragment.onStart();
		}
	}
	
	public void logout(View v) {
		// If the system is currently testing
		if (fm.findFragmentById(R.id.popout_fragment_container) != null) {
			// endTestOption may only show its dialog, so the logout below still runs right away.
			if (fm.findFragmentById(R.id.popout_fragment_container).getTag().equals("SystemTestFragment")) {
				endTestOption();
			}
		}
		dashboardFragment.logout(v);
	}
	
	public void dismissPopoutFragment(View v) {
		// If the system is currently testing
		if (fm.findFragmentById(R.id.popout_fragment_container) != null
				&& fm.findFragmentById(R.id.popout_fragment_container).getTag().equals("SystemTestFragment")) {
			// Click handler for the popout close control. Test steps go through endTestOption;
			// other popouts close and the main header is restored.
			endTestOption();
		} else {
			setBackgroundFocus(true);
			findViewById(R.id.popout_linearlayout).setVisibility(View.GONE);
			findViewById(R.id.viewEmpty).setVisibility(View.GONE);
			onBackClickedPopoutLayout();
		}
	}
	
	/**
	 * Same as onDownloadClicked, for callers that pass only a position.
	 */
	public void download(int position) {
        onDownloadClicked(position);
	}
	
	// launch the easy pay enrollment credit card
	public void launchEasyPayCCEnrollActivity(View view) {
		// The Intent is not started as an activity. It carries the "Enrollment_Type" extra "cc"
		// and an action, and becomes the activity's Intent for the card enrollment popout.
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("Enrollment_Type", "cc");
		intent.setAction("com.melvevio.activity.CCEnrollmentActivity.Manage");
        onEasyPayEnrollWithWithCreditCard(intent);
	}

	// Launch the easy pay enrollment ACH
	public void launchEasyPayAchEnrollActivity(View view) {
		// Builds an Intent whose action and "Enrollment_Type" extra are both the text
		// "Enrollment_Type". Since the extras are not empty, onEasyPayEnrollWithBankAccount copies
		// them.
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("Enrollment_Type");
		intent.putExtra("Enrollment_Type", "Enrollment_Type");
		onEasyPayEnrollWithBankAccount(intent);
	}
	
	public void back(View view) {
		onBackClickedPopoutLayout();
	}
	
	public void setTabletTitle(String title) {
		// The new title reaches the header fragment as a fake result with request code 10 and a
		// "newTitle" extra. Nothing happens before the header fragment exists.
		if (addressHeaderFragment != null) {
			Intent intent = new Intent();
			intent.putExtra("newTitle", title);
			addressHeaderFragment.onActivityResult(10, RESULT_OK, intent);
		}
	}
	
	public void setHeaderInfo(String title, String overlayId) {
		// Every header change sets the title and the overlay id together.
		setTabletTitle(title);
		setOverlayId(overlayId);
	}

	@Override
	public void onChangeBankAccount(Intent intent) {
		// Bank account change from EasyPay management, with the same tag as the payment bank form
		// so the same exit pops apply.
		setHeaderInfo("Manage EasyPay", "easyPay");
		Intent newIntent = new Intent();
		newIntent.setAction(intent.getAction());
		newIntent.putExtras(intent.getExtras());
		setIntent(newIntent);
		EasyPayAchEnrollmentFragment paymentFragment = new EasyPayAchEnrollmentFragment();
		// No matter what, clean the popout frame
		cleanUpPopOutFrame();
		setBackgroundFocus(false);
		findViewById(R.id.popout_linearlayout).setVisibility(View.VISIBLE);
		findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);
		// Commit the fragment
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.popout_fragment_container, paymentFragment,PAY_WITH_BANK_ACC_FRAGMENT);
		transaction.addToBackStack(PAY_WITH_BANK_ACC_FRAGMENT);
		transaction.commit();
	}

	@Override
	public void onChangeCreditCard(Intent intent) {
		setHeaderInfo("Manage EasyPay", "easyPay");
		Intent newIntent = new Intent();
		newIntent.setAction(intent.getAction());
		// Only the action is copied, so the card form below receives no extras as arguments.
		setIntent(newIntent);

		Fragment paymentFragment;

        if (getPaymentFlow() == 1) {
            paymentFragment = new LegacyCcEnrollmentFragment();
            paymentFragment.setArguments(getIntent().getExtras());
        } else {
            paymentFragment = new CcFormWebViewFragment();
            paymentFragment.setArguments(getIntent().getExtras());
        }


		// No matter what, clean the popout frame
		cleanUpPopOutFrame();
		setBackgroundFocus(false);
		findViewById(R.id.popout_linearlayout).setVisibility(View.VISIBLE);
		findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);
		// Commit the fragment
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.popout_fragment_container, paymentFragment, PAY_WITH_CREDIT_CARD_FRAGMENT);
		transaction.addToBackStack(PAY_WITH_CREDIT_CARD_FRAGMENT);
		transaction.commit();
	}
	
	public void showWelcomeScreen(View v) {
        // Returns to the bare dashboard. After both panes are emptied, popping with a null name
        // and the inclusive flag clears the whole back stack before the single-pane layout is
        // restored.
        setHeaderInfo("", "Default");
        cleanUpPopOutFrame();
		Fragment tempToRemove;
		FragmentTransaction transaction;
		String tag;
		
		// No matter what, clean the sideMenu Fragment
		tempToRemove = fm.findFragmentById(R.id.fragment_container2);
		if (tempToRemove != null) {
			transaction = fm.beginTransaction();
			transaction.remove(tempToRemove);
			transaction.commit();
		}
		
		// No matter what, clean the mainContainer Fragment
		tempToRemove = fm.findFragmentById(R.id.main_fragment_container);
		if (tempToRemove != null) {
			transaction = fm.beginTransaction();
            tag = tempToRemove.getTag();
            setMainFragmentToNull(tag);
			transaction.remove(tempToRemove);
			transaction.commit();
			// Necessary to clear the backstack entry if any
			fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
        cleanUpPopOutFrame();
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        setupMainContainer(false);
	}

	@Override
	public void onEditEasyPayInformationCancel() {
		// Cancelling an edit reopens EasyPay management.
		cleanUpPopOutFrame();
		onManageEasyPayClicked();
	}

	@Override
	public void onEditEasyPayInformation(Intent intent) {
		Intent newIntent = new Intent();
		newIntent.setAction(intent.getAction());
		newIntent.putExtras(intent.getExtras());
		setIntent(newIntent);
		// The verification popout is added without a back stack entry, so only cleanUpPopOutFrame
		// removes it.
		Fragment fragment = new ManageEasyPayVerificationFragment();
		// No matter what, clean the popout frame
		cleanUpPopOutFrame();
		setBackgroundFocus(false);
		findViewById(R.id.popout_linearlayout).setVisibility(View.VISIBLE);
		findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);
		// Commit the fragment
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.popout_fragment_container, fragment,"ManageEasyPayVerificationFragment");
		transaction.commit();
	}

    @Override
    public void onAlarmEmptyListSideMenu() {
        // Swaps only the side menu for the empty alarm list variant. The main container is left
        // alone.
        Fragment tempToRemove;
        FragmentTransaction transaction;
        // No matter what, clean the sideMenu fragment
        tempToRemove = fm.findFragmentById(R.id.fragment_container2);
        if (tempToRemove != null) {
            transaction = fm.beginTransaction();
            transaction.remove(tempToRemove);
            transaction.commit();
        }

        // Setup the main container to support two panes of fragments
        setupMainContainer(true);

        SideMenuFragment sideMenuFragment = new SideMenuFragment(2, "AlarmActivity1");
        sideMenuFragment.setArguments(getIntent().getExtras());

        transaction = fm.beginTransaction();
        transaction.add(R.id.fragment_container2,
                sideMenuFragment, SIDE_MENU_FRAGMENT);
        transaction.commit();
    }

    public void setUpMainContainerHashTable() {
        // Every tag ever assigned to mainContainerFragmentId has an entry here, so the lookup in
        // refreshBackToMainContainer is non-null. Popout tags are not listed.
        mainContainerHashTable = new Hashtable<String, String[]>();
        mainContainerHashTable.put(
                LIST_VERBAL_PASSWORDS_FRAGMENT, MANAGE_PASSWORDS_TITLE);
        mainContainerHashTable.put(SIGNS_AND_CERTIFICATES_FRAGMENT,
                SIGNS_AND_CERTIFICATES_TITLE);
        mainContainerHashTable.put(STATEMENTS_FRAGMENT, STATEMENTS_TITLE);
        mainContainerHashTable.put(MANAGE_EASY_PAY_FRAGMENT,
                MANAGE_EASY_PAY_TITLE);
        mainContainerHashTable.put(ALARM_FRAGMENT, ALARM_TITLE);
        mainContainerHashTable.put(ALARM_CONTACTS_FRAGMENT,
                ALARM_CONTACTS_TITLE);
        mainContainerHashTable.put(EASY_PAY_ONE_TIME_PAYMENT_INITIAL_FRAGMENT,
                EASY_PAY_ONE_TIME_PAYMENT_INITIAL_TITLE);
        mainContainerHashTable.put(ADDRESS_LIST_FRAGMENT,
                ADDRESS_LIST_TITLE);
        mainContainerHashTable.put(WEB_PROFILE_FRAGMENT, WEB_PROFILE_TITLE);
        mainContainerHashTable.put(ADT_PREFERENCES_FRAGMENT, ADT_PREFERENCES_TITLE);
        mainContainerHashTable.put(ADT_PAPERLESS_BILLING_FRAGMENT,
                ADT_PAPERLESS_BILLING_TITLE);
    }


    public void refreshBackToMainContainer() {
        // Example: with STATEMENTS_FRAGMENT as the id, the header becomes "Statements" with
        // overlay "default", and the fragment found under that tag gets onStart called to redraw
        // it.
        if (mainContainerFragmentId != null) {
            // Find tag and get data from data structure
            String[] titleInfo = mainContainerHashTable
                    .get(mainContainerFragmentId);
            setHeaderInfo(titleInfo[0], titleInfo[1]);
            // Call onStart so view is drawn
            Fragment mainFragment = fm.findFragmentByTag(mainContainerFragmentId);
            if (mainFragment != null) {
                mainFragment.onStart();
            }
        }
    }

    public void callAssistanceNumber(View v) {

    }

    @Override
	protected void onNewIntent(Intent intent) {
		// Later getIntent() calls, including the extras given to new fragments, see the newest
		// Intent.
		super.onNewIntent(intent);
		setIntent(intent);
	}

    public void setMainFragmentToNull(String tag) {
        // Clears the static cache that matches a removed main fragment's tag. Other tags, such as
        // side menu or popout tags, are ignored. tag must not be null, since equals is called on
        // it.
        if (tag.equals(LIST_VERBAL_PASSWORDS_FRAGMENT)) {
            listOfVerbalPasswordsFragment = null;
        } else if (tag.equals(SIGNS_AND_CERTIFICATES_FRAGMENT)) {
            signsAndCertificatesFragment = null;
        } else if (tag.equals(STATEMENTS_FRAGMENT)) {
            statementsFragment = null;
        } else if (tag.equals(MANAGE_EASY_PAY_FRAGMENT)) {
            manageEasyPayFragment = null;
        } else if (tag.equals(ALARM_FRAGMENT)) {
            alarmFragment = null;
        } else if (tag.equals(ALARM_CONTACTS_FRAGMENT)) {
            alarmContactsFragment = null;
        } else if (tag.equals(EASY_PAY_ONE_TIME_PAYMENT_INITIAL_FRAGMENT)) {
            easyPayOneTimePaymentInitalFragment = null;
        } else if (tag.equals(ADDRESS_LIST_FRAGMENT)) {
            addressListFragment = null;
        } else if (tag.equals(WEB_PROFILE_FRAGMENT)) {
            webProfileFragment = null;
        } else if (tag.equals(ADT_PREFERENCES_FRAGMENT)) {
            adtPreferencesFragment = null;
        } else if (tag.equals(ADT_PAPERLESS_BILLING_FRAGMENT)) {
            adtPaperlessBillingFragment = null;
        }

    }

	@Override
	public void securityBack() {
	    // Back from the security question list behaves like closing a popout.
	    onBackClickedPopoutLayout();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	//This is the callback for the startPaperlessBilling 
	@Override
	public void startPaperlessBilling(View v) {
		// Forwards only while the preferences fragment exists.
		if (adtPreferencesFragment != null) {
			adtPreferencesFragment.launchPaperlessBilling(v);
		}
	}

    /**
     * Handles clearTest results for clearSystemTest. A clean AlarmSystemSuccessInfo ends the test
     * and shows the stop alert; one with errors shows the failure alert. Any other return type
     * only hides the dialog.
     */
    private class ClearSystemTestCallbackHandler implements MelveVioServiceConsumer {
        @Override
        public void onRequestSuccess(Object returnObject) {
            hideProgressDialog();
            if (returnObject instanceof  AlarmSystemSuccessInfo) {
                AlarmSystemSuccessInfo mAlarmSystemList = (AlarmSystemSuccessInfo) returnObject;
                if (mAlarmSystemList.getErrors() == null) {
                    chosenAlarmSystem = null;
                    showSystemStopAlert();
                } else {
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

    /**
     * Same result handling as ClearSystemTestCallbackHandler, but a clean result shows the
     * finished alert, which leads to the check-alarm screen.
     */
    private class StopSystemTestCallbackHandler implements MelveVioServiceConsumer {
        @Override
        public void onRequestSuccess(Object returnObject) {
            hideProgressDialog();
            if (returnObject instanceof  AlarmSystemSuccessInfo) {
                AlarmSystemSuccessInfo mAlarmSystemList = (AlarmSystemSuccessInfo) returnObject;
                if (mAlarmSystemList.getErrors() == null) {
                    chosenAlarmSystem = null;
                    showSystemFinishedAlert();
                } else {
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

	/**
	 * Supplies the welcome pages. FragmentStatePagerAdapter saves and destroys pages that leave
	 * the offscreen range instead of keeping them.
	 */
	private class WelcomeScreenPagerAdapter extends FragmentStatePagerAdapter {
		public WelcomeScreenPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The pager calls this for the visible page and its neighbours, and each call moves
			// currentPage to that position. Example: building page 1 next to page 0 makes the
			// timer show page 1 on its next tick.
			currentPage = position;
			return WelcomeScreenFragment.newInstance(position);
		}

		@Override
		public int getCount() {
			return NUM_PAGES;
		}
	}

	// ********************************************************************************
	// Helper Method for FixedSpeedScroller To Scroll Horizontally
	// ********************************************************************************
	private class FixedSpeedScroller extends Scroller {
		/**
		 * Every scroll lasts 2000 ms whether it moves one page or several.
		 */
		private int mDuration = SCROLLER_DURATION;

		public FixedSpeedScroller(Context context) {
			super(context);
		}

		public FixedSpeedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		public FixedSpeedScroller(Context context, Interpolator interpolator,
				boolean flywheel) {
			super(context, interpolator, flywheel);
		}

		/**
		 * The pager's requested duration is ignored, so speed depends only on distance over a
		 * fixed 2 s.
		 */
		@Override
		public void startScroll(int startX, int startY, int dx, int dy,
				int duration) {
			// Ignore received duration, use fixed one instead
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			// Ignore received duration, use fixed one instead
			super.startScroll(startX, startY, dx, dy, mDuration);
		}
	}

    /**
     * Reads the payment configuration from stored preferences on every call. The value 1 selects
     * the legacy card forms at the call sites.
     */
    private int getPaymentFlow() {
        MelveVioPreferences preferences = new MelveVioPreferences(getApplicationContext());
        PaymentConfig config = preferences.getPaymentConfig();
        return config.getPaymentFlow();
    }
}
