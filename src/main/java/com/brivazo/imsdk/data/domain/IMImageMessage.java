package com.brivazo.imsdk.data.domain;

import com.brivazo.imsdk.data.entity.IMMessageEntity;

import org.json.JSONObject;

/**
 * An image message; its content is {"path","url","loadStatus"}: the local file, the uploaded
 * picture's address and how far loading got.
 */
public class IMImageMessage extends IMMessageEntity {
    private String path;
    private String url;
    private int loadStatus;

    /** The picture a stored message holds. */
    public IMImageMessage(IMMessageEntity message) {
        this();
        copyFrom(message);
        displayType = 2;
    }

    public IMImageMessage() {
        displayType = 2;
    }

    /** Reads path, url and load status from the content. */
    @Override
    public void parseFromDb() {
        parseContent();
    }

    public void parseContent() {
        try {
            JSONObject json = new JSONObject(msgContent);
            path = json.optString("path");
            url = json.optString("url");
            loadStatus = json.optInt("loadStatus");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(int loadStatus) {
        this.loadStatus = loadStatus;
    }
}
