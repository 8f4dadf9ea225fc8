/*
 * Holds a promotion block: a description and a list of Pro entries, each describing one campaign
 * with its link, texts, validity, type and two flags. The getters replace a null string with an
 * empty one and a null list with a new empty list, storing it so later calls return the same
 * object.
 */
package com.brivazo.dy.shop.model;

import java.util.ArrayList;
import java.util.List;

public class ShopProInfoData {

    private String desc;
    private List<Pro> list;

    public String getDesc() {
        if(desc == null){
            desc = "";
        }
        return desc;
    }

    public List<Pro> getList() {
        if (list == null) {
            list = new ArrayList<Pro>();
        }
        return list;
    }

    /**
     * Inner class, so each Pro keeps a reference to its enclosing ShopProInfoData. Of the two
     * flags, only isAlreadGet has a setter; isNeedGet can only be read.
     */
    public class Pro {
        private String campId;
        private String link;
        private String effectDesc;
        private String limitDesc;
        private String validTime;
        /**
         * Public as well as behind getProType, so a direct read can still see null until the
         * getter has run once.
         */
        public String proType;
        private String excludeAreaDesc;
        private String effect;
        private boolean isAlreadGet;
        private boolean isNeedGet;

        public String getLink() {
            if(link == null){
                link = "";
            }
            return link;
        }

        public String getLimitDesc() {
            if(limitDesc == null){
                limitDesc = "";
            }
            return limitDesc;
        }

        public String getCampId() {
            if(campId == null){
                campId = "";
            }
            return campId;
        }

        public String getExcludeAreaDesc() {
            if (excludeAreaDesc == null) {
                excludeAreaDesc = "";
            }
            return excludeAreaDesc;
        }

        public String getEffectDesc() {
            if (effectDesc == null) {
                effectDesc = "";
            }
            return effectDesc;
        }

        public String getValidTime() {
            if(validTime == null){
                validTime = "";
            }
            return validTime;
        }

        public String getProType() {
            if(proType == null){
                proType = "";
            }
            return proType;
        }

        public boolean isNeedGet() {
            return isNeedGet;
        }

        public boolean isAlreadGet() {
            return isAlreadGet;
        }

        /**
         * Changes only the local flag that isAlreadGet reports.
         */
        public void setAlreadGet(final boolean isAlreadGet) {
            this.isAlreadGet = isAlreadGet;
        }

        public String getEffect(){
            if(effect == null){
                effect = "";
            }
            return effect;
        }
    }

}
