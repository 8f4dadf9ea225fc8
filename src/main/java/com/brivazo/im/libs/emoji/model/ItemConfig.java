/*
 * Element type of GroupConfig.emotions; with no annotations, Gson matches its fields by name.
 */
package com.brivazo.im.libs.emoji.model;

/**
 * 表情描述
 */
public class ItemConfig {

    public int    id;
    public String tag;
    public String file;
    public String emotion;
}
