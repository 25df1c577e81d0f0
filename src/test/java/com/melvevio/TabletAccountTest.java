/*
 * Drives the tablet dashboard from sign-in through its alarm, contact, verbal-password,
 * system-test, profile, preference and sign panes, checking what the screen shows and what the
 * host's backend holds for site 1001. Each test builds a new AppHost in setUp and ends it in
 * tearDown. The helpers chain: openContacts and openHistory first sign in and unlock the passwords
 * tile, while openProfile only signs in. Steps wait on conditions built from popout(), rows(),
 * loading() and shown(), and several tests recreate a pop-out's fragment by its tag to check that
 * its fields or behaviour survive.
 */
package com.melvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.melvevio.activity.DashboardTabletActivity;
import com.melvevio.activity.LoginTabletActivity;
import com.melvevio.model.BaseResponse;
import com.melvevio.service.MelveVioServiceConsumer;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * On a tablet: the alarm, contact, verbal-password, system-test, profile, preference and
 * sign screens as panes and pop-outs of DashboardTabletActivity, from the app's start against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class TabletAccountTest {

	/**
	 * Made anew in setUp for each test and ended in tearDown, so every test starts again from the
	 * app's launcher.
	 */
	private AppHost host;

	@Before
	public void setUp() {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.end();
	}

	// ---- alarm history and the emergency call list ----

	@Test
	public void contactTypedInFromTheSideMenuShowsInTheList() {
		openContacts();
		host.clickText("Add Emergency Contact");
		host.waitForDialog("Type it in");
		// Item 1 of the choice dialog types the contact in by hand; item 0, used in
		// pickMariaInThePopout, picks one from the phone instead.
		shadowOf((AlertDialog) host.dialog()).clickOnItem(1);
		host.idle();
		host.type(R.id.edFirstName, "anna");
		host.type(R.id.edLastName, "lee");
		host.clickText("Add a phone number");
		host.type(R.id.edPhoneNumber, "2145550199");
		host.click(R.id.btnActivityEditEmergencySave);
		// Adding one contact takes the call list from 5 rows to 6; the wait also needs the pop-out
		// gone, so the count is read only after the save has closed it.
		host.waitFor("the list with Anna", () -> !popout() && rows(R.id.lvContactListView) == 6);
		// Three contacts at the backend for site 1001 show that the new one reached it and was not
		// only drawn on screen.
		assertEquals(3, host.backend().site(1001).getAsJsonArray("contacts").size());
	}

	@Test
	public void contactPickedFromThePhoneIsPrefilledInThePopout() {
		pickMariaInThePopout();
		host.click(R.id.btnActivityEditEmergencySave);
		host.waitFor("the list with Maria", () -> !popout() && rows(R.id.lvContactListView) == 6);
	}

	@Test
	public void contactPickedFromThePhoneKeepsItsNameAndNumberWhenThePopoutIsMadeAgain() {
		pickMariaInThePopout();
		// Recreating the add pop-out's fragment by its tag must keep the fields prefilled from the
		// phone contact, with the number in its formatted form.
		host.remakeFragment("AddEmergencyContactFragment");
		assertEquals("Garcia", text(R.id.edLastName));
		assertEquals("(469) 555-0123", text(R.id.edPhoneNumber));
	}

	@Test
	public void contactEditedThenDeletedInThePopout() {
		openContacts();
		host.clickText("Jane Smith - Mobile");
		// The pop-out counts as open only once its first-name field holds the tapped contact's
		// first name, so typing does not start on an empty form.
		host.waitFor("the edit pop-out", () -> popout() && "Jane".equals(text(R.id.etEmergencyFirstName)));
		host.type(R.id.etEmergencyLastName, "Brown");
		host.click(R.id.btnActivitySave);
		host.waitForText("Jane Brown - Mobile");
		// Waiting for the progress dialog to close as well as for 5 rows keeps the next tap from
		// landing on a list that is still reloading after the save.
		host.waitFor("the list loaded", () -> !popout() && !loading() && rows(R.id.lvContactListView) == 5);
		host.clickText("Jane Brown - Work");
		host.click(R.id.vDelButtonView);
		host.waitForDialog("Are you sure you want to delete");
		// Confirming removes both of that contact's rows, Mobile and Work, so the 5 rows become 3,
		// while the other contacts stay listed.
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		host.waitFor("the list without Jane", () -> !popout() && rows(R.id.lvContactListView) == 3);
		assertTrue(shown().contains("Robert Jones - Home"));
	}

	@Test
	public void locationNumbersEditedInThePopout() {
		openContacts();
		host.clickText("Primary Location Number");
		host.type(R.id.etPrimary, "9725550110");
		// Emptying the secondary field removes that number; the wait checks this by the word
		// Secondary no longer appearing anywhere in the window.
		host.type(R.id.etSecondary, "");
		host.click(R.id.btnSave);
		host.waitFor("the new primary only", () -> !popout() && shown().contains("(972) 555-0110")
				&& !shown().contains("Secondary"));
	}

	@Test
	public void locationNumbersStayWhenThePopoutIsMadeAgain() {
		openContacts();
		host.clickText("Primary Location Number");
		host.waitFor("the location pop-out", () -> popout() && "(214) 555-0100".equals(text(R.id.etPrimary)));
		// After the fragment is recreated, both fields must come back with the same formatted
		// numbers rather than blanks.
		host.remakeFragment("EditLocationContactsFragment");
		assertEquals("(214) 555-0100", text(R.id.etPrimary));
		assertEquals("(214) 555-0101", text(R.id.etSecondary));
	}

	/** A save answered with a response that carries no error list closes the pop-out, not the dashboard. */
	@Test
	public void locationSaveAnsweredWithoutAnErrorListClosesOnlyThePopout() {
		openContacts();
		host.clickText("Primary Location Number");
		// Once the pop-out has loaded, the test calls the fragment's success callback itself with
		// a bare BaseResponse, as a save answer carrying no error list, without going through the
		// backend.
		host.waitFor("the location pop-out", () -> popout() && "(214) 555-0100".equals(text(R.id.etPrimary)));
		((MelveVioServiceConsumer) host.current().getFragmentManager().findFragmentByTag("EditLocationContactsFragment"))
				.onRequestSuccess(new BaseResponse());
		host.idle();
		// The dashboard activity must stay open; only the pop-out closes, and the call list shows
		// its 5 rows again.
		assertFalse("the dashboard closed", host.current().isFinishing());
		host.waitFor("the call list", () -> !popout() && !loading() && rows(R.id.lvContactListView) == 5);
	}

	@Test
	public void historyPaneGroupsByDay() {
		openHistory();
		String shown = host.waitForText("Burglary alarm, cancelled by verbal password");
		// Yesterday's date in the pane's header pattern, formatted in the US locale so the month
		// abbreviation does not depend on the machine's locale.
		String yesterday = DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.US).format(LocalDate.now().minusDays(1));
		// The day header is followed by that day's events, each a time and then its text, so the
		// assertion checks both the grouping and the order within the day.
		assertTrue(shown, shown.contains(yesterday + " | 10:15 PM | System armed | 5:05 PM | System disarmed"));
	}

	// ---- system test and monitoring reports ----

	@Test
	public void systemTestRunsThroughItsFourStepsInThePopout() {
		openHistory();
		host.clickText("Test Your System");
		host.waitForText("Put System on Test");
		host.click(R.id.btnSystemTest1);
		host.waitFor("step 2", () -> visible(R.id.btnsystemtestingstep3));
		// After step 1 the system is on test: the backend's first system has a seqNo other than
		// the text null.
		assertTrue(onTest());
		host.click(R.id.btnsystemtestingstep3);
		host.waitFor("step 3", () -> visible(R.id.btnSystemTestStep4));
		host.click(R.id.btnSystemTestStep4);
		host.waitFor("step 4", () -> visible(R.id.btnEndTestAlarm2));
		host.click(R.id.btnEndTestAlarm2);
		host.waitForDialog("no longer on test");
		// Ending the test takes the system off test before the dialog is dismissed; the neutral
		// button then leads to a check step that offers help if the test failed.
		assertFalse(onTest());
		dialogButton(AlertDialog.BUTTON_NEUTRAL);
		host.waitFor("the check step", () -> visible(R.id.btnCheckAlarm1));
		assertTrue(shown(), shown().contains("Test unsuccessful? Please call us for assistance."));
		host.click(R.id.btnCheckAlarm1);
		host.waitFor("the history pane again", () -> !popout() && shown().contains("Test Your System"));
	}

	@Test
	public void leavingTheTestPopoutEndsTheTest() {
		openHistory();
		host.clickText("Test Your System");
		host.waitForText("Put System on Test");
		host.click(R.id.btnSystemTest1);
		host.waitFor("step 2", () -> visible(R.id.btnsystemtestingstep3));
		// Backing out mid-test asks first; confirming must take the system off test as well as
		// closing the pop-out.
		host.current().onBackPressed();
		host.waitForDialog("End the system test?");
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		host.waitFor("the system off test", () -> !onTest() && !popout());
	}

	@Test
	public void noHistoryOffersReportsFromTheSideMenuAndATestButton() {
		// An empty history array gives the pane its empty state, whose side menu puts Monitoring
		// Reports in the first button slot.
		host.backend().site(1001).add("history", new JsonArray());
		openHistory();
		host.waitForText("No alarm activity was found.");
		host.waitFor("the empty-list side menu", () -> "Monitoring Reports".equals(text(R.id.button_container1)));
		host.click(R.id.button_container1);
		host.waitFor("the reports form", () -> visible(R.id.etEmail));
		host.type(R.id.etEmail, "reports@example.com");
		// The second radio button is the two-month interval, as the backend's intervalInMonths of
		// 2 confirms below.
		host.click(R.id.radio2);
		host.click(R.id.btnSave);
		host.waitFor("the reports saved", () -> !popout()
				&& host.backend().site(1001).getAsJsonObject("monitoring").get("intervalInMonths").getAsInt() == 2);
		assertEquals("reports@example.com", host.backend().site(1001).getAsJsonObject("monitoring").get("email").getAsString());
		host.click(R.id.testNowButton);
		host.waitFor("the test pop-out", () -> popout() && visible(R.id.btnSystemTest1));
	}

	// ---- verbal passwords ----

	@Test
	public void verbalPasswordAddedFromTheSideMenu() {
		signInWithPic();
		host.clickText("Add New Verbal Password");
		host.type(R.id.etPassword, "oak12");
		host.click(R.id.btnSave);
		host.waitFor("three passwords", () -> !popout() && rows(R.id.lvpasswords) == 3);
		// The new password is matched with its quotes, so only that exact value in the backend's
		// list passes.
		assertTrue(host.backend().site(1001).getAsJsonArray("verbalPasswords").toString().contains("\"oak12\""));
	}

	@Test
	public void verbalPasswordDeletedFromItsPopout() {
		signInWithPic();
		((ListView) host.view(R.id.lvpasswords)).getChildAt(1).findViewById(R.id.tvEdit).performClick();
		// The edit link tapped above is in the second row of two; the field holding that stored
		// password marks the pop-out as loaded.
		host.waitFor("the edit pop-out", () -> popout() && "maple".equals(text(R.id.etPassword)));
		host.click(R.id.btnDeleteVerbalPassword);
		host.waitForDialog("Delete this verbal password?");
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		// The list's 2 passwords, less the deleted one, leave 1 row.
		host.waitFor("one password", () -> !popout() && rows(R.id.lvpasswords) == 1);
	}

	// ---- web profile and e-mail preferences ----

	@Test
	public void nameChangedInThePopoutShowsOnTheProfile() {
		openProfile();
		host.click(R.id.usernameSection);
		// The name pop-out uses the ids etUserName and etLastName for the first and last name.
		host.type(R.id.etUserName, "Jane");
		host.type(R.id.etLastName, "Doe");
		host.click(R.id.btnSave);
		host.waitFor("the new name", () -> !popout() && shown().contains("Jane Doe"));
	}

	@Test
	public void loginEmailAndPasswordChangedInPopoutsSignIn() {
		openProfile();
		host.click(R.id.loginEmailSection);
		// The e-mail pop-out reuses the same two field ids for the new address and its
		// confirmation, so both get the same text.
		host.type(R.id.etUserName, "jane.doe@example.com");
		host.type(R.id.etLastName, "jane.doe@example.com");
		host.click(R.id.btnSave);
		// The confirmation dialog names the new address, and accepting it saves the change.
		host.waitForDialog("jane.doe@example.com");
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		host.waitFor("the new e-mail", () -> !popout() && shown().contains("jane.doe@example.com"));
		host.click(R.id.passwordSection);
		host.type(R.id.etPassword, "Newpass456");
		host.type(R.id.etConfirmPassword, "Newpass456");
		host.click(R.id.btnContinue);
		host.waitFor("the profile again", () -> !popout());
		// Signing out and back in with the new address and password proves that both changes
		// reached the backend, not only the profile text.
		host.click(R.id.dashboardLogout);
		host.waitForScreen(LoginTabletActivity.class);
		host.type(R.id.edUserEmailId, "jane.doe@example.com");
		host.type(R.id.edPwd, "Newpass456");
		host.click(R.id.btnLogin);
		host.waitForScreen(DashboardTabletActivity.class);
		host.waitForText("Make a one-time payment");
	}

	@Test
	public void securityQuestionPickedInThePopoutShowsOnTheProfile() {
		openProfile();
		host.click(R.id.editSecurityAnswerSection);
		host.click(R.id.tvChangeQuestion);
		host.clickText("In what city were you born?");
		// Choosing a question replaces the old one on the form; waiting for the old text to vanish
		// keeps the answer from being typed too early.
		host.waitFor("the question chosen", () -> !shown().contains("What is your favorite sports team?"));
		host.type(R.id.etSecurityAnswer, "Austin");
		host.click(R.id.btnSave);
		host.waitFor("the new question", () -> !popout()
				&& shown().contains("Question: In what city were you born? | Answer: Austin"));
	}

	@Test
	public void securityQuestionPopoutStillOpensTheQuestionListWhenMadeAgain() {
		openProfile();
		host.click(R.id.editSecurityAnswerSection);
		host.waitFor("the question pop-out", () -> popout() && visible(R.id.tvChangeQuestion));
		// After the fragment is recreated, tapping the change link must still open the list, and
		// the first row's box must mark the current question.
		host.remakeFragment("ChangeSecurityQuestionDetailsFragment");
		host.click(R.id.tvChangeQuestion);
		ListView list = (ListView) host.view(R.id.lvSecurityListView);
		host.waitFor("the questions", () -> list.getChildCount() > 0);
		assertTrue("the current question is marked", ((CheckBox) list.getChildAt(0).findViewById(R.id.chkSecurity)).isChecked());
	}

	@Test
	public void billingEmailAddedInThePopoutThenDeleted() {
		openProfile();
		// The first side-menu slot reads Email Preferences on the profile screen; waiting for that
		// label keeps the click from landing while it still shows something else.
		host.waitFor("the settings side menu", () -> "Email Preferences".equals(text(R.id.button_container1)));
		host.click(R.id.button_container1);
		host.waitForText("Add billing email");
		host.clickText("Add billing email");
		host.type(R.id.etEmail, "alerts@example.com");
		host.view(R.id.cbEmailPreference).performClick();
		host.click(R.id.btnSave);
		// The new billing address shows as a pending change once the pop-out has closed.
		host.waitFor("the new address listed", () -> !popout() && shown().contains("change pending: alerts@example.com"));
		host.clickText("Delete");
		// Delete acts on the address already on file, which the dialog names.
		host.waitForDialog("Delete jsmith@example.com from billing notifications");
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		host.waitFor("the deleted address gone", () -> !shown().contains("Billing Emails | jsmith@example.com"));
	}

	@Test
	public void preferencesAnsweredWithErrorsStillBuildTheSideMenuWithoutTheEnrollButton() {
		openProfile();
		JsonArray errors = new JsonArray();
		errors.add(new JsonPrimitive("ManageAccount.errorPreferences"));
		// The errors are added to the backend's preferences before the Email Preferences button is
		// tapped, so the pane gets them in the answer it loads.
		host.backend().site(1001).getAsJsonObject("preferences").add("errors", errors);
		host.waitFor("the settings side menu", () -> "Email Preferences".equals(text(R.id.button_container1)));
		host.click(R.id.button_container1);
		host.waitForText("Travel Reminders");
		// With errors in the answer, the side menu is still built, but its first slot stays
		// hidden.
		assertFalse(visible(R.id.button_container1));
	}

	// ---- signs and certificates ----

	@Test
	public void yardSignsOrderedInThePopoutThenTheCertificateDownloads() {
		signIn();
		host.click(R.id.signs_and_certificates_widget);
		// The yard-signs button is waited for until it has a click listener, since a tap before
		// then would do nothing.
		host.waitFor("the yard signs button", () -> host.view(R.id.btnSACyardsigns).hasOnClickListeners());
		host.click(R.id.btnSACyardsigns);
		host.waitFor("the order pop-out", () -> popout() && visible(R.id.radioGroupYS));
		host.click(R.id.radioButtonYS2);
		host.click(R.id.btnYSsubmit);
		// The order confirmation dialog shows the site's street address.
		host.waitForDialog("100 Main Street");
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		host.waitForText("Your order has been processed.");
		host.clickText("Home");
		host.waitFor("the signs pane", () -> !popout() && visible(R.id.btnSACdownload));
		host.click(R.id.btnSACdownload);
		// settle is part of the condition, so it runs on each check before host.started is read;
		// the first intent started must be for a PDF viewer.
		host.waitFor("a viewer", () -> host.settle() != null && !host.started.isEmpty());
		assertEquals("application/pdf", host.started.get(0).getType());
	}

	@Test
	public void leavingTheSignsPaneBeforeTheCertificateArrivesStillHandsItToAViewer() {
		signIn();
		host.click(R.id.signs_and_certificates_widget);
		host.waitFor("the signs pane", () -> visible(R.id.btnSACdownload));
		// the stand-in answers nothing while the test holds it, so the profile opens before the certificate arrives
		synchronized (host.backend()) {
			host.click(R.id.btnSACdownload);
			// isQuiet(0) turning false shows that the request has reached the backend; only then
			// is the pane left through the home button.
			host.waitFor("the download asked for", () -> !host.backend().isQuiet(0));
			host.click(R.id.btnHomeTablet);
		}
		// Once the monitor is released, the certificate arrives while the profile shows, and it
		// must still be handed to a PDF viewer.
		host.waitFor("a viewer", () -> host.settle() != null && !host.started.isEmpty());
		assertEquals("application/pdf", host.started.get(0).getType());
	}

	// ---- helpers ----

	/** From the call list to the add pop-out, prefilled with the contact picked from the phone. */
	private void pickMariaInThePopout() {
		// Registers AlarmTest's phone-contacts provider under the contacts authority, so the
		// picked contact can be read back.
		Robolectric.buildContentProvider(AlarmTest.PhoneContacts.class).create(ContactsContract.AUTHORITY);
		openContacts();
		host.clickText("Add Emergency Contact");
		host.waitForDialog("Type it in");
		shadowOf((AlertDialog) host.dialog()).clickOnItem(0);
		host.settle();
		// The most recent intent started must be the contact pick; its result goes back to the
		// current activity with the URI of contact 7.
		Intent pick = host.started.get(host.started.size() - 1);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(host.current()).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		host.waitFor("the prefilled pop-out", () -> popout() && "Maria".equals(text(R.id.edFirstName)));
	}

	/** Signs in and waits until the dashboard has opened its bill pane. */
	private void signIn() {
		host.signIn("jsmith@example.com", "Secret123");
		host.waitForScreen(DashboardTabletActivity.class);
		host.waitForText("Make a one-time payment");
	}

	/** Signs in and enters the admin verbal password from the passwords tile, which opens the password list. */
	private void signInWithPic() {
		signIn();
		host.click(R.id.manage_passwords_widget);
		host.type(R.id.etPassword, "BLUEBIRD");
		host.click(R.id.btnSave);
		// Both tiles must have click listeners before openContacts or openHistory taps one, and
		// the list must show its two stored passwords.
		host.waitFor("the alarm tiles", () -> host.view(R.id.alarm1_widget_layout).hasOnClickListeners()
				&& host.view(R.id.alarm2_widget_layout).hasOnClickListeners() && rows(R.id.lvpasswords) == 2);
	}

	/**
	 * Opens the emergency call list from the second alarm tile and waits for its 5 rows, with the
	 * progress dialog gone.
	 */
	private void openContacts() {
		signInWithPic();
		host.click(R.id.alarm2_widget_layout);
		host.waitFor("the call list", () -> !loading() && rows(R.id.lvContactListView) == 5);
	}

	/**
	 * Opens the alarm history pane from the first alarm tile; callers wait for its content
	 * themselves.
	 */
	private void openHistory() {
		signInWithPic();
		host.click(R.id.alarm1_widget_layout);
	}

	/**
	 * Opens the profile through the home button and waits for the account holder's name to appear.
	 */
	private void openProfile() {
		signIn();
		host.click(R.id.btnHomeTablet);
		host.waitForText("John Smith");
	}

	/** @return whether the pop-out over the dashboard shows */
	private boolean popout() {
		return visible(R.id.popout_linearlayout);
	}

	/** @return whether the progress dialog shows, as it does until a screen's list has arrived */
	private boolean loading() {
		return host.dialog() != null && host.dialog().isShowing();
	}

	/**
	 * True while the first system of site 1001 is on test, which is when its seqNo holds anything
	 * other than the text null.
	 */
	private boolean onTest() {
		JsonObject system = host.backend().site(1001).getAsJsonArray("systems").get(0).getAsJsonObject();
		return !"null".equals(system.get("seqNo").getAsString());
	}

	/**
	 * Clicks a button of the dialog on top and asserts that a listener ran, then idles so the
	 * dialog's effects happen before the next check.
	 */
	private void dialogButton(int which) {
		assertTrue(((AlertDialog) host.dialog()).getButton(which).performClick());
		host.idle();
	}

	private String shown() {
		// All text under the current window's decor view in one string, which the tests search for
		// runs of text.
		return AppHost.texts(host.current().getWindow().getDecorView());
	}

	/**
	 * Text of a view in the current activity, or null when the id is absent, so conditions can
	 * compare with equals without a null check.
	 */
	private String text(int id) {
		View view = host.current().findViewById(id);
		return view == null ? null : ((TextView) view).getText().toString();
	}

	/**
	 * isShown also needs every parent to be visible, so a view in a hidden pane counts as not
	 * visible.
	 */
	private boolean visible(int id) {
		View view = host.current().findViewById(id);
		return view != null && view.isShown();
	}

	/**
	 * Adapter count of a shown list, or -1 when the list is absent, hidden or has no adapter yet,
	 * so an expected count such as 5 cannot match before the list is ready.
	 */
	private int rows(int list) {
		View view = host.current().findViewById(list);
		return view == null || !view.isShown() || ((ListView) view).getAdapter() == null ? -1
				: ((ListView) view).getAdapter().getCount();
	}
}
