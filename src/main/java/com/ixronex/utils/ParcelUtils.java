/*
 * Writes a nullable string as an int flag, followed by the string when the flag is 1. Reads must
 * happen at the same position and in the same order as the writes. Any flag other than 1 reads as
 * null, and no string is consumed.
 */
package com.ixronex.utils;

import android.os.Parcel;

/**
 * @description Parcel工具
 */
public class ParcelUtils {

  /**
   * 写入可为空的字符串，先写入是否为null的标记。
   */
  public static void writeNullableString(Parcel parcel, String val) {
    if (val != null) {
      parcel.writeInt(1);
      parcel.writeString(val);
    } else {
      parcel.writeInt(0);
    }
  }

  /**
   * 读取可为空的字符串，标记不为1时返回null。
   */
  public static String readNullableString(Parcel parcel) {
    int isNotEmptyInt = parcel.readInt();
    if (isNotEmptyInt == 1) {
      return parcel.readString();
    } else {
      return null;
    }
  }
}
