/*
 * Sends each registration step to the server as a POST through RoboSpice, and each step has its
 * own cache key. Every method first asks the SpiceManager to re-attach a listener to a request
 * still pending under that key. Only when none is found does onRequestNotFound build a
 * GenericSpiceRequest from the registration details and execute it. It passes the same listener,
 * so a fresh call and a re-attached one reach the consumer through the same callbacks. On success
 * the stored result is removed from the cache before the consumer is told, and failures are passed
 * on unchanged.
 */
package com.melvevio.service.remote.client;

import com.melvevio.R;
import com.melvevio.model.BaseResponse;
import com.melvevio.model.RegistrationDetail;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.RegistrationClient;
import com.melvevio.service.remote.Keys;
import com.melvevio.service.remote.spice.GenericSpiceRequest;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;

public class RegistrationRemoteClient implements RegistrationClient {

	/**
	 * Shared by all four methods; their cache keys differ, so different steps never re-attach to
	 * each other's requests.
	 */
	private SpiceManager spiceManager;
	private ServiceUrlHelper urlHelper;

	/**
	 * Maps a string resource id to a full service URL through the helper, so urlHelper must not be
	 * null when a request is first started.
	 */
	String getServiceUrl(int resourceId) {
		return urlHelper.getServiceUrl(resourceId);
	}

	public RegistrationRemoteClient(SpiceManager spiceManager, ServiceUrlHelper urlhelper) {
		this.spiceManager = spiceManager;
		this.urlHelper = urlhelper;
	}

	@Override
	public void checkAffiliations(final RegistrationDetail accountRegistration, final MelveVioServiceConsumer listener) {
		// A pending request under this key gets the new listener; otherwise onRequestNotFound
		// starts one, so calling again while a check is running does not send a second POST.
		spiceManager.addListenerIfPending(RegistrationDetail.class, Keys.checkAffiliationsCacheKey, new PendingRequestListener<RegistrationDetail>() {

			@Override
			public void onRequestFailure(SpiceException ex) {
				listener.onRequestFailure(ex);
			}

			@Override
			public void onRequestSuccess(RegistrationDetail response) {
				// Removing the stored reply first means a later null re-attach using
				// ALWAYS_RETURNED cannot deliver this already handled result a second time.
				spiceManager.removeDataFromCache(RegistrationDetail.class, Keys.checkAffiliationsCacheKey);
				listener.onRequestSuccess(response);
			}

			@Override
			public void onRequestNotFound() {
				GenericSpiceRequest<RegistrationDetail> updateUserNameRequest = new GenericSpiceRequest<RegistrationDetail>(RegistrationDetail.class, accountRegistration, getServiceUrl(R.string.accntRegCheckAffiliations), "POST");
				// With details, ALWAYS_EXPIRED skips the cache, so the POST always reaches the server.
				// A null re-attach from onStart uses ALWAYS_RETURNED to get the reply stored while no
				// listener was attached. Passing this sends the result back to these same callbacks.
				spiceManager.execute(updateUserNameRequest, Keys.checkAffiliationsCacheKey, accountRegistration == null ? DurationInMillis.ALWAYS_RETURNED : DurationInMillis.ALWAYS_EXPIRED, this);
			}
		});
	}

	@Override
	public void validateUserDetails(final RegistrationDetail accountRegistration, final MelveVioServiceConsumer listener) {
		// The class passed here must match the result class used in execute below; both are
		// BaseResponse under this key.
		spiceManager.addListenerIfPending(BaseResponse.class, Keys.validateUserDetailsCacheKey, new PendingRequestListener<BaseResponse>() {

			@Override
			public void onRequestFailure(SpiceException ex) {
				listener.onRequestFailure(ex);
			}

			@Override
			public void onRequestSuccess(BaseResponse response) {
				spiceManager.removeDataFromCache(BaseResponse.class, Keys.validateUserDetailsCacheKey);
				listener.onRequestSuccess(response);
			}

			@Override
			public void onRequestNotFound() {
				GenericSpiceRequest<BaseResponse> updateUserNameRequest = new GenericSpiceRequest<BaseResponse>(BaseResponse.class, accountRegistration, getServiceUrl(R.string.accntRegValidate), "POST");
				// Unlike checkAffiliations, a null accountRegistration gets no ALWAYS_RETURNED
				// branch here; the POST is always sent.
				spiceManager.execute(updateUserNameRequest, Keys.validateUserDetailsCacheKey, DurationInMillis.ALWAYS_EXPIRED, this);
			}
		});
	}

	@Override
	public void proceedWithRegistration(final RegistrationDetail accountRegistration, final MelveVioServiceConsumer listener) {
		// Same re-attach-or-start flow as checkAffiliations, under the key for the proceed step.
		spiceManager.addListenerIfPending(RegistrationDetail.class, Keys.proceedWithRegistrationCacheKey, new PendingRequestListener<RegistrationDetail>() {

			@Override
			public void onRequestFailure(SpiceException ex) {
				listener.onRequestFailure(ex);
			}

			@Override
			public void onRequestSuccess(RegistrationDetail response) {
				spiceManager.removeDataFromCache(RegistrationDetail.class, Keys.proceedWithRegistrationCacheKey);
				listener.onRequestSuccess(response);
			}

			@Override
			public void onRequestNotFound() {
				GenericSpiceRequest<RegistrationDetail> updateUserNameRequest = new GenericSpiceRequest<RegistrationDetail>(RegistrationDetail.class, accountRegistration, getServiceUrl(R.string.accntRegProceedWithRegistration), "POST");
				spiceManager.execute(updateUserNameRequest, Keys.proceedWithRegistrationCacheKey, DurationInMillis.ALWAYS_EXPIRED, this);
			}
		});
	}

	@Override
	public void registerUser(final RegistrationDetail accountRegistration, final MelveVioServiceConsumer listener) {
		// Same flow again, for the final register call under its own key.
		spiceManager.addListenerIfPending(RegistrationDetail.class, Keys.registerUserCacheKey, new PendingRequestListener<RegistrationDetail>() {

			@Override
			public void onRequestFailure(SpiceException ex) {
				listener.onRequestFailure(ex);
			}

			@Override
			public void onRequestSuccess(RegistrationDetail response) {
				spiceManager.removeDataFromCache(RegistrationDetail.class, Keys.registerUserCacheKey);
				listener.onRequestSuccess(response);
			}

			@Override
			public void onRequestNotFound() {
				GenericSpiceRequest<RegistrationDetail> updateUserNameRequest = new GenericSpiceRequest<RegistrationDetail>(RegistrationDetail.class, accountRegistration, getServiceUrl(R.string.accntRegRegister), "POST");
				spiceManager.execute(updateUserNameRequest, Keys.registerUserCacheKey, DurationInMillis.ALWAYS_EXPIRED, this);
			}
		});
	}

}
