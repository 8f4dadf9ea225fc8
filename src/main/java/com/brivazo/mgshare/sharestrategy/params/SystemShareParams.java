package com.brivazo.mgshare.sharestrategy.params;

/** A share through another app on the device, by its package name. */
public class SystemShareParams extends ShareParams {
    public String packageName;

    public SystemShareParams(String title, String content, String linkUrl, String imgUrl, String packageName,
                             String appName) {
        super("system", title, content, linkUrl, imgUrl);
        this.packageName = packageName;
        this.appName = appName;
    }
}
