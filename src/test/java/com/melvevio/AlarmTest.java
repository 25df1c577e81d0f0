/*
 * Runs the app end to end under Robolectric through AppHost: each test signs in, moves through
 * screens by clicking views and texts, and checks both the text the screen shows and the JSON the
 * backend keeps for site 1001. Each test gets a new AppHost, which resets the backend and the
 * app's static state, so tests share no data. The helpers build on each other: signInWithPic gets
 * past the dashboard's password check, openContacts then opens the contacts screen from the second
 * tile, and openVerbalPasswords and openSystemTest continue through the menu. Every wait runs the
 * main looper until its condition holds and the backend has gone quiet, so each step acts on a
 * settled screen. PhoneContacts answers the queries the app makes after the contact picker
 * returns.
 */
package com.melvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvevio.activity.ADTPreferencesActivity;
import com.melvevio.activity.AddEmergencyContactActivity;
import com.melvevio.activity.AlarmActivity;
import com.melvevio.activity.AlarmActivityActivity;
import com.melvevio.activity.AlarmContactsActivity;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.DashboardActivity;
import com.melvevio.activity.EditEmergencyContactActivity;
import com.melvevio.activity.EditLocationContactsActivity;
import com.melvevio.activity.ListOfVerbalPasswordsActivity;
import com.melvevio.activity.PMOCAddEmailActivity;
import com.melvevio.model.BaseResponse;
import com.melvevio.model.CommonPassword;
import com.melvevio.service.AlarmContactsClient;
import com.melvevio.service.MelveVioServiceConsumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * On a phone: alarm history, emergency contacts, location numbers, verbal passwords, the system
 * test and monitoring reports, from the app's start against the backend stand-in, and the rules they rest on.
 * The phone is a tall one, so that each list shows all its rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AlarmTest {

	/**
	 * Replaced before every test, so each test starts the app from its launcher against freshly
	 * reset backend data.
	 */
	private AppHost host;

	@Before
	public void setUp() {
		// Must come before any other host call: the constructor resets the backend and clears the
		// static application state an earlier test left behind.
		host = new AppHost();
	}

	// ---- alarm history ----

	@Test
	public void historyIsGroupedByDay() {
		signInWithPic();
		host.click(R.id.alarm1_widget_layout);
		host.waitForScreen(AlarmActivity.class);
		// waitForText returns everything the screen shows, joined by " | ", which is the string
		// the pattern below is matched against.
		String shown = host.waitForText("Burglary alarm");
		// Dates are matched as a month abbreviation, a day and a four-digit year, so the test does
		// not depend on today's date. The pattern requires three groups in this order: the 7:42 AM
		// disarm, then a date header over 10:15 PM armed and 5:05 PM disarmed, then a date header
		// over the 8:30 AM burglary.
		assertTrue(shown, shown.matches(".*7:42 AM \\| System disarmed \\| \\w{3} \\d+, \\d{4} \\| 10:15 PM \\| System armed"
				+ " \\| 5:05 PM \\| System disarmed \\| \\w{3} \\d+, \\d{4} \\| 8:30 AM \\| Burglary.*"));
	}

	// ---- emergency call list and location numbers ----

	@Test
	public void listShowsLocationNumbersAndEachContactPhone() {
		openContacts();
		String shown = host.waitForText("Robert Jones - Home");
		// Every phone of a contact gets its own row titled "name - phone type", and an extension
		// follows the number after an x, so Jane Smith's work number with extension 12 shows as
		// (214) 555-0103 x12.
		assertTrue(shown, shown.contains("Primary Location Number | Edit | (214) 555-0100 | 2 | Secondary Location Number"
				+ " | Edit | (214) 555-0101 | 3 | Jane Smith - Mobile | Edit | (214) 555-0102 | 4 | Jane Smith - Work"
				+ " | Edit | (214) 555-0103 x12"));
	}

	@Test
	public void typedContactShowsInTheList() {
		openContacts();
		// Item 1 of the add dialog means typing the contact in; item 0 opens the phone's contact
		// picker.
		startAdding(1);
		// The names are typed in lower case on purpose; the list check below expects "Anna Lee",
		// so the app must capitalise them.
		host.type(R.id.edFirstName, "anna");
		host.type(R.id.edLastName, "lee");
		host.clickText("Add a phone number");
		host.type(R.id.edPhoneNumber, "2145550199");
		host.click(R.id.btnActivityEditEmergencySave);
		host.waitForScreen(AlarmContactsActivity.class);
		// Ten typed digits are shown formatted: 2145550199 becomes (214) 555-0199.
		host.waitForText("(214) 555-0199");
		// The new contact is added to the list; the existing Robert Jones row must still be there.
		assertTrue(host.waitForText("Anna Lee - Home").contains("Robert Jones"));
	}

	@Test
	public void typedContactKeepsItsNumbersInTheOrderEntered() {
		openContacts();
		startAdding(1);
		host.type(R.id.edFirstName, "Anna");
		host.type(R.id.edLastName, "Lee");
		host.clickText("Add a phone number");
		host.clickText("Add a phone number");
		// phoneLayout has one child per added phone row. type() finds views by id and would only
		// reach the first edPhoneNumber, so each row's field is set directly.
		ViewGroup rows = (ViewGroup) host.view(R.id.phoneLayout);
		((EditText) rows.getChildAt(0).findViewById(R.id.edPhoneNumber)).setText("2145550199");
		((EditText) rows.getChildAt(1).findViewById(R.id.edPhoneNumber)).setText("4695550123");
		host.click(R.id.btnActivityEditEmergencySave);
		host.waitForScreen(AlarmContactsActivity.class);
		// The saved contact is appended, so it is the last entry in the backend's contacts array.
		JsonArray contacts = host.backend().site(1001).getAsJsonArray("contacts");
		JsonArray phones = contacts.get(contacts.size() - 1).getAsJsonObject().getAsJsonArray("phoneNumbers");
		// Numbers keep the order of their rows: row 0 becomes phoneNumbers[0] and row 1 becomes
		// phoneNumbers[1].
		assertEquals("2145550199", phones.get(0).getAsJsonObject().get("number").getAsString());
		assertEquals("4695550123", phones.get(1).getAsJsonObject().get("number").getAsString());
	}

	@Test
	public void contactPickedFromThePhoneIsPrefilled() {
		// Registers PhoneContacts under the contacts authority, so the app's lookups of the picked
		// contact are answered by it.
		Robolectric.buildContentProvider(PhoneContacts.class).create(ContactsContract.AUTHORITY);
		openContacts();
		startAdding(0);
		// The pick intent has no component, so AppHost records it in started and does not open it;
		// the last recorded intent is the picker request.
		Intent pick = host.started.get(host.started.size() - 1);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returns the picker's result to the contacts screen as a contact URI whose last segment
		// is 7.
		shadowOf(host.current()).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		host.waitForScreen(AddEmergencyContactActivity.class);
		// The provider returns "MARIA" and "garcia"; the form must show "Maria" and "Garcia", so
		// each name is changed to a capital letter followed by lower case.
		assertEquals("Maria", text(R.id.edFirstName));
		assertEquals("Garcia", text(R.id.edLastName));
		host.click(R.id.btnActivityEditEmergencySave);
		host.waitForScreen(AlarmContactsActivity.class);
		// The row type "Mobile" comes from the provider's TYPE_MOBILE phone.
		host.waitForText("Maria Garcia - Mobile");
	}

	@Test
	public void contactPickedFromThePhoneKeepsOneRowPerNumberAfterTheHomeScreen() {
		Robolectric.buildContentProvider(PhoneContacts.class).create(ContactsContract.AUTHORITY);
		openContacts();
		startAdding(0);
		shadowOf(host.current()).receiveResult(host.started.get(host.started.size() - 1), Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		host.waitForScreen(AddEmergencyContactActivity.class);
		// The form is paused, stopped, restarted and resumed with nothing happening in between;
		// the resume must not add the picked number's row a second time.
		host.background(() -> {});
		// The picked contact has one number, so exactly one row must remain.
		assertEquals(1, ((ViewGroup) host.view(R.id.phoneLayout)).getChildCount());
	}

	@Test
	public void editedContactShowsInTheList() {
		openContacts();
		host.waitForText("Robert Jones - Home");
		host.clickText("Robert Jones - Home");
		host.waitForScreen(EditEmergencyContactActivity.class);
		// The edit form opens already filled with the contact's current details.
		assertEquals("Robert", text(R.id.etEmergencyFirstName));
		host.type(R.id.etEmergencyLastName, "Johnson");
		host.type(R.id.edPhoneNumber, "2145550177");
		host.click(R.id.btnActivitySave);
		host.waitForScreen(AlarmContactsActivity.class);
		String shown = host.waitForText("Robert Johnson - Home");
		// The old number 0104 must be replaced by the new one, not kept alongside it.
		assertTrue(shown, shown.contains("(214) 555-0177") && !shown.contains("(214) 555-0104"));
	}

	/** A save refused for a short number, then corrected, keeps each number in its own record. */
	@Test
	public void aRefusedSaveCorrectedKeepsEachNumberInItsRecord() {
		openContacts();
		host.clickText("Jane Smith - Mobile");
		host.waitForScreen(EditEmergencyContactActivity.class);
		// Child 1 of phoneLayout is Jane Smith's second row, the work number that has extension
		// 12.
		EditText work = (EditText) ((ViewGroup) host.view(R.id.phoneLayout)).getChildAt(1).findViewById(R.id.edPhoneNumber);
		// Six digits, so the save is refused.
		work.setText("214555");
		host.click(R.id.btnActivitySave);
		host.waitForDialog("Phone numbers must be 10 digits long.");
		work.setText("2145550105");
		host.click(R.id.btnActivitySave);
		host.waitForScreen(AlarmContactsActivity.class);
		// The exact stored JSON: the mobile entry keeps 2145550102 and seqNo 10, and the work
		// entry gets the corrected number while keeping extension 12 and seqNo 20.
		assertEquals("[{\"number\":\"2145550102\",\"type\":\"M\",\"extension\":\"\",\"seqNo\":10},"
				+ "{\"number\":\"2145550105\",\"type\":\"W\",\"extension\":\"12\",\"seqNo\":20}]",
				host.backend().site(1001).getAsJsonArray("contacts").get(0).getAsJsonObject().get("phoneNumbers").toString());
	}

	@Test
	public void deletedContactLeavesTheList() {
		openContacts();
		host.waitForText("Robert Jones - Home");
		host.clickText("Robert Jones - Home");
		host.waitForScreen(EditEmergencyContactActivity.class);
		host.click(R.id.vDelButtonView);
		host.waitForDialog("Are you sure you want to delete");
		// The positive button confirms the delete.
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		host.waitForScreen(AlarmContactsActivity.class);
		// shown() reads the screen on top without following starts. The list only changes once the
		// backend answers, so this is polled.
		host.waitFor("the list without Robert", () -> !shown().contains("Robert") && shown().contains("Jane Smith - Work"));
	}

	@Test
	public void editedLocationNumbersShowInTheList() {
		openContacts();
		host.waitForText("Secondary Location Number");
		host.clickText("Primary Location Number");
		host.waitForScreen(EditLocationContactsActivity.class);
		// The secondary number is filled in already formatted.
		assertEquals("(214) 555-0101", text(R.id.etSecondary));
		// A formatted number is accepted, so the parentheses, space and dash do not count toward
		// the ten digits.
		host.type(R.id.etPrimary, "(972) 555-0110");
		// An empty secondary number is allowed and removes the Secondary row from the list.
		host.type(R.id.etSecondary, "");
		host.click(R.id.btnSave);
		host.waitForScreen(AlarmContactsActivity.class);
		host.waitFor("the new primary only", () -> shown().contains("(972) 555-0110") && !shown().contains("Secondary"));
	}

	/** A save answered with a response that carries no error list is a save: the list shows the new number. */
	@Test
	public void locationSaveAnsweredWithoutAnErrorListRefreshesTheList() {
		openContacts();
		host.clickText("Primary Location Number");
		host.waitForScreen(EditLocationContactsActivity.class);
		// While the test holds the backend's lock, the backend does not answer. The record is
		// changed under that lock, and then the fragment in fragment_container, as a
		// MelveVioServiceConsumer, is given a bare BaseResponse as the save's answer.
		synchronized (host.backend()) {
			host.backend().site(1001).getAsJsonObject("address").addProperty("primaryPhoneNumber", "9725550110");
		}
		((MelveVioServiceConsumer) host.current().getFragmentManager().findFragmentById(R.id.fragment_container))
				.onRequestSuccess(new BaseResponse());
		// The refresh that follows has to fetch the changed record, so the new primary number
		// shows.
		host.waitForScreen(AlarmContactsActivity.class);
		host.waitForText("(972) 555-0110");
	}

	@Test
	public void phoneNumbersMustHaveTenDigits() {
		openContacts();
		host.waitForText("Primary Location Number");
		host.clickText("Primary Location Number");
		host.waitForScreen(EditLocationContactsActivity.class);
		// Nine digits for the primary number triggers the message that names the primary field.
		host.type(R.id.etPrimary, "214555010");
		host.click(R.id.btnSave);
		host.waitForDialog("primary phone number must be 10 digits");
		host.type(R.id.etPrimary, "2145550100");
		// With a valid primary, a three-digit secondary triggers the general ten-digit message.
		host.type(R.id.etSecondary, "555");
		host.click(R.id.btnSave);
		host.waitForDialog("Phone numbers must be 10 digits");
	}

	@Test
	public void aContactNeedsANumber() {
		openContacts();
		startAdding(1);
		host.type(R.id.edFirstName, "Anna");
		host.type(R.id.edLastName, "Lee");
		host.click(R.id.btnActivityEditEmergencySave);
		host.waitForDialog("Please enter the Phone number");
		// a phone row left blank is no number either
		host.dialog().dismiss();
		host.clickText("Add a phone number");
		host.click(R.id.btnActivityEditEmergencySave);
		host.waitForDialog("Please enter the Phone number");
		// Both refused saves stopped in the app, so the backend still has its two contacts.
		assertEquals(2, host.backend().site(1001).getAsJsonArray("contacts").size());
	}

	// ---- verbal passwords ----

	@Test
	public void listShowsAdminFirstAndRevealsOnShow() {
		openVerbalPasswords();
		String shown = host.waitForText("Admin Verbal Password");
		// The admin row comes first. Each mask has one asterisk per character: eight for BLUEBIRD
		// and five for maple.
		assertTrue(shown, shown.contains("Admin Verbal Password | ******** | Show | Edit | Verbal Password | ***** | Show"));
		// Every row has its own Show, so the click is limited to the row showing the
		// five-character mask.
		clickInRow("*****", "Show");
		host.waitForText("maple");
	}

	@Test
	public void addedPasswordShowsInTheList() {
		openVerbalPasswords();
		host.waitForText("Admin Verbal Password");
		host.clickText("Add new verbal password");
		// Two characters is below the allowed range of 3 to 10.
		host.type(R.id.etPassword, "ab");
		host.click(R.id.btnSave);
		host.waitForDialog("3 to 10 characters");
		host.dialog().dismiss();
		host.type(R.id.etPassword, "oak12");
		host.click(R.id.btnSave);
		host.waitFor("three passwords", () -> rows(R.id.lvpasswords) == 3);
		// One Show click per row, three rows in all.
		for (int row = 0; row < 3; row++) {
			host.clickText("Show");
		}
		String shown = host.waitForText("oak12");
		// BLUEBIRD is stored in upper case, while maple and oak12 appear as they were typed.
		assertTrue(shown, shown.contains("BLUEBIRD") && shown.contains("maple"));
	}

	@Test
	public void editThenDeleteANonAdminPassword() {
		openVerbalPasswords();
		host.waitForText("Admin Verbal Password");
		// The five-asterisk row is the non-admin password, id 502.
		clickInRow("*****", "Edit");
		host.type(R.id.etPassword, "cedar");
		host.click(R.id.btnSave);
		// A non-admin password keeps its case: "cedar" is stored as typed.
		host.waitFor("the edited password", () -> "cedar".equals(password(502)));
		// The list is back when it shows two rows and the etPassword field is gone.
		host.waitFor("the list back", () -> rows(R.id.lvpasswords) == 2 && host.current().findViewById(R.id.etPassword) == null);
		clickInRow("*****", "Edit");
		host.click(R.id.btnDeleteVerbalPassword);
		host.waitForDialog("Delete this verbal password?");
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		host.waitFor("one password", () -> rows(R.id.lvpasswords) == 1);
		assertEquals(1, host.backend().site(1001).getAsJsonArray("verbalPasswords").size());
	}

	@Test
	public void theLastAdminPasswordCanOnlyBeReplaced() {
		openVerbalPasswords();
		host.waitForText("Admin Verbal Password");
		clickInRow("********", "Edit");
		// The admin password has no delete button.
		assertEquals(View.GONE, host.view(R.id.btnDeleteVerbalPassword).getVisibility());
		// "bluebird" only differs from the current BLUEBIRD in case, and it is refused as if the
		// last authorized password were being removed.
		host.type(R.id.etPassword, "bluebird");
		host.click(R.id.btnSave);
		host.waitForDialog("You cannot remove the last authorized verbal password.");
		host.dialog().dismiss();
		// maple already belongs to password 502.
		host.type(R.id.etPassword, "maple");
		host.click(R.id.btnSave);
		host.waitForDialog("already in use");
		host.dialog().dismiss();
		host.type(R.id.etPassword, "robin");
		host.click(R.id.btnSave);
		// The admin password is stored upper-cased: typing "robin" saves "ROBIN".
		host.waitFor("the new admin password", () -> "ROBIN".equals(password(501)));
	}

	/** Two edits sent back to back are each posted: the second used to join the first and was never sent. */
	@Test
	public void twoEditsSentBackToBackAreEachPosted() {
		openVerbalPasswords();
		host.waitForText("Admin Verbal Password");
		// A one-element array, so the anonymous consumer can increment the count from inside.
		int[] replies = { 0 };
		MelveVioServiceConsumer counter = new MelveVioServiceConsumer() {
			public void onRequestSuccess(Object result) {
				replies[0]++;
			}

			public void onRequestFailure(Exception e) {
				replies[0]++;
			}
		};
		// Both requests go through the same client that the screen on top uses.
		AlarmContactsClient client = ((BaseActivity) host.current()).getService().getAlarmContactsClient();
		// the stand-in answers nothing while the test holds it, so the first is still pending when the second is sent
		synchronized (host.backend()) {
			// Marked with setManage(false), since 502 is not the admin's password.
			client.updateVerbalPassword(edit(502, "maple", "cedar"), counter);
			client.updateVerbalPassword(edit(501, "BLUEBIRD", "ROBIN"), counter);
			// once it is sent, waitFor runs the looper a while more, awaiting a quiet stand-in
			host.waitFor("the first sent", () -> !host.backend().isQuiet(0));
		}
		// A success and a failure both count as a reply, so the wait ends only after both requests
		// have been answered in one way or the other.
		host.waitFor("both replies", () -> replies[0] == 2);
		// Both changes must have reached the backend.
		assertEquals("cedar", password(502));
		assertEquals("ROBIN", password(501));
	}

	// ---- system test ----

	@Test
	public void putOnTestThroughTheFourStepsAndEndIt() {
		openSystemTest();
		host.waitForText("Put System on Test");
		// Step 1 puts the system on test, which the backend shows as a seqNo that is not "null".
		host.click(R.id.btnSystemTest1);
		host.waitFor("step 2", () -> visible(R.id.btnsystemtestingstep3));
		assertTrue(onTest());
		host.click(R.id.btnsystemtestingstep3);
		host.waitFor("step 3", () -> visible(R.id.btnSystemTestStep4));
		// Tapping the counter starts a countdown.
		host.click(R.id.counter);
		// Each poll advances the looper clock by one second until the counter no longer shows 60s.
		host.waitFor("the countdown", () -> {
			host.pass(1000);
			return !"60s".equals(text(R.id.counter));
		});
		host.click(R.id.btnSystemTestStep4);
		host.waitFor("step 4", () -> visible(R.id.btnEndTestAlarm2));
		host.click(R.id.btnEndTestAlarm2);
		host.waitForDialog("no longer on test");
		assertFalse(onTest());
		// The neutral button closes the message and leads to the check screen.
		dialogButton(AlertDialog.BUTTON_NEUTRAL);
		host.waitFor("the check screen", () -> visible(R.id.btnCheckAlarm1));
		host.click(R.id.btnCheckAlarm1);
		host.waitForScreen(AlarmActivity.class);
		host.waitForText("System test ended");
	}

	@Test
	public void leavingDuringATestEndsIt() {
		leaveAtStepTwo();
		// The positive answer ends the test and leaves for the dashboard.
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		host.waitForScreen(DashboardActivity.class);
		host.waitFor("the system off test", () -> !onTest());
	}

	/** Continue Test in the question that leaving asks shows the first step again. */
	@Test
	public void continuingATestShowsTheFirstStepAgain() {
		leaveAtStepTwo();
		dialogButton(AlertDialog.BUTTON_NEGATIVE);
		host.waitForText("Run a System Test");
	}

	@Test
	public void aSystemAlreadyOnTestOffersToStopOrContinue() {
		// Setting seqNo to a value other than "null" marks the system as already on test before
		// the screen opens.
		JsonObject system = host.backend().site(1001).getAsJsonArray("systems").get(0).getAsJsonObject();
		system.addProperty("seqNo", "4711");
		openSystemTest();
		host.waitForText("Your system is already in test mode.");
		// Step 1 is hidden; only stopping or continuing is offered.
		assertFalse(visible(R.id.btnSystemTest1));
		host.click(R.id.btnSystemTestStopTest);
		host.waitForDialog("no longer on test");
		assertFalse(onTest());
		dialogButton(AlertDialog.BUTTON_NEUTRAL);
		host.waitForScreen(DashboardActivity.class);
		// a second system: the app offers only the online test
		host.backend().site(1001).getAsJsonArray("systems").add(new com.google.gson.JsonParser().parse(system.toString()));
		// The tile becomes clickable again once the dashboard has loaded again, which is when the
		// two-system list is read.
		host.waitFor("the history tile", () -> host.view(R.id.alarm1_widget_layout).hasOnClickListeners());
		host.click(R.id.alarm1_widget_layout);
		host.waitForScreen(AlarmActivity.class);
		menu(R.id.test_system_btn);
		host.waitForScreen(AlarmActivityActivity.class);
		host.waitForText("Test Online");
	}

	// ---- monitoring reports ----

	@Test
	public void noHistoryOffersReportsWhoseEmailAndIntervalAreSavedAndShownAgain() {
		// An empty history array makes the history screen show its empty state together with the
		// reports offer.
		host.backend().site(1001).add("history", new JsonArray());
		signInWithPic();
		host.click(R.id.alarm1_widget_layout);
		host.waitForScreen(AlarmActivity.class);
		host.waitForText("No alarm activity was found.");
		host.waitFor("the reports offer", () -> visible(R.id.tvMonitoringReportsParagragph));
		// The link is a ClickableSpan inside the text, which performClick on the TextView does not
		// reach, so the first span's onClick is called directly.
		TextView offer = (TextView) host.view(R.id.tvMonitoringReportsParagragph);
		((Spanned) offer.getText()).getSpans(0, offer.length(), ClickableSpan.class)[0].onClick(offer);
		host.waitForScreen(PMOCAddEmailActivity.class);
		// An address with no domain ending is refused with the valid-email message.
		host.type(R.id.etEmail, "reports@example");
		// radio2 saves intervalInMonths as 2, as checked below.
		host.click(R.id.radio2);
		host.click(R.id.btnSave);
		host.waitForDialog("valid email");
		host.dialog().dismiss();
		host.type(R.id.etEmail, "reports@example.com");
		host.click(R.id.btnSave);
		host.waitForScreen(AlarmActivity.class);
		JsonObject saved = host.backend().site(1001).getAsJsonObject("monitoring");
		assertEquals("reports@example.com", saved.get("email").getAsString());
		assertEquals(2, saved.get("intervalInMonths").getAsInt());
		// shown again: the e-mail preferences list them, and the form reads them back
		host.current().finish();
		host.waitForScreen(DashboardActivity.class);
		host.click(R.id.emailPreference);
		host.waitForScreen(ADTPreferencesActivity.class);
		host.waitForText("reports@example.com");
		host.clickText("reports@example.com");
		host.waitForScreen(PMOCAddEmailActivity.class);
		host.waitFor("the saved e-mail", () -> "reports@example.com".equals(text(R.id.etEmail)));
		assertTrue(((RadioButton) host.view(R.id.radio2)).isChecked());
		// Never stops them; the section's title row turns them on again
		host.click(R.id.radio);
		host.click(R.id.btnSave);
		host.waitForScreen(ADTPreferencesActivity.class);
		host.waitFor("the reports stopped", () -> host.backend().site(1001).getAsJsonObject("monitoring").get("intervalInMonths").getAsInt() == 0);
		host.clickText("Enroll in Monitoring Reports");
		host.waitForScreen(PMOCAddEmailActivity.class);
	}

	// ---- helpers ----

	/** Signs in and passes the dashboard's verbal-password check. */
	private void signInWithPic() {
		host.signIn("jsmith@example.com", "Secret123");
		host.waitForScreen(DashboardActivity.class);
		// BLUEBIRD is the admin verbal password the dashboard asks for.
		host.type(R.id.edPwd, "BLUEBIRD");
		host.clickText("Submit");
		// The tiles become clickable only after the dashboard has loaded, so both are awaited.
		host.waitFor("the alarm tiles", () -> host.view(R.id.alarm1_widget_layout).hasOnClickListeners()
				&& host.view(R.id.alarm2_widget_layout).hasOnClickListeners());
	}

	private void openContacts() {
		signInWithPic();
		host.click(R.id.alarm2_widget_layout);
		host.waitForScreen(AlarmContactsActivity.class);
	}

	private void openVerbalPasswords() {
		openContacts();
		menu(R.id.verbal_password_btn);
		host.waitForScreen(ListOfVerbalPasswordsActivity.class);
	}

	/** Puts the system on test and presses Back at step 2, which asks whether to end the test. */
	private void leaveAtStepTwo() {
		openSystemTest();
		host.waitForText("Put System on Test");
		host.click(R.id.btnSystemTest1);
		host.waitFor("step 2", () -> visible(R.id.btnsystemtestingstep3));
		// Calls Back directly on the activity, as the hardware key would.
		host.current().onBackPressed();
		host.waitForDialog("End the system test?");
	}

	private void openSystemTest() {
		signInWithPic();
		host.click(R.id.alarm1_widget_layout);
		host.waitForScreen(AlarmActivity.class);
		menu(R.id.test_system_btn);
		host.waitForScreen(AlarmActivityActivity.class);
	}

	/** Taps "Add Emergency Contact" and picks an item of its dialog (0 from my contacts, 1 type it in). */
	private void startAdding(int item) {
		host.click(R.id.addEmergencyContactLayout);
		host.waitForDialog("Type it in");
		// Item 0 starts the contact picker and item 1 the typed-in form.
		shadowOf((AlertDialog) host.dialog()).clickOnItem(item);
		// Follows the start that the chosen item triggers, so callers see the next screen or the
		// recorded picker intent.
		host.settle();
	}

	/** Opens a screen from the slide-up navigation menu, whose animation opens it after 1.5 s. */
	private void menu(int button) {
		host.click(button);
		// 2000 ms covers the 1.5 s animation, after which the chosen screen is started.
		host.pass(2000);
	}

	private void dialogButton(int which) {
		// performClick returns true only if the button has a listener, so this fails when the
		// dialog has no such button.
		assertTrue(((AlertDialog) host.dialog()).getButton(which).performClick());
		host.idle();
	}

	private boolean onTest() {
		JsonObject system = host.backend().site(1001).getAsJsonArray("systems").get(0).getAsJsonObject();
		// Off test means seqNo reads as "null"; any other value, such as 4711, counts as on test.
		return !"null".equals(system.get("seqNo").getAsString());
	}

	/** The update of the verbal password with that id that the edit screen sends (501 is the admin's). */
	private static CommonPassword edit(long id, String existing, String password) {
		CommonPassword edit = new CommonPassword();
		// Only id 501, the admin's, is sent with setManage(true).
		edit.setManage(id == 501);
		edit.setExistingPassword(existing);
		edit.setPassword(password);
		edit.setPasswordId(id);
		return edit;
	}

	private String password(long id) {
		// Reads the stored value, not the screen, so the check does not depend on what the list
		// shows.
		for (com.google.gson.JsonElement e : host.backend().site(1001).getAsJsonArray("verbalPasswords")) {
			if (e.getAsJsonObject().get("passwordId").getAsLong() == id) {
				return e.getAsJsonObject().get("password").getAsString();
			}
		}
		// Returns null for an unknown id, so conditions like "cedar".equals(password(502)) stay
		// false and do not throw.
		return null;
	}

	private String shown() {
		// Reads the screen on top without following starts, unlike waitForText.
		return AppHost.texts(host.current().getWindow().getDecorView());
	}

	private String text(int id) {
		// host.view asserts that the view exists, so a missing id fails with a message and not a
		// NullPointerException.
		return ((TextView) host.view(id)).getText().toString();
	}

	private boolean visible(int id) {
		View view = host.current().findViewById(id);
		// isShown is false if the view or any of its ancestors is hidden, so a view on a hidden
		// pane does not count.
		return view != null && view.isShown();
	}

	private int rows(int list) {
		View view = host.current().findViewById(list);
		// -1 means the list is missing or hidden, so a row-count condition stays false while
		// another screen is on top.
		return view == null || !view.isShown() ? -1 : ((ListView) view).getAdapter().getCount();
	}

	/** Clicks the view showing the button text within the list row that shows the row text. */
	private void clickInRow(String rowText, String button) {
		// Searches the whole window for the row text, then climbs until the view's parent is the
		// ListView, which makes it the row itself.
		View row = find(host.current().getWindow().getDecorView(), rowText);
		while (row != null && !(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		// Searches only inside that row, so a button with the same text in another row is ignored.
		View view = row == null ? null : find(row, button);
		assertTrue("no \"" + button + "\" by \"" + rowText + "\" on " + shown(), view != null && view.performClick());
		// Runs the looper so the click's effects take place before the caller goes on.
		host.idle();
	}

	/**
	 * Depth-first search in child order, returning the first visible TextView whose text matches
	 * exactly; hidden subtrees are skipped completely.
	 */
	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The phone's contacts as the picker hands them on: Maria Garcia (7) with a mobile number. */
	public static class PhoneContacts extends ContentProvider {

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as ready to answer queries.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// A path ending in /data is a name lookup. The name comes back in mixed case so that
			// the app's capitalisation is exercised.
			if (uri.getPath().endsWith("/data")) {
				MatrixCursor names = new MatrixCursor(new String[] {
						ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
						ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME });
				names.addRow(new Object[] { "MARIA", "garcia" });
				return names;
			}
			// /data/phones does not end with /data, so phone lookups reach this branch, which
			// returns one number of type mobile.
			if (uri.getPath().startsWith("/data/phones")) {
				MatrixCursor phones = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER,
						ContactsContract.CommonDataKinds.Phone.TYPE });
				phones.addRow(new Object[] { "(469) 555-0123", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE });
				return phones;
			}
			MatrixCursor contact = new MatrixCursor(new String[] { ContactsContract.Contacts._ID });
			// Any other query returns one _ID row holding the URI's last segment, so the picked
			// contact resolves to id 7.
			contact.addRow(new Object[] { uri.getLastPathSegment() });
			return contact;
		}

		@Override
		public String getType(Uri uri) {
			// The remaining operations are not used here; they return null or 0.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
