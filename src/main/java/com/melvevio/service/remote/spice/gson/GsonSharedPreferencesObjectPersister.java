/*
 * Keeps cached objects of one generic type as JSON text by turning them into strings and back with
 * the default GsonFactory from the Google HTTP client library. The inherited getHandledClass
 * supplies the target type for reading. Parse and write errors come as IOException and are
 * rethrown as the RoboSpice cache exceptions the persistence layer declares.
 */
package com.melvevio.service.remote.spice.gson;

import android.content.Context;

import com.google.api.client.json.gson.GsonFactory;
import com.melvevio.service.remote.spice.SharedPreferencesObjectPersister;
import com.octo.android.robospice.persistence.exception.CacheLoadingException;
import com.octo.android.robospice.persistence.exception.CacheSavingException;

import java.io.IOException;

public class GsonSharedPreferencesObjectPersister<T> extends SharedPreferencesObjectPersister<T> {

    public GsonSharedPreferencesObjectPersister(String sharedPreferencesPrefix, Context context, Class<T> clazz) {
        super(sharedPreferencesPrefix, context, clazz);
    }

    @Override
    protected T deserializeData(String data) throws CacheLoadingException {
        try {
            // Parses into the type returned by the inherited getHandledClass, so the stored text
            // must be JSON for that type.
            return GsonFactory.getDefaultInstance().fromString(data, getHandledClass());
        } catch (IOException e) {
            throw new CacheLoadingException(e);
        }
    }

    @Override
    protected String serializeData(T data) throws CacheSavingException {
        try {
            // Any write error is rethrown as CacheSavingException, the same way reading uses
            // CacheLoadingException.
            return GsonFactory.getDefaultInstance().toString(data);
        } catch (IOException e) {
            throw new CacheSavingException(e);
        }
    }

    // Always reports the data as absent from the cache.
    @Override
    public boolean isDataInCache(Object cacheKey, long maxTimeInCache) {
        return false;
    }


}
