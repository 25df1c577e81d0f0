/*
 * Wraps each profile operation in a GenericSpiceRequest whose URL comes from getServiceUrl, and
 * runs it on the SpiceManager passed to the constructor. getUserProfile, getPMOC and
 * getMonitoringInfo execute a GET at once and forward the result. The six update methods first
 * attach a PendingRequestListener to any request with the same response class and cache key, and
 * build and post their payload only from onRequestNotFound. They reuse that listener so that each
 * path removes the cached BaseResponse before notifying the caller. getPMOCFromCache and
 * getUserProfileFromCache read stored results synchronously from shared preferences.
 */
package com.melvevio.service.remote.client;

import android.content.Context;

import com.melvevio.R;
import com.melvevio.model.BaseResponse;
import com.melvevio.model.ChangeEmail;
import com.melvevio.model.ChangePassword;
import com.melvevio.model.ChangeUserName;
import com.melvevio.model.MonitoringInfo;
import com.melvevio.model.PreferenceData;
import com.melvevio.model.QuestionAnswer;
import com.melvevio.model.UserProfileUpdateForm;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.ProfileClient;
import com.melvevio.service.remote.Keys;
import com.melvevio.service.remote.spice.GenericSpiceRequest;
import com.melvevio.service.remote.spice.gson.GsonSharedPreferencesObjectPersister;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.CacheLoadingException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * ProfileClient backed by remote calls through SpiceManager. Reads use ALWAYS_EXPIRED so they
 * always reach the server. Updates use attach-or-execute with ALWAYS_EXPIRED too, so each new
 * update is posted, and clear their cached response on success. Only a null re-attach of
 * updatePassword uses ALWAYS_RETURNED, to get a reply stored while no listener was attached.
 */
public class ProfileRemoteClient implements ProfileClient {

	/**
	 * Each request and each cache removal in this class goes through this manager. Two calls made
	 * while one is pending under the same key therefore share one server request.
	 */
	private SpiceManager spiceManager;
	private ServiceUrlHelper urlHelper;

	/**
	 * Package protected
	 * 
	 * @param urlResourceId
	 *            int
	 * @return The full service url
	 */
	String getServiceUrl(int urlResourceId) {
		// Every URL in this class is resolved here, from a string resource id, by the helper given
		// to the constructor.
		return urlHelper.getServiceUrl(urlResourceId);
	}

	public ProfileRemoteClient(SpiceManager spiceManager,
			ServiceUrlHelper urlhelper) {
		super();
		this.spiceManager = spiceManager;
		this.urlHelper = urlhelper;
	}

	/**
	 * @see com.melvevio.service.ProfileClient#getUserProfile(com.melvevio.service.MelveVioServiceConsumer)
	 */
	@Override
	public void getUserProfile(final MelveVioServiceConsumer listener) {
		// This is a GET with no body, and the reply is parsed into the same form type that
		// getUserProfileFromCache returns.
		GenericSpiceRequest<UserProfileUpdateForm> webUserRequest = new GenericSpiceRequest<UserProfileUpdateForm>(
				UserProfileUpdateForm.class, getServiceUrl(R.string.webuserurl), "GET");

		// The result is stored under getUserProfileCacheKey, the key getUserProfileFromCache
		// loads. ALWAYS_EXPIRED still forces a server call on every request.
		spiceManager.execute(webUserRequest, Keys.getUserProfileCacheKey,
				DurationInMillis.ALWAYS_EXPIRED,
				new RequestListener<UserProfileUpdateForm>() {
					@Override
					public void onRequestFailure(SpiceException ex) {
	
						listener.onRequestFailure(ex);
	
					}

					@Override
					public void onRequestSuccess(UserProfileUpdateForm webUser) {

						listener.onRequestSuccess(webUser);

					}
				});
	}

