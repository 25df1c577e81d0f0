package com.melvevio.analytics;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

/**
 * Helper class used for adding GA (Google Analytics) to any event which needs to know how many users use a given feature
 *
 */
public class AnalyticsLogger {

    /** UI interaction category value used for screen tracking events. */
    private static final String CATEGORY_UI_ACTION = "ui_action";


	  /** Screen tracking action constant, used with the sendScreenTrackEvent method. */
    private static final String ACTION_SCREEN_TRAVERSE = "screen_traverse";
	
	/**
	 * Sends a screen_traverse event in the ui_action category with the given label. If no tracker
	 * is available, nothing is sent.
	 */
	public static void sendScreenTrackEvent(String label)
	{
		Tracker t = EasyTracker.getTracker();   		
		if (t != null) {
            t.sendEvent(CATEGORY_UI_ACTION, ACTION_SCREEN_TRAVERSE, label, 0L);
        }		
	}
	
	/**
	 * Like the single-label overload, but the caller supplies the category and action. The event
	 * value is always 0.
	 */
	public static void sendScreenTrackEvent(String category,String action,String label)
	{
		Tracker t = EasyTracker.getTracker();   		
		if (t != null) {
            t.sendEvent(category, action, label, 0L);
        }		
	}
	
}
