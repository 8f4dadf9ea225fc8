/*
 * Banner image entry that adds a title, which defaults to empty rather than null.
 */
package com.brivazo.vwcheaper.homepage.api.data;

import com.brivazo.uikit.autoscroll.model.ImageData;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class BannerData extends ImageData {
    public String title = "";
}
