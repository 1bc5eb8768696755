/*
 * Formats a past timestamp string relative to the current time: full date and minute before
 * yesterday, "昨天 H:M" for yesterday, and for today the elapsed hours, minutes or seconds followed
 * by "前".
 */
package com.example.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

/**
 * 处理时间戳，得到自定义的格式
 */
public class ChangeTimeFormat {
	public static String ChangeTime(String time) {
		// Timestamp.valueOf accepts only the "yyyy-[m]m-[d]d hh:mm:ss[.f...]" form and throws
		// IllegalArgumentException otherwise.
		Timestamp pastTime = Timestamp.valueOf(time);

		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

		StringBuffer sb = new StringBuffer();

		Timestamp nowTime = new Timestamp(System.currentTimeMillis());
		Timestamp todayTime = Timestamp.valueOf(dateFormat.format(nowTime)
				+ " 00:00:00");
		Timestamp yesterdayTime = new Timestamp(todayTime.getTime() - 24 * 60
				* 60 * 1000L);

		// Example: now 10:30:00, past 08:15:00 today gives 8,100,000 ms, so day 0, hour 2, min 15,
		// and the result is "2小时前".
		long differ = nowTime.getTime() - pastTime.getTime();
		long day = differ / (24 * 60 * 60 * 1000L);
		long hour = (differ / (60 * 60 * 1000L) - day * 24);
		long min = ((differ / (60 * 1000L)) - day * 24 * 60 - hour * 60);
		long s = (differ / 1000L - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

		if (pastTime.before(yesterdayTime)) {
			sb.append(timeFormat.format(pastTime));
		} else if (pastTime.before(todayTime)) {
			// getHours and getMinutes are not zero-padded, so 09:05 yesterday becomes "昨天 9:5".
			sb.append("昨天 " + pastTime.getHours() + ":" + pastTime.getMinutes());
		} else {
			if (hour > 0)
				sb.append(hour + "小时");
			else if (min > 0)
				sb.append(min + "分钟");
			else if (s > 0)
				sb.append(s + "秒");
			else if (s == 0)
				sb.append(1 + "秒");

			sb.append("前");
		}
		return sb.toString();
	}
}
