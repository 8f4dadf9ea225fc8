package com.brivazo.mgshare.sharestrategy.params;

/** What is shared and where: the target (qq, qzone, weixinFriend, weixinFriendQuan, sinaWB, system). */
public class ShareParams {
    public String shareType;
    public String appName;
    public String title;
    public String content;
    public String linkUrl;
    public String imgUrl;

    public ShareParams(String shareType, String title, String content, String linkUrl, String imgUrl) {
        this.shareType = shareType;
        this.title = title;
        this.content = content;
        this.linkUrl = linkUrl;
        this.imgUrl = imgUrl;
        this.appName = shareType;
    }
}
