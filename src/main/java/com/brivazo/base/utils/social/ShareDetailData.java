package com.brivazo.base.utils.social;

/**
 * A detail page to share (a lifestyle or buyer show, a matching set): its type, picture, words and
 * whose it is.
 */
public class ShareDetailData extends ShareBaseData {
    public int type;
    public String iid;
    public String shopId;
    public String userId;
    public String imgUrl;
    public String avatarUrl;
    public String content;
}
