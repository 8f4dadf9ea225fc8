/*
 * Declares collection settings as setter and getter pairs. getUploadUrl has no setter here, and
 * setUserId has no getter, so a user id passed in cannot be read back through this type.
 */
package com.brivazo.collectionpipe;

public abstract interface CollectionConfig
{
  public static final String NAME = "collection_config";

  public abstract void setDebugEnabled(boolean enabled);

  public abstract void setAppKey(String appKey);

  public abstract void setUserId(String uid);

  public abstract String getAppKey();

  public abstract void setCrashUrl(String crashUrl);

  /**
   * CollectionConfigImpl maps this to setDebugEnabled(true), so through that class it can only
   * switch debug on, never off.
   */
  @Deprecated
  public abstract void setDebugMode();

  public abstract void setGzipEnable(boolean value);

  public abstract void setIsVip(boolean isUserVip);

  public abstract void setMaxFileSize(long maxFileSize);

  public abstract void setMaxTimeDiff(long maxTimeDiff);

  public abstract void setNeedRefs(boolean needRefs);

  public abstract void setSocketNetWork(boolean socketNetWork);

  public abstract boolean isSocketNetWork();

  public abstract boolean isDebugMode();

  public abstract long getMaxFileSize();

  public abstract long getMaxTimeDiff();

  public abstract String getCrashUrl();

  public abstract boolean isNeedRefs();

  public abstract boolean isVip();

  public abstract String getUploadUrl();

  public abstract boolean isGzipEnable();
}
