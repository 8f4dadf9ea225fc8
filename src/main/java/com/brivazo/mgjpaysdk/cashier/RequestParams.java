/*
 * Builds string parameter maps: addParam and addAllParams write into one internal map and return
 * this for chaining. copyParams returns an independent HashMap, so later additions do not change a
 * copy already taken.
 */
package com.brivazo.mgjpaysdk.cashier;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {

  private final Map<String, String> params = new HashMap(4);

  public static Map<String, String> singleParam(String name, String value) {
    Map map = new HashMap();
    map.put(name, value);
    return map;
  }

  public RequestParams() {
  }

  public RequestParams(String name, String value) {
    this.params.put(name, value);
  }

  public RequestParams addParam(String name, String value) {
    this.params.put(name, value);
    return this;
  }

  public Map<String, String> copyParams() {
    return new HashMap(this.params);
  }

  /**
   * A null map is ignored; for a duplicate name, the added value replaces the existing one.
   */
  public RequestParams addAllParams(Map<String, String> paramsToAdd) {
    if (paramsToAdd != null) {
      this.params.putAll(paramsToAdd);
    }
    return this;
  }
}
