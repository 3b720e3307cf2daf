package com.mivaro.mobile.epa.statistic;

public final class R {
    public static final class string {
        public static final int app_name = 2131820907;

        private string() {
        }
    }
}
