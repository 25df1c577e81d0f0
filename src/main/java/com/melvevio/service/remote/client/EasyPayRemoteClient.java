/*
 * Wraps each EasyPay call in a RoboSpice request on the shared SpiceManager and passes results and
 * failures unchanged to the caller's consumer. The reads are GETs with a -1 duration, so they
 * always reach the network and store the result under a fixed key. Each POST first calls
 * addListenerIfPending with its response class and key. If a request with that pair is still
 * running, the caller joins it. Otherwise onRequestNotFound builds and runs the POST with the same
 * listener. A success removes the POST's entry, while a failure leaves it.
 */
package com.melvevio.service.remote.client;

import android.content.Context;

import com.melvevio.R;
import com.melvevio.model.BaseResponse;
import com.melvevio.model.EasypayDetails;
import com.melvevio.model.EasypayEnrollForm;
import com.melvevio.model.EasypayEnrollResponse;
import com.melvevio.model.EasypayModifyForm;
import com.melvevio.model.EasypayModifyResponse;
import com.melvevio.model.EasypayResponse;
import com.melvevio.model.EnrollStatus;
import com.melvevio.model.LegacyCCDetails;
import com.melvevio.model.OneTimePaymentForm;
import com.melvevio.model.PaymentConfig;
import com.melvevio.model.PaymentSuccessfulInfo;
import com.melvevio.model.SavedPaymentList;
import com.melvevio.service.EasyPayClient;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.remote.Keys;
import com.melvevio.service.remote.spice.GenericSpiceRequest;
import com.melvevio.service.remote.spice.gson.GsonSharedPreferencesObjectPersister;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.CacheLoadingException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * Calls share no fields beyond the manager and helper, so they coordinate only through pending
 * requests and cache entries that the SpiceManager tracks by class and key.
 */
public class EasyPayRemoteClient implements EasyPayClient {
    private SpiceManager spiceManager;
    private ServiceUrlHelper urlHelper;
    /**
     * This key is easyPaySwitchCacheKey with a fixed suffix appended, so it can never equal the
     * plain key that switchCc uses.
     */
    private static final String achSwitchCacheKey = Keys.easyPaySwitchCacheKey + "Ach";

    /**
     * Every POST calls this inside onRequestNotFound, so the URL is resolved only when a new
     * request is built, not when a caller joins a pending one.
     */
    String getServiceUrl(int id) {
        return urlHelper.getServiceUrl(id);
    }

    public EasyPayRemoteClient(SpiceManager spiceManager,
                               ServiceUrlHelper urlhelper) {
        this.spiceManager = spiceManager;
        this.urlHelper = urlhelper;
    }

    @Override
    public void getEasyPayDetails(final MelveVioServiceConsumer listener) {
        GenericSpiceRequest<EasypayDetails> billStatementRequest = new GenericSpiceRequest<EasypayDetails>(
                EasypayDetails.class, getServiceUrl(R.string.manageEasypayDeatilsUrL), "GET");
        // RoboSpice counts any stored copy as expired when the duration is -1, so the GET always
        // runs. The fresh result replaces the entry under easyPayDetailsCacheKey, which
        // getEasyPayDetailsFromCache reads.
        spiceManager.execute(billStatementRequest, Keys.easyPayDetailsCacheKey, -1L, new RequestListener<EasypayDetails>() {

            @Override
            public void onRequestFailure(SpiceException ex) {
                listener.onRequestFailure(ex);
            }

            @Override
            public void onRequestSuccess(EasypayDetails billStatement) {
                listener.onRequestSuccess(billStatement);

            }
        });

    }

