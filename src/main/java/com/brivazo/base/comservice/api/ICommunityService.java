/*
 * Holds the community index page address, built at class initialization by appending
 * "://communityindex" to the app scheme, so MGApp.sApp must be set before PageUrl is first used.
 */
package com.brivazo.base.comservice.api;

import com.bellano.app.MGApp;
import com.brivazo.hotpatch.BreakPreverified;

public interface ICommunityService {
    //-------------------------------------获取页面相关------------------------------------
    public static class PageUrl {
        public static final String COMMUNITY_INDEX = MGApp.sApp.getAppScheme() + "://communityindex";

        public PageUrl() {
            // hotpatch: keeps the class from being pre-verified
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> unused = BreakPreverified.class;
                } catch (Throwable ignored) {}
            }
        }
    }
}
