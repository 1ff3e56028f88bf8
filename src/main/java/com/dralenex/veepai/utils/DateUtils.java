/*
 * Static date helpers built on Calendar and SimpleDateFormat: format the current time or a Date
 * with a pattern, parse a string back, read single calendar fields, and render a count of seconds
 * as a clock-style duration. Every call creates its own Calendar or SimpleDateFormat, so nothing
 * is shared between calls. The methods that take a pattern or a Date catch every exception and
 * return null or -1 instead. The public pattern constants are meant to be passed as the format
 * arguments.
 */
package com.dralenex.veepai.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * SimpleDateFormat is built without an explicit Locale throughout, so the default locale decides
 * the output.
 */
@SuppressLint("SimpleDateFormat")
public final class DateUtils {

	public static final String yyyyMMdd = "yyyy-MM-dd";
	public static final String HHmmss = "HH:mm:ss";
	public static final String MMdd = "MM月dd日";
	/**
	 * "hh" is the 12-hour clock with no AM/PM marker, and M and d are not zero-padded.
	 */
	public static final String hhmmMMDDyyyy = "hh:mm M月d日 yyyy";// 12：12
																// 3月14日
																// 2013
	public static final String yyyyMMddHHmmss = "yyyy-MM-dd HH:mm:ss";

	public static final String yyyyMMddHHmmss_2 = "yyyy年M月d日 HH:mm:ss";// 2013年3月14日
																			// 12:24:15

	private DateUtils() {
		// Throwing even from the private constructor means reflection cannot create an instance
		// either.
		throw new Error("Do not need instantiate!");
	}

	/**
	 * 按指定格式获取当前时间，格式为空时使用 yyyyMMddHHmmss
	 * 
	 * @param format 需要的日期格式
	 * 
	 */
	public static String getDateNow(String format) {
		Calendar calendar = null;
		SimpleDateFormat sdf = null;
		String dateStr = null;
		try {
			// DateTimeUtils passes "" and relies on this fallback to get fields at fixed offsets.
			if (format == null || format.equals(""))
				format = yyyyMMddHHmmss;
			calendar = Calendar.getInstance();
			sdf = new SimpleDateFormat(format);
			// An invalid pattern makes the constructor throw IllegalArgumentException; it is
			// swallowed and null is returned.
			dateStr = sdf.format(calendar.getTime());
		} catch (Exception e) {
		}
		return dateStr;
	}

	public static String formatDate(Date date, String format) {
		SimpleDateFormat formatter = null;
		String dateStr = null;
		try {
			formatter = new SimpleDateFormat(format);
			dateStr = formatter.format(date);
		} catch (Exception e) {
		}
		return dateStr;
	}

	public static Date parseDate(String strDate, String format) {
		Date date = null;
		SimpleDateFormat formatter = null;
		try {
			formatter = new SimpleDateFormat(format);
			// Text that does not match the pattern ends in the catch, so null means the parse
			// failed.
			date = formatter.parse(strDate);
		} catch (Exception e) {
		}
		return date;
	}

	public static int getYear(Date date) {
		int year = -1;
		Calendar c = null;
		try {
			c = Calendar.getInstance();
			c.setTime(date);
			// A null date ends in the catch and -1 is returned, the same for getMonth and getDay.
			year = c.get(Calendar.YEAR);
		} catch (Exception e) {
		}
		return year;
	}

	public static int getMonth(Date date) {
		int month = -1;
		Calendar c = null;
		try {
			c = Calendar.getInstance();
			c.setTime(date);
			// 月份取值 0开始（0代表1月）
			month = c.get(Calendar.MONTH) + 1;
		} catch (Exception e) {
		}
		return month;
	}

	public static int getDay(Date date) {
		int day = -1;
		Calendar c = null;
		try {
			c = Calendar.getInstance();
			c.setTime(date);
			day = c.get(Calendar.DAY_OF_MONTH);
		} catch (Exception e) {
		}
		return day;
	}

	public static String getYear() {
		Calendar c = null;
		int year = -1;
		c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		// The no-argument getters return unpadded decimal text, e.g. "3" rather than "03" for
		// March.
		return year + "";
	}

	public static String getMonth() {
		Calendar c = null;
		int month = -1;
		c = Calendar.getInstance();
		// 月份取值 0开始（0代表1月）
		month = c.get(Calendar.MONTH) + 1;
		return month + "";
	}

	public static String getDay() {
		Calendar c = null;
		int day = -1;
		c = Calendar.getInstance();
		day = c.get(Calendar.DAY_OF_MONTH);
		return day + "";
	}

	public static String get24Hour() {
		Calendar c = null;
		int hour;
		c = Calendar.getInstance();
		// HOUR_OF_DAY is the 24-hour field, range 0-23.
		hour = c.get(Calendar.HOUR_OF_DAY);
		return hour + "";
	}

