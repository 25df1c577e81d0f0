package com.google.analytics.tracking.android;

/**
 * Stand-in for the event tracker of the Google Analytics v2 SDK, which no registry serves.
 * The analytics service can't be had here: each event is written to the Android log.
 */
public class Tracker {

	/**
	 * Records an event.
	 *
	 * @param category the event category
	 * @param action the event action
	 * @param label the event label
	 * @param value the event value
	 */
	public void sendEvent(String category, String action, String label, Long value) {
		Log.i("event " + category + "/" + action + "/" + label + "/" + value);
	}
}
