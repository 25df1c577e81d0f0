package com.melvevio.activity.adapter.views;

/**
 * The text shown by one alarm history row: the activity system name of an ActivitySystemRow, or
 * the description and time of an EventDetailRow.
 */
public class AlarmHistoryRow {
	private String activitySystemName;
	private String description;
	private String time;

	public String getActivitySystemName() {
		return activitySystemName;
	}

	public void setActivitySystemName(String activitySystemName) {
		this.activitySystemName = activitySystemName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
