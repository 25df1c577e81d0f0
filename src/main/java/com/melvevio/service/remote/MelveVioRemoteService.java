/*
 * Hands out REST client objects that all share one SpiceManager and one ServiceUrlHelper, and
 * gives every request added to that manager its own retry policy. init must run before any getter:
 * it starts the manager if needed, builds the URL helper from the context and registers this
 * object as a service listener, which is what makes onRequestAdded fire for each request. The
 * policy resends a request once after a truncated reply. After a 403 it logs in again with the
 * stored credentials and then resends. destroy asks the manager to stop.
 */
package com.melvevio.service.remote;

import android.content.Context;
import android.util.Log;

import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.HttpStatusCodes;
import com.melvevio.R;
import com.melvevio.app.MelveVioApplication;
import com.melvevio.common.MelveVioPreferences;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.exception.MaintanenceModeException;
import com.melvevio.exception.MustUpgradeException;
import com.melvevio.exception.ShouldUpgradeException;
import com.melvevio.model.User;
import com.melvevio.model.UserLoginCreds;
import com.melvevio.service.MelveVioService;
import com.melvevio.service.SignsCertificatesClient;
import com.melvevio.service.remote.client.AddressRemoteClient;
import com.melvevio.service.remote.client.AlarmActivityRemoteClient;
import com.melvevio.service.remote.client.AlarmContactsRemoteClient;
import com.melvevio.service.remote.client.BillingRemoteClient;
import com.melvevio.service.remote.client.EasyPayRemoteClient;
import com.melvevio.service.remote.client.LoginRemoteClient;
import com.melvevio.service.remote.client.ProfileRemoteClient;
import com.melvevio.service.remote.client.RegistrationRemoteClient;
import com.melvevio.service.remote.client.ServiceUrlHelper;
import com.melvevio.service.remote.client.SignsCertificatesRemoteClient;
import com.melvevio.service.remote.spice.GenericSpiceRequest;
import com.melvevio.service.remote.spice.MelveVioSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.listener.SpiceServiceListener;
import com.octo.android.robospice.retry.RetryPolicy;

import java.io.EOFException;
import java.io.IOException;

import org.apache.log4j.Logger;

import roboguice.util.temp.Ln;

/**
 * Remote service which uses REST webservices
 *
 */
public class MelveVioRemoteService implements MelveVioService, SpiceServiceListener {

	/**
	 * Created in the constructor and started in init; every client returned below shares it.
	 */
	private SpiceManager spiceManager;
	/**
	 * Null until init runs, so a client built before init would hold null.
	 */
	private ServiceUrlHelper urlhelper;

	/**
	 * Kept for the re-login path, which reads the stored user name and password through
	 * preferences built on it.
	 */
	private Context context;

	private Logger logger = Logger.getLogger(MelveVioRemoteService.class);

	public MelveVioRemoteService () {
		this.spiceManager = new SpiceManager(MelveVioSpiceService.class);
	}

	@Override
	public void init(Context context) {
		this.context = context;
		logger.debug("Starting spice manager");
		// The guard keeps a second init call from starting the manager again.
		if (!spiceManager.isStarted()) {
			spiceManager.start(this.context);
		}
		// Lowers RoboGuice's Ln logging so that only errors are printed.
		Ln.getConfig().setLoggingLevel(Log.ERROR);
		
		urlhelper = new ServiceUrlHelper(context);
		
		// Registering here is what lets onRequestAdded attach the retry policy to each request.
		spiceManager.addSpiceServiceListener(this);
	}

	@Override
	public AddressRemoteClient getAddressClient() {
		// Each getter returns a fresh client wrapping the shared manager and URL helper.
		return new AddressRemoteClient(spiceManager, urlhelper);
	}

	@Override
	public AlarmActivityRemoteClient getAlarmActivityClient() {
		return new AlarmActivityRemoteClient(spiceManager, urlhelper);
	}

	@Override
	public LoginRemoteClient getLoginClient() {
		return new LoginRemoteClient(spiceManager, urlhelper);
	}

	@Override
	public EasyPayRemoteClient getEasypayClient() {
		return new EasyPayRemoteClient(spiceManager, urlhelper);
	}

	@Override
	public BillingRemoteClient getBillingClient() {
		return new BillingRemoteClient(spiceManager, urlhelper);
	}

	@Override
	public RegistrationRemoteClient getRegistrationClient() {
		return new RegistrationRemoteClient(spiceManager, urlhelper);
	}

	@Override
	public ProfileRemoteClient getProfileClient() {
		return new ProfileRemoteClient(spiceManager, urlhelper);
	}

	@Override
	public AlarmContactsRemoteClient getAlarmContactsClient() {
		return new AlarmContactsRemoteClient(spiceManager, urlhelper);
	}

	@Override
	public SignsCertificatesClient getSignsCertificatesClient() {
		// Unlike the other getters, this one returns the interface type, so callers depend only on
		// SignsCertificatesClient.
		return new SignsCertificatesRemoteClient(spiceManager, urlhelper);
	}

	@Override
	public void destroy() {
		// shouldStop is RoboSpice's call for letting the manager stop.
		spiceManager.shouldStop();
	}