    @Override
    public void enroll(final EasypayEnrollForm easypayEnrollForm, final MelveVioServiceConsumer listener) {
        // A caller that joins a pending enrollment gets that request's result. Its own
        // easypayEnrollForm is never sent, because the form is used only inside onRequestNotFound.
        spiceManager.addListenerIfPending(EasypayEnrollResponse.class, Keys.easyPayEnrollCacheKey,
                new PendingRequestListener<EasypayEnrollResponse>() {

                    @Override
                    public void onRequestFailure(SpiceException ex) {
                        listener.onRequestFailure(ex);
                    }

                    @Override
                    public void onRequestSuccess(EasypayEnrollResponse easypayEnrollResponse) {
                        // The result sits under a fixed key, so it is removed on success; a later
                        // null re-attach then does not meet this finished result. After a failure
                        // nothing is removed.
                        spiceManager.removeDataFromCache(EasypayEnrollResponse.class, Keys.easyPayEnrollCacheKey);
                        listener.onRequestSuccess(easypayEnrollResponse);
                    }

                    @Override
                    public void onRequestNotFound() {
                        GenericSpiceRequest<EasypayEnrollResponse> enrollRequest = new GenericSpiceRequest<EasypayEnrollResponse>(
                                EasypayEnrollResponse.class, easypayEnrollForm, getServiceUrl(R.string.enrollEasyPayUrl), "POST");
                        // Passing this reuses the same listener, so the new request's outcome goes
                        // through the callbacks above, including the cache removal. A form skips
                        // the cache (-1) and is always posted; a null re-attach (0) takes the
                        // result stored while no listener was attached.
                        spiceManager.execute(enrollRequest, Keys.easyPayEnrollCacheKey, easypayEnrollForm == null ? 0L : -1L, this);
                    }
                });

    }

    @Override
    public void switchCc(final EasypayModifyForm ccDetails, final MelveVioServiceConsumer listener) {
        // switchCc and switchAch share the response class but use separate cache keys, so a call
        // to one never joins a pending call to the other.
        spiceManager.addListenerIfPending(EasypayModifyResponse.class, Keys.easyPaySwitchCacheKey,
                new PendingRequestListener<EasypayModifyResponse>() {

                    @Override
                    public void onRequestFailure(SpiceException ex) {
                        listener.onRequestFailure(ex);
                    }

                    @Override
                    public void onRequestSuccess(EasypayModifyResponse billStatement) {
                        // Cleared on success so a later null re-attach does not get this result.
                        spiceManager.removeDataFromCache(EasypayModifyResponse.class, Keys.easyPaySwitchCacheKey);
                        listener.onRequestSuccess(billStatement);
                    }

                    @Override
                    public void onRequestNotFound() {
                        // ccDetails goes to the card switch URL, while switchAch posts to a
                        // separate ACH switch URL under its own key.
                        GenericSpiceRequest<EasypayModifyResponse> billStatementRequest = new GenericSpiceRequest<EasypayModifyResponse>(
                                EasypayModifyResponse.class, ccDetails, getServiceUrl(R.string.manageEasypaySwitchCCUrl), "POST");
                        // A form skips the cache (-1) and is always posted; a null re-attach (0)
                        // takes the result stored under the fixed key while no listener was attached.
                        spiceManager.execute(billStatementRequest, Keys.easyPaySwitchCacheKey, ccDetails == null ? 0L : -1L, this);
                    }
                }
        );
    }

    @Override
    public void validateAchDetails(final EasypayModifyForm form, final MelveVioServiceConsumer listener) {
        // The same key is used by legacyValidateCcDetails, which passes BaseResponse instead of
        // EasypayResponse as the class both in this lookup and in removeDataFromCache.
        spiceManager.addListenerIfPending(EasypayResponse.class, Keys.easyPayValidateDetailsCacheKey,
                new PendingRequestListener<EasypayResponse>() {

                    @Override
                    public void onRequestFailure(SpiceException ex) {
                        listener.onRequestFailure(ex);
                    }

                    @Override
                    public void onRequestSuccess(EasypayResponse responseACH) {
                        spiceManager.removeDataFromCache(EasypayResponse.class, Keys.easyPayValidateDetailsCacheKey);
                        listener.onRequestSuccess(responseACH);
                    }

                    @Override
                    public void onRequestNotFound() {
                        GenericSpiceRequest<EasypayResponse> billStatementRequest = new GenericSpiceRequest<EasypayResponse>(
                                EasypayResponse.class, form, getServiceUrl(R.string.manageEasypayValidateACHDeatilsUrl), "POST");
                        // As in enroll, passing this sends the new request's outcome through the
                        // callbacks above, so its success clears the entry under
                        // easyPayValidateDetailsCacheKey.
                        spiceManager.execute(billStatementRequest, Keys.easyPayValidateDetailsCacheKey, form == null ? 0L : -1L, this);
                    }
                }
        );
    }

