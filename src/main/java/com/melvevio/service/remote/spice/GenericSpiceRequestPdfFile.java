/*
 * Downloads a binary response, requested as PDF, into a caller-supplied file and returns that
 * file's name as the request result. loadDataFromNetwork first ensures a base URL exists by
 * calling doMobileCheckIn, which may throw maintenance or upgrade exceptions. It then resolves a
 * relative service URL against that base and issues a GET. The class registers itself as both
 * execute and response interceptor on the download request, so the stored session cookie is sent
 * once the user is logged in, and a Set-Cookie header is captured while they are not. The request
 * factory comes from the spice service when one was injected, and from createRequestFactory
 * otherwise. The two handle...Errors methods separately turn JSON payloads into model objects,
 * accepting the errors field either as an array or as a nested object.
 */
package com.melvevio.service.remote.spice;

import android.net.Uri;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpExecuteInterceptor;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.HttpResponseInterceptor;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.melvevio.app.MelveVioApplication;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.exception.MaintanenceModeException;
import com.melvevio.exception.MustUpgradeException;
import com.melvevio.exception.ShouldUpgradeException;
import com.melvevio.model.EasypayResponse;
import com.melvevio.model.MobileCheckinResponse;
import com.melvevio.model.RegistrationDetail;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.apache.log4j.Logger;

/**
 * This class deals with binary responses from server which in our case is pdf File, it will also take care of user session etc.
 *
 * @param <T> the generic type
 */
