package com.brivazo.imsdk.data.entity;

import com.brivazo.imsdk.data.domain.SearchEntity;

import java.io.Serializable;

/**
 * Someone the user can talk to: a user, a group or a shop, by its target id.
 */
public class ContactEntity implements Serializable {
    protected String targetId;
    protected String name;
    protected String avatar;
    protected int contactType;
    protected transient SearchEntity searchEntity;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    /** How it matched the last search (none when not searched). */
    public SearchEntity getSearchEntity() {
        return searchEntity;
    }

    public void setSearchEntity(SearchEntity searchEntity) {
        this.searchEntity = searchEntity;
    }
}
