package com.brivazo.im.biz.task.biz.entity;

import com.bellano.model.MGBaseData;

import java.util.ArrayList;

/**
 * The fan list's answer: a page of the user's fans, whether it is the last and the next cursor.
 */
public class FansMeta extends MGBaseData {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        public ArrayList<Fans> list = new ArrayList<Fans>();
        public boolean isEnd;
        public String mbook;
    }

    public static class Fans {
        private String uid;
        private String uname;
        private String avatar;

        public String getUid() {
            return uid;
        }

        public String getUname() {
            return uname;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
