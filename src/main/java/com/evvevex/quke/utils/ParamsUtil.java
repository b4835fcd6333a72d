/*
 * Static conversions from strings to numbers, from durations and byte counts to display strings,
 * and between dp and pixel values.
 */
package com.evvevex.quke.utils;

import android.content.Context;

public class ParamsUtil {
	
	public static final int INVALID = -1;
	
	/**
	 * Any unparsable string, including null, yields -1, so a real input of "-1" cannot be told
	 * apart from a failure.
	 */
	public static int getInt(String value) {
		int toReturn = INVALID;
		try {
			toReturn = Integer.parseInt(value);
		} catch (NumberFormatException e) {
		}
		return toReturn;
	}
	
	/**
	 * Unlike getInt, a failed parse here yields 0.
	 */
	public static long getLong(String value) {
		long toReturn = 0;
		try {
			toReturn = Long.parseLong(value);
		} catch (NumberFormatException e) {
		}
		return toReturn;
	}

	/**
	 * For example, 1,572,864 bytes gives "1.50"; the default locale decides the decimal separator.
	 */
	public static String byteToM(long size) {
		return String.format(
				"%.2f",
				size / 1024.0 / 1024.0);
	}


	/**
	 * 毫秒转分秒"00:00"
	 *
	 */
	public static String millsecondsToStr(int duration) {
		// Milliseconds are truncated to whole seconds and minutes are not capped at 59, so
		// 3,725,000 ms gives "62:05".
		int seconds = (duration / 1000);
		int minute = seconds / 60;
		seconds = seconds - minute * 60;
		String resultStr = "";
		if (minute < 10) {
			resultStr += "0" + minute + ":";
		} else {
			resultStr += minute + ":";
		}
		if (seconds < 10) {
			resultStr += "0" + seconds;
		} else {
			resultStr += seconds;
		}
		return resultStr;
	}


	//00:00:00
	public static String secondsToStr(long seconds) {
		// The hour part is left out when it is zero, so 3725 gives "01:02:05" and 125 gives
		// "02:05".
		int hour = (int) (seconds/3600);
		int minute = (int)(seconds-hour*3600)/60;
		long second = seconds % 60;
		String resultStr = "";
		if(hour>=10){
			resultStr+=hour+":";
		}else if(hour>0){
			resultStr += "0"+hour +":";
		}
		if (minute < 10) {
			resultStr += "0" + minute + ":";
		} else {
			resultStr += minute + ":";
		}
		if (second < 10) {
			resultStr += "0" + second;
		} else {
			resultStr += second;
		}

		return resultStr;
	}

	//00:00
	public static String secondsTomMMDDStr(long seconds) {
		// The cast applies to seconds before the division, so for example 125 gives "02:05".
		int minute = (int) seconds / 60;
		long second = seconds % 60;
		String resultStr = "";
		if (minute < 10) {
			resultStr += "0" + minute + ":";
		} else {
			resultStr += minute + ":";
		}
		if (second < 10) {
			resultStr += "0" + second;
		} else {
			resultStr += second;
		}
		return resultStr;
	}


	public static String secondsToMinute(int duration) {
		//s转时分秒
		int hour = duration / 3600;
		int minute = (duration - hour * 3600) / 60;
		int second = duration % 60;

		String srt_hour = "";
		if (hour > 0) {
			srt_hour = "时长 " + hour + ":";
		} else {
			srt_hour = "时长 ";
		}
		// Nothing is zero-padded here, so 3725 gives "时长 1:2'5''" and 65 gives "时长 1'5''".
		return srt_hour + minute + "'" + second + "''";
	}



	/**
	 * 毫秒转分秒"00分00秒"
	 *
	 */
	public static String millSecondsToChineseStr(int duration) {
		// For example, 65,000 ms gives "01分05秒"; any leftover milliseconds are dropped.
		int seconds = (duration / 1000);
		int minute = seconds / 60;
		seconds = seconds - minute * 60;
		String resultStr = "";
		if (minute < 10) {
			resultStr += "0" + minute + "分";
		} else {
			resultStr += minute + "分";
		}
		if (seconds < 10) {
			resultStr += "0" + seconds + "秒";
		} else {
			resultStr += seconds + "秒";
		}
		return resultStr;
	}


	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dpToPx(Context context,int dp){
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds positive results to the nearest pixel; for example, 10 dp at density
		// 2.75 gives 28 px.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int pxToDp(Context context,float pxValue){
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}


}
