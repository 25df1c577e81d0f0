/*
 * Supplies mock clients for the service areas while still running a RoboSpice SpiceManager, which
 * the signs-and-certificates client uses together with a URL helper. init must run first: it
 * stores the Context, starts the manager, builds the URL helper and registers this object as a
 * spice listener. Each request the manager adds gets its own retry policy. The policy retries once
 * after a truncated response, and on HTTP 403 it logs in again with the saved credentials before
 * retrying once.
 */
package com.melvevio.service.mock;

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
import com.melvevio.service.mock.client.AddressMockClient;
import com.melvevio.service.mock.client.AlarmActivityMockClient;
import com.melvevio.service.mock.client.AlarmContactsMockClient;
import com.melvevio.service.mock.client.BillingMockClient;
import com.melvevio.service.mock.client.EasyPayMockClient;
import com.melvevio.service.mock.client.LoginMockClient;
import com.melvevio.service.mock.client.ProfileMockClient;
import com.melvevio.service.mock.client.RegistrationMockClient;
import com.melvevio.service.mock.client.SignsCertificatesMockClient;
import com.melvevio.service.remote.client.ServiceUrlHelper;
import com.melvevio.service.remote.spice.GenericSpiceRequest;
import com.melvevio.service.remote.spice.MelveVioSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.listener.SpiceServiceListener;
import com.octo.android.robospice.retry.RetryPolicy;

import java.io.EOFException;
import java.io.IOException;

import roboguice.util.temp.Ln;

/**
 * Mock Service Implementation. Returns Mock Clients.
 * 
 */
public class MelveVioMockService implements MelveVioService, SpiceServiceListener {

    /**
     * Built when the service is constructed but not started until init; shared with the signs
     * client and stopped by destroy.
     */
    private SpiceManager spiceManager = new SpiceManager(MelveVioSpiceService.class);

    /**
     * Stored by init and later read by the retry policy to open the saved login preferences.
     */
    private Context context;

    private ServiceUrlHelper urlhelper;

    public void init(Context context) {
        this.context = context;
        // Skipping start when the manager is already running lets init be called again on the same
        // instance without restarting it.
        if(!spiceManager.isStarted()) {
            spiceManager.start(this.context);
        }
        Ln.getConfig().setLoggingLevel(Log.ERROR);
        urlhelper = new ServiceUrlHelper(context);
        // Registering this listener makes onRequestAdded run for each request, which is where the
        // retry policy is attached.
        spiceManager.addSpiceServiceListener(this);
    }

    @Override
    public AddressMockClient getAddressClient() {
        return new AddressMockClient();
    }

    @Override
    public AlarmActivityMockClient getAlarmActivityClient() {
        return new AlarmActivityMockClient();
    }

    public LoginMockClient getLoginClient() {
        return new LoginMockClient();
    }

    public EasyPayMockClient getEasypayClient() {
        return new EasyPayMockClient();
    }

    public BillingMockClient getBillingClient() {
        return new BillingMockClient();
    }

    @Override
    public RegistrationMockClient getRegistrationClient() {
        return new RegistrationMockClient();
    }

    public ProfileMockClient getProfileClient() {
        return new ProfileMockClient();
    }

    @Override
    public SignsCertificatesClient getSignsCertificatesClient() {
        // Only this client receives the manager and URL helper, so init must have run before it is
        // requested, or urlhelper is still null.
        return new SignsCertificatesMockClient(spiceManager, urlhelper);
    }

    @Override
    public AlarmContactsMockClient getAlarmContactsClient() {
        return new AlarmContactsMockClient();
    }

    @Override
    public void destroy() {
        // Asks the manager to stop; a later init starts it again because it checks isStarted.
        spiceManager.shouldStop();
    }

