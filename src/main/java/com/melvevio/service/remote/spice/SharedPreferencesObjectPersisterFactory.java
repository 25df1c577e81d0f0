/*
 * Abstract RoboSpice ObjectPersisterFactory base that fixes a SharedPreferences key prefix at
 * construction for subclasses and passes the application to the parent.
 */
package com.melvevio.service.remote.spice;

import android.app.Application;

import com.octo.android.robospice.persistence.ObjectPersisterFactory;

public abstract class SharedPreferencesObjectPersisterFactory extends ObjectPersisterFactory {

    protected final String sharedPreferencesPrefix;

    public SharedPreferencesObjectPersisterFactory(String p_sharedPreferencesPrefix,
                                                   Application p_application) {
        super(p_application);
        sharedPreferencesPrefix = p_sharedPreferencesPrefix;
    }

}
