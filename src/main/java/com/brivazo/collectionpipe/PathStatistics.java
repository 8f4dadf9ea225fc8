/*
 * Declares the path_statistics contract. Most add methods take a uid first, the record and count
 * methods take a uid and app pair, and submissions are reported to a SubmitListener as key and
 * value. The String constants fix exact spellings that mix styles: trackId is camel case, while
 * track_code and trace_id use underscores.
 */
package com.brivazo.collectionpipe;

import java.util.ArrayList;
import java.util.Map;

public abstract interface PathStatistics
{
  public static final String TRACK_CODE = "track_code";
  /**
   * TRACK_ID and TRACE_ID differ by one letter; pick by constant, not by eye.
   */
  public static final String TRACK_ID = "trackId";
  public static final String TRACE_ID = "trace_id";
  /**
   * REFER_URLS and REFER_URL differ only by the trailing s.
   */
  public static final String REFER_URLS = "referUrls";
  public static final String REFER_URL = "referUrl";
  public static final String CURRENT_URL = "current_url";
  public static final String IIDS = "iids";
  public static final String INDEXS = "indexs";
  public static final String TIDS = "tids";
  public static final String STYLE_IDS = "styleids";
  public static final String CPCS = "cpcs";
  public static final String CPARAMS = "cparams";
  public static final String QUERIES = "queries";
  public static final String ACMS = "acms";
  public static final String NAME = "path_statistics";

  public abstract void recordRefer(String uid, String app);

  /**
   * countIids and countTids return int. recordRefer, recordTrace and recordTrackId all take the
   * same uid and app pair.
   */
  public abstract int countIids(String uid, String app);

  public abstract void recordTrace(String uid, String app);

  public abstract int countTids(String uid, String app);

  public abstract void recordTrackId(String uid, String app);

  public abstract void setListener(SubmitListener listener);

  /**
   * addPath and addIid share one signature (uid, key, iid, manual), so calling the wrong one still
   * compiles.
   */
  public abstract void addPath(String uid, String key, String iid, boolean manual);

  /**
   * The list is named index here. getRefs returns the same ArrayList<String> type.
   */
  public abstract void addRefs(String uid, String val, ArrayList<String> index);

  public abstract void addIid(String uid, String key, String iid, boolean manual);

  public abstract void addCpc(String uid, String key, String indexs, boolean curRecord);

  public abstract void addCparams(String uid, String key, Map<String, String> values);

  public abstract void clear();

  /**
   * Takes only app, unlike the record methods, which also take uid.
   */
  public abstract String getTrackCode(String app);

  public abstract void addQuery(String uid, String key, String iid);

  public abstract void addAcm(String uid, String key, String value);

  public abstract String get(String key);

  public abstract ArrayList<String> getRefs();

  public abstract void addStyleId(String uid, String key, String value);

  /**
   * submit takes key and app, while SubmitListener.onSubmit receives key and value.
   */
  public abstract void submit(String key, String app);

  public static abstract interface SubmitListener
  {
    public abstract void onSubmit(String key, String value);
  }
}
