/*
 * Checkable shop data that keeps its SKUs as GoCheckableSkuData; the overridden getList and
 * setList always throw a RuntimeException, so the list is read and written only through getGoList
 * and setGoList.
 */
package com.brivazo.gotrade.cart.data;

import com.brivazo.mgjtradesdk.core.api.cart.data.CheckableShopData;
import com.brivazo.mgjtradesdk.core.api.cart.data.CheckableSkuData;

import java.util.ArrayList;
import java.util.List;

public class GoCheckableShopData extends CheckableShopData {

    private List<GoCheckableSkuData> mList;

    public List<GoCheckableSkuData> getGoList() {
        // Creates the list on first read, so callers can add to it without a null check.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        return mList;
    }

    public void setGoList(List<GoCheckableSkuData> list) {
        mList = list;
    }

    @Override
    public List<CheckableSkuData> getList() {
        throw new RuntimeException("can't call this method, call getGoList instead!");
    }

    @Override
    public void setList(List<CheckableSkuData> list) {
        throw new RuntimeException("can't call this method, call setGoList instead!");
    }
}
