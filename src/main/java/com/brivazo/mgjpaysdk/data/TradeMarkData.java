package com.brivazo.mgjpaysdk.data;

/**
 * The mark of an SMS sent for a card payment, and the channel that sent it.
 */
public class TradeMarkData {
    private String tradeMark;
    private String channelDes;

    public String getTradeMark() {
        return tradeMark;
    }

    public String getChannelDes() {
        return channelDes;
    }
}
