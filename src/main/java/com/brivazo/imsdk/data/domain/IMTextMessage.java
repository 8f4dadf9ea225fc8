package com.brivazo.imsdk.data.domain;

import com.brivazo.imsdk.data.entity.IMMessageEntity;

/**
 * A text message; the screen keeps the text it renders (emoji, links) and a link it found.
 */
public class IMTextMessage extends IMMessageEntity {
    private transient CharSequence charSequence;
    private String httpUrl;

    public IMTextMessage() {
        displayType = 1;
    }

    public CharSequence getCharSequence() {
        return charSequence;
    }

    public void setCharSequence(CharSequence charSequence) {
        this.charSequence = charSequence;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }
}
