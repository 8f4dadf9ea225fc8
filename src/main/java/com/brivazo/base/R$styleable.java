/*
 * Holds integer tables for styleable attribute groups: each int array lists the attribute resource
 * ids of one group, and each Group_attr constant is that attribute's index into its group's array,
 * so an array and its index constants are used together when reading attribute values.
 */
package com.brivazo.base;

final class styleable {
  public styleable() {}

  /**
   * Elements 0, 1 and 2 of this array line up with minTextSize, precision and sizeToFit below, in
   * that order.
   */
  public static final int[] AutofitTextView = new int[] {
    2130772086, 2130772087, 2130772088
  };
  public static final int AutofitTextView_minTextSize = 0;
  public static final int AutofitTextView_precision = 1;
  public static final int AutofitTextView_sizeToFit = 2;
  public static final int[] FixedProportionImageView = new int[] {
    2130772130, 2130772131, 2130772132, 2130772133
  };
  public static final int FixedProportionImageView_fixedProportion = 0;
  public static final int FixedProportionImageView_heightBased = 1;
  public static final int FixedProportionImageView_maskedColor = 2;
  public static final int FixedProportionImageView_needColorMask = 3;
  public static final int[] MGFileImageView = new int[] {
    2130772179, 2130772180
  };
  public static final int MGFileImageView_fileImageView_heightBased = 0;
  public static final int MGFileImageView_fileImageView_proportion = 1;
  public static final int[] RoundImageView = new int[] {
    2130771968, 2130772051
  };
  public static final int RoundImageView_borderRadius = 0;
  public static final int RoundImageView_type = 1;
  public static final int[] Stage = new int[] {
    2130772315
  };
  public static final int Stage_stage_editable = 0;
  public static final int[] Sticker = new int[] {
    2130772318, 2130772319, 2130772320
  };
  /**
   * These indices are not in declaration order: transform_background is element 0 of Sticker and
   * close_background is element 1.
   */
  public static final int Sticker_sticker_close_background = 1;
  public static final int Sticker_sticker_transform_background = 0;
  public static final int[] WebImageViewWithCover = new int[] {
    2130772509
  };
  public static final int WebImageViewWithCover_cover = 0;
}
