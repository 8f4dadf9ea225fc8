/*
 * Declares an app-state contract whose NAME is app_state. It has lifecycle hooks, tracker setup
 * from an Android Context plus a String, and a foreground query, and its listeners hear of changes
 * as a bare int.
 */
package com.brivazo.collectionpipe;

import android.content.Context;

public abstract interface AppState
{
  public static final int STATE_BACKGROUND = 1;
  public static final int STATE_FOREGROUND = 0;
  public static final String NAME = "app_state";
  public abstract void activityStop();

  public abstract void addStateListener(StateListener listener);

  public abstract boolean isForeground();

  public abstract void onPause();

  public abstract void initTracker(Context app, String key);

  public abstract void startTracker(Context app, String key);

  public static abstract interface StateListener
  {
    public abstract void onStateChanged(int status);
  }
}
