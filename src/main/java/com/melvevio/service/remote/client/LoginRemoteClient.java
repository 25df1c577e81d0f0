/*
 * Builds each login-related call as a GenericSpiceRequest against a URL resolved by
 * ServiceUrlHelper and runs it on the SpiceManager given to the constructor. login, logout and
 * getPicStatus execute their request directly. submitPicChallenge, isValidEmailAddress,
 * sendResetEmail and submitNewPassword first try to attach to a request already running under a
 * fixed cache key, and only build and execute a new one from onRequestNotFound, passing the same
 * listener on. login and a successful logout empty the whole SpiceManager cache.
 * getPicStatusFromCache reads the last stored challenge result from shared preferences with no
 * network call.
 */
package com.melvevio.service.remote.client;

import android.content.Context;

import com.melvevio.R;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.model.BaseResponse;
import com.melvevio.model.PasswordResetForm;
import com.melvevio.model.PicChallengeRequest;
import com.melvevio.model.PicChallengeResult;
import com.melvevio.model.User;
import com.melvevio.model.UserLoginCreds;
import com.melvevio.service.LoginClient;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.remote.Keys;
import com.melvevio.service.remote.spice.GenericSpiceRequest;
import com.melvevio.service.remote.spice.gson.GsonSharedPreferencesObjectPersister;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.CacheLoadingException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.octo.android.robospice.request.listener.RequestListener;

import org.apache.log4j.Logger;

/**
 * Remote LoginClient that sends each call through the shared SpiceManager and passes every success
 * or failure straight on to the caller's MelveVioServiceConsumer.
 */
public class LoginRemoteClient implements LoginClient {
	private Logger logger = Logger.getLogger(LoginRemoteClient.class);
	/**
	 * Every request, and every cache removal made by the callbacks below, goes through this one
	 * manager, so cache keys are shared across all calls on this instance.
	 */
	private SpiceManager spiceManager;
	private ServiceUrlHelper urlHelper;

	public LoginRemoteClient(SpiceManager spiceManager,
			ServiceUrlHelper urlhelper) {
		super();
		this.spiceManager = spiceManager;
		this.urlHelper = urlhelper;
	}

	@Override
	public void login(String username, String password,
			final MelveVioServiceConsumer listener) {
		// Every login uses this same key. Because the call below uses ALWAYS_EXPIRED, a User
		// stored under it is never returned in place of a new server reply.
		String requestCacheKey = "LoginRequest"; // FIXME : need to change key
		// for every user

		UserLoginCreds login = new UserLoginCreds();
		login.setPassword(password);
		// The time zone is sent as "GMT" followed by whatever MelveVioUtils.getTimeZone returns.
		String timeZone = "GMT" + MelveVioUtils.getTimeZone();
		login.setTimeZone(timeZone);
		login.setUserId(username);

		// The credentials object is the request body, and the reply is parsed into a User.
		GenericSpiceRequest<User> loginRequest = new GenericSpiceRequest<User>(
				User.class, login, urlHelper.getServiceUrl(R.string.loginUrl));
		
		
		// This runs before the request is queued, so every entry the SpiceManager holds under any
		// key is gone before the new session's responses arrive, not only the login entry.
		spiceManager.removeAllDataFromCache();  //Clear current session if loggins happens	
		
		// ALWAYS_EXPIRED treats any stored User as stale, so the server is always called; the
		// listener only logs and forwards both outcomes unchanged.
		spiceManager.execute(loginRequest, requestCacheKey, DurationInMillis.ALWAYS_EXPIRED,
				new RequestListener<User>() {

					@Override
					public void onRequestFailure(SpiceException ex) {
						logger.debug("Request failed");
						listener.onRequestFailure(ex);

					}

					@Override
					public void onRequestSuccess(User result) {
						logger.debug("Request data recived");
						listener.onRequestSuccess(result);

					}

				});

	}

	@Override
	public void logout(final MelveVioServiceConsumer listener) {
		// The POST carries no body, and the reply is only checked as a BaseResponse.
		GenericSpiceRequest<BaseResponse> logoutRequest = new GenericSpiceRequest<BaseResponse>(
				BaseResponse.class, urlHelper.getServiceUrl(R.string.logoutUrl), "POST");
		// This is queued with no cache key, so the reply is not stored and a second logout cannot
		// attach to a running one.
		spiceManager.execute(logoutRequest, new RequestListener<BaseResponse>() {

					@Override
					public void onRequestFailure(SpiceException ex) {
						// Logout Failed
						listener.onRequestFailure(ex);

					}

					@Override
					public void onRequestSuccess(BaseResponse result) {
						// The cache is cleared only once the server confirms, so a failed logout
						// leaves cached session data in place.
						spiceManager.removeAllDataFromCache();
						listener.onRequestSuccess(result);

					}
				});

	}

