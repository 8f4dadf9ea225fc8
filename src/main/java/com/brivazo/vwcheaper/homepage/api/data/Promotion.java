/*
 * Titled block that pairs a description and a long time value with a list of images.
 */
package com.brivazo.vwcheaper.homepage.api.data;

import com.brivazo.uikit.autoscroll.model.ImageData;

import java.util.List;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class Promotion {
    public String title;

    public long time;

    public String desc;

    public List<ImageData> list;

}
