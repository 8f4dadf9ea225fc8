/*
 * Maps a card number's first digit to a card brand, each brand constant carrying a drawable
 * resource id for its icon.
 */
package com.brivazo.mgjpfbindcard.bindcard.creditcard.util;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.brivazo.hotpatch.BreakPreverified;

public class BankCardType {
    /**
     * Shared instances; setIconRes on one changes the icon for every user of that constant.
     */
    public static final BankCardType VISA = new BankCardType(2130838284);
    public static final BankCardType MASTERCARD = new BankCardType(2130838282);
    public static final BankCardType AMEX = new BankCardType(2130838280);
    public static final BankCardType UNIONPAY = new BankCardType(2130838283);
    public static final BankCardType UNKNOWN = new BankCardType(2130838281);
    @DrawableRes
    private int iconRes;

    public BankCardType(@DrawableRes int iconRes) {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyClass = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
        this.iconRes = iconRes;
    }

    /**
     * Any other character, including other digits, gives UNKNOWN.
     */
    public static BankCardType fromPrefixChar(char c) {
        switch (c) {
            case '4':
                return VISA;
            case '5':
                return MASTERCARD;
            case '6':
                return UNIONPAY;
            case '3':
                return AMEX;
            default:
                return UNKNOWN;
        }
    }

    public static BankCardType fromCardNumber(@NonNull String cardNumber) {
        // Fewer than three characters gives UNKNOWN even with a known first digit: "41" is
        // UNKNOWN, "411" is VISA; a null argument throws here.
        if (cardNumber.length() < 3) {
            return UNKNOWN;
        }
        return fromPrefixChar(cardNumber.charAt(0));
    }

    @DrawableRes
    public int getIconRes() {
        return this.iconRes;
    }

    public void setIconRes(@DrawableRes int iconRes) {
        this.iconRes = iconRes;
    }
}
