/*
 * Robolectric tests of statements, payment history and one-time payments, each starting from the
 * signed-in dashboard that setUp reaches. Most payment tests go through startPayment, then the
 * amount and date on the review screen, then enterBankAccount or the card form, then confirm on
 * the confirmation dialog. They then check the confirmation screen, the dashboard or the payments
 * array the backend keeps for site 1001. Date dialogs are driven by pick, which turns NumberPicker
 * wheels gathered by collect. The default locale is captured when each test instance is built and
 * restored by tearDown, because one test changes it.
 */
package com.melvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import com.melvevio.activity.CcFormActivity;
import com.melvevio.activity.DashboardActivity;
import com.melvevio.activity.EasyPayACHEnrollmentActivity;
import com.melvevio.activity.EasyPayOneTimePaymentConfirmActivity;
import com.melvevio.activity.EasyPayOneTimePaymentInitalActivity;
import com.melvevio.activity.EasyPayReviewPaymentActivity;
import com.melvevio.activity.PaymentHistoryActivity;
import com.melvevio.activity.SavedPaymentsActivity;
import com.melvevio.activity.StatementsActivity;
import com.melvevio.activity.StatementsWebViewActivity;
import com.melvevio.view.DatePickerDailog;
import com.melvevio.web.PaymentechInterface;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * On a phone, from the start against the backend stand-in: statements, payment history and
 * paying a bill once by bank account, by card (the app's form and the hosted form) and with a saved
 * method; then the rules that the payment screens check and an error that the stand-in reports.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

	private AppHost host;

	/**
	 * Field initializers run before setUp and the test, so this holds the locale as it was before
	 * any change.
	 */
	private final Locale locale = Locale.getDefault();

	@Before
	public void setUp() {
		host = new AppHost();
		host.signIn("jsmith@example.com", "Secret123");
		host.waitForScreen(DashboardActivity.class);
		// Waiting for the bill amount makes every test start from a loaded dashboard.
		host.waitForText("$54.97");
	}

	@After
	public void tearDown() {
		// @After runs even when a test fails, so a German default cannot leak into later tests.
		Locale.setDefault(locale);
	}

	@Test
	public void opensAStatementFromTheList() throws Exception {
		openStatements();
		ListView list = (ListView) host.view(R.id.statementListView);
		// The adapter can be null until the list loads, hence the null check inside the wait for
		// exactly three statements.
		host.waitFor("3 statements", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// performItemClick with the adapter's view for position 1 acts as a tap on the second row.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		host.waitForScreen(StatementsWebViewActivity.class);
		// The statement opens in a WebView. Robolectric records the last URL it was asked to load,
		// and that URL must end in /7002.
		String url = shadowOf(find(host.current().getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("/7002"));
		// The URL is fetched directly because the shadow web view renders nothing. The page must
		// carry the bill amount.
		assertTrue(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("Amount due: $54.97"));
	}

	@Test
	public void listsOnlyThePaymentsOfTheAccount() {
		String history = openPaymentHistory();
		// openPaymentHistory joins the rows with " | ", so the pattern needs the card payment row,
		// then any text, then the ACH row, in that order.
		assertTrue(history, history.matches(".*\\| \\$54\\.97 \\| Credit Card Payment \\|.*\\| \\$49\\.99 \\| ACH Check .*"));
		assertTrue(history, !history.contains("Recurring"));
	}

	@Test
	public void paysOnceByBankAccountOnALaterDate() {
		startPayment(R.id.btnBankAccount);
		host.type(R.id.etEasy_Pay_Ach_PaymentDue, "20.00");
		// Five days ahead is before the bill's due date, and the date is set through the dialog
		// rather than typed.
		LocalDate later = LocalDate.now().plusDays(5);
		host.click(R.id.etEasy_Pay_Ach_Payment_Date);
		pick(later);
		host.click(R.id.btnEasy_ach_payment_Continue);
		// Continue leads to the bank form, and the confirmation dialog comes only after the bank
		// details.
		enterBankAccount("111000025", "123456789");
		host.waitForDialog("Please confirm your payment of $20.00");
		confirm();
		host.waitForScreen(EasyPayOneTimePaymentConfirmActivity.class);
		host.waitForText("360001");
		host.click(R.id.btnHomeEasyPayOneTimeActivity);
		host.waitForScreen(DashboardActivity.class);
		host.waitForText("$54.97");
		host.click(R.id.bill_easypay_widget);
		host.waitForScreen(EasyPayOneTimePaymentInitalActivity.class);
		// With a payment pending, the pay-bill screen shows it and hides the bank option.
		host.waitForText("$20.00 payment is pending.");
		assertEquals(View.GONE, host.view(R.id.btnBankAccount).getVisibility());
		host.current().onBackPressed();
		host.waitForScreen(DashboardActivity.class);
		// LocalDate's toString gives yyyy-MM-dd, the form the history row is expected to start
		// with, followed by the amount and the type.
		assertTrue(openPaymentHistory().contains(later + " | $20.00 | ACH Check Payment"));
	}

	@Test
	public void paysOnceByCardInTheAppsForm() {
		startPayment(R.id.btnCcAccount);
		host.click(R.id.btnEasy_ach_payment_Continue);
		host.waitForScreen(CcFormActivity.class);
		host.type(R.id.etCardNo, "4111111111111111");
		host.type(R.id.etZipCode, "75201");
		host.type(R.id.etNameOnCard, "John Smith");
		host.type(R.id.etBillingStreetAddress, "100 Main Street");
		host.click(R.id.etExpDate);
		// Three years ahead keeps the expiry in the future. pick also turns the day wheel,
		// although a card only needs month and year.
		pick(LocalDate.now().plusYears(3));
		host.click(R.id.btnEasyPayCCContinue);
		// No amount was typed, so the whole bill of $54.97 is what gets confirmed.
		host.waitForDialog("Please confirm your payment of $54.97");
		confirm();
		host.waitForScreen(EasyPayOneTimePaymentConfirmActivity.class);
		host.waitForText("360001");
	}

	@Test
	public void paysOnceByCardInTheHostedForm() throws Exception {
		// With flow 2, the card screen loads the hosted form in a WebView instead of the app's own
		// fields.
		host.backend().setPaymentFlow(2);
		startPayment(R.id.btnCcAccount);
		host.click(R.id.btnEasy_ach_payment_Continue);
		host.waitForScreen(CcFormActivity.class);
		WebView web = (WebView) host.view(R.id.paymenttech_webview);
		// The page is fetched directly to check that it calls Android.completePayment.
		String page = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page.contains("Android.completePayment("));
		// Robolectric's web view runs no script: the test does what the stand-in's form page does
		PaymentechInterface form = (PaymentechInterface) shadowOf(web).getJavascriptInterface("Android");
		// The calls follow the hosted page's order: loaded, started, then completed with the
		// masked number, brand, month, a year three ahead, and the last argument P1.
		form.iFrameFinishedLoading();
		form.startPayment();
		form.completePayment("************1111", "Visa", "08", String.valueOf(LocalDate.now().getYear() + 3), "P1");
		host.waitForScreen(EasyPayOneTimePaymentConfirmActivity.class);
		host.waitForText("360001");
	}

	@Test
	public void paysOnceWithASavedCard() {
		// a phone set to German writes a decimal comma; the amount is sent with a point all the same
		Locale.setDefault(Locale.GERMANY);
		startPayment(R.id.btnSavedPayments);
		host.type(R.id.etEasy_Pay_Ach_PaymentDue, "10.50");
		host.click(R.id.btnEasy_ach_payment_Continue);
		host.waitForScreen(SavedPaymentsActivity.class);
		host.waitForText("Visa card ending in 1111");
		host.clickText("Visa card ending in 1111");
		host.click(R.id.btnSaved_payments_continue);
		host.waitForDialog("Please confirm your payment of $10.50");
		confirm();
		host.waitForScreen(EasyPayOneTimePaymentConfirmActivity.class);
		host.waitForText("360001");
		host.click(R.id.btnHomeEasyPayOneTimeActivity);
		host.waitForScreen(DashboardActivity.class);
		// The dashboard then shows $54.97 less $10.50, which is $44.47. This shows the amount
		// reached the backend as ten dollars fifty under the German default.
		host.waitForText("$44.47");
	}

	/** A payment left before its receipt came, then another: the second is posted, not given the first's receipt. */
	@Test
	public void aPaymentAfterOneLeftBeforeItsReceiptIsPosted() {
		// The count taken before lets the test require exactly one stored payment per confirm.
		int before = payments();
		startPayment(R.id.btnBankAccount);
		host.type(R.id.etEasy_Pay_Ach_PaymentDue, "20.00");
		host.click(R.id.btnEasy_ach_payment_Continue);
		enterBankAccount("111000025", "123456789");
		host.waitForDialog("Please confirm your payment of $20.00");
		// the stand-in answers nothing while the test holds it, so Back comes after the payment is sent, before its reply
		synchronized (host.backend()) {
			// While the monitor is held, the confirm is sent and waits. Back is then pressed and
			// settle runs, all before any reply.
			confirm();
			host.waitFor("the payment sent", () -> !host.backend().isQuiet(0));
			host.current().onBackPressed();
			host.settle();
		}
		// Leaving the synchronized block released the monitor, so the first payment is now stored.
		host.waitFor("the first payment", () -> payments() == before + 1);
		// Back has returned to the review screen, where the second payment is entered.
		host.waitForScreen(EasyPayReviewPaymentActivity.class);
		host.type(R.id.etEasy_Pay_Ach_PaymentDue, "30.00");
		host.click(R.id.btnEasy_ach_payment_Continue);
		enterBankAccount("111000025", "123456789");
		host.waitForDialog("Please confirm your payment of $30.00");
		confirm();
		String shown = AppHost.texts(host.waitForScreen(EasyPayOneTimePaymentConfirmActivity.class).getWindow().getDecorView());
		assertEquals(before + 2, payments());
		// The second confirmation must not show the first reply's 360001.
		assertFalse(shown, shown.contains("360001"));
	}

	/** Each payment method's screen gets an overdue bill's due date, written MM/dd/yyyy as today's date is otherwise. */
	@Test
	public void eachPaymentMethodGetsTheDueDateOfAnOverdueBill() {
		// A due date three days past makes the bill overdue. It is edited in the backend before
		// the tile is tapped, so the pay-bill screen reads the changed bill.
		LocalDate due = LocalDate.now().minusDays(3);
		host.backend().site(1001).getAsJsonObject("bill").addProperty("dueDate", due.toString());
		host.click(R.id.bill_easypay_widget);
		// Each method is tried in turn, and Back returns to the pay-bill screen for the next one.
		for (int method : new int[] { R.id.btnBankAccount, R.id.btnCcAccount, R.id.btnSavedPayments }) {
			host.waitForScreen(EasyPayOneTimePaymentInitalActivity.class);
			host.waitFor("the method's button", () -> host.view(method).getVisibility() == View.VISIBLE);
			host.click(method);
			// The extra is compared as text, so padding matters: the pattern gives a two-digit
			// month and day, then a four-digit year.
			assertEquals(DateTimeFormatter.ofPattern("MM/dd/yyyy").format(due),
					host.waitForScreen(EasyPayReviewPaymentActivity.class).getIntent().getStringExtra("duedate"));
			host.current().onBackPressed();
		}
	}

	@Test
	public void amountsOutsideTheLimitsAreRefused() {
		startPayment(R.id.btnBankAccount);
		// 4.99 is below the minimum and 5000.01 above the maximum. 5000.00 then passes, which
		// shows the maximum is inclusive.
		host.type(R.id.etEasy_Pay_Ach_PaymentDue, "4.99");
		host.click(R.id.btnEasy_ach_payment_Continue);
		host.waitForDialog("at least $5.00");
		host.type(R.id.etEasy_Pay_Ach_PaymentDue, "5000.01");
		host.click(R.id.btnEasy_ach_payment_Continue);
		host.waitForDialog("more than $5000.00");
		host.type(R.id.etEasy_Pay_Ach_PaymentDue, "5000.00");
		host.click(R.id.btnEasy_ach_payment_Continue);
		// Passing the amount check leads to the bank form.
		host.waitForScreen(EasyPayACHEnrollmentActivity.class);
	}

	@Test
	public void aDateAfterTheDueDateIsRefused() {
		startPayment(R.id.btnBankAccount);
		// The field's text before picking, kept to show that a refused date leaves the field
		// unchanged.
		String today = AppHost.texts(host.view(R.id.etEasy_Pay_Ach_Payment_Date));
		host.click(R.id.etEasy_Pay_Ach_Payment_Date);
		// Thirteen days ahead is one day past the due date, which is twelve days ahead for this
		// bill.
		pick(LocalDate.now().plusDays(13));
		host.waitForDialog("cannot be after due date");
		assertEquals(today, AppHost.texts(host.view(R.id.etEasy_Pay_Ach_Payment_Date)));
		host.dialog().dismiss();
		host.click(R.id.etEasy_Pay_Ach_Payment_Date);
		LocalDate due = LocalDate.now().plusDays(12);
		pick(due);
		// Picking exactly the due date is accepted, and the field shows it behind a "Payment Date:
		// " prefix.
		assertEquals("Payment Date: " + DateTimeFormatter.ofPattern("MM/dd/yyyy").format(due),
				AppHost.texts(host.view(R.id.etEasy_Pay_Ach_Payment_Date)));
	}

	@Test
	public void aMissingRoutingNumberIsRefused() {
		startPayment(R.id.btnBankAccount);
		host.click(R.id.btnEasy_ach_payment_Continue);
		// An empty routing number is refused before anything is sent.
		enterBankAccount("", "123456789");
		host.waitForDialog("Please enter the routing number.");
	}

	@Test
	public void theCardFormRefusesAWrongCardNumberAndAMissingExpiry() {
		startPayment(R.id.btnCcAccount);
		host.click(R.id.btnEasy_ach_payment_Continue);
		host.waitForScreen(CcFormActivity.class);
		// This number differs from the accepted one only in its last digit and is refused. The
		// expiry is left empty so it is reported next.
		host.type(R.id.etCardNo, "4111111111111112");
		host.type(R.id.etZipCode, "75201");
		host.click(R.id.btnEasyPayCCContinue);
		host.waitForDialog("Please enter a valid card number.");
		host.type(R.id.etCardNo, "4111111111111111");
		// With a valid number, the next missing field, the expiry, is the one reported.
		host.click(R.id.btnEasyPayCCContinue);
		host.waitForDialog("Please enter the expiration date.");
	}

	@Test
	public void aRoutingNumberThatTheBackendRefusesIsShown() {
		startPayment(R.id.btnBankAccount);
		host.click(R.id.btnEasy_ach_payment_Continue);
		// Ten digits get past the form to the confirmation dialog, so the backend's error only
		// comes after confirm.
		enterBankAccount("1110000250", "123456789");
		host.waitForDialog("Please confirm");
		confirm();
		host.waitForDialog("We could not find a bank with that routing number.");
		assertTrue(host.current() instanceof EasyPayACHEnrollmentActivity);
	}

	/** From the dashboard: the bill tile, then the payment method's button, to the review screen. */
	private void startPayment(int method) {
		host.click(R.id.bill_easypay_widget);
		host.waitForScreen(EasyPayOneTimePaymentInitalActivity.class);
		host.waitForText("$54.97");
		// The method's button is awaited until it is visible before it is clicked.
		host.waitFor("the method's button", () -> host.view(method).getVisibility() == View.VISIBLE);
		// the payment screens read the payment configuration that this screen fetches as it opens
		host.waitForPaymentConfig();
		host.click(method);
		host.waitForScreen(EasyPayReviewPaymentActivity.class);
	}

	/** Fills the bank details of a checking account (with the initials an MTM customer gives) and authorizes. */
	private void enterBankAccount(String routing, String account) {
		host.waitForScreen(EasyPayACHEnrollmentActivity.class);
		((RadioButton) host.view(R.id.cbEasyPayACHChecking)).setChecked(true);
		host.type(R.id.etEasyPayACHRoutingNumber, routing);
		host.type(R.id.etEasyPayACHAccountNumber, account);
		host.type(R.id.etEasyPayACHInitial, "JS");
		host.click(R.id.btn_Easypayactivity_ach_continue_button);
	}

	/** @return how many payments the stand-in holds for the account */
	private int payments() {
		// The payments array is read on each call, so the count includes payments stored since the
		// test began.
		return host.backend().site(1001).getAsJsonArray("payments").size();
	}

	private void confirm() {
		// Taps the dialog's positive button, and the assert fails if no listener ran. idle then
		// runs the work the tap queued.
		assertTrue(((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		host.idle();
	}

	/** From the dashboard: the statements tile, once it shows the latest statement. */
	private void openStatements() {
		// The click waits until the tile has a click listener, which it lacks when the dashboard
		// first shows.
		host.waitFor("the statements tile", () -> host.view(R.id.view_statements_widget).hasOnClickListeners());
		host.click(R.id.view_statements_widget);
		host.waitForScreen(StatementsActivity.class);
	}

	/** From the dashboard: the statements tile, then the navigation menu's payment history. */
	private String openPaymentHistory() {
		openStatements();
		host.click(R.id.menu_tab_btn);
		// Two seconds are let pass after opening the menu and again after the tap, before the
		// screen is looked for.
		host.pass(2000);
		host.click(R.id.payment_history_btn);
		host.pass(2000);
		host.waitForScreen(PaymentHistoryActivity.class);
		ListView list = (ListView) host.view(R.id.lv2);
		host.waitFor("payments", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Each row's texts are prefixed with " | ", and a trailing space closes the string, so
		// patterns can rely on " | " before every row.
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.append(" | ").append(AppHost.texts(list.getAdapter().getView(i, null, list)));
		}
		return rows.append(" ").toString();
	}

	/** Turns the wheels of the date dialog shown to the date, as a person does, and taps Done. */
	private void pick(LocalDate date) {
		// Waits until the top dialog is the app's date dialog and is showing.
		host.waitFor("the date dialog", () -> host.dialog() instanceof DatePickerDailog && host.dialog().isShowing());
		List<NumberPicker> wheels = new ArrayList<>();
		View root = host.dialog().getWindow().getDecorView();
		collect(root, NumberPicker.class, wheels);
		// collect lists the wheels as month, day, year, and the month wheel is zero-based, so a
		// date in March sets 2. The day is set last because setting the month and year may change
		// the day wheel's range.
		wheels.get(0).setValue(date.getMonthValue() - 1);
		wheels.get(2).setValue(date.getYear());
		wheels.get(1).setValue(date.getDayOfMonth());
		List<Button> buttons = new ArrayList<>();
		collect(root, Button.class, buttons);
		// get() throws NoSuchElementException if the dialog has no Done button.
		buttons.stream().filter(b -> b.getText().toString().equals("Done")).findFirst().get().performClick();
		host.idle();
	}

	/**
	 * Returns the first match in depth-first order; with no match, get(0) throws.
	 */
	private static <T extends View> T find(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		collect(root, type, found);
		return found.get(0);
	}

	/**
	 * Adds view before its children, so matches are listed in pre-order and pick's wheel indexes
	 * follow layout order.
	 */
	private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
		if (type.isInstance(view)) {
			out.add(type.cast(view));
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), type, out);
		}
	}
}
