/*
 * Response wrapper for a single address. On first call, getResult creates an empty Result when
 * none was set, so callers never get null from it. The Result gives the address and a shortcut to
 * its id.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data;

import com.bellano.model.MGBaseData;

public class MGAddressData extends MGBaseData {
    private Result result;

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }

    public static class Result {
        private AddressData addressData;

        public AddressData getAddressData() {
            return addressData;
        }

        /** The address's id, empty when the member has no address. */
        public String getAddressDataAddressId() {
            // Checking for null first keeps the call from throwing when the response held no
            // address.
            return addressData == null ? "" : addressData.getAddressId();
        }
    }
}
