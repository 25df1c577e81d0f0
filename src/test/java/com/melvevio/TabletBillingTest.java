/*
 * Drives the tablet dashboard through billing: statements and payment history, one-time payments
 * by bank account, card, hosted card form and saved card, EasyPay enrollment and changes, and
 * paperless billing. Amounts are checked on screen, and EasyPay details in site 1001's easyPay
 * object at the host's backend. Most steps happen in a pop-out over the main pane, and both can
 * hold views with the same id, so tap and tapMain look a view up inside one container before
 * clicking it. Each test first signs in through signIn, or through openManageEasyPay after putting
 * the site on EasyPay, and both wait for the payment configuration.
 */
package com.melvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvevio.activity.DashboardTabletActivity;
import com.melvevio.web.PaymentechInterface;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * On a tablet, from the start against the backend stand-in: statements and payment history,
 * one-time payments and EasyPay, each in the panes and pop-outs of DashboardTabletActivity and its
 * tablet callbacks; with a mistake that the screens check where they check one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class TabletBillingTest {

	/**
	 * Made anew in setUp for each test and ended in tearDown.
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

	@Test
	public void opensAStatementInThePopout() throws Exception {
		signIn();
		host.click(R.id.view_statements_widget);
		String shown = host.waitForText("Tap a statement to download it.");
		assertTrue(shown, shown.contains("Make A Payment"));
		ListView list = (ListView) host.view(R.id.statementListView);
		host.waitFor("3 statements", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// Item 1 of the three statements is the one whose URL ends in /7002; performItemClick goes
		// through the list's listener as a tap would.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		host.waitFor("the statement", () -> find(popout(), WebView.class) != null);
		String url = shadowOf(find(popout(), WebView.class)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("/7002"));
	}

	@Test
	public void theStatementStaysLoadedWhenItsPopoutIsMadeAgain() {
		signIn();
		host.click(R.id.view_statements_widget);
		ListView list = (ListView) host.view(R.id.statementListView);
		host.waitFor("3 statements", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		host.waitFor("the statement", () -> find(popout(), WebView.class) != null);
		// After the statement's fragment is recreated, its view is the web view itself, and it
		// must still have the same statement loaded.
		host.remakeFragment("StatementsWebViewFragment");
		String url = shadowOf((WebView) popoutFragment().getView()).getLastLoadedUrl();
		assertTrue("the statement loaded: " + url, url != null && url.endsWith("/7002"));
	}

	@Test
	public void showsThePaymentHistoryInThePopout() {
		signIn();
		host.clickText("Payment History");
		ListView list = (ListView) popout().findViewById(R.id.lv2);
		host.waitFor("payments", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Row 0 is the card payment of $54.97 and row 1 the bank check of $49.99.
		assertTrue(AppHost.texts(list.getAdapter().getView(0, null, list)).contains("$54.97 | Credit Card Payment"));
		assertTrue(AppHost.texts(list.getAdapter().getView(1, null, list)).contains("$49.99 | ACH Check"));
	}

	@Test
	public void paysByBankAccountInThePopoutAndShowsTheConfirmation() {
		signIn();
		host.click(R.id.view_statements_widget);
		host.waitForText("Make A Payment");
		host.clickText("Make A Payment");
		// The pop-out is ready once it shows the $54.97 due.
		host.waitFor("the pay-bill popout", () -> AppHost.texts(popout()).contains("$54.97"));
		tap(R.id.btnBankAccount);
		// A partial amount: $20.00 of the $54.97 due, which leaves $34.97.
		host.type(R.id.etEasy_Pay_Ach_PaymentDue, "20.00");
		tap(R.id.btnEasy_ach_payment_Continue);
		enterBankAccount(R.id.cbEasyPayACHChecking, "111000025", "123456789");
		host.waitForDialog("Please confirm your payment of $20.00");
		confirm();
		waitInPopout("360001");
		// The confirmation pop-out shows 360001 together with the amount and the routing number.
		assertTrue(AppHost.texts(popout()).contains("$20.00 | 360001 | Routing Number | 111000025"));
		tap(R.id.btnHomeEasyPayOneTimeActivity);
		// Going home must redraw both the bill pane and the bill tile with the remaining $34.97,
		// that is 54.97 − 20.00.
		host.waitFor("the bill pane", () -> AppHost.texts(host.view(R.id.main_fragment_container)).contains("$34.97"));
		host.waitFor("the bill tile", () -> AppHost.texts(host.view(R.id.fragment_container)).contains("$34.97"));
	}

	@Test
	public void paysByCardInTheAppsForm() {
		signIn();
		// A card payment of the full $54.97, started from the main pane's card button.
		tapMain(R.id.btnCcAccount);
		tap(R.id.btnEasy_ach_payment_Continue);
		enterCard("4111111111111111", "08/2030");
		host.waitForDialog("Please confirm your payment of $54.97");
		confirm();
		waitInPopout("360001");
		// The card shows as its brand and last four digits: Visa 1111 for 4111111111111111.
		assertTrue(AppHost.texts(popout()).contains("Visa 1111"));
	}

	@Test
	public void paysByCardInTheHostedForm() {
		// With payment flow 2, the card step opens a hosted form in a web view instead of the
		// app's own card fields.
		host.backend().setPaymentFlow(2);
		signIn();
		tapMain(R.id.btnCcAccount);
		tap(R.id.btnEasy_ach_payment_Continue);
		host.waitFor("the hosted form", () -> find(popout(), WebView.class) != null);
		// Robolectric's web view runs no script: the test does what the stand-in's form page does
		PaymentechInterface form = (PaymentechInterface) shadowOf(find(popout(), WebView.class)).getJavascriptInterface("Android");
		// The calls go in the order the form page makes them: finished loading, payment started,
		// then completed with the masked number, brand, month, year and one more value.
		form.iFrameFinishedLoading();
		form.startPayment();
		form.completePayment("************1111", "Visa", "08", "2030", "P1");
		waitInPopout("360001");
	}

	@Test
	public void paysWithASavedCard() {
		signIn();
		// The saved-payments button is waited for until it shows.
		host.waitFor("saved payments", () -> host.view(R.id.btnSavedPayments).isShown());
		tapMain(R.id.btnSavedPayments);
		host.type(R.id.etEasy_Pay_Ach_PaymentDue, "10.50");
		tap(R.id.btnEasy_ach_payment_Continue);
		waitInPopout("Visa card ending in 1111");
		host.clickText("Visa card ending in 1111");
		tap(R.id.btnSaved_payments_continue);
		host.waitForDialog("Please confirm your payment of $10.50");
		confirm();
		waitInPopout("360001");
		tap(R.id.btnHomeEasyPayOneTimeActivity);
		// 54.97 less 10.50 leaves 44.47, which the bill pane must show after going home.
		host.waitFor("the bill pane", () -> AppHost.texts(host.view(R.id.main_fragment_container)).contains("$44.47"));
	}

	@Test
	public void enrollsInEasyPayByBankAccountThroughTheTabletCallbacks() {
		signIn();
		host.clickText("Enroll in EasyPay!");
		tap(R.id.btnBankAccount);
		enterBankAccount(R.id.cbEasyPayACHChecking, "111000025", "123456789");
		// The review pop-out shows the bank's name for the routing number before the payment is
		// authorized.
		waitInPopout("BANK OF AMERICA, NA");
		tap(R.id.btnEasypayactivityAchAuthorize);
		waitInPopout("You are now enrolled in EasyPay.");
		assertTrue(AppHost.texts(popout()).contains("360001"));
		// Only the last four digits reach the backend's record: 123456789 is stored as ****6789.
		assertEquals("****6789", easyPay().get("achAccountNumber").getAsString());
		tap(R.id.btnHome);
		host.waitFor("the popout closed", () -> popoutFragment() == null);
		// With the pop-out fragment gone, the pane must show the masked account, and the tile must
		// no longer offer enrollment.
		host.waitFor("the EasyPay pane and tile", () -> AppHost.texts(host.view(R.id.main_fragment_container)).contains("****6789")
				&& !AppHost.texts(host.view(R.id.fragment_container)).contains("Enroll in EasyPay!"));
	}

	@Test
	public void enrollsInEasyPayByCard() {
		signIn();
		host.clickText("Enroll in EasyPay!");
		tap(R.id.btnCcAccount);
		enterCard("4111111111111111", "08/2030");
		waitInPopout("Visa 1111");
		tap(R.id.btnContinue);
		waitInPopout("You are now enrolled in EasyPay.");
		// Card enrollment stores the expiry as typed, month/year.
		assertEquals("08/2030", easyPay().get("ccExpDate").getAsString());
	}

	@Test
	public void showsTheEasyPaySetUpAndSwitchesToABankAccount() {
		// Signs in with the bank set-up, so the EasyPay pane opens on the bank account.
		openManageEasyPay(EasyPayTest.BANK);
		// a card set up meanwhile elsewhere: the pane draws the bank account it has cached, then the card
		host.backend().site(1001).add("easyPay", new JsonParser().parse(EasyPayTest.CARD));
		host.click(R.id.bill_easypay_widget);
		host.waitFor("the card", () -> main().contains("Card | Visa 1111 | Expiration Date | 08/2030"));
		String shown = main();
		// With a card, the pane shows the processing date but no routing number.
		assertTrue(shown, shown.contains("Payment will process by") && !shown.contains("Routing Number"));
		tapMain(R.id.btnBankAccount);
		// Savings account 55554444 replaces the card, and the bank name shown comes from routing
		// number 021000021.
		enterBankAccount(R.id.cbEasyPayACHSavings, "021000021", "55554444");
		waitInPopout("JPMORGAN CHASE BANK, NA");
		tap(R.id.btnEasypayactivityAchAuthorize);
		waitInPopout("Your EasyPay information has been updated.");
		// The old card must be gone from the pane while the change is pending; the account is
		// stored as ****4444.
		changePending("Visa 1111");
		assertEquals("****4444", easyPay().get("achAccountNumber").getAsString());
	}

	@Test
	public void switchesEasyPayToANewCard() {
		openManageEasyPay(EasyPayTest.BANK);
		tapMain(R.id.btnCcAccount);
		// MasterCard 4444 is the brand and last four digits of 5555555555554444.
		enterCard("5555555555554444", "03/2032");
		waitInPopout("MasterCard 4444");
		tap(R.id.btnContinue);
		waitInPopout("Your EasyPay information has been updated.");
		// The bank account shown before, ****6789, must be gone from the pane.
		changePending("****6789");
		assertEquals("03/2032", easyPay().get("ccExpDate").getAsString());
		// the next day the change is no longer recent: the pane shows the new card with the title and the bill header
		easyPay().addProperty("changedOn", LocalDate.now().minusDays(1).toString());
		host.click(R.id.bill_easypay_widget);
		host.waitFor("the title and the bill header", () -> main().contains("Manage EasyPay")
				&& main().contains("MasterCard 4444") && main().contains("Payment will process by"));
	}

	@Test
	public void updatesTheCardExpiryDate() {
		openManageEasyPay(EasyPayTest.CARD);
		tapMain(R.id.tvManage_epcc_expdate_edit);
		tap(R.id.etManage_epcconfirm_expdate_edit);
		// September 2031 in the date dialog; the confirmation then reads 09/2031.
		pickMonth(9, 2031);
		tap(R.id.btnManage_continue_button);
		waitInPopout("Authorize Update");
		// The same button continues twice: first to the Authorize Update step, then to authorize
		// it.
		tap(R.id.btnManage_continue_button);
		waitInPopout("Your Visa card ending in 1111 now expires 09/2031.");
		changePending("08/2030");
		assertEquals("09/2031", easyPay().get("ccExpDate").getAsString());
	}

	@Test
	public void enrollsInPaperlessBillingFromTheSideMenu() {
		signIn();
		host.click(R.id.btnHomeTablet);
		host.clickText("Email Preferences");
		// the side menu can show its button before the pane has its preferences, which the button reads
		host.waitForText("Billing Emails");
		// The button's label holds a line break, so the text searched for includes it.
		host.waitForText("Enroll In \nPaperless Billing");
		host.clickText("Enroll In \nPaperless Billing");
		host.waitForText("Enroll in paperless billing?");
		// The first option of the prompt accepts enrollment.
		tapMain(R.id.btnOption1);
		host.waitFor("the preferences pane without the enroll button", () -> {
			String shown = AppHost.texts(host.current().getWindow().getDecorView());
			return shown.contains("Billing Emails") && !shown.contains("Paperless Billing");
		});
		assertTrue(host.backend().site(1001).getAsJsonObject("preferences").getAsJsonObject("paperlessOption")
				.get("enrolled").getAsBoolean());
	}

	private void signIn() {
		host.signIn("jsmith@example.com", "Secret123");
		host.waitForScreen(DashboardTabletActivity.class);
		// the dashboard opens the bill-pay pane by itself for a customer not on EasyPay
		host.waitForText("Make a one-time payment");
		// Also waits for the host to report the payment configuration before any payment step is
		// taken.
		host.waitForPaymentConfig();
	}

	/** Puts site 1001 on EasyPay with the given set-up; the dashboard then opens the EasyPay pane by itself. */
	private void openManageEasyPay(String easyPay) {
		// Stored before sign-in, so the dashboard finds the site on EasyPay and opens its pane,
		// which shows Change payment method.
		host.backend().site(1001).add("easyPay", new JsonParser().parse(easyPay));
		host.signIn("jsmith@example.com", "Secret123");
		host.waitForScreen(DashboardTabletActivity.class);
		host.waitForText("Change payment method");
		host.waitForPaymentConfig();
	}

	/** Home, and the EasyPay pane shows a change made today as pending, without the details shown before. */
	private void changePending(String before) {
		tap(R.id.btnHome);
		// A change made today shows as pending, so the pane must show the update message instead
		// of the earlier details.
		host.waitFor("the change pending", () -> main().contains("Your EasyPay information has been updated.") && !main().contains(before));
	}

	private String main() {
		return AppHost.texts(host.view(R.id.main_fragment_container));
	}

	private View popout() {
		return host.view(R.id.popout_fragment_container);
	}

	private android.app.Fragment popoutFragment() {
		return host.current().getFragmentManager().findFragmentById(R.id.popout_fragment_container);
	}

	private void waitInPopout(String text) {
		host.waitFor("\"" + text + "\" in the popout", () -> AppHost.texts(popout()).contains(text));
	}

	/** Clicks the view with that id in the popout (the panes under it may hold one with the same id). */
	private void tap(int id) {
		click(popout(), id);
	}

	private void tapMain(int id) {
		click(host.view(R.id.main_fragment_container), id);
	}

	/**
	 * Asserts that the view exists in that container and that performClick reports a listener ran,
	 * then idles so queued work finishes before the next step.
	 */
	private void click(View pane, int id) {
		View view = pane.findViewById(id);
		assertNotNull("no view " + id + " in " + pane, view);
		assertTrue(view.performClick());
		host.idle();
	}

	/**
	 * Checks the account-type radio in the pop-out, fills the routing and account numbers and the
	 * initials JS, then continues.
	 */
	private void enterBankAccount(int type, String routing, String account) {
		((RadioButton) popout().findViewById(type)).setChecked(true);
		host.type(R.id.etEasyPayACHRoutingNumber, routing);
		host.type(R.id.etEasyPayACHAccountNumber, account);
		host.type(R.id.etEasyPayACHInitial, "JS");
		tap(R.id.btn_Easypayactivity_ach_continue_button);
	}

	private void enterCard(String number, String expiry) {
		host.type(R.id.etNameOnCard, "John Smith");
		host.type(R.id.etCardNo, number);
		host.type(R.id.etExpDate, expiry);
		host.type(R.id.etBillingStreetAddress, "100 Main Street");
		host.type(R.id.etZipCode, "75201");
		tap(R.id.btnEasyPayCCContinue);
	}

	private void confirm() {
		assertTrue(((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		host.idle();
	}

	/** Turns the month and year wheels of the date dialog on top and taps Done. */
	private void pickMonth(int month, int year) {
		View root = host.dialog().getWindow().getDecorView();
		// The wheels are the children of the first NumberPicker's parent: index 0 is the
		// zero-based month, so 9 is set as 8, and index 2 takes the year as given.
		ViewGroup wheels = (ViewGroup) find(root, NumberPicker.class).getParent();
		((NumberPicker) wheels.getChildAt(0)).setValue(month - 1);
		((NumberPicker) wheels.getChildAt(2)).setValue(year);
		assertTrue(findButton(root, "Done").performClick());
		host.idle();
	}

	/**
	 * Depth-first search for a Button whose text equals the label exactly; returns the first one
	 * in child order, or null.
	 */
	private static Button findButton(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button found = findButton(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Depth-first search for the first view of the type, the view itself included, or null when
	 * there is none; used for the pop-out's web view and for a picker in a dialog.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Site 1001's easyPay object at the backend, which tests both read and change in place, as
	 * when changedOn is moved back a day.
	 */
	private JsonObject easyPay() {
		return host.backend().site(1001).getAsJsonObject("easyPay");
	}
}
