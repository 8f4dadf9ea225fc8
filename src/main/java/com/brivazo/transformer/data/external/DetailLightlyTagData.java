package com.brivazo.transformer.data.external;

import com.brivazo.transformersdk.data.LightlyTagData;

/**
 * A light tag on a goods picture, with the link that tapping it opens.
 */
public class DetailLightlyTagData extends LightlyTagData {
    private String jumpLink;

    public String getJumpLink() {
        return jumpLink;
    }
}
