/*
 * Declares alarm-history, central-station list and test-mode requests that report to a
 * MelveVioServiceConsumer, plus a direct read of cached alarm history.
 */
package com.melvevio.service;

import android.content.Context;

import com.melvevio.model.AlarmHistory;
import com.melvevio.model.AlarmSystem;

public interface AlarmActivityClient{

	void getAlarmHistory(int startIndex, int endnex, MelveVioServiceConsumer consumer);

	void getAllCsList(MelveVioServiceConsumer consumer);

	void clearTest(AlarmSystem clearTest, MelveVioServiceConsumer consumer);

	void putOnTest(AlarmSystem putOnTest, MelveVioServiceConsumer consumer);

	AlarmHistory getAlarmHistoryFromCache(Context context);

}
