/*
 * Declares the host-app service. It holds string constants for one action, the host page addresses
 * and storage keys. Its calls start and stop the float service, read the channel, get and update
 * search index data and hints, update a user's contact and build the welcome screen. The address
 * constants are read from MGApp.sApp when PageUrl is loaded.
 */
package com.brivazo.base.comservice.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bellano.app.MGApp;
import com.brivazo.base.data.search.SearchEtHintTips;
import com.brivazo.base.data.search.SearchIndexData;
import com.brivazo.base.utils.BaseWelcome;
import com.brivazo.hotpatch.BreakPreverified;

public interface IHostService {
    //=========================action========================================
    public static class Action {
        public static final String UPDATE_CONTACT = "update_contact";

        public Action() {
            // hotpatch: keeps the class from being pre-verified
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> unused = BreakPreverified.class;
                } catch (Throwable ignored) {}
            }
        }
    }

    //=========================uri页面使用常量========================================
    public static class PageUrl{
        public static final String QR_SCAN = MGApp.sApp.getAppScheme() + "://scan";
        public static final String INDEX_SHOW_PUBLISH = MGApp.sApp.getAppScheme() + "://showpublish";
        /**
         * This is the same string as IIndexService.PageUrl.INDEX, since both append "://index" to
         * the same app scheme.
         */
        public static final String INDEX_ACTIVITY = MGApp.sApp.getAppScheme() + "://index";

        public PageUrl() {
            // hotpatch: keeps the class from being pre-verified
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> unused = BreakPreverified.class;
                } catch (Throwable ignored) {}
            }
        }
    }

    //=========================KEY========================================
    public static class Key {
        public static final String CPS_CHANNEL_REGISTER_KEY = "cps_channel_register_key";
        public static final String CPS_CHANNLE_KEY = "cps_channle_key";
        public static final String KEY_FLOAT_CHANNEL = "key_float_channel";

        public static final String DOUBLE_BACK_OUT= "double_back_out";

        public static final String KEY_SEARCH_INDEX_DATA = "search_index_data";

        public static final String KEY_POST_FEED_TAB_SELECTION = "select_tab";

        public static final String KEY_SERVER_TIME_DIFF = "key_server_time_diff";

        public static final String KEY_TIPS_PROFILE_SEE_MORE_HAS_BEEN_SHOWED = "key_tips_profile_see_more_has_been_showed";

        /**
         * This is a format pattern, not a finished key: fill the %s with String.format, e.g. an
         * argument of "42" gives "key_tips_profile_see_more_has_been_showed_42". Its text begins
         * with the value of KEY_TIPS_PROFILE_SEE_MORE_HAS_BEEN_SHOWED, so the two differ only by
         * the suffix.
         */
        public static final String KEY_TIPS_PROFILE_DEFAULT_AVATAR_SHOWED = "key_tips_profile_see_more_has_been_showed_%s";

        /**
         * This is also a %s pattern, e.g. "42" gives "key_tips_profile_user_login_times_42", so
         * each filled-in value yields its own key.
         */
        public static final String KEY_TIPS_PROFILE_USER_LOGIN_TIMES = "key_tips_profile_user_login_times_%s";

        public static final String KEY_TIPS_PUBLISH_DRAG_HAS_BEEN_SHOWED = "key_tips_publish_drag_has_been_showed";

        public Key() {
            // hotpatch: keeps the class from being pre-verified
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> unused = BreakPreverified.class;
                } catch (Throwable ignored) {}
            }
        }
    }

    public boolean stopFloatService(Context context);

    public boolean startFloatService(Context context);

    public String getChannelInfo(Context context);

    public Drawable[] getSearchIcons();

    public SearchIndexData getSearchIndexDataService();

    public boolean updateSearchIndexDataService(SearchIndexData indexData);

    public SearchEtHintTips getRandomSearchHintService();

    public SearchEtHintTips getCurrentSearchHintService();

    public boolean updateUserContact(Context context, String userId);

    /**
     * These are four distinct tab codes from 1 to 4. The declaration order differs from the
     * numeric order, which is INDEX at 1, TRIPLEBUY_INDEX at 2, IM at 3 and PROFILE at 4.
     */
    public static final int VALUE_POST_FEED_IM_TAB = 3;
    public static final int VALUE_POST_FEED_PROFILE_TAB = 4;
    public static final int VALUE_POST_FEED_INDEX_TAB = 1;
    public static final int VALUE_POST_TRIPLEBUY_INDEX_TAB = 2;

    public BaseWelcome getWelcome(Activity act);

    /**
     * Deprecated; new code should not depend on this call or on toogle below.
     */
    @Deprecated
    public boolean hideRedDot(Activity rootAct);

    @Deprecated
    public boolean toogle(Activity rootAct);
}
