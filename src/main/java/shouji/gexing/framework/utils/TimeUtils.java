/*
 * Formats a Date relative to the current clock for lists and chats, using the labels from
 * ResourceIds and SimpleDateFormat patterns. formatRelativeTime and formatChatTime each work out
 * the start of today and of yesterday and compare the given time against them.
 */
package shouji.gexing.framework.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	public static long ONE_DAY_MILLIS = 24 * 3600 * 1000l;

	/**
	 * 时间显示规则：<br>
	 * 1. 只显示年月日时分<br>
	 * 2. N分钟前：60分钟以内<br>
	 * 3. N小时前：3小时以内<br>
	 * 4. 今天 HH:mm：今天以内<br>
	 * 5. 昨天 HH:mm：昨天<br>
	 * 6. yyyy-MM-dd：跨年<br>
	 * 7. MM-dd：今年<br>
	 * 
	 * @param context
	 *            上下文
	 * @param time
	 *            时间
	 * @return 格式化后的时间字符串
	 */
	public static String formatRelativeTime(Context context, Date time) {
		long currentMillis = System.currentTimeMillis();
		Date currentTime = new Date(currentMillis);
		// 当天时间
		Date day = new Date(currentTime.getYear(), currentTime.getMonth(),
				currentTime.getDate());
		// 昨天时间
		Date yesterday = new Date(day.getTime() - ONE_DAY_MILLIS);

		// The branches are tried in order, so elapsed time wins over the calendar: at 15:00 a time
		// of 13:30 gives 1 hour, while 09:30 is more than three hours ago and falls through to the
		// today label.
		long diff = currentTime.getTime() - time.getTime();
		String result = "";
		if (diff < 3600 * 1000) {
			// N分钟前
			long minute = diff / (60 * 1000);
			if (minute == 0)
				result = context.getString(ResourceIds.a_moment_ago);
			else
				result = minute + context.getResources().getString(ResourceIds.minutes_ago);
		} else if (diff < 3 * 3600 * 1000) {
			// N小时前：3小时以内
			long hour = diff / (60 * 60 * 1000);
			result = hour + context.getResources().getString(ResourceIds.hours_before);
		} else if (time.after(day)) {
			// Reached only for times after today's midnight that are more than three hours old; a
			// time exactly at midnight is not after it and gets the yesterday label.
			result = context.getString(ResourceIds.taday) + formatDate("HH:mm", time);
		} else if (time.after(yesterday)) {
			result = context.getString(ResourceIds.yesterday) + formatDate("HH:mm", time);
		} else if (time.getYear() != currentTime.getYear()) {
			result = formatDate("yyyy-MM-dd", time);
		} else {
			result = formatDate("MM-dd", time);
		}
		return result;
	}
	/**
	 * 聊天时间显示规则：<br>
	 * 1. 只显示年月日时分<br>
	 * 2. HH:mm：今天<br>
	 * 3. 昨天 HH:mm：昨天<br>
	 * 4. MM-dd HH:mm：更早<br>
	 * 
	 * @param context
	 *            上下文
	 * @param time
	 *            时间
	 * @return 格式化后的时间字符串
	 */
	public static String formatChatTime(Context context, Date time) {
		long currentMillis = System.currentTimeMillis();
		Date currentTime = new Date(currentMillis);
		// Subtracts the seconds elapsed today from now, which gives today's local midnight plus
		// the current millisecond fraction: at 10:20:30.250 that is 00:00:00.250.
		long day = currentMillis - (currentTime.getHours() * 3600 + currentTime.getMinutes() * 60 + currentTime.getSeconds()) * 1000;
		// 昨天
		long yesterday = day - ONE_DAY_MILLIS; 
		String result;
		if (time.getTime() > day) {
			result = formatDate("HH:mm", time);
		} else if (time.getTime() > yesterday) {
			result = context.getString(ResourceIds.yesterday) + formatDate("HH:mm", time);
		} else {
			result = formatDate("MM-dd HH:mm", time);
		}
		return result;
	}

	/**
	 * 时间按照指定格式转化为字符串
	 * 
	 * @param pattern 时间格式
	 * @param time 要转化的时间
	 * @return 时间转化的字符串
	 */
	public static String formatDate(String pattern, Date time) {
		// Builds a new formatter on every call, using the default locale and time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
		return dateFormat.format(time);
	}

}
