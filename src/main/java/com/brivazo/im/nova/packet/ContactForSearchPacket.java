package com.brivazo.im.nova.packet;

import com.brivazo.improtocol.base.IMRequest;
import com.brivazo.improtocol.base.IMResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts that the user may add to a group, a page from the given offset.
 */
public class ContactForSearchPacket {

    public static class Request extends IMRequest {
        private int offset;

        public Request(int offset) {
            this.offset = offset;
        }
    }

    public static class Response extends IMResponse {
        private int result;
        private int nextOffset;
        private List<String> userIdList = new ArrayList<String>();

        public int getResult() {
            return result;
        }
    }
}
