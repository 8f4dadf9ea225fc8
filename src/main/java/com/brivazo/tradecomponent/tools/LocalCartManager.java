/*
 * Keeps an in-memory list of local cart items in step with a LocalCartDB store through one
 * process-wide instance. init loads the list from the database once. After that, add, update and
 * remove change the list and write the same change to the database. toJson serialises the cart in
 * a reduced form. destroy closes the database and drops the shared instance, so the next
 * getInstance builds a fresh manager.
 */
package com.brivazo.tradecomponent.tools;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brivazo.base.data.SkuData;
import com.brivazo.mgjtradesdk.core.api.cart.data.CheckableSkuData;
import com.brivazo.mgjtradesdk.core.api.cart.data.LocalCartItem;
import com.brivazo.mgjtradesdk.core.api.cart.data.SimpleCartItem;

import java.util.ArrayList;
import java.util.List;

public class LocalCartManager {
    
    private LocalCartDB mDatabase;
    private ArrayList<LocalCartItem> mCartItems;
    private static LocalCartManager sInstance =  null;
    private Context mContext;
    private boolean mInitialized;
    
    private LocalCartManager(Context context) {
        mContext = null;
        mDatabase = null;
        mCartItems = new ArrayList<LocalCartItem>();
        mInitialized = false;
        mContext = context;
        mDatabase = new LocalCartDB(mContext);
    }
    
    /**
     * Returns null when no instance exists yet and the context is null. Once created, later
     * contexts are ignored.
     */
    public static LocalCartManager getInstance(Context context) {
        if (sInstance == null && context != null) {
            sInstance = new LocalCartManager(context);
        }
        return sInstance;
    }
    
    
    public void init() {
        // Guarded so that repeated calls do not reload and replace the list, along with any
        // changes kept only in memory.
        if (!mInitialized) {
            loadFromDatabase();
            mInitialized = true;
        }
    }

    private void loadFromDatabase() {
        mCartItems = mDatabase.queryItems(null, null);
    }

    /**
     * 资源释放
     */
    public void destroy(){
        mCartItems.clear();
        if (mDatabase != null) {
            mDatabase.close();
            mDatabase = null;
        }
        // Clearing the shared reference lets getInstance create a new manager. Holders of this
        // object still see a closed, database-less instance whose writes reach memory only.
        sInstance = null;
    }

    public String toJson() {

        String json = "";

        // An empty cart gives an empty string, not "[]".
        if (mCartItems == null || mCartItems.size() == 0) {
            return json;
        }

        Gson gson = new Gson();
        List<SimpleCartItem> tmp_list = new ArrayList<SimpleCartItem>();

        // Only stock id, quantity, last add time and ptp are carried into the JSON.
        for (LocalCartItem item : mCartItems) {

            SimpleCartItem cartitem = new SimpleCartItem();
            cartitem.stockId = item.getStockId();
            cartitem.number = item.getNumber();
            cartitem.lastAddCartTime = item.getLastCartTime();
            cartitem.ptp = item.getPtp();
            tmp_list.add(cartitem);
        }

        try {
            json = gson.toJson(tmp_list);
        } catch (Exception e) {
        }
        
        return json;
    }
    
    public void clearCart() {
        // The database is reset only when the in-memory cart had items.
        if (mCartItems != null && mCartItems.size() > 0) {
            mCartItems.clear();
            if (mDatabase != null) {
                mDatabase.resetDatabase();
            }
        }
    }
    
    /**
     * 删除单个购物车商品项
     * @param stockId
     */
    public void removeItem(String stockId) {
        if (!TextUtils.isEmpty(stockId)) {
            for (int i = 0; i < mCartItems.size(); i++) {
                LocalCartItem item = mCartItems.get(i);
                if (item == null) {
                    continue;
                }
                if (stockId.equals(item.getStockId())) {
                    if (mDatabase != null) {
                        // The item leaves the list only after the database reports at least one
                        // deleted row, so memory never drops a row that is still stored. Only the
                        // first match is removed.
                        if (mDatabase.deleteItem(item) > 0) {
                            mCartItems.remove(i);
                            return;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * 更新单个商品项
     * @param stockId
     * @param number
     * @param lastCartTime
     */
    public void updateItem(String stockId, int number, String lastCartTime) {
        if (!TextUtils.isEmpty(stockId)) {
            for (LocalCartItem item : mCartItems) {
                // With no database, nothing is updated, not even the in-memory item.
                if (mDatabase != null) {
                    if (item == null) {
                        continue;
                    }
                    if (stockId.equals(item.getStockId())) {
                        item.setNumber(number);
                        item.setLastCartTime(lastCartTime);
                        mDatabase.updateItem(item);
                        return;
                    }
                }
            }
        }
    }
    
    /**
     * 删除已购商品项
     * @param skus
     */
    public void removeCheckedItems(List<CheckableSkuData> skus) {
        if (skus != null) {
            
            ArrayList<LocalCartItem> itemsToRemove = new ArrayList<LocalCartItem>();
            
            for (CheckableSkuData sku : skus) {
                if (sku != null) {
                    // Each sku is matched by stock id to a cart item. A sku with no match in the
                    // cart is skipped.
                    LocalCartItem citem = findItem(sku.getSkuData().getStockId());
                    if (citem != null) {
                        itemsToRemove.add(citem);
                    }
                }
            }
            
            if (mDatabase != null) {
                // All matched items are deleted in one database call before they leave the list.
                mDatabase.deleteItems(itemsToRemove);
            }
            
            for (LocalCartItem item : itemsToRemove) {
                if (item != null) {
                    mCartItems.remove(item);
                }
            }
        }
    }
    
    /**
     * 添加进购物车
     * @param sku
     */
    public void addItem(SkuData sku, String cartTime) {
        if (sku != null && cartTime != null) {
            LocalCartItem item = findItem(sku.getStockId());
            // A new stock id creates an item with the sku's quantity. An existing one adds to it:
            // 2 in the cart plus 3 gives 5.
            if (item == null) {
                item = new LocalCartItem();
                item.setStockId(sku.getStockId());
                item.setNumber(sku.number);
                mCartItems.add(item);
            }else{
                int newNum = item.getNumber() + sku.number;
                item.setNumber(newNum);
            }
            // Time and ptp are overwritten on every add, whether the item is new or existing.
            item.setLastCartTime(cartTime);
            item.setPtp(sku.getPtp());
            if (mDatabase != null) {
                mDatabase.saveItem(item);
            }
        }
    }
    
    public int getCartItemSize() {
        return mCartItems.size();
    }
    
    private LocalCartItem findItem(String stockId) {
        // An empty or null id matches nothing; otherwise the first item with an equal stock id is
        // returned.
        if (!TextUtils.isEmpty(stockId)) {
            for (LocalCartItem item : mCartItems) {
                if (item == null) {
                    continue;
                }
                if (stockId.equals(item.getStockId())) {
                    return item;
                }
            }
        }
        return null;
    }
}