	@Override
	public void updatePassword(final ChangePassword pwd,
			final MelveVioServiceConsumer listener) {
		// If a password change is still pending under this key, this listener joins it and the pwd
		// passed now is not sent.
		spiceManager.addListenerIfPending(BaseResponse.class, Keys.updatePassswordCacheKey,
						new PendingRequestListener<BaseResponse>() {

							@Override
							public void onRequestFailure(SpiceException ex) {
								listener.onRequestFailure(ex);

							}

							@Override
							public void onRequestSuccess(BaseResponse params) {
								// Removed before notifying. A null re-attach runs with
								// ALWAYS_RETURNED, and a response left in cache would answer it
								// after this one was already delivered.
								spiceManager.removeDataFromCache(
										BaseResponse.class,
										Keys.updatePassswordCacheKey);
								listener.onRequestSuccess(params);
							}

							@Override
							public void onRequestNotFound() {
								// execute request again

								GenericSpiceRequest<BaseResponse> passwordUpdateRequest = new GenericSpiceRequest<BaseResponse>(
										BaseResponse.class,
										pwd,
										getServiceUrl(R.string.changepasswordurl), "POST");

								// Worked case: with pwd null, a BaseResponse already stored under
								// the key is handed straight back, and the request runs only if
								// none is stored. With a ChangePassword object, ALWAYS_EXPIRED
								// forces a POST carrying it.
								spiceManager
										.execute(
												passwordUpdateRequest,
												Keys.updatePassswordCacheKey,
												pwd == null ? DurationInMillis.ALWAYS_RETURNED : DurationInMillis.ALWAYS_EXPIRED,
												this);
							}
						});
	}
	
	@Override
	public void updateEmail(final ChangeEmail email, final MelveVioServiceConsumer listener) {
		// This uses the same attach-or-execute pattern keyed by updateEmailCacheKey. If an earlier
		// email change is pending, that request answers this call.
		spiceManager.addListenerIfPending(BaseResponse.class, Keys.updateEmailCacheKey,
						new PendingRequestListener<BaseResponse>() {

							@Override
							public void onRequestFailure(SpiceException ex) {
								listener.onRequestFailure(ex);

							}

							@Override
							public void onRequestSuccess(BaseResponse params) {
								spiceManager.removeDataFromCache(
										BaseResponse.class,
										Keys.updateEmailCacheKey);
								listener.onRequestSuccess(params);
							}

							@Override
							public void onRequestNotFound() {
								// execute request again

								GenericSpiceRequest<BaseResponse> updateEmailRequest = new GenericSpiceRequest<BaseResponse>(
										BaseResponse.class,
										email,
										getServiceUrl(R.string.changeemailurl), "POST");

								spiceManager
										.execute(
												updateEmailRequest,
												Keys.updateEmailCacheKey,
												DurationInMillis.ALWAYS_EXPIRED,
												this);
							}
						});
		
	}

	/**
	 * This uses the same pattern keyed by updateUserNameCacheKey, posting the ChangeUserName
	 * object to changeusernameurl when nothing is pending.
	 */
	@Override
	public void updateUserName(final ChangeUserName name, final MelveVioServiceConsumer listener) {
		spiceManager.addListenerIfPending(BaseResponse.class, Keys.updateUserNameCacheKey,
						new PendingRequestListener<BaseResponse>() {

							@Override
							public void onRequestFailure(SpiceException ex) {
								listener.onRequestFailure(ex);

							}

							@Override
							public void onRequestSuccess(BaseResponse params) {
								spiceManager.removeDataFromCache(
										BaseResponse.class,
										Keys.updateUserNameCacheKey);
								listener.onRequestSuccess(params);
							}

							@Override
							public void onRequestNotFound() {
								// execute request again

								GenericSpiceRequest<BaseResponse> updateUserNameRequest = new GenericSpiceRequest<BaseResponse>(
										BaseResponse.class,
										name,
										getServiceUrl(R.string.changeusernameurl), "POST");

								spiceManager
										.execute(
												updateUserNameRequest,
												Keys.updateUserNameCacheKey,
												DurationInMillis.ALWAYS_EXPIRED,
												this);
							}
						});
	}
	
