package com.brivazo.im.biz.entity;

/**
 * A page of the users who ordered from the user's shop, as candidates for a group, with the
 * relation that they were searched by.
 */
public class SearchOrderUserResponse extends SearchFansUserResponse {
    private int relationType;

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }
}
