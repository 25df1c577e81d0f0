package com.google.analytics.tracking.android;

import android.app.Activity;

/**
 * Stand-in for the activity tracker of the Google Analytics v2 SDK, which no registry serves.
 * The analytics service can't be had here: screens started and stopped are written to the Android log.
 */
public class EasyTracker {

	private static final EasyTracker INSTANCE = new EasyTracker();

	private static final Tracker TRACKER = new Tracker();

	/**
	 * @return the single tracker of activities
	 */
	public static EasyTracker getInstance() {
		return INSTANCE;
	}

	/**
	 * @return the tracker that events are sent to
	 */
	public static Tracker getTracker() {
		return TRACKER;
	}

	/**
	 * Records that an activity started.
	 *
	 * @param activity the activity
	 */
	public void activityStart(Activity activity) {
		Log.i("start " + activity.getClass().getSimpleName());
	}

	/**
	 * Records that an activity stopped.
	 *
	 * @param activity the activity
	 */
	public void activityStop(Activity activity) {
		Log.i("stop " + activity.getClass().getSimpleName());
	}
}
