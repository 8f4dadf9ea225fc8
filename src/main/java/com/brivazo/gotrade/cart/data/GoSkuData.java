/*
 * SKU data extended with a member-price flag and an optional special-sell block whose two fields
 * are public and read directly.
 */
package com.brivazo.gotrade.cart.data;

import android.support.annotation.Nullable;

import com.brivazo.base.data.SkuData;

public class GoSkuData extends SkuData {

    public static class SpecialSell {

        public String speSellStr;
        public long timeCount;

    }

    /**
     * isMemberPrice() is true only when this is 1; any other value, including the default 0, reads
     * as false.
     */
    private int isMemberPrice;
    private SpecialSell specialSell;

    public void setIsMemberPrice(int isMemberPrice) {
        this.isMemberPrice = isMemberPrice;
    }

    public boolean isMemberPrice() {
        return isMemberPrice == 1;
    }

    public void setSpecialSell(SpecialSell specialSell) {
        this.specialSell = specialSell;
    }

    @Nullable
    public SpecialSell getSpecialSell() {
        return specialSell;
    }
}
