/*
 * Holds the single CoudanReqParams object that ComEntry.getCoudanInfo sends, and edits its item
 * list per stock id as SKUs are added to or removed from the coudan. initCoudanReqParams must run
 * first, because cleanList, addNewSku and deleteSku all reach the list through mCoudanReqParams.
 */
package com.brivazo.gotrade.cart;

import android.text.TextUtils;

import com.brivazo.base.data.CoudanReqParams;
import com.brivazo.base.data.MGCartListData;

import java.util.ArrayList;
import java.util.Iterator;

public class CoudanParamsManager {

    private CoudanReqParams mCoudanReqParams;
    private static CoudanParamsManager mInstance;

    public static CoudanParamsManager ins(){
        if (mInstance == null) {
            mInstance = new CoudanParamsManager();
        }
        return mInstance;
    }

    private CoudanParamsManager(){

    }

    public void initCoudanReqParams(ArrayList<MGCartListData.MGCartItemData> cartItemDatas){
        // A null list leaves any earlier params in place.
        if (cartItemDatas != null) {
            mCoudanReqParams = new CoudanReqParams(cartItemDatas);
        }
    }

    public CoudanReqParams getCoudanReqParams(){
        return mCoudanReqParams;
    }

    public void cleanList(){
        mCoudanReqParams.list = new ArrayList<CoudanReqParams.CoudanItem>();
    }

    public void addNewSku(String sellerUserId, String tradeItemId, String stockId, int number){
        if (TextUtils.isEmpty(sellerUserId) || TextUtils.isEmpty(tradeItemId) || TextUtils.isEmpty(stockId) || number == 0) {
            return;
        }

        for (int i = 0; i < mCoudanReqParams.list.size(); i++) {
            CoudanReqParams.CoudanItem coudanItem = mCoudanReqParams.list.get(i);
            // A match on stockId changes that entry and returns, so this method never appends a
            // second entry for a stock id that is already listed.
            if (stockId.equals(coudanItem.stockId)) {
                coudanItem.number++;
                return;
            }
        }

        mCoudanReqParams.list.add(new CoudanReqParams.CoudanItem(sellerUserId,tradeItemId,stockId,number));

    }

    public void deleteSku(String stockId){
        if (TextUtils.isEmpty(stockId)) {
            return;
        }

        Iterator<CoudanReqParams.CoudanItem> itemIterator = mCoudanReqParams.list.iterator();
        while (itemIterator.hasNext()) {
            CoudanReqParams.CoudanItem item = itemIterator.next();
            if (stockId.equals(item.stockId)) {
                // The count steps down by one per call, and the entry is dropped when its count is
                // 1. For example, number 2 becomes 1, and the next call removes the entry.
                // Removing through the iterator keeps the loop valid while the list changes.
                if (item.number > 1) {
                    item.number--;
                    return;
                }else{
                    itemIterator.remove();
                    return;
                }
            }
        }
    }

}
