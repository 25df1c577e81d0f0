package com.melvevio.model;

import com.melvevio.activity.adapter.views.Row;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Groups alarm history by day. dateInMilliSec and alarmHistoryDate are set separately, and neither
 * setter updates the other.
 */
public class AlarmHistoryByDate implements Comparable<AlarmHistoryByDate> {

	private long dateInMilliSec;
	private Date alarmHistoryDate;
	private List<AlarmHistoryBySystem> alarmHistoryDateList;
	
	private List<Row> rows;

	public long getDateInMilliSec() {
		return dateInMilliSec;
	}

	public void setDateInMilliSec(long dateInMilliSec) {
		this.dateInMilliSec = dateInMilliSec;
	}

	public Date getAlarmHistoryDate() {
		return alarmHistoryDate;
	}

	public void setAlarmHistoryDate(Date alarmHistoryDate) {
		this.alarmHistoryDate = alarmHistoryDate;
	}

	public List<AlarmHistoryBySystem> getAlarmHistoryDateList() {
		return alarmHistoryDateList;
	}

	public void setAlarmHistoryDateList(
			List<AlarmHistoryBySystem> alarmHistoryDateList) {
		this.alarmHistoryDateList = alarmHistoryDateList;
	}

	//This is used to sort alarmhistory in descending order
	@Override
	public int compareTo(AlarmHistoryByDate another) {
		// A later alarmHistoryDate sorts first. Both objects need a non-null alarmHistoryDate.
		return alarmHistoryDate.getTime()>another.alarmHistoryDate.getTime()?-1:1;  
	}
	
	/**
	 * Formats dateInMilliSec, not alarmHistoryDate. Locale.US keeps the three-letter English month
	 * on any device.
	 */
	public String getFormattedEventDate(){
		// This date format will be used to show date as MMM dd yyyy at alarmhistory 
		DateFormat sdf = new SimpleDateFormat("MMM dd yyyy", Locale.US);
		Calendar calendar  = Calendar.getInstance();
        calendar.setTimeInMillis(dateInMilliSec);
        return sdf.format(calendar.getTime());
	}
	
	public String getFormattedEventDateNew(){
		// This date format will be used to show date as MMM dd, yyyy at alarmhistory 
		DateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
		Calendar calendar  = Calendar.getInstance();
        calendar.setTimeInMillis(dateInMilliSec);
        return sdf.format(calendar.getTime());
	}

	public List<Row> getRows() {
		return rows;
	}

	public void setRows(List<Row> rows) {
		this.rows = rows;
	}
	
}
