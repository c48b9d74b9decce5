package utils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/** 
 * OurDate - class serves for our date needs: stores # days from a fixed date (12/29/07).
*/
//=======================================================
public class OurDate implements Serializable {
//-------------------------------------------------------
    private int dayCode;
    /**
     * Shared formats: initStatics must run before any constructor or conversion, or these are
     * null. SimpleDateFormat is not thread-safe, so use them from one thread.
     */
    static SimpleDateFormat sdf, sdf1;
    
    public static void initStatics() {
        sdf = new SimpleDateFormat("MM/dd/yy h:mm a");
        sdf1 = new SimpleDateFormat("MM/dd/yy");
    }
    
    /**
     * Constructor - sets to today's date
     */
    public OurDate() {
        // On a parse failure dayCode keeps its default 0, i.e. 12/29/07.
        Date d = new Date();
        String todayStr = sdf1.format(d);
        try {
            setToMMDDYY(todayStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    /**
     * Constructor - from MMDDYY String
     * @param s
     * @throws ParseException
     */
    public OurDate(String s) throws ParseException {
        setToMMDDYY(s);
    } 
    /**
     * Constructor - setting from an int, day code
     * @param int code
     */
    public OurDate(int code) {
        this.dayCode = code;
    }
    
    /** 
     * Constructor - from year and week
     * @param int year -- 4-digit year
     * @param int week -- week of year, 1-53
     */
    public OurDate(int year, int week) throws ParseException {
        setToWeekStart(year, week);
    }
    
    /** 
     * Constructor - from year, month (1-12), and day
     * @param int year -- 4-digit year
     * @param int month -- 1-12
     * @param int day -- 1-31
     * @throws ParseException
     */
    public OurDate(int year, int month, int day) throws ParseException {
        set(year, month, day);
    }
    
    /**
     * setDayCode
     * @param dayCode -- int
     */
    public void setDayCode(int dayCode) { this.dayCode = dayCode; }
    /**
     * getDayCode
     */
    public int getDayCode() { return dayCode; }
    /**
     * set (takes year, month, day, rather than a Date)
     * @param year -- YYYY
     * @param month -- MM (1-12)
     * @param day (1-31)
     * @throws ParseException
     */
    public void set(int year, int month, int day) throws ParseException {
        GregorianCalendar cal = new GregorianCalendar();
        cal.set(year,month,day);
        String mStr = Integer.toString(month);
        if (mStr.length() == 1) mStr = "0"+mStr;
        String dStr = Integer.toString(day);
        if (dStr.length() == 1) dStr = "0"+dStr; 
        // Only years 2000 and later are accepted, since the string carries a two-digit year offset
        // from 2000.
        if (year < 2000) throw new ParseException("Parse of year < 2000 should not be done",0);
        String yStr = Integer.toString(year - 2000);
        if (yStr.length()==1) yStr = "0"+yStr;
        String dateStr = mStr+"/"+dStr+"/"+yStr;
        setToMMDDYY(dateStr);
    }
    
    /**
     * setToMMDDYY
     * @param s -- MM/DD/YY, not number of seconds
     * @throws ParseException -- if string not parsable
     */
    public void setToMMDDYY(String s) throws ParseException {
        // Both sides are parsed at 1:00 AM and the difference is rounded, so a daylight-saving
        // shift of an hour (23 or 25 h days) still yields a whole number of days. Example:
        // 01/05/08 gives 7 days, day code 7.
        Date dateFromInput = sdf.parse(s+" 1:00 AM");
        Date day0Code = sdf.parse("12/29/07 1:00 AM");
        long msecDiff = dateFromInput.getTime() - day0Code.getTime();
        dayCode = (int)Math.round(msecDiff/1000.0/3600/24);
    }
    /**
     * setToMMDDYYnoThrow
     * @param s -- date in MMDDYY format (above)
     */
    public void setToMMDDYYnoThrow(String s) {
        try {
            setToMMDDYY(s);
        } catch (ParseException e) {
            e.printStackTrace();
            // -10000 marks a failed parse; callers must test for it.
            dayCode = -10000;
        }
    }    
    /**
     * setToJan1
     * @param year -- 4-digit year
     * @throws ParseException - if year < 2000
     */
    public void setToJan1(int year) throws ParseException {
        if (year < 2000) throw new ParseException("Parse of year < 2000 should not be done",0);
        String yearStr = Integer.toString(year-2000);
        if (yearStr.length()==1) yearStr = "0"+yearStr;
        setToMMDDYY("01/01/"+yearStr);
    }
    /**
     * setToWeekStart
     * @param year -- YYYY format
     * @param week -- week of year, starting at 1
     */
    public void setToWeekStart(int year, int week) throws ParseException {
        setToJan1(year);
        int dayInWeek;
        // Non-negative remainder 0..6, with 0 meaning Saturday (day 0 is 12/29/07). Example: code
        // -3 gives (7-3)%7 = 4, and -3-4 = -7.
        if (dayCode >= 0) dayInWeek = dayCode%7;
        else {
            dayInWeek = (7 - (-dayCode)%7)%7;
        } // after the adjustment, dayCode%7 will be zero
        // Week 1 starts on the Saturday on or before Jan 1. For 2008, Jan 1 is code 3, so week 1
        // starts at code 0 (12/29/07) and week 2 at 7.
        dayCode -= dayInWeek;
        dayCode += (week-1)*7;
    }
    /**
     * setToWeekStart -- version not propagating parse exception
     * @param year -- YYYY format
     * @param week -- week of year, starting at 1
     */
    public void setToWeekStartNoThrow(int year, int week) {
        try {
            setToWeekStart(year,week);
        } catch (ParseException e) {
            e.printStackTrace();
            dayCode = -10000;
        }
    }
    /**
     * setToWeekEnd
     * @param year -- YYYY format
     * @param week -- week of year, starting at 1
     */
    public void setToWeekEnd(int year, int week) throws ParseException {
        setToWeekStart(year,week);
        dayCode += 6;
    }
    /**
     * setToWeekEnd - no parse exception
     * @param year -- YYYY format
     * @param week -- week of year, starting at 1
     */
    public void setToWeekEndNoThrow(int year, int week) {
        try {
            setToWeekEnd(year, week);
        } catch (ParseException e) {
            e.printStackTrace();
            dayCode = -10000;
        }
    }    
    /**
     * setToEndOfWeekForArg - sets this date to the last day of the week containing d1
     * @param d1
     */
    void setToEndOfWeekForArg(OurDate d1) {
        int n1 = d1.getDayCode();
        int excess;
        if (n1 >= 0) excess = n1%7;
        else excess = (7 - (-n1)%7)%7;
        // Result is the Friday ending d1's week. Example: code 10 has excess 3, giving 13; code -3
        // gives -1.
        setDayCode(n1+6-excess);
    }
    /**
     * getYear
     * @return int -- four-digit year of the end of this date's week
     */
    public int getYear() {
        // The year comes from that Friday, so a late-December Saturday can count as the next year.
        // Code 0 (12/29/07) ends on code 6, 01/04/08, so the year is 2008.
        OurDate d2 = new OurDate();
        d2.setToEndOfWeekForArg(this);
        String mmddyy = d2.getStringMMDDYY();
        // Characters from index 6 of MM/dd/yy are the two-digit year.
        String yearStr = mmddyy.substring(6);
        int year = 2000+Integer.parseInt(yearStr);
        return year;
    }    
    /**
     * getWeek -- week number counted by the end of this date's week
     * @return int -- week number, 1..53
     */
    public int getWeek() throws ParseException {
        OurDate d2 = new OurDate();
        d2.setToEndOfWeekForArg(this);
        String mmddyy = d2.getStringMMDDYY();
        String yearStr = mmddyy.substring(6);
        int year = 2000+Integer.parseInt(yearStr);
        OurDate d1 = new OurDate();
        d1.setToJan1(year);
        // Reduces Jan 1 to the Friday ending its week, which is the end of week 1.
        d1.setToEndOfWeekForArg(d1);
        int dayDiff = d2.getDayCode() - d1.getDayCode();
        // Both codes end on the same weekday, so the difference is always a multiple of 7 here.
        if ((dayDiff%7)!= 0) throw new ParseException("getWeek: dayDiff %7 not 0, should be",0);
        return (1 + dayDiff/7);
    }    
    /**
     * getStringMMDDYY
     * @return String -- MM/DD/YY -- NOT throwing exceptions, but returning "error" String instead
     */
    public String getStringMMDDYY() {
        // Long arithmetic keeps large day codes from overflowing int. Adding whole 24-hour days to
        // 1:00 AM lands between 0:00 and 2:00 of the target date, so the formatted date stays
        // right across daylight-saving changes.
        long msecDiff = this.dayCode*3600L*24L*1000L;
        try {
            Date day0Code = sdf.parse("12/29/07 1:00 AM");
        long msecTime = day0Code.getTime() + msecDiff;
            Date dateTemp = new Date();
            dateTemp.setTime(msecTime);
            return sdf1.format(dateTemp);
        } catch (ParseException e) {
            e.printStackTrace();
            return "error-unknown";
        }
    }  
    /**
     * dayInWeek - from a string in MMDDYY format, return the day code modulo 7
     * (0 is Saturday)
     * @return -2 on exception, day code %7 otherwise
     */
    public static int dayInWeek(String dateStr) {
        OurDate d;
			try {
				d = new OurDate(dateStr);
			} catch (ParseException e) {
				e.printStackTrace();
				return -2;
			}
        // Java % keeps the sign, so dates before 12/29/07 give a value in -6..0.
        int dayInWeek = d.getDayCode()%7;
        return dayInWeek;
    } 
    /**
     * dayInWeek - return the day code modulo 7 (0 is Saturday)
     * @return day code %7
     */
    int dayInWeek() {
        int dayInWeek = this.getDayCode()%7;
        return dayInWeek;
    } 


//=======================================================
}
