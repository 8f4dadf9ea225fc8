package com.brivazo.purse.data;

/** Whether the user may open baifumei credit. */
public class BaifumeiCheckWhiteListResult {
    public boolean isInWhiteList;
}
