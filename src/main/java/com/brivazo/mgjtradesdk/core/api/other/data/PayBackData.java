/*
 * An answer whose result extends a waterfall list data type from another package, so one answer
 * carries that feed together with page extras. The extras are titled link buttons, red packet and
 * coupon cards, insurance and a second alert, tips, a receiver name and a fund channel banner.
 * Nothing here is created lazily: getResult and each getter return null when the answer lacks that
 * value.
 */
package com.brivazo.mgjtradesdk.core.api.other.data;

import com.brivazo.base.data.Image;
import java.util.ArrayList;
import java.util.List;
import com.bellano.model.MGBaseData;

public class PayBackData extends MGBaseData {

    public static class ConfigButton {
        private String title;
        private String link;

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }
    }

    /**
     * Banner of a fund channel: title, description, background and button images, and the button's
     * link.
     */
    public static class FundChannelInfo {
        public String btnLink;
        public Image bgImg;
        public String title;
        public String desc;
        public Image btnImg;
    }
    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * Extending the waterfall data lets one result hold both that type's list items and the fields
     * below.
     */
    public static class Result extends com.brivazo.v2.waterfall.goodswaterfall.api.MGBookData.BookWaterfallFlowData {
        private String recommendDesc;
        private List<ConfigButton> button;
        private boolean isLive;
        private PayRedEnvelope redPacketsInfo;
        private Lottery coupon;
        private AlertData insurance;
        private String preSalePayTip;
        private AlertData maibei;
        private String receiverName;
        private String unAuthTip;
        public int haigouAuthType;

        public String getUnAuthTip() {
            return unAuthTip;
        }

        public String getReceiverName() {
            return receiverName;
        }

        public AlertData getMaibei() {
            return maibei;
        }

        public String getPreSalePayTip() {
            return preSalePayTip;
        }

        public AlertData getInsurance() {
            return insurance;
        }

        public Lottery getCoupon() {
            return coupon;
        }

        public PayRedEnvelope getRedPacketsInfo() {
            return redPacketsInfo;
        }

        public boolean getIsLive() {
            return isLive;
        }

        /**
         * May be null; callers that loop must check first, unlike the lazily created lists in the
         * order data.
         */
        public List<ConfigButton> getButton() {
            return button;
        }

        public String getRecommendDesc() {
            return recommendDesc;
        }
        public FundChannelInfo fundChannelInfo;
    }
}
