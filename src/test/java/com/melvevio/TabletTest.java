package com.melvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvevio.activity.DashboardTabletActivity;
import com.melvevio.activity.LoginTabletActivity;
import com.melvevio.fragments.ManageEasyPayFragment;


import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The tablet paths of signing in and the dashboard: the login screen's panes (sign-up, password resets) in
 * LoginTabletActivity, and DashboardTabletActivity with its tiles, panes, pop-outs, header and
 * footer, from the app's start against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class TabletTest {

	private AppHost host;

	@Before
	public void setUp() {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.end();
	}

	private static boolean easyPayPaneHas(String flag) {
		try {
			Field pane = DashboardTabletActivity.class.getDeclaredField("manageEasyPayFragment");
			pane.setAccessible(true);
			Field field = ManageEasyPayFragment.class.getDeclaredField(flag);
			field.setAccessible(true);
			return pane.get(null) != null && field.getBoolean(pane.get(null));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Signs the seed user in and waits for the tablet dashboard's tiles and its bill pane. */
	private void signIn() {
		host.signIn("jsmith@example.com", "Secret123");
		waitForDashboard("$54.97");
	}

	/**
	 * Waits for the tablet dashboard with the bill's amount, and for the bill pane that it opens
	 * once the EasyPay status has come in.
	 */
	private void waitForDashboard(String amountDue) {
		host.waitForScreen(DashboardTabletActivity.class);
		host.waitForText(amountDue);
		host.waitForText("Make a one-time payment");
	}

	/** @return the view with that id in the pane on top of the login screen's stacked panes */
	private View pane(int id) {
		return host.current().getFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(id);
	}

	/** Waits until the pane with that view is on top of the login screen's stacked panes. */
	private void waitForPane(int id) {
		host.waitFor("a pane with view " + id, () -> pane(id) != null);
	}

	@Test
	public void signsInToTheTabletDashboardWithItsTilesHeaderFooterAndPager() {
		signIn();
		// the latest statement's month
		String shown = host.waitForText(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US).format(LocalDate.now()));
		assertTrue(shown, shown.contains("Enter Verbal Password")
				&& shown.contains("Logout") && shown.contains("100 Main Street")
				&& shown.contains("Download your certificate of monitoring"));
		assertEquals(View.VISIBLE, host.view(R.id.pager).getVisibility());
		// the pager builds each page of its position: the one beside the first is the yard signs'
		assertTrue(AppHost.texts(host.view(R.id.pager)).contains("Yard Signs"));
	}

	@Test
	public void theFooterSwitchesTheLocationAndBack() {
		signIn();
		host.clickText("Change");
		host.clickText("200 Oak Lane");
		host.waitForScreen(DashboardTabletActivity.class);
		assertTrue(host.waitForText("$120.50").contains("200 Oak Lane"));
		host.waitForText("Change payment method");
		// the pane asks for its details and the payment configuration; both answers come in before a person moves on
		host.waitFor("the EasyPay pane to finish loading", () -> easyPayPaneHas("mPrevInstance") && easyPayPaneHas("hasPaymentConfig"));
		host.clickText("Change");
		host.clickText("100 Main Street");
		waitForDashboard("$54.97");
	}

	@Test
	public void logsOutFromTheHeader() {
		signIn();
		host.click(R.id.dashboardLogout);
		host.waitForScreen(LoginTabletActivity.class);
		host.waitForText("Sign up");
	}

	/** A session left in the background past the limit ends at the tablet's login screen. */
	@Test
	public void aSessionLeftInTheBackgroundEndsAtTheTabletLogin() {
		signIn();
		long limit = host.current().getResources().getInteger(R.integer.appbackgroundtimelimit) * 60000L;
		assertEquals(LoginTabletActivity.class, host.background(() -> AccessTest.away(limit)).getClass());
	}

	@Test
	public void registersAWebAccountThroughTheLoginScreensPanes() {
		host.launch();
		host.click(R.id.tvSignUp);
		// the seed user's site is registered already
		host.type(R.id.etAccntRegPrimaryNo, "2145550100");
		host.type(R.id.etAccntRegVerbalPass, "BLUEBIRD");
		host.click(R.id.btnNext);
		host.waitForDialog("An online account already exists for this address.");
		host.dialog().dismiss();
		host.type(R.id.etAccntRegPrimaryNo, "5125550177");
		host.type(R.id.etAccntRegVerbalPass, "FALCON");
		host.click(R.id.btnNext);
		waitForPane(R.id.lvAddressList);
		host.waitForText("300 Cedar Court");
		pane(R.id.btnNext).performClick();
		waitForPane(R.id.etAccntDescFirstName);
		host.type(R.id.etAccntDescFirstName, "Ann");
		host.type(R.id.etAccntDescLastName, "Lee");
		host.type(R.id.etAccntDescEmail, "ann.lee@example.com");
		host.type(R.id.etAccntDescPass, "Falcon123");
		host.click(R.id.etAccntDescSecQues);
		waitForPane(R.id.lvSecurityListView);
		((ListView) pane(R.id.lvSecurityListView)).getChildAt(1).performClick();
		host.waitForText("In what city were you born?");
		host.type(R.id.etAccntDescSecAns, "Austin");
		host.click(R.id.btnDone);
		((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForDashboard("$39.99");
	}

	@Test
	public void aQuestionPickedAfterTheDeviceTurnsShowsInTheRegistrationPane() {
		host.launch();
		host.click(R.id.tvSignUp);
		host.type(R.id.etAccntRegPrimaryNo, "5125550177");
		host.type(R.id.etAccntRegVerbalPass, "FALCON");
		host.click(R.id.btnNext);
		waitForPane(R.id.lvAddressList);
		pane(R.id.btnNext).performClick();
		waitForPane(R.id.etAccntDescFirstName);
		host.click(R.id.etAccntDescSecQues);
		waitForPane(R.id.lvSecurityListView);
		host.rotate();
		waitForPane(R.id.lvSecurityListView);
		((ListView) pane(R.id.lvSecurityListView)).getChildAt(1).performClick();
		waitForPane(R.id.etAccntDescSecQues);
		assertEquals("In what city were you born?", ((TextView) pane(R.id.etAccntDescSecQues)).getText().toString());
	}

	@Test
	public void resetsThePasswordByEmailInTheLoginScreensPanes() {
		toTheResetMethods();
		host.click(R.id.btn_send_email);
		host.waitForDialog("An email with reset instructions has been sent.");
		assertTrue(pane(R.id.btnLogin) != null);
	}

	@Test
	public void resetsThePasswordWithTheSecurityQuestionAndSignsInWithIt() {
		toTheResetMethods();
		host.click(R.id.btn_answer_question);
		host.waitForText("What was the name of your first pet?");
		host.type(R.id.etActivityAnsQuesSecques, "Rex");
		host.click(R.id.btnActivityAnsquesSecquessubmitbtn);
		waitForPane(R.id.etActivitResetWithSecquesNewpwd);
		host.type(R.id.etActivitResetWithSecquesNewpwd, "Newpass123");
		host.type(R.id.etActivityResetWithSecquesRetypepwd, "Newpass123");
		host.click(R.id.btnActivityResetWithSecquesChngpwd);
		host.waitForDialog("Your password has been reset.");
		host.dialog().dismiss();
		host.type(R.id.edPwd, "Newpass123");
		host.click(R.id.btnLogin);
		waitForDashboard("$54.97");
	}

	/** From the login screen to the pane that offers the reset methods. */
	private void toTheResetMethods() {
		host.launch();
		host.type(R.id.edUserEmailId, "jsmith@example.com");
		host.click(R.id.tvForgotPwd);
		host.click(R.id.btnVerify);
		waitForPane(R.id.btn_send_email);
	}

	@Test
	public void theEmailResetPaneStillSendsTheEmailAfterTheDeviceTurns() {
		toTheResetMethods();
		host.rotate();
		host.click(R.id.btn_send_email);
		host.waitForDialog("An email with reset instructions has been sent.");
	}

	@Test
	public void theQuestionPaneOpenedAfterTheDeviceTurnsShowsTheUsersQuestion() {
		toTheResetMethods();
		host.rotate();
		host.click(R.id.btn_answer_question);
		host.waitForText("What was the name of your first pet?");
	}

	@Test
	public void theQuestionPaneKeepsTheUserAndQuestionWhenTheDeviceTurns() {
		toTheResetMethods();
		host.click(R.id.btn_answer_question);
		waitForPane(R.id.etActivityAnsQuesSecques);
		host.rotate();
		host.waitForText("What was the name of your first pet?");
		host.type(R.id.etActivityAnsQuesSecques, "Rex");
		host.click(R.id.btnActivityAnsquesSecquessubmitbtn);
		waitForPane(R.id.etActivitResetWithSecquesNewpwd);
	}

	@Test
	public void theAdminPasswordPopOutUnlocksTheAlarmTilesAndOpensThePasswords() {
		signIn();
		// Back from a payment pop-out first: the tile opens its pop-out all the same
		host.click(R.id.view_statements_widget);
		host.clickText("Make A Payment");
		host.waitFor("the pay-bill pop-out", () -> AppHost.texts(host.view(R.id.popout_fragment_container)).contains("$54.97"));
		host.current().onBackPressed();
		host.waitForText("Enter Verbal Password");
		host.click(R.id.manage_passwords_widget);
		host.type(R.id.etPassword, "BLUEBIRD");
		host.click(R.id.btnSave);
		String shown = host.waitForText("Admin Verbal Password");
		assertTrue(shown, shown.contains("(214) 555-0100") && shown.contains("Add New Verbal Password"));
		assertEquals(View.GONE, host.view(R.id.popout_linearlayout).getVisibility());
	}

	@Test
	public void helpShowsThePanesOverlayAndItsLinksOpenTheBrowser() {
		signIn();
		host.click(R.id.btnHelpTablet);
		host.waitForDialog("make a one-time payment");
		host.dialog().findViewById(R.id.btnHelpCenter).performClick();
		host.clickText("Help Center");
		host.clickText("Learn more");
		host.settle();
		assertEquals(3, host.started.size());
		assertEquals("http://127.0.0.1:8089/help", host.started.get(0).getDataString());
		assertEquals("http://127.0.0.1:8089/help", host.started.get(1).getDataString());
		assertEquals("https://www.melvevio.com/auth/contacts.jsp", host.started.get(2).getDataString());
	}
}
