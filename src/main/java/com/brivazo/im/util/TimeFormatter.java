/*
 * Formats message timestamps for chat display and compares dates by week and month. A static block
 * loads localized weekday names once, when the class loads, using the IMManager context. If no
 * context exists yet, it falls back for good to a built-in array that starts with Sunday.
 * formatRelativeDate indexes that array and shares the static formatters. formatUnixTime scales
 * seconds to milliseconds and delegates to it, while formatChatTime builds its own today,
 * yesterday or full-date text from Calendar fields.
 */
package com.brivazo.im.util;

import android.content.Context;

import com.brivazo.im.IMManager;
import com.brivazo.im.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFormatter {

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yy/MM/dd");
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    private static String[] weekdayNames = null;
    static {
        Context ctx = IMManager.getInstance().getContext();
        if (ctx != null) {
            weekdayNames = ctx.getResources().getStringArray(R.array.week);
        } else {
            weekdayNames = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        }
    }

    public static String formatClock(Long timestamp) {
        // Timestamps below 1 return null. A new SimpleDateFormat formats the Long as epoch
        // milliseconds in the default time zone.
        if (timestamp < 1) {
            return null;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(timestamp);
    }

    public static String formatMonthDay(Long timestamp) {
        if (timestamp < 1) {
            return null;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        return sdf.format(timestamp);
    }

    /**
     * 判断时间差是否到达到5分钟（300秒）
     * @param first 第一个时间
     * @param second 第二个时间
     * @return 是否到达5分钟
     */
    public static boolean isGapAtLeastFiveMinutes(long first, long second) {
        // Both values are in seconds: 1000 and 1300 give 300, so the result is true. A negative
        // gap, where second is earlier, is always false.
        long gap = second - first;
        return gap >= 5 * 60;
    }

    /**
     * 格式化聊天时间
     * @param sendTime 发送时间
     * @return 格式化之后的时间
     */
    public static String formatChatTime(Date sendTime) {
        if (sendTime == null) {
            return null;
        }

        String resultTime = "";
        Context ctx = IMManager.getInstance().getContext();

        Calendar today = Calendar.getInstance();
        Date now = new Date();
        // set today's now
        today.setTime(now);

        // set send time
        Calendar sendDate = Calendar.getInstance();
        sendDate.setTime(sendTime);

        // 今天开始时间
        Calendar weekDate = Calendar.getInstance();
        weekDate.set(Calendar.YEAR, today.get(Calendar.YEAR));
        weekDate.set(Calendar.MONTH, today.get(Calendar.MONTH));
        weekDate.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DATE));
        weekDate.set(Calendar.HOUR_OF_DAY, 0);
        weekDate.set(Calendar.MINUTE, 0);
        weekDate.set(Calendar.SECOND, 0);

        // 昨天开始时间
        Calendar yesterDate = Calendar.getInstance();
        yesterDate.setTime(now);
        yesterDate.add(Calendar.DATE, -1);
        yesterDate.set(Calendar.HOUR_OF_DAY, 0);
        yesterDate.set(Calendar.MINUTE, 0);
        yesterDate.set(Calendar.SECOND, 0);

        int year = sendDate.get(Calendar.YEAR);
        int month = sendDate.get(Calendar.MONTH);
        int day = sendDate.get(Calendar.DAY_OF_MONTH);
        int hour = sendDate.get(Calendar.HOUR_OF_DAY);
        int minutes = sendDate.get(Calendar.MINUTE);
        // Only minutes get a leading zero and hours are not padded, so 9:05 today shows as "9 :
        // 05". Older dates print as year-(MONTH+1)-day because Calendar.MONTH starts at 0.
        String min = minutes<10?"0":"";

        if (sendDate.after(weekDate)) {
            resultTime = hour + " : " + min + minutes;
        } else if (sendDate.before(weekDate)
                && sendDate.after(yesterDate)){

            if(ctx != null) {
                resultTime = ctx.getResources().getString(R.string.XXX_ChatYesterday) + " " + hour + " : " + min + minutes;
            } else {
                resultTime = "昨天 " + hour + ":" + min + minutes;
            }

        } else {
            resultTime = year + "-" + (month + 1) + "-" + day + " " + hour + ":" + min + minutes;
        }

        return resultTime;
    }

    /**
     * 格式化UNIX时间
     */
    public static String formatUnixTime(long timestamp) {
        if (timestamp > 0) {
            try {
                // Seconds are multiplied by 1000 for Date. Non-positive input, a null result and
                // any exception all return an empty string.
                String dateStr = formatRelativeDate(new Date(timestamp * 1000));
                if (dateStr != null) {
                    return dateStr;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 格式化时间
     * @param date
     * @return string value
     */
    public static String formatRelativeDate(Date date) {
        if (date == null) {
            return null;
        }
        long time = date.getTime();
        long now = System.currentTimeMillis();

        long oTodayStart = getTodayStartMillis(); //今天凌晨
        // The 1000l literal makes the six-day product a long, so the window start is today's
        // midnight minus six days.
        long oWeekStart = oTodayStart - 6 * 24 * 60 * 60 * 1000l; //一周开始时间

        String rdate = "";

        //今天之内, format = xx:xx
        if (now - time < now - oTodayStart){
            rdate = timeFormat.format(new Date(time));
        }
        //本周
        else if (now - time < now - oWeekStart){
            // True when time is after yesterday's midnight, i.e. the message is from yesterday.
            if (now - time < now - (oTodayStart - 24 * 60 * 60 *1000l)) {
                Context ctx = IMManager.getInstance().getContext();
                if(ctx != null) {
                    rdate = ctx.getResources().getString(R.string.XXX_ChatYesterday);
                } else {
                    rdate = "昨天";
                }
            }else {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time);

                // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting one gives array indexes
                // 0 to 6.
                int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                index = index < 0 ? 0 : index;
                rdate = weekdayNames[index];
            }
        }
        //更早
        else {
            // Anything at or before the window start shows as yy/MM/dd through the shared
            // formatter.
            rdate = dateFormat.format(new Date(time));
        }

        return rdate;
    }
    /**
     * 获取今天凌晨的时间(0点0分)
     */
    private static long getTodayStartMillis(){
        // Clears hour, minute, second and millisecond of the current time in the default time
        // zone.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * 判断两个日期是否在同一周
     * @param dateDest 目标日期A
     * @param dateSource 目标日期B
     * @return boolean
     */
    public static boolean isSameWeek(Date dateDest, Date dateSource){
        Calendar calDst = Calendar.getInstance();
        Calendar calSrc = Calendar.getInstance();
        calDst.setTime(dateDest);
        calSrc.setTime(dateSource);

        // 先判断是否同年
        int yearDst = calDst.get(Calendar.YEAR);
        int yearSrc = calSrc.get(Calendar.YEAR);

        // Within the same year, both WEEK_OF_YEAR and a day-of-year gap under 7 must match. Across
        // adjacent years, only the week numbers are compared, and only when the earlier date is in
        // December. A late-December date and an early-January date both numbered week 1 therefore
        // count as the same week.
        int subYear = yearDst - yearSrc;
        if(subYear == 0){// 同年
            if(calDst.get(Calendar.WEEK_OF_YEAR) == calSrc.get(Calendar.WEEK_OF_YEAR)
                    && Math.abs(calDst.get(Calendar.DAY_OF_YEAR) - calSrc.get(Calendar.DAY_OF_YEAR)) < 7){
                return true;
            }
        }else if(subYear == 1  && calSrc.get(Calendar.MONTH) == 11){
                // 如果12月末的一周和第二年1月初的一周算同一周的话，需要单独处理
            if(calDst.get(Calendar.WEEK_OF_YEAR) == calSrc.get(Calendar.WEEK_OF_YEAR)){
                return true;
            }
        }else if(subYear == -1  && calDst.get(Calendar.MONTH) == 11){
            if(calDst.get(Calendar.WEEK_OF_YEAR) == calSrc.get(Calendar.WEEK_OF_YEAR)){
                return true;
            }
        }
        return false;
    }

    /**
     * 判断两个日期是否在同一月份
     * @param dateDest 目标日期A
     * @param dateSource 目标日期B
     * @return boolean
     */
    public static boolean isSameMonth(Date dateDest, Date dateSource) {
        Calendar calDst = Calendar.getInstance();
        Calendar calSrc = Calendar.getInstance();
        calDst.setTime(dateDest);
        calSrc.setTime(dateSource);

        // True only when both year and month match, so the same month in different years never
        // counts.
        if ((calDst.get(Calendar.YEAR) == calSrc.get(Calendar.YEAR)) && (calDst.get(Calendar.MONTH) == calSrc.get(Calendar.MONTH))) {
            return true;
        }

        return false;
    }
}
