package com.mivaro.epa_plugin.webview;

public final class R {
    public static final class style {
        public static final int EfwSheetStyle = 2131886336;

        private style() {
        }
    }

    public static final class drawable {
        public static final int efw_dialog_sheet_button = 2131231334;
        public static final int efw_divider = 2131231335;
        public static final int efw_net_error = 2131231340;
        public static final int efw_net_error_icon = 2131231341;
        public static final int efw_net_error_retry = 2131231342;
        public static final int efw_popwindow_menu = 2131231343;
        public static final int efw_icon_app = 2131231336;
        public static final int efw_icon_back = 2131231337;
        public static final int efw_icon_more = 2131231338;
        public static final int efw_icon_refresh = 2131231339;
        public static final int efw_translucent_background = 2131231344;

        private drawable() {
        }
    }

    public static final class color {
        public static final int color_CACACA = 2131099903;
        public static final int color_WHITE = 2131099946;

        private color() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820907;
        public static final int back_button = 2131821051;
        public static final int bank_manager_support_banklist = 2131821066;
        public static final int bank_manager_support_banklist_waiji = 2131821067;
        public static final int btn_ok = 2131821109;
        public static final int cancel = 2131821260;
        public static final int check_network_info = 2131821388;
        public static final int check_no_mobile_network = 2131821389;
        public static final int click_screen_reload = 2131821436;
        public static final int dialog_call = 2131822011;
        public static final int dialog_cancel = 2131822012;
        public static final int dialog_confirm = 2131822013;
        public static final int webview_permission_gallery_explain = 2131828046;
        public static final int webview_permission_gallery_explain_completely = 2131828047;
        public static final int webview_permission_gallery_tip = 2131828048;
        public static final int webview_permission_guide_dialog_checkbox_content = 2131828049;
        public static final int webview_permission_guide_dialog_flag = 2131828050;
        public static final int webview_product_permission_camera = 2131828051;
        public static final int webview_product_permission_camera_scene = 2131828052;
        public static final int webview_product_permission_camera_storage = 2131828053;
        public static final int webview_product_permission_camera_storage_scene = 2131828054;
        public static final int webview_product_permission_dialog_checkbox_content = 2131828055;
        public static final int webview_product_permission_file_chooser_camera_storage = 2131828056;
        public static final int webview_product_permission_location = 2131828057;
        public static final int webview_product_permission_location_scene = 2131828058;
        public static final int webview_product_permission_storage = 2131828059;
        public static final int webview_product_permission_storage_scene = 2131828060;
        public static final int webview_sdk_permission_camera_explain = 2131828061;
        public static final int webview_sdk_permission_camera_explain_rejection = 2131828062;
        public static final int webview_sdk_permission_camera_tip = 2131828063;
        public static final int webview_sdk_permission_contact_explain = 2131828064;
        public static final int webview_sdk_permission_contact_explain_rejection = 2131828065;
        public static final int webview_sdk_permission_contact_tip = 2131828066;
        public static final int webview_sdk_permission_location_explain = 2131828067;
        public static final int webview_sdk_permission_location_explain_rejection = 2131828068;
        public static final int webview_sdk_permission_location_tip = 2131828069;
        public static final int webview_sdk_permission_phone_explain = 2131828070;
        public static final int webview_sdk_permission_phone_explain_rejection = 2131828071;
        public static final int webview_sdk_permission_phone_tip = 2131828072;
        public static final int webview_sdk_permission_sms_explain = 2131828073;
        public static final int webview_sdk_permission_sms_explain_rejection = 2131828074;
        public static final int webview_sdk_permission_sms_tip = 2131828075;
        public static final int hk_mc_hint = 2131822924;

        public static final int id_hint = 2131823044;
        public static final int image_type_not_pass = 2131823071;
        public static final int image_uploading = 2131823073;
        public static final int img_description = 2131823078;
        public static final int mtp_hint = 2131823854;
        public static final int no_net_activity_title = 2131824085;
        public static final int no_network = 2131824087;
        public static final int not_find_page = 2131824185;
        public static final int online_custom_service_h5 = 2131824299;
        public static final int operation_has_been_cancelled = 2131824358;
        public static final int passport_hint = 2131824449;
        public static final int pay_pwd_dialog_content = 2131824479;
        public static final int pay_pwd_dialog_left_btn = 2131824480;
        public static final int pay_pwd_dialog_right_btn = 2131824481;
        public static final int pay_pwd_dialog_title = 2131824482;
        public static final int payment_failure = 2131824490;
        public static final int paysdk_1_0_unsupport_tip = 2131824598;
        public static final int photo_capture_error = 2131824997;
        public static final int photo_check_ensure = 2131824998;
        public static final int photo_data_error = 2131824999;
        public static final int photo_path_error = 2131825002;
        public static final int photo_type_error = 2131825003;
        public static final int please_check_mobile_network = 2131825042;
        public static final int settingsrexianNumber = 2131826232;
        public static final int statistics_online_custom_service_h5 = 2131826657;
        public static final int text_share_1 = 2131826948;
        public static final int text_share_2 = 2131826949;
        public static final int text_share_2_bill = 2131826950;
        public static final int text_share_3 = 2131826951;
        public static final int text_share_4 = 2131826952;
        public static final int text_share_qq = 2131826953;
        public static final int text_share_qzone = 2131826954;
        public static final int to_camera = 2131827059;
        public static final int to_photos = 2131827063;
        public static final int upload_image_fail = 2131827731;
        public static final int urlbase_accelerator = 2131827768;
        public static final int urlbase_baoxian = 2131827769;
        public static final int urlbase_cuxiao = 2131827770;
        public static final int urlbase_licai = 2131827771;
        public static final int urlbase_logon = 2131827772;
        public static final int urlbase_manzuo = 2131827773;
        public static final int urlbase_renxingfu = 2131827774;
        public static final int urlbase_resource_static = 2131827775;
        public static final int urlbase_shortlink = 2131827776;
        public static final int urlbase_traintickets = 2131827777;
        public static final int urlbase_wappay = 2131827778;
        public static final int urlbase_zhongchou = 2131827779;

        private string() {
        }
    }

    public static final class id {
        public static final int cancel = 2131296906;
        public static final int chooseImage = 2131297060;
        public static final int errorView = 2131297766;
        public static final int frameLayout = 2131298065;
        public static final int icon = 2131298252;
        public static final int imageBack = 2131298308;
        public static final int imageRight = 2131298309;
        public static final int items = 2131298444;
        public static final int retry = 2131300425;
        public static final int takePhoto = 2131301337;
        public static final int textClose = 2131301359;
        public static final int textRight = 2131301362;
        public static final int textTitle = 2131301366;
        public static final int title = 2131301474;
        public static final int titleView = 2131301483;
        public static final int title_layout = 2131301499;
        public static final int webView = 2131302181;

        private id() {
        }
    }

    public static final class layout {
        public static final int efw_activity_layout = 2131493559;
        public static final int efw_dialog_sheet = 2131493560;
        public static final int efw_fragment_layout = 2131493561;
        public static final int efw_menu_list_item = 2131493562;
        public static final int efw_popup_menu_layout = 2131493563;
        public static final int efw_title_bar_layout = 2131493564;

        private layout() {
        }
    }
}
