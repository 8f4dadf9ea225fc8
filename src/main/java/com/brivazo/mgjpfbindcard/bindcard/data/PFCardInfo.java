/*
 * Carries the card and holder details gathered while binding a card between screens. It writes
 * them to a Parcel and reads them back field by field in one fixed order. The credit-card check
 * and the expiry helpers read the same fields the parcel carries.
 */
package com.brivazo.mgjpfbindcard.bindcard.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivazo.mgjpfbindcard.R;

/**
 * The card being bound and its holder: bank, number, kind (2 is a credit card), the holder's name,
 * ID number and phone, and a credit card's CVV and expiry ("MMYY").
 */
public class PFCardInfo implements Parcelable {
    /**
     * This is the cardType value isCreditCard compares against. Any other value, 0 included,
     * counts as a debit card in getCardTypeDesResId.
     */
    public static final int CARD_TYPE_CREDIT = 2;

    public boolean isRealName;
    public String cardNo;
    public int cardType;
    public String certNo;
    public String cardHolderName;
    public String bankId;
    public String bankName;
    public String bankLogo;
    public String bankColor;
    public String mobile;
    public String secNo;
    public String effectMonthAndYear;

    public PFCardInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
     * field means changing both, or values land in the wrong fields.
     */
    protected PFCardInfo(Parcel in) {
        // The boolean travels as a byte: 1 for true and 0 for false, matching writeToParcel.
        isRealName = in.readByte() != 0;
        cardNo = in.readString();
        cardType = in.readInt();
        certNo = in.readString();
        cardHolderName = in.readString();
        bankId = in.readString();
        bankName = in.readString();
        bankLogo = in.readString();
        bankColor = in.readString();
        mobile = in.readString();
        secNo = in.readString();
        effectMonthAndYear = in.readString();
    }

    public boolean isCreditCard() {
        return cardType == CARD_TYPE_CREDIT;
    }

    public int getCardTypeDesResId() {
        return isCreditCard() ? R.string.pfbindcard_credit_card : R.string.pfbindcard_debit_card;
    }

    public String getEffectMonth() {
        // With "0827" this gives "08". A null value or one shorter than four characters gives null
        // instead of a partial month.
        return effectMonthAndYear == null || effectMonthAndYear.length() < 4 ? null : effectMonthAndYear.substring(0, 2);
    }

    public String getEffectYear() {
        // With "0827" this gives "27". Characters after the fourth are ignored, so "08271" also
        // gives "27".
        return effectMonthAndYear == null || effectMonthAndYear.length() < 4 ? null : effectMonthAndYear.substring(2, 4);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel has no boolean writer used here, so true is written as 1 and false as 0.
        dest.writeByte((byte) (isRealName ? 1 : 0));
        dest.writeString(cardNo);
        dest.writeInt(cardType);
        dest.writeString(certNo);
        dest.writeString(cardHolderName);
        dest.writeString(bankId);
        dest.writeString(bankName);
        dest.writeString(bankLogo);
        dest.writeString(bankColor);
        dest.writeString(mobile);
        dest.writeString(secNo);
        dest.writeString(effectMonthAndYear);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds a card from a Parcel through the protected constructor, which Parcelable needs to
     * recreate instances.
     */
    public static final Creator<PFCardInfo> CREATOR = new Creator<PFCardInfo>() {
        @Override
        public PFCardInfo createFromParcel(Parcel in) {
            return new PFCardInfo(in);
        }

        @Override
        public PFCardInfo[] newArray(int size) {
            return new PFCardInfo[size];
        }
    };
}
