package com.brivazo.purse.data;

/** The state of a baifumei opening that is under way, with its message. */
public class BaifumeiOpenQueryResult {
    public int status;
    public String msg;
}
