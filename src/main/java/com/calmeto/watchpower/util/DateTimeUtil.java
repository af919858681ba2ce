/*
 * Formats a date by pattern, building a new SimpleDateFormat on each call.
 */
package com.calmeto.watchpower.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtil {

	public static String getFormatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
