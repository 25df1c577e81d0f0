/*
 * Produces canned alarm data for the alarm activity service without any network access.
 * getAlarmHistory and getAlarmHistoryFromCache build history events in nested loops over fixed
 * timestamps and two identifiers, and only the listener version takes its starting batch size from
 * the count field. The system list and the test-state methods decode fixed JSON literals through
 * the shared GsonFactory and send any exception to onRequestFailure.
 */
package com.melvevio.service.mock.client;

import android.content.Context;

import com.google.api.client.json.gson.GsonFactory;
import com.melvevio.model.AlarmHistory;
import com.melvevio.model.AlarmHistoryEvent;
import com.melvevio.model.AlarmSystem;
import com.melvevio.model.AlarmSystemList;
import com.melvevio.model.AlarmSystemSuccessInfo;
import com.melvevio.service.AlarmActivityClient;
import com.melvevio.service.MelveVioServiceConsumer;

import java.util.ArrayList;

public class AlarmActivityMockClient implements AlarmActivityClient {
	/**
	 * Only getAlarmHistory reads this field, to choose its starting batch size. Nothing shown
	 * changes it, so 2 stays even and that method always starts at 10.
	 */
	int count = 2;
	/**
	 * Shared decoder for every JSON literal here; fromString maps a string onto the given class.
	 */
	GsonFactory factory = new GsonFactory();
	
	@Override
	public void getAlarmHistory(int pageIndex, int pageSize,
			MelveVioServiceConsumer listener) {
		
		AlarmHistory listHistory = new AlarmHistory();
		listHistory.setHistory(new ArrayList<AlarmHistoryEvent>());

    	// Six fixed timestamps, each passed to setEventDate once for each of the two identifiers.
    	long [] dates = new long []{1386625275000L, 1386711675000L, 1386798075000L, 1387143675000L, 1387230075000L, 1387402875000L};
    	String[] activities = new String [] {"CSNumber1", "CSNumber2"};
    	for (long date : dates) {
    		// Worked count: j becomes 10 here because count is 2. Per date the first identifier
    		// adds 10 entries, and after j++ the second adds 11. Six dates give 6 × 21 = 126 list
    		// entries.
    		int j = 4;
    		if (count % 2 == 0) {
    			j = 10;
    		}
		    for (String activity : activities) {
		    	AlarmHistoryEvent eventOne = new AlarmHistoryEvent();
		    	eventOne.setCsNumber(activity + "longgggggggggggggggggggggggggg");
		    	eventOne.setEventDate(date);		    	
		    	for (int i = 1; i <= j; i++) {					
					// Each pass rewrites the description with the formatted event date, the
					// identifier and the index i, then appends the event to the history.
					eventOne.setDescription(eventOne.getFormattedEventDate() + ":"+ activity + ":" + i);
					eventOne.setAmPm("PM");
			    	eventOne.setTime("4:44");
					listHistory.getHistory().add(eventOne);
				}
		    	// Raising j makes the second identifier's batch for a date one entry longer than
		    	// the first; j is reset at the top of the next date.
		    	j++;
			}
		}
		
        // The whole history arrives in one callback; pageIndex and pageSize do not affect the
        // output.
        listener.onRequestSuccess(listHistory);
	}

	@Override
	public void getAllCsList(MelveVioServiceConsumer listener) {
		
       String responseString = "[{\"remaining\": null,\"expiration\": null,\"progress\": null,\"systemNo\": \"26141906\",\"csNo\": \"U793464894\",\"siteNo\": \"22775932\",\"seqNo\": \"null\",\"secondarySystemNo\": null,\"secondaryCsNo\": null,\"secondarySeqNo\": null,\"errorMessage\": \"OK\",\"finishTime\": null,\"localOffset\": 0,\"localTimezoneOffsetFromSite\": 0,\"csNoAlias\": \"U793464894\",\"expireDate\": null,\"effectiveDate\": null,\"current\": null,\"onTest\": false,\"equipmentId\": \"1.3\",\"secondaryEquipmentId\": null,\"effective\": null,\"onTestState\": \"put-on-test\",\"onTestLabel\": \"AlarmSystem.putOnTestButton\",\"expirationString\": null,\"expirationMeridian\": null,\"todaySchedule\": null}]";
       
       	try {
       		// Decodes the single alarm system entry into an AlarmSystemList; any decoding
       		// exception goes to onRequestFailure instead.
       		AlarmSystemList responseObject = factory.fromString(responseString, AlarmSystemList.class);
       		listener.onRequestSuccess(responseObject);
       	} catch (Exception exception) {
       		listener.onRequestFailure(exception);
       	}
	}
	
	@Override
	public void putOnTest(AlarmSystem alarmSystem, MelveVioServiceConsumer listener) {
	       String responseString = "{\"successMessage\": \"Test Clear Successful\"}";
	       
	       try {
	       		// putOnTest and clearTest decode the same success-message literal, so both report
	       		// identical text whatever alarm system is passed.
	       		AlarmSystemSuccessInfo responseObject = factory.fromString(responseString, AlarmSystemSuccessInfo.class);
	       		listener.onRequestSuccess(responseObject);
	       	} catch (Exception exception) {
	       		listener.onRequestFailure(exception);
	       	}
	}

	@Override
	public void clearTest(AlarmSystem alarmSystem, MelveVioServiceConsumer listener) {
		String responseString = "{\"successMessage\": \"Test Clear Successful\"}";
	       
	       try {
	       		AlarmSystemSuccessInfo responseObject = factory.fromString(responseString, AlarmSystemSuccessInfo.class);
	       		listener.onRequestSuccess(responseObject);
	       	} catch (Exception exception) {
	       		listener.onRequestFailure(exception);
	       	}
		
	}

	@Override
	public AlarmHistory getAlarmHistoryFromCache(Context mContext) {
		AlarmHistory listHistory = new AlarmHistory();
		listHistory.setHistory(new ArrayList<AlarmHistoryEvent>());

    	long [] dates = new long []{1386625275000L, 1386711675000L, 1386798075000L, 1387143675000L, 1387230075000L, 1387402875000L};
    	String[] activities = new String [] {"CSNumber1", "CSNumber2"};
    	for (long date : dates) {
    		// Unlike getAlarmHistory, the batch size here starts at 4 whatever count holds. That
    		// gives 4 + 5 = 9 entries per date and 54 across the six dates.
    		int j = 4;
		    for (String activity : activities) {
		    	AlarmHistoryEvent eventOne = new AlarmHistoryEvent();
		    	eventOne.setCsNumber(activity + "longgggggggggggggggggggggggggggggggg");
		    	eventOne.setEventDate(date);		    	
		    	for (int i = 1; i <= j; i++) {					
					eventOne.setDescription(eventOne.getFormattedEventDate() + ":"+ activity + ":" + i);
					eventOne.setAmPm("PM");
			    	eventOne.setTime("4:44");
					listHistory.getHistory().add(eventOne);
				}
		    	j++;
			}
		}
    	return listHistory;
	}

}
