/*
 * Lazy singleton holding the latest SearchInitData; ComEntry writes it after an init request
 * succeeds and reads the tip from it. The data is null until the first updateData.
 */
package com.brivazo.search;

import com.brivazo.search.data.SearchInitData;

public class SearchInfoManager {
    private static SearchInfoManager instance;
    private SearchInitData data;

    private SearchInfoManager(){

    }
    public static SearchInfoManager getInstance(){
        if(instance == null){
            instance = new SearchInfoManager();
        }
        return instance;
    }

    public void updateData(SearchInitData initData){
        data = initData;
    }

    public SearchInitData getData() {
        return data;
    }
}
