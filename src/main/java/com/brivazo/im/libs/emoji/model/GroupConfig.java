/*
 * Gson-mapped form of one group's descriptor. Each @SerializedName gives the JSON key, so groupId
 * is read from "groupid", and emotions holds the group's item descriptors.
 */
package com.brivazo.im.libs.emoji.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 表情组描述
 */
public class GroupConfig {

    @SerializedName("groupid")
    public int    groupId;

    @SerializedName("version")
    public int    version;

    @SerializedName("icon")
    public String icon;

    @SerializedName("title")
    public String title;

    @SerializedName("emotions")
    public List<ItemConfig> emotions;

    @SerializedName("type")
    public int type;
}
