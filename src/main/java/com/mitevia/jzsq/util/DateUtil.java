/*
 * Static helpers that turn server timestamps of the form "/Date(millis+zone)/" into display
 * strings, format the current time and yesterday, and describe how much of a signup window
 * remains. The three parsing methods share one extraction: the epoch milliseconds between "(" and
 * the next "+", "-" or ")". minuteSdf and daySdf are shared static formatters, and every formatter
 * here uses the device's default time zone.
 */
package com.mitevia.jzsq.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	static SimpleDateFormat minuteSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	static SimpleDateFormat daySdf = new SimpleDateFormat("MM-dd");
	public static String getDateToMonth(String timeStr) {
		String timeString = "";
		if (TextUtils.isEmpty(timeStr)) {
			timeString = "";

		} else {
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy年MM月");

			
			// Takes the number after "(", a leading minus kept, up to the time-zone sign or ")" as
			// epoch millis. For example, "/Date(631123200000+0800)/" gives 631123200000. Without "(",
			// indexOf is -1 and the text up to its first later "+", "-" or ")" is parsed.
			String realTime = timeStr.substring(timeStr.indexOf("(")+1).split("(?!^)[-+)]")[0];
			long longTime = Long.parseLong(realTime);

			
			// A negative timestamp gives an empty string instead of a date before 1970.
			if (longTime < 0) {
				timeString = "";
			} else {
				timeString = sdf.format(new Date(longTime));
			}
		}

		return timeString;
	}

	public static String getDate(String dateText) {
		String date = "";
		// Expects "yyyy-MM": "2015-02" gives day "-02" and so 28. The year is not checked, so
		// February is always 28.
		String day = dateText.substring(dateText.indexOf("-"),
				dateText.length());
		if (day.equals("-01") || day.equals("-03") || day.equals("-05")
				|| day.equals("-07") || day.equals("-08") || day.equals("-10")
				|| day.equals("-12")) {

			date = "31";

		} else if (day.equals("-04") || day.equals("-06") || day.equals("-09")
				|| day.equals("-11")) {
			date = "30";

		} else {
			date = "28";
		}

		return date;

	}





	/**
	 * Pads 0 to 9 to two digits, for example 7 gives "07".
	 */
	public static String addZeroForSingleDigit(int number) {
		String num = "";
		if (number < 10) {
			num = "0" + String.valueOf(number);

		} else {
			num = number + "";

		}

		return num;

	}
	
	public static String getCurrentFormatTime()
	{
			
		return minuteSdf.format(new Date());
	}
	
	public static String getYesterdayCommonDate()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		String yesterday = minuteSdf.format(new Date(calendar.getTimeInMillis()));
		return yesterday;
	}
	
	public static String getMonthAndDayDate(String timeStr)
	{
		String timeString = "";
		if (TextUtils.isEmpty(timeStr)) {
			timeString = "";

		} else {

			String realTime = timeStr.substring(timeStr.indexOf("(")+1).split("(?!^)[-+)]")[0];
			long longTime = Long.parseLong(realTime);

			if (longTime < 0) {
				timeString = "";
			} else {
				timeString = daySdf.format(new Date(longTime));
			}
		}

		return timeString;
	}
	
	
	public static String getCommonDate(String timeStr)
	{
		String timeString = timeStr;
		if (TextUtils.isEmpty(timeStr)) {
			timeString = "";

		} else {
			// Text without "(" is returned unchanged, so dates that are already formatted pass
			// straight through.
			if(timeStr.indexOf("(")!=-1)
			{
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");

			
			String realTime = timeStr.substring(timeStr.indexOf("(")+1).split("(?!^)[-+)]")[0];
			long longTime = Long.parseLong(realTime);

			
			if (longTime < 0) {
				timeString = "";
			} else {
				timeString = sdf.format(new Date(longTime));
			}
			}
		}

		return timeString;
	}
	
	public static String getRemainTime(String startTime,String endTime)
	{
		long longStartTime = 0;
		if(!TextUtils.isEmpty(startTime))
		{
			// Takes exactly the 13 characters after "(", so "/Date(1400000000000+0800)/" gives
			// 1400000000000.
			String realStartTime = startTime.substring(startTime.indexOf("(")+1, startTime.indexOf("(")+14);
			longStartTime = Long.parseLong(realStartTime);
		}

		String realEndTime = endTime.substring(endTime.indexOf("(")+1, endTime.indexOf("(")+14);
			
		Calendar calendar = Calendar.getInstance();   
		// Remaining time is measured from this moment yesterday, not from now. Example: an end
		// exactly one day from now gives 2天0小时0分. The window counts as ended once its end is
		// earlier than yesterday at this time.
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		long yesterdayTime = calendar.getTimeInMillis();
		
		long currentTime = (new Date()).getTime();
		
		long longEndTime = Long.parseLong(realEndTime);
		// An empty start time counts as starting now, so "not started yet" cannot be returned in
		// that case.
		if(longStartTime==0)
		{
			longStartTime = currentTime;
		}
		System.out.println("currentTime="+currentTime+",endTime="+longEndTime+",remainTime="+(longEndTime-currentTime));
		
		return currentTime < longStartTime ? "报名还未开始" : ( yesterdayTime> longEndTime ? "报名已结束" : "剩余:"
				+ getTwoDateMinus(longEndTime - yesterdayTime));
	}
	
	
	public static String getTwoDateMinus(long diff) {
		// Example: 90061000 ms is 1天1小时1分; the leftover second is dropped.
		long nd = 1000 * 24 * 60 * 60;
		long nh = 1000 * 60 * 60;
		long nm = 1000 * 60;
		long day = diff / nd;
		long hour = diff % nd / nh;
		long min = diff % nd % nh / nm;

		return new StringBuilder().append(day).append("天").append(hour)
				.append("小时").append(min).append("分").toString();
	}
	
}
