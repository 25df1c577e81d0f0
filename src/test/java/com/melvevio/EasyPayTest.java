/*
 * Robolectric tests that drive EasyPay enrollment and its later changes from sign-in. They check
 * both the screens and the easyPay object that host.backend() keeps for site 1001. The helpers
 * chain into one path: signIn, then chooseAccountToEnroll or openManageEasyPay, then
 * enterBankAccount or enterCard (which uses pickMonth and find), and finally changePending to
 * return to the manage screen after a confirmation. Tests either seed site 1001's easyPay with
 * CARD or BANK before sign-in, or read it back through easyPay() once the app has sent a change.
 * One test holds the backend's monitor on a second thread so the answer comes while the app is in
 * the background.
 */
package com.melvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvevio.activity.ADTPaperlessBillingActivity;
import com.melvevio.activity.ADTPreferencesActivity;
import com.melvevio.activity.CcFormActivity;
import com.melvevio.activity.DashboardActivity;
import com.melvevio.activity.EasyPayACHEnrollmentActivity;
import com.melvevio.activity.EasyPayACHEnrollmentVerificationActivity;
import com.melvevio.activity.EasyPayChooseAccountActivity;
import com.melvevio.activity.EasyPayEnrollmentConfirmActivity;
import com.melvevio.activity.EasyPayOneTimePaymentInitalActivity;
import com.melvevio.activity.LegacyCcEnrollAuthorizationActivity;
import com.melvevio.activity.ManageEasyPayActivity;
import com.melvevio.activity.ManageEasyPayVerificationActivity;
import com.melvevio.activity.WebProfileActivity;
import com.melvevio.app.MelveVioApplication;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * On a phone, from the start against the backend stand-in: EasyPay enrollment by bank account and by card,
 * the EasyPay set-up, switching it to a bank account or a new card, the card's expiry date, and paperless billing;
 * then the bank account and card date rules and an error the stand-in reports.
 */
@RunWith(RobolectricTestRunner.class)
public class EasyPayTest {

	/**
	 * A stored card set-up. The manage screen shows its brand, last digits, expiry and zip, and
	 * switchesToABankAccount checks that the card no longer shows once the change is pending.
	 */
	static final String CARD = "{\"enrollmentType\":\"cc\",\"ccType\":\"Visa\",\"ccNumber\":\"************1111\","
			+ "\"ccExpDate\":\"08/2030\",\"ccBillingZip\":\"75201\",\"nameOnCard\":\"JOHN SMITH\",\"streetAddress\":\"100 Main Street\"}";
	/**
	 * A stored checking-account set-up, with the masked number that switchesToANewCard expects to
	 * disappear after the switch.
	 */
	static final String BANK = "{\"enrollmentType\":\"ach\",\"achAccountType\":\"Checking\",\"achRoutingNumber\":\"111000025\","
			+ "\"achAccountNumber\":\"****6789\",\"nameOnAccount\":\"JOHN SMITH\"}";

	private AppHost host;

	@Before
	public void setUp() {
		host = new AppHost();
	}

	@Test
	public void enrollsByBankAccount() {
		chooseAccountToEnroll();
		host.click(R.id.btnBankAccount);
		// Well-formed routing and account numbers. The verification screen then shows the bank
		// name returned for this routing number.
		enterBankAccount(R.id.cbEasyPayACHChecking, "111000025", "123456789");
		host.waitForScreen(EasyPayACHEnrollmentVerificationActivity.class);
		host.waitForText("BANK OF AMERICA, NA");
		host.click(R.id.btnEasypayactivityAchAuthorize);
		host.waitForScreen(EasyPayEnrollmentConfirmActivity.class);
		host.waitForText("360001");
		host.click(R.id.btnHome);
		host.waitForScreen(DashboardActivity.class);
		host.waitForText("$54.97");
		// The session manager is polled before the tile is tapped because the tile opens the
		// manage screen only once the enrollment is known.
		host.waitFor("the enrollment status", () -> MelveVioApplication.getSessionManager().isEnrolled());
		host.click(R.id.bill_easypay_widget);
		host.waitForScreen(ManageEasyPayActivity.class);
		// The manage screen shows the masked account number stored for the new enrollment.
		host.waitForText("****6789");
	}

