/*
 * Lazily builds and shares process-wide singletons: a Gson with HTML escaping turned off, a
 * Handler bound to the main looper, the Application context from ApplicationHolder, and a mutable
 * map of extras. Both lazy getters use double-checked locking on the Gson and Handler class
 * objects.
 */
package com.ixronex.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

public class AppGlobals {
  private static Gson gson;
  private static Handler mainHandler;
  /**
   * getExtras hands out this same map, so every caller reads and writes one shared instance.
   */
  private static Map<String, Object> extras = new HashMap<>();

  public static Gson getGson() {
    if (gson == null) {
      synchronized (Gson.class) {
        if (gson == null) {
          gson = new GsonBuilder()
                  .disableHtmlEscaping()
                  .create();
        }
      }

    }
    return gson;
  }

  public static Handler getMainHandler() {
    if (mainHandler == null) {
      synchronized (Handler.class) {
        if (mainHandler == null) {
          mainHandler = new Handler(Looper.getMainLooper());
        }
      }
    }

    return mainHandler;
  }

  public static Context getContext() {
    // Returns null until ApplicationHolder.setApplication has been called.
    return ApplicationHolder.getInstance().getApplication();
  }

  public static Map<String, Object> getExtras() {
    return extras;
  }
}
