/*
 * Compares date strings against the current time, and turns epoch-second strings into formatted
 * text. The day comparisons share a per-thread yyyy-MM-dd formatter from getDateFormat. The other
 * methods build a new SimpleDateFormat on each call, so each uses either the default time zone or
 * the one it sets explicitly.
 */
package com.ds.eyougame.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own instance, which
	 * getDateFormat creates on first use.
	 */
	private static ThreadLocal<SimpleDateFormat> dateFormatHolder = new ThreadLocal<SimpleDateFormat>();
	
	public static String getRelativeDayLabel(String dateString) throws ParseException {
		
		String relativeDay = "today";
		
		Calendar todayCalendar = Calendar.getInstance();
		todayCalendar.setTime(new Date(System.currentTimeMillis()));

		Calendar dayToCompare = Calendar.getInstance();
		// Only the leading yyyy-MM-dd part is parsed, and any trailing time is ignored. The same
		// day gives "today", an earlier day of the current year gives "month", and a later day of
		// the current year or any day in another year gives "Year".
		dayToCompare.setTime(getDateFormat().parse(dateString));

		if (dayToCompare.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR)) {
			if (dayToCompare.get(Calendar.DAY_OF_YEAR) - todayCalendar.get(Calendar.DAY_OF_YEAR) != 0) {
				if (dayToCompare.get(Calendar.DAY_OF_YEAR) - todayCalendar.get(Calendar.DAY_OF_YEAR) < 0) {
					relativeDay = "month";
				} else {
					relativeDay = "Year";
				}
			}
		} else {
			relativeDay = "Year";
		}

		return relativeDay;
	}
	public static long getTimeDifference(String dateString) throws ParseException {

		long differenceDay = 0;

		Calendar todayCalendar = Calendar.getInstance();
		todayCalendar.setTime(new Date(System.currentTimeMillis()));

		Calendar dayToCompare = Calendar.getInstance();
		dayToCompare.setTime(getDateFormat().parse(dateString));


		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// This second parse needs the full yyyy-MM-dd HH:mm:ss form; a date-only string throws
		// ParseException here.
		Date d1=sdf.parse(dateString);
		Date d3=new Date(System.currentTimeMillis());
		if (dayToCompare.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR)) {
			// Within the current year the result is the day-of-year difference, negative for past
			// days. The hours and minutes below only feed the log line.
			differenceDay = dayToCompare.get(Calendar.DAY_OF_YEAR) - todayCalendar.get(Calendar.DAY_OF_YEAR);
			long diff=d1.getTime() - d3.getTime();  //这样得到的差值是毫秒级别
			long days=diff / (1000 * 60 * 60 * 24);
			long hours=(diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
			long minutes=(diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);
			Log.i("leveent","IsToday_two: "+minutes);
		} else if (dayToCompare.get(Calendar.YEAR) != todayCalendar.get(Calendar.YEAR)) {
			long diff=d1.getTime() - d3.getTime();
			long days = diff / (1000 * 60 * 60 * 24);
			// across years the result is the whole days between the two moments
			differenceDay = days;
			long hours=(diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
			long minutes=(diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);
			Log.i("leveent","IsToday_two: "+minutes);
		}

		return differenceDay;
	}

	public static long getMillisDifference(String time) throws ParseException {
		String formatTime = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat sdf= new SimpleDateFormat(formatTime);
		// Both moments are formatted in GMT+08 at one-second precision and parsed back, so
		// milliseconds are dropped.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
		String curDayTime = sdf.format(new Date());
		// time holds epoch seconds as text; it is trimmed and multiplied by 1000, and non-numeric
		// input throws NumberFormatException.
		time = sdf.format(new Date(Long.valueOf(time.trim()) * 1000));
		Date timeDate = sdf.parse(time);
		Date curDate = sdf.parse(curDayTime);

		long diff=timeDate.getTime() - curDate.getTime();  //这样得到的差值是毫秒级别
		diff = diff / 1000;
		long days=diff / (60 * 60 * 24);
		long hours=(diff-days*(60 * 60 * 24))/(60*60);
		long minutes=(diff-days*(60 * 60 * 24)-hours*(60*60))/(60);

		long dayToSec = days * 24 * 60 * 60;
		long houToSec = hours * 60 * 60;
		long minToSec = minutes * 60;
		// Adding the day, hour and minute parts back onto the remainder rebuilds the original
		// count of seconds. A target 90 seconds ahead gives 0 days, 0 hours, 1 minute and a
		// remainder of 30, for a total of 90, which is returned as 90000.
		diff = (diff - days * 60 * 60 * 24 - hours * 60 * 60 - minutes * 60) +
				(dayToSec + houToSec + minToSec);
		diff = diff * 1000;
		return  diff;
	}

	public static SimpleDateFormat getDateFormat() {
		if (null == dateFormatHolder.get()) {
			dateFormatHolder.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
		}
		return dateFormatHolder.get();
	}
	public static String formatFullDateTime(String time) {
        // The input is epoch seconds as text. It is multiplied by 1000 and rendered in the
        // device's default time zone, so "90" becomes 90000 ms.
        String time_str = time.toString().trim();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String str =  sdf.format(new Date(Long.valueOf(time_str) * 1000));
        return str;
    }

    /**
     * 格式化日期
     */
    public static String formatDateMinute(String time) {
        // Same seconds-to-milliseconds conversion as formatFullDateTime, cut off at the minute.
        String time_str = time.toString().trim();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String str =  sdf.format(new Date(Long.valueOf(time_str) * 1000));
        return str;
    }

    /**
     * 格式化时间
     */
    public static String formatTime(String time) {
        String time_str = time.toString().trim();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String str =  sdf.format(new Date(Long.valueOf(time_str) * 1000));
        return str;
    }

    /**
     * 格式化月日
     */
    public static String formatMonthDay(String time) {
        String time_str = time.toString().trim();
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        String str =  sdf.format(new Date(Long.valueOf(time_str) * 1000));
        return str;
    }
    /**
     * 格式化日期
     */
    public static String formatDate(String time) {
        String time_str = time.toString().trim();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String str =  sdf.format(new Date(Long.valueOf(time_str) * 1000));
        return str;
    }
}
