/*
 * Keeps recent search terms in two parallel lists: the strings, oldest first, and SearchCell
 * objects built from them, newest first, for display. The constructor loads the saved list, or, on
 * first run, merges the older separate goods, shop and user lists. addHistory changes memory only;
 * saveHistory must be called to persist. clearHistory wipes memory and all stored keys at once.
 */
package com.brivazo.search;

import android.text.TextUtils;

import com.ixronex.utils.MGPreferenceManager;
import com.brivazo.base.data.SearchCell;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryManager {
    private static final String KEY_SEARCH_USER_HISTORY = "key_search_user_history";
    private static final String KEY_SEARCH_SHOP_HISTORY = "key_search_shop_history";
    private static final String KEY_SEARCH_GOODS_HISTORY = "key_search_history";

    private static final String KEY_SEARCH_HISTORY = "key_new_search_history";

    private MGPreferenceManager mPreferenceManager;

    private List<String> mHistoryList;

    private ArrayList<SearchCell> mHistoryCellList;

    private static SearchHistoryManager mInstance;

    public static SearchHistoryManager getInstance() {

        if (mInstance == null) {
            mInstance = new SearchHistoryManager();
        }

        return mInstance;
    }

    public SearchHistoryManager() {
        mPreferenceManager = MGPreferenceManager.instance();

        init();
    }

    public void saveHistory() {
        mPreferenceManager.setList(KEY_SEARCH_HISTORY, mHistoryList);
    }

    private void init() {
        List<String> tempList = mPreferenceManager.getList(KEY_SEARCH_HISTORY);
        // A null list means the new key was never written, so the legacy lists are merged in
        // goods, shop, user order. A saved empty list skips this merge.
        if(tempList == null){
            // 合并旧版本分开保存的商品、店铺、用户搜索记录
            mHistoryList = new ArrayList<String>();
            List<String> tempGoodsList = mPreferenceManager.getList(KEY_SEARCH_GOODS_HISTORY);
            if (null != tempGoodsList) {
                for (String good : tempGoodsList) {
                    mHistoryList.add(good);
                }
            }

            List<String> tempShopList = mPreferenceManager.getList(KEY_SEARCH_SHOP_HISTORY);
            if (null != tempShopList) {
                for (String shop : tempShopList) {
                    mHistoryList.add(shop);
                }
            }

            List<String> tempUserList = mPreferenceManager.getList(KEY_SEARCH_USER_HISTORY);
            if (null != tempUserList) {
                for (String user : tempUserList) {
                    mHistoryList.add(user);
                }
            }
        }else{
            // The stored list is copied, so later edits do not touch the list the preference
            // manager returned.
            mHistoryList = new ArrayList<String>(tempList);
        }

        if(mHistoryCellList == null){
            mHistoryCellList = new ArrayList<SearchCell>();
        }

        // Walking backwards makes the cell list newest first while mHistoryList stays oldest
        // first.
        for(int i = mHistoryList.size()-1;i>=0;i--){
            SearchCell cell = new SearchCell();
            cell.setTitle(mHistoryList.get(i));
            mHistoryCellList.add(cell);
        }


    }

    public List<String> getHistoryList() {
        return mHistoryList;
    }

    public ArrayList<SearchCell> getHistoryCellList() {
        return mHistoryCellList;
    }


    /**
     * Null or empty input is ignored. The getters return these same live lists, so holders of them
     * see each change.
     */
    public void addHistory(String history){
        if(!TextUtils.isEmpty(history)){
            // A repeated term is moved to the end, which makes it the newest.
            if(mHistoryList.contains(history)){
                mHistoryList.remove(history);
            }
            mHistoryList.add(history);
            // The size is checked after adding, so at most 9 terms remain. For example, with 9
            // stored, adding a new term makes 10, and the oldest at index 0 is dropped, leaving 9.
            if(mHistoryList.size() >= 10){
                mHistoryList.remove(0);
            }
            // The cell list is rebuilt from scratch, newest first, to mirror the new order.
            mHistoryCellList.clear();
            for(int i = mHistoryList.size()-1;i>=0;i--){
                SearchCell cell = new SearchCell();
                cell.setTitle(mHistoryList.get(i));
                mHistoryCellList.add(cell);
            }
        }
    }
    
    /**
     * The legacy keys are removed too; otherwise a later start would find no new key and merge the
     * old lists back in.
     */
    public void clearHistory(){
        mHistoryCellList.clear();
        mHistoryList.clear();
        mPreferenceManager.remove(KEY_SEARCH_HISTORY);
        mPreferenceManager.remove(KEY_SEARCH_GOODS_HISTORY);
        mPreferenceManager.remove(KEY_SEARCH_SHOP_HISTORY);
        mPreferenceManager.remove(KEY_SEARCH_USER_HISTORY);
    }
}
