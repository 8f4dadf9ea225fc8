/*
 * Tells whether the app's process is in the foreground. It scans ActivityManager's running
 * processes for one whose name equals the package name and whose importance is
 * IMPORTANCE_FOREGROUND. The context comes from ApplicationHolder, so setApplication must have run
 * first, and the context-taking variant ignores its argument.
 */
package com.ixronex.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ForegroundChecker {

  static ForegroundChecker INSTANCE = new ForegroundChecker();

  public static ForegroundChecker getInstance() {
    return INSTANCE;
  }

  @Deprecated
  public boolean isForegroundWithContext(Context context) {
    return isForeground();
  }

  public boolean isForeground() {
    Context context = ApplicationHolder.getInstance().getApplication();
    ActivityManager activityManager =
        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> runningAppProcesses =
        activityManager.getRunningAppProcesses();
    // A null process list counts as not in the foreground. Only an exact name match counts, so
    // processes named with a suffix after the package name are never matched.
    if (runningAppProcesses != null) {
      String packageName = context.getPackageName();
      for (ActivityManager.RunningAppProcessInfo appProcessInfo : runningAppProcesses) {
        if (appProcessInfo.processName.equals(packageName)
            && appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
          return true;
        }
      }
    }
    return false;
  }
}
