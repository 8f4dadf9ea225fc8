/*
 * Builds HTML font-color markup. Two methods return the text wrapped in a font tag, and one joins
 * prefix, colored target and suffix and parses them with Html.fromHtml into a Spanned. Text is
 * inserted as it is, without escaping.
 */
package com.ixronex.utils;

import android.text.Html;
import android.text.Spanned;

public class HtmlUtils {

  public static String wrapWithColor(String text, String colorValue) {
    StringBuilder builder = new StringBuilder();
    builder.append("<font color=\"").append(colorValue).append("\">");
    builder.append(text);
    builder.append("</font>");
    return builder.toString();
  }

  /**
   * The int is written in decimal: 0xFFFF0000 becomes "-65536", not a "#RRGGBB" value.
   */
  public static String wrapWithColorInt(String text, int colorInt) {
    return wrapWithColor(text, String.valueOf(colorInt));
  }

  public static Spanned fromHtmlColored(String color, String target, String prefix, String suffix) {
    return Html.fromHtml(prefix + "<font color=\"" + color + "\">" + target + "</font>" + suffix);
  }
}
