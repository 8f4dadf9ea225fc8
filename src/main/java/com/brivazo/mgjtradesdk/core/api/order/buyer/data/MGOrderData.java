/*
 * Holds a buyer order list response: an MGBaseData subclass whose lazily created Result carries
 * the OrderData list, a track id, count strings and flags. Each getter replaces a null field with
 * an empty string, an empty list or a new Result and stores it, so callers get the same non-null
 * value on later calls.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data;

import com.bellano.model.MGBaseData;

import java.util.ArrayList;
import java.util.List;

public class MGOrderData extends MGBaseData{

    /**
     * A non-static inner class, so each Result is tied to the MGOrderData that getResult creates
     * it through.
     */
    public class Result
    {
        private List<OrderData> list;
        private String trackId;
        private List<String> count;
        public String  mbook;
        public boolean canTogether;
        /**
         * Defaults to true, so a Result that getResult creates with no data already reports true
         * here.
         */
        public boolean isEnd = true;

        public List<OrderData> getList() {
            if (list == null) {
                list = new ArrayList<OrderData>();
            }
            return list;
        }

        public String getTrackId() {
            if (trackId == null) {
                trackId = "";
            }

            return trackId;
        }

        public List<String> getCount() {
            if (null == count) {
                count = new ArrayList<String>();
            }

            return count;
        }
    }

    private Result result;


    public Result getResult() {
        if(result == null) {
            result = new Result();
        }
        return result;
    }

}
