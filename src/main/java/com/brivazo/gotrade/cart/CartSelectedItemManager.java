/*
 * Keeps one shared, in-memory list of selected stock ids. The single instance is created lazily by
 * ins(), and addStockId keeps the list free of empty and duplicate entries.
 */
package com.brivazo.gotrade.cart;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class CartSelectedItemManager {

    private List<String> selectedStockIds;
    private static CartSelectedItemManager mInstance;

    private CartSelectedItemManager(){
        if (selectedStockIds == null) {
            selectedStockIds = new ArrayList<String>();
        }
    }

    public static CartSelectedItemManager ins(){
        if (mInstance == null) {
            mInstance = new CartSelectedItemManager();
        }
        return mInstance;
    }

    public boolean isStockIdSelected(String stockId){
        return !TextUtils.isEmpty(stockId) && selectedStockIds.contains(stockId);
    }

    /**
     * Returns the live list, not a copy, so any caller that changes it changes the shared
     * selection directly.
     */
    public List<String> getSelectedStockIds(){
        return this.selectedStockIds;
    }

    public void addStockId(String stockId){
        if (!TextUtils.isEmpty(stockId)&& !selectedStockIds.contains(stockId)) {
            selectedStockIds.add(stockId);
        }
    }

    public void deleteStockId(String stockId){
        // The contains guard makes removing an absent id a no-op.
        if (!TextUtils.isEmpty(stockId)&& selectedStockIds.contains(stockId)) {
            selectedStockIds.remove(stockId);
        }
    }

    public void clearStockIds(){
        selectedStockIds.clear();
    }
}
