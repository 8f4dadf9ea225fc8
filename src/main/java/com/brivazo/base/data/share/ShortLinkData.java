package com.brivazo.base.data.share;

import com.bellano.model.MGBaseData;

/** The backend's answer to a short link request: the short link. */
public class ShortLinkData extends MGBaseData {
    private String result;

    public String getResult() {
        return result;
    }
}
