package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the Fabric crash-reporting SDK, which no registry serves. The crash reporting
 * service can't be had here: {@link #with} only lets the app start, and reports nothing.
 */
public class Fabric {

	/**
	 * Starts the given kits; the stand-in has nothing to start.
	 *
	 * @param context the application context
	 * @param kits the kits to start
	 */
	public static void with(Context context, Kit... kits) {
	}
}
