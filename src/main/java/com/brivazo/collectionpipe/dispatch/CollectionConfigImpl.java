/*
 * A singleton that forwards each CollectionConfig call to the config PipeServiceProxy returns,
 * re-fetched on every call. When that config is null, setters are dropped and getters return
 * false, 0 or an empty string, so a value set before the config exists is not kept. The only local
 * state is the enabled flag. That flag sits outside the interface, starts true and never reaches
 * the proxied config.
 */
package com.brivazo.collectionpipe.dispatch;

import com.brivazo.collectionpipe.CollectionConfig;
import com.brivazo.hotpatch.BreakPreverified;

public class CollectionConfigImpl
  implements CollectionConfig
{
  /**
   * volatile makes the double-checked lock in getInstance publish a fully built instance to other
   * threads.
   */
  private static volatile CollectionConfigImpl INSTANCE;
  /**
   * Read and written only through setEnabled and getEnabled; no other method here consults it.
   */
  private boolean enabled = true;

  /**
   * Private, so getInstance is the only way to obtain an instance.
   */
  private CollectionConfigImpl()
  {
    // Never runs; only references BreakPreverified.
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> c = BreakPreverified.class;
      } catch (Throwable e) {}
    }
  }

  public static CollectionConfigImpl getInstance() {
    if (INSTANCE == null) {
      synchronized (CollectionConfigImpl.class) {
        if (INSTANCE == null) {
          INSTANCE = new CollectionConfigImpl();
        }
      }
    }
    return INSTANCE;
  }

  @Override
  public boolean isSocketNetWork()
  {
    CollectionConfig config = PipeServiceProxy.getInstance().getCollectionConfig();
    return config == null ? false : config.isSocketNetWork();
  }

  @Override
  public void setSocketNetWork(boolean socketNetWork)
  {
    CollectionConfig config = PipeServiceProxy.getInstance().getCollectionConfig();
    if (config != null)
      config.setSocketNetWork(socketNetWork);
  }

  /**
   * Not part of CollectionConfig, so callers holding the interface type cannot reach it; it
   * changes only this singleton's flag.
   */
  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  public boolean getEnabled() {
    return this.enabled;
  }

  @Override
  public boolean isDebugMode()
  {
    CollectionConfig config = PipeServiceProxy.getInstance().getCollectionConfig();
    return config == null ? false : config.isDebugMode();
  }

  @Override
  public long getMaxFileSize()
  {
    CollectionConfig config = PipeServiceProxy.getInstance().getCollectionConfig();
    // A 0 here may mean that no proxied config exists or that the limit was set to 0; the return
    // value alone cannot tell them apart.
    return config == null ? 0L : config.getMaxFileSize();
  }

  @Override
  public long getMaxTimeDiff()
  {
    CollectionConfig config = PipeServiceProxy.getInstance().getCollectionConfig();
    return config == null ? 0L : config.getMaxTimeDiff();
  }

  @Override
  public String getCrashUrl()
  {
    CollectionConfig config = PipeServiceProxy.getInstance().getCollectionConfig();
    // The fallback is an empty string rather than null. A present config's own value is passed
    // through as it is.
    return config == null ? "" : config.getCrashUrl();
  }

  @Override
  public boolean isNeedRefs()
  {
    CollectionConfig config = PipeServiceProxy.getInstance().getCollectionConfig();
    return config == null ? false : config.isNeedRefs();
  }

  @Override
  public boolean isVip()
  {
    CollectionConfig config = PipeServiceProxy.getInstance().getCollectionConfig();
    return config == null ? false : config.isVip();
  }

  @Override
  public void setGzipEnable(boolean value)
  {
    CollectionConfig config = PipeServiceProxy.getInstance().getCollectionConfig();
    if (config != null)
      config.setGzipEnable(value);
  }

  @Override
  public void setMaxFileSize(long maxFileSize)
  {
    CollectionConfig config = PipeServiceProxy.getInstance().getCollectionConfig();
    if (config != null)
      config.setMaxFileSize(maxFileSize);
  }

  @Override
  public void setMaxTimeDiff(long maxTimeDiff)
  {
    CollectionConfig config = PipeServiceProxy.getInstance().getCollectionConfig();
    if (config != null)
      config.setMaxTimeDiff(maxTimeDiff);
  }

  @Override
  public void setCrashUrl(String crashUrl)
  {
    CollectionConfig config = PipeServiceProxy.getInstance().getCollectionConfig();
    if (config != null)
      config.setCrashUrl(crashUrl);
  }

  @Override
  public void setNeedRefs(boolean needRefs)
  {
    CollectionConfig config = PipeServiceProxy.getInstance().getCollectionConfig();
    if (config != null)
      config.setNeedRefs(needRefs);
  }

  @Override
  public void setDebugMode()
  {
    // Routes through setDebugEnabled, so the null check lives in one place.
    setDebugEnabled(true);
  }

  @Override
  public void setDebugEnabled(boolean enabled)
  {
    CollectionConfig config = PipeServiceProxy.getInstance().getCollectionConfig();
    if (config != null)
      config.setDebugEnabled(enabled);
  }

  @Override
  public String getUploadUrl()
  {
    CollectionConfig config = PipeServiceProxy.getInstance().getCollectionConfig();
    return config == null ? "" : config.getUploadUrl();
  }

  /**
   * Stores nothing here. If no proxied config exists yet, getAppKey still returns an empty string
   * after this call.
   */
  @Override
  public void setAppKey(String appKey)
  {
    CollectionConfig config = PipeServiceProxy.getInstance().getCollectionConfig();
    if (config != null)
      config.setAppKey(appKey);
  }

  @Override
  public String getAppKey()
  {
    CollectionConfig config = PipeServiceProxy.getInstance().getCollectionConfig();
    return config == null ? "" : config.getAppKey();
  }

  /**
   * The user id is only forwarded; CollectionConfig has no getter for it.
   */
  @Override
  public void setUserId(String uid)
  {
    CollectionConfig config = PipeServiceProxy.getInstance().getCollectionConfig();
    if (config != null)
      config.setUserId(uid);
  }

  @Override
  public void setIsVip(boolean isUserVip)
  {
    CollectionConfig config = PipeServiceProxy.getInstance().getCollectionConfig();
    if (config != null)
      config.setIsVip(isUserVip);
  }

  @Override
  public boolean isGzipEnable()
  {
    CollectionConfig config = PipeServiceProxy.getInstance().getCollectionConfig();
    // Gzip reads as disabled when no config is available.
    return config == null ? false : config.isGzipEnable();
  }
}
