/*
 * Declares the net_state contract. addSize takes an int and a long, and getSize returns a TreeMap
 * whose String keys iterate in sorted order.
 */
package com.brivazo.collectionpipe;

import java.util.TreeMap;

public abstract interface NetState
{
  public static final String NAME = "net_state";
  public static final int PICTURE = 1;
  public static final int TYPE_VIDEO = 2;
  public static final int TYPE_FILE = 3;

  public abstract void addSize(int preValues, long invokeName);

  public abstract TreeMap<String, Object> getSize();
}
