package com.dorvalia.common;

/**
 * Keys and codes of the common library; the app's Constant extends its nested classes.
 */
public class BasicConstant {

    public static class Define {
    }

    public static class IntentKeysBase {
        /** Extra under which BaseActivity.redirectTo hands on its Bundle. */
        public static String BUNDLE = "bundle";
        public static String TITLE = "title";
        public static String WEB_URL = "web_url";

        public static class IntentRequest {
            public static final int REQUEST_SYSTEM_PATH_OPEN = 1001;
            public static final int REQUEST_FLOAT_WINDOW_OPEN = 1002;
        }
    }

    public static class SharedPreferencesKeyBase {
        public static String REQUEST_LOCATION = "sp_request_location";
    }
}
