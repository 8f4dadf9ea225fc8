/*
 * Shipping part of an order detail. It holds the receiver's address and one PackageTrackInfo per
 * package. Each package has an express name and id and a list of delivery nodes, each with a
 * detail text and a time. getPackageTrackInfos and getDeliveryNodeDetails create empty lists on
 * first call, so iteration needs no null check. getReceiverAddressInfo returns null when the data
 * lacks it.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data.detail;

import java.util.ArrayList;
import java.util.List;

public class ShipDetailData {

    public static class DeliveryNodeDeatil {
        private String details;

        public String getDetails() {
            return details;
        }
        /**
         * Node time as a long, zero when unset.
         */
        public long nodeTime;
    }

    public static class PackageTrackInfo {
        private List<DeliveryNodeDeatil> deliveryNodeDetails;
        private String expressId;
        private String expressName;

        public String getExpressName() {
            return expressName;
        }

        public String getExpressId() {
            return expressId;
        }

        /**
         * Returns the live field, so nodes added through it stay on this package.
         */
        public List<DeliveryNodeDeatil> getDeliveryNodeDetails() {
            if (deliveryNodeDetails == null) {
                deliveryNodeDetails = new ArrayList();
            }
            return deliveryNodeDetails;
        }
    }

    /**
     * Receiver's name and mobile, with the address split into province, city, area and street. All
     * are read-only and null until filled.
     */
    public static class ReceiverAddress {
        private String mobile;
        private String realName;
        private String address;
        private String area;
        private String city;
        private String province;

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        public String getAddress() {
            return address;
        }

        public String getRealName() {
            return realName;
        }

        public String getMobile() {
            return mobile;
        }
    }
    private List<PackageTrackInfo> packageTrackInfos;

    /**
     * Live list of packages, so adding to it changes this detail.
     */
    public List<PackageTrackInfo> getPackageTrackInfos() {
        if (packageTrackInfos == null) {
            packageTrackInfos = new ArrayList();
        }
        return packageTrackInfos;
    }
    private ReceiverAddress receiverAddressInfo;

    /**
     * No lazy creation here, unlike the package list.
     */
    public ReceiverAddress getReceiverAddressInfo() {
        return receiverAddressInfo;
    }
}
