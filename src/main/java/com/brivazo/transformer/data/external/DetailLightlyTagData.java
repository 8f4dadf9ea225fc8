package com.brivazo.transformer.data.external;

/**
 * A light tag on a goods picture: the link that tapping it opens.
 */
public class DetailLightlyTagData {
    private String jumpLink;

    public String getJumpLink() {
        return jumpLink;
    }
}
