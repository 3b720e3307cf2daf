package com.mivaro.mobile.epa.epatrustloginandroid;

public final class R {
    public static final class color {
        public static final int tl_1F86ED = 2131100857;
        public static final int tl_228fff = 2131100858;
        public static final int tl_color333 = 2131100859;
        public static final int tl_color666 = 2131100860;
        public static final int tl_d5d5d5 = 2131100861;
        public static final int tl_f2f2f2 = 2131100862;
        public static final int tl_h5bg = 2131100863;
        public static final int tl_light_gray = 2131100864;
        public static final int tl_line_divider = 2131100865;
        public static final int tl_text_blue = 2131100866;

        private color() {
        }
    }

    public static final class drawable {
        public static final int epaplugin_dialog_leftbtn_normal = 2131231427;
        public static final int epaplugin_dialog_leftbtn_press = 2131231428;
        public static final int epaplugin_dialog_rightbtn_normal = 2131231429;
        public static final int epaplugin_dialog_rightbtn_press = 2131231430;
        public static final int epaplugin_icon_back = 2131231434;
        public static final int epaplugin_icon_dialog_bg = 2131231439;
        public static final int tl_appicon = 2131233277;
        public static final int tl_bg_white_no_solid = 2131233278;
        public static final int tl_dialog_btn = 2131233279;
        public static final int tl_dialog_btn_left = 2131233280;
        public static final int tl_dialog_btn_normal = 2131233281;
        public static final int tl_dialog_btn_press = 2131233282;
        public static final int tl_dialog_btn_right = 2131233283;
        public static final int tl_mobileverifycode_selector = 2131233284;

        private drawable() {
        }
    }

    public static final class id {
        public static final int back_icon = 2131296610;
        public static final int dialog_leftbtn = 2131297519;
        public static final int dialog_myhint_content = 2131297526;
        public static final int dialog_myhint_title = 2131297527;
        public static final int dialog_rightbtn = 2131297538;
        public static final int head_reminder = 2131298182;
        public static final int head_right = 2131298183;
        public static final int img_right = 2131298345;
        public static final int mobileverify_edit = 2131299284;
        public static final int mobileverify_number = 2131299285;
        public static final int mobileverify_resendSMS = 2131299287;
        public static final int mv_text1 = 2131299334;
        public static final int mv_text2 = 2131299335;
        public static final int mv_text3 = 2131299336;
        public static final int mv_text4 = 2131299337;
        public static final int mv_text5 = 2131299338;
        public static final int mv_text6 = 2131299339;
        public static final int pwd_edit_simple = 2131300168;
        public static final int send_mobile_info = 2131300829;
        public static final int title = 2131301474;

        private id() {
        }
    }

    public static final class layout {
        public static final int tl_activity_pwd_check = 2131494522;
        public static final int tl_dialog_myhint = 2131494523;
        public static final int tl_head_title = 2131494524;
        public static final int tl_mobileverify_edittext = 2131494525;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820907;
        public static final int tl_register_get_verify_code = 2131827055;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131886097;
        public static final int AppTheme = 2131886098;
        public static final int tl_common_hm_vm = 2131886927;
        public static final int tl_common_hm_vw = 2131886928;
        public static final int tl_customdialog = 2131886929;
        public static final int tl_text_20 = 2131886930;
        public static final int tl_text_26 = 2131886931;
        public static final int tl_title = 2131886932;

        private style() {
        }
    }
}
