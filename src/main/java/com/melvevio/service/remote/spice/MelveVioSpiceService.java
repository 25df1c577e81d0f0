/*
 * RoboSpice service that runs network requests on ten maximum-priority threads and caches results
 * through a Gson SharedPreferences persister. onCreate builds one HttpRequestFactory and picks the
 * transport from the R.bool.httpsDisabled resource. addRequest then injects that same factory into
 * every Google HTTP client request before queuing it, so those requests reuse the service's
 * transport instead of building their own.
 */
package com.melvevio.service.remote.spice;

import android.app.Application;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.melvevio.R;
import com.melvevio.service.remote.Keys;
import com.melvevio.service.remote.spice.gson.GsonSharedPreferencesObjectPersisterFactory;
import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import java.security.KeyStore;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.apache.log4j.Logger;

public class MelveVioSpiceService extends SpiceService {

    static Logger logger = Logger.getLogger(MelveVioSpiceService.class);

    /**
     * Passes every check to the platform's default HttpsURLConnection hostname verifier, the same
     * as the copy in GenericSpiceRequestPdfFile.
     */
    final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Set once in onCreate and handed to every Google HTTP client request the service queues.
     */
    protected HttpRequestFactory httpRequestFactory;

    @Override
    public CacheManager createCacheManager(Application application) throws CacheCreationException {
        // A single persister factory serves every cached type. It receives
        // Keys.sharedPreferencePrefix and the application.
        CacheManager cacheManager = new CacheManager();

        final GsonSharedPreferencesObjectPersisterFactory gsonSharedPreferencesObjectPersisterFactory =
                new GsonSharedPreferencesObjectPersisterFactory(Keys.sharedPreferencePrefix, application);

        cacheManager.addPersister(gsonSharedPreferencesObjectPersisterFactory);
        return cacheManager;
    }

    /**
     * AndroidHttp chooses the transport by SDK level. onCreate uses this when httpsDisabled is
     * false.
     */
    public static HttpRequestFactory createRequestFactory() {

        HttpTransport transport = AndroidHttp.newCompatibleTransport();

        HttpRequestFactory requestFactory = transport.createRequestFactory();
        return requestFactory;
    }

    @Override
    public void addRequest(CachedSpiceRequest<?> request,
                           Set<RequestListener<?>> listRequestListener) {

        // Google HTTP client requests share the service's request factory

        if (request.getSpiceRequest() instanceof GoogleHttpClientSpiceRequest<?>) {

            ((GoogleHttpClientSpiceRequest<?>) request.getSpiceRequest()).setHttpRequestFactory(httpRequestFactory);
        }

        // The factory is injected before queuing, so the request already holds it when a worker
        // thread calls loadDataFromNetwork. Other request types pass through unchanged.
        super.addRequest(request, listRequestListener);
    }

    @Override
    public void onCreate() {
        super.onCreate();


        // The factory is built once per service instance, so a changed flag takes effect only
        // after the service is recreated.
        if (getApplicationContext().getResources().getBoolean(R.bool.httpsDisabled)) {

            httpRequestFactory = createNoSSLRequestFactory();

        } else {
            httpRequestFactory = createRequestFactory();

        }
    }

    /**
     * NetHttpTransport with DO_NOT_VERIFY as its hostname verifier; SSL socket handling otherwise
     * keeps the builder's defaults.
     */
    public static HttpRequestFactory createNoSSLRequestFactory() {

        HttpRequestFactory requestFactory;

        NetHttpTransport.Builder builder = new NetHttpTransport.Builder();
        builder.setHostnameVerifier(DO_NOT_VERIFY);

        requestFactory = builder.build().createRequestFactory();
        return requestFactory;
    }

    @Override
    public int getThreadCount() {
        // Size of the worker pool, so up to ten requests run at once.
        return 10;
    }

    @Override
    public int getThreadPriority() {
        // Workers run at Thread.MAX_PRIORITY, which is 10.
        return Thread.MAX_PRIORITY;
    }

}