	@Override
	public void updateSecurityQuestionAnswer(final QuestionAnswer answer, final MelveVioServiceConsumer listener) {
		// This uses the same pattern keyed by updateSecurityQuestionAnswerCacheKey. The
		// QuestionAnswer object is the POST body sent to changesecurityquestionanswerurl.
		spiceManager.addListenerIfPending(BaseResponse.class, Keys.updateSecurityQuestionAnswerCacheKey,
						new PendingRequestListener<BaseResponse>() {

							@Override
							public void onRequestFailure(SpiceException ex) {
								listener.onRequestFailure(ex);

							}

							@Override
							public void onRequestSuccess(BaseResponse response) {
								spiceManager.removeDataFromCache(
										BaseResponse.class,
										Keys.updateSecurityQuestionAnswerCacheKey);
								listener.onRequestSuccess(response);
							}

							@Override
							public void onRequestNotFound() {
								// execute request again

								GenericSpiceRequest<BaseResponse> updateUserNameRequest = new GenericSpiceRequest<BaseResponse>(
										BaseResponse.class,
										answer,
										getServiceUrl(R.string.changesecurityquestionanswerurl), "POST");

								spiceManager
										.execute(
												updateUserNameRequest,
												Keys.updateSecurityQuestionAnswerCacheKey,
												DurationInMillis.ALWAYS_EXPIRED,
												this);
							}
						});
	}
	
	@Override
	public void getPMOC(final MelveVioServiceConsumer listener) {
		// This GET and the POST in updatePMOC use the same getPMOCUrl; only the HTTP method and
		// the body tell them apart.
		GenericSpiceRequest<PreferenceData> getPMOCRequest = new GenericSpiceRequest<PreferenceData>(
				PreferenceData.class, getServiceUrl(R.string.getPMOCUrl), "GET");

		// The reply is stored under getPMOCCacheKey, which getPMOCFromCache reads. ALWAYS_EXPIRED
		// means a fresh server call is always made.
		spiceManager.execute(getPMOCRequest, Keys.getPMOCCacheKey,
				DurationInMillis.ALWAYS_EXPIRED,
				new RequestListener<PreferenceData>() {
					@Override
					public void onRequestFailure(SpiceException ex) {

						listener.onRequestFailure(ex);

					}

					@Override
					public void onRequestSuccess(PreferenceData preferenceData) {						
						listener.onRequestSuccess(preferenceData);

					}
				});
	}
	
	@Override
	public void updatePMOC(final PreferenceData prefData, final MelveVioServiceConsumer listener) {
		// The update is keyed by updatePMOCCacheKey, not getPMOCCacheKey, so a pending update is
		// never joined by a read.
		spiceManager.addListenerIfPending(BaseResponse.class, Keys.updatePMOCCacheKey,
						new PendingRequestListener<BaseResponse>() {

							@Override
							public void onRequestFailure(SpiceException ex) {
								listener.onRequestFailure(ex);

							}

							@Override
							public void onRequestSuccess(BaseResponse response) {
								spiceManager.removeDataFromCache(
										BaseResponse.class,
										Keys.updatePMOCCacheKey);
								listener.onRequestSuccess(response);
							}

							@Override
							public void onRequestNotFound() {
								// execute request again

								GenericSpiceRequest<BaseResponse> getPMOCRequest = new GenericSpiceRequest<BaseResponse>(
										BaseResponse.class,
										prefData, getServiceUrl(R.string.getPMOCUrl), "POST");

								spiceManager
										.execute(
												getPMOCRequest,
												Keys.updatePMOCCacheKey,
												DurationInMillis.ALWAYS_EXPIRED,
												this);
							}
						});
	}
		
