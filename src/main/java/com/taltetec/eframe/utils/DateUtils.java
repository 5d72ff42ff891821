/*
 * Formats Dates into fixed or caller-given SimpleDateFormat patterns and parses strings back into
 * Dates. It also adds days to a date, counts the days between two yyyy-MM-dd strings, and compares
 * timestamp strings. Each call builds its own SimpleDateFormat, so no formatter is shared. All of
 * them use the default time zone except getDaysBetween. The comparison helpers choose the pattern
 * from atTime's length: 19 characters means yyyy-MM-dd HH:mm:ss, 13 means yyyy-MM-dd HH, and any
 * other length gives false.
 */
package com.taltetec.eframe.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
	public final static String TAG = DateUtils.class.getName();
	
	private DateUtils() {

	}
	
	/**
	 * 根据时间获取当前时间
	 */
	public static String getNowTime() {
		// Fourteen digits from year to second in the default time zone; strToDate(String) parses
		// this same shape back.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		return formatter.format(Calendar.getInstance().getTime());
	}
	
	
	/**
	 * 根据结构获取时间
	 * 
	 * @param pattern
	 * @return
	 */
	public static String getDate(String pattern, Date time) {

		// pattern is passed straight to SimpleDateFormat, so an invalid pattern throws
		// IllegalArgumentException.
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		String ctime = formatter.format(time);
		LOG.d(TAG, " --- getData --- :" + ctime);
		return ctime;

	}
	
	
	/**
	 * 按给定格式解析时间后再按同一格式输出
	 * @param resDateStr 原来的时间字符串
	 * @param targetFormat  时间格式
	 * @return
	 * @throws ParseException 
	 */
	public static String converDateStr(String resDateStr, String targetDateStr, String targetFormat) throws ParseException{
		// Parses resDateStr with targetFormat and formats it again with the same pattern, so it
		// only normalizes the string: with lenient parsing, month 13 rolls into January of the
		// next year.
		return getDate(targetFormat, strToDate(resDateStr, targetFormat));
	}
	
	/**
	 * 根据时间获取日期时间
	 * 
	 * @return
	 */
	public static String dateToActString(Date time) {

		String format = "MM\u6708dd\u65e5";
		return getDate(format, time);

	}
	
	public static String dateToMMDD(Date time) {

		String format = "MM-dd";
		return getDate(format, time);

	}

	public static String dateToString(Date time) {

		String format = "yyyy-MM-dd HH:mm:ss";
		return getDate(format, time);
	}
	
	public static String dateToStringWithoutSeconds(Date time) {
		
		// The output is the date alone, with no hours or minutes.
		String format = "yyyy-MM-dd";

		return getDate(format, time);
	}

	
	
	public static String dateToTString(Date time){
		
		// Formats with a space between date and time, then joins the two halves with T, giving
		// yyyy-MM-ddTHH:mm:ss with no zone suffix.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String tempTime = formatter.format(time);
		return tempTime.split("[ ]")[0]+"T"+ tempTime.split("[ ]")[1];
	}
	
	public static Date strToDate(String dateStr) throws ParseException {
		return strToDate(dateStr, "yyyyMMddHHmmss");
	}
	/**
	 * 根据给定的格式解析时间
	 * @param dateStr
	 * @param pattern
	 * @return
	 * @throws ParseException 
	 */
	public static Date strToDate(String dateStr, String pattern) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		// Parsing is lenient and starts at the beginning of the string; trailing text is ignored,
		// and an unparseable start throws ParseException.
		return sdf.parse(dateStr);
	}
	
	
	public static Date getDayAfter(Date date,int days) {
		 Calendar c=Calendar.getInstance();
		 c.setTime(date);
		 // Setting DATE past the month end lets Calendar roll over: day 30 plus 5 in a 31-day
		 // month lands on day 4 of the next month. A negative days value goes back, and the time
		 // of day is kept.
		 int day=c.get(Calendar.DATE);
		 c.set(Calendar.DATE,day+days);
		 return c.getTime();
		}
	
	public static Date getDayAfter(String date,int days) {
		// stringToDate gives null for an unparseable string, and that null is returned as is.
		Date d = stringToDate(date);
		return d == null ? null : getDayAfter(d, days);
	}
	
	
	public static int getDaysBetween(String startDate, String endDate) {  
	    int len = 0;  
	    try {  
	        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);  
	        // UTC has no daylight-saving shift, so every day is exactly 24 hours long.
	        df.setTimeZone(TimeZone.getTimeZone("UTC"));
	        Date start = df.parse(startDate);  
	        Date end = df.parse(endDate);  
	        // 获取天  
	        long daysBetween = (end.getTime() - start.getTime())  
	                / (1000 * 60 * 60 * 24);  
	        // Integer division truncates toward zero, so an end three days after start gives
	        // 259,200,000 / 86,400,000 = 3, and an end before start gives a negative count. A
	        // parse failure is logged and yields 0, the same as equal dates.
	        len = (int) daysBetween;  
	    } catch (ParseException e) {  
	    	LOG.e("Error", e.toString());
	    }  
	    return len;  
	} 
	
	/** 把字符串 转成 日期 */
	public static Date stringToDate(String time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		ParsePosition pos = new ParsePosition(0);
		// The ParsePosition form returns null instead of throwing when parsing fails.
		return formatter.parse(time, pos);
	}
	
	
	
	/** 把字符串 转成 日期 */
	public static Date tStringToDate(String time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ParsePosition pos = new ParsePosition(0);
		// Keeps only the text before and after the first T, so time must contain a T; a failed
		// parse returns null.
		String tTime = time.split("[T]")[0] + " " + time.split("[T]")[1];
		return formatter.parse(tTime, pos);
	}
	
	
	/**
	 * 把带T的时间字符串中的T换成空格
	 * @param time
	 * @return
	 */
	public static String tStringToString(String time) {
		// Gives an empty string, not null, when time is null or has no T; any text after a second
		// T is dropped.
		if(time != null && time.contains("T")){
			return time.split("[T]")[0] + " " + time.split("[T]")[1];
		} else {
			return "";
		}

	}
	/**
	 * 判断atTime是否晚于scheduleTime
	 * @param atTime 有网回原 yyyy-MM-dd HH:mm:ss 、无网column_fifth yyyy-MM-dd HH
	 * @param scheduleTime 本地系统时间  yyyy-MM-dd HH:mm:ss  yyyy-MM-dd HH
	 * @return
	 */
	public static boolean isAfterTime(String atTime, String scheduleTime) {

		try {
			// after is strict, so equal times fall through to false. If scheduleTime does not
			// match atTime's pattern, the parse throws and the result is false.
			if (atTime.length() == 19) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				
				if (sdf.parse(atTime).after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(scheduleTime))) {
					return true;
				}
			}

			if (atTime.length() == 13) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
				if (sdf.parse(atTime).after(new SimpleDateFormat("yyyy-MM-dd HH").parse(scheduleTime))) {
					return true;
				}
			}
		} catch (ParseException e) {
			LOG.e(TAG , " isAfterTime()"  + e.toString());
		}
		return false;
	}
	/**
	 * 判断atTime是否早于scheduleTime
	 * @param atTime 有网回原 yyyy-MM-dd HH:mm:ss 、无网column_fifth yyyy-MM-dd HH
	 * @param scheduleTime 本地系统时间  yyyy-MM-dd HH:mm:ss  yyyy-MM-dd HH
	 * @return
	 */
	public static boolean isBeforeTime(String atTime, String scheduleTime) {
		try {
			// && binds tighter than ||, so each length is paired with its own pattern; catching
			// Exception also turns a null atTime into false.
			if (atTime.length() == 19 && new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(atTime).before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(scheduleTime))
					|| atTime.length() == 13 && new SimpleDateFormat("yyyy-MM-dd HH").parse(atTime).before(new SimpleDateFormat("yyyy-MM-dd HH").parse(scheduleTime))) {
				return true;
			}
		} catch (Exception e) {
			LOG.e(TAG , " isBeforeTime()"  + e.toString());

		}
		return false;
	}
	
	
	/**
	 * 判断当前时间是否在设置时间之间
	 * @param atTime  当前时间 有网回原 yyyy-MM-dd HH:mm:ss 、无网column_fifth yyyy-MM-dd HH
	 * @param beforeTime  开始时间   yyyy-MM-dd HH:mm:ss  yyyy-MM-dd HH
	 * @param afterTime   结束时间    有网回原 yyyy-MM-dd HH:mm:ss 、无网column_fifth yyyy-MM-dd HH
	 * @return
	 */
	public static boolean isBetweenTime(String atTime, String beforeTime, String afterTime) {

		try {
			// Both bounds are exclusive, so atTime equal to beforeTime or afterTime gives false;
			// beforeTime is the lower bound, and both bounds must use atTime's pattern.
			if (atTime.length() == 19 && new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(atTime).after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(beforeTime))
					&& new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(atTime).before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(afterTime))
					|| atTime.length() == 13 && new SimpleDateFormat("yyyy-MM-dd HH").parse(atTime).after(new SimpleDateFormat("yyyy-MM-dd HH").parse(beforeTime))
					&& new SimpleDateFormat("yyyy-MM-dd HH").parse(atTime).before(new SimpleDateFormat("yyyy-MM-dd HH").parse(afterTime))) {

				return true;
			}
		} catch (Exception e) {
			LOG.e(TAG , " isBetwenTime()"  + e.toString());
		}
		return false;
	}
}
