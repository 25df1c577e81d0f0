package com.melvevio.service.remote.client;

import android.content.Context;

import com.melvevio.R;
import com.melvevio.model.AlarmHistory;
import com.melvevio.model.AlarmSystem;
import com.melvevio.model.AlarmSystemList;
import com.melvevio.model.AlarmSystemSuccessInfo;
import com.melvevio.model.GenericSuccessResponse;
import com.melvevio.service.AlarmActivityClient;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.remote.Keys;
import com.melvevio.service.remote.spice.GenericSpiceRequest;
import com.melvevio.service.remote.spice.gson.GsonSharedPreferencesObjectPersister;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.CacheLoadingException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.octo.android.robospice.request.listener.RequestListener;

import java.text.MessageFormat;

/**
 * Handles alarm history, the monitored system list and test mode. The put-on and clear calls first
 * join a request already running under their key, and only start a new one if none is found.
 */
public class AlarmActivityRemoteClient implements AlarmActivityClient {
    private SpiceManager spiceManager;
    private ServiceUrlHelper urlHelper;

    String getServiceUrl(int actionName) {
        return urlHelper.getServiceUrl(actionName);
    }

    public AlarmActivityRemoteClient(SpiceManager spiceManager, ServiceUrlHelper urlhelper) {
        this.spiceManager = spiceManager;
        this.urlHelper = urlhelper;
    }

    @Override
    public void getAlarmHistory(int pageIndex, int pageSize, final MelveVioServiceConsumer listener) {
        // MessageFormat formats numbers for the current locale. An index or size of 1000 or more
        // gets a grouping separator, so 1500 is written as "1,500" in an English locale.
        GenericSpiceRequest<AlarmHistory> addressRequest = new GenericSpiceRequest<AlarmHistory>(AlarmHistory.class, new GenericSuccessResponse(), MessageFormat.format(getServiceUrl(R.string.alarmHistoryUrl), Integer.valueOf(pageIndex), Integer.valueOf(pageSize)), "POST");
        // The cache key does not include the page, so all pages share one cached entry. The -1
        // expiry (ALWAYS_EXPIRED) skips the cache, so every call reaches the server.
        spiceManager.execute(addressRequest, Keys.alarmHistoryCacheKey, -1L, new RequestListener<AlarmHistory>() {

            @Override
            public void onRequestFailure(SpiceException ex) {
                listener.onRequestFailure(ex);
            }

            @Override
            public void onRequestSuccess(AlarmHistory alarmHistory) {
                listener.onRequestSuccess(alarmHistory);
            }
        });
    }

    @Override
    public AlarmHistory getAlarmHistoryFromCache(Context mContext) {
        // Reads the entry that getAlarmHistory stores.
        GsonSharedPreferencesObjectPersister<AlarmHistory> contactListCache = new GsonSharedPreferencesObjectPersister<AlarmHistory>(Keys.sharedPreferencePrefix, mContext, AlarmHistory.class);
        AlarmHistory history = null;
        try {
            // Returns null when nothing is loaded or loading fails, because the exception is
            // dropped.
            history = contactListCache.loadDataFromCache(Keys.alarmHistoryCacheKey, 0L);
        } catch (CacheLoadingException e) {
        }
        return history;
    }
    
    @Override
    public void getAllCsList(final MelveVioServiceConsumer listener) {
        GenericSpiceRequest<AlarmSystemList> alarmSystemListRequest = new GenericSpiceRequest<AlarmSystemList>(AlarmSystemList.class, getServiceUrl(R.string.allCsListUrl), "GET");
        // The -1 expiry (ALWAYS_EXPIRED) skips the cache, so every call reaches the server.
        spiceManager.execute(alarmSystemListRequest, Keys.allCsListCacheKey, -1L, new RequestListener<AlarmSystemList>() {

            @Override
            public void onRequestFailure(SpiceException ex) {
                listener.onRequestFailure(ex);
            }

            @Override
            public void onRequestSuccess(AlarmSystemList alarmSystemList) {
                listener.onRequestSuccess(alarmSystemList);
            }
        });
    }
    
    @Override
    public void putOnTest(final AlarmSystem alarmSystem, final MelveVioServiceConsumer listener) {
        // The key includes the system number, so only a request for the same system is joined.
        final String testCacheKey = Keys.putOnTestCacheKey + "_" + alarmSystem.getSystemNo();
        spiceManager.addListenerIfPending(AlarmSystemSuccessInfo.class, testCacheKey, new PendingRequestListener<AlarmSystemSuccessInfo>() {

            @Override
            public void onRequestFailure(SpiceException ex) {
               listener.onRequestFailure(ex);
            }

            @Override
            public void onRequestSuccess(AlarmSystemSuccessInfo response) {
                // This clear runs on both the joined path and the fresh path, because the fresh
                // request reuses this listener.
                spiceManager.removeDataFromCache(AlarmSystemSuccessInfo.class, testCacheKey);
                listener.onRequestSuccess(response);
            }

            @Override
            public void onRequestNotFound() {
                GenericSpiceRequest<AlarmSystemSuccessInfo> putOnSystemRequest = new GenericSpiceRequest<AlarmSystemSuccessInfo>(AlarmSystemSuccessInfo.class, alarmSystem, getServiceUrl(R.string.putOnTestUrl), "POST");
                // Passing this routes the new request's outcome through the same handlers. The -1
                // expiry skips the cache, so a reply stored while no listener was attached is not
                // returned in place of a server call.
                spiceManager.execute(putOnSystemRequest, testCacheKey, -1L, this);
            }
        });
    }
    
    @Override
    public void clearTest(final AlarmSystem alarmSystem, final MelveVioServiceConsumer listener) {
        // This uses a different key from putOnTest, so a clear and a put-on can be in flight at
        // the same time without joining each other. The key includes the system number, so only
        // a clear for the same system is joined.
        final String clearTestCacheKey = Keys.putOffTestCacheKey + "_" + alarmSystem.getSystemNo();
        spiceManager.addListenerIfPending(AlarmSystemSuccessInfo.class, clearTestCacheKey, new PendingRequestListener<AlarmSystemSuccessInfo>() {

            @Override
            public void onRequestFailure(SpiceException ex) {
               listener.onRequestFailure(ex);
            }

            @Override
            public void onRequestSuccess(AlarmSystemSuccessInfo response) {
                spiceManager.removeDataFromCache(AlarmSystemSuccessInfo.class, clearTestCacheKey);
                listener.onRequestSuccess(response);
            }

            @Override
            public void onRequestNotFound() {
                GenericSpiceRequest<AlarmSystemSuccessInfo> putOffSystemRequest = new GenericSpiceRequest<AlarmSystemSuccessInfo>(AlarmSystemSuccessInfo.class, alarmSystem, getServiceUrl(R.string.putOffTestUrl), "POST");
                // Reuses this listener, so the fresh request also clears its key on success. The -1
                // expiry skips the cache, so every clear reaches the server.
                spiceManager.execute(putOffSystemRequest, clearTestCacheKey, -1L, this);
            }
        });
    }

}
