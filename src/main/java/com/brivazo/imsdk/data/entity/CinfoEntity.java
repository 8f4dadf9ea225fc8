package com.brivazo.imsdk.data.entity;

import java.util.Map;

/**
 * The counts of the contact notices (new fans, likes, comments ...) by the notice's key.
 */
public class CinfoEntity {
    private Map<String, Integer> pushInfo;

    public CinfoEntity(Map<String, Integer> pushInfo) {
        this.pushInfo = pushInfo;
    }

    public Map<String, Integer> getPushInfo() {
        return pushInfo;
    }

    @Override
    public String toString() {
        return "CinfoEntity" + pushInfo;
    }
}
