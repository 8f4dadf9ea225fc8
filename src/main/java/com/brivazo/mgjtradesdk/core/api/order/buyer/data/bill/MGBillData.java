/*
 * Bill page model. It holds the address, one ShopGroupData per shop, and bill-wide promotion lists
 * with the first selected one. It also has a red packet, stage-payment info, modou amounts with a
 * tip, the total price and a HaigouAuthInfo. Every list getter creates an empty list on first
 * call, so callers iterate without null checks. Object and string getters return null when the
 * bill lacks that part. The lists returned are the live fields, so changes made through them stay
 * in this bill.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill;

import java.util.ArrayList;
import java.util.List;

public class MGBillData {
    private ModouTip modouTip;
    private HaigouAuthInfo haigouAuthInfo;
    private RedEnvelopeData redPacketDTO;
    private String firstSelectedPro;
    private List<PromotionListData> selectedPromotionList;
    private List<PromotionListData> promotionList;
    private RepayStage repayStage;
    private List<ShopGroupData> shopGroupList;
    private AddressData address;

    public AddressData getAddress() {
        return address;
    }

    public List<ShopGroupData> getShopGroupList() {
        if (shopGroupList == null) {
            shopGroupList = new ArrayList();
        }
        return shopGroupList;
    }

    public RepayStage getRepayStage() {
        return repayStage;
    }

    public List<PromotionListData> getPromotionList() {
        if (promotionList == null) {
            promotionList = new ArrayList();
        }
        return promotionList;
    }

    public List<PromotionListData> getSelectedPromotionList() {
        if (selectedPromotionList == null) {
            selectedPromotionList = new ArrayList();
        }
        return selectedPromotionList;
    }
    /**
     * Modou available and modou in use, both longs that read as zero when the data omits them.
     */
    public long modouAvailable;
    public long modouInUse;

    public String getFirstSelectedPro() {
        return firstSelectedPro;
    }

    public RedEnvelopeData getRedPacketDTO() {
        return redPacketDTO;
    }
    /**
     * Total price as an int, zero when unset.
     */
    public int totalPrice;

    public HaigouAuthInfo getHaigouAuthInfo() {
        return haigouAuthInfo;
    }

    public ModouTip getModouTip() {
        return modouTip;
    }

    /**
     * Holds a name, an identity, a policy text and two type strings, haigouType and
     * haigouAuthType. All getters return null when unset.
     */
    public static class HaigouAuthInfo {
        private String identity;
        private String name;
        private String policyContent;
        private String haigouType;

        public String getHaigouType() {
            return haigouType;
        }

        public String getPolicyContent() {
            return policyContent;
        }

        public String getName() {
            return name;
        }

        public String getIdentity() {
            return identity;
        }
        private String haigouAuthType;

        public String getHaigouAuthType() {
            return haigouAuthType;
        }
    }
}
