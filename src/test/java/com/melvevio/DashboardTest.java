/*
 * Robolectric tests that sign in through AppHost and drive the dashboard as a user would, by
 * clicking views by id or text and waiting for screens, texts or dialogs before asserting on
 * visibility, started intents or backend data. Each test gets a new AppHost from setUp, and nearly
 * every test begins with signedIn. Some tests edit host.backend() before signing in, such as site
 * 1001's privileges, to change what the app loads. Intents started outward are read from
 * host.started by position, and only after host.settle().
 */
package com.melvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.melvevio.activity.AddressListActivity;
import com.melvevio.activity.AlarmActivity;
import com.melvevio.activity.AlarmActivityActivity;
import com.melvevio.activity.AlarmContactsActivity;
import com.melvevio.activity.DashboardActivity;
import com.melvevio.activity.EasyPayEnrollActivity;
import com.melvevio.activity.EasyPayOneTimePaymentInitalActivity;
import com.melvevio.activity.ListOfVerbalPasswordsActivity;
import com.melvevio.activity.ManageEasyPayActivity;
import com.melvevio.activity.PaymentHistoryActivity;
import com.melvevio.activity.StatementsActivity;
import com.melvevio.fragments.NavigationMenuSlideUpFragment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * On a phone from the start against the backend stand-in: the dashboard's tiles, the
 * verbal-password check, switching service location, help, and the slide-up navigation menu.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	private AppHost host;

	@Before
	public void setUp() {
		host = new AppHost();
	}

	/**
	 * Signs in and waits for the dashboard before looking for the account's e-mail, so the text is
	 * found on the dashboard. Returns the text waitForText gives back, which callers search with
	 * contains.
	 */
	private String signedIn() {
		host.signIn("jsmith@example.com", "Secret123");
		host.waitForScreen(DashboardActivity.class);
		return host.waitForText("jsmith@example.com");
	}

	/**
	 * The label is awaited before the click so the tile is filled when it is tapped. The returned
	 * activity lets callers reach the screen's fragment manager.
	 */
	private Activity openStatements() {
		host.waitForText("View Statement");
		host.click(R.id.view_statements_widget);
		return host.waitForScreen(StatementsActivity.class);
	}

	@Test
	public void tilesShowTheSignedInAccountsData() {
		signedIn();
		// The formatter uses the default locale and the current clock. The expected tile label is
		// therefore the current month's full name followed by the four-digit year.
		String latestStatement = new SimpleDateFormat("MMMM yyyy").format(new Date());
		// The loop holds no assert; it relies on waitForText itself for the check.
		for (String text : new String[] { "100 Main Street", "$54.97", "Due ", latestStatement, "EasyPay Enrollment",
				"Signs & Certificates" }) {
			host.waitForText(text);
		}
		// Before any verbal password has been checked, the alarm tiles stay hidden.
		assertEquals(View.GONE, host.view(R.id.alarm_widget_layout).getVisibility());
		// On this account the second bill tile leads to the EasyPay manage screen.
		host.click(R.id.bill2_widget_layout);
		host.waitForScreen(ManageEasyPayActivity.class);
	}

	@Test
	public void noBillingPrivilegeHidesTheBillTiles() {
		// Site 1001 is given only the MY_ALARM privilege before sign-in, so the account the app
		// loads has no billing privilege.
		JsonArray privileges = new JsonArray();
		privileges.add(new JsonPrimitive("MY_ALARM"));
		host.backend().site(1001).getAsJsonObject("address").add("privileges", privileges);
		String shown = signedIn();
		assertEquals(View.GONE, host.view(R.id.bill_widget_layout).getVisibility());
		// The screen text is also the assertion message, so a failure shows what was on screen.
		assertFalse(shown, shown.contains("$54.97"));
	}

	@Test
	public void aWrongVerbalPasswordShowsTheMessageAndKeepsTheAlarmTilesHidden() {
		signedIn();
		// maple is a password the check refuses; the dialog is matched by a fragment of its
		// message.
		host.type(R.id.edPwd, "maple");
		host.clickText("Submit");
		host.waitForDialog("does not match");
		assertEquals(View.GONE, host.view(R.id.alarm_widget_layout).getVisibility());
	}

	@Test
	public void aCheckedVerbalPasswordShowsTheAlarmTilesOnTheNextDashboard() {
		signedIn();
		// The app accepts BLUEBIRD for this site; after that the alarm phone number and the
		// activity tile appear.
		host.type(R.id.edPwd, "BLUEBIRD");
		host.clickText("Submit");
		host.waitForText("(214) 555-0100");
		host.waitForText("Recent System Activity");
		// The system details section stays hidden even while the alarm tiles are shown.
		assertEquals(View.GONE, host.view(R.id.system_details_layout).getVisibility());
		// and after a while in the background
		host.background(() -> {});
		// The tiles must still be visible after the trip to the background, and again after
		// leaving for statements and returning Home. This shows the checked state outlives the
		// dashboard activity.
		assertEquals("the alarm tiles' visibility", View.VISIBLE, host.view(R.id.alarm_widget_layout).getVisibility());
		openStatements();
		host.click(R.id.btnHome);
		host.waitForScreen(DashboardActivity.class);
		host.waitForText("(214) 555-0100");
		assertEquals(View.VISIBLE, host.view(R.id.alarm_widget_layout).getVisibility());
	}

	@Test
	public void switchingLocationShowsThePickedAddressesData() {
		signedIn();
		// tvChange opens the address list, which has one row for each of this account's two sites.
		host.click(R.id.tvChange);
		Activity list = host.waitForScreen(AddressListActivity.class);
		ListView rows = (ListView) host.view(R.id.lvAddressList);
		assertEquals(2, rows.getChildCount());
		// Clicking the second row picks the other site, and the dashboard then shows that site's
		// bill and payment method.
		rows.getChildAt(1).performClick();
		host.waitForText("$120.50");
		String shown = host.waitForText("Bank Account 4321");
		assertTrue(shown, shown.contains("200 Oak Lane"));
		// The list screen finishes with RESULT_OK once a row has been picked.
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
	}

	@Test
	public void helpStartsTheHelpCenterAndTheAssistanceCall() {
		signedIn();
		// The assistance label opens a choice, and its Help entry starts two intents.
		host.click(R.id.tvPicAssistance);
		host.clickText("Help");
		// settle lets queued work run, so both intents are in host.started before the index reads.
		host.settle();
		// The dial intent is first, and the help page's view intent is second.
		assertEquals(Intent.ACTION_DIAL, host.started.get(0).getAction());
		assertEquals("tel:800-555-0100", host.started.get(0).getDataString());
		assertEquals("http://127.0.0.1:8089/help", host.started.get(1).getDataString());
	}

	@Test
	public void theTermsLinkStartsTheTermsPage() {
		signedIn();
		// Reaching the terms link takes the pay-bill screen, then Saved Payments, then Continue.
		// Each text is awaited before it is clicked so that the click finds a shown view.
		host.waitForText("Bill Pay & EasyPay");
		host.click(R.id.bill_easypay_widget);
		host.waitForScreen(EasyPayOneTimePaymentInitalActivity.class);
		host.waitForText("Saved Payments");
		host.clickText("Saved Payments");
		host.waitForText("Continue");
		host.clickText("Continue");
		host.waitForText("Terms and Conditions");
		host.clickText("Terms and Conditions");
		host.settle();
		// Only the terms page is started, so it sits at index 0.
		assertEquals("http://127.0.0.1:8089/terms", host.started.get(0).getDataString());
	}

	@Test
	public void theHelpOverlayShowsTheScreensEntryOrTheDefault() {
		signedIn();
		// ManageEasyPayActivity has its own help entry, and that entry's text is what the dialog
		// shows.
		host.clickText("EasyPay Enrollment");
		host.waitForScreen(ManageEasyPayActivity.class);
		host.click(R.id.btnHelp);
		host.waitForDialog("EasyPay pays your bill");
		// The dialog is dismissed so the Home click reaches the screen and not the dialog.
		host.dialog().dismiss();
		host.click(R.id.btnHome);
		host.waitForScreen(DashboardActivity.class);
		// The statements screen has no entry of its own, so the dialog falls back to the default
		// text and a help centre button.
		openStatements();
		host.click(R.id.btnHelp);
		host.waitForDialog("Tap a tile on the dashboard");
		host.dialog().findViewById(R.id.btnHelpCenter).performClick();
		host.settle();
		assertEquals("http://127.0.0.1:8089/help", host.started.get(0).getDataString());
	}

	@Test
	public void theSlideUpMenuStartsEachScreenItLists() {
		signedIn();
		Activity screen = openStatements();
		// The menu fragment is found by the tag the screen registers it under.
		NavigationMenuSlideUpFragment menu = (NavigationMenuSlideUpFragment) screen.getFragmentManager()
				.findFragmentByTag("drawer_nav_menu_frag");
		// Passing true for all nine flags enables every button the loop below taps.
		menu.resetNavigationButtons(true, true, true, true, true, true, true, true, true);
		// entries and screens are parallel arrays: entry i must start screens[i], so both need the
		// same order and length.
		int[] entries = { R.id.enroll_easypay_btn, R.id.make_payment_btn, R.id.statements_btn,
				R.id.payment_history_btn, R.id.alarm_activity_btn, R.id.verbal_password_btn, R.id.test_system_btn,
				R.id.emergency_call_list_btn, R.id.pay_bill_btn };
		Class<?>[] screens = { EasyPayEnrollActivity.class, ManageEasyPayActivity.class, StatementsActivity.class,
				PaymentHistoryActivity.class, AlarmActivity.class, ListOfVerbalPasswordsActivity.class,
				AlarmActivityActivity.class, AlarmContactsActivity.class, EasyPayOneTimePaymentInitalActivity.class };
		for (int i = 0; i < entries.length; i++) {
			// The menu is reopened every round before its entry is tapped.
			host.click(R.id.menu_tab_btn);
			// The main looper is advanced 1600 ms after each tap so timed work queued by the slide
			// finishes before the next step.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
			host.click(entries[i]);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
			// getNextStartedActivity takes the start off the queue, so each round sees only the
			// intent of its own entry.
			Intent started = shadowOf(screen).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
	}
}
