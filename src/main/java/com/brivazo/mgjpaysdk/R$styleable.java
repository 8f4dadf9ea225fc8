/*
 * Holds attribute indices and attribute id arrays for the SDK's custom views, following Android's
 * R.styleable layout. Each int[] lists the attribute ids one view reads. Each Name_attr constant
 * is the position of one attribute in the Name array, which is the index passed to TypedArray
 * getters after obtainStyledAttributes is called with that array.
 */
package com.brivazo.mgjpaysdk;

import com.brivazo.hotpatch.BreakPreverified;

final class styleable
{
  /**
   * HorizontalTimeLineView has 21 ids, and its 21 index constants cover positions 0 to 20 exactly
   * once. For example, dotCount = 18 reads the nineteenth entry.
   */
  public static final int HorizontalTimeLineView_dotColorNormal = 4;
  public static final int HorizontalTimeLineView_dotColorSelected = 5;
  public static final int HorizontalTimeLineView_dotCount = 18;
  public static final int HorizontalTimeLineView_dotTextColorNormal = 8;
  public static final int HorizontalTimeLineView_dotTextColorSelected = 9;
  public static final int HorizontalTimeLineView_dotTextMargin = 17;
  public static final int HorizontalTimeLineView_dotWeight = 14;
  public static final int HorizontalTimeLineView_dotWidth = 13;
  public static final int HorizontalTimeLineView_htlv_textColorNormal = 6;
  public static final int HorizontalTimeLineView_htlv_textColorSelected = 7;
  public static final int HorizontalTimeLineView_htlv_textSize = 15;
  public static final int HorizontalTimeLineView_htvLineHeight = 10;
  public static final int HorizontalTimeLineView_htvLineWeight = 12;
  public static final int HorizontalTimeLineView_htvLineWidth = 11;
  public static final int HorizontalTimeLineView_layoutStrategy = 1;
  public static final int HorizontalTimeLineView_lineColorNormal = 2;
  public static final int HorizontalTimeLineView_lineColorSelected = 3;
  public static final int HorizontalTimeLineView_selection = 19;
  public static final int HorizontalTimeLineView_showProgressAnimation = 20;
  public static final int HorizontalTimeLineView_textLocation = 0;
  public static final int HorizontalTimeLineView_textMargin = 16;
  /**
   * The MGAutoScroll indices 0 to 8 match the nine entries of its array.
   */
  public static final int MGAutoScroll_AS_enableAutoScroll = 8;
  public static final int MGAutoScroll_AS_indicatorDrawable = 1;
  public static final int MGAutoScroll_AS_indicatorEnable = 0;
  public static final int MGAutoScroll_AS_indicatorGravity = 7;
  public static final int MGAutoScroll_AS_indicatorLayoutBG = 2;
  public static final int MGAutoScroll_AS_indicatorLayoutHMargin = 3;
  public static final int MGAutoScroll_AS_indicatorLayoutVMargin = 4;
  public static final int MGAutoScroll_AS_indicatorPadding = 5;
  public static final int MGAutoScroll_AS_loopEnable = 6;
  /**
   * MGJToastStyle has four entries, but only positions 2 and 3 have named indices. MGJToastTheme
   * has one entry, read at index 0.
   */
  public static final int MGJToastStyle_android_background = 3;
  public static final int MGJToastStyle_android_textColor = 2;
  public static final int MGJToastTheme_mgjToastStyle = 0;
  /**
   * The PFCaptchaButton indices 0 to 2 and the PFInputPwdKeyboard indices 0 to 1 match their
   * three-entry and two-entry arrays.
   */
  public static final int PFCaptchaButton_countDownIntervalInSecond = 1;
  public static final int PFCaptchaButton_countDownQuantityInSecond = 0;
  public static final int PFCaptchaButton_isAuto = 2;
  public static final int PFInputPwdKeyboard_isAlphaAnimEnabled = 1;
  public static final int PFInputPwdKeyboard_isRandomEnabled = 0;
  public static final int[] HorizontalTimeLineView = { 2130772141, 2130772142, 2130772143, 2130772144, 2130772145, 2130772146, 2130772147, 2130772148, 2130772149, 2130772150, 2130772151, 2130772152, 2130772153, 2130772154, 2130772155, 2130772156, 2130772157, 2130772158, 2130772159, 2130772160, 2130772161 };
  public static final int[] MGAutoScroll = { 2130772167, 2130772168, 2130772169, 2130772170, 2130772171, 2130772172, 2130772173, 2130772174, 2130772175 };
  public static final int[] MGJToastStyle = { 16842754, 16842901, 16842904, 16842964 };
  public static final int[] MGJToastTheme = { 2130772190 };
  public static final int[] PFCaptchaButton = { 2130772209, 2130772210, 2130772211 };
  public static final int[] PFInputPwdKeyboard = { 2130772212, 2130772213 };
  /**
   * Follows the same pattern: cover is position 0 of the one-entry WebImageViewWithCover array.
   */
  public static final int WebImageViewWithCover_cover = 0;
  public static final int[] WebImageViewWithCover = { 2130772509 };

  public styleable()
  {
    if (Boolean.FALSE)
      BreakPreverified.class.getName();
  }
}