    @Override
    public void switchAch(final EasypayModifyForm form, final MelveVioServiceConsumer listener) {
        // This shares its class with switchCc but uses its own key; see the note there.
        spiceManager.addListenerIfPending(EasypayModifyResponse.class, achSwitchCacheKey,
                new PendingRequestListener<EasypayModifyResponse>() {

                    @Override
                    public void onRequestFailure(SpiceException ex) {
                        listener.onRequestFailure(ex);
                    }

                    @Override
                    public void onRequestSuccess(EasypayModifyResponse billStatement) {
                        // The removal names achSwitchCacheKey, so a success here leaves any result
                        // stored for switchCc in place.
                        spiceManager.removeDataFromCache(EasypayModifyResponse.class, achSwitchCacheKey);
                        listener.onRequestSuccess(billStatement);
                    }

                    @Override
                    public void onRequestNotFound() {
                        GenericSpiceRequest<EasypayModifyResponse> billStatementRequest = new GenericSpiceRequest<EasypayModifyResponse>(
                                EasypayModifyResponse.class, form, getServiceUrl(R.string.manageEasypaySwitchACHUrl), "POST");
                        spiceManager.execute(billStatementRequest, achSwitchCacheKey, form == null ? 0L : -1L, this);
                    }
                }
        );

    }

    @Override
    public void validateCcExpDate(final EasypayModifyForm form, final MelveVioServiceConsumer listener) {
        // Each validation skips the cache (-1) and is posted; the entry is also removed on success.
        spiceManager.addListenerIfPending(EasypayModifyResponse.class, Keys.easyPayValidateCCCacheKey,
                new PendingRequestListener<EasypayModifyResponse>() {

                    @Override
                    public void onRequestFailure(SpiceException ex) {
                        listener.onRequestFailure(ex);
                    }

                    @Override
                    public void onRequestSuccess(EasypayModifyResponse response) {
                        spiceManager.removeDataFromCache(EasypayModifyResponse.class, Keys.easyPayValidateCCCacheKey);
                        listener.onRequestSuccess(response);
                    }

                    @Override
                    public void onRequestNotFound() {
                        GenericSpiceRequest<EasypayModifyResponse> billStatementRequest = new GenericSpiceRequest<EasypayModifyResponse>(
                                EasypayModifyResponse.class, form, getServiceUrl(R.string.manageEasypayValidateCCExpiryDateUrl), "POST");
                        // The duration is -1 even when the form is null, so unlike enroll or the
                        // switches, a null call here is posted again rather than answered from a
                        // stored result.
                        spiceManager.execute(billStatementRequest, Keys.easyPayValidateCCCacheKey, -1L, this);
                    }
                }
        );
    }

    @Override
    public void updateCcExpDate(final EasypayModifyForm form, final MelveVioServiceConsumer listener) {
        // updateCCExpiryDate uses the same class and key as this method. While either request is
        // pending, a call to the other joins it and its own body is not sent. A success from
        // either one clears the shared entry.
        spiceManager.addListenerIfPending(BaseResponse.class, Keys.easyPayUpdateExpiryDateCacheKey,
                new PendingRequestListener<BaseResponse>() {

                    @Override
                    public void onRequestFailure(SpiceException ex) {
                        listener.onRequestFailure(ex);
                    }

                    @Override
                    public void onRequestSuccess(BaseResponse billStatement) {
                        spiceManager.removeDataFromCache(BaseResponse.class, Keys.easyPayUpdateExpiryDateCacheKey);
                        listener.onRequestSuccess(billStatement);
                    }

                    @Override
                    public void onRequestNotFound() {
                        GenericSpiceRequest<BaseResponse> billStatementRequest = new GenericSpiceRequest<BaseResponse>(
                                BaseResponse.class, form, getServiceUrl(R.string.manageEasyPayUpdateCCExpiryDateUrl), "POST");
                        // The duration is -1 whatever the form, so this method has no null-form
                        // path that returns a stored result.
                        spiceManager.execute(billStatementRequest, Keys.easyPayUpdateExpiryDateCacheKey, -1L, this);
                    }
                }
        );
    }

