/*
 * Plain data for one emoji entry, tagged with the group it belongs to.
 */
package com.brivazo.im.libs.emoji.model;

public class EmojiItem {

    public int    id;
    public int    groupId;
    public String fileName;
    public int type;
    public String connName;
}