	/**
	 * Each request gets its own anonymous policy, so the three flags below belong to that request
	 * alone and start false.
	 */
	@Override
	public void onRequestAdded(CachedSpiceRequest<?> request,
			RequestProcessingContext context) {
		// Make the retry policy dependent on the exception.
		request.setRetryPolicy(new RetryPolicy() {
			// shouldRetry is reset and recomputed on every retry call, while reLoggedIn and
			// eofRetried only ever change from false to true. That caps each kind of recovery at
			// one use.
			boolean shouldRetry = false;
			boolean reLoggedIn = false;
			boolean eofRetried = false;
			@Override
			public long getDelayBeforeRetry() {
				// The same fixed 500 ms pause comes before every resend, whether after a truncated
				// reply or after a re-login.
				return 500;
			}

			@Override
			public int getRetryCount() {
				// Read after retry() has run. 0 gives up and 1 allows one more attempt after the
				// 500 ms delay. Re-logins and truncated replies are counted: a request logs in again
				// at most once and is sent again after a truncated reply at most once, so a second
				// 403 or truncated reply ends it; otherwise each failure alone decides.
				return shouldRetry ? 1 : 0;
			}

			@Override
			public void retry(SpiceException e) {
				logger.debug("Request failed with Exception", e);
				shouldRetry = false;
				// RoboSpice wraps the underlying failure, so the check is made on getCause. The
				// first EOFException, such as a reply cut off mid-body, gets a resend; the second
				// does not.
				if (e.getCause() instanceof EOFException) {
					logger.debug("EOFException detected setting shouldRetry=" + !eofRetried);
					shouldRetry = !eofRetried;
					eofRetried = true;
				} else 
					if (e.getCause() instanceof HttpResponseException) {
					HttpResponseException re = (HttpResponseException) e.getCause();
					logger.debug("=========Unauthorized=========");
					// Only 403 triggers re-login, once per request. Other HTTP statuses, a second
					// 403 and other causes end without a retry.
					if (re.getStatusCode() == HttpStatusCodes.STATUS_CODE_FORBIDDEN && !reLoggedIn) {
						reLoggedIn = true;
						try {
							// Clears the current session before logging in again; the credentials
							// are rebuilt from the user name and password stored in preferences.
							MelveVioApplication.getSessionManager().setBaseUrl("");
							MelveVioApplication.getSessionManager().logout();
							MelveVioPreferences prefs = new MelveVioPreferences(MelveVioRemoteService.this.context);
							UserLoginCreds login = new UserLoginCreds();
							login.setPassword(prefs.getPassword());
							// The time zone is sent as GMT followed by the offset string that
							// MelveVioUtils returns.
							String timeZone = "GMT" + MelveVioUtils.getTimeZone();
							login.setTimeZone(timeZone);
							login.setUserId(prefs.getUserName());
							logger.debug("Preparing Login request");
							GenericSpiceRequest<User> loginRequest = new GenericSpiceRequest<>(User.class, login, urlhelper.getServiceUrl(R.string.loginUrl));
							User userDetails = null;
							try {
								// The login is called directly rather than through the
								// SpiceManager, so it finishes before retry returns and the resend
								// uses the new session.
								userDetails = loginRequest.loadDataFromNetwork();
							} catch (MustUpgradeException | ShouldUpgradeException | MaintanenceModeException e1) {
								// An upgrade or maintenance answer ends the request without a
								// resend.
								shouldRetry = false;
							}
							if (userDetails != null) {
								// A login reply with a non-empty message counts as failed. Only a
								// null or empty message creates the session and allows the resend.
								if (MelveVioUtils.isNullOrEmpty(userDetails.getMessage())) {
									MelveVioApplication.getSessionManager().createLoginSession();
									shouldRetry = true;
								} else {
									shouldRetry = false;
								}
							} else {
								shouldRetry = false;
							}
						} catch (IOException e1) {
							// A network failure during re-login ends the request without a resend.
							logger.debug("Exception caught when retrying request", e1);
							shouldRetry = false;
						}
					}
				}
			}
		});
	}

	/**
	 * These remaining callbacks are required by SpiceServiceListener and do nothing here.
	 */
	@Override
	public void onRequestAggregated(CachedSpiceRequest<?> response,
			RequestProcessingContext context) {

	}

	@Override
	public void onRequestCancelled(CachedSpiceRequest<?> response,
			RequestProcessingContext context) {

	}

	@Override
	public void onRequestFailed(CachedSpiceRequest<?> response,
			RequestProcessingContext context) {
	}

	@Override
	public void onRequestNotFound(CachedSpiceRequest<?> response,
			RequestProcessingContext context) {

	}

	@Override
	public void onRequestProcessed(CachedSpiceRequest<?> response,
			RequestProcessingContext context) {

	}

	@Override
	public void onRequestProgressUpdated(CachedSpiceRequest<?> response,
			RequestProcessingContext context) {
	}

	@Override
	public void onRequestSucceeded(CachedSpiceRequest<?> response,
			RequestProcessingContext context) {
	}

	/**
	 * Nothing is released when the service stops; a later init call starts the manager again if it
	 * is not running.
	 */
	@Override
	public void onServiceStopped() {
	}
}