    @Override
    public void getEnrolledStatus(final MelveVioServiceConsumer listener) {
        GenericSpiceRequest<EnrollStatus> enrollStatusRequest = new GenericSpiceRequest<EnrollStatus>(
                EnrollStatus.class, getServiceUrl(R.string.enrollmentInfoUrl), "GET");
        // This uses the same always-refresh GET pattern as getEasyPayDetails, and the status is
        // stored under easyPayEnrollStatusCacheKey.
        spiceManager.execute(enrollStatusRequest, Keys.easyPayEnrollStatusCacheKey, -1L, new RequestListener<EnrollStatus>() {

            @Override
            public void onRequestFailure(SpiceException ex) {
                listener.onRequestFailure(ex);
            }

            @Override
            public void onRequestSuccess(EnrollStatus enrollStatus) {
                listener.onRequestSuccess(enrollStatus);

            }
        });

    }

    @Override
    public void legacyValidateCcDetails(final EasypayModifyForm form, final MelveVioServiceConsumer listener) {
        // See validateAchDetails on the shared key. Here the response is read as BaseResponse and
        // the form is posted to the card details URL.
        spiceManager.addListenerIfPending(BaseResponse.class, Keys.easyPayValidateDetailsCacheKey,
                new PendingRequestListener<BaseResponse>() {

                    @Override
                    public void onRequestFailure(SpiceException ex) {
                        listener.onRequestFailure(ex);
                    }

                    @Override
                    public void onRequestSuccess(BaseResponse responseCC) {
                        spiceManager.removeDataFromCache(BaseResponse.class, Keys.easyPayValidateDetailsCacheKey);
                        listener.onRequestSuccess(responseCC);
                    }

                    @Override
                    public void onRequestNotFound() {
                        GenericSpiceRequest<BaseResponse> billStatementRequest = new GenericSpiceRequest<BaseResponse>(
                                BaseResponse.class, form, getServiceUrl(R.string.manageEasypayValidateCCDetailsUrl), "POST");
                        // With a null form the 0 duration returns a BaseResponse stored under the
                        // shared key, if one is there, instead of posting.
                        spiceManager.execute(billStatementRequest, Keys.easyPayValidateDetailsCacheKey, form == null ? 0L : -1L, this);
                    }
                }
        );

    }

    @Override
    public void legacyValidate(final EasypayEnrollForm form, final MelveVioServiceConsumer listener) {
        // This key and class differ from those enroll uses, although both post an
        // EasypayEnrollForm, so validating a form never joins a pending enrollment.
        spiceManager.addListenerIfPending(EasypayResponse.class, Keys.easyPayValidateFormCacheKey,
                new PendingRequestListener<EasypayResponse>() {
                    @Override
                    public void onRequestFailure(SpiceException ex) {
                        listener.onRequestFailure(ex);
                    }

                    @Override
                    public void onRequestSuccess(EasypayResponse enrollStatus) {
                        spiceManager.removeDataFromCache(EasypayResponse.class, Keys.easyPayValidateFormCacheKey);
                        listener.onRequestSuccess(enrollStatus);
                    }

                    @Override
                    public void onRequestNotFound() {
                        GenericSpiceRequest<EasypayResponse> enrollStatusRequest = new GenericSpiceRequest<EasypayResponse>(
                                EasypayResponse.class, form, getServiceUrl(R.string.enrollmentValidateUrl), "POST");
                        spiceManager.execute(enrollStatusRequest, Keys.easyPayValidateFormCacheKey, form == null ? 0L : -1L, this);
                    }
                }
        );


    }

    /**
     * Posts a LegacyCCDetails body to the same URL, key and class as updateCcExpDate, so the
     * joining rule noted there applies both ways.
     */
    public void updateCCExpiryDate(final LegacyCCDetails legacyCcDetails, final MelveVioServiceConsumer listener) {
        spiceManager.addListenerIfPending(BaseResponse.class, Keys.easyPayUpdateExpiryDateCacheKey,
                new PendingRequestListener<BaseResponse>() {
                    @Override
                    public void onRequestFailure(SpiceException ex) {
                        listener.onRequestFailure(ex);
                    }

                    @Override
                    public void onRequestSuccess(BaseResponse billStatement) {
                        spiceManager.removeDataFromCache(BaseResponse.class, Keys.easyPayUpdateExpiryDateCacheKey);
                        listener.onRequestSuccess(billStatement);
                    }

                    @Override
                    public void onRequestNotFound() {
                        GenericSpiceRequest<BaseResponse> billStatementRequest = new GenericSpiceRequest<BaseResponse>(
                                BaseResponse.class, legacyCcDetails, getServiceUrl(R.string.manageEasyPayUpdateCCExpiryDateUrl), "POST");
                        spiceManager.execute(billStatementRequest, Keys.easyPayUpdateExpiryDateCacheKey, -1L, this);
                    }
                }
        );
    }

