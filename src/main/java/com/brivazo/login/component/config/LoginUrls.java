package com.brivazo.login.component.config;

/**
 * The routes of the login screens and of the pages they link to.
 */
public class LoginUrls {

    public static class LoginPage {
        public static final String LOGIN = "go://login";
        public static final String REGISTER = "go://register";
        public static final String WORLD_LOGIN = "go://worldlogin";
        public static final String CAPTCHA = "go://login_captcha";
        public static final String THIRD_BIND = "go://thirdbind";
        public static final String REGISTER_FILL_PASSWORD = "go://register/inputpassword";
        public static final String SELECT_COUNTRY = "mgj://selectcountry";
        /**
         * Alias holding the same string as SELECT_COUNTRY, so either name opens the same page.
         */
        public static final String COUNTRY_SELECT = SELECT_COUNTRY;
        public static final String SETTING = "mgj://setting";
        public static final String HELP_PAGE = "mgj://helpcenter";
        /**
         * Alias of HELP_PAGE.
         */
        public static final String PROBLEM_REPORT = HELP_PAGE;
        public static final String CONTACT_SERVICE = "http://portal.shopping.example/service";
        public static final String DEFAULT_THEME_URL = "https://portal.example/findpwd1";
    }

    public static class PAGE_SUB {
        public static final String FILL_USER_INFO = "go://filluserinfo";
    }
}
