/*
 * Pairs a ModouData and a Price inside a Result. getResult, getPrice and getModou each build and
 * store their object on the first null read, so repeated calls return the same instances and
 * changes to them persist.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data;

import com.bellano.model.MGBaseData;

public class MGOrderModouData extends MGBaseData {
    private MGOrderModouData.Result result;

    public MGOrderModouData() {
    }

    public MGOrderModouData.Result getResult() {
        if(this.result == null) {
            this.result = new MGOrderModouData.Result();
        }

        return this.result;
    }

    /**
     * As a non-static inner class, each Result keeps a hidden link to the MGOrderModouData that
     * created it.
     */
    public class Result {
        private ModouData modou;
        private Price price;

        public Result() {
        }
        public Price getPrice() {
            if(this.price == null) {
                this.price = new Price();
            }

            return this.price;
        }

        public ModouData getModou() {
            if(this.modou == null) {
                this.modou = new ModouData();
            }

            return this.modou;
        }
    }
}
