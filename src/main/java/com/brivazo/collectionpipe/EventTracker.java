/*
 * Declares the event-collection contract whose NAME is event_collection. Several methods come in
 * pairs with one parameter list: the build or new variant returns a BaseEvent, and the record,
 * report, web or log variant returns void. Many overloads differ only in argument order or in the
 * type of one argument. Moving an argument, or passing null, can therefore select another overload
 * or make the call ambiguous.
 */
package com.brivazo.collectionpipe;

import com.brivazo.vegetaglass.BaseEvent;
import com.brivazo.vegetaglass.EventCallback;
import com.brivazo.vegetaglass.InfoCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract interface EventTracker
{
  public static final String NAME = "event_collection";
  /**
   * Names and values differ: EVENT_ID holds eventid and EVENT_SINGAL holds params, so use the
   * constants rather than retyping either spelling.
   */
  public static final String EVENT_ID = "eventid";
  public static final String EVENT_SINGAL = "params";

  /**
   * This overload takes String-valued maps. The next two both take a key, an Object map and a
   * boolean, in opposite orders, so moving the boolean selects the other one.
   */
  public abstract void recordEvent(String key, String app, HashMap<String, String> value, Map<String, String> extras);

  public abstract void recordEvent(String key, Map<String, Object> value, boolean needRefs);

  public abstract void recordEvent(String key, boolean needRefs, Map<String, Object> values);

  public abstract void recordEvent(Map<String, Object> value, boolean nextPage);

  @Deprecated
  public abstract BaseEvent buildEvent(String key, String value, Map<String, Object> values);

  /**
   * Same parameters as recordEvent(Map, boolean), but it returns the BaseEvent instead of void.
   */
  @Deprecated
  public abstract BaseEvent buildEvent(Map<String, Object> value, boolean nextPage);

  /**
   * uploadLog and saveLog take fileName before key, while flushLog takes key before fileName. All
   * are Strings, so a swapped pair still compiles.
   */
  public abstract void uploadLog(String fileName, String key, HashMap<String, String> values);

  public abstract void flushLog(String key, String fileName, HashMap<String, String> values);

  public abstract void clearFiles();

  public abstract void record();

  public abstract void saveLog(String fileName, String key, HashMap<String, String> values);

  @Deprecated
  public abstract void page(String page, String type);

  /**
   * A call page(a, b, null) matches both this Map overload and the ArrayList one below and will
   * not compile as ambiguous; cast the null to choose.
   */
  @Deprecated
  public abstract void page(String curPage, String preClipPage, Map<String, Object> preParIds);

  public abstract void page(String curPage, String preClipPage, ArrayList<String> preTailImgs);

  public abstract void page(String curPage, String preClipPage, ArrayList<String> preTailImgs,
      Map<String, Object> preParIds);

  @Deprecated
  public abstract void system(String key, String value);

  /**
   * Takes a ready BaseEvent, the type that the build, new and create methods return.
   */
  public abstract void onEvent(BaseEvent event);

  @Deprecated
  public abstract void reportData(Map<String, Object> map);

  public abstract void reportCrash(Throwable tr);

  @Deprecated
  public abstract BaseEvent buildDataEvent(Map<String, Object> map);

  /**
   * Takes the same Throwable as reportCrash but returns the event instead of void.
   */
  public abstract BaseEvent buildCrashEvent(Throwable tr);

  public abstract void reportError(String id, Map<String, Object> data);

  public abstract void event(String id);

  /**
   * event(id, x, null) is ambiguous between this String overload and the Map overload below; cast
   * the null to pick one.
   */
  public abstract void event(String id, String label, String attribute);

  public abstract void event(String id, String paramName, Map<String, Object> data);

  public abstract void event(String id, Map<String, Object> logData);

  public abstract void event(String id, Map<String, Object> logData, int count);

  @Deprecated
  public abstract BaseEvent createEvent(String eventId, String eventType);

  public abstract BaseEvent newEvent(String paramName, String value, Map<String, Object> data);

  /**
   * Same parameters as webCrash; this returns the BaseEvent, and webCrash returns void.
   */
  public abstract BaseEvent newCrashEvent(String info, byte[] stackTrace, InfoCallback callback);

  public abstract void setEventChangListener(EventCallback eventCallback);

  public abstract void startDevice();

  public abstract void stopDevice();

  public abstract void webCrash(String info, byte[] stackTrace, InfoCallback callback);

  /**
   * Every buildEvent from here has a logEvent twin with the identical parameter list. The second
   * variant changes curPage and preValues to int and status to String, and it adds preParseTime
   * and preCtxInitTime.
   */
  public abstract BaseEvent buildEvent(String invokeType, int parseTime, long callTime, long uploadTime, int preParseSize,
      int flux, String curPage, String preValues, int status, Map<String, Object> attributes);

  public abstract BaseEvent buildEvent(String invokeType, int parseTime, long callTime, long uploadTime, long preParseTime,
      long preCtxInitTime, int flux, int curPage, int preValues, String status, int attributes, Map<String, Object> map);

  /**
   * This twelve-argument form adds the warnStatus and warnDetail Strings before the map. Leaving
   * those two out selects the ten-argument form below.
   */
  public abstract BaseEvent buildEvent(String access, int status, long uploadTime, long warnApiId, int warnMarkInit,
      int warnMarkCheck, int warnDealType, String warnSign, int warnDetailId, String warnStatus, String warnDetail,
      Map<String, Object> map);

  public abstract BaseEvent buildEvent(String access, int status, long uploadTime, long warnApiId, int warnMarkInit,
      int warnMarkCheck, int warnDealType, String warnSign, int warnDetailId, Map<String, Object> map);

  /**
   * The parameter list matches the first buildEvent overload exactly; keep the two in step when
   * changing either.
   */
  public abstract void logEvent(String invokeType, int parseTime, long callTime, long uploadTime, int preParseSize,
      int flux, String curPage, String preValues, int status, Map<String, Object> attributes);

  public abstract void logEvent(String invokeType, int parseTime, long callTime, long uploadTime, long preParseTime,
      long preCtxInitTime, int flux, int curPage, int preValues, String status, int attributes, Map<String, Object> map);

  public abstract void logEvent(String access, int status, long uploadTime, long warnApiId, int warnMarkInit,
      int warnMarkCheck, int warnDealType, String warnSign, int warnDetailId, String warnStatus, String warnDetail,
      Map<String, Object> map);

  public abstract void logEvent(String access, int status, long uploadTime, long warnApiId, int warnMarkInit,
      int warnMarkCheck, int warnDealType, String warnSign, int warnDetailId, Map<String, Object> map);
}
