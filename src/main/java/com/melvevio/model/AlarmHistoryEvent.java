package com.melvevio.model;

import com.google.api.client.util.Key;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * @Description:To hold business response when getting alarm history
 */
public class AlarmHistoryEvent extends BaseResponse implements Comparable<AlarmHistoryEvent> {

    @Key
    private String eventType;
    
    @Key
    private String csNumber;

	/**
	 * eventDate is epoch milliseconds, boxed as Long. getEventDateAsDateObj, getFormattedEventDate
	 * and compareTo unbox it, so a null eventDate throws NullPointerException.
	 */
	@Key
    private Long eventDate;
    
    @Key
    private String amPm;
    
    @Key
    private String description;
    
    @Key
    private String month;
    
    @Key
    private String year;
    
    @Key
    private String day;
    
    @Key
    private String zone;
    
    @Key
    private String zoneComment;
    
    @Key
    private String userName;
    
    
    @Key
    private String time;
    
    private String[] hourMin;
    

	/** 
	 * get event type
	 * 
	 * @return event type
	 */
	public String getEventType() {
		return eventType;
	}

	/** 
	 * set event type
	 * 
	 * @param eventType
	 */
	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	/** 
	 * get event date
	 * 
	 * @return event date
	 */
	public Long getEventDate() {
		return eventDate;
	}
	
	/** 
	 * set cs number
	 * 
	 * @param csNumber
	 */
	public void setCsNumber(String csNumber) {
		this.csNumber = csNumber;
	}
	
	/** 
	 * get cs number
	 * 
	 * @return String csNumber
	 */
	public String getCsNumber() {
		return csNumber;
	}
	
	/** 
	 * set event date
	 * 
	 * @param eventDate
	 */
	public void setEventDate(Long eventDate) {
		this.eventDate = eventDate;
	}

	/** 
	 * get amPm
	 * 
	 * @return amPm
	 */
	public String getAmPm() {
		return amPm;
	}

	/** 
	 * set amPm
	 * 
	 * @param amPm
	 */
	public void setAmPm(String amPm) {
		this.amPm = amPm;
	}


	/** 
	 * get time as hours and minutes
	 * 
	 * @return time
	 */
	public String getTime() {
		// Keeps the first two parts split on ':', so "14:05:30" gives "14:05". time must be
		// non-null and contain at least one ':', or this throws.
		hourMin = this.time.split(":");
		return hourMin[0]+":"+hourMin[1];
	}

	/** 
	 * set time
	 * 
	 * @param time
	 */
	public void setTime(String time) {
		this.time = time;
	}

	/** 
	 * get description
	 * 
	 * @return description
	 */
	public String getDescription() {
		return description;
	}

	/** 
	 * set description
	 * 
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/** 
	 * get month
	 * 
	 * @return month
	 */
	public String getMonth() {
		return month;
	}

	/** 
	 * set month
	 * 
	 * @param month
	 */
	public void setMonth(String month) {
		this.month = month;
	}

	/** 
	 * get year
	 * 
	 * @return year
	 */
	public String getYear() {
		return year;
	}

	/** 
	 * set year
	 * 
	 * @param year
	 */
	public void setYear(String year) {
		this.year = year;
	}

	/** 
	 * get day
	 * 
	 * @return day
	 */
	public String getDay() {
		return day;
	}

	/** 
	 * set day
	 * 
	 * @param day
	 */
	public void setDay(String day) {
		this.day = day;
	}

	/** 
	 * get zone
	 * 
	 * @return zone
	 */
	public String getZone() {
		return zone;
	}

	/** 
	 * set zone
	 * 
	 * @param zone
	 */
	public void setZone(String zone) {
		this.zone = zone;
	}

	/** 
	 * get zone comment
	 * 
	 * @return zone comment
	 */
	public String getZoneComment() {
		return zoneComment;
	}

	/** 
	 * set zone comment
	 * 
	 * @param zoneComment
	 */
	public void setZoneComment(String zoneComment) {
		this.zoneComment = zoneComment;
	}

	/** 
	 * get user name
	 * 
	 * @return user name
	 */
	public String getUserName() {
		return userName;
	}

	/** 
	 * set user name
	 * 
	 * @param userName
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/** 
	 * get event date
	 * 
	 * @return event date return as date object
	 */
	public Date getEventDateAsDateObj() {
		// The Calendar uses the default time zone. The Date it returns is the same instant
		// whatever the zone.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(eventDate);
		return c.getTime();
	}
	
	public String getFormattedEventDate(){
		// Locale.US gives an English month abbreviation whatever the device language.
		DateFormat sdf = new SimpleDateFormat("MMM dd yyyy", Locale.US);
		Calendar calendar  = Calendar.getInstance();
        calendar.setTimeInMillis(eventDate);
        return sdf.format(calendar.getTime());
	}
	
	//This is used to sort alarmhistory events for a day in descending order
	@Override
	public int compareTo(AlarmHistoryEvent another) {
		// A later eventDate sorts first, so the newest event of the day comes first in the list.
		return Long.compare(another.getEventDate(), eventDate);
	}
	
}
