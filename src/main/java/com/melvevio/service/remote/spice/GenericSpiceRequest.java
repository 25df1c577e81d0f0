/*
 * Runs one JSON-over-HTTP call as a RoboSpice request. loadDataFromNetwork first does a mobile
 * check-in when no base URL is stored, resolves relative service URLs against that base, sends a
 * GET or a JSON POST, and maps the body to the result type. The same object is the request and
 * response interceptor: it adds the stored session cookie to outgoing calls and saves a new
 * JSESSIONID cookie from responses, with all session state kept in the application's session
 * manager. Two result types get extra parsing that copies an "errors" field into the result, and
 * for most types a 500 or 403 response with a body becomes a result instead of an exception.
 */
package com.melvevio.service.remote.spice;

import android.net.Uri;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpExecuteInterceptor;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.HttpResponseInterceptor;
import com.google.api.client.http.HttpStatusCodes;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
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
import com.melvevio.model.BillInfo;
import com.melvevio.model.Contact;
import com.melvevio.model.EasypayModifyResponse;
import com.melvevio.model.EasypayResponse;
import com.melvevio.model.EnrollStatus;
import com.melvevio.model.MobileCheckinResponse;
import com.melvevio.model.RegistrationDetail;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.apache.log4j.Logger;

/**
 * T is the result class passed to every constructor; getResultType() is compared to model classes
 * by identity to choose how the body is parsed.
 */
