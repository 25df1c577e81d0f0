/*
 * Checks the outcomes of signing in under Robolectric. Each test gets a fresh AppHost, may set a
 * flag on the test backend first, and then waits for the screen or dialog that the flag or the
 * credentials lead to.
 */
package com.melvevio;

import static org.junit.Assert.assertTrue;

import com.melvevio.activity.AppUpgradeActivity;
import com.melvevio.activity.DashboardActivity;
import com.melvevio.activity.LoginActivity;
import com.melvevio.activity.UnavailableScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Signing in from the start against the backend stand-in, and the check-in's branches.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	private AppHost host;

	@Before
	public void setUp() {
		host = new AppHost();
	}

	@Test
	public void signsInToTheDashboardWithTheAccountsData() {
		host.signIn("jsmith@example.com", "Secret123");
		host.waitForScreen(DashboardActivity.class);
		host.waitForText("$54.97");
	}

	@Test
	public void wrongPasswordShowsInvalidCredentials() {
		host.signIn("jsmith@example.com", "wrong");
		host.waitForDialog("incorrect");
		// A wrong password keeps the user on the login screen under the error dialog.
		assertTrue(host.current() instanceof LoginActivity);
	}

	@Test
	public void emptyPasswordIsRefusedBeforeAnyRequest() {
		host.launch();
		// a request would now lead to the unavailable screen
		host.backend().setMaintenanceMode(true);
		host.type(R.id.edUserEmailId, "jsmith@example.com");
		host.type(R.id.edPwd, "");
		host.click(R.id.btnLogin);
		host.waitForDialog("incorrect");
		assertTrue(host.settle() instanceof LoginActivity);
	}

	@Test
	public void maintenanceLeadsToTheUnavailableScreen() {
		host.backend().setMaintenanceMode(true);
		host.signIn("jsmith@example.com", "Secret123");
		host.waitForScreen(UnavailableScreenActivity.class);
	}

	@Test
	public void anUpgradeLeadsToTheUpgradeScreen() {
		host.backend().setUpgradeRequired(true);
		host.signIn("jsmith@example.com", "Secret123");
		host.waitForScreen(AppUpgradeActivity.class);
	}

	/** An optional upgrade is shown once: the next sign-in reaches the dashboard. */
	@Test
	public void anOptionalUpgradeIsShownOnce() {
		host.backend().setUpgradeAvailable(true);
		host.signIn("jsmith@example.com", "Secret123");
		host.waitForScreen(AppUpgradeActivity.class);
		// The backend flag is still set, so reaching the dashboard on the second sign-in shows
		// that the app itself skips an upgrade screen it has already shown.
		host.signIn("jsmith@example.com", "Secret123");
		host.waitForScreen(DashboardActivity.class);
	}
}