    @Override
    public void onRequestAdded(final CachedSpiceRequest<?> spiceRequest,
            final RequestProcessingContext requestProcessingContext) {
        // A new policy object per request keeps the three flags below separate for each request.
        spiceRequest.setRetryPolicy(new RetryPolicy() {

            boolean shouldRetry = false;

            // Limits re-login to one attempt per request, even if the retried call also gets 403.
            boolean reLoggedIn = false;

            // Limits EOF retries to one per request: the first EOF sets shouldRetry true, while a
            // second finds eofRetried true and sets it false.
            boolean eofRetried = false;

            @Override
            public long getDelayBeforeRetry() {
                return 500;
            }

            @Override
            public int getRetryCount() {
                // Reports one remaining retry only while the latest retry call chose to retry;
                // otherwise it reports none.
                return shouldRetry ? 1 : 0;
            }

            @Override
            public void retry(SpiceException spiceException) {
                // Reset first so that any cause not matched below, such as another HTTP status,
                // ends with no retry.
                shouldRetry = false;
                // A truncated response is retried once after the 500 ms delay without logging in again.
                if(spiceException.getCause() instanceof EOFException) {
                    shouldRetry = !eofRetried;
                    eofRetried = true;
                } else if(spiceException.getCause() instanceof HttpResponseException) {
                    HttpResponseException ex = (HttpResponseException) spiceException.getCause();
                    // On 403 the session has expired: log in again with the stored credentials and retry once
                    if(ex.getStatusCode() == HttpStatusCodes.STATUS_CODE_FORBIDDEN && !reLoggedIn) {
                        reLoggedIn = true;
                        User userDetails = null;
                        try {
                            // The base URL is cleared and the current session is ended before
                            // logging in again, which drops the old session state.
                            MelveVioApplication.getSessionManager().setBaseUrl("");
                            MelveVioApplication.getSessionManager().logout();
                            MelveVioPreferences prefs = new MelveVioPreferences(context);
                            UserLoginCreds login = new UserLoginCreds();
                            login.setPassword(prefs.getPassword());
                            login.setTimeZone("GMT" + MelveVioUtils.getTimeZone());
                            login.setUserId(prefs.getUserName());
                            final GenericSpiceRequest<User> loginRequest = new GenericSpiceRequest<User>(
                                    User.class, login, urlhelper.getServiceUrl(R.string.loginUrl));
                            try {
                                // Runs the login request directly on the current thread instead of
                                // through the SpiceManager, blocking until it answers.
                                userDetails = loginRequest.loadDataFromNetwork();
                            } catch(MustUpgradeException | ShouldUpgradeException
                                    | MaintanenceModeException exc) {
                                // On upgrade or maintenance responses userDetails stays null, so
                                // the check below also leaves shouldRetry false.
                                shouldRetry = false;
                            }

                            // Login counts as successful only when a user came back with a null or
                            // empty message; a non-empty message means no retry.
                            if(userDetails != null && MelveVioUtils.isNullOrEmpty(userDetails.getMessage())) {
                                // A new session is created before the retry so the repeated
                                // request runs under the fresh login.
                                MelveVioApplication.getSessionManager().createLoginSession();
                                shouldRetry = true;
                            } else {
                                shouldRetry = false;
                            }
                        } catch(IOException e) {
                            // Any IOException in the re-login steps cancels the retry, and
                            // reLoggedIn stays true, so a second re-login is never tried.
                            shouldRetry = false;
                        }
                    }
                }
            }
        });

    }

    /**
     * These listener callbacks take no action; only onRequestAdded is used, to attach the retry
     * policy.
     */
    @Override
    public void onRequestAggregated(CachedSpiceRequest<?> spiceRequest,
            RequestProcessingContext requestProcessingContext) {

    }

    @Override
    public void onRequestProcessed(CachedSpiceRequest<?> spiceRequest,
            RequestProcessingContext requestProcessingContext) {

    }

    @Override
    public void onRequestProgressUpdated(CachedSpiceRequest<?> spiceRequest,
            RequestProcessingContext requestProcessingContext) {

    }

    @Override
    public void onRequestSucceeded(CachedSpiceRequest<?> spiceRequest,
            RequestProcessingContext requestProcessingContext) {

    }

    @Override
    public void onRequestFailed(CachedSpiceRequest<?> spiceRequest,
            RequestProcessingContext requestProcessingContext) {

    }

    @Override
    public void onRequestCancelled(CachedSpiceRequest<?> spiceRequest,
            RequestProcessingContext requestProcessingContext) {

    }

    @Override
    public void onRequestNotFound(CachedSpiceRequest<?> spiceRequest,
            RequestProcessingContext requestProcessingContext) {
    }

    @Override
    public void onServiceStopped() {

    }

}