	/** The app left while the enrollment is sent, its answer coming meanwhile: on return it is confirmed, nothing sent again. */
	@Test
	public void anEnrollmentAnsweredWhileTheAppIsAwayIsConfirmedOnReturn() throws InterruptedException {
		chooseAccountToEnroll();
		host.click(R.id.btnBankAccount);
		enterBankAccount(R.id.cbEasyPayACHChecking, "111000025", "123456789");
		host.waitForScreen(EasyPayACHEnrollmentVerificationActivity.class);
		host.waitForText("BANK OF AMERICA, NA");
		// the stand-in answers nothing while another thread holds it, until the app is away
		CountDownLatch held = new CountDownLatch(1);
		CountDownLatch away = new CountDownLatch(1);
		new Thread(() -> {
			synchronized (host.backend()) {
				held.countDown();
				try {
					away.await();
				} catch (InterruptedException e) {
					// Restores the interrupt flag; the monitor is released either way when the
					// synchronized block exits.
					Thread.currentThread().interrupt();
				}
			}
		}).start();
		held.await();
		// The authorize tap sends the enrollment, which then waits behind the held monitor.
		host.click(R.id.btnEasypayactivityAchAuthorize);
		// Waiting until the backend is no longer quiet makes sure the enrollment is in flight
		// before the app goes away.
		host.waitFor("the enrollment sent", () -> !host.backend().isQuiet(0));
		// Inside the background action the monitor is released and the test waits for the backend
		// to be quiet again, so the answer arrives while the app is away.
		host.background(() -> {
			away.countDown();
			host.waitFor("the answer", () -> host.backend().isQuiet(200));
		});
		// After the return, the confirmation must appear from the answer that came in while the
		// app was away.
		host.waitForScreen(EasyPayEnrollmentConfirmActivity.class);
		host.waitForText("360001");
	}

	@Test
	public void enrollsByCard() {
		chooseAccountToEnroll();
		host.click(R.id.btnCcAccount);
		// Month 8 and year 2030 go through pickMonth, which sets the zero-based month wheel to 7.
		// The stored ccExpDate must come back as a zero-padded two-digit month, a slash and the
		// four-digit year.
		enterCard("4111111111111111", 8, 2030);
		host.waitForScreen(LegacyCcEnrollAuthorizationActivity.class);
		// The authorization screen names the card by its brand and last four digits.
		host.waitForText("Visa 1111");
		host.click(R.id.btnContinue);
		host.waitForScreen(EasyPayEnrollmentConfirmActivity.class);
		host.waitForText("360001");
		assertEquals("08/2030", easyPay().get("ccExpDate").getAsString());
	}

	@Test
	public void showsTheEasyPaySetUp() {
		openManageEasyPay(CARD);
		// The expected process date is twelve days from today. It is written as the US abbreviated
		// month, a period and the day without padding.
		String due = LocalDate.now().plusDays(12).format(DateTimeFormatter.ofPattern("MMM. d", Locale.US));
		String shown = host.waitForText("Payment will process by " + due);
		// All card details sit in one text, so a single contains chain covers brand, last digits,
		// expiry and zip.
		assertTrue(shown, shown.contains("Visa 1111") && shown.contains("08/2030") && shown.contains("75201"));
	}

