package com.brivazo.mgjpaysdk.data;

import com.brivazo.mgjpfbasesdk.banner.data.CommonBanner;
import com.brivazo.mgjpfcommon.data.ImageInfo;

import java.util.List;

/**
 * What the cashier desk offers for an order (mwp.pay_cashier.cashierRender): its price, the
 * payments to choose from, the banners and the picture of the exit dialog.
 */
public class CheckoutDataV4 {
    public String bizType;
    public CommonBanner topTips;
    private CommonBanner topCommonBannerData;
    private ExitBanner liyifengbanner;
    private Price price;
    private List<PaymentItem> paymentItems;

    public CommonBanner getTopCommonBannerData() {
        return topCommonBannerData;
    }

    public ExitBanner getLiyifengbanner() {
        return liyifengbanner;
    }

    public Price getPrice() {
        return price;
    }

    public List<PaymentItem> getPaymentItems() {
        return paymentItems;
    }

    /**
     * The first payment marked as checked, or null.
     */
    public PaymentItem getSelectedPayment() {
        if (paymentItems != null) {
            for (PaymentItem item : paymentItems) {
                if (item.getData().isChecked) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * The pictures of the dialog that asks before the user leaves the desk: its content and its
     * two buttons (go on paying, leave), whose places may be swapped.
     */
    public static class ExitBanner {
        public ImageInfo content;
        public ImageInfo continueButton;
        public ImageInfo leaveButton;
        public boolean buttonInverse;
    }

    public static class Price {
        private String finalPrice;

        public String getFinalPrice() {
            return finalPrice;
        }
    }

    /**
     * One payment of the desk: its type (aliPay, weChatPay, shortCutPayBank, mailoPay, ...) and
     * what its row shows.
     */
    public static class PaymentItem {
        private String payType;
        private Data data;

        public String getPayType() {
            return payType;
        }

        public Data getData() {
            return data;
        }

        public boolean isAddCardPay() {
            return "shortCutPayAddMore".equals(payType);
        }

        public boolean isMaibeiPay() {
            return "mailoPay".equals(payType);
        }

        public boolean isBaifumeiPay() {
            return "bfmPay".equals(payType);
        }

        /**
         * An installment payment whose plan can be chosen on the desk.
         */
        public boolean supportInstallmentSelection() {
            return (isMaibeiPay() || isBaifumeiPay()) && data.isStaging && !data.isDisabled;
        }
    }

    public static class Data {
        public String title;
        public String icon;
        private String desc;
        public String price;
        public boolean isChecked;
        public boolean isDisabled;
        public boolean isStartFold;
        public boolean isFrozen;
        public String frozenDesc;
        public boolean isStaging;
        public boolean showCoupon;
        private String couponDesc;
        public String installmentId;
        public String installmentTitle;
        public String installmentDesc;
        public String installmentIcon;
        public String installmentArrowIcon;
        private ImageInfo installmentLeftBtnImg;
        private ImageInfo installmentRightBtnImg;
        public String sceneType;
        private String bindId;
        private String payUrl;
        public boolean isNeedSmsVerify;
        public String phone;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getPrice() {
            return price;
        }

        public String getCouponDesc() {
            return couponDesc;
        }

        public ImageInfo getInstallmentLeftBtnImg() {
            return installmentLeftBtnImg;
        }

        public ImageInfo getInstallmentRightBtnImg() {
            return installmentRightBtnImg;
        }

        public String getBindId() {
            return bindId;
        }

        public String getPayUrl() {
            return payUrl;
        }
    }
}
