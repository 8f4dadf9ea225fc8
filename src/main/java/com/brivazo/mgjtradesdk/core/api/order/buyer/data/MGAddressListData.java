/*
 * Response wrapper for the receive-address list. getResult creates an empty Result when absent.
 * That Result's list still stays null unless filled, so callers must check it before iterating.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data;

import java.util.ArrayList;
import java.util.List;

import com.bellano.model.MGBaseData;

public class MGAddressListData extends MGBaseData {
    private Result result;

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }

    public static class Result {
        private List<AddressData> receiveAddressList;

        public List<AddressData> getReceiveAddressList() {
            return receiveAddressList;
        }
    }
}