	public static String getMinute() {
		Calendar c = null;
		int minute;
		c = Calendar.getInstance();
		minute = c.get(Calendar.MINUTE);
		return minute + "";
	}

	public static String getSecond() {
		Calendar c = null;
		int second;
		c = Calendar.getInstance();
		second = c.get(Calendar.SECOND);
		return second + "";
	}

	/**
	 * 秒转时分秒（模拟时钟：00:00:00🕗），24小时及以上返回null
	 * 
	 */
	public static String secToTime(int time) {
		String timeStr = null;
		int hour = 0;
		int minute = 0;
		int second = 0;

		// Values of 0 or below give "00:00". Under 60 seconds the result is "00:SS" (45 gives
		// "00:45"), but under an hour it is "00:MM:SS" (125 gives "00:02:05"), so the field count
		// varies.
		if (time <= 0) {
			return "00:00";
		} else {
			try {
				minute = time / 60;
				if (time < 60) {
					timeStr = "00:" + (time >= 10 ? time : ("0" + time));
					return timeStr;
				}
				if (minute < 60) {
					second = time % 60;
					timeStr = "00:" + (minute >= 10 ? minute : ("0" + minute)) + ":"
							+ (second >= 10 ? second : ("0" + second));
					return timeStr;
				}
				if (minute >= 60 && minute < 24 * 60) {
					second = time % 60;// 去掉秒
					// Example for 3725: second = 5 and time becomes 62 minutes, then minute = 2
					// and hour = 1, giving "01:02:05".
					time = (time - second) / 60;
					minute = time % 60;// 去掉分
					hour = (time - minute) / 60;// 留下小时
					timeStr = (hour >= 10 ? hour : ("0" + hour)) + ":"
							+ (minute >= 10 ? minute : ("0" + minute)) + ":"
							+ (second >= 10 ? second : ("0" + second));
					return timeStr;
				}

				// Reached only when time is 86400 or more, and timeStr is still null here.
				return timeStr;
			} catch (Exception e) {
				return null;
			}
		}
	}

	/**
	 * 秒转时分秒，24小时及以上返回null
	 * 
	 */
	public static String secToTimeRetain(int time) {
		String timeStr = null;
		int hour = 0;
		int minute = 0;
		int second = 0;

		if (time <= 0) {
			return "00:00:00";
		} else {
			try {
				minute = time / 60;
				if (time < 60) {
					// Unlike secToTime, every positive result has three fields, e.g. 45 gives
					// "00:00:45".
					timeStr = "00:00:" + (time >= 10 ? time : ("0" + time));
					return timeStr;
				}
				if (minute < 60) {
					second = time % 60;
					timeStr = "00:" + (minute >= 10 ? minute : ("0" + minute)) + ":"
							+ (second >= 10 ? second : ("0" + second));
					return timeStr;
				}
				if (minute >= 60 && minute < 24 * 60) {
					second = time % 60;// 去掉秒
					time = (time - second) / 60;
					minute = time % 60;// 去掉分
					hour = (time - minute) / 60;// 留下小时
					timeStr = (hour >= 10 ? hour : ("0" + hour)) + ":"
							+ (minute >= 10 ? minute : ("0" + minute)) + ":"
							+ (second >= 10 ? second : ("0" + second));
					return timeStr;
				}

				return timeStr;
			} catch (Exception e) {
				return null;
			}
		}
	}
	
	/**
	 * 秒转时分秒，例如：9:59	1:59:59，24小时及以上返回null
	 * 
	 */
	public static String secToTimeAlbumRetain(int time) {
		String timeStr = null;
		int hour = 0;
		int minute = 0;
		int second = 0;

		if (time <= 0) {
			// Non-positive input gives "00", a different shape from the other results.
			return "00";
		} else {
			try {
				minute = time / 60;
				if (time < 60) {
					timeStr = "0:" + (time >= 10 ? time : ("0" + time));
					return timeStr;
				}
				if (minute < 60) {
					second = time % 60;
					// The leading field is unpadded: 45 gives "0:45", 125 gives "2:05", and 3725
					// gives "1:02:05".
					timeStr = minute + ":" + (second >= 10 ? second : ("0" + second));
					return timeStr;
				}
				if (minute >= 60 && minute < 24 * 60) {
					second = time % 60;// 去掉秒
					time = (time - second) / 60;
					minute = time % 60;// 去掉分
					hour = (time - minute) / 60;// 留下小时
					timeStr = hour + ":" + (minute >= 10 ? minute : ("0" + minute)) + ":"
							+ (second >= 10 ? second : ("0" + second));
					return timeStr;
				}

				return timeStr;
			} catch (Exception e) {
				return null;
			}
		}
	}
}
