/*
 * Sends address requests through a SpiceManager and reads the stored address list back from shared
 * preferences. getAddressList always asks the server and uses addressListCacheKey, the same key
 * getAddressListFromCache loads from without any network call. modifyCurrentAddress first tries to
 * attach to a change already pending for the same id. Only when none is found does it post a new
 * change, and it deletes that change's stored reply once it succeeds.
 */
package com.melvevio.service.remote.client;

import android.content.Context;

import com.melvevio.R;
import com.melvevio.model.AddressList;
import com.melvevio.model.BaseResponse;
import com.melvevio.service.AddressClient;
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
 * Reads and changes addresses through a shared SpiceManager. Every result or error goes to the
 * caller's MelveVioServiceConsumer unchanged.
 */
public class AddressRemoteClient implements AddressClient {
    GsonSharedPreferencesObjectPersister<AddressList> addressListCache;
    private SpiceManager spiceManager;
    private ServiceUrlHelper urlHelper;

    /**
     * Resolves the endpoint for a string resource id through urlHelper; both network calls in this
     * class build their URL this way.
     */
    String getServiceUrl(int actionName) {
        return urlHelper.getServiceUrl(actionName);
    }

    public AddressRemoteClient(SpiceManager spiceManager, ServiceUrlHelper urlhelper) {
        this.spiceManager = spiceManager;
        this.urlHelper = urlhelper;


    }

    @Override
    public void getAddressList(final MelveVioServiceConsumer listener) {
        GenericSpiceRequest<AddressList> addressRequest = new GenericSpiceRequest<AddressList>(AddressList.class, getServiceUrl(R.string.addressListUrl), "GET");
        // The -1 expiry makes RoboSpice treat any stored list as expired, so each call goes to the
        // server; the key is the one getAddressListFromCache reads.
        this.spiceManager.execute(addressRequest, Keys.addressListCacheKey, -1L, new RequestListener<AddressList>() {

            @Override
            public void onRequestFailure(SpiceException ex) {
                listener.onRequestFailure(ex);
            }

            @Override
            public void onRequestSuccess(AddressList addressList) {
                listener.onRequestSuccess(addressList);
            }
        });

    }

    @Override
    public void modifyCurrentAddress(final long addressId, final MelveVioServiceConsumer listener) {
        // The cache key includes the address id. A call made while another for the same address is
        // pending joins that request. For example, calling with id 5 while id 3 is in flight
        // posts 5 as a separate request.
        spiceManager.addListenerIfPending(BaseResponse.class, Keys.modifyAddressCacheKey + addressId, new PendingRequestListener<BaseResponse>() {

            @Override
            public void onRequestFailure(SpiceException ex) {
               listener.onRequestFailure(ex);
            }

            @Override
            public void onRequestSuccess(BaseResponse response) {
                listener.onRequestSuccess(response);
            }

            // Runs only when no BaseResponse request is pending under this id's key. The id
            // reaches the request as its decimal string, e.g. id 5 becomes "5".
            @Override
            public void onRequestNotFound() {
                GenericSpiceRequest<BaseResponse> updatePasswordRequest = new GenericSpiceRequest<BaseResponse>(BaseResponse.class,addressId+"", getServiceUrl(R.string.modifyCurrentAddressUrl), "POST");
                // With the 0 expiry, a reply already stored under this key would be returned
                // instead of posting. Success below removes that reply, so the next change for the
                // same id reaches the server again.
                spiceManager.execute(updatePasswordRequest, Keys.modifyAddressCacheKey + addressId, 0L, new RequestListener<BaseResponse>() {

                    @Override
                    public void onRequestFailure(SpiceException ex) {
                        listener.onRequestFailure(ex);
                    }

                    @Override
                    public void onRequestSuccess(BaseResponse response) {
                        spiceManager.removeDataFromCache(BaseResponse.class, Keys.modifyAddressCacheKey + addressId);
                        listener.onRequestSuccess(response);
                    }
                });
            }
        });
    }

    @Override
    public AddressList getAddressListFromCache(Context mContext) {
        // A new persister is built on each call over the shared-preference store named by
        // sharedPreferencePrefix. The 0 expiry returns whatever list is stored, however old it is.
        GsonSharedPreferencesObjectPersister<AddressList> cacheList = new GsonSharedPreferencesObjectPersister<AddressList>(Keys.sharedPreferencePrefix, mContext, AddressList.class);
        AddressList list = null;
        try {
            list = cacheList.loadDataFromCache(Keys.addressListCacheKey, 0L);
        } catch (CacheLoadingException e) {
        }
        return list;
    }
}
