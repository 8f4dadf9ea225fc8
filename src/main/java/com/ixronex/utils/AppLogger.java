/*
 * Gates Android logging behind static switches. debugEnabled allows most calls, logEnabled also
 * opens debugWithTag and errorWithTag, and broadcastEnabled lets warnings go out as a local
 * broadcast. Debug and error lines that pass the switches are copied to a floating status overlay,
 * optionally filtered by log type through LogParser. init must receive a context before warnings
 * can be broadcast, and it swaps the default tag for the package name. One listener receives every
 * dispatched message whatever the switches are, and a simple timer measures elapsed milliseconds.
 */
package com.ixronex.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.bellano.view.StatusFloat;

import java.util.ArrayList;
import java.util.List;

/**
 * 带开关独立的log工具
 */
public class AppLogger {
  private static String TAG = "com.shopmall";
  public static boolean debugEnabled = false;
  public static boolean logEnabled = false;
  public static boolean broadcastEnabled = false;
  private static Context context;
  private static long startTime;

  public interface LogListener {

    void onLog(String msg);
  }

  private static LogListener listener;

  public static void init(Context context) {
    AppLogger.context = context;
    try {
      // With no Application held yet, getPackageName fails on null and the exception is swallowed,
      // so TAG keeps its default.
      TAG = ApplicationHolder.getInstance().getApplication().getPackageName();
    } catch (Exception ignore) {
    }
  }

  public static void setListener(LogListener listener) {
    AppLogger.listener = listener;
  }

  /**
   * The listener gets the message even with every switch off; only the debug output depends on
   * debugEnabled.
   */
  public static void dispatch(String msg) {
    if (debugEnabled) {
      debug(msg);
    }

    if (listener != null) {
      listener.onLog(msg);
    }
  }

  /**
   * Checks debugEnabled itself, so logEnabled alone does not open this path, unlike a direct
   * debugWithTag call.
   */
  public static void debug(String msg) {
    if (debugEnabled) {
      debugWithTag(TAG, msg);
    }
  }

  public static void debugWithTag(String tag, String msg) {
    if (debugEnabled || logEnabled) {
      printToStatusFloat(msg);
      Log.d(tag, msg);
    }
  }


  public static void verbose(String msg) {
    if (debugEnabled) {
      Log.v(TAG, msg);
    }
  }

  public static void warning(String msg) {
    // Null or empty messages are dropped before anything happens; the broadcast depends on
    // broadcastEnabled, not on debugEnabled.
    if (!TextUtils.isEmpty(msg)) {
      sendWarningBroadcast(msg);
      if (debugEnabled) {
        warnWithTag(TAG, msg);
      }
    }
  }

  private static void warnWithTag(String tag, String msg) {
    if (debugEnabled) {
      Log.w(tag, msg);
    }
  }

  public static void errorWithTag(String tag, String msg) {
    if (debugEnabled || logEnabled) {
      printToStatusFloat(msg);
      Log.e(tag, msg);
    }
  }

  public static void error(String msg) {
    if (debugEnabled) {
      errorWithTag(TAG, msg);
    }
  }

  public static void errorWithException(String tag, Exception e) {
    if (debugEnabled) {
      Log.e(tag, e.getMessage(), e);
    }
  }

  public static void printStackTrace(Exception e) {
    if (debugEnabled) {
      e.printStackTrace();
    }
  }

  // <editor-fold desc="-- filter --">
  private static List<String> filterTypes = new ArrayList<>();

  /**
   * Types are compared with the single letter LogParser finds between tabs. A duplicate entry does
   * no harm, because the first match returns.
   */
  public static void addFilter(String type) {
    filterTypes.add(type);
  }

  public static void clearFilters() {
    filterTypes.clear();
  }

  static void printToStatusFloat(String msg) {
    if (filterTypes.size() != 0) {
      for (String type : filterTypes) {
        if (LogParser.getType(msg).equals(type)) {
          if (type.equals("p")) {
            StatusFloat.addText("[时间:" + LogParser.formatTime(msg) + "(" + type + ")]" + LogParser.extractUrls(msg) + "\n\t"
                    + LogParser.extractPtpFields(msg));
          } else if (type.equals("e")) {
            StatusFloat.addText(
                    "[时间:" + LogParser.formatTime(msg) + "(" + type + ")] eventID:" + LogParser.extractEventId(msg) + " "
                            + LogParser.extractUrls(msg));
          }
          // Stops after the first matching filter, so a message is added at most once.
          return;
        }
      }
    } else {
      StatusFloat.addText(msg);
    }
  }
  // </editor-fold desc="-- filter --">

  private static void sendWarningBroadcast(String msg) {
    // context stays null until init runs, and nothing is sent in that case.
    if (broadcastEnabled && context != null && !TextUtils.isEmpty(msg)) {
      Intent intent = new Intent();
      intent.setAction("com.brivazo.broadcast.warning");
      intent.putExtra("msg", msg);
      LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
  }

  public static void logFull(String tag, String object, Throwable e) {
    logInternal(tag, object, e);
  }

  public static void log(String tag, String object) {
    logInternal(tag, object, null);
  }

  /**
   * The tagless overloads use the fixed tag "shopmall", not TAG.
   */
  public static void log(String object) {
    logInternal("shopmall", object, null);
  }

  public static void log(String object, Throwable e) {
    logInternal("shopmall", object, e);
  }

  public static long now() {
    return System.currentTimeMillis();
  }

  public static void startTimer() {
    startTime = System.currentTimeMillis();
  }

  public static long elapsedTime() {
    // Called before startTimer, this measures from the epoch, because startTime starts at zero.
    return System.currentTimeMillis() - startTime;
  }

  private static void logInternal(String tag, String msg, Throwable e) {
    if (debugEnabled) {
      Log.d(tag, msg, e);
    }
  }
}
