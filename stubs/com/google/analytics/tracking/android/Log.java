package com.google.analytics.tracking.android;

/**
 * Stand-in for the logger of the Google Analytics v2 SDK, which no registry serves.
 * It writes the message to the Android log.
 */
public class Log {

	/**
	 * Logs an informational message.
	 *
	 * @param message the message
	 */
	public static void i(String message) {
		android.util.Log.i("GAV2", message);
	}
}
