package com.brivazo.detail.coreapi.data;

/**
 * The answer to putting a goods on or off line: the message to show and the goods' new state.
 */
public class DetailOnlineData {
    public String msg;
    public int state;
}
