package com.wiyun.engine.library;

public final class R {
    public static final class string {
        /**
         * Fixed resource ID for the app_name string, used in resource lookups.
         */
        public static final int app_name = 2131099648;
    }
}
