package com.brivazo.xiaodian.edit.data;

import com.bellano.model.MGBaseData;

import java.util.ArrayList;

/**
 * A shop's information as its editor shows it: name, logo, counts and description, the services it
 * guarantees, its ratings beside the trade's (dsr, with pk above 0 where it does better) and its
 * delivery, return and complaint figures beside the trade's averages.
 */
public class ShopInfoData extends MGBaseData {
    private Result result;

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }

    public static class Result {
        private String name;
        private String logo;
        private String about;
        private int collectedCnt;
        private int saleCnt;
        private int goodsCnt;
        private ArrayList<ServiceGuarantee> serviceGuarantee;
        private Dsr dsr;
        private ServiceInfo serviceInfo;

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public String getAbout() {
            return about;
        }

        public int getCollectedCnt() {
            return collectedCnt;
        }

        public int getSaleCnt() {
            return saleCnt;
        }

        public int getGoodsCnt() {
            return goodsCnt;
        }

        public ArrayList<ServiceGuarantee> getServiceGuarantee() {
            return serviceGuarantee;
        }

        public Dsr getDsr() {
            return dsr;
        }

        public ServiceInfo getServiceInfo() {
            return serviceInfo;
        }
    }

    public static class ServiceGuarantee {
        private String img;
        private String content;

        public String getImg() {
            return img;
        }

        public String getContent() {
            return content;
        }
    }

    /** The shop's ratings of its style, price, quality and service. */
    public static class Dsr {
        private String style;
        private String price;
        private String quality;
        private String service;
        private PK pk;

        public String getStyle() {
            return style;
        }

        public String getPrice() {
            return price;
        }

        public String getQuality() {
            return quality;
        }

        public String getService() {
            return service;
        }

        public PK getPK() {
            return pk;
        }
    }

    /** How each rating compares with the trade's: above 0 where the shop does better. */
    public static class PK {
        private int style;
        private int price;
        private int quality;
        private int service;

        public int getStyle() {
            return style;
        }

        public int getPrice() {
            return price;
        }

        public int getQuality() {
            return quality;
        }

        public int getService() {
            return service;
        }
    }

    /** Days to ship and the return and complaint rates, the shop's and the trade's average. */
    public static class ServiceInfo {
        private String shopShip;
        private String averageShip;
        private String shopBack;
        private String averageBack;
        private String shopComplain;
        private String averageComplain;

        public String getShopShip() {
            return shopShip;
        }

        public String getAverageShip() {
            return averageShip;
        }

        public String getShopBack() {
            return shopBack;
        }

        public String getAverageBack() {
            return averageBack;
        }

        public String getShopComplain() {
            return shopComplain;
        }

        public String getAverageComplain() {
            return averageComplain;
        }
    }
}
