/*
 * Drives the signs and certificates screen from the dashboard tile: downloading the certificate to
 * a PDF viewer, ordering yard signs, and the texts shown when a site has no certificate or no
 * signs left. Tests change what the backend reports in one of two ways: by editing a site's JSON
 * through host.backend().site() before the app reads it, or by switching the current site over
 * HTTP with the app's session cookie. The helpers run signIn, openSigns and orderYardSigns in that
 * order, and openYardSigns chains all three.
 */
package com.melvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.melvevio.activity.DashboardActivity;
import com.melvevio.activity.SignsAndCertificatesActivity;
import com.melvevio.app.MelveVioApplication;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The certificate of monitoring and ordering yard signs, on a phone, from the signs tile.
 */
@RunWith(RobolectricTestRunner.class)
public class SignsTest {

	private AppHost host;

	@Before
	public void setUp() {
		host = new AppHost();
	}

	@Test
	public void downloadsTheCertificateAndHandsItToAViewer() throws Exception {
		signIn();
		openSigns();
		waitUntilShown(R.id.btnSACdownload);
		host.click(R.id.btnSACdownload);
		// host.started collects the intents the app starts, so the first one must be the viewer
		// handed the downloaded file.
		host.waitFor("a viewer", () -> host.settle() != null && !host.started.isEmpty());
		Intent viewer = host.started.get(0);
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("application/pdf", viewer.getType());
		// The viewer must be granted read access to the content URI, or it could not open the
		// file.
		assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Uri uri = viewer.getData();
		assertEquals("content://com.melvevio.fileprovider/certificates/coi.pdf", uri.toString());
		File pdf = new File(host.current().getCacheDir(), "certificates/coi.pdf");
		// The file in the cache directory must hold a PDF header and the string the test expects,
		// not just exist.
		String body = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.US_ASCII);
		assertTrue(body.startsWith("%PDF") && body.contains("H717833366"));
	}

	@Test
	public void ordersTwoYardSignsAndTheStandInKeepsTheOrder() {
		openYardSigns();
		waitUntilShown(R.id.radioGroupYS);
		// Picks the second radio button, which the test name counts as two signs.
		host.click(R.id.radioButtonYS2);
		host.click(R.id.btnYSsubmit);
		confirm("100 Main Street");
		host.waitForText("Your order has been processed.");
		host.current().onBackPressed();
		// Reopening the order screen after the order reads the site again, so the limit message
		// shows that the backend kept the order.
		orderYardSigns();
		host.waitForText("You have already ordered the most yard signs allowed.");
		assertFalse(host.view(R.id.btnYSsubmit).isShown());
	}

	@Test
	public void withOneSignLeftTheBoxMustStayTickedAndCancelReturns() {
		// Edits the site's JSON before the app opens the screen, leaving one sign ordered and one
		// remaining.
		JsonObject signs = host.backend().site(1001).getAsJsonObject("yardSigns");
		signs.addProperty("ordered", 1);
		signs.addProperty("remaining", 1);
		openYardSigns();
		host.waitForText("You can order one more sign.");
		host.click(R.id.checkboxYS);
		host.click(R.id.btnYSsubmit);
		// No dialog may appear: the check is false both when there is no dialog and when one
		// exists but is hidden.
		assertFalse(host.dialog() != null && host.dialog().isShowing());
		host.click(R.id.btnYScancel);
		// Cancel returns to the signs screen, whose download button shows again.
		waitUntilShown(R.id.btnSACdownload);
	}

	@Test
	public void aSiteWithoutCertificatesOffersNoDownload() throws Exception {
		signIn();
		// Site 1002 has no certificate, so the failure text replaces the download button.
		switchSite(1002);
		openSigns();
		host.waitForText("We are unable to retrieve your certificate right now.");
		assertFalse(host.view(R.id.btnSACdownload).isShown());
	}

	@Test
	public void aCertificateFoundOnResumeShowsTheDownloadTextsInsteadOfTheEarlierFailure() throws Exception {
		signIn();
		switchSite(1002);
		openSigns();
		host.waitForText("We are unable to retrieve your certificate right now.");
		switchSite(1001);
		// Switching back to 1001 and then leaving and returning makes the screen look for the
		// certificate again on resume.
		host.background(() -> { });
		waitUntilShown(R.id.btnSACdownload);
		String shown = AppHost.texts(host.current().getWindow().getDecorView());
		assertFalse(shown, shown.contains("We are unable to retrieve your certificate right now."));
		assertTrue(shown, shown.contains("Your certificate may qualify you for an insurance discount."));
	}

	@Test
	public void anOrderTheStandInRefusesShowsNoSignsLeft() throws Exception {
		openYardSigns();
		waitUntilShown(R.id.radioGroupYS);
		// the location is switched meanwhile (on another device) to a site with no signs left
		switchSite(1002);
		host.click(R.id.btnYSsubmit);
		confirm("100 Main Street");
		host.waitForText("You have already ordered the most yard signs allowed.");
	}

	/**
	 * Waits for the dialog with the given text before pressing its positive button, so the button
	 * is never pressed on an earlier dialog.
	 */
	private void confirm(String text) {
		host.waitForDialog(text);
		((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Makes the site current at the stand-in by the request that the app's location switch sends. */
	private void switchSite(long siteId) throws IOException {
		HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + host.backend().getPort()
				+ "/api/addresses/current").openConnection();
		post.setRequestMethod("POST");
		post.setDoOutput(true);
		post.setRequestProperty("Cookie", MelveVioApplication.getSessionManager().getSessionCookie());
		// The body is the site id as ASCII decimal digits, for example "1002".
		post.getOutputStream().write(Long.toString(siteId).getBytes(StandardCharsets.US_ASCII));
		assertEquals(200, post.getResponseCode());
	}

	private void signIn() {
		host.signIn("jsmith@example.com", "Secret123");
		host.waitForScreen(DashboardActivity.class);
	}

	private void openSigns() {
		// The tile is clicked only once it has a listener, since a click before that would do
		// nothing.
		host.waitFor("the signs tile", () -> host.view(R.id.signs_and_certificates_widget).hasOnClickListeners());
		host.click(R.id.signs_and_certificates_widget);
		host.waitForScreen(SignsAndCertificatesActivity.class);
	}

	private void openYardSigns() {
		signIn();
		openSigns();
		orderYardSigns();
	}

	private void orderYardSigns() {
		// Waits for the button's listener in the same way, because it is also reached again after
		// returning from an order.
		host.waitFor("the yard signs button", () -> host.view(R.id.btnSACyardsigns).hasOnClickListeners());
		host.click(R.id.btnSACyardsigns);
	}

	private void waitUntilShown(int id) {
		// findViewById is checked first, so the condition is simply false while the current screen
		// has no such view.
		host.waitFor("view " + id, () -> host.current().findViewById(id) != null && host.view(id).isShown());
	}
}