	@Override
	public PreferenceData getPMOCFromCache(Context mContext) {
		// A persister is built on each call from the shared prefix and the given context.
		GsonSharedPreferencesObjectPersister<PreferenceData> contactListCache = new GsonSharedPreferencesObjectPersister<PreferenceData>(
				Keys.sharedPreferencePrefix, mContext,
				PreferenceData.class);
		PreferenceData data = null;

		try {
			// ALWAYS_RETURNED returns stored data whatever its age. If loading throws
			// CacheLoadingException, the exception is dropped and null is returned.
			data = contactListCache.loadDataFromCache(Keys.getPMOCCacheKey, DurationInMillis.ALWAYS_RETURNED);
		} catch (CacheLoadingException e) {
		}

		return data;
	}

	@Override
	public UserProfileUpdateForm getUserProfileFromCache(Context mContext) {
		GsonSharedPreferencesObjectPersister<UserProfileUpdateForm> contactListCache = new GsonSharedPreferencesObjectPersister<UserProfileUpdateForm>(
				Keys.sharedPreferencePrefix, mContext,
				UserProfileUpdateForm.class);
		UserProfileUpdateForm form = null;

		try {
			// This reads the entry that getUserProfile's requests leave under
			// getUserProfileCacheKey. A loading exception yields null instead of being thrown.
			form = contactListCache.loadDataFromCache(Keys.getUserProfileCacheKey, DurationInMillis.ALWAYS_RETURNED);
		} catch (CacheLoadingException e) {
		}

		return form;
	}
	
	@Override
	public void getMonitoringInfo(final MelveVioServiceConsumer listener) {
		// This is a GET to monitoringReportUrl, the same URL setMonitoringInfo posts to. The
		// parsed MonitoringInfo is passed straight to the consumer.
		GenericSpiceRequest<MonitoringInfo> monitoringInfoRequest = new GenericSpiceRequest<MonitoringInfo>(
				MonitoringInfo.class, getServiceUrl(R.string.monitoringReportUrl), "GET");
		
		spiceManager.execute(monitoringInfoRequest,
				Keys.getMonitoringInfoCacheKey, DurationInMillis.ALWAYS_EXPIRED,
				new RequestListener<MonitoringInfo>() {

					@Override
					public void onRequestFailure(SpiceException ex) {
						listener.onRequestFailure(ex);
					}

					@Override
					public void onRequestSuccess(MonitoringInfo monitoringInfo) {
						listener.onRequestSuccess(monitoringInfo);
					}
				});
	}
	
	@Override
	public void setMonitoringInfo(final MonitoringInfo monitoringInfo, final MelveVioServiceConsumer listener) {
		// Same pattern keyed by setMonitoringInfoCacheKey. It runs with ALWAYS_EXPIRED, so the next
		// change reaches the server; its response is also removed from cache on success.
		spiceManager.addListenerIfPending(BaseResponse.class, Keys.setMonitoringInfoCacheKey,
						new PendingRequestListener<BaseResponse>() {

							@Override
							public void onRequestFailure(SpiceException ex) {
								listener.onRequestFailure(ex);

							}

							@Override
							public void onRequestSuccess(BaseResponse response) {
								spiceManager.removeDataFromCache(
										BaseResponse.class,
										Keys.setMonitoringInfoCacheKey);
								listener.onRequestSuccess(response);
							}

							@Override
							public void onRequestNotFound() {
								// execute request again

								GenericSpiceRequest<BaseResponse> setMonitoringInfoRequest = new GenericSpiceRequest<BaseResponse>(
										BaseResponse.class,
										monitoringInfo, getServiceUrl(R.string.monitoringReportUrl), "POST");

								spiceManager
										.execute(
												setMonitoringInfoRequest,
												Keys.setMonitoringInfoCacheKey,
												DurationInMillis.ALWAYS_EXPIRED,
												this);
							}
						});
	}
}
