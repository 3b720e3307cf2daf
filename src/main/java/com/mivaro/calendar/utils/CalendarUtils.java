/*
 * Provides calendar arithmetic for month grids, week numbers and day, week and month differences,
 * plus a process-wide singleton that keeps holiday data and date hints. getInstance loads
 * holiday.json from the assets once, on first call, and getHolidays then serves per-month arrays
 * from that map. The static helpers take zero-based months like java.util.Calendar and read the
 * device's default time zone and locale through Calendar.getInstance(). getMonthRows and
 * getWeekRow build on getFirstDayWeek and getMonthDays to place dates in a Sunday-first grid.
 */
package com.mivaro.calendar.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivaro.calendar.library.R;
import com.mivaro.imengine.ProtocolEngine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class CalendarUtils {
	
	/**
	 * 24 × 60 × 60 × 1000 milliseconds; CalendarTools.isSameDay uses it too.
	 */
	public static final long MILLISECOND_OF_DAY = 86400000L;
	
	public static long getEndOfDay(long time) {
        // Since Android time is local, we need to treat it as local.
        TimeZone zone = TimeZone.getDefault();
        int offset = zone.getRawOffset();
        // Shifts the time into local time by the raw offset, removes the time already elapsed that
        // local day, then steps to one millisecond before the next midnight. Example at UTC+8
        // (offset 28,800,000): a time of local 10:00 has remainder 36,000,000, so the result is
        // that day's 23:59:59.999 local.
        return time - (time + offset) % MILLISECOND_OF_DAY + MILLISECOND_OF_DAY - 1;
    }
	
	/** 将 holiday.json 中的所有日子读入内存 */
    private Map<String, int[]> mAllHolidays = new HashMap<String, int[]>();
    /**
     * Dates formatted as yyyy-MM-dd; addDateHints replaces the whole list each time.
     */
    private ArrayList<String> mDateHints = new ArrayList<String>();

    /**
     * volatile so the double-checked locking in getInstance publishes a fully loaded instance to
     * other threads.
     */
    private static volatile CalendarUtils sInstance = null;

    /**
     * 获得单例实例
     *
     * @param context
     * @return
     */
    public static CalendarUtils getInstance(Context context) {
        if (null == sInstance) {
            synchronized (CalendarUtils.class) {
                if (null == sInstance) {
                    // The holidays are loaded before the instance is assigned to sInstance, so no
                    // caller sees it with an empty map; the context is used only on this first
                    // creation.
                    CalendarUtils instance = new CalendarUtils();
                    instance.initAllHolidays(context);
                    sInstance = instance;
                }
            }
            return sInstance;
        }
        return sInstance;
    }

    public void addDateHints(ArrayList<Date> dateHints) {
        // Null or empty input clears all hints; otherwise the old hints are replaced, not added
        // to.
        if(null == dateHints || dateHints.size() == 0){
            mDateHints.clear();
            return;
        }
        mDateHints.clear();
        for (Date date : dateHints) {
            // Formats in the default time zone; for example, a Date at local noon on 5 March 2024
            // becomes "2024-03-05".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            mDateHints.add(simpleDateFormat.format(date));
        }
    }

    public ArrayList<String> getDateHints() {
        // Returns the internal list itself, so callers share and can change the stored hints.
        return mDateHints;
    }
    /**
     * 获取当前month的有效holiday时间
     */
    public int[] getHolidays(int year, int month) {
        final int[] tempHoliday;
        // The map can be null when the JSON parses to nothing, hence the check; the data is read
        // from sInstance rather than this.
        if (null != sInstance.mAllHolidays) {
            // The key joins year and month with no separator, so (2024, 0) looks up "20240" and
            // (2024, 11) looks up "202411". A missing key gives a zero-filled array of 42 entries.
            tempHoliday = sInstance.mAllHolidays.get("" + year + month);
            return null != tempHoliday ? tempHoliday : new int[42];
        }
        return new int[42];
    }

    /**
     * 读出 holiday(json 格式) 文件内容, 加载到内存
     */
    private void initAllHolidays(Context context) {
        InputStream is = null;
        try {
            is = context.getAssets().open("holiday.json");

            // Copies the asset into memory one byte at a time until read() returns -1 at end of
            // stream.
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            while (true){
                int read = is.read();
                if(read == -1){
                    break;
                }
                outputStream.write(read);
            }

            // toString decodes the bytes with the platform default charset. If an IOException is
            // thrown first, mAllHolidays keeps its empty HashMap.
            mAllHolidays = new Gson().fromJson(outputStream.toString(), new TypeToken<Map<String, int[]>>() {}.getType());

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != is) {
                try {
                    // Closes the asset stream on every path, including after a failed read.
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * xx月有多少天
     *
     * @param year
     * @param month month begin with 0
     * @return
     */
    public static int getMonthDays(int year, int month) {
        // month is zero-based, so it is shifted by one to match calendar month numbers; a value
        // outside 0 to 11 returns -1.
        int result = -1;
        switch (month + 1) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                result = 31;
                break;
            case 2:
                // Gregorian leap year rule: 2000 gives 29, 1900 gives 28, 2024 gives 29.
                result = (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) ? 29 : 28;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                result =  30;
                break;
        }
        return result;
    }
    
    //返回该月按周排列所占的行数
    public static int getMonthRows(int year, int month){
        // Counts the rows of a Sunday-first grid: the leading blank cells (firstWeekNum - 1) plus
        // the days, divided by 7 and rounded up. For example, a 31-day month starting on Saturday
        // (7) needs 37 cells, so 6 rows; February 2015, starting on Sunday (1), needs 28 cells, so
        // 4 rows.
        int firstWeekNum = getFirstDayWeek(year, month);
    	int monthDays = getMonthDays(year, month);
    	int days = firstWeekNum + monthDays - 1;
    	int remainder = days % 7;
    	int weeknumQuotient = days / 7;
        return remainder != 0 ? weeknumQuotient + 1 : weeknumQuotient;
    }
    
	
	public static String getWeekName(int week){
		String weekName = "";
		// Takes Calendar.SUNDAY through Calendar.SATURDAY; any other value returns the empty
		// string.
		Context context = ProtocolEngine.getContext();
		switch (week) { 
        case Calendar.SUNDAY:
        	weekName = context.getResources().getString(R.string.week_sunday);
            break; 
        case Calendar.MONDAY:
        	weekName = context.getResources().getString(R.string.week_monday);
            break;
        case Calendar.TUESDAY:
        	weekName = context.getResources().getString(R.string.week_tuesday);
            break; 
        case Calendar.WEDNESDAY:
        	weekName = context.getResources().getString(R.string.week_wednesday);
            break; 
        case Calendar.THURSDAY:
        	weekName = context.getResources().getString(R.string.week_thursday);
            break; 
        case Calendar.FRIDAY: 
        	weekName = context.getResources().getString(R.string.week_friday);
            break; 
        case Calendar.SATURDAY:
        	weekName = context.getResources().getString(R.string.week_saturday);
            break; 
     } 
		return weekName;
	}

    /**
     * xx月的第一天是星期几
     *
     * @param year
     * @param month month begin with 0
     * @return
     */
    public static int getFirstDayWeek(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Only the date is set; the time of day is kept from now, which does not affect the
        // weekday. The result is 1 for Sunday through 7 for Saturday.
        calendar.set(year, month, 1);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
    
	/**
	 * 
	 * @param year
	 * @param month 0--11
	 * @param day 每月   1--日期数量
	 * @return
	 */
	public static int getWeekRow(int year, int month ,int day){
		// Returns a zero-based row in a Sunday-first month grid. The cell position firstWeekNum +
		// day - 1 is a multiple of 7 only for Saturday, so that day is decremented to keep
		// Saturday on its own row. Example: a month starting on Sunday with day 7 (Saturday) gives
		// (1 + 6 - 1) / 7 = 0, not 1.
		int firstWeekNum = CalendarUtils.getFirstDayWeek(year, month);
		Calendar c = Calendar.getInstance();
		c.set(year, month, day);
		int weekOfCurrentday = c.get(Calendar.DAY_OF_WEEK);
		if(weekOfCurrentday == 7){
			day --;
		}
		return (firstWeekNum + day -1) / 7 ;
	}
	
	/**
	 * 根据指定的年份返回该年的年周总数
	 * @param year 例如 2013年
	 * @return 年周总数
	 */
	public static int getWeekNumByYear(int year){
		int week=53;//默认情况下每年设置周总数为53周
		// The lenient Calendar rolls week 53 into the next year when the year has only 52 full
		// Monday-start weeks, and the year check catches that roll-over.
		Calendar c = CalendarUtils.getYearWeekFirstDay(year, 53);
		//如果计算出来的年周的年份为下一年，则比实际周总数多出一周 例如 2006年计算出为周最大值为2007
		if (c.get(Calendar.YEAR)!=year){
			week=52;
		}
		
		return week;
	}
	
	/**
	 * 获取指定周的周首日期
	 * @param year 例如 2013年
	 * @param week 2013年的第 week周
	 * @return 年周首日期
	 */
	public static Calendar getYearWeekFirstDay(int year,int week){
		Calendar cal = Calendar.getInstance();
		// Weeks start on Monday, and a minimum of 7 days means week 1 is the first full
		// Monday-to-Sunday week of the year. The date is resolved from YEAR, WEEK_OF_YEAR and
		// DAY_OF_WEEK, and the time is cleared to midnight.
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        cal.setMinimalDaysInFirstWeek(7);
	    cal.set(Calendar.YEAR, year);
		cal.set(Calendar.WEEK_OF_YEAR, week);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	    return cal ;
	}
	
	/**
	 * 获取指定周的周末日期
	 * @param year 例如 2013年
	 * @param week 2013年的第 week周
	 * @return 年周末日期
	 */
	public static Calendar getYearWeekEndDay(int year,int week){
		Calendar cal = Calendar.getInstance();
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		// Same setup as getYearWeekFirstDay, but with Sunday as the day, which is the last day of
		// a Monday-start week.
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        cal.setMinimalDaysInFirstWeek(7);
	    cal.set(Calendar.YEAR, year);
		cal.set(Calendar.WEEK_OF_YEAR, week);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	    return cal ;
	}
	
	 /** 
     * 计算两个日期之间相差的天数 
     * @param fromYear 
     * @param fromMonth 
     * @param fromDay 
     * @param toYear 
     * @param toMonth 
     * @param toDay 
     * @return 
     */  
    public static int getDaysAgo(int fromYear,int fromMonth,int fromDay,int toYear,int toMonth,int toDay) {  
        Calendar fromCalendar = Calendar.getInstance();
        Calendar toCalendar = Calendar.getInstance();
        // Both dates are set to 00:00:00. The quotient is rounded to the nearest whole day, and a
        // reversed range is negative. Example: Jan 1 to Jan 3 gives 2.
        fromCalendar.set(fromYear, fromMonth, fromDay, 0, 0, 0);
        toCalendar.set(toYear, toMonth, toDay, 0, 0, 0);
        // Milliseconds are not cleared, but both Calendars come from the same moment, so they
        // cancel out. Rounding absorbs 23- or 25-hour days around daylight-saving changes.
        long fromTimeMillis = fromCalendar.getTimeInMillis();
        long toTimeMillis = toCalendar.getTimeInMillis();
        return Math.round((toTimeMillis - fromTimeMillis) / (1000 * 60 * 60 * 24f));
    }  
    
    /** 
     * 计算两个日期之间相差的月数  
     * @param fromYear 
     * @param fromMonth 
     * @param toYear 
     * @param toMonth 
     * @return 
     */  
    public static int getMonthsAgo(int fromYear,int fromMonth,int toYear,int toMonth) {
        // The +1 on each month cancels out, so this is plain (toYear - fromYear) × 12 + (toMonth -
        // fromMonth). For example, November 2023 (10) to January 2024 (0) gives 12 - 10 = 2.
        return (toYear-fromYear)*12 + ((toMonth+1)-(fromMonth+1));
    }

    
    /** 
     * 计算两个日期之间相差的周数 
     * @param fromYear 
     * @param fromMonth 
     * @param fromDay 
     * @param toYear 
     * @param toMonth 
     * @param toDay 
     * @return 
     */  
    public static int getWeeksAgo(int fromYear,int fromMonth,int fromDay,int toYear,int toMonth,int toDay) { 
    	int weeksAgo = 0;
        Calendar fromCalendar = Calendar.getInstance();
        Calendar toCalendar = Calendar.getInstance();
        fromCalendar.set(fromYear, fromMonth, fromDay);
        toCalendar.set(toYear, toMonth, toDay);
        
        // Steps back DAY_OF_WEEK days, which always lands on the Saturday before the from date's
        // Sunday-start week; for example, a Wednesday (4) goes back 4 days.
        fromCalendar.add(Calendar.DAY_OF_MONTH, 0-fromCalendar.get(Calendar.DAY_OF_WEEK));//移到上一周的周六
        // Steps forward to the Saturday that ends the to date's week, so the span covers whole
        // weeks.
        toCalendar.add(Calendar.DAY_OF_MONTH, 7-toCalendar.get(Calendar.DAY_OF_WEEK));//移到所在周的周六
        long fromTimeMillis = fromCalendar.getTimeInMillis();
        long toTimeMillis = toCalendar.getTimeInMillis();
        // The span is whole weeks, and one is subtracted for the extra week added by moving the
        // from date back. Two dates in the same week give 7 days, so 1 - 1 = 0; dates in adjacent
        // weeks give 1. Rounding absorbs daylight-saving hour shifts.
        weeksAgo = Math.round((toTimeMillis - fromTimeMillis) / (1000 * 60 * 60 * 24 * 7f)) - 1;
        return weeksAgo;
    }  
    
    /** 
     * 返回当前年份是闰年还是平年（365天） 
     * @param fromYear
     * @return 
     */  
    public static int getYearDays(int fromYear) {
    	
    	int year_days = 365;
    			
        // Same leap year rule as getMonthDays: 366 for 2000 and 2024, 365 for 1900 and 2023.
        if (fromYear % 4 == 0 && fromYear % 100 != 0 || fromYear % 400 == 0) {
        	year_days = 366;
        }
        return year_days;
    }
    
    
    /**
     * 根据公历年月日获取节日名称，month 从 0 开始
     * */
    public static String getHolidayFromSolar(int year, int month, int day){
    	String result= "";
    	// month is zero-based, so month == 0 is January; fixed-date festivals are matched
    	// directly, and any other date returns the empty string.
    	if (month == 0 && day == 1){
    		result = "元旦";
    	} else if (month == 1 && day == 14){
    		result = "情人节";
    	} else if (month == 2 && day == 8){
    		result = "妇女节";
    	} else if (month == 2 && day == 12){
    		result = "植树节";
    	} else if (month == 3 && day == 1){
    		result = "愚人节";
    	} else if (month == 3 && day >= 4 && day <= 6){
    		if(year <= 1999){
    			int y = year - 1900;
    			// y / 4 is integer division, and the whole expression is truncated before being
    			// compared with day.
    			if((int)(y * 0.2422 + 5.59 - y / 4) == day) {
        			result = "清明节";
        		}
    		} else {
    			int y = year - 2000;
    			// Trace for 2024: y = 24, 24 × 0.2422 + 4.81 = 10.6228, minus 24 / 4 = 6 gives
    			// 4.6228, which truncates to 4, so only April 4 is labelled.
    			if((int)(y * 0.2422 + 4.81 - y / 4) == day) {
        			result = "清明节";
        		}
    		}
    	} else if (month == 4 && day == 1){
    		result = "劳动节";
    	} else if (month == 4 && day == 4){
    		result = "青年节";
    	} else if (month == 4 && day == 12){
    		result = "护士节";
    	} else if (month == 5 && day == 1){
    		result = "儿童节";
    	} else if (month == 6 && day == 1){
    		result = "建党节";
    	} else if (month == 7 && day == 1){
    		result = "建军节";
    	} else if (month == 8 && day == 10){
    		result = "教师节";
    	} else if (month == 9 && day == 1){
    		result = "国庆节";
    	} else if (month == 10 && day == 11){
    		result = "光棍节";
    	} else if (month == 11 && day == 25){
    		result = "圣诞节";
    	}
    	
    	return result;
    }

}
