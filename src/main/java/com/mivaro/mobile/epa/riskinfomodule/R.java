package com.mivaro.mobile.epa.riskinfomodule;

public final class R {
    private R() {
    }
    public static final class color {
        private color() {
        }
        public static final int risk_info_color_000000 = 0x7f060320;
        public static final int risk_info_color_247CF0 = 0x7f060321;
        public static final int risk_info_color_33000000 = 0x7f060322;
        public static final int risk_info_color_333333 = 0x7f060323;
        public static final int risk_info_color_353D44 = 0x7f060324;
        public static final int risk_info_color_F5F7FA = 0x7f060325;
        public static final int risk_info_color_FFFFFF = 0x7f060326;
        public static final int risk_info_color_transparent = 0x7f060327;
    }
    public static final class drawable {
        private drawable() {
        }
        public static final int risk_info_big_circle = 0x7f0808f6;
        public static final int risk_info_blue_button = 0x7f0808f7;
        public static final int risk_info_check_item_oval = 0x7f0808f8;
        public static final int risk_info_complete_button_bg = 0x7f0808f9;
        public static final int risk_info_mid_circle = 0x7f0808fa;
        public static final int risk_info_no_pass_icon = 0x7f0808fb;
        public static final int risk_info_pass_icon = 0x7f0808fc;
        public static final int risk_info_safe_shield = 0x7f0808fd;
        public static final int risk_info_white_button = 0x7f0808fe;
    }
    public static final class id {
        private id() {
        }
        public static final int btn_agree = 0x7f0901e8;
        public static final int btn_complete = 0x7f0901f4;
        public static final int btn_refuse = 0x7f090227;
        public static final int img_check_result = 0x7f09081f;
        public static final int lv_check_permission = 0x7f090adc;
        public static final int risk_check_progress = 0x7f091060;
        public static final int risk_content_fragment = 0x7f091061;
        public static final int risk_title_bar = 0x7f091062;
        public static final int rl_risk_title_bar = 0x7f091095;
        public static final int tv_check_permission = 0x7f091548;
        public static final int tv_check_result = 0x7f091549;
        public static final int tv_check_result_hint = 0x7f09154a;
    }
    public static final class layout {
        private layout() {
        }
        public static final int risk_info_check_list_item = 0x7f0c05be;
        public static final int risk_info_check_result_layout = 0x7f0c05bf;
        public static final int risk_info_mian_check_layout = 0x7f0c05c0;
        public static final int riskinfo_activity_base = 0x7f0c05c1;
    }
    public static final class string {
        private string() {
        }
        public static final int app_name = 0x7f11016b;
        public static final int risk_info_account_checking = 0x7f11148c;
        public static final int risk_info_check_agree = 0x7f11148d;
        public static final int risk_info_check_complete = 0x7f11148e;
        public static final int risk_info_check_content = 0x7f11148f;
        public static final int risk_info_check_refuse = 0x7f111490;
        public static final int risk_info_check_result_no_pass = 0x7f111491;
        public static final int risk_info_check_result_no_pass_hint = 0x7f111492;
        public static final int risk_info_check_result_pass = 0x7f111493;
        public static final int risk_info_check_title = 0x7f111494;
        public static final int risk_info_permission_app_list = 0x7f111495;
        public static final int risk_info_permission_location = 0x7f111496;
        public static final int risk_info_permission_phone_state = 0x7f111497;
        public static final int risk_info_permission_storage = 0x7f111498;
        public static final int risk_info_safe_hint_content = 0x7f111499;
    }
    public static final class style {
        private style() {
        }
        public static final int risk_info_Translucent = 0x7f120334;
        public static final int risk_info_activity_translucent = 0x7f120335;
    }
}
