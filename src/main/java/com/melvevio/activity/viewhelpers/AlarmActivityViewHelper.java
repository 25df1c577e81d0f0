/*
 * Loads alarm history either from a cache or from a paged server request, groups its events first
 * by calendar day and then by CS number, and binds the groups to a floating-group expandable list
 * with every group expanded. The server path reports back through onRequestSuccess or
 * onRequestFailure, and both of these hide the progress dialog that loadAlarmHistory shows.
 * aHistory, mAppendToList and pageIndex carry state between requests, and resetAlarmHistory clears
 * them. An empty event list calls the fragment's emptyList instead of binding.
 */
package com.melvevio.activity.viewhelpers;

import android.widget.RelativeLayout;

import com.melvevio.R;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.adapter.AlarmHistoryPinnedListAdapter;
import com.melvevio.annotations.AppActivity;
import com.melvevio.annotations.UI;
import com.melvevio.app.MelveVioApplication;
import com.melvevio.fragments.AlarmFragment;
import com.melvevio.model.AlarmHistory;
import com.melvevio.model.AlarmHistoryByDate;
import com.melvevio.model.AlarmHistoryBySystem;
import com.melvevio.model.AlarmHistoryEvent;
import com.melvevio.service.MelveVioServiceConsumer;
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class AlarmActivityViewHelper implements MelveVioServiceConsumer
{
	@AppActivity
	AlarmFragment alarmFragment;

	@UI(R.id.lvActivityAlarmAlarmHistoryList)
	FloatingGroupExpandableListView alarmHistoryListView;

    MelveVioServiceConsumer serviceConsumer;
    AlarmHistory aHistory;
    Logger logger = Logger.getLogger(AlarmActivityViewHelper.class);
    /**
     * When true, the next successful response is added to the current aHistory instead of
     * replacing it, and the flag is cleared after that one append.
     */
    Boolean mAppendToList = false;
	RelativeLayout footer;
	int pageIndex = 0;

    /**
	 * Reset the alarm history information.
	 */
	public void resetAlarmHistory()
	{
		aHistory = null;
		mAppendToList = false;
		pageIndex = 0;
	}
	
    /**
     * Sets the alarm history using data in the session
     */
    public void setAlarmHistoryFromSession()
    {
    	this.serviceConsumer = this;
    	aHistory = ((BaseActivity) alarmFragment.getActivity()).getService().getAlarmActivityClient().getAlarmHistoryFromCache((BaseActivity) alarmFragment.getActivity());
        // A null cache result binds nothing, so the list keeps whatever it showed before.
        if (aHistory != null)
        {
			List<AlarmHistoryEvent> aEventsList = aHistory.getHistory();
			//No history found.
			if (aEventsList.size() == 0) {
				//Set no history found message.
				alarmFragment.emptyList();
			}
       		else {
				List<AlarmHistoryByDate> dateHistory = populateDataSource(aEventsList);
				bindToDataSource(dateHistory);
       		}
        }
    }
    
    /**
     * Loads the alarm history from server
     */
    public void loadAlarmHistory()
    {
    	((BaseActivity)alarmFragment.getActivity()).showProgressDialog(alarmFragment.getString(R.string.loading));
    	((BaseActivity) alarmFragment.getActivity()).getService().getAlarmActivityClient().getAlarmHistory(0, MelveVioApplication.getAppConfig().getAlarmHistoryPageSize(), this);
    }

    /** 
     * Error retrieving the data
     */
    @Override
    public void onRequestFailure(Exception ex)
    {

    	((BaseActivity)alarmFragment.getActivity()).hideProgressDialog();
    	((BaseActivity)alarmFragment.getActivity()).handleError(ex);
    }

    /** 
     * Successfully retrieved the data, prepare the data for binding them to data source.
     */
    @Override
    public void onRequestSuccess(Object returnObject)
    {
    	((BaseActivity)alarmFragment.getActivity()).hideProgressDialog();

    	// A null response leaves aHistory and the list untouched; only the progress dialog is
    	// hidden.
    	AlarmHistory historyData = (AlarmHistory)returnObject;
    	if (historyData != null)
    	{
    		//append to the existing data, or replace it with the new data.
    		if (mAppendToList == true)
    		{
    			// This relies on aHistory holding an earlier response. The new page's events are
    			// added after the existing ones, and the whole list is then regrouped from
    			// scratch.
    			aHistory.getHistory().addAll(historyData.getHistory());	
    			mAppendToList = false;
    		}
	        else
	        {
	        	aHistory = historyData;
	        }
    		if (aHistory != null)
    		{
    			List<AlarmHistoryEvent> aEventsList = aHistory.getHistory();
				//No history found in server response.
				if (aEventsList.size() == 0)
				{
					//Set no history found message.
					alarmFragment.emptyList();
				}
       			else
       			{
		    		List<AlarmHistoryByDate> dateHistory = populateDataSource(aEventsList);
		    		bindToDataSource(dateHistory);
       			}
    		}
    	}
    }
    
    /**
     * Returns one AlarmHistoryByDate per distinct calendar day, in the order each day is first
     * seen, and each of them holds groups per CS number. For example, events (day A, CS 10), (day
     * A, CS 11) and (day B, CS 10) give two days, the first with two system groups. An empty input
     * gives an empty list.
     */
    public  List<AlarmHistoryByDate> populateDataSource(List<AlarmHistoryEvent> eventsList)
    {

    	List<AlarmHistoryByDate> dateHistory = new ArrayList<AlarmHistoryByDate>();
    		
    	for (AlarmHistoryEvent alarmHistoryEvent : eventsList)
		{
    		//form a date list and for each element keep populating system list.
    		addDateIfNotExists(dateHistory, alarmHistoryEvent);
		}
        return dateHistory;
    }

    /**
     * Uses a linear scan over the days collected so far. A new day takes its date and millisecond
     * value from the first event seen for that day.
     */
    public void addDateIfNotExists(List<AlarmHistoryByDate> dateHistory, AlarmHistoryEvent event)
    {
    	boolean found = false;
    	for (AlarmHistoryByDate alarmHistoryByDate : dateHistory)
		{
    		// Days match on DAY_OF_MONTH, MONTH and YEAR in the default time zone, so events at
    		// 23:30 and 00:30 fall into different groups.
    		Calendar compareDate = Calendar.getInstance();
    		compareDate.setTime(alarmHistoryByDate.getAlarmHistoryDate());
    		
    		Calendar compareDateTwo = Calendar.getInstance();
    		compareDateTwo.setTime(event.getEventDateAsDateObj());
    		
    		if (compareDate.get(Calendar.DAY_OF_MONTH) == compareDateTwo.get(Calendar.DAY_OF_MONTH) 
    				&& compareDate.get(Calendar.MONTH) == compareDateTwo.get(Calendar.MONTH)
    				&& compareDate.get(Calendar.YEAR) == compareDateTwo.get(Calendar.YEAR))
    		{
    			addActivityCaseIfNotExists(alarmHistoryByDate.getAlarmHistoryDateList(), event);
    			found = true;
    			break;
    		}
		}
    	
    	if (!found)
    	{
    		AlarmHistoryByDate date = new AlarmHistoryByDate();
    		date.setAlarmHistoryDate(event.getEventDateAsDateObj());
			date.setDateInMilliSec(event.getEventDate());
    		date.setAlarmHistoryDateList(new ArrayList<AlarmHistoryBySystem>());
    		addActivityCaseIfNotExists(date.getAlarmHistoryDateList(), event);
    		dateHistory.add(date);
    	}
    }


    
    /**
     * An event whose CS number equals an existing group's number is appended to that group in
     * arrival order. An unseen number starts a new group at the end of caseList.
     */
    public void addActivityCaseIfNotExists(List<AlarmHistoryBySystem> caseList, AlarmHistoryEvent event)
    {
    	boolean found = false;
    	for (AlarmHistoryBySystem alarmSystemHistory : caseList)
		{
    		if (alarmSystemHistory.getCsNumber().equals(event.getCsNumber()))
    		{
    			alarmSystemHistory.getAlarmHistorySystemList().add(event);
    			found = true;
    			break;
    		}
		}
    	
    	if (!found)
    	{
    		AlarmHistoryBySystem alarmHistoryBySystem = new AlarmHistoryBySystem();
    		alarmHistoryBySystem.setCsNumber(event.getCsNumber());
    		alarmHistoryBySystem.setAlarmHistorySystemList(new ArrayList<AlarmHistoryEvent>());
    		alarmHistoryBySystem.getAlarmHistorySystemList().add(event);
    		caseList.add(alarmHistoryBySystem);
    	}
    	
    }

    /*
     * Sorts the list by date, binds it to the list view and expands every group.
     */

    public void bindToDataSource(List<AlarmHistoryByDate> aHListByDate)
    {

		// Sorts in place by AlarmHistoryByDate's own compareTo, so the caller's list is reordered.
		Collections.sort(aHListByDate);

        final AlarmHistoryPinnedListAdapter sectionedAdapter = new AlarmHistoryPinnedListAdapter((BaseActivity) alarmFragment.getActivity(), aHListByDate);
		// The floating-group list takes its adapter through this WrapperExpandableListAdapter,
		// which wraps the sectioned adapter.
		final WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(sectionedAdapter);
		alarmHistoryListView.setAdapter(wrapperAdapter);
		// Every group is expanded so that all events are visible without tapping; the loop bound
		// comes from the wrapper.
		for (int i=0; i < wrapperAdapter.getGroupCount(); i++) {
			alarmHistoryListView.expandGroup(i);
		}
		// Null indicators and dividers remove the default expand arrows and separator lines.
		alarmHistoryListView.setGroupIndicator(null);
		alarmHistoryListView.setChildIndicator(null);
		alarmHistoryListView.setChildDivider(null);
		alarmHistoryListView.setDivider(null);
    }

}
