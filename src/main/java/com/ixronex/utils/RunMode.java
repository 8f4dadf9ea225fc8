/*
 * Holds a process-wide run mode and an optional filter keyword in a lazily created singleton. The
 * mode is one of three int constants and defaults to MODE_TWO. The keyword checks return false
 * whenever AppLogger.debugEnabled is on or either string is empty, so containsKeyword and
 * notContainsKeyword can both be false for the same text.
 */
package com.ixronex.utils;

import android.text.TextUtils;

public class RunMode {
  public static final int MODE_ZERO = 0;
  public static final int MODE_ONE = 1;
  public static final int MODE_TWO = 2;

  private static RunMode sInstance;
  private String filterKeyword;
  private int mode = MODE_TWO;

  private RunMode() {
  }

  public static RunMode getInstance() {
    if (sInstance == null) {
      sInstance = new RunMode();
    }
    return sInstance;
  }

  @Deprecated
  public void setFilterKeyword(String filterKeyword) {
    this.filterKeyword = filterKeyword;
  }

  /**
   * 返回<code>true</code>的条件:
   * 1, 不在DeBug模式
   * 2, text与关键字都不为空
   * 3, text包含关键字
   *
   * @param text 要判断的文字
   */
  @Deprecated
  public boolean containsKeyword(String text) {
    return !AppLogger.debugEnabled && !TextUtils.isEmpty(text) && !TextUtils.isEmpty(filterKeyword)
        && text.contains(filterKeyword);
  }

  /**
   * 返回<code>true</code>的条件:
   * 1, 不在DeBug模式
   * 2, text与关键字都不为空
   * 3, text不包含关键字
   *
   * @param text 要判断的文字
   */
  @Deprecated
  public boolean notContainsKeyword(String text) {
    return !AppLogger.debugEnabled && !TextUtils.isEmpty(text) && !TextUtils.isEmpty(filterKeyword)
        && !text.contains(filterKeyword);
  }


  /**
   * 设置运行模式
   *
   * @param mode runmode
   */
  public void setMode(int mode) {
    // Any int is stored; a value outside 0 to 2 makes all three isMode checks false.
    this.mode = mode;
  }

  public boolean isModeZero() {
    return mode == MODE_ZERO;
  }

  public boolean isModeOne() {
    return mode == MODE_ONE;
  }

  public boolean isModeTwo() {
    return mode == MODE_TWO;
  }
}
