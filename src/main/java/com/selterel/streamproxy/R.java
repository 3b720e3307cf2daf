package com.selterel.streamproxy;

public final class R {
    private R() {
    }

    public static final class mipmap {
        public static final int icon_live = 2131623969;
        public static final int img_endpic = 2131623971;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820907;

        private string() {
        }
    }
}
