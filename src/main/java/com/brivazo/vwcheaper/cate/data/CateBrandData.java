/*
 * Holds a parsed response of brand entries, each with a title, image, link and its own category
 * list. The getters lazily create an empty Result and empty lists, so callers never get null from
 * them.
 */
package com.brivazo.vwcheaper.cate.data;

import com.bellano.model.MGBaseData;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.ArrayList;
import java.util.List;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class CateBrandData extends MGBaseData {

    public Result result;

    public CateBrandData(){
        // references BreakPreverified so the class is not pre-verified and stays hot-patchable
        try {
            Class<BreakPreverified> preverifyBlocker = BreakPreverified.class;
        } catch (Throwable e) {}
    }
    
/**
 * Result is an inner, non-static class, so each instance belongs to an enclosing CateBrandData.
 * getResult supplies that enclosing instance when it creates one.
 */
public class Result{

        public List<CateBrandItem> list;

        public Result() {
            try {
                Class<BreakPreverified> preverifyBlocker = BreakPreverified.class;
            } catch (Throwable e) {}
        }

        public List<CateBrandItem> getList() {
            if (list == null) {
                list = new ArrayList<CateBrandItem>();
            }
            return list;
        }


    }

    @KeepClassMembers
    public static class CateBrandItem {

        public String title;
        public String img;
        public String link;
        public List<CateData> items;

        public CateBrandItem() {
            try {
                Class<BreakPreverified> preverifyBlocker = BreakPreverified.class;
            } catch (Throwable e) {}
        }

        /**
         * Despite its name, this returns the items field and creates an empty list on the first
         * call if it is null.
         */
        public List<CateData> getList() {
            if (items == null) {
                items = new ArrayList<CateData>();
            }
            return items;
        }


    }

    public Result getResult(){
        if(result==null){
            result=new Result();
        }
        return result;
    }

}
