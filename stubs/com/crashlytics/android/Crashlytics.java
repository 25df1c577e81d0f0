package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Crashlytics crash-reporting kit, which no registry serves. It does nothing:
 * the crash reporting service can't be had here.
 */
public class Crashlytics extends Kit {
}
