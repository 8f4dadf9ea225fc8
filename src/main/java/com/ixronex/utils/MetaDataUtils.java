/*
 * Reads the running app's manifest meta-data, as a string or an int, through the Application held
 * by ApplicationHolder. Errors go to AppLogger, which logs only with debugEnabled, and become a
 * fallback: null for strings, Integer.MIN_VALUE for ints. The context-taking overloads ignore
 * their context.
 */
package com.ixronex.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * meta-data属性读取方法
 */
public class MetaDataUtils {
  private static final String TAG = "MetaDataReader";

  @Deprecated
  public static String getMetaDataString(Context context, String key) {
    return getMetaDataString(key);
  }

  public static String getMetaDataString(String key) {
    String value = null;

    Context context = ApplicationHolder.getInstance().getApplication();
    try {
      ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
          PackageManager.GET_META_DATA);
      // 缺少该key时抛出异常, 返回null
      value = ai.metaData.get(key).toString();
    } catch (Exception e) {
      AppLogger.errorWithException(TAG, e);
    }
    return value;
  }

  @Deprecated
  public static int getMetaDataInt(Context context, String key) {
    return getMetaDataInt(key);
  }

  public static int getMetaDataInt(String key) {
    int value = Integer.MIN_VALUE;

    Context context = ApplicationHolder.getInstance().getApplication();
    try {
      ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
          PackageManager.GET_META_DATA);
      // getInt returns the default both when the key is absent and when the stored value is not an
      // int, so MIN_VALUE covers both. With no meta-data at all, metaData is null and the
      // exception path gives the same value.
      value = ai.metaData.getInt(key, Integer.MIN_VALUE);
    } catch (Exception e) {
      AppLogger.errorWithException(TAG, e);
    }
    return value;
  }
}
