package com.brivazo.im.nova.packet;

import com.brivazo.improtocol.base.IMRequest;
import com.brivazo.improtocol.base.IMResponse;

/**
 * A buyer asks a shop for a person of its customer service (the kind of service by type);
 * result 0: asked.
 */
public class CustomServicePacket {

    public static class Request extends IMRequest {
        private String shopId;
        private int customerType;

        public Request(String shopId, int customerType) {
            this.shopId = shopId;
            this.customerType = customerType;
        }
    }

    public static class Response extends IMResponse {
        private int result;

        public int getResult() {
            return result;
        }
    }
}