public class GenericSpiceRequest<T> extends GoogleHttpClientSpiceRequest<T>
		implements HttpExecuteInterceptor, HttpResponseInterceptor {

	/**
	 * Either a full URL or a path that loadDataFromNetwork appends under the stored base URL.
	 */
	private String serviceUrl;
	/**
	 * Only "GET" and "POST" build a request, compared case-sensitively; null is treated as POST.
	 */
	private String httpMethod;
	/**
	 * Serialized as the POST body when rawJsonData is empty; a RegistrationDetail here also lets
	 * intercept send the cookie before login.
	 */
	private Object requestObject;
	/**
	 * When non-empty it is sent verbatim and requestObject is not serialized.
	 */
	private String rawJsonData;
	boolean shouldRetry = false;
	private Logger logger = Logger.getLogger(GenericSpiceRequest.class);

	/**
	 * Returns the parsed T, or null when the body can't be mapped. A 500 or 403 with a body is
	 * parsed into T for most types, and other failures are thrown.
	 */
	@Override
	public T loadDataFromNetwork() throws IOException, MustUpgradeException,
			ShouldUpgradeException, MaintanenceModeException {
		logger.debug("preparing HTTP request -URL:" + serviceUrl);

		// RoboSpice supplies the factory from its base class; when none was injected, one is built
		// from the app config.
		HttpRequestFactory httpRequestFactory = getHttpRequestFactory();

		// the build type check is always false in this build
		if (httpRequestFactory == null
				|| "release".equals("qa")) {
			httpRequestFactory = createRequestFactory();
		}

		// Check-in runs only while no base URL is stored. A relative serviceUrl, built while none
		// was stored, is resolved under the base, so "a/b" becomes base + "/a/b"; a full URL is
		// used unchanged.
		if (MelveVioUtils.isNullOrEmpty(MelveVioApplication.getSessionManager()
				.getBaseUrl())) {
			doMobileCheckIn();
		}

		String requestUrl = serviceUrl;
		if (Uri.parse(serviceUrl).isRelative()) {
			Uri baseApiUrl = Uri.parse(MelveVioApplication.getSessionManager()
					.getBaseUrl());
			Uri.Builder builder = baseApiUrl.buildUpon();
			builder.appendEncodedPath(serviceUrl);
			requestUrl = builder.build().toString();
		}
		HttpRequest request = null;

		if (httpMethod != null && httpMethod.equals("GET")) {
			request = httpRequestFactory.buildGetRequest(new GenericUrl(
					requestUrl));
		}

		else if (httpMethod == null
				|| (httpMethod != null && httpMethod.equals("POST"))) {

			String jsonData;
			if (!MelveVioUtils.isNullOrEmpty(rawJsonData)) {
				jsonData = rawJsonData;
			} else {
				// A Contact goes through Gson with expose-only filtering, so fields without
				// @Expose are left out of the body; other objects use the Google client's
				// GsonFactory.
				if (requestObject instanceof Contact) {
					GsonBuilder gsonBuilder = new GsonBuilder();
					gsonBuilder.excludeFieldsWithoutExposeAnnotation();
					jsonData = gsonBuilder.create().toJson(requestObject);
				} else {
					jsonData = GsonFactory.getDefaultInstance().toString(
							requestObject);
				}
				logger.debug("Json data length:" + jsonData.length());
			}

			// The content is created with no type; the Content-Type header below sets
			// application/json for both GET and POST.
			request = httpRequestFactory.buildPostRequest(
					new GenericUrl(requestUrl),
					ByteArrayContent.fromString(null, jsonData));
		}

		request.setReadTimeout(MelveVioApplication.getAppConfig()
				.getHttpReadTimeOut());
		request.setConnectTimeout(MelveVioApplication.getAppConfig()
				.getHttpConnectionTimeOut());
		request.getHeaders().setContentType("application/json");
		request.setParser(GsonFactory.getDefaultInstance()
				.createJsonObjectParser());

		// Registering this object makes intercept run before the request is sent and
		// interceptResponse run on the response it receives.
		request.setResponseInterceptor(this);
		request.setInterceptor(this);

		try {
			// Joining lines without separators drops line breaks, which JSON parsing does not
			// need.
			HttpResponse response = request.execute();
			String responseString;
			try {
				InputStream inputStream = response.getContent();

				BufferedReader reader = new BufferedReader(new InputStreamReader(
						inputStream));

				StringBuilder total = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					total.append(line);
				}

				responseString = total.toString();
			} finally {
				// Disconnecting in finally releases the connection even when reading the stream
				// throws.
				response.disconnect();
			}
			logger.info("Response Json:" + responseString);
			try {
				if (getResultType() == EasypayResponse.class) {
					return handleEasyPayErrors(responseString);
				} else if (getResultType() == RegistrationDetail.class) {
					return handleRegistrationDetailErrors(responseString);
				} else if (getResultType() == EasypayModifyResponse.class) {
					// The body is ignored here; callers always get an empty EasypayModifyResponse.
					return (T) new EasypayModifyResponse();
				} else {
					return GsonFactory.getDefaultInstance().fromString(
							responseString, getResultType());
				}
			} catch (Exception e) {
				// Any exception from the parsers, including IOException from fromString or a
				// non-object body in the error helpers, ends here, so callers see null rather than
				// an error.
				logger.debug("Failed to deserialize object. Setting with null");
				return null;
			}
		} catch (HttpResponseException ex) {
			logger.debug("request failed ", ex.getCause());
			// Only 500 and 403 are turned into results. For example, a 403 with body
			// {"errors":["Card declined"]} for an EasypayResponse request returns an object whose
			// custom errors are ["Card declined"]; a 404 is rethrown.
			if (ex.getStatusCode() == HttpStatusCodes.STATUS_CODE_SERVER_ERROR
					|| ex.getStatusCode() == HttpStatusCodes.STATUS_CODE_FORBIDDEN) {
				String errorResponse = ex.getContent();
				// With no captured body there is nothing to parse, so the original exception goes
				// to the caller.
				if (errorResponse == null) {
					throw ex;
				}
				logger.debug("request failed with500 Json:" + errorResponse);
				Object errorResponseObject = null;
				if (getResultType() == EasypayResponse.class) {
					errorResponseObject = handleEasyPayErrors(errorResponse);
				} else if (getResultType() == RegistrationDetail.class) {
					errorResponseObject = handleRegistrationDetailErrors(errorResponse);
				} else if (getResultType() == EnrollStatus.class
						|| getResultType() == BillInfo.class) {
					// For these two types callers always receive the exception, whatever the body
					// says.
					throw ex;
				} else {
					// A body containing this text anywhere is rethrown rather than parsed.
					if (errorResponse.contains("PaymentFlowMismatch")){
						throw ex;
					}

					errorResponseObject = GsonFactory.getDefaultInstance()
							.fromString(errorResponse, getResultType());
				}

				return (T) errorResponseObject;
			} else {
				throw ex;
			}

		}
	}

	/**
	 * No method is given, so requestObject is sent as a POST.
	 */
	public GenericSpiceRequest(Class<T> clazz, Object requestObject,
			String serviceUrl) {
		super(clazz);
		this.requestObject = requestObject;
		this.serviceUrl = serviceUrl;
	}

	public GenericSpiceRequest(Class<T> clazz, Object requestObject,
			String serviceUrl, String httpMethod) {
		super(clazz);
		this.requestObject = requestObject;
		this.serviceUrl = serviceUrl;
		this.httpMethod = httpMethod;
	}

	/**
	 * Leaves both body and method unset; the method is treated as POST.
	 */
	public GenericSpiceRequest(Class<T> clazz, String serviceUrl) {
		super(clazz);
		this.serviceUrl = serviceUrl;
	}

	public GenericSpiceRequest(Class<T> clazz, String serviceUrl,
			String httpMethod) {
		super(clazz);
		this.serviceUrl = serviceUrl;
		this.httpMethod = httpMethod;

	}

	/**
	 * A String second argument binds to this overload rather than the Object one, so the text is
	 * sent as raw JSON and not serialized again.
	 */
	public GenericSpiceRequest(Class<T> clazz, String strData,
			String serviceUrl, String httpMethod) {
		super(clazz);
		this.serviceUrl = serviceUrl;
		this.httpMethod = httpMethod;
		this.rawJsonData = strData;
	}

	/**
	 * Sends the stored cookie when the user is logged in, or for a RegistrationDetail body when a
	 * non-empty cookie exists. Errors while setting it are logged and dropped, so the request
	 * still goes out without it.
	 */
	@Override
	public void intercept(HttpRequest request) throws IOException {

		String sessionCookie = MelveVioApplication.getSessionManager()
				.getSessionCookie();
		if (MelveVioApplication.getSessionManager().isLoggedIn()
				|| (requestObject instanceof RegistrationDetail
						&& sessionCookie != null && !"".equals(sessionCookie))) {
			logger.info("User is logged in");

			try {

				logger.info("adding cookie to header");
				request.getHeaders().setCookie(sessionCookie);
			} catch (Exception e) {
				logger.info("error");

			}
		}
	}

	/**
	 * Of all Set-Cookie values, only the first that contains JSESSIONID= and differs from the
	 * stored one is saved. The whole header value, attributes included (for example
	 * "JSESSIONID=abc; Path=/"), is stored and later sent back as the Cookie header.
	 */
	@Override
	public void interceptResponse(HttpResponse response) throws IOException {

		if (response.getHeaders().containsKey("set-cookie")) {
			logger.debug("Found Cookie And Setting Cookie");
			List<String> cookies = response.getHeaders().getHeaderStringValues(
					"set-cookie");
			if (cookies != null) {
				for (int i = 0; i < cookies.size(); i++) {
					String cookie = cookies.get(i);

					// store the first new session cookie
					if (cookie != null && cookie.contains("JSESSIONID=")
							&& !cookie.equals(MelveVioApplication
									.getSessionManager().getSessionCookie())) {
						MelveVioApplication.getSessionManager().setSessionCookie(
								cookie);
						break;
					}
				}
			}
		}

	}

	/**
	 * Each check is delegated to the platform's default HTTPS hostname verifier, so it returns the
	 * same answer.
	 */
	static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(
					hostname, session);
		}
	};

	/**
	 * Parses the body twice, once into EasypayResponse and once as a tree to read "errors". A
	 * string array becomes the custom errors directly; an object is used only when its nested
	 * error list is non-empty. A body that is not a JSON object makes getAsJsonObject throw, which
	 * on the 500/403 path leaves loadDataFromNetwork.
	 */
	public T handleEasyPayErrors(String responseData) {

		EasypayResponse easyPayResponse = new EasypayResponse();
		// If typed parsing fails, the empty instance is kept so errors from the tree can still be
		// attached.
		try {
			easyPayResponse = GsonFactory
					.getDefaultInstance()
					.fromString(responseData, EasypayResponse.class);
		} catch (IOException e) {
			logger.debug("failed to deserialize reponse data");
		}
		JsonElement jelement = new JsonParser().parse(responseData);
		JsonObject jobject = jelement.getAsJsonObject();

		if (jobject.has("errors")) {
			if (jobject.get("errors").isJsonArray()) {
				Type listType = new TypeToken<ArrayList<String>>() {
				}.getType();

				List<String> responseErrors = new Gson()
						.fromJson(jobject.get("errors"), listType);

				easyPayResponse.setCustomErrors(responseErrors);
			} else if (jobject.get("errors").isJsonObject()) {
				com.melvevio.model.Error responseErrors = new Gson().fromJson(
						jobject.get("errors"), com.melvevio.model.Error.class);

				if (responseErrors != null
						&& responseErrors.getErrors() != null
						&& responseErrors.getErrors().getErrors() != null
						&& responseErrors.getErrors().getErrors().size() > 0) {
					easyPayResponse.setCustomErrors(responseErrors.getErrors()
							.getErrors());
				}
			}
		}

		return (T) easyPayResponse;
	}

	/**
	 * Same errors handling as handleEasyPayErrors, but the typed parse is not wrapped, so a
	 * malformed body throws Gson's unchecked JsonSyntaxException out of this method.
	 */
	public T handleRegistrationDetailErrors(String responseData) {

		// reads empty strings as null
		TypeAdapter<String> stringAdapter = new TypeAdapter<String>() {

			@Override
			public void write(JsonWriter out, String value) throws IOException {
				out.value(value);
			}

			@Override
			public String read(JsonReader in) throws IOException {
				// A JSON null must be consumed with nextNull before returning; nextString also
				// accepts numbers and returns their text.
				if (in.peek() == JsonToken.NULL) {
					in.nextNull();
					return null;
				}
				String s = in.nextString();
				if ("".equals(s)) {
					return null;
				}
				return s;
			}
		};

		RegistrationDetail registrationDetailResponse = new RegistrationDetail();
		// The adapter is registered for String only, so only string-typed fields of
		// RegistrationDetail are converted; the plain Gson used for "errors" keeps empty strings.
		Gson gson = new GsonBuilder()
				.registerTypeAdapter(String.class, stringAdapter).create();
		registrationDetailResponse = gson.fromJson(responseData,
				RegistrationDetail.class);

		JsonElement jelement = new JsonParser().parse(responseData);
		JsonObject jobject = jelement.getAsJsonObject();

		if (jobject.has("errors")) {
			if (jobject.get("errors").isJsonArray()) {
				Type listType = new TypeToken<ArrayList<String>>() {
				}.getType();

				List<String> responseErrors = new Gson()
						.fromJson(jobject.get("errors"), listType);

				registrationDetailResponse.setCustomErrors(responseErrors);
			} else if (jobject.get("errors").isJsonObject()) {
				com.melvevio.model.Error responseErrors = new Gson().fromJson(
						jobject.get("errors"), com.melvevio.model.Error.class);

				if (responseErrors != null
						&& responseErrors.getErrors() != null
						&& responseErrors.getErrors().getErrors() != null
						&& responseErrors.getErrors().getErrors().size() > 0) {
					registrationDetailResponse.setCustomErrors(responseErrors
							.getErrors().getErrors());
				}
			}
		}

		return (T) registrationDetailResponse;
	}

	/**
	 * A GET to the configured check-in URL. It has no interceptors set, so no cookie is sent and
	 * none is stored from its response.
	 */
	public void doMobileCheckIn() throws IOException, MustUpgradeException,
			ShouldUpgradeException, MaintanenceModeException {
		logger.debug("Doing Mobile Checkin");
		String MOBILE_CHECK_IN_URL = MelveVioApplication.getAppConfig()
				.getMobileCheckinUrl();
		logger.debug("Mobile checkin Url :" + MOBILE_CHECK_IN_URL);

		HttpRequestFactory httpRequestFactory = getHttpRequestFactory();
		if (httpRequestFactory == null
				|| "release".equals("qa")) {
			logger.debug("getHttpRequestFactory() returns null, creating new instance");
			httpRequestFactory = createRequestFactory();
		}
		HttpRequest request = httpRequestFactory.buildGetRequest(new GenericUrl(
				MOBILE_CHECK_IN_URL));
		request.setReadTimeout(MelveVioApplication.getAppConfig()
				.getHttpReadTimeOut());
		request.setConnectTimeout(MelveVioApplication.getAppConfig()
				.getHttpConnectionTimeOut());
		request.getHeaders().setContentType("application/json");
		request.setParser(GsonFactory.getDefaultInstance()
				.createJsonObjectParser());

		HttpResponse response = request.execute();
		String responseString;
		try {
			InputStream inputStream = response.getContent();

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream));

			StringBuilder total = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				total.append(line);
			}

			responseString = total.toString();
		} finally {
			response.disconnect();
		}
		logger.info("Response Json:" + responseString);
		// The three flags are read from this response; the base URL it carries becomes the root
		// for relative service URLs.
		MobileCheckinResponse mobileCheckinResponse = GsonFactory
				.getDefaultInstance().fromString(responseString,
						MobileCheckinResponse.class);

		// The order of these checks decides which exception wins when several flags are set. The
		// base URL is saved unless maintenance mode or a required upgrade is reported, in which
		// case the next request checks in again.
		if (mobileCheckinResponse.getMaintenanceMode()) {
			logger.debug("MaintenanceMode");
			throw new MaintanenceModeException("MaintenanceMode");
		}

		if (mobileCheckinResponse.getStatus().getUpgradeRequired()) {
			logger.debug("MustUpgrade");
			throw new MustUpgradeException("MustUpgrade");
		}

		MelveVioApplication.getSessionManager().setBaseUrl(
				mobileCheckinResponse.getBaseUrl());

		// Thrown after the base URL is saved, so this request is aborted but later requests skip
		// the check-in.
		if (mobileCheckinResponse.getStatus().getUpgradeAvailable()) {
			logger.debug("UpgradeAvailable");
			throw new ShouldUpgradeException("UpgradeAvailable");
		}

	}

	/**
	 * The result depends only on getHttpsDisabled: false gives AndroidHttp's transport suited to
	 * the running Android version, and true gives a NetHttpTransport with default settings.
	 */
	public HttpRequestFactory createRequestFactory() {
		HttpRequestFactory factory;
		if (!MelveVioApplication.getAppConfig().getHttpsDisabled()
				&& !"release".equals("qa")) {
			HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
			factory = httpTransport.createRequestFactory();
		} else {
			NetHttpTransport.Builder builder = new NetHttpTransport.Builder();

			factory = builder.build().createRequestFactory();
		}
		return factory;
	}

}
