/*
 * Holds a voice message's local file path and length, which are read from its JSON content when it
 * is loaded from the database; displayType 3 marks it as audio.
 */
package com.brivazo.imsdk.data.domain;

import com.brivazo.imsdk.data.entity.IMMessageEntity;

import org.json.JSONObject;

/**
 * A voice message; its content is {"audioPath","audiolength","readStatus"}.
 */
public class IMAudioMessage extends IMMessageEntity {
    private String audioPath;
    private int audiolength;

    public IMAudioMessage() {
        displayType = 3;
    }

    @Override
    public void parseFromDb() {
        parseContent();
    }

    /**
     * A missing key gives "" or 0. Unparsable or null content throws inside the try, so the error
     * is printed and both fields keep their previous values.
     */
    public void parseContent() {
        try {
            JSONObject json = new JSONObject(msgContent);
            audioPath = json.optString("audioPath");
            audiolength = json.optInt("audiolength");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public int getAudiolength() {
        return audiolength;
    }

    public void setAudiolength(int audiolength) {
        this.audiolength = audiolength;
    }
}
