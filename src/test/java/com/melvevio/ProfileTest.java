/*
 * Drives the signed-in profile flows end to end under Robolectric. Each test signs in through
 * AppHost, opens the profile from the dashboard, edits one thing in its editor screen, and checks
 * the result on the profile, at the next sign-in, or on the e-mail preferences list. Two tests
 * also change the account directly at the test backend over HTTP, so that what the app holds is
 * out of date. The helpers openProfile, logOutAndSignIn and confirm carry the shared steps:
 * logOutAndSignIn expects the profile to be the current screen, and confirm expects an AlertDialog
 * to be showing.
 */
package com.melvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.melvevio.activity.ADTPreferencesActivity;
import com.melvevio.activity.ChangePasswordActivity;
import com.melvevio.activity.ChangeSecurityQuestionDetailsActivity;
import com.melvevio.activity.ChangeUserNameEmailActivity;
import com.melvevio.activity.DashboardActivity;
import com.melvevio.activity.LoginActivity;
import com.melvevio.activity.PMOCAddEmailActivity;
import com.melvevio.activity.SecurityQuestionListActivity;
import com.melvevio.activity.WebProfileActivity;
import com.melvevio.app.MelveVioApplication;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * On a phone: the web profile and its editors, and the e-mail notification preferences,
 * from the app's start against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * Each test gets its own AppHost from setUp, and the helpers below work through that instance.
	 */
	private AppHost host;

	@Before
	public void setUp() {
		host = new AppHost();
	}

	/** Signs in and opens the web profile from the dashboard's Profile entry. */
	private void openProfile() {
		host.signIn("jsmith@example.com", "Secret123");
		host.waitForScreen(DashboardActivity.class);
		host.clickText("Profile");
		host.waitForScreen(WebProfileActivity.class);
		// Waiting for the name, and not only the activity, makes sure the profile data has loaded
		// before a caller clicks its sections.
		host.waitForText("John Smith");
	}

	/** From the profile: back to the dashboard, log out, and sign in with what is typed. */
	private void logOutAndSignIn(String user, String password) {
		// Back from the profile must land on the dashboard. The caller then waits for the result
		// of the login click itself, because that result may be the dashboard or an error dialog.
		host.current().onBackPressed();
		host.waitForScreen(DashboardActivity.class);
		host.clickText("Logout");
		host.waitForScreen(LoginActivity.class);
		host.type(R.id.edUserEmailId, user);
		host.type(R.id.edPwd, password);
		host.click(R.id.btnLogin);
	}

	/**
	 * Presses the positive button of whatever host.dialog() returns, so it only works while that
	 * dialog is an AlertDialog.
	 */
	private void confirm() {
		((AlertDialog) host.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle();
	}

	@Test
	public void profileShowsNameLoginEmailAndSecurityQuestion() {
		openProfile();
		// The returned text is checked for the security question as well as the login address.
		String shown = host.waitForText("jsmith@example.com");
		assertTrue(shown, shown.contains("What was the name of your first pet?"));
	}

	/** The app left and reopened while the profile loads, after a change made on the web: on return the change shows. */
	@Test
	public void profileLeftWhileLoadingShowsTheLatestOnReturn() throws IOException {
		host.signIn("jsmith@example.com", "Secret123");
		host.waitForScreen(DashboardActivity.class);
		// The balance showing means the dashboard has finished loading before the name is changed
		// behind the app's back.
		host.waitForText("$54.97");
		// the name is changed on the web site after the dashboard has read the profile
		HttpURLConnection name = (HttpURLConnection) new URL("http://127.0.0.1:"
				+ host.backend().getPort() + "/api/profile/name").openConnection();
		name.setRequestMethod("POST");
		// Sending the app's own session cookie makes the backend apply the change to the signed-in
		// account.
		name.setRequestProperty("Cookie", MelveVioApplication.getSessionManager().getSessionCookie());
		name.setDoOutput(true);
		try (OutputStream out = name.getOutputStream()) {
			out.write("{\"firstName\":\"Jane\",\"lastName\":\"Doe\"}".getBytes(StandardCharsets.UTF_8));
		}
		// A 200 means the new name is stored before the profile opens, so Jane Doe can only appear
		// from a fresh read.
		assertEquals(200, name.getResponseCode());
		// the stand-in answers nothing while the test holds it
		synchronized (host.backend()) {
			// Opening the profile and the trip to the background and back both happen while the
			// backend is held, so the first load cannot finish before the return. Outside the
			// block, this would only test an ordinary load.
			host.clickText("Profile");
			host.waitForScreen(WebProfileActivity.class);
			host.background(() -> {});
		}
		// Once the backend is released, the returning screen must show the changed name instead of
		// the one the dashboard read.
		host.waitForText("Jane Doe");
		// The dialog host.dialog() reports must be closed by now, so nothing from the interrupted
		// load is left on screen.
		assertFalse(host.dialog().isShowing());
	}

	@Test
	public void changedNameShowsOnTheProfile() {
		openProfile();
		// The username section opens the same editor as the login email section, filled here with
		// a first and a last name.
		host.click(R.id.usernameSection);
		host.waitForScreen(ChangeUserNameEmailActivity.class);
		host.type(R.id.etUserName, "Jane");
		host.type(R.id.etLastName, "Doe");
		host.click(R.id.btnSave);
		host.waitForScreen(WebProfileActivity.class);
		host.waitForText("Jane Doe");
	}

	@Test
	public void changedLoginEmailShowsOnTheProfileAndSignsIn() {
		openProfile();
		host.click(R.id.loginEmailSection);
		host.waitForScreen(ChangeUserNameEmailActivity.class);
		host.type(R.id.etUserName, "jane.doe@example.com");
		// The second field takes the same address. The refusal test shows that a different value
		// there is rejected as a mismatch.
		host.type(R.id.etLastName, "jane.doe@example.com");
		host.click(R.id.btnSave);
		// Save first shows a dialog naming the new address, and the test confirms it before
		// expecting the profile back.
		host.waitForDialog("jane.doe@example.com");
		confirm();
		host.waitForScreen(WebProfileActivity.class);
		host.waitForText("jane.doe@example.com");
		// Signing in with the new address and the unchanged password shows that the backend took
		// the login change.
		logOutAndSignIn("jane.doe@example.com", "Secret123");
		host.waitForScreen(DashboardActivity.class);
	}

	@Test
	public void changedPasswordIsTheOneThatSignsIn() {
		openProfile();
		host.click(R.id.passwordSection);
		host.waitForScreen(ChangePasswordActivity.class);
		host.type(R.id.etPassword, "Newpass456");
		host.type(R.id.etConfirmPassword, "Newpass456");
		host.click(R.id.btnContinue);
		host.waitForScreen(WebProfileActivity.class);
		// The old password must now bring up the incorrect-credentials dialog, and the new one,
		// typed on the same login screen, must succeed.
		logOutAndSignIn("jsmith@example.com", "Secret123");
		host.waitForDialog("incorrect");
		host.type(R.id.edPwd, "Newpass456");
		host.click(R.id.btnLogin);
		host.waitForScreen(DashboardActivity.class);
	}

	@Test
	public void changedSecurityQuestionAndAnswerShowOnTheProfile() {
		openProfile();
		host.click(R.id.editSecurityAnswerSection);
		host.waitForScreen(ChangeSecurityQuestionDetailsActivity.class);
		host.click(R.id.tvChangeQuestion);
		host.waitForScreen(SecurityQuestionListActivity.class);
		host.clickText("In what city were you born?");
		// Picking from the list returns to the details screen, which must show the chosen question
		// before the answer is typed.
		host.waitForScreen(ChangeSecurityQuestionDetailsActivity.class);
		host.waitForText("In what city were you born?");
		host.type(R.id.etSecurityAnswer, "Austin");
		host.click(R.id.btnSave);
		host.waitForScreen(WebProfileActivity.class);
		// The profile shows the new question and its answer together in the returned text.
		String shown = host.waitForText("In what city were you born?");
		assertTrue(shown, shown.contains("Austin"));
	}

	@Test
	public void emailPreferencesAddEditAndDeleteShowWhenReopened() {
		openProfile();
		host.click(R.id.btnLaunchEmailPreferences);
		host.waitForScreen(ADTPreferencesActivity.class);
		// The add entry's text appearing marks the preferences list as loaded.
		host.waitForText("Add service email");
		// add a service address
		host.clickText("Add service email");
		host.waitForScreen(PMOCAddEmailActivity.class);
		host.type(R.id.etEmail, "alerts@example.com");
		host.view(R.id.cbEmailPreference).performClick();
		host.click(R.id.btnSave);
		host.waitForScreen(ADTPreferencesActivity.class);
		host.waitForText("alerts@example.com");
		// edit the primary address, the first row
		host.clickText("jsmith@example.com");
		host.waitForScreen(PMOCAddEmailActivity.class);
		host.type(R.id.etEmail, "john@example.com");
		host.click(R.id.btnSave);
		host.waitForScreen(ADTPreferencesActivity.class);
		host.waitForText("john@example.com");
		// delete the billing address
		host.clickText("jsmith@example.com");
		host.waitForDialog("Delete jsmith@example.com from billing notifications");
		confirm();
		// Checks the texts of the settled screen again on each poll until the deleted address is
		// gone.
		host.waitFor("the deleted address gone", () -> !AppHost.texts(
				host.settle().getWindow().getDecorView()).contains("jsmith@example.com"));
		// Leaving and reopening the preferences makes the checks below read the list as the app
		// loads it anew.
		host.current().onBackPressed();
		host.waitForScreen(WebProfileActivity.class);
		host.click(R.id.btnLaunchEmailPreferences);
		host.waitForScreen(ADTPreferencesActivity.class);
		String shown = host.waitForText("alerts@example.com");
		assertTrue(shown, shown.contains("john@example.com"));
		assertFalse(shown, shown.contains("jsmith@example.com"));
	}

	@Test
	public void mismatchedConfirmationsAndAnInvalidEmailAreRefused() {
		openProfile();
		host.click(R.id.passwordSection);
		host.waitForScreen(ChangePasswordActivity.class);
		host.type(R.id.etPassword, "Newpass456");
		host.type(R.id.etConfirmPassword, "Newpass789");
		host.click(R.id.btnContinue);
		host.waitForDialog("The passwords do not match.");
		host.dialog().dismiss();
		// a difference in case is refused as well
		host.type(R.id.etConfirmPassword, "newpass456");
		host.click(R.id.btnContinue);
		host.waitForDialog("The passwords do not match.");
		// Still being on the password screen after both refusals shows that neither attempt was
		// accepted.
		assertEquals(ChangePasswordActivity.class, host.settle().getClass());
		host.current().onBackPressed();
		host.waitForScreen(WebProfileActivity.class);
		host.click(R.id.loginEmailSection);
		host.waitForScreen(ChangeUserNameEmailActivity.class);
		// An address with no dot after the @ is refused only after the confirmation dialog has
		// been accepted.
		host.type(R.id.etUserName, "jane.doe@example");
		host.type(R.id.etLastName, "jane.doe@example");
		host.click(R.id.btnSave);
		confirm();
		host.waitForDialog("Please enter a valid email address.");
		host.dialog().dismiss();
		host.type(R.id.etUserName, "jane.doe@example.com");
		// Two valid addresses that differ give the mismatch message instead.
		host.type(R.id.etLastName, "jane.roe@example.com");
		host.click(R.id.btnSave);
		confirm();
		host.waitForDialog("The email addresses do not match.");
		host.current().onBackPressed();
		host.waitForScreen(WebProfileActivity.class);
		// The original credentials still signing in shows that none of the refused changes reached
		// the account.
		logOutAndSignIn("jsmith@example.com", "Secret123");
		host.waitForScreen(DashboardActivity.class);
	}

	@Test
	public void emailChangeWithAStaleCurrentPasswordIsRefused() throws IOException {
		openProfile();
		// the password is reset from another device, so the one the app holds is no longer current
		HttpURLConnection reset = (HttpURLConnection) new URL("http://127.0.0.1:"
				+ host.backend().getPort() + "/api/password/reset").openConnection();
		reset.setRequestMethod("POST");
		// The reset sends no session cookie. Its body carries the login, the security answer and
		// the new password twice.
		reset.setDoOutput(true);
		try (OutputStream out = reset.getOutputStream()) {
			out.write(("{\"loginId\":\"jsmith@example.com\",\"securityAnswer\":\"Rex\","
					+ "\"password1\":\"Other7890\",\"password2\":\"Other7890\"}").getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, reset.getResponseCode());
		host.click(R.id.loginEmailSection);
		host.waitForScreen(ChangeUserNameEmailActivity.class);
		host.type(R.id.etUserName, "jane.doe@example.com");
		host.type(R.id.etLastName, "jane.doe@example.com");
		host.click(R.id.btnSave);
		confirm();
		// The e-mail change must fail with the current-password message instead of going through
		// with the outdated password.
		host.waitForDialog("Your current password is not correct.");
		host.current().onBackPressed();
		host.waitForScreen(WebProfileActivity.class);
		// Only the password set by the reset signs in afterwards.
		logOutAndSignIn("jsmith@example.com", "Other7890");
		host.waitForScreen(DashboardActivity.class);
	}
}
