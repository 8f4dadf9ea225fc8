package com.brivazo.imsdk.data.entity;

import java.io.Serializable;

/**
 * What a chat screen lists: a stored message, or a line the screen adds itself (a time line, a
 * tip). displayType says which: 1 text, 2 image, 3 audio, 4 mix, 5 json, 6 emotion, 8 sensitive
 * tip, 9 time line, 10 send-error tip.
 */
public class IMBaseMessage implements Serializable {
    protected int displayType;

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }
}
