package com.melvevio.service.remote.spice.gson;

import android.app.Application;

import com.melvevio.service.remote.spice.SharedPreferencesObjectPersisterFactory;
import com.octo.android.robospice.persistence.ObjectPersister;

/**
 * Makes, for each result class, a GsonSharedPreferencesObjectPersister under this factory's
 * shared-preferences prefix, so RoboSpice caches request results as JSON in shared preferences.
 */
public class GsonSharedPreferencesObjectPersisterFactory extends SharedPreferencesObjectPersisterFactory {

    public GsonSharedPreferencesObjectPersisterFactory(String sharedPreferencesPrefix, Application application) {
        super(sharedPreferencesPrefix, application);
    }

    /**
     * Returns a persister that stores instances of clazz as JSON.
     */
    @Override
    public <DATA> ObjectPersister<DATA> createObjectPersister(Class<DATA> clazz) {
        return new GsonSharedPreferencesObjectPersister<DATA>(sharedPreferencesPrefix, getApplication(), clazz);
    }
}
