/*
 * Argument and state guards that throw IllegalArgumentException or IllegalStateException carrying
 * the given message when the condition is false.
 */
package com.google.repacked.treelayout.internal.util;

public class Contract {

  public static void checkArg(boolean ok, String message) {
    if (!ok)
      throw new IllegalArgumentException(message);
  }

  public static void checkState(boolean ok, String message) {
    if (!ok)
      throw new IllegalStateException(message);
  }
}
