package com.brivazo.im.biz.task.biz.entity;

import com.bellano.model.MGBaseData;

import java.util.ArrayList;

/**
 * The group member search's answer: a page of users, each with its name and the parts of the
 * name that match the keyword, whether it is the last page and the next cursor.
 */
public class OrderUserMeta extends MGBaseData {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        public ArrayList<OrderUser> list = new ArrayList<OrderUser>();
        public boolean isEnd;
        public String mbook;
    }

    public static class OrderUser {
        private String peerId;
        private Name name;
        private String avatar;

        public String getPeerId() {
            return peerId;
        }

        public Name getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    public static class Name {
        private String value;
        private ArrayList<HighLight> highlight;

        public String getValue() {
            return value;
        }

        public ArrayList<HighLight> getHighlight() {
            return highlight;
        }
    }

    /** A match in a name: count characters from offset. */
    public static class HighLight {
        private int offset;
        private int count;

        public int getOffset() {
            return offset;
        }

        public int getCount() {
            return count;
        }
    }
}
