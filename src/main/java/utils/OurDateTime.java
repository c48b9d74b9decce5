package utils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * OurDateTime - class that will serve for our date needs: stores # days from a fixed date (12/29/07)
 * plus milliseconds within the day.
 */ 
//===================================================================
public class OurDateTime implements Serializable {
//-------------------------------------------------------------------
    private int dayCode;
    private int msecFromDay;
    static SimpleDateFormat sdf0, sdf1;
    static Date day0Code;
    
    public static void initStatics() {
        sdf0 = new SimpleDateFormat("MM/dd/yy HH:mm");
        sdf1 = new SimpleDateFormat("MM/dd/yy");
        try {
            // Day 0 here starts at midnight, unlike the 1:00 AM anchor in OurDate. initStatics
            // must run before any instance is made or converted.
            day0Code = sdf0.parse("12/29/07 00:00");
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    /** 
     * Constructor - sets to today's date and time
     */
    public OurDateTime() { 
        Date d = new Date();
        String todayStr = sdf0.format(d);
        try {
            setToMMDDYYhhmm(todayStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    /**
     * Constructor -- setting from a string in MMDDYY hh:mm format
     * @param s
     * @throws ParseException
     */
    public OurDateTime(String s) throws ParseException {
        setToMMDDYYhhmm(s);
    }
    /**
     * getDayCode -- our number of days since 12/29/07
     */
    public int getDayCode() { return dayCode; }
    /**
     * getMsecFromDay
     */
    public int getMsecFromDay() { return msecFromDay; }
    /**
     * setToMMDDYYhhmm -- sets from a string with date, hours and minutes
     * @param s
     */
    public void setToMMDDYYhhmm(String s) throws ParseException {
        Date dateFromInput = sdf0.parse(s);
        long msecDiff = dateFromInput.getTime() - day0Code.getTime();
        // the hour that daylight saving time moves the clock, if in effect here and not at day 0
        long dstShift = sdf0.getTimeZone().getOffset(dateFromInput.getTime())
            - sdf0.getTimeZone().getOffset(day0Code.getTime());
        // Days are whole 24-hour spans of clock time, truncated toward zero. Example: 12/30/07
        // 06:30 gives day 1 and 23,400,000 ms. msecFromDay stays elapsed time from the day's
        // 00:00 standard time, so it is negative for a time before day 0, and in the first hour of
        // a daylight saving day.
        dayCode = (int)((msecDiff + dstShift)/1000/3600/24);
        msecFromDay = (int)(msecDiff - dayCode*1000L*3600L*24L);
    }
    /**
     * setToMMDDYYhhmm_noThrow 
     * @param s
     */
    public void setToMMDDYYhhmm_noThrow(String s) {
        try {
            setToMMDDYYhhmm(s);
        } catch (ParseException e) {
            e.printStackTrace();
            // -10000 marks a failed parse; msecFromDay keeps its previous value.
            dayCode = -10000;
        }
    }
    /**
     * getYear --  first strips off the time of day and notes the MMDDYY
     * @return four-digit int year
     */
    public int getYear() {
        String mmddyy = this.getStringMMDDYY();
        String yearStr = mmddyy.substring(6);
        int year = 2000+Integer.parseInt(yearStr);
        return year;
    }
    
    /**
     * Weeks count from the Saturday on or before Jan 1 of this date's own calendar year, not from
     * the year of the week's end as OurDate.getWeek does. Example: code 10 in 2008 gives 1 + 10/7
     * = 2.
     */
    public int getWeek() {
        String mmddyy = this.getStringMMDDYY();
        String yearStr = mmddyy.substring(6);
        int year = 2000+Integer.parseInt(yearStr);
        OurDate d = new OurDate();
        // start of the first week of the year
        try {
            d.setToWeekStart(year, 1);
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
        int diffDays = this.dayCode - d.getDayCode();
        int week = 1+(diffDays)/7;
        return week;
    }
    
//-------------------------------------------------------------------
    /**
     * getStringMMDDYY -- no time of day
     * @return String -- MM/DD/YY
     */
    public String getStringMMDDYY() {
        // Long arithmetic keeps day codes times milliseconds from overflowing int.
        long msecDiff = this.dayCode*3600L*24L*1000L;
        long msecTime = day0Code.getTime() + msecDiff;
        Date dateTemp = new Date();
        dateTemp.setTime(msecTime);
        return sdf1.format(dateTemp);
    }
    /**
     * getStringMMDDYYhhmm
     * @return String -- MM/DD/YY HH:mm
     */
    public String getStringMMDDYYhhmm() {
        long msecDiff = this.dayCode*3600L*24L*1000L + this.msecFromDay;
        long msecTime = day0Code.getTime() + msecDiff;
        Date dateTemp = new Date();
        dateTemp.setTime(msecTime);
        return sdf0.format(dateTemp);
    }
//===================================================================
}
