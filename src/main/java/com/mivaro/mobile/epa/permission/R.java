package com.mivaro.mobile.epa.permission;

public final class R {

    public static final class drawable {
        public static final int epapermission_draw_background_bottom = 2131231412;
        public static final int epapermission_draw_background_top_gray = 2131231413;
        public static final int epapermission_draw_background_top_yellow = 2131231414;
        public static final int epapermission_img_permisson_double = 2131231415;
        public static final int epapermission_img_permisson_lion = 2131231416;
        public static final int epapermission_img_permisson_lock = 2131231417;
        public static final int epapermission_img_permisson_set = 2131231418;

        private drawable() {
        }
    }

    public static final class id {
        public static final int line;
        public static final int tv_service_permission_content;
        public static final int tv_service_permission_help;
        public static final int tv_service_permission_nice;
        public static final int tv_service_permission_tip;

        static {
            line = 2131298748;
            tv_service_permission_content = 2131301878;
            tv_service_permission_help = 2131301879;
            tv_service_permission_nice = 2131301880;
            tv_service_permission_tip = 2131301881;
        }

        private id() {
        }
    }

    public static final class layout {
        public static final int epapermission_layout_suning_permission;

        static {
            epapermission_layout_suning_permission = 2131493576;
        }

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820907;
        public static final int epapermission_create_shortcut = 2131822270;
        public static final int epapermission_i_see = 2131822271;
        public static final int epapermission_string_permisson_allow;
        public static final int epapermission_string_permisson_help;
        public static final int epapermission_string_permisson_set;

        static {
            epapermission_string_permisson_allow = 2131822272;
            epapermission_string_permisson_help = 2131822273;
            epapermission_string_permisson_set = 2131822274;
        }

        private string() {
        }
    }
}