	@Override
	public void submitPicChallenge( final String password,
			final MelveVioServiceConsumer listener) {
		logger.debug("Calling SubmitPic Challenge");
		// If a submission started by an earlier call is still running under this key, this
		// listener is attached to it and the password passed now is never sent. Only when nothing
		// is pending does onRequestNotFound post a new request.
		spiceManager.addListenerIfPending(PicChallengeResult.class,
				Keys.submitPicChallengeRequestCacheKey,
				new PendingRequestListener<PicChallengeResult>() {
					@Override
					public void onRequestFailure(SpiceException ex) {
						logger.debug("SubmitPicChallenge RequestFailed :", ex);
						listener.onRequestFailure(ex);
					}

					@Override
					public void onRequestSuccess(PicChallengeResult result) {
						logger.debug("SubmitPicChallenge RequestSucsess :"
								+ result);
						listener.onRequestSuccess(result);
						// The request runs with ALWAYS_EXPIRED, so a result left in cache never
						// answers a later submission; it is still removed once it has been
						// delivered.
						spiceManager
								.removeDataFromCache(
										PicChallengeResult.class,
										Keys.submitPicChallengeRequestCacheKey);
					}

					@Override
					public void onRequestNotFound() {
						logger.debug("Request not found, now executing with CacheDuration:AlwaysExpired");
						// execute request again
						PicChallengeRequest request = new PicChallengeRequest();
						// The request goes to the same URL that getPicStatus uses, but carries
						// false and the typed password, while getPicStatus sends true and an empty
						// password.
						request.setSessionCheck(false);
						request.setPassword(password);
						GenericSpiceRequest<PicChallengeResult> picStatusRequest = new GenericSpiceRequest<PicChallengeResult>(
								PicChallengeResult.class, request,
								urlHelper.getServiceUrl(R.string.picChallengeUrl), "POST");

						// Passing this listener means the new request reports through the same
						// callbacks as an attached one: its result is removed from cache and the
						// caller's consumer is notified.
						spiceManager.execute(
								picStatusRequest,
								Keys.submitPicChallengeRequestCacheKey,
								DurationInMillis.ALWAYS_EXPIRED, this);
					}
				});

	}

	@Override
	public void isValidEmailAddress(final String emailText,
			final MelveVioServiceConsumer listener) {
		// This uses the same attach-or-execute pattern keyed by isValidEmailAddressCacheKey. A
		// check already in flight absorbs this call, and its emailText is ignored.
		spiceManager
				.addListenerIfPending(PasswordResetForm.class, Keys.isValidEmailAddressCacheKey,
						new PendingRequestListener<PasswordResetForm>() {

							@Override
							public void onRequestFailure(SpiceException ex) {
								listener.onRequestFailure(ex);

							}

							@Override
							public void onRequestSuccess(
									PasswordResetForm passwordResetForm) {
								// Removed before notifying. The request runs with ALWAYS_EXPIRED, so
								// a later check with another address is never answered from cache.
								spiceManager.removeDataFromCache(
										PasswordResetForm.class,
										Keys.isValidEmailAddressCacheKey);
								listener.onRequestSuccess(passwordResetForm);

							}

							@Override
							public void onRequestNotFound() {
								// Only the login id is filled in from the typed text. The server's
								// PasswordResetForm reply is what reaches the consumer.
								PasswordResetForm reset = new PasswordResetForm();
								reset.setLoginId(emailText);
								GenericSpiceRequest<PasswordResetForm> passwordResetRequest = new GenericSpiceRequest<PasswordResetForm>(
										PasswordResetForm.class,
										reset,
										urlHelper
												.getServiceUrl(R.string.securityQuestionUrl));

								spiceManager
										.execute(
												passwordResetRequest,
												Keys.isValidEmailAddressCacheKey,
												DurationInMillis.ALWAYS_EXPIRED,
												this);

							}
						});
	}

