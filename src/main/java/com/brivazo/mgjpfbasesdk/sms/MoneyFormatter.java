/*
 * Converts money strings between cents and yuan with two decimal places, and pads yuan strings to
 * two decimals. The methods edit the text itself, inserting or removing the point and zeros rather
 * than doing arithmetic, and use NumberParser mainly to check the input.
 */
package com.brivazo.mgjpfbasesdk.sms;

import android.text.TextUtils;

import com.brivazo.mgjpfcommon.util.CheckUtils;

/**
 * 金额格式化, 只需要调用{@link #formatCentToYuan(String)} 就可以完成一般的格式化, 如果有特殊格式化需求时, 可以调用util类的其他方法
 */
public class MoneyFormatter {

	private static final String ZERO_AMOUNT = "0.00";
	private static final int DECIMAL_PLACES = 2;

	private MoneyFormatter() {
	}

	/**
	 * 按金额无前导0, 小数点后两位的格式, 格式化金额
	 * moneyInCent "0" -> "0.00"
	 * "1" -> "0.01"
	 * "10" -> "0.10"
	 * "100" -> "1.00"
	 * "1000" -> "10.00"
	 * "10000000" -> "100000.00"
	 *
	 * @param moneyInCent 用户输入的金额, 单位: 分
	 * @return moneyInYuan 转换后的金额, 单位: 元
	 */
	public static String formatCentToYuan(final String moneyInCent) {
		CheckUtils.check(!TextUtils.isEmpty(moneyInCent), "moneyInCent is empty!!!");

		// Empty input and "0" return "0.00" here even if the check above does not stop the call.
		if (TextUtils.isEmpty(moneyInCent) || "0".equals(moneyInCent)) {
			return ZERO_AMOUNT;
		}

		// Text that is not an int, including values beyond the int range, parses to -1 and fails
		// the check.
		int money = NumberParser.toIntOrDefault(moneyInCent, -1);
		CheckUtils.check(money < 0 ? false : true, "money should >= 0, now money = " + money);

		final int inputLength = moneyInCent.length();
		final StringBuilder sb = new StringBuilder(moneyInCent);
		// Left-pads with zeros until there are at least three digits, then puts the point before
		// the last two: "5" becomes "005", then "0.05"; "12345" needs no padding and becomes
		// "123.45".
		int delta = DECIMAL_PLACES + 1 - inputLength;
		for (int i = 0; i < delta; i++) {
			sb.insert(0, '0');
		}
		sb.insert(sb.length() - DECIMAL_PLACES, '.');
		return sb.toString();
	}

	/**
	 * 上一个函数{@link #formatCentToYuan(String)}的反函数
	 */
	public static String formatYuanToCent(final String moneyInYuan) {
		CheckUtils.check(NumberParser.toFloatOrDefault(moneyInYuan, -1) >= 0, "moneyInYuan = " + moneyInYuan);

		final int pointIndex = moneyInYuan.indexOf('.');
		String part1; // 价格元的部分
		String part2; // 价格角和分的部分
		// Whole numbers get "00" appended, so "12" gives "1200"; a value that parses to 0 gets
		// nothing, so "0" stays "0".
		if (pointIndex == -1) {
			part1 = moneyInYuan;
			if (NumberParser.toInt(moneyInYuan) > 0) {
				part2 = "00";
			} else {
				part2 = "";
			}
		} else {
			part1 = moneyInYuan.substring(0, pointIndex);
			part2 = moneyInYuan.substring(pointIndex + 1);
			final int decimalPlaces = part2.length();

			CheckUtils.check(decimalPlaces <= DECIMAL_PLACES, "moneyInYuan = " + moneyInYuan + ", part2 = " + part2);

			final StringBuilder sb = new StringBuilder();
			// Copies the fraction and pads it with zeros to exactly two digits: "1.5" gives "50",
			// so the result is "150".
			for (int i = 0; i < DECIMAL_PLACES; i++) {
				if (i < decimalPlaces) {
					sb.append(part2.charAt(i));
				} else {
					sb.append('0');
				}
			}

			part2 = sb.toString();
			// With a zero yuan part, the result drops it and one leading zero of the fraction:
			// "0.05" gives "5", "0.50" gives "50".
			if ("0".equals(part1)) {
				part1 = "";
				if (part2.startsWith("0")) {
					part2 = part2.substring(1);
				}
			}
		}
		return part1 + part2;
	}

	/**
	 * 将金额转换成标准格式
	 * "1" -> "1.00"
	 * "10" -> "10.00"
	 * "1.0" -> "1.00"
	 * "1.00" -> "1.00"
	 * "1.55" -> "1.55"
	 * "1.555" -> "1.555"
	 * "10000000.00" -> "10000000.00"
	 */
	public static String padDecimals(final String moneyInYuan) {
		final StringBuilder sb = new StringBuilder(moneyInYuan);

		final int delta;
		final int pointIndex = moneyInYuan.indexOf('.');
		// Delta is the count of zeros to append; with three or more decimals it is zero or
		// negative and the loop adds nothing, so "1.555" comes back unchanged while "1.5" becomes
		// "1.50".
		if (pointIndex == -1) {
			delta = DECIMAL_PLACES;
			sb.append('.');

		} else {
			final int decimalPlaces = moneyInYuan.length() - 1 - pointIndex;
			delta = DECIMAL_PLACES - decimalPlaces;
		}

		for (int i = 0; i < delta; i++) {
			sb.append('0');
		}
		return sb.toString();
	}
}
