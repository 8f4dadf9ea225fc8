package com.brivazo.imsdk.data.domain;

import com.brivazo.imsdk.data.entity.IMMessageEntity;

/**
 * An emotion (sticker) message: its content names the emotion.
 */
public class IMEmotionMessage extends IMMessageEntity {

    public IMEmotionMessage() {
        displayType = 6;
    }
}
