package com.brivazo.base.utils.social;

/**
 * A page component to share, as the page hands it in JSON: its component id, title, words, link
 * and picture (url).
 */
public class ComponentShareData {
    public int componentId;
    public String title;
    public String content;
    public String link;
    public String url;
}
