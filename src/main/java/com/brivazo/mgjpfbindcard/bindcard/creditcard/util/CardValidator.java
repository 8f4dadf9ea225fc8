/*
 * Static checks for the bind-card form fields. Bank card numbers use the Luhn checksum; resident
 * ID numbers are checked for length, digits, a known two-digit region prefix, a plausible birth
 * date and, for 18-character numbers, a weighted check character from ID_WEIGHTS and CHECK_CODES.
 * Names, phone numbers, CVV and expiry fields are matched with regular expressions.
 */
package com.brivazo.mgjpfbindcard.bindcard.creditcard.util;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfcommon.util.StringUtils2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CardValidator {
    /**
     * Only the keys are read, as the allowed first two ID digits.
     */
    static final Map<Integer, String> REGION_NAMES = new HashMap();
    /**
     * Check character for each value of the weighted sum mod 11, held as char codes so they
     * compare directly with a char.
     */
    static final int[] CHECK_CODES = new int[]{'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    /**
     * One weight for each of the 17 digits before the check character.
     */
    static final int[] ID_WEIGHTS = new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    static {
        REGION_NAMES.put(11, "北京");
        REGION_NAMES.put(12, "天津");
        REGION_NAMES.put(13, "河北");
        REGION_NAMES.put(14, "山西");
        REGION_NAMES.put(15, "内蒙古");
        REGION_NAMES.put(21, "辽宁");
        REGION_NAMES.put(22, "吉林");
        REGION_NAMES.put(23, "黑龙江");
        REGION_NAMES.put(31, "上海");
        REGION_NAMES.put(32, "江苏");
        REGION_NAMES.put(33, "浙江");
        REGION_NAMES.put(34, "安徽");
        REGION_NAMES.put(35, "福建");
        REGION_NAMES.put(36, "江西");
        REGION_NAMES.put(37, "山东");
        REGION_NAMES.put(41, "河南");
        REGION_NAMES.put(42, "湖北");
        REGION_NAMES.put(43, "湖南");
        REGION_NAMES.put(44, "广东");
        REGION_NAMES.put(45, "广西");
        REGION_NAMES.put(46, "海南");
        REGION_NAMES.put(50, "重庆");
        REGION_NAMES.put(51, "四川");
        REGION_NAMES.put(52, "贵州");
        REGION_NAMES.put(53, "云南");
        REGION_NAMES.put(54, "西藏");
        REGION_NAMES.put(61, "陕西");
        REGION_NAMES.put(62, "甘肃");
        REGION_NAMES.put(63, "青海");
        REGION_NAMES.put(64, "宁夏");
        REGION_NAMES.put(65, "新疆");
        REGION_NAMES.put(71, "台湾");
        REGION_NAMES.put(81, "香港");
        REGION_NAMES.put(82, "澳门");
        REGION_NAMES.put(91, "外国");
    }

    public CardValidator() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyClass = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    public static boolean isValidBankCardNumber(String cardNumber) {
        boolean success = false;
        // Digits only, no leading zero and at least 15 long; otherwise false.
        if (!StringUtils2.isEmpty(cardNumber) && cardNumber.matches("^[1-9]\\d*$")) {
            int subNo;
            int i;
            int i2;
            int mod = cardNumber.length();
            if (mod >= 15) {
                int[] numbers = new int[cardNumber.length()];
                // Stores digits reversed so index 0 is the rightmost (check) digit.
                for (char ch : cardNumber.toCharArray()) {
                    mod--;
                    numbers[mod] = ch - 48;
                }
                for (i2 = 1; i2 < numbers.length; i2 += 2) {
                    // Every second digit from the right is doubled and its digits summed, e.g. 8 →
                    // 16 → 7; the number is valid when the total is a multiple of 10.
                    numbers[i2] = numbers[i2] * 2;
                    numbers[i2] = (numbers[i2] / 10) + (numbers[i2] % 10);
                }
                subNo = 0;
                for (i = 0; i < numbers.length; i++) {
                    subNo += numbers[i];
                }
                if (subNo % 10 == 0) {
                    success = true;
                }
            }
        }
        return success;
    }

    public static boolean isValidName(String name) {
        if (StringUtils2.isEmpty(name)) {
            return false;
        }
        // 2 to 30 characters, all outside ASCII, so names in Chinese characters pass and any Latin
        // letter, digit or space fails.
        return name.matches("[^\\x00-\\x7f]{2,30}");
    }

    public static boolean isValidIdCard(String idCard) {
        boolean success = false;
        if (idCard == null || (idCard.length() != 15 && idCard.length() != 18)) {
            return false;
        }
        // Upper-casing lets a lower-case 'x' check character pass.
        char[] chars = idCard.toUpperCase().toCharArray();
        int sum = 0;
        // Each character must be a digit except a final 'X', where the loop stops; the weighted
        // sum covers all but the last character.
        for (int i = 0; i < chars.length && (i != chars.length - 1 || chars[i] != 'X'); i++) {
            if (chars[i] < 48 || chars[i] > 57) {
                return false;
            }
            if (i < chars.length - 1) {
                sum += (chars[i] - 48) * ID_WEIGHTS[i];
            }
        }
        // The first two characters are digits by now, so this parse does not fail.
        if (REGION_NAMES.containsKey(Integer.valueOf(idCard.substring(0, 2)))) {
            // A 15-character number holds a two-digit year at positions 6–7 taken as 19xx; an
            // 18-character one holds four digits at 6–9.
            int yearStart = Integer.parseInt(idCard.length() == 15 ? "19" + idCard.substring(6, 8) : idCard.substring(6, 10));
            // The year must be between 1900 and the current year.
            if (yearStart >= 1900 && yearStart <= Calendar.getInstance().get(Calendar.YEAR)) {
                int month = Integer.parseInt(idCard.length() == 15 ? idCard.substring(8, 10) : idCard.substring(10, 12));
                if (month < 1 || month > 12) {
                    return false;
                }
                int day = Integer.parseInt(idCard.length() == 15 ? idCard.substring(10, 12) : idCard.substring(12, 14));
                // The day range is 1–31 whatever the month.
                if (day < 1 || day > 31) {
                    return false;
                }
                // 15-character numbers have no check character.
                if (idCard.length() == 15) {
                    return true;
                }
                // E.g. a sum with remainder 2 requires a final 'X'.
                if (chars[chars.length - 1] == CHECK_CODES[sum % 11]) {
                    success = true;
                }
                return success;
            }
        }
        return false;
    }

    public static boolean isValidPhone(String phone) {
        if (StringUtils2.isEmpty(phone)) {
            return false;
        }
        // 11 digits: 1, then 3, 4, 5, 7 or 8, then nine more digits.
        return phone.matches("^1[34578][0-9]{9}$");
    }

    public static boolean isValidCvv(String cvv) {
        if (StringUtils2.isEmpty(cvv)) {
            return false;
        }
        return cvv.matches("^\\d{3}$");
    }

    public static boolean isValidExpiryMonth(String mm) {
        if (StringUtils2.isEmpty(mm)) {
            return false;
        }
        // Exactly two digits; the value is not range-checked, so "13" passes.
        return mm.matches("^\\d{2}$");
    }

    public static boolean isValidExpiryYear(String yy) {
        if (StringUtils2.isEmpty(yy)) {
            return false;
        }
        return yy.matches("^\\d{2}$");
    }

    public static String toUpperCaseSafe(String str) {
        return !StringUtils2.isEmpty(str) ? str.toUpperCase() : str;
    }
}
