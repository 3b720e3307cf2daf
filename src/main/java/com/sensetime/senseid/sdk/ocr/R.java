package com.sensetime.senseid.sdk.ocr;

public final class R {
    private R() {
    }

    public static final class bool {
        public static final int isTablet = 2131034121;

        private bool() {
        }
    }

    public static final class drawable {
        public static final int st_id_ic_back = 2131233239;
        public static final int st_id_icon_safe = 2131233240;

        private drawable() {
        }
    }

    public static final class id {
        public static final int camera_preview = 2131296900;
        public static final int img_back = 2131298334;
        public static final int overlay = 2131299667;
        public static final int pb_loading = 2131299896;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_st_id_card = 2131493168;

        private layout() {
        }
    }

    public static final class string {
        public static final int st_id_error_camera = 2131826585;
        public static final int st_id_error_package_name = 2131826586;
        public static final int st_id_license_expire = 2131826587;
        public static final int st_id_scan_success = 2131826588;
        public static final int st_id_scan_tip = 2131826589;
        public static final int st_id_scan_tip_auto = 2131826590;
        public static final int st_id_scan_tip_back = 2131826591;
        public static final int st_id_scan_tip_front = 2131826592;
        public static final int st_id_tip = 2131826593;
        public static final int st_id_tip2 = 2131826594;
        public static final int st_it_capability_not_supported = 2131826595;
        public static final int st_it_error_api_key_secret = 2131826596;
        public static final int st_it_error_server = 2131826597;
        public static final int st_it_error_wrong_state = 2131826598;
        public static final int st_it_invalid_arguments = 2131826599;
        public static final int st_it_license_file_not_found = 2131826600;
        public static final int st_it_license_invalid = 2131826601;
        public static final int st_it_license_mismatch = 2131826602;
        public static final int st_it_license_platform_not_support = 2131826603;
        public static final int st_it_model_expire = 2131826604;
        public static final int st_it_model_fail = 2131826605;
        public static final int st_it_model_not_found = 2131826606;
        public static final int st_it_network_timeout = 2131826607;
        public static final int st_it_source_unknown = 2131826608;
        public static final int st_it_timeout = 2131826609;
        public static final int st_permission_camera_explain = 2131826611;
        public static final int st_permission_camera_explain_business = 2131826612;
        public static final int st_permission_camera_explain_rejection = 2131826613;
        public static final int st_permission_camera_tip = 2131826616;

        private string() {
        }
    }
}