	@Override
	public void sendResetEmail(final String emailText,
			final MelveVioServiceConsumer listener) {
		// This uses the same pattern keyed by sendResetEmailCacheKey. As with the email check, the
		// cached form is dropped before the consumer sees the success.
		spiceManager.addListenerIfPending(PasswordResetForm.class, Keys.sendResetEmailCacheKey,
						new PendingRequestListener<PasswordResetForm>() {

							@Override
							public void onRequestFailure(SpiceException ex) {
								listener.onRequestFailure(ex);

							}

							@Override
							public void onRequestSuccess(
									PasswordResetForm passwordResetForm) {
								spiceManager.removeDataFromCache(
										PasswordResetForm.class,
										Keys.sendResetEmailCacheKey);
								listener.onRequestSuccess(passwordResetForm);
							}

							@Override
							public void onRequestNotFound() {
								PasswordResetForm reset = new PasswordResetForm();
								reset.setLoginId(emailText);
								// The typed address is used both as the login id and as the email
								// the reset is sent to.
								reset.setSelectedEmail(emailText);
								GenericSpiceRequest<PasswordResetForm> passwordResetRequest = new GenericSpiceRequest<PasswordResetForm>(
										PasswordResetForm.class,
										reset,
										urlHelper
												.getServiceUrl(R.string.emailResetUrl));

								spiceManager
										.execute(
												passwordResetRequest,
												Keys.sendResetEmailCacheKey,
												DurationInMillis.ALWAYS_EXPIRED,
												this);

							}
						});
	}

	@Override
	public void submitNewPassword(final MelveVioServiceConsumer listener,
			final String securityAnswer, 
			final String newPassword, 
			final String userId) {
		// This uses the same pattern keyed by submitNewPasswordCacheKey. If a submission is still
		// pending, its answer and password are the ones used, not the arguments given here.
		spiceManager.addListenerIfPending(BaseResponse.class, Keys.submitNewPasswordCacheKey,
						new PendingRequestListener<BaseResponse>() {

							@Override
							public void onRequestFailure(SpiceException ex) {
								listener.onRequestFailure(ex);

							}

							@Override
							public void onRequestSuccess(
									BaseResponse genericResponse) {
								spiceManager.removeDataFromCache(
										BaseResponse.class,
										Keys.submitNewPasswordCacheKey);
								listener.onRequestSuccess(genericResponse);
							}

							@Override
							public void onRequestNotFound() {
								PasswordResetForm pwdResetForm = new PasswordResetForm();
								pwdResetForm.setSecurityAnswer(securityAnswer);
								pwdResetForm.setPassword1(newPassword);
								// Both password fields get the same newPassword value.
								pwdResetForm.setPassword2(newPassword);
								pwdResetForm.setLoginId(userId);
								GenericSpiceRequest<BaseResponse> passwordResetRequest = new GenericSpiceRequest<BaseResponse>(
										BaseResponse.class,
										pwdResetForm,
										urlHelper
												.getServiceUrl(R.string.resetWithSecQuestionUrl));

								spiceManager
										.execute(
												passwordResetRequest,
												Keys.submitNewPasswordCacheKey,
												DurationInMillis.ALWAYS_EXPIRED,
												this);
							}
						});
	}

	@Override
	public PicChallengeResult getPicStatusFromCache(Context mContext){
		// A new persister is built on every call from the shared prefix and the given context, so
		// this read does not need the SpiceManager.
		GsonSharedPreferencesObjectPersister<PicChallengeResult> picChallengeResultCache = new GsonSharedPreferencesObjectPersister<PicChallengeResult>(
				Keys.sharedPreferencePrefix, mContext,
				PicChallengeResult.class);
		PicChallengeResult result = null;
		try {
			// ALWAYS_RETURNED returns whatever is stored, however old. A CacheLoadingException is
			// swallowed, and the caller then receives null.
			result = picChallengeResultCache.loadDataFromCache(Keys.getPicChallengeRequestCacheKey,DurationInMillis.ALWAYS_RETURNED);
		} catch (CacheLoadingException e) {
		}
		return result;
    
	}
	
	@Override
	public void getPicStatus(final MelveVioServiceConsumer listener) {
		

		PicChallengeRequest request = new PicChallengeRequest();
		// These two values are the opposite of submitPicChallenge's: true with an empty password,
		// posted to the same picChallengeUrl.
		request.setSessionCheck(true);
		request.setPassword("");
		GenericSpiceRequest<PicChallengeResult> picStatusRequest = new GenericSpiceRequest<PicChallengeResult>(
				PicChallengeResult.class, request,
				urlHelper.getServiceUrl(R.string.picChallengeUrl), "POST");

		// The reply is stored under getPicChallengeRequestCacheKey, the key getPicStatusFromCache
		// loads. ALWAYS_EXPIRED still forces a fresh server call each time.
		spiceManager.execute(picStatusRequest,
				Keys.getPicChallengeRequestCacheKey, DurationInMillis.ALWAYS_EXPIRED,
				new RequestListener<PicChallengeResult>() {
					@Override
					public void onRequestFailure(SpiceException ex) {
						listener.onRequestFailure(ex);
					}

					@Override
					public void onRequestSuccess(PicChallengeResult result) {
						listener.onRequestSuccess(result);
					}
				});

	}
}