	@Test
	public void switchesToABankAccount() {
		openManageEasyPay(CARD);
		// On the manage screen, btnBankAccount starts the switch and reuses the enrollment's bank
		// form.
		host.click(R.id.btnBankAccount);
		// Savings with account 55554444 must be stored as Savings and ****4444, which is the last
		// four digits behind a mask.
		enterBankAccount(R.id.cbEasyPayACHSavings, "021000021", "55554444");
		host.waitForScreen(EasyPayACHEnrollmentVerificationActivity.class);
		host.waitForText("JPMORGAN CHASE BANK, NA");
		host.click(R.id.btnEasypayactivityAchAuthorize);
		host.waitForScreen(EasyPayEnrollmentConfirmActivity.class);
		host.waitForText("Your EasyPay information has been updated.");
		// The card shown before must no longer appear once the change is pending.
		changePending("Visa 1111");
		assertEquals("Savings", easyPay().get("achAccountType").getAsString());
		assertEquals("****4444", easyPay().get("achAccountNumber").getAsString());
	}

	@Test
	public void switchesToANewCard() {
		openManageEasyPay(BANK);
		host.click(R.id.btnCcAccount);
		// A MasterCard number with month 3 and year 2032. pickMonth sets the month wheel to 2, and
		// the stored expiry is checked as 03/2032.
		enterCard("5555555555554444", 3, 2032);
		host.waitForScreen(LegacyCcEnrollAuthorizationActivity.class);
		host.waitForText("MasterCard 4444");
		host.click(R.id.btnContinue);
		host.waitForScreen(EasyPayEnrollmentConfirmActivity.class);
		host.waitForText("Your EasyPay information has been updated.");
		changePending("****6789");
		assertEquals("03/2032", easyPay().get("ccExpDate").getAsString());
	}

	@Test
	public void updatesTheCardExpiryDate() {
		openManageEasyPay(CARD);
		host.click(R.id.tvManage_epcc_expdate_edit);
		host.waitForScreen(ManageEasyPayVerificationActivity.class);
		// Continue with no date yet must be refused with a dialog.
		host.click(R.id.btnManage_continue_button);
		host.waitForDialog("Please enter the expiration date.");
		// Tapping the expiry field opens the month and year dialog that pickMonth turns.
		host.click(R.id.etManage_epcconfirm_expdate_edit);
		pickMonth(9, 2031);
		// a check the stand-in refuses keeps the edit step
		easyPay().addProperty("enrollmentType", "ach");
		// While the stored type reads ach, the backend refuses the check. The button still reading
		// Continue shows the screen kept the edit step.
		host.click(R.id.btnManage_continue_button);
		host.waitForDialog("This address is not enrolled in EasyPay.");
		assertEquals("Continue", ((Button) host.view(R.id.btnManage_continue_button)).getText().toString());
		// Restoring cc lets the same Continue pass to the Authorize Update step. A second tap on
		// the same button then sends the change.
		easyPay().addProperty("enrollmentType", "cc");
		host.click(R.id.btnManage_continue_button);
		host.waitForText("Authorize Update");
		host.click(R.id.btnManage_continue_button);
		host.waitForScreen(EasyPayEnrollmentConfirmActivity.class);
		host.waitForText("Your Visa card ending in 1111 now expires 09/2031.");
		changePending("08/2030");
		assertEquals("09/2031", easyPay().get("ccExpDate").getAsString());
	}

	@Test
	public void enrollsInPaperlessBillingAndShowsItOnReturn() {
		signIn();
		openEmailPreferences();
		host.waitForText("Go paperless");
		host.click(R.id.btnPaperlessBilling);
		host.waitForScreen(ADTPaperlessBillingActivity.class);
		// btnOption1 enrolls in paperless billing, and the app returns to the preferences screen.
		host.click(R.id.btnOption1);
		host.waitForScreen(ADTPreferencesActivity.class);
		host.waitForText("Paperless billing pending");
		// The backend's paperlessOption must record the enrollment, not only the screen.
		assertTrue(host.backend().site(1001).getAsJsonObject("preferences").getAsJsonObject("paperlessOption")
				.get("enrolled").getAsBoolean());
		// Back returns to the profile screen, and a new preferences screen must still show the
		// pending state.
		host.current().onBackPressed();
		host.waitForScreen(WebProfileActivity.class);
		openEmailPreferences();
		host.waitForText("Paperless billing pending");
	}

