/*
 * Supplies, through getters only, the Android Context plus the identity strings, scheme pair and
 * flags that collection code reads; no method here can change them.
 */
package com.brivazo.collectionpipe;

import android.content.Context;

import java.util.Map;

public abstract interface CollectionContext
{
  public abstract Context getContext();

  public abstract String getOriginScheme();

  public abstract String getMappedScheme();

  public abstract String getSource();

  public abstract String getApp();

  public abstract String getUid();

  /**
   * Values are typed Object, so readers must cast each entry.
   */
  public abstract Map<String, Object> getSystemExtraArgu();

  public abstract boolean isPageVelocitySend();

  public abstract String getVersionName();

  public abstract boolean useMta();
}
