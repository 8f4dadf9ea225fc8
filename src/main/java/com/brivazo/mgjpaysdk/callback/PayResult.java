package com.brivazo.mgjpaysdk.callback;

/**
 * The end of one payment: its state, the channel it went through and the channel's message.
 */
public class PayResult {
    public final PayResultState state;
    public final PayChannel channel;
    public final String extra;

    public PayResult(PayResultState state, PayChannel channel) {
        this(state, channel, "");
    }

    public PayResult(PayResultState state, PayChannel channel, String extra) {
        this.state = state;
        this.channel = channel;
        this.extra = extra;
    }
}