	@Test
	public void bankDetailsAreCheckedBeforeSendingAndByTheStandIn() {
		chooseAccountToEnroll();
		host.click(R.id.btnBankAccount);
		// An eight-digit routing number is refused before anything is sent.
		enterBankAccount(R.id.cbEasyPayACHChecking, "11100002", "123456789");
		host.waitForDialog("The routing number must be 9 digits.");
		// A three-digit account number is refused as well.
		enterBankAccount(R.id.cbEasyPayACHChecking, "111000025", "123");
		host.waitForDialog("The account number must be at least 4 digits.");
		// A well-formed routing number the backend does not know gets the backend's error, and the
		// app stays on the bank form.
		enterBankAccount(R.id.cbEasyPayACHChecking, "123456780", "123456789");
		host.waitForDialog("We could not find a bank with that routing number.");
		assertTrue(host.current() instanceof EasyPayACHEnrollmentActivity);
		assertEquals("", easyPay().get("enrollmentType").getAsString());
	}

	@Test
	public void anExpiredCardDateIsRefused() {
		chooseAccountToEnroll();
		host.click(R.id.btnCcAccount);
		host.waitForScreen(CcFormActivity.class);
		host.type(R.id.etNameOnCard, "John Smith");
		host.type(R.id.etCardNo, "4111111111111111");
		// Last month, written MM/yyyy, is typed straight into the field rather than picked, and it
		// must be refused as past.
		host.type(R.id.etExpDate, YearMonth.now().minusMonths(1).format(DateTimeFormatter.ofPattern("MM/yyyy")));
		host.type(R.id.etBillingStreetAddress, "100 Main Street");
		host.type(R.id.etZipCode, "75201");
		host.click(R.id.btnEasyPayCCContinue);
		host.waitForDialog("The expiration date is in the past.");
		// The card form stays open after the refusal.
		assertTrue(host.current() instanceof CcFormActivity);
	}

	/**
	 * Waiting for the bill amount means the dashboard has loaded the account before any tile is
	 * tapped.
	 */
	private void signIn() {
		host.signIn("jsmith@example.com", "Secret123");
		host.waitForScreen(DashboardActivity.class);
		host.waitForText("$54.97");
	}

	/** From the start to the choice of account of an EasyPay enrollment, through the bill tile's pay-bill screen. */
	private void chooseAccountToEnroll() {
		signIn();
		host.click(R.id.bill_easypay_widget);
		host.waitForScreen(EasyPayOneTimePaymentInitalActivity.class);
		// The enroll link is tapped only once it is shown and the payment configuration has
		// arrived, since the later screens use that configuration.
		host.waitFor("the enroll link", () -> host.view(R.id.rlEnrollEasyPayLayout).isShown());
		host.waitForPaymentConfig();
		host.click(R.id.rlEnrollEasyPayLayout);
		host.waitForScreen(EasyPayChooseAccountActivity.class);
	}

	/** Puts site 1001 on EasyPay with the given set-up and opens the manage screen from the start. */
	private void openManageEasyPay(String easyPay) {
		// This must come before signIn so that the app loads the enrollment at sign-in.
		host.backend().site(1001).add("easyPay", new JsonParser().parse(easyPay));
		signIn();
		// the bill tile opens the manage screen once the dashboard has the enrollment status
		host.waitFor("the enrollment status", () -> MelveVioApplication.getSessionManager().isEnrolled());
		host.click(R.id.bill_easypay_widget);
		host.waitForScreen(ManageEasyPayActivity.class);
		// This label confirms the manage screen is showing an enrolled set-up before the test acts
		// on it.
		host.waitForText("Change payment method");
		host.waitForPaymentConfig();
	}

