package com.brivazo.goevent;

import com.brivazo.hotpatch.BreakPreverified;

public class GoRoutes {
    /**
     * All values are compile-time constants, so other classes inline them and must be rebuilt if
     * one changes.
     */
    public static final String indexUrl = "go://index";
    public static final String brandUrl = "go://brand";
    public static final String categoryUrl = "go://category";
    public static final String mineUrl = "go://mine";
    public static final String imlistUrl = "go://imlist";
    public static final String talkUrl = "go://talk";
    public static final String cartUrl = "go://cart";
    /**
     * These two strings differ only in their path, so matching on the host alone cannot tell them
     * apart.
     */
    public static final String wallCateUrl = "go://wall/cate";
    public static final String wallSearchUrl = "go://wall/search";
    public static final String detailUrl = "go://detail";
    public static final String ratelistUrl = "go://ratelist";
    public static final String shopUrl = "go://shop";
    public static final String orderlistUrl = "go://orderlist";
    public static final String orderUrl = "go://order";
    public static final String mygoodsUrl = "go://mygoods";
    public static final String shophistoryUrl = "go://shophistory";
    public static final String helpUrl = "go://help";
    public static final String servicehelpUrl = "go://servicehelp";
    public static final String loginUrl = "go://login";
    public static final String settingUrl = "go://setting";
    public static final String userinfoUrl = "go://userinfo";
    public static final String editnameUrl = "go://editname";
    public static final String alterpasswordUrl = "go://alterpassword";
    public static final String aboutUrl = "go://about";
    public static final String changemobileUrl = "go://changemobile";

    /**
     * Boolean.FALSE unboxes to false, so the body never runs and constructing GoRoutes has no
     * effect.
     */
    public GoRoutes() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }
}
