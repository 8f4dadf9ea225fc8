package com.brivazo.webapp;

/**
 * The web app module's resources under the short names that its screens use (d colours,
 * f drawables, g ids, i layouts, j menus, l strings, o xml); each is the id of com.brivazo.webapp.R.
 */
public final class a_2 {
    public static final class d {
        public static final int official_text0 = R.color.official_text0;
    }

    public static final class f {
        public static final int back_btn = R.drawable.back_btn;
    }

    public static final class g {
        public static final int action_reset = R.id.action_reset;
        public static final int base_layout_title = R.id.base_layout_title;
        public static final int base_layout_title_divider = R.id.base_layout_title_divider;
        public static final int body = R.id.body;
        public static final int duoduo_btn = R.id.duoduo_btn;
        public static final int left_btn = R.id.left_btn;
        public static final int middle_text = R.id.middle_text;
        public static final int middle_text_layout = R.id.middle_text_layout;
        public static final int right_btn = R.id.right_btn;
        public static final int right_image_btn = R.id.right_image_btn;
        public static final int search_bar = R.id.search_bar;
        public static final int search_bar_layout = R.id.search_bar_layout;
        public static final int search_tv = R.id.search_tv;
    }

    public static final class i {
        public static final int base_ly_act = R.layout.base_ly_act;
        public static final int debug_preference = R.layout.debug_preference;
        public static final int web_error_view = R.layout.web_error_view;
        public static final int webview_title = R.layout.webview_title;
    }

    public static final class j {
        public static final int debug_settings = R.menu.debug_settings;
    }

    public static final class l {
        public static final int pref_default_enable_proxy_url_raw = R.string.pref_default_enable_proxy_url_raw;
        public static final int pref_default_virtual_host = R.string.pref_default_virtual_host;
        public static final int pref_default_virtual_host_raw = R.string.pref_default_virtual_host_raw;
        public static final int pref_summary_clear_cookie = R.string.pref_summary_clear_cookie;
        public static final int pref_summary_h5_demo = R.string.pref_summary_h5_demo;
        public static final int pref_summary_use_debug = R.string.pref_summary_use_debug;
        public static final int pref_title_clear_xwalk_config = R.string.pref_title_clear_xwalk_config;
        public static final int pref_title_clear_xwalk_so = R.string.pref_title_clear_xwalk_so;
        public static final int pref_title_clear_xwalk_zip = R.string.pref_title_clear_xwalk_zip;
        public static final int pref_title_use_xwalk_force = R.string.pref_title_use_xwalk_force;
        public static final int triplebuy_index_search = R.string.triplebuy_index_search;
    }

    public static final class o {
        public static final int pref_general = R.xml.pref_general;
        public static final int pref_headers = R.xml.pref_headers;
    }
}