public class GenericSpiceRequestPdfFile<T> extends GoogleHttpClientSpiceRequest<T>
        implements HttpExecuteInterceptor, HttpResponseInterceptor {


    private Logger logger = Logger.getLogger(GenericSpiceRequestPdfFile.class);

    /**
     * Starts as the constructor's URL. loadDataFromNetwork overwrites it with the base-resolved
     * form when it is relative, so later calls on the same object skip resolution.
     */
    private String serviceUrl;

    /**
     * Destination of the download. FileOutputStream creates or truncates it, and only its name,
     * not its path, is returned as the result.
     */
    private File outputFile;

    boolean shouldRetry = false;


    /**
     * Passes every check to the platform's default HttpsURLConnection hostname verifier, so it
     * accepts exactly the hosts that verifier accepts. Used by the https-disabled branch of
     * createRequestFactory.
     */
    final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Instantiates a new generic spice request pdf file.
     *
     * @param tClass the t class
     * @param url    the url
     * @param file   the file
     */
    public GenericSpiceRequestPdfFile(Class<T> tClass, String url, File file) {

        // tClass becomes the spice result type, but the result is always the file name cast
        // unchecked to T, so T should be String for callers.
        super(tClass);
        this.serviceUrl = url;
        this.outputFile = file;
    }


    /* (non-Javadoc)
     * @see com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest#loadDataFromNetwork()
     */
    @Override
    public T loadDataFromNetwork()
            throws IOException,
            MustUpgradeException,
            ShouldUpgradeException,
            MaintanenceModeException {


        logger.debug("preparing HTTP request -URL:" + serviceUrl); //$NON-NLS-1$
        // getHttpRequestFactory returns the factory that MelveVioSpiceService.addRequest injected
        // through setHttpRequestFactory, if any.
        HttpRequestFactory httpRequestFactory = getHttpRequestFactory();
        if (httpRequestFactory == null) {
            /*There is no way we can create this request without request factory therefore we are creating
            default request factory*/
            httpRequestFactory = this.createRequestFactory();
        }
        //Do Mobile Checkin if base url is absent
        if (MelveVioUtils.isNullOrEmpty(MelveVioApplication.getSessionManager().getBaseUrl())) {
            // Even ShouldUpgradeException aborts this download, but by then the base URL is
            // already saved, so the next call skips check-in and proceeds.
            doMobileCheckIn();
        }

        //Set base url in a relative servicURl
        if (Uri.parse(this.serviceUrl).isRelative()) {
            // appendEncodedPath adds the segment without re-encoding it, so serviceUrl must
            // already be encoded. For example, a base path of /api and a serviceUrl of docs/1.pdf
            // yield the path /api/docs/1.pdf.
            Uri.Builder uriBuilder = Uri.parse(MelveVioApplication.getSessionManager().getBaseUrl()).buildUpon();
            uriBuilder.appendEncodedPath(this.serviceUrl);
            this.serviceUrl = uriBuilder.build().toString();
        }

        HttpRequest request = httpRequestFactory.buildGetRequest(new GenericUrl(this.serviceUrl));
        request.setReadTimeout(MelveVioApplication.getAppConfig().getHttpReadTimeOut());
        request.setConnectTimeout(MelveVioApplication.getAppConfig().getHttpConnectionTimeOut());
        request.getHeaders().setAccept("application/pdf");
        request.getHeaders().setContentType("application/json");
        request.setParser(GsonFactory.getDefaultInstance().createJsonObjectParser());
        // intercept runs before each send and interceptResponse runs after each response, so
        // cookie handling applies only to this request and not to the check-in request.
        request.setResponseInterceptor(this);
        request.setInterceptor(this);

        InputStream in = null;
        FileOutputStream out = null;
        boolean fileExists = false;
        try {
            // By default execute throws HttpResponseException on a non-success status before the
            // output file is opened, so a failed request leaves an existing file untouched.
            HttpResponse response = request.execute();
            out = new FileOutputStream(this.outputFile);
            response.download(out);
            // Unchecked cast of a String; callers receive the bare file name and must locate it in
            // the directory they supplied.
            return (T) this.outputFile.getName();
        } catch (HttpResponseException e) {
            // Logs only the cause and rethrows, so the spice framework reports the failure to the
            // request's listeners.
            logger.debug("request failed ", e.getCause());

            throw e;

        } finally {
            if (fileExists) {
                in.close();
            }
            // out stays null when execute threw, so the close is guarded.
            if (out != null) {
                out.close();
            }
        }


    }


    /* (non-Javadoc)
     * @see com.google.api.client.http.HttpExecuteInterceptor#intercept(com.google.api.client.http.HttpRequest)
     */
    @Override
    public void intercept(HttpRequest request) throws IOException {

        // add cookie to request header
        if (MelveVioApplication.getSessionManager().isLoggedIn()) {
            logger.info("User is logged in"); //$NON-NLS-1$
            try {

                // Runs on every execute attempt, including retries. Any failure while reading the
                // cookie is logged and the request goes out without a cookie.
                String cookie = MelveVioApplication.getSessionManager().getSessionCookie();
                logger.info("adding cookie to header"); //$NON-NLS-1$
                request.getHeaders().setCookie(cookie);
            } catch (Exception e) {
                logger.info("error"); //$NON-NLS-1$
            }
        }

    }


    /* (non-Javadoc)
     * @see com.google.api.client.http.HttpResponseInterceptor#interceptResponse(com.google.api.client.http.HttpResponse)
     */
    @Override
    public void interceptResponse(HttpResponse response) throws IOException {
        /*The cookie is taken from the response header only if the user is not logged in already,
         so a later response does not override the session cookie.
        */
        if (!MelveVioApplication.getSessionManager().isLoggedIn()) {
            logger.debug("User is not logged in");
            if (response.getHeaders().containsKey("set-cookie")) {
                logger.debug("Found Cookie And Setting Cookie");
                // Only the first Set-Cookie value is kept, stored as the whole header string
                // including any attributes.
                String cookie = response.getHeaders().getFirstHeaderStringValue("set-cookie");
                MelveVioApplication.getSessionManager().setSessionCookie(cookie);

            }

        }

    }

    /**
     * Handle easy pay errors.
     *
     * @param responseData the response data
     * @return the t
     */
    public T handleEasyPayErrors(String responseData) {
        // Fallback when deserialization fails: the empty EasypayResponse still receives the custom
        // errors parsed below.
        EasypayResponse responseObject = new EasypayResponse();
        try {
            responseObject = GsonFactory.getDefaultInstance().fromString(responseData, EasypayResponse.class);
        } catch (IOException e) {
            logger.debug("failed to deserialize reponse data");
        }
        // The payload is parsed again as a tree because the shape of errors varies. A string array
        // goes straight into customErrors. An object is read as Error, and its nested list is used
        // only when non-empty. A null, string or other errors value leaves customErrors unset.
        JsonObject json = new JsonParser().parse(responseData).getAsJsonObject();
        List<String> customErrors;
        if (json.has("errors")) {
            if (json.get("errors").isJsonArray()) {
                java.lang.reflect.Type type = new TypeToken<ArrayList<String>>() {
                }.getType();
                customErrors = new Gson().fromJson(json.get("errors"), type);
                responseObject.setCustomErrors(customErrors);
            } else {
                if (json.get("errors").isJsonObject()) {
                    com.melvevio.model.Error error = new Gson().fromJson(json.get("errors"), com.melvevio.model.Error.class);
                    if (error != null) {
                        if (error.getErrors() != null && error.getErrors().getErrors() != null &&
                                error.getErrors().getErrors().size() > 0) {
                            customErrors = error.getErrors().getErrors();
                            responseObject.setCustomErrors(customErrors);
                        }
                    }
                }
            }
        }

        // Unchecked cast; callers should use EasypayResponse as T.
        return (T) responseObject;
    }

    /**
     * Handle registration detail errors.
     *
     * @param responseData the response data
     * @return the t
     */
    public T handleRegistrationDetailErrors(String responseData) {

        // Replaces Gson's String handling for this parse only, so JSON null and "" both become
        // Java null and absent and blank fields look the same on RegistrationDetail. nextString
        // also accepts a number token and returns its text.
        TypeAdapter<String> strictStringAdapter = new TypeAdapter<String>() {


            @Override
            public void write(JsonWriter out, String value) throws IOException {

                // Serialization writes values unchanged, so a null written here stays null and is
                // not restored to an empty string.
                out.value(value);
            }

            @Override
            public String read(JsonReader reader) throws IOException {


                String value = null;
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                } else {

                    value = reader.nextString();

                    if ("".equals(value)) {
                        value = null;
                    }
                }
                return value;
            }
        };
        // This instance is replaced immediately by the fromJson result. Unlike handleEasyPayErrors
        // there is no fallback, so a malformed payload throws out of this method.
        RegistrationDetail responseObject = new RegistrationDetail();
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(String.class, strictStringAdapter)
                .create();


        responseObject = gson.fromJson(responseData, RegistrationDetail.class);


        // The errors handling matches handleEasyPayErrors. The plain Gson used here does not apply
        // the blank-to-null adapter, so empty error strings are kept.
        JsonObject json = new JsonParser().parse(responseData).getAsJsonObject();
        List<String> customErrors;
        if (json.has("errors")) {
            if (json.get("errors").isJsonArray()) {
                java.lang.reflect.Type type = new TypeToken<ArrayList<String>>() {
                }.getType();
                customErrors = new Gson().fromJson(json.get("errors"), type);
                responseObject.setCustomErrors(customErrors);
            } else {
                if (json.get("errors").isJsonObject()) {
                    com.melvevio.model.Error error = new Gson().fromJson(json.get("errors"), com.melvevio.model.Error.class);
                    if (error != null) {
                        if (error.getErrors() != null && error.getErrors().getErrors() != null &&
                                error.getErrors().getErrors().size() > 0) {
                            customErrors = error.getErrors().getErrors();
                            responseObject.setCustomErrors(customErrors);
                        }
                    }
                }
            }
        }


        // Unchecked cast; callers should use RegistrationDetail as T.
        return (T) responseObject;
    }

    /**
     * Do mobile check in.
     *
     * @throws IOException              Signals that an I/O exception has occurred.
     * @throws MustUpgradeException     the must upgrade exception
     * @throws ShouldUpgradeException   the should upgrade exception
     * @throws MaintanenceModeException the maintanence mode exception
     */
    public void doMobileCheckIn() throws IOException,
            MustUpgradeException, ShouldUpgradeException, MaintanenceModeException {
        logger.debug("Doing Mobile Checkin");
        String serviceUrl;
        // This is an absolute URL from app config rather than one resolved against the base URL,
        // because this call is what supplies the base URL. No interceptors are set, so no cookie
        // is sent or captured here.
        serviceUrl = MelveVioApplication.getAppConfig().getMobileCheckinUrl();
        logger.debug("Mobile checkin Url :" + serviceUrl);
        HttpRequestFactory httpRequestFactory = getHttpRequestFactory();
        if (httpRequestFactory == null) {
            logger.debug("getHttpRequestFactory() returns null, creating new instance");
            httpRequestFactory = this.createRequestFactory();
        }


        HttpRequest request = httpRequestFactory.buildGetRequest(new GenericUrl(serviceUrl));
        request.setReadTimeout(MelveVioApplication.getAppConfig().getHttpReadTimeOut());
        request.setConnectTimeout(MelveVioApplication.getAppConfig().getHttpConnectionTimeOut());
        request.getHeaders().setContentType("application/json");
        request.setParser(GsonFactory.getDefaultInstance().createJsonObjectParser());


        // execute runs before the try block, so if it throws there is no response to disconnect.
        HttpResponse response = request.execute();
        try {
        InputStream ins = response.getContent();
        BufferedReader reader = new BufferedReader(new InputStreamReader(ins));
        StringBuilder sb = new StringBuilder();
        String line = null;
        // readLine drops line terminators, so a multi-line body is joined without newlines, which
        // JSON parsing tolerates.
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        String json = sb.toString();
        logger.info("Response Json:" + json); //$NON-NLS-1$


        MobileCheckinResponse responseObject = GsonFactory.getDefaultInstance().fromString(json,
                MobileCheckinResponse.class);
        // Checks run in this order: maintenance mode outranks a required upgrade, which outranks
        // an optional one.
        if (responseObject.getMaintenanceMode()) {
            logger.debug("MaintenanceMode");
            throw new MaintanenceModeException("MaintenanceMode");
        }

        if (responseObject.getStatus().getUpgradeRequired()) {
            logger.debug("MustUpgrade");
            throw new MustUpgradeException("MustUpgrade");

        }
        // The base URL stays empty while maintenance or a required upgrade is pending, and
        // check-in repeats on the next request; an optional upgrade is reported after it is saved.
        MelveVioApplication.getSessionManager().setBaseUrl(responseObject.getBaseUrl());

        if (responseObject.getStatus().getUpgradeAvailable()) {
            logger.debug("UpgradeAvailable");
            throw new ShouldUpgradeException("UpgradeAvailable");
        }
        } finally {
            // Releases the connection on every exit, including the thrown maintenance and upgrade
            // exceptions.
            response.disconnect();
        }
    }


    /**
     * Creates the request factory.
     *
     * @return the http request factory
     */
    public HttpRequestFactory createRequestFactory() {

        HttpRequestFactory requestFactory;
        // Used only when the spice service has not injected a factory. This reads the app-config
        // flag, not the resource flag MelveVioSpiceService reads.
        if (MelveVioApplication.getAppConfig().getHttpsDisabled()) {


            // The https-disabled branch uses NetHttpTransport with the default-delegating verifier
            // above. Otherwise AndroidHttp picks a transport by Android SDK level.
            NetHttpTransport.Builder builder = new NetHttpTransport.Builder();
            builder.setHostnameVerifier(DO_NOT_VERIFY);

            requestFactory = builder.build().createRequestFactory();
        } else {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            requestFactory = transport.createRequestFactory();
        }


        return requestFactory;
    }


}
