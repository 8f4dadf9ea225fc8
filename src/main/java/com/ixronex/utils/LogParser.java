package com.ixronex.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class LogParser {

  static String formatTime(String msg) {
    Pattern p = Pattern.compile("\\d{10}");// 定义正则表达式
    Matcher m = p.matcher(msg);

    String time = "null";

    if (m.find()) {
      SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
      // Adding "000" turns seconds into milliseconds: a run of 1700000000 becomes 1700000000000
      // ms, shown as HH:mm:ss in the device time zone. Any ten digits qualify, even part of a
      // longer number.
      String timeMsgStr = m.group() + "000";
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(Long.parseLong(timeMsgStr));
      time = sdf.format(calendar.getTime());
    }

    return time;
  }

  static String getType(String msg) {
    // Only the first letter with a tab on both sides is used.
    String regex = "\\t([a-z])\\t";
    Pattern p = Pattern.compile(regex);// 定义正则表达式
    Matcher m = p.matcher(msg);

    String type = "null";
    if (m.find()) {
      type = m.group(1);
    }
    return type;
  }

  static String extractUrls(String msg) {
    String regex = "\\t" + "(" + "mgj://" + "[^\\t]*" + ")(?=\\t)";
    Pattern p = Pattern.compile(regex);// 定义正则表达式
    Matcher m = p.matcher(msg);
    StringBuilder sb = new StringBuilder();
    while (m.find()) {
      sb.append(m.group(1));
      sb.append("\t ");
    }
    return sb.toString();
  }

  static String extractPtpFields(String msg) {
    // Lazy matching stops at the first ":" and then at the next quote, so a value holding an
    // escaped quote is cut short.
    String regex = "(\"ptp.*?\":\".*?\")";
    Pattern p = Pattern.compile(regex);// 定义正则表达式
    Matcher m = p.matcher(msg);
    StringBuilder sb = new StringBuilder();
    while (m.find()) {
      if (sb.length() != 0) {
        sb.append("\n\t");
      }

      sb.append(m.group(1));
    }
    return sb.toString();
  }

  static String extractEventId(String msg) {
    String eventId = "null";
    if (!TextUtils.isEmpty(msg)) {
      String[] parts = msg.split("\\t");
      // At least seven parts are needed, though only index 5 is read. split drops trailing empty
      // strings, so empty fields at the end are not counted.
      if (parts.length > 6) {
        eventId = parts[5];
      }
    }
    return eventId;
  }
}
