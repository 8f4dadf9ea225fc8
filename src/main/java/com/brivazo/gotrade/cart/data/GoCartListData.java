/*
 * Cart list result that replaces the parent's top banner and item list with GoTopBanner and
 * GoCartItemData versions and adds a member flag. The overridden getTopBanner and getList always
 * throw a RuntimeException, so readers must call getGoTopBanner and getGoList.
 */
package com.brivazo.gotrade.cart.data;

import android.support.annotation.Nullable;

import com.brivazo.base.data.MGCartListData;
import com.brivazo.base.data.TopBanner;

import java.util.ArrayList;
import java.util.List;

public class GoCartListData extends MGCartListData.Result {

    /**
     * Banner with left text, right text and a link, each of which may be null when not set.
     */
    public static class GoTopBanner {

        private String leftStr;
        private String rightStr;
        private String link;

        @Nullable
        public String getLeftStr() {
            return leftStr;
        }

        public void setLeftStr(String leftStr) {
            this.leftStr = leftStr;
        }

        @Nullable
        public String getRightStr() {
            return rightStr;
        }

        public void setRightStr(String rightStr) {
            this.rightStr = rightStr;
        }

        @Nullable
        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }

    /**
     * Stored as an int; isMember reports true only for 1, so 0, 2 or any other value reads as not
     * a member.
     */
    private int isMember;
    private GoTopBanner topBanner;
    private List<GoCartItemData> list;

    public boolean isMember() {
        return isMember == 1;
    }

    @Nullable
    public GoTopBanner getGoTopBanner() {
        return topBanner;
    }

    @Override
    public TopBanner getTopBanner() {
        throw new RuntimeException("can't call this method, call getGoTopBanner instead!");
    }

    public List<GoCartItemData> getGoList() {
        // Lazily creates and keeps an empty list, so getGoList never returns null, even after
        // setGoList(null).
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    @Override
    public List<MGCartListData.MGCartItemData> getList() {
        throw new RuntimeException("can't call this method, call getGoList instead!");
    }

    public void setGoList(List<GoCartItemData> list) {
        this.list = list;
    }
}
