package com.brivazo.im.biz.task.biz.entity;

import com.bellano.model.MGBaseData;

import java.util.ArrayList;

/**
 * The link white list: the urls that the chat lets through in a message.
 */
public class WhiteListMeta extends MGBaseData {
    private ArrayList<WhiteList> result;

    public static class WhiteList {
        public String url;
    }

    public ArrayList<WhiteList> getResult() {
        return result;
    }
}
