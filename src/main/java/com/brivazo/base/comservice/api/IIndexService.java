/*
 * Declares the index service. Some calls take a Fragment to set its refresh state, show a popup
 * when needed or stop banner scrolling. Others handle tips, channel and bind events, detach, and
 * the index fragment name. Nested classes hold data keys, action names and two page addresses, and
 * the addresses are built from the app scheme when PageUrl loads.
 */
package com.brivazo.base.comservice.api;

import android.app.Fragment;

import com.bellano.app.MGApp;
import com.brivazo.hotpatch.BreakPreverified;

public interface IIndexService {
    public boolean setRefreshing(Fragment fragment, boolean isRefreshing);

    public boolean showPopWindowIfNeed(Fragment fragment);

    public boolean onIndexTipsPrepared();

    public boolean setChannel(String channelId, String metaText);

    public boolean onHideBind();

    public boolean stopBannerScroll(Fragment fragment);

    public boolean detach();

    public String getIndexFragmentName();

    public static class DataKey {
        /**
         * Each value is the lower-case form of its constant name, so a key can be read off the
         * name.
         */
        public static final String PSORIASIS_VALUE_KEY = "psoriasis_value_key";
        public static final String KEY_IS_HOME_POP_SHOW = "key_is_home_pop_show";
        public static final String KEY_TO_INDEX_HOME_TAB = "key_to_index_home_tab";
        public static final String EVENT_CLOSE_HOME_POPWINDOW = "event_close_home_popwindow";

        public DataKey() {
            // hotpatch: keeps the class from being pre-verified
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> unused = BreakPreverified.class;
                } catch (Throwable ignored) {}
            }
        }
    }

    public static class Action {

        /**
         * Most action values are the lower-case form of the constant name; the home-popup refresh
         * and hide actions below are the exceptions.
         */
        public static final String TOGGLE_TITLE_RED_DOT = "toggle_title_red_dot";

        public static final String REFRESH_INDEX_DATA = "refresh_index_data";
        public static final String INDEX_LIST_SCROLL_TO_TOP = "index_list_scroll_to_top";

        /**
         * The constants come in show and hide pairs for LOGIN_GUIDE, BIND_GUIDE, REC_GUIDE,
         * INDEX_TIPS and CAMERA_POPUP. The home popup instead has show-by-URL, show-by-data,
         * refresh and hide.
         */
        public static final String PSORIASIS_SHOW_LOGIN_GUIDE = "psoriasis_show_login_guide";
        public static final String PSORIASIS_HIDE_LOGIN_GUIDE = "psoriasis_hide_login_guide";

        public static final String PSORIASIS_SHOW_BIND_GUIDE = "psoriasis_show_bind_guide";
        public static final String PSORIASIS_HIDE_BIND_GUIDE = "psoriasis_hide_bind_guide";

        public static final String PSORIASIS_SHOW_REC_GUIDE = "psoriasis_show_rec_guide";
        public static final String PSORIASIS_HIDE_REC_GUIDE = "psoriasis_hide_rec_guide";

        public static final String PSORIASIS_SHOW_INDEX_TIPS = "psoriasis_show_index_tips";
        public static final String PSORIASIS_HIDE_INDEX_TIPS = "psoriasis_hide_index_tips";

        public static final String PSORIASIS_SHOW_CAMERA_POPUP = "psoriasis_show_camera_popup";
        public static final String PSORIASIS_HIDE_CAMERA_POPUP = "psoriasis_hide_camera_popup";
        public static final String PSORIASIS_SHOW_HOME_POPUP_URL = "psoriasis_show_home_popup_url";
        public static final String PSORIASIS_SHOW_HOME_POPUP_DATA = "psoriasis_show_home_popup_data";
        /**
         * These two values use an index_banner_ prefix instead of the constant names. Code
         * matching on the received string must therefore compare with the values, not with a
         * string derived from the name.
         */
        public static final String PSORIASIS_REFRESH_HOME_POPUP = "index_banner_refresh";
        public static final String PSORIASIS_HIDE_HOME_POPUP = "index_banner_close";

        public Action() {
            // hotpatch: keeps the class from being pre-verified
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> unused = BreakPreverified.class;
                } catch (Throwable ignored) {}
            }
        }
    }

    public static class PageUrl {
        /**
         * INDEX equals IHostService.PageUrl.INDEX_ACTIVITY, since both append "://index" to the
         * same scheme.
         */
        public static final String INDEX = MGApp.sApp.getAppScheme() + "://index";
        public static final String LOGIN = MGApp.sApp.getAppScheme() + "://login";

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
