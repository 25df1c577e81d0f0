/*
 * Robolectric tests that drive the app through an AppHost, then check screens, dialogs, the
 * session manager and raw HTTP answers from the backend the app talks to. Each test gets a new
 * host in setUp, and the private helpers chain into longer flows. Registration runs
 * toRegistrationDetails, then fillDetails, then confirmDone. A password reset runs
 * answerSecurityQuestion, then newPassword. post and status reach the backend's API path directly,
 * beside the app, to change or probe state as another client would. The background test shares the
 * app's default shared preferences with away, which moves the stored background timestamp.
 */
package com.melvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListView;

import com.melvevio.activity.AccountAddressSelectionActivity;
import com.melvevio.activity.AccountRegistrationActivity;
import com.melvevio.activity.AccountRegistrationDetailsActivity;
import com.melvevio.activity.DashboardActivity;
import com.melvevio.activity.LoginActivity;
import com.melvevio.activity.ResetPasswordActivity;
import com.melvevio.activity.ResetPasswordAnsQuesActivity;
import com.melvevio.activity.ResetPasswordMethodActivity;
import com.melvevio.activity.ResetWithSeqQuesActivity;
import com.melvevio.activity.SecurityQuestionListActivity;
import com.melvevio.app.MelveVioApplication;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Access and the session end, from the app's start against the backend stand-in: logging out,
 * registering a web account, resetting a password by e-mail or with the security question, and
 * the end of a session left in the background.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessTest {

	private AppHost host;

	@Before
	public void setUp() {
		// A new host for each test, so no screen or dialog carries over between tests.
		host = new AppHost();
	}

	@Test
	public void logsOutAndTheBackendEndsTheSession() throws IOException {
		host.signIn("jsmith@example.com", "Secret123");
		host.waitForScreen(DashboardActivity.class);
		host.waitForText("$54.97");
		// The cookie is read while still signed in so it can be replayed after logout. A 200 now
		// and a 403 later show that the backend itself dropped the session, not only the app.
		String cookie = MelveVioApplication.getSessionManager().getSessionCookie();
		assertEquals(200, status("billing/details", cookie));
		host.clickText("Logout");
		host.waitForScreen(LoginActivity.class);
		assertFalse(MelveVioApplication.getSessionManager().isLoggedIn());
		assertEquals(403, status("billing/details", cookie));
	}

	@Test
	public void registersAWebAccountAndReachesItsDashboard() {
		host.launch();
		register();
	}

	@Test
	public void aUserSigningInAfterAnotherUsersSilentSignInFailedGetsNothingOfTheirs() throws IOException {
		host.launch();
		register();
		host.clickText("Logout");
		host.waitForScreen(LoginActivity.class);
		// After the registered user logs out, the seed user signs in, and the address check
		// confirms their dashboard loaded.
		logIn("jsmith@example.com", "Secret123");
		host.waitForText("100 Main Street");
		// the password is changed elsewhere; the app, started again, can't sign in with the stored one
		post("password/reset", "{\"loginId\": \"jsmith@example.com\", \"securityAnswer\": \"Rex\", "
				+ "\"password1\": \"Newpass456\", \"password2\": \"Newpass456\"}");
		// The password was changed only on the backend, so launching again makes the app sign in
		// with its stored credentials, which now fail with the "incorrect" dialog.
		host.launch();
		host.waitForDialog("incorrect");
		host.dialog().dismiss();
		// A different user signs in after the failed silent sign-in. The balance and the hidden
		// address header check that none of the previous user's data shows.
		logIn("ann.lee@example.com", "Falcon123");
		host.waitForScreen(DashboardActivity.class);
		host.waitForText("$39.99");
		// one address: no address header to change it, as the other user's two addresses showed
		assertFalse(host.view(R.id.tvChange).isShown());
	}

	/** From the login screen through sign-up's first two steps to the account details. */
	private void toRegistrationDetails() {
		host.click(R.id.tvSignUp);
		host.waitForScreen(AccountRegistrationActivity.class);
		host.type(R.id.etAccntRegPrimaryNo, "5125550177");
		host.type(R.id.etAccntRegVerbalPass, "FALCON");
		host.click(R.id.btnNext);
		host.waitForScreen(AccountAddressSelectionActivity.class);
		// Waiting for the address keeps Next from being pressed before the lookup by phone number
		// has filled the list.
		host.waitForText("300 Cedar Court");
		host.click(R.id.btnNext);
		host.waitForScreen(AccountRegistrationDetailsActivity.class);
	}

	/** From the login screen through sign-up to the new account's dashboard. */
	private void register() {
		toRegistrationDetails();
		// Both flows use the same names and password, so only the e-mail decides whether the
		// account already exists.
		fillDetails("ann.lee@example.com");
		host.click(R.id.etAccntDescSecQues);
		host.waitForScreen(SecurityQuestionListActivity.class);
		host.waitForText("What was the name of your first pet?");
		host.clickText("In what city were you born?");
		host.waitForScreen(AccountRegistrationDetailsActivity.class);
		// Seeing the question text back on the details screen proves the list returned the pick.
		host.waitForText("In what city were you born?");
		host.type(R.id.etAccntDescSecAns, "Austin");
		confirmDone();
		host.waitForScreen(DashboardActivity.class);
		host.waitForText("$39.99");
		host.waitForText("ann.lee@example.com");
	}

	@Test
	public void registrationShowsTheErrorsTheBackendReports() {
		host.launch();
		host.click(R.id.tvSignUp);
		host.waitForScreen(AccountRegistrationActivity.class);
		// Next with every field empty must stop at the first message, the missing phone number.
		host.click(R.id.btnNext);
		host.waitForDialog("Please enter the primary phone number.");
		host.type(R.id.etAccntRegPrimaryNo, "5125550199");
		host.type(R.id.etAccntRegVerbalPass, "FALCON");
		host.click(R.id.btnNext);
		host.waitForDialog("We could not find an address with that phone number.");
		host.type(R.id.etAccntRegPrimaryNo, "5125550177");
		host.type(R.id.etAccntRegVerbalPass, "EAGLE");
		host.click(R.id.btnNext);
		host.waitForDialog("The verbal password does not match this address.");
		host.type(R.id.etAccntRegVerbalPass, "FALCON");
		host.click(R.id.btnNext);
		host.waitForScreen(AccountAddressSelectionActivity.class);
		host.click(R.id.btnNext);
		host.waitForScreen(AccountRegistrationDetailsActivity.class);
		// The seed user's e-mail is reused on purpose so the final submit is refused.
		fillDetails("jsmith@example.com");
		host.click(R.id.etAccntDescSecQues);
		host.clickText("What was the name of your first pet?");
		host.waitForScreen(AccountRegistrationDetailsActivity.class);
		host.type(R.id.etAccntDescSecAns, "Rex");
		confirmDone();
		host.waitForDialog("An online account already exists");
		// After the refusal the details screen must stay in front, so the user can correct it.
		assertTrue(host.current() instanceof AccountRegistrationDetailsActivity);
	}

	@Test
	public void theQuestionListKeepsTheChosenQuestionMarkedWhenTheDeviceTurns() {
		host.launch();
		toRegistrationDetails();
		host.click(R.id.etAccntDescSecQues);
		host.clickText("In what city were you born?");
		host.waitForScreen(AccountRegistrationDetailsActivity.class);
		host.click(R.id.etAccntDescSecQues);
		host.waitForScreen(SecurityQuestionListActivity.class);
		// Rotation recreates the list screen, and the chosen question must survive that
		// recreation.
		host.rotate();
		ListView list = (ListView) host.view(R.id.lvSecurityListView);
		// The rows appear asynchronously, so the test waits for them before reading child views.
		host.waitFor("the questions", () -> list.getChildCount() > 1);
		// The test expects the question picked earlier to be the row at index 1.
		assertTrue("the chosen question is marked", ((CheckBox) list.getChildAt(1).findViewById(R.id.chkSecurity)).isChecked());
	}

	@Test
	public void resetsThePasswordByEmail() {
		host.launch();
		// The user id typed on the login screen is expected to appear prefilled on the reset
		// screen.
		host.type(R.id.edUserEmailId, "jsmith@example.com");
		host.click(R.id.tvForgotPwd);
		host.waitForScreen(ResetPasswordActivity.class);
		host.waitForText("jsmith@example.com");
		host.click(R.id.btnVerify);
		host.waitForScreen(ResetPasswordMethodActivity.class);
		host.click(R.id.btn_send_email);
		host.waitForScreen(LoginActivity.class);
		host.waitForDialog("An email with reset instructions has been sent.");
		((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Going to the background and back after OK must not bring the success dialog up again.
		host.background(() -> {});
		assertFalse("the success dialog shows again", host.dialog().isShowing());
	}

	@Test
	public void anUnknownUserIdIsNotFound() {
		host.launch();
		host.click(R.id.tvForgotPwd);
		host.waitForScreen(ResetPasswordActivity.class);
		host.type(R.id.etUserEmail, "nobody@example.com");
		host.click(R.id.btnVerify);
		host.waitForDialog("We could not find that user name.");
		assertTrue(host.current() instanceof ResetPasswordActivity);
	}

	@Test
	public void resetsThePasswordWithTheSecurityQuestion() {
		// The answer is given in lower case, yet the reset still goes through.
		answerSecurityQuestion("rex");
		newPassword("Newpass456", "Newpass456");
		host.waitForScreen(LoginActivity.class);
		host.waitForDialog("Your password has been reset.");
		// The old password must now fail and the new one must succeed.
		logIn("jsmith@example.com", "Secret123");
		host.waitForDialog("incorrect");
		logIn("jsmith@example.com", "Newpass456");
		host.waitForScreen(DashboardActivity.class);
	}

	@Test
	public void aWrongAnswerOrMismatchedPasswordsChangeNothing() {
		// A wrong answer is accepted at the question step. The rejection only comes when the new
		// passwords are submitted.
		answerSecurityQuestion("Max");
		newPassword("Newpass456", "Newpass457");
		host.waitForDialog("The passwords do not match.");
		// Differs from the user id only in letter case, yet is still refused as the user name.
		newPassword("JSmith@example.com", "JSmith@example.com");
		host.waitForDialog("Your password cannot be your user name.");
		// A rejected password must keep the user on the reset screen.
		assertTrue(host.current() instanceof ResetWithSeqQuesActivity);
		newPassword("Newpass456", "Newpass456");
		// Matching, allowed passwords reach the answer check last, and the wrong answer is refused
		// there.
		host.waitForDialog("The answer to the security question is not correct.");
		// The original password still signs in, so none of the failed attempts changed it.
		host.signIn("jsmith@example.com", "Secret123");
		host.waitForScreen(DashboardActivity.class);
	}

	@Test
	public void aSessionLeftInTheBackgroundEndsAtTheLimit() {
		host.signIn("jsmith@example.com", "Secret123");
		host.waitForScreen(DashboardActivity.class);
		// The resource is in minutes. For example, 15 gives 15 × 60000 = 900000 ms.
		long limit = host.current().getResources().getInteger(R.integer.appbackgroundtimelimit) * 60000L;
		// One minute short of the limit must leave the dashboard in front. Exactly the limit must
		// return to the login screen and end the session.
		assertTrue(host.background(() -> away(limit - 60000)) instanceof DashboardActivity);
		assertTrue(host.background(() -> away(limit)) instanceof LoginActivity);
		assertFalse(MelveVioApplication.getSessionManager().isLoggedIn());
	}

	/**
	 * The app reads the wall clock, which can't be moved here: the time it stored when it went to
	 * the background is moved back instead.
	 */
	static void away(long millis) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// The timestamp must already exist, which shows the app stored it on going to the
		// background. Otherwise the shift below would start from 0.
		assertTrue(preferences.contains("appBackgroundedTimeStamp"));
		long since = preferences.getLong("appBackgroundedTimeStamp", 0);
		// Moving the stored time back fakes elapsed time. For example, a stored T and millis =
		// 900000 make T − 900000, so the app sees 15 minutes away.
		preferences.edit().putLong("appBackgroundedTimeStamp", since - millis).commit();
	}

	/** From the login screen to the question of the seed user, answered. */
	private void answerSecurityQuestion(String answer) {
		host.launch();
		host.type(R.id.edUserEmailId, "jsmith@example.com");
		host.click(R.id.tvForgotPwd);
		host.waitForScreen(ResetPasswordActivity.class);
		host.click(R.id.btnVerify);
		host.waitForScreen(ResetPasswordMethodActivity.class);
		host.click(R.id.btn_answer_question);
		host.waitForScreen(ResetPasswordAnsQuesActivity.class);
		// The seed user's question must be shown before the answer is typed.
		host.waitForText("What was the name of your first pet?");
		host.type(R.id.etActivityAnsQuesSecques, answer);
		host.click(R.id.btnActivityAnsquesSecquessubmitbtn);
		host.waitForScreen(ResetWithSeqQuesActivity.class);
	}

	private void newPassword(String password, String again) {
		host.type(R.id.etActivitResetWithSecquesNewpwd, password);
		host.type(R.id.etActivityResetWithSecquesRetypepwd, again);
		host.click(R.id.btnActivityResetWithSecquesChngpwd);
	}

	private void logIn(String user, String password) {
		host.type(R.id.edUserEmailId, user);
		host.type(R.id.edPwd, password);
		host.click(R.id.btnLogin);
	}

	private void fillDetails(String email) {
		host.type(R.id.etAccntDescFirstName, "Ann");
		host.type(R.id.etAccntDescLastName, "Lee");
		host.type(R.id.etAccntDescEmail, email);
		host.type(R.id.etAccntDescPass, "Falcon123");
	}

	/** Done, and OK in the confirmation that follows. */
	private void confirmDone() {
		// Done opens a confirmation, and only its positive button submits the registration.
		host.click(R.id.btnDone);
		((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Posts the JSON to the stand-in's API path, as another device would. */
	private void post(String path, String json) throws IOException {
		// Requests go to the backend port on the loopback address, next to the app's own
		// connection.
		HttpURLConnection connection = (HttpURLConnection) new URL(
				"http://127.0.0.1:" + host.backend().getPort() + "/api/" + path).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json");
		// Writing the body makes the connection send a POST. getResponseCode then completes the
		// request.
		connection.getOutputStream().write(json.getBytes("UTF-8"));
		// A 200 confirms that the backend applied the change before the test relies on it.
		assertEquals(200, connection.getResponseCode());
	}

	/** @return the stand-in's status for a GET of the path with the session cookie */
	private int status(String path, String cookie) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(
				"http://127.0.0.1:" + host.backend().getPort() + "/api/" + path).openConnection();
		// Only the name=value part before the first ";" is sent, which drops cookie attributes
		// such as Path.
		connection.setRequestProperty("Cookie", cookie.split(";")[0]);
		return connection.getResponseCode();
	}
}
