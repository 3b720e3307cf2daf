package com.mivaro.epa_plugin.scan;

public final class R {

    public static final class drawable {
        public static final int efs_bg_del_edit_input = 2131231328;
        public static final int efs_confirm_button_bg = 2131231329;
        public static final int efs_ic_del_edit_input_normal = 2131231330;
        public static final int efs_ic_del_edit_input_press = 2131231331;
        public static final int efs_line_bg = 2131231332;
        public static final int efs_merchant_title = 2131231333;

        private drawable() {
        }
    }

    public static final class id {
        public static final int amountClear = 2131296482;
        public static final int amountEdit = 2131296483;
        public static final int conformButton = 2131297272;
        public static final int nameText = 2131299366;
        public static final int titleBar = 2131301475;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_efs_merchant = 2131492981;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820907;

        private string() {
        }
    }
}
