/*
 * Holds one sensitive word with its id, key, type and two tips. It is built either empty and
 * filled by setters, or copied from a SensitiveMeta word; sid and description are set only through
 * their setters.
 */
package com.brivazo.im.biz.entity.prompt;

import com.brivazo.im.biz.task.biz.entity.SensitiveMeta;

/**
 * A sensitive word and the tip the chat shows (displayType 8) next to a message holding it: one
 * tip for its sender, one for its receiver.
 */
public class SensitiveMessage extends PromptMessageEntity {
    /**
     * The word constructor does not fill it, so it stays 0 until setSid.
     */
    private int sid;
    private int sensitiveId;
    private String key;
    private int type;
    private String sendDescription;
    private String receiveDescription;
    /**
     * Separate from the send and receive tips; null unless setDescription is called.
     */
    private String description;

    public SensitiveMessage() {
    }

    /**
     * Copies the word's id, key, type and both tips once, so later reassignments of the word's
     * fields do not reach this message. A null word throws NullPointerException.
     */
    public SensitiveMessage(SensitiveMeta.SensitiveWord word) {
        this.sensitiveId = word.id;
        this.key = word.key;
        this.type = word.type;
        this.sendDescription = word.sendDesc;
        this.receiveDescription = word.receiveDesc;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getSensitiveId() {
        return sensitiveId;
    }

    public void setSensitiveId(int sensitiveId) {
        this.sensitiveId = sensitiveId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSendDescription() {
        return sendDescription;
    }

    public void setSendDescription(String sendDescription) {
        this.sendDescription = sendDescription;
    }

    public String getReceiveDescription() {
        return receiveDescription;
    }

    public void setReceiveDescription(String receiveDescription) {
        this.receiveDescription = receiveDescription;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
