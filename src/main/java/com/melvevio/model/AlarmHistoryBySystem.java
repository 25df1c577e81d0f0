/*
 * Groups the alarm history events of one CS number. Its accessors, named AlarmHistorySystemList,
 * store and return the caller's list reference unchanged.
 */
package com.melvevio.model;

import java.util.List;

public class AlarmHistoryBySystem {

	private List<AlarmHistoryEvent> alarmHistoryEventBySystemList;
	private String csNumber;

	public List<AlarmHistoryEvent> getAlarmHistorySystemList() {
		return alarmHistoryEventBySystemList;
	}

	public void setAlarmHistorySystemList(
			List<AlarmHistoryEvent> alarmHistorySystemList) {
		this.alarmHistoryEventBySystemList = alarmHistorySystemList;
	}

	public String getCsNumber() {
		return csNumber;
	}

	public void setCsNumber(String csNumber) {
		this.csNumber = csNumber;
	}

}
