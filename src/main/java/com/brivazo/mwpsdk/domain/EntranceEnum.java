package com.brivazo.mwpsdk.domain;

/** The gateway path under which the api calls sit. */
public enum EntranceEnum {
    GW("gw");

    private final String entrance;

    EntranceEnum(String entrance) {
        this.entrance = entrance;
    }

    public String getEntrance() {
        return entrance;
    }
}
