/*
 * Describes a shop's category list: a result holding category items, each with a title, URL, id
 * and selection flag. Both getResult and Result.getList create their object on the first call and
 * keep it, so callers can reach the list through getResult().getList() without null checks. All
 * three classes implement Serializable.
 */
package com.brivazo.xiaodian.shop.data;

import com.bellano.model.MGBaseData;
import com.brivazo.hotpatch.BreakPreverified;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopCategoryData extends MGBaseData implements Serializable{
    
    public ShopCategoryData(){
        // Never runs; only references BreakPreverified for the hotpatch tooling
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }
    
    /**
     * 分类Item信息
     *
     */
    public static class ShopCategoryItem implements Serializable {
        
        public ShopCategoryItem(){
            // Never runs; only references BreakPreverified for the hotpatch tooling
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }
        
        public String title = "";
        
        public String url = "";
        
        /**
         * Private with only a getter, unlike the public title and url, so it cannot be changed
         * from outside; it defaults to an empty string.
         */
        private String categoryId = "";
        
        public String getCategoryId(){
        	return categoryId;
        }
        
        /**
         * Starts false for each new item; as a public field, callers can flip it directly.
         */
        public boolean isSelected = false;
    }
    
    public static class Result implements Serializable{
        
        public Result() {
            // Never runs; only references BreakPreverified for the hotpatch tooling
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }
        
        private List<ShopCategoryItem> list = null;
        
        public List<ShopCategoryItem> getList() {
            if(list == null) {
                // Capacity 0 keeps an unused list small; it grows on the first add.
                list = new ArrayList<ShopCategoryItem>(0);
            }
            
            return list;
        }
    }
    
    private Result result = null;
    
    public Result getResult(){
        if (result == null){
            result = new Result();
        }
        
        return result;
    }
}