	/**
	 * From a confirmation, Home and the dashboard's bill tile, to the manage screen: a change made today shows
	 * as pending, without the details shown before.
	 */
	private void changePending(String before) {
		host.click(R.id.btnHome);
		host.waitForScreen(DashboardActivity.class);
		host.waitForText("$54.97");
		host.waitFor("the enrollment status", () -> MelveVioApplication.getSessionManager().isEnrolled());
		host.click(R.id.bill_easypay_widget);
		host.waitForScreen(ManageEasyPayActivity.class);
		String shown = host.waitForText("Your EasyPay information has been updated.");
		// The screen text is also the failure message, so a leftover detail shows in the report.
		assertFalse(shown, shown.contains(before));
	}

	private void openEmailPreferences() {
		// Profile is tapped only from another screen. After Back the test is already on the
		// profile screen and goes straight to the preferences button.
		if (!(host.current() instanceof WebProfileActivity)) {
			host.clickText("Profile");
			host.waitForScreen(WebProfileActivity.class);
		}
		host.click(R.id.btnLaunchEmailPreferences);
		host.waitForScreen(ADTPreferencesActivity.class);
	}

	private void enterBankAccount(int type, String routing, String account) {
		host.waitForScreen(EasyPayACHEnrollmentActivity.class);
		((RadioButton) host.view(type)).setChecked(true);
		host.type(R.id.etEasyPayACHRoutingNumber, routing);
		host.type(R.id.etEasyPayACHAccountNumber, account);
		// The same initials are given on every call, so only the routing and account numbers vary
		// between attempts.
		host.type(R.id.etEasyPayACHInitial, "JS");
		host.click(R.id.btn_Easypayactivity_ach_continue_button);
	}

	/** Fills the card form as a person does, the expiry date through its month and year picker, and continues. */
	private void enterCard(String number, int month, int year) {
		host.waitForScreen(CcFormActivity.class);
		host.type(R.id.etNameOnCard, "John Smith");
		host.type(R.id.etCardNo, number);
		// Tapping the expiry field opens the date dialog, and pickMonth idles the looper before
		// the fields after it are typed.
		host.click(R.id.etExpDate);
		pickMonth(month, year);
		host.type(R.id.etBillingStreetAddress, "100 Main Street");
		host.type(R.id.etZipCode, "75201");
		host.click(R.id.btnEasyPayCCContinue);
	}

	/** Turns the month and year wheels of the date dialog on top and taps Done. */
	private void pickMonth(int month, int year) {
		// The first NumberPicker found has the dialog's wheel row as its parent. In that row,
		// index 0 is the month and index 2 the year, and index 1 is left alone.
		ViewGroup wheels = (ViewGroup) find(host.dialog().getWindow().getDecorView(), NumberPicker.class, null).getParent();
		((NumberPicker) wheels.getChildAt(0)).setValue(month - 1);
		((NumberPicker) wheels.getChildAt(2)).setValue(year);
		// find matches the Done button by its text. performClick returns false when no listener
		// ran, which fails the assert.
		assertTrue(find(host.dialog().getWindow().getDecorView(), Button.class, "Done").performClick());
		// idle lets the dialog's result reach the form before the next step.
		host.idle();
	}

	/**
	 * Searches depth-first from view for the first instance of type and returns null when nothing
	 * matches. When text is given, the match must also carry that text, so text is only passed
	 * together with Button.class.
	 */
	private static View find(View view, Class<? extends View> type, String text) {
		if (type.isInstance(view) && (text == null || text.equals(((Button) view).getText().toString()))) {
			return view;
		}
		// The loop condition also stops at leaves, since a view that is not a ViewGroup has no
		// children to visit.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Read from the backend on each call, so every call sees the latest stored set-up.
	 */
	private JsonObject easyPay() {
		return host.backend().site(1001).getAsJsonObject("easyPay");
	}
}
