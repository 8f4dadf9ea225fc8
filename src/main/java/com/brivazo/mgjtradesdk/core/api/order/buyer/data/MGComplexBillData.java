/*
 * Models one buyer order bill. MGComplexBillData wraps a Result, which holds order-wide fields
 * (ids, status, price, address, payment and share data) and a list of Shops; each shop carries its
 * own SKUs, price, delivery, service and tag data. Reads run top-down, getResult() then getShops()
 * then the per-shop getters, and most getters turn a missing value into "", an empty list or a new
 * object, so calls can be chained without null checks. Some getters do this by storing the default
 * in the field, so later calls return that same object, while others return a new default each
 * call and leave the field null. A few getters return the raw field and can give null.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data;

import com.bellano.model.MGBaseData;
import com.brivazo.base.data.SkuData;
import com.brivazo.mgjtradesdk.core.api.haigouauth.data.AuthInfoTips;
import com.brivazo.mgjtradesdk.core.api.haigouauth.data.AuthenticatedTip;
import com.brivazo.mgjpaysdk.data.SitePro;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MGComplexBillData extends MGBaseData {
    /**
     * Being protected, this field can be read or replaced directly by subclasses and by classes in
     * this package, which skips the null fallback in getResult.
     */
    protected Result result;

    /**
     * Declaring this constructor removes the implicit no-arg one, so every instance needs a Result
     * argument, and that argument may be null.
     */
    public MGComplexBillData(Result result) {
        this.result = result;
    }

    public Result getResult() {
        // When result is null this builds a new Result on every call and never stores it, so
        // changes to the returned object are lost. For example,
        // getResult().getStatusExtra().setStatusTitle("x") followed by
        // getResult().getStatusExtra().getStatusTitle() gives "", because each getResult() returns
        // a different throwaway Result.
        return this.result != null?this.result:new Result();
    }

    /**
     * Both getters write "" into a null field on first read, so later reads return that same
     * string. Result.getModouTips returns this type with no fallback, so the ModouTip itself may
     * be null even though its getters never return null.
     */
    public static class ModouTip {
        private String bg;
        private String text;

        public ModouTip() {
        }

        public String getText() {
            if(this.text == null) {
                this.text = "";
            }

            return this.text;
        }

        public String getBg() {
            if(this.bg == null) {
                this.bg = "";
            }

            return this.bg;
        }
    }

    /**
     * All four getters use the storing form: a null field is set to "" once and stays non-null
     * after that. The amounts are strings, so "" is how a missing amount reads, and any numeric
     * use needs parsing.
     */
    public static class WePay {
        private String wePayAmount;
        private String wePayDetailUrl;
        private String wePayPaidAmount;
        private String wePayUnPaidAmount;

        public WePay() {
        }

        public String getWePayAmount() {
            if(this.wePayAmount == null) {
                this.wePayAmount = "";
            }

            return this.wePayAmount;
        }

        public String getWePayPaidAmount() {
            if(this.wePayPaidAmount == null) {
                this.wePayPaidAmount = "";
            }

            return this.wePayPaidAmount;
        }

        public String getWePayUnPaidAmount() {
            if(this.wePayUnPaidAmount == null) {
                this.wePayUnPaidAmount = "";
            }

            return this.wePayUnPaidAmount;
        }

        public String getWePayDetailUrl() {
            if(this.wePayDetailUrl == null) {
                this.wePayDetailUrl = "";
            }

            return this.wePayDetailUrl;
        }
    }

    /**
     * The img, text and url getters store "" for null. Result.getXdService stores a new XdService
     * when its field is null, so calls chained through it never hit a null here.
     */
    public static class XdService {
        private String img;
        private String text;
        private String url;

        public XdService() {
        }

        public String getText() {
            if(this.text == null) {
                this.text = "";
            }

            return this.text;
        }

        public String getImg() {
            if(this.img == null) {
                this.img = "";
            }

            return this.img;
        }

        public String getUrl() {
            if(this.url == null) {
                this.url = "";
            }

            return this.url;
        }
    }

    /**
     * This implements Serializable with no serialVersionUID, so Java derives the id from the class
     * shape. Changing its members changes that id, and older serialized forms then fail to
     * deserialize.
     */
    public static class Info implements Serializable {
        private String key;
        private String value;

        public Info() {
        }

        public String getKey() {
            if(this.key == null) {
                this.key = "";
            }

            return this.key;
        }

        public String getValue() {
            if(this.value == null) {
                this.value = "";
            }

            return this.value;
        }
    }

    /**
     * getSkus stores a new list in the field when it is null, so items added to the returned list
     * stay in this object.
     */
    public static class PreTogetherOrder implements Serializable{
        private List<SkuData> skus;

        public PreTogetherOrder() {
        }

        public List<SkuData> getSkus() {
            if (skus == null) {
                skus = new ArrayList<>();
            }
            return skus;
        }
    }

    /**
     * This is the only nested type in this file with setters. Passing null to setStatusTitle or
     * setStatusMessage is allowed, and the getters then map it to "". The public fields
     * createdTime, anyInRefund and delayTime read 0 or false when never filled.
     */
    public static class StatusExtra implements Serializable {
        /**
         * A fixed id keeps serialized forms readable across compatible changes to this class. It
         * must stay the same for older serialized data to still load.
         */
        private static final long serialVersionUID = -3047920451314901220L;
        private String statusTitle;
        private String statusMessage;
        public long createdTime;
        public boolean anyInRefund;
        public int delayTime;

        public StatusExtra() {
        }

        public void setStatusTitle(String statusTitle) {
            this.statusTitle = statusTitle;
        }

        public void setStatusMessage(String statusMessage) {
            this.statusMessage = statusMessage;
        }

        public String getStatusTitle() {
            if(this.statusTitle == null) {
                this.statusTitle = "";
            }

            return this.statusTitle;
        }

        public String getStatusMessage() {
            if(this.statusMessage == null) {
                this.statusMessage = "";
            }

            return this.statusMessage;
        }
    }

    /**
     * getDesc returns "" for a null desc without writing to the field. time has no fallback and
     * reads 0 when unset.
     */
    public static class DeliverListItem implements Serializable {
        private long time;
        private String desc;

        public DeliverListItem() {
        }

        public long getTime() {
            return this.time;
        }

        public String getDesc() {
            return this.desc != null?this.desc:"";
        }
    }

    /**
     * name and expressId read as "" when null. getList returns a new empty list on each call while
     * list is null, so adding to that list does not change this object.
     */
    public static class DeliveryInfo implements Serializable {
        private static final long serialVersionUID = 9146213369333295082L;
        private String name;
        private String expressId;
        private List<DeliverListItem> list;

        public DeliveryInfo() {
        }

        public String getName() {
            return this.name != null?this.name:"";
        }

        public String getExpressId() {
            return this.expressId != null?this.expressId:"";
        }

        public List<DeliverListItem> getList() {
            return this.list != null?this.list:new ArrayList();
        }
    }

    /**
     * All three getters use the non-storing form: a new "" or empty list comes back each call and
     * the fields stay null.
     */
    public static class Service implements Serializable {
        private static final long serialVersionUID = 8120121962720549681L;
        private List<String> list;
        private String shopName;
        private String imUrl;

        public Service() {
        }

        public String getShopName() {
            return this.shopName != null?this.shopName:"";
        }

        public String getImUrl() {
            return this.imUrl != null?this.imUrl:"";
        }

        public List<String> getList() {
            return this.list != null?this.list:new ArrayList();
        }
    }

    /**
     * An id/name pair; both read as "" when null, without storing it.
     */
    public static class DeliveryListItem {
        private String id;
        private String name;

        public DeliveryListItem() {
        }

        public String getId() {
            return this.id != null?this.id:"";
        }

        public String getName() {
            return this.name != null?this.name:"";
        }
    }

    /**
     * An unset defaultId reads as "". Nothing here checks that defaultId matches the id of any
     * item in the list.
     */
    public static class Delivery {
        private List<DeliveryListItem> list;
        private String defaultId;

        public Delivery() {
        }

        public List<DeliveryListItem> getList() {
            return this.list != null?this.list:new ArrayList();
        }

        public String getDefaultId() {
            return this.defaultId != null?this.defaultId:"";
        }
    }

    /**
     * An id/info pair; both read as "" when null, without storing it.
     */
    public static class ShopProListItem {
        private String id;
        private String info;

        public ShopProListItem() {
        }

        public String getId() {
            return this.id != null?this.id:"";
        }

        public String getInfo() {
            return this.info != null?this.info:"";
        }
    }

    /**
     * Built the same way as Delivery: a list of options plus a defaultId. Nothing here ties
     * defaultId to an entry in that list.
     */
    public static class ShopPro {
        private List<ShopProListItem> list;
        private String defaultId;

        public ShopPro() {
        }

        public List<ShopProListItem> getList() {
            return this.list != null?this.list:new ArrayList();
        }

        public String getDefaultId() {
            return this.defaultId != null?this.defaultId:"";
        }
    }

    /**
     * type is public and reads 0 when unset. content stores "" on first null read.
     */
    public static class ShopTag {
        public int type;
        private String content;

        public ShopTag() {
        }

        public String getContent() {
            if(this.content == null) {
                this.content = "";
            }

            return this.content;
        }
    }

    /**
     * Holds one shop's part of the bill. modifyDesc, orderTextInfo, shopMarketTypes, shopIcon,
     * deliveryStr, originOrderId, shopUrl and shopTag store their default on first null read.
     * shopId, shopName, skus, shopPro, price, delivery, service, comment and deliveryInfo return a
     * fresh default each call and leave the field null. tariff, shipExp and preSale come back raw
     * and may be null. payTime is public and 0 when unset.
     */
    public static class Shops {
        private String shopId;
        private String shopName;
        /**
         * The field starts as "", and getShopUrl still checks for null, so an instance whose field
         * ends up null still reads as "".
         */
        private String shopUrl = "";
        private String originOrderId;
        private List<SkuData> skus;
        private List<String> orderTextInfo;
        private ShopPro shopPro;
        private DeliveryInfo deliveryInfo;
        private Delivery delivery;
        private Price price;
        private Service service;
        private String comment;
        private String shopIcon;
        private String deliveryStr;
        private ComplexPrice tariff;
        private ComplexPrice shipExp;
        private String modifyDesc;
        private List<SkuData.ImgData> shopMarketTypes;
        public long payTime;
        private PreSale preSale;
        private ShopTag shopTag;

        public Shops() {
        }

        public String getModifyDesc() {
            if(this.modifyDesc == null) {
                this.modifyDesc = "";
            }

            return this.modifyDesc;
        }

        public List<String> getOrderTextInfo() {
            if(this.orderTextInfo == null) {
                this.orderTextInfo = new ArrayList();
            }
            return this.orderTextInfo;
        }


        public List<SkuData.ImgData> getShopMarketTypes() {
            if(this.shopMarketTypes == null) {
                this.shopMarketTypes = new ArrayList();
            }

            return this.shopMarketTypes;
        }

        public String getShopIcon() {
            if(this.shopIcon == null) {
                this.shopIcon = "";
            }

            return this.shopIcon;
        }

        public String getDeliveryStr() {
            if(this.deliveryStr == null) {
                this.deliveryStr = "";
            }

            return this.deliveryStr;
        }

        /**
         * Returns the field as is, so callers must check for null before use; getShipExp below
         * behaves the same way.
         */
        public ComplexPrice getTariff() {
            return this.tariff;
        }

        public ComplexPrice getShipExp() {
            return this.shipExp;
        }

        public String getOriginOrderId() {
            if(this.originOrderId == null) {
                this.originOrderId = "";
            }

            return this.originOrderId;
        }

        public String getShopId() {
            return this.shopId != null?this.shopId:"";
        }

        public String getShopName() {
            return this.shopName != null?this.shopName:"";
        }

        public String getShopUrl() {
            if(this.shopUrl == null) {
                this.shopUrl = "";
            }

            return this.shopUrl;
        }

        public List<SkuData> getSkus() {
            // While skus is null this returns a new empty list on every call, so getSkus().add(x)
            // is not kept. getOrderTextInfo differs: it stores its list, so additions to it stay.
            return this.skus != null?this.skus:new ArrayList();
        }

        public ShopPro getShopPro() {
            return this.shopPro != null?this.shopPro:new ShopPro();
        }

        public Price getPrice() {
            return this.price != null?this.price:new Price();
        }

        public Delivery getDelivery() {
            return this.delivery != null?this.delivery:new Delivery();
        }

        public Service getService() {
            return this.service != null?this.service:new Service();
        }

        public String getComment() {
            return this.comment != null?this.comment:"";
        }

        public DeliveryInfo getDeliveryInfo() {
            return this.deliveryInfo != null?this.deliveryInfo:new DeliveryInfo();
        }

        /**
         * Storing the new ShopTag means a change made through the result, such as
         * getShopTag().type = 2, stays on this shop.
         */
        public ShopTag getShopTag() {
            if(this.shopTag == null) {
                this.shopTag = new ShopTag();
            }

            return this.shopTag;
        }

        /**
         * No fallback here: this returns null whenever preSale was never filled.
         */
        public PreSale getPreSale() {
            return this.preSale;
        }
    }

    /**
     * Holds the order-wide data. Its boolean and int fields are public and read false or 0 when
     * unset. isCanRate and isCanAppend just return the public canRate and canAppend, so the field
     * and the getter always agree.
     */
    public static class Result {
        private List<Shops> shops;
        public boolean hasMultiShops;
        private String orderId;
        private String originOrderId;
        private String payOrderId;
        private String siteUrl;
        private SitePro sitePro;
        private WePay wePay;
        private String wePayUrl;
        private Price price;
        public boolean isPreSale;
        private String extra;
        public boolean canRate;
        public boolean canAppend;
        public boolean canDelete;
        public boolean isWePay;
        /**
         * status is private with no fallback, so it reads 0 when unset.
         */
        private int status;
        private AddressData address;
        private StatusExtra statusExtra;
        private String modouUse;
        private String shareIcon;
        public boolean isShareOpen;
        private PreTogetherOrder preTogetherOrder;
        private XdService xdService;
        private ModouTip modouTips;
        private AuthInfoTips authInfoTips;
        private AuthenticatedTip authenticatedTip;
        public int haigouType;
        public int haigouAuthType;
        private ModouData modou;

        public Result() {
        }

        /**
         * Returns "" for a null shareIcon without storing it, so the field stays null.
         */
        public String getShareIcon() {
            return this.shareIcon == null ? "" : this.shareIcon;
        }

        /**
         * This and getAuthenticatedTip store a new object on first null read, so later calls
         * return the same instance.
         */
        public AuthInfoTips getAuthInfoTips() {
            if (authInfoTips == null) {
                authInfoTips = new AuthInfoTips();
            }
            return authInfoTips;
        }

        public AuthenticatedTip getAuthenticatedTip() {
            if (authenticatedTip == null) {
                authenticatedTip = new AuthenticatedTip();
            }
            return authenticatedTip;
        }

        /**
         * Unlike getWePayUrl below, this returns null as null.
         */
        public String getSiteUrl() {
            return this.siteUrl;
        }

        public WePay getWePay() {
            if(this.wePay == null) {
                this.wePay = new WePay();
            }

            return this.wePay;
        }

        public String getWePayUrl() {
            if(this.wePayUrl == null) {
                this.wePayUrl = "";
            }

            return this.wePayUrl;
        }

        /**
         * While shops is null, every call returns a new empty list. For example, getShops().add(s)
         * followed by getShops().size() gives 0.
         */
        public List<Shops> getShops() {
            return this.shops != null?this.shops:new ArrayList();
        }

        public SitePro getSitePro() {
            return this.sitePro != null?this.sitePro:new SitePro();
        }

        public Price getPrice() {
            return this.price != null?this.price:new Price();
        }

        public String getExtra() {
            return this.extra != null?this.extra:"";
        }

        public String getOrderId() {
            if(this.orderId == null) {
                this.orderId = "";
            }

            return this.orderId;
        }

        public String getPayOrderId() {
            if(this.payOrderId == null) {
                this.payOrderId = "";
            }

            return this.payOrderId;
        }

        public int getStatus() {
            return this.status;
        }

        public boolean isCanRate() {
            return this.canRate;
        }

        public boolean isCanAppend() {
            return this.canAppend;
        }

        public AddressData getAddress() {
            return this.address != null?this.address:new AddressData();
        }

        /**
         * Storing the new StatusExtra means setStatusTitle and setStatusMessage on the returned
         * object persist in this Result.
         */
        public StatusExtra getStatusExtra() {
            if(this.statusExtra == null) {
                this.statusExtra = new StatusExtra();
            }

            return this.statusExtra;
        }



        public String getModouUse() {
            if(this.modouUse == null) {
                this.modouUse = "";
            }

            return this.modouUse;
        }

        public ModouData getModou() {
            if(this.modou == null) {
                this.modou = new ModouData();
            }

            return this.modou;
        }

        public String getOriginOrderId() {
            if(this.originOrderId == null) {
                this.originOrderId = "";
            }

            return this.originOrderId;
        }

        public PreTogetherOrder getPreTogetherOrder() {
            if (preTogetherOrder == null) {
                preTogetherOrder = new PreTogetherOrder();
            }
            return preTogetherOrder;
        }

        public XdService getXdService() {
            if (xdService == null) {
                xdService = new XdService();
            }
            return xdService;
        }


        /**
         * This returns the raw field and may give null. getXdService and getPreTogetherOrder above
         * never return null.
         */
        public ModouTip getModouTips() {
            return modouTips;
        }
    }

}
