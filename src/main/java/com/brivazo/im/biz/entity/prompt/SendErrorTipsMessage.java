package com.brivazo.im.biz.entity.prompt;

/**
 * The tip shown before a message the server held back (displayType 10).
 */
public class SendErrorTipsMessage extends PromptMessageEntity {
    private String tipMsgContent;

    public String getTipMsgContent() {
        return tipMsgContent;
    }

    public void setTipMsgContent(String tipMsgContent) {
        this.tipMsgContent = tipMsgContent;
    }
}
