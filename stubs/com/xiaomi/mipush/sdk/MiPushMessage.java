package com.xiaomi.mipush.sdk;

/** Stand-in for the Xiaomi push SDK's message (not served). passThrough 1 hands the content to the app. */
public class MiPushMessage {
    private final String content;
    private final String topic;
    private final String alias;
    private final int passThrough;

    public MiPushMessage(String content, String topic, String alias, int passThrough) {
        this.content = content;
        this.topic = topic;
        this.alias = alias;
        this.passThrough = passThrough;
    }

    public String getContent() { return content; }
    public String getTopic() { return topic; }
    public String getAlias() { return alias; }
    public int getPassThrough() { return passThrough; }
}
