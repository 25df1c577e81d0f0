package com.melvevio.service.remote.spice;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.ObjectPersister;
import com.octo.android.robospice.persistence.exception.CacheLoadingException;
import com.octo.android.robospice.persistence.exception.CacheSavingException;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the cached objects of one class in shared preferences, each stored as the string the
 * subclass makes of it, under its cache key. A second preferences file holds the time each entry
 * was saved. Both file names come from the prefix and the handled class, so every persister for
 * the same prefix and class, whether the factory made it or a caller built it with a Context,
 * reads and changes the same entries.
 */
public abstract class SharedPreferencesObjectPersister<T> extends ObjectPersister<T> {

    private final SharedPreferences dataPreferences;

    private final SharedPreferences creationDatePreferences;

    public SharedPreferencesObjectPersister(String sharedPreferencesPrefix, Context context, Class<T> clazz) {
        super((Application) context.getApplicationContext(), clazz);
        String name = sharedPreferencesPrefix + "." + clazz.getName();
        dataPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        creationDatePreferences = context.getSharedPreferences(name + ".dates", Context.MODE_PRIVATE);
    }

    /**
     * Rebuilds an object from the string that serializeData made of it.
     */
    protected abstract T deserializeData(String data) throws CacheLoadingException;

    /**
     * Turns an object into the string that is stored.
     */
    protected abstract String serializeData(T data) throws CacheSavingException;

    /**
     * Returns the entry stored under cacheKey, or null when there is none or it is older than
     * maxTimeInCache. DurationInMillis.ALWAYS_RETURNED (0) accepts an entry of any age.
     */
    @Override
    public T loadDataFromCache(Object cacheKey, long maxTimeInCache) throws CacheLoadingException {
        String key = String.valueOf(cacheKey);
        String data = dataPreferences.getString(key, null);
        if (data == null) {
            return null;
        }
        long age = System.currentTimeMillis() - creationDatePreferences.getLong(key, 0L);
        if (maxTimeInCache != DurationInMillis.ALWAYS_RETURNED && age > maxTimeInCache) {
            return null;
        }
        return deserializeData(data);
    }

    /**
     * Returns every entry of the handled class, whatever its age.
     */
    @Override
    public List<T> loadAllDataFromCache() throws CacheLoadingException {
        List<T> result = new ArrayList<T>();
        for (Object data : dataPreferences.getAll().values()) {
            result.add(deserializeData((String) data));
        }
        return result;
    }

    /**
     * Returns the keys of every stored entry of the handled class.
     */
    @Override
    public List<Object> getAllCacheKeys() {
        return new ArrayList<Object>(dataPreferences.getAll().keySet());
    }

    /**
     * Stores data under cacheKey with the current time, replacing any earlier entry.
     */
    @Override
    public T saveDataToCacheAndReturnData(T data, Object cacheKey) throws CacheSavingException {
        String key = String.valueOf(cacheKey);
        String serialized = serializeData(data);
        boolean saved = dataPreferences.edit().putString(key, serialized).commit()
                && creationDatePreferences.edit().putLong(key, System.currentTimeMillis()).commit();
        if (!saved) {
            throw new CacheSavingException("Could not save cache entry " + key);
        }
        return data;
    }

    /**
     * Removes the entry stored under cacheKey; returns whether there was one.
     */
    @Override
    public boolean removeDataFromCache(Object cacheKey) {
        String key = String.valueOf(cacheKey);
        boolean found = dataPreferences.contains(key);
        dataPreferences.edit().remove(key).commit();
        creationDatePreferences.edit().remove(key).commit();
        return found;
    }

    /**
     * Removes every entry of the handled class.
     */
    @Override
    public void removeAllDataFromCache() {
        dataPreferences.edit().clear().commit();
        creationDatePreferences.edit().clear().commit();
    }

    /**
     * Returns the time, in milliseconds since the epoch, at which the entry under cacheKey was
     * saved.
     */
    @Override
    public long getCreationDateInCache(Object cacheKey) throws CacheLoadingException {
        String key = String.valueOf(cacheKey);
        if (!creationDatePreferences.contains(key)) {
            throw new CacheLoadingException("No cache entry for " + key);
        }
        return creationDatePreferences.getLong(key, 0L);
    }
}
