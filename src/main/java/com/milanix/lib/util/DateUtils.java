/*
 * Formats the current time, or now minus ten minutes, into fixed text patterns, splits such text
 * into date and time parts, parses text back into epoch milliseconds or Calendar objects, and
 * counts or lists days. Callers must match two pattern families: DToNow and getSimpleDate parse
 * the slash-separated text from getAll, while getCalendaFromDate, getCalendaFromDay and
 * IntervalDate read the dash-separated form produced by getNowAllFormat and getNowDate. Each
 * formatter is created inside the method that uses it, so none is shared between calls.
 */
package com.milanix.lib.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {
    @SuppressLint("SimpleDateFormat")
    public static String getAllByFlag(String flag) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat(flag);
        String date = sDateFormat.format(new java.util.Date());
        return date;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getDateByLong() {
        // Ten minutes is 10 * 60 * 1000 = 600000 ms, subtracted before formatting, so at 12:30:00
        // the result reads 12:20:00.
        long timeRemove = 10 * 60 * 1000;
        long lt = new Date().getTime() - timeRemove;
        Date date = new Date(lt);
        SimpleDateFormat myFmt = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String datestring = myFmt.format(date);
        return datestring;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getNowAllFormat() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String date = sDateFormat.format(new java.util.Date());
        return date;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getNowTime() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "HH:mm:ss");
        String date = sDateFormat.format(new java.util.Date());
        return date;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getNowDate() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd");
        String date = sDateFormat.format(new java.util.Date());
        return date;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getSplitDate(String date) {
        // Takes the text before the first space, which is the date part of the dash or slash
        // date-time text; input without a space comes back whole.
        String times = date.split(" ")[0];
        return times;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getSplitTime(String times) {
        // The input needs at least one space; with none, index 1 does not exist and
        // ArrayIndexOutOfBoundsException is thrown.
        String date = times.split(" ")[1];
        return date;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getAll(Date date) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyy/MM/dd HH:mm:ss");
        String strs = sDateFormat.format(date);
        return strs;
    }

    public static long DToNow(String date_str) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyy/MM/dd HH:mm:ss");
        long diff = 0;
        try {
            // Positive when the parsed moment is in the future and negative when past, so text one
            // minute ahead gives about 60000; a ParseException leaves diff at 0, the same as a
            // moment equal to now.
            diff = sDateFormat.parse(date_str).getTime()-new java.util.Date().getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return diff;
    }

    public void getHourMinFronDate(long mill){
        long hour;
        int localmill=(int)(hour=mill/(60*60*1000))*(60*60*1000);
        int m1=(int)(mill-localmill)/(60*1000);
    }


    @SuppressLint("SimpleDateFormat")
    public static long getSimpleDate(String data) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy/MM/dd HH:mm:ss");
        long date = 0;
        try {
            // Text that does not match the slash pattern yields 0, the same value as the epoch
            // itself.
            date = simpleDateFormat.parse(data).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    @SuppressLint("SimpleDateFormat")
    public static long getFormatDate(String formatTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatTime);
        long date = 0;
        try {
            date = simpleDateFormat.parse(formatTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

	/*
     * Calendar
	 */

    public static Calendar getCalendaFromDate(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        try {
            // Unparseable text leaves the Calendar at the current time, so a bad string yields
            // "now".
            calendar.setTime(simpleDateFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;

    }

    /** Days since the epoch on the calendar's own (local) day boundaries. */
    public static long getLocalDay(Calendar calendar) {
        // The zone and daylight offsets shift UTC milliseconds to local wall-clock time before
        // division, so the day number rolls over at local midnight: 57600000 ms with a 28800000
        // offset gives 86400000 / 86400000 = day 1, where plain UTC division gives day 0.
        return (calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET)
                + calendar.get(Calendar.DST_OFFSET)) / 86400000L;
    }

    public static Calendar getCalendaFromDay(String day) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            // A parsed day sits at local midnight, but unparseable text leaves the current moment,
            // including its time of day.
            calendar.setTime(simpleDateFormat.parse(day));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;

    }

    public static long IntervalDate(String date1, String date2) {
        //根据传递进来的指定日期字符串，转换成Date类型数据
        Date _current_time = null;
        Date _befor_time = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            _current_time = simpleDateFormat.parse(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            _befor_time = simpleDateFormat.parse(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        GregorianCalendar gcal1 = new GregorianCalendar();
        GregorianCalendar gcal2 = new GregorianCalendar();
        gcal1.setTime(_current_time);
        gcal2.setTime(_befor_time);
        // Both local-midnight timestamps are divided by 86400000 separately and subtracted, giving
        // date2 minus date1; two days 86400000 ms apart give 1, and an earlier date2 gives a
        // negative count.
        return gcal2.getTimeInMillis() / (1000 * 60 * 60 * 24)
                - gcal1.getTimeInMillis() / (1000 * 60 * 60 * 24);
    }

    public static String[] GetAfterDays() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String[] strings = new String[30];
        for (int i = 0; i < 30; i++) {
            // A fresh Calendar each pass adds i days to today instead of accumulating, so index 0
            // is today and index 29 is 29 days ahead; month and year ends roll over.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, i);
            String date = simpleDateFormat.format(calendar.getTime());
            int n = calendar.get(Calendar.DAY_OF_WEEK);
            String ws = getCurrentWeek(n);
            // Each entry is the dash date, a space, then the weekday label, so getSplitDate
            // recovers the date part.
            date = date + " " + ws;
            strings[i] = date;
        }
        return strings;
    }

    public static String getCurrentWeek(int n) {
        String value = "";
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, each mapped to a short
        // weekday label; any other number returns the empty string.
        switch (n) {
            case 1:
                value = "周日";
                break;
            case 2:
                value = "周一";
                break;
            case 3:
                value = "周二";
                break;
            case 4:
                value = "周三";
                break;
            case 5:
                value = "周四";
                break;
            case 6:
                value = "周五";
                break;
            case 7:
                value = "周六";
                break;
        }
        return value;
    }
}
