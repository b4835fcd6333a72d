/*
 * Static helpers that convert between millisecond values, Date objects, Calendar objects and
 * pattern strings, and answer calendar questions such as same day, same month, yesterday, tomorrow
 * or overdue. Each call builds its own SimpleDateFormat or Calendar in the device's default time
 * zone, so calls share no formatter or calendar state. getWeek reads the calendar with
 * Locale.CHINA, and the other methods use the default locale. Parsing goes through stringToDate,
 * which returns null on failure. stringToLong, daysBetween, addDay, isToday(String, String) and
 * stringToCalendar all build on it. The constants are pattern strings to pass as the format
 * argument.
 */
package com.evvevex.base.utils;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	/**
	 * Several patterns contain literal non-ASCII characters and a full-width space, so a string
	 * parsed with them must contain those same characters; E prints the day-of-week name in the
	 * default locale.
	 */
	public static final String DATE_FORMAT_CH_LONG_WEEK = "yyyy年MM月dd日 　HH:mm E";
	public static final String DATE_FORMAT_CH_Data = "yyyy年MM月dd日";
	public static final String DATE_FORMAT_CH_LONG = "yyyy年MM月dd日 　HH:mm:ss";
	public static final String DATE_FORMAT_CH_Data_MONTH = "yyyy年MM月";
	public static final String DATE_FORMAT_CH_SHORT = "HH:mm";
	public static final String DATE_FORMAT_CH_SHORT_LINE_MM = "MM";
	public static final String DATE_FORMAT_CH_SHORT_LINE_MM_DD = "MM-dd";
	public static final String DATE_FORMAT_CH_SHORT_LINE_YYYY_MM = "yyyy-MM";
	public static final String DATE_FORMAT_CH_SHORT_LINE_YYYY_MM_DD = "yyyy-MM-dd";
	public static final String DATE_FORMAT_SORT_LINE_DATA = "yyyy-MM-dd";
	public static final String DATE_FORMAT_CH_SLASH_YY_MM_DD = "yy/MM/dd";
	public static final String DATE_FORMAT_CH_SLASH_YYYY_MM_DD = "yyyy/MM/dd";
	/**
	 * Same pattern as DATE_FORMAT_CH_LONG_WEEK: minutes and weekday, no seconds.
	 */
	public static final String DATE_FORMAT_CH_NO_SS = "yyyy年MM月dd日 　HH:mm E";
	public static final String DATE_FORMAT_SLASH_YY_MM_DD_HH_MM_SS = "yy/MM/dd HH:mm:ss";
	public static final String DATE_FORMAT_Line_EN = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Differs from DATE_FORMAT_Line_EN only in the full-width space between the date and the time.
	 */
	public static final String DATE_FORMAT_Line = "yyyy-MM-dd　HH:mm:ss";

	public static final String DATE_FORMAT_CH_SHORT_SS = "HH:mm:ss";

	/**
	 * Twelve digits with no separators: two each for year, month, day, hour, minute and second.
	 */
	public static final String DATE_FORMAT_SLASH_YYMMDDHHMMSS = "yyMMddHHmmss";

	/**
	 * Throwing keeps the class usable only through its static methods, even if the constructor is
	 * reached by reflection.
	 */
	private DateUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 格式化当前时间的字符串表示
	 * 
	 * @param format
	 *            String 格式
	 * @param date
	 *            Date 待格式化的时间
	 * @return String 该时间的字符串表示
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatDateToString(String format, Date date) {
		// A new formatter per call means threads never share a SimpleDateFormat, which is not
		// thread-safe.
		SimpleDateFormat df = new SimpleDateFormat(format);
		return df.format(date);
	}

	@SuppressLint("SimpleDateFormat")
	public static String formatLongToString(String format, Long date) {
		SimpleDateFormat df = new SimpleDateFormat(format);
		// The Long is unboxed when the Date is built, so a null argument throws
		// NullPointerException.
		return df.format(new Date(date));
	}

	/**
	 * Formats the moment of the call, the same as formatDateToString(format, new Date()).
	 */
	public static String getDayOfCurrent(String format) {
		Date date = new Date();
		DateFormat df = new SimpleDateFormat(format);
		return df.format(date);
	}

	/**
	 * 将字符串转位日期类型
	 * 
	 * @param format
	 *            String 格式
	 * @param dateStr
	 *            String 字符串日期
	 * @return Date 该时间的Date类型表示
	 */
	public static Date stringToDate(String format, String dateStr) {
		// A null string gives null rather than an exception, and a null format falls back to
		// DATE_FORMAT_Line_EN.
		if (dateStr == null) {
			return null;
		}
		if (format == null) {
			format = DATE_FORMAT_Line_EN;
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		Date date = null;
		try {
			// On a ParseException date stays null. parse needs only a leading match, so text after
			// the pattern is ignored. The default lenient parser rolls out-of-range fields
			// forward, so month 13 becomes the first month of the next year.
			date = dateFormat.parse(dateStr);
		} catch (ParseException e) {

		}
		return date;
	}

	/**
	 * 将字符串转位long
	 * 
	 * @param format
	 *            String 格式
	 * @param dateStr
	 *            String 字符串日期
	 * @return long 该时间的毫秒数，解析失败时为-1
	 */
	public static long stringToLong(String format, String dateStr) {
		// -1 stands for a null or unparsable string.
		Date date = stringToDate(format, dateStr);
		if (date != null) {
			return date.getTime();
		} else {
			return -1;
		}
	}

	/**
	 * 获取两个日期之间的天数
	 * 
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public static int daysBetween(String format, String startDate,
			String endDate) {
		// One Calendar is reused for both dates, so each millisecond value must be read before the
		// next setTime.
		Calendar cal = Calendar.getInstance();
		cal.setTime(stringToDate(format, startDate));
		long startDayTime = cal.getTimeInMillis();
		cal.setTime(stringToDate(format, endDate));
		long endDayTime = cal.getTimeInMillis();
		// The result is start minus end, so it is positive when startDate is later. With
		// yyyy-MM-dd, the 10th and the 3rd of one month give 7×86 400 000 / 86 400 000 = 7.
		// Integer division truncates toward zero, so a 23-hour span across a clock change gives 0.
		// The divisor is int arithmetic and equals 86 400 000, which fits.
		return Integer.parseInt(String
				.valueOf((startDayTime - endDayTime) / (1000 * 3600 * 24)));
	}

	/**
	 * 格式化日期为字符串
	 * 
	 * @param format
	 * @return String
	 */
	public static String dateToString(String format, Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}

	/**
	 * getActualMaximum gives the real length of that month in that year, so any instant in
	 * February gives 28 or 29.
	 */
	public static int getDaysOfMonth(Long milliseconds) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliseconds);
		return calendar.getActualMaximum(Calendar.DATE);

	}

	public static int getYearByLong(Long milliseconds) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliseconds);
		return calendar.get(Calendar.YEAR);
	}

	public static int getMonthByLong(Long milliseconds) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliseconds);
		// Calendar.MONTH is zero-based: January is 0 and December is 11. isToday and
		// formatToTodayOrTomorrow add 1 to it, but this method does not.
		return calendar.get(Calendar.MONTH);
	}

	/**
	 * Adds calendar days to the parsed date. Negative counts go back, and month and year
	 * boundaries roll over, so adding 1 to the 31st of a 31-day month gives the 1st of the next
	 * month.
	 */
	public static Calendar addDay(String format, String date, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(stringToDate(format, date));
		calendar.add(Calendar.DAY_OF_MONTH, day);
		return calendar;
	}

	public static int getDayByLong(Long milliseconds) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliseconds);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 判断是不是当年的
	 */
	public static boolean isCurrentYear(Long targetTime, Long date) {
		// A null date means now. Only the two years in the default zone are compared.
		Calendar current = Calendar.getInstance(); // 当前时间
		if (date != null) {
			current.setTimeInMillis(date);

		}
		int year1 = current.get(Calendar.YEAR);

		Calendar target = Calendar.getInstance();
		target.setTimeInMillis(targetTime);
		int year2 = target.get(Calendar.YEAR);
		return (year1 == year2);
	}

	/**
	 * When the target month is shorter, Calendar clamps the day, so the 31st plus one month
	 * becomes the last day of a 30-day month.
	 */
	public static Date getAddMonthDate(int addMonthCount) {
		Calendar c = Calendar.getInstance();
		// 当前月加上addMonthCount
		c.add(Calendar.MONTH, addMonthCount);
		return c.getTime();
	}

	public static Date getAddDayDate(int addDayCount) {
		Calendar c = Calendar.getInstance();
		// Adding to DAY_OF_YEAR crosses year boundaries, so adding 1 on the last day of a year
		// gives the first day of the next year.
		c.add(Calendar.DAY_OF_YEAR, addDayCount);
		return c.getTime();
	}

	public static Date getAddHourDate(int addHourCount) {
		Calendar c = Calendar.getInstance();
		// Calendar.HOUR is the 12-hour field, but add shifts by whole hours, the same as with
		// HOUR_OF_DAY.
		c.add(Calendar.HOUR, addHourCount);
		return c.getTime();
	}

	/**
	 * 获取当前年
	 */
	public static int thisYear() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.YEAR);
	}

	/**
	 * 判断是不是今天
	 */
	public static boolean isToday(String format, String data) {
		boolean sameToday = false;
		final Calendar currentCal = Calendar.getInstance();
		int currentYear = currentCal.get(Calendar.YEAR);
		int currentMonth = currentCal.get(Calendar.MONTH) + 1;
		int currentDay = currentCal.get(Calendar.DAY_OF_MONTH);
		// Today's fields must be read before this line, because setTimeInMillis overwrites the
		// same Calendar. The +1 on MONTH applies to both sides, so it does not change the
		// comparison.
		currentCal.setTimeInMillis(stringToDate(format, data).getTime());
		int cYear = currentCal.get(Calendar.YEAR);
		int cMonth = currentCal.get(Calendar.MONTH) + 1;
		int cDay = currentCal.get(Calendar.DAY_OF_MONTH);
		if (currentYear == cYear && currentMonth == cMonth && currentDay == cDay) {
			sameToday = true;
		}
		return sameToday;
	}

	/**
	 * 判断是否当天
	 *
	 * @param day
	 * @return
	 */
	public static boolean isToday(long day) {
		// Delegates to isSameDate, which compares year and day-of-year in the default zone.
		return DateUtils.isSameDate(DateUtils.getCurrentTime(), day);
	}

	/**
	 * 判断是否本月
	 *
	 * @param day
	 * @return
	 */
	public static boolean isThisMonth(long day) {
		return DateUtils.isSameMonth(day, DateUtils.getCurrentTime());
	}

	/**
	 * 判断是否明天
	 *
	 * @param day
	 * @return
	 */
	public static boolean isTomorrow(long day) {
		Calendar tmp = Calendar.getInstance();
		tmp.add(Calendar.DAY_OF_MONTH, 1);
		// Tomorrow means the whole next calendar day, from its first to its last millisecond, not
		// a single point 24 hours ahead.
		return isSameDate(tmp.getTimeInMillis(), day);
	}

	/**
	 * 判断是否昨天
	 *
	 * @param day
	 * @return
	 */
	public static boolean isYestoday(long day) {
		Calendar tmp = Calendar.getInstance();
		tmp.add(Calendar.DAY_OF_MONTH, -1);
		return isSameDate(tmp.getTimeInMillis(), day);
	}

	/**
	 * 获取当前时间的毫秒数
	 */
	public static long getCurrentTime() {
		return Calendar.getInstance().getTimeInMillis();
	}

	/**
	 * 获取当前时间的字符串表示
	 */
	public static String getCurrentDate() {
		// Same result as getDayOfCurrent(DATE_FORMAT_Line_EN).
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_Line_EN);
		return sdf.format(new Date());
	}

	/**
	 * 判断是否同一天
	 *
	 * @param day1
	 * @param day2
	 * @return
	 */
	public static boolean isSameDate(long day1, long day2) {
		// Days are the device zone's calendar days, not UTC ones.
		Calendar date1 = Calendar.getInstance();
		date1.setTimeInMillis(day1);
		Calendar date2 = Calendar.getInstance();
		date2.setTimeInMillis(day2);
		// Both fields must match, because day-of-year alone would also match the same day in a
		// different year.
		return date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR)
				&& date1.get(Calendar.DAY_OF_YEAR) == date2.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 是不是当月
	 */
	public static boolean isCurrentMonth(long targetTime, Long date) {
		// A null date means now. The later year check stops the same month of another year from
		// matching.
		Calendar target = Calendar.getInstance();
		target.setTimeInMillis(targetTime);
		int month2 = target.get(Calendar.MONTH);

		Calendar current = Calendar.getInstance(); // 当前时间
		if (date != null) {
			current.setTimeInMillis(date);

		}
		int month1 = current.get(Calendar.MONTH);
		return (month1 == month2 && current.get(Calendar.YEAR) == target.get(Calendar.YEAR));
	}

	/**
	 * 判断是不是当前周
	 *
	 * @param day
	 * @return
	 */
	public static boolean isCurrWeek(long day) {
		Calendar current = Calendar.getInstance();
		long now = current.getTimeInMillis();
		// WEEK_OF_YEAR follows the default locale's first day of the week and its minimal days, so
		// one instant can fall in different weeks under different locales.
		int currentWeek = current.get(Calendar.WEEK_OF_YEAR);
		current.setTimeInMillis(day);
		int dataWeek = current.get(Calendar.WEEK_OF_YEAR);
		// A week number comes back every year, and a week can straddle New Year, so the same
		// number means this week only for a time less than eight days away (seven, and an hour
		// more across a clock change).
		return currentWeek == dataWeek && Math.abs(now - day) < 8 * 86400000L;

	}

	public static String convertDateToCustomString(long date) {

		Date inputDate = new Date();
		inputDate.setTime(date);
		// Maps the codes of isYeaterday: -1 (today or later) shows only hours and minutes, 0 shows
		// the word for yesterday, and 1 (earlier) shows a yy/MM/dd date.
		int isYeaterdayInt = isYeaterday(inputDate, null);
		if (isYeaterdayInt == -1) {
			return DateUtils.formatLongToString(DATE_FORMAT_CH_SHORT, date);
		} else if (isYeaterdayInt == 0) {
			return "昨天";
		} else {
			return DateUtils.formatLongToString(DATE_FORMAT_CH_SLASH_YY_MM_DD, date);
		}
	}

	/**
	 * 
	 * @param date
	 * @param curDate
	 * @return 0:昨天 -1:今天及以后 1:昨天以前
	 */
	public static int isYeaterday(Date date, Date curDate) {
		if (curDate == null)
			curDate = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String today = dateFormat.format(curDate);
		Date currentDate = null;
		try {
			// Formatting curDate and parsing it back with yyyy-MM-dd gives local midnight at the
			// start of curDate's day.
			currentDate = dateFormat.parse(today);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Let M be that midnight. A date from M−86 400 000 up to just before M returns 0, a date
		// at or after M returns -1, and anything older returns 1. For example, one hour before M
		// gives a difference of 3 600 000, which is inside the window, so the result is 0.
		if (currentDate.getTime() - date.getTime() > 0 && currentDate.getTime() - date.getTime() <= 86400000) {
			return 0;
		} else if (currentDate.getTime() - date.getTime() <= 0) {
			return -1;
		} else {
			return 1;
		}

	}

	/**
	 * 判断当前时间是否在本月
	 * 
	 * @param startTime
	 *            当前时间
	 * @param endTime
	 *            对应月份的时间
	 * @return
	 */
	public static boolean isSameMonth(long startTime, long endTime) {

		// Both parameters are just instants. The result is true only when year and zero-based
		// month both match.
		Calendar current = Calendar.getInstance();
		current.setTimeInMillis(startTime);
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(endTime);

		if (current.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				&& current.get(Calendar.MONTH) == today.get(Calendar.MONTH)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取星期
	 */
	public static String getWeek(String date) {
		String strWeek = "";
		int week = -1;
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
		Date date2 = null;
		// 获取日期
		Calendar c = Calendar.getInstance(Locale.CHINA);
		// setFirstDayOfWeek does not change DAY_OF_WEEK values: Sunday is always 1 and Saturday is
		// always 7.
		c.setFirstDayOfWeek(Calendar.SUNDAY);
		try {
			date2 = simpledateformat.parse(date);// 设置当前日期
			c.setTime(date2);// 设置当前日期
			week = c.get(Calendar.DAY_OF_WEEK); // 获取是一周的第几天
		} catch (ParseException e) {

		}
		// Indexed by DAY_OF_WEEK − 1, so Sunday (1) maps to index 0 and Saturday (7) maps to index
		// 6.
		String[] weeks = new String[] { "周日", "周一", "周二", "周三", "周四", "周五", "周六", };
		if (week > 0 && week < 8) {
			strWeek = weeks[week - 1];
		}
		return strWeek;
	}

	/**
	 * 格式化到今天或者明天
	 * 
	 * @param date
	 * @return
	 */
	public static String formatToTodayOrTomorrow(long date) {
		// 获得当前时间
		int year = 0;
		int month = 0;
		int day = 0;
		// One Calendar holds today, then tomorrow, then the input, so each set of fields is read
		// before the next change.
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR); // 获取年
		month = c.get(Calendar.MONTH) + 1; // 获取月
		day = c.get(Calendar.DAY_OF_MONTH); // 获取日
		int year1 = 0;
		int month1 = 0;
		int day1 = 0;
		// 获得后一天的日期
		c.add(Calendar.DATE, 1);
		year1 = c.get(Calendar.YEAR); // 获得年
		month1 = c.get(Calendar.MONTH) + 1; // 获得月
		day1 = c.get(Calendar.DATE); // 获得日

		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
		c.setTimeInMillis(date);

		int dataYear = c.get(Calendar.YEAR); // 获取年
		int dataMonth = c.get(Calendar.MONTH) + 1; // 获取月
		int dataDay = c.get(Calendar.DAY_OF_MONTH); // 获取日
		if (year == dataYear && month == dataMonth && day == dataDay) {
			return "今天";
		}
		if (year1 == dataYear && month1 == dataMonth && day1 == dataDay) {
			return "明天";
		}
		// Any other day, past or future, comes back as yyyy-MM-dd.
		return simpledateformat.format(c.getTime());
	}

	/**
	 * 是否是过期
	 * 
	 * @param date
	 * @return
	 */
	public static boolean isOverdueDate(long date) {
		// 获得当前时间
		int year = 0;
		int month = 0;
		int day = 0;
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR); // 获取年
		month = c.get(Calendar.MONTH) + 1; // 获取月
		day = c.get(Calendar.DAY_OF_MONTH); // 获取日

		c.setTimeInMillis(date);

		int dataYear = c.get(Calendar.YEAR); // 获取年
		int dataMonth = c.get(Calendar.MONTH) + 1; // 获取月
		int dataDay = c.get(Calendar.DAY_OF_MONTH); // 获取日

		// Compares whole calendar days: year, then month, then day. An earlier time today is not
		// overdue, and any time on a previous day is.
		if (year > dataYear) {
			return true;
		}
		if (year == dataYear) {
			if (month > dataMonth) {
				return true;
			}
			if (month == dataMonth && day > dataDay) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 将毫秒数按指定格式转换成字符串
	 * 
	 * @param type
	 * @param millSec
	 * @return
	 */
	public static String formatLongTime(String type, long millSec) {
		// Same as formatLongToString, but takes a primitive long, so it cannot receive null.
		SimpleDateFormat sdf = new SimpleDateFormat(type);
		return sdf.format(new Date(millSec));
	}

	// 返回携带后台时间的 日历
	public static Calendar stringToCalendar(String format, String date) {
		// Parses with stringToDate and loads the result into a Calendar in the default zone and
		// locale.
		Date backDate = DateUtils.stringToDate(format, date);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(backDate);
		return calendar;
	}
}
