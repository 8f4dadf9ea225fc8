package com.brivazo.im.biz.entity;

/**
 * One notice row above the conversation list (community messages, interactions): its icon (a
 * drawable id as text when it is a default icon, else a picture url), title, content, the page
 * it opens and whether its unread count shows as a number.
 */
public class ContactNotice {
    private String icon;
    private String title;
    private int titleColor;
    private String key;
    private String content;
    private String contentId;
    private boolean is_unread_show_number;
    private boolean isDefault;
    private String uri;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public boolean is_unread_show_number() {
        return is_unread_show_number;
    }

    public void setIs_unread_show_number(boolean is_unread_show_number) {
        this.is_unread_show_number = is_unread_show_number;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
