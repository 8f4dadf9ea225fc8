/*
 * Extends the shared goods detail data with a lazily created GO block that holds two flags and a
 * VIP info record, plus constants for sale and tip types.
 */
package com.brivazo.detail.component.data;

import com.brivazo.detail.coreapi.data.GoodsDetailData;

public class GOGoodsDetailResult extends GoodsDetailData {

    public final static int SALE_TYPE_VIP_DAY = 2;

    private GO go;

    /**
     * Creates the GO block on first call, so callers never get null and may write into it
     * directly.
     */
    public GO getGo() {
        if(go == null){
            go = new GO();
        }
        return go;
    }

    public static class GO {
        public boolean goSKULimit;
        public boolean goRefreshAfterLogin;

        private VIPInfo vipInfo;

        /**
         * Uses the same lazy creation as getGo; the VIPInfo strings start empty rather than null.
         */
        public VIPInfo getVipInfo() {
            if (vipInfo == null) {
                vipInfo = new VIPInfo();
            }

            return vipInfo;
        }

    }

    public static class VIPTipType {
        public static final int ONLY_ONETIME = 0;
        public static final int NORMAL = 1;
    }

    public static class VIPInfo {
        public String vipPrice = "";
        public String vipIntroUrl = "";
        public String vipDayTip = "";
        public String vipDayTipMore = "";
        public String vipDayTipUrl = "";
        public String vipDayTitle = "";
        public String vipDayDesc = "";
        public int vipDayType;
    }

}
