/*
 * Gives process-wide access to one CacheRequestManager through a lazily created, double-checked
 * singleton; only the Context from the first getInstance call is used. On creation it marks _t,
 * _at, _json and _debug as ignored parameters, _t and _at being the timestamp and checksum added
 * by the request parameter handler. saveData and getData then forward to the manager.
 */
package com.bellano.api;

import android.content.Context;

import com.bellano.model.MGBaseData;
import com.brivazo.fulltank.DataCallback;
import com.brivazo.fulltank.cache.CacheRequestManager;

import java.util.ArrayList;

class FullTankHelper {

  private static volatile FullTankHelper sInstance = null;

  private CacheRequestManager mTankManager = null;

  private static final Object sLock = new Object();

  public static FullTankHelper getInstance(Context context) {
    if (sInstance == null) {
      synchronized (sLock) {
        if (sInstance == null) {
          sInstance = new FullTankHelper(context);
        }
      }
    }
    return sInstance;
  }

  private FullTankHelper(Context context) {
    mTankManager = CacheRequestManager.getInstance(context);
    initTankMgrFilterKeyList();
  }

  private void initTankMgrFilterKeyList() {
    if (mTankManager != null) {
      ArrayList<String> filterList = new ArrayList<String>();
      filterList.add("_t");
      filterList.add("_at");
      filterList.add("_json");
      filterList.add("_debug");
      mTankManager.setIgnoredParams(filterList);
    }
  }

  /**
   * Every URL may be cached when BaseApi.mbCacheMBookData is set; otherwise only URLs for which
   * Utils.hasMbook returns false.
   */
  boolean shouldSaveCache(String url) {
    return BaseApi.mbCacheMBookData || !Utils.hasMbook(url);
  }

  <T extends MGBaseData> void saveData(String url, T data, Class<T> response, int requestType,
      boolean shouldCache) {
    if (mTankManager != null) {
      mTankManager.storeData(url, data, response, requestType, shouldCache);
    }
  }

  <T extends MGBaseData> void getData(DataCallback<T> dataCallBack, String path, Class<T> response,
      int requestType, boolean shouldCache) {
    if (mTankManager != null) {
      mTankManager.getData(dataCallBack, path, response, requestType, shouldCache);
    }
  }

}
