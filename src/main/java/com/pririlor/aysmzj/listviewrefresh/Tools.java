package com.pririlor.aysmzj.listviewrefresh;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Turns stored millisecond timestamps, passed as strings, into short labels relative to the
 * current time.
 */
public class Tools {

	/**
	 * 把毫秒时间（FreshTimeDBUtil 存的字符串）变成友好的时间：一分钟内为“刚刚”，一小时内为“N分钟前”，
	 * 一天内为“N小时前”，更早的为日期
	 */
	public static String friendly_time(String millis) {
		long time = Long.parseLong(millis);
		long diff = System.currentTimeMillis() - time;
		// A timestamp in the future gives a negative diff and also shows 刚刚.
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff < 60 * 60 * 1000L) {
			// Integer division truncates: a diff of 150000 ms gives 2分钟前.
			return diff / (60 * 1000L) + "分钟前";
		}
		if (diff < 24 * 60 * 60 * 1000L) {
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		// Anything older than a day shows a yyyy-MM-dd date in the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}
}
