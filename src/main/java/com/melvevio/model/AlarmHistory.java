package com.melvevio.model;

import com.google.api.client.util.Key;

import java.util.List;

/**
 * One page of alarm history events, as returned by the alarm history service and cached.
 */
public class AlarmHistory extends BaseResponse {

	@Key
	private List<AlarmHistoryEvent> history;

	/**
	 * @return the history
	 */
	public List<AlarmHistoryEvent> getHistory() {
		return history;
	}

	/**
	 * @param history the history to set
	 */
	public void setHistory(List<AlarmHistoryEvent> history) {
		this.history = history;
	}
}
