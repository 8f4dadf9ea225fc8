/*
 * Holds a parsed push message in three levels, message, result and data, which are read only
 * through getters. There are no setters, so a field that is never filled keeps the default set
 * here.
 */
package com.bellano.notification.data;

/**
 * A push message: {"status":{"code":1001},"result":{"data":{"pushid","pushType","title","content",
 * "uri","pic","imageUrl","show"}}}. pushType 0 is operations, 1 system, 2 order, 3 the floating
 * button, -1 invalid.
 */
public class MGNotifyData extends MGBaseData {
    /**
     * Null unless the message was filled with a result, so check it before calling getData.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        private String pushid;
        /**
         * Stays -1, the invalid type, when the message names no pushType.
         */
        private int pushType = -1;
        private String title;
        private String content;
        private String uri;
        /**
         * pic and imageUrl default to empty strings; title, content, uri and show default to null.
         */
        private String pic = "";
        private String imageUrl = "";
        private String show;

        public String getPushid() { return pushid; }
        public int getPushType() { return pushType; }
        public String getTitle() { return title; }
        public String getContent() { return content; }
        public String getUri() { return uri; }
        public String getPic() { return pic; }
        public String getImageUrl() { return imageUrl; }
        public String getShow() { return show; }
    }
}