    @Override
    public void oneTimePayment(final OneTimePaymentForm form, final MelveVioServiceConsumer listener) {
        // A second call while a payment is still running joins it, so only one POST goes out for
        // both. The second call's form is ignored, and both consumers get the same
        // PaymentSuccessfulInfo.
        spiceManager.addListenerIfPending(PaymentSuccessfulInfo.class, Keys.authorizeOneTimeBillPaymentCacheKey,
                new PendingRequestListener<PaymentSuccessfulInfo>() {

                    @Override
                    public void onRequestFailure(SpiceException ex) {
                        listener.onRequestFailure(ex);
                    }

                    @Override
                    public void onRequestSuccess(PaymentSuccessfulInfo response) {
                        // Cleared on success so a later null re-attach does not get this receipt.
                        // After a failure the entry is left in place.
                        spiceManager.removeDataFromCache(PaymentSuccessfulInfo.class, Keys.authorizeOneTimeBillPaymentCacheKey);
                        listener.onRequestSuccess(response);
                    }

                    @Override
                    public void onRequestNotFound() {
                        GenericSpiceRequest<PaymentSuccessfulInfo> paymentRequest = new GenericSpiceRequest<PaymentSuccessfulInfo>(PaymentSuccessfulInfo.class,
                                form,
                                getServiceUrl(R.string.authorizeOnetimeBillPaymentUrl), "POST");
                        // With a null form and no stored receipt, the 0 duration finds nothing, so
                        // RoboSpice runs the request built with the null form.
                        spiceManager.execute(paymentRequest, Keys.authorizeOneTimeBillPaymentCacheKey, form == null ? 0L : -1L, this);
                    }
                }
        );
    }

    @Override
    public EasypayDetails getEasyPayDetailsFromCache(Context context) {
        // A new persister is built on each call from the context passed in, not from the
        // SpiceManager.
        GsonSharedPreferencesObjectPersister<EasypayDetails> contactListCache = new GsonSharedPreferencesObjectPersister<EasypayDetails>(
                Keys.sharedPreferencePrefix, context, EasypayDetails.class);
        EasypayDetails billInfo = null;
        // Any CacheLoadingException is swallowed and null is returned, so callers must treat null
        // as no cached EasyPay details.
        try {
            billInfo = contactListCache
                    .loadDataFromCache(Keys.easyPayDetailsCacheKey, 0);
        } catch (CacheLoadingException e) {
        }
        return billInfo;
    }

	@Override
	public void getSavedPaymentList(final MelveVioServiceConsumer listener) {
		 GenericSpiceRequest<SavedPaymentList> savedPaymentListRequest = new GenericSpiceRequest<SavedPaymentList>(
	                SavedPaymentList.class, getServiceUrl(R.string.savedPaymentListUrl), "GET");
	        // This uses the same always-refresh GET pattern, and the list is stored under
	        // savedPaymentListCacheKey.
	        spiceManager.execute(savedPaymentListRequest, Keys.savedPaymentListCacheKey, -1L, new RequestListener<SavedPaymentList>() {

	            @Override
	            public void onRequestFailure(SpiceException ex) {
	                listener.onRequestFailure(ex);
	            }

				@Override
				public void onRequestSuccess(SavedPaymentList savedPaymentList) {
					listener.onRequestSuccess(savedPaymentList);
				}
	        });
	}

	@Override
	public void getPaymentConfig(final MelveVioServiceConsumer listener) {
		
		 GenericSpiceRequest<PaymentConfig> savedPaymentListRequest = new GenericSpiceRequest<PaymentConfig>(
	                PaymentConfig.class, getServiceUrl(R.string.paymentConfigUrl), "GET");
	        // This is stored under paymentConfigKey with the same -1 duration, so each call
	        // fetches a fresh config.
	        spiceManager.execute(savedPaymentListRequest, Keys.paymentConfigKey, -1L, new RequestListener<PaymentConfig>() {

	            @Override
	            public void onRequestFailure(SpiceException ex) {
	                listener.onRequestFailure(ex);
	            }

				@Override
				public void onRequestSuccess(PaymentConfig paymentConfig) {
					listener.onRequestSuccess(paymentConfig);
					
				}
	        });
	}
}
