package com.mivaro.mobile.epa.redpacket;

public final class R {

    public static final class color {
        private color() {}

        public static final int app_titlebar_bg_color = 2131099681;
        public static final int B_black = 2131099648;
        public static final int C_white = 2131099649;
        public static final int T_black = 2131099650;
        public static final int black = 2131099738;
        public static final int blue_txt = 2131099749;
        public static final int blue_ball = 2131099746;
        public static final int black_text = 2131099745;
        public static final int blue_money = 2131099747;
        public static final int blue_text_un = 2131099748;
        public static final int base_btn_unclick = 2131099725;
        public static final int bg_body = 2131099728;
        public static final int bg_title_blue = 2131099731;
        public static final int bg_title_red;
        public static final int bg_webview = 2131099734;
        public static final int bg_whole_gray = 2131099735;
        public static final int bgColor_overlay = 2131099727;
        public static final int bcm_black = 2131099726;
        public static final int bar_grgray = 2131099724;
        public static final int background_gray = 2131099721;
        public static final int color_cccccc = 2131099960;
        public static final int color_cee3ff = 2131099961;
        public static final int color_f2b100 = 2131099962;
        public static final int color_ff3535 = 2131099965;
        public static final int color_ffa500 = 2131099967;
        public static final int color_ffeed6 = 2131099968;
        public static final int color_ffffff = 2131099969;
        public static final int color_00ca47 = 2131099844;
        public static final int color_228fff = 2131099858;
        public static final int color_353d44 = 2131099870;
        public static final int color_0a000000 = 2131099845;
        public static final int card_add_blue = 2131099810;
        public static final int card_add_head = 2131099811;
        public static final int btn_disable_text = 2131099777;
        public static final int btn_font_blue = 2131099778;
        public static final int btn_blue_default = 2131099758;
        public static final int btn_blue_press = 2131099760;
        public static final int btn_blue_no = 2131099759;
        public static final int customsecurity_keyboard_T_black = 2131100024;
        public static final int customsecurity_keyboard_enter_text_color = 2131100025;
        public static final int customsecurity_keyboard_text_color = 2131100026;
        public static final int customsecurity_keyboard_top_text_color = 2131100027;

        public static final int color_999999 = 2131099886;
        public static final int color_1bcf39 = 2131099856;
        public static final int colorprotocal = 2131099994;
        public static final int dark_white = 2131100031;
        public static final int dark_orange = 2131100030;
        public static final int colorhelpbg = 2131099991;
        public static final int colorhelptext;
        public static final int color_333333 = 2131099864;
        public static final int colorccc = 2131099989;
        public static final int color_909090 = 2131099883;
        public static final int color_666666 = 2131099881;
        public static final int color_f6f6fa = 2131099963;

        public static final int colorLightGray = 2131099832;

        public static final int colorDarkBlue = 2131099829;
        public static final int colorBlue = 2131099828;
        public static final int colorBlack;
        public static final int colorWhite;

        public static final int logon_bottom_txt_color = 2131100178;
        public static final int logon_bg = 2131100177;
        public static final int redpackets_transparent = 2131100437;
        public static final int redpackets_transparent_background = 2131100438;
        public static final int redpackets_line_gray_color = 2131100429;
        public static final int myredpackets_list_time_color = 2131100236;
        public static final int myredpackets_top_color = 2131100239;
        public static final int myredpackets_money_color = 2131100237;
        public static final int myredpackets_money_des_color = 2131100238;
        public static final int myredpackets_top_time_color = 2131100241;
        public static final int redpackets_icon_text_color = 2131100428;
        public static final int redpackets_detail_line_color = 2131100426;
        public static final int redpackets_detail_body_color = 2131100424;
        public static final int redpackets_detail_bg_color;
        public static final int redpackets_detail_content_tip_color;
        public static final int redpackets_detail_time_color = 2131100427;
        public static final int redpackets_alpha_50 = 2131100421;
        public static final int redpackets_alpha_80;
        public static final int redpackets_open_text_color = 2131100431;
        public static final int redpackets_open_title_textcolor = 2131100432;
        public static final int redpackets_open_subtitle_textcolor = 2131100430;
        public static final int redpackets_playhelp_bg_color = 2131100433;
        public static final int redpackets_publish_edit_color = 2131100434;
        public static final int redpackets_setting_txt_color = 2131100435;


        public static final int deep_gray = 2131100032;
        public static final int light_grey = 2131100167;
        public static final int ppwdiv_sdk_colorLightGray = 2131100366;
        public static final int ppwdiv_sdk_colorWhite = 2131100367;
        public static final int ppwdiv_sdk_color_black = 2131100368;
        public static final int ppwdiv_sdk_color_pwd_line = 2131100373;
        public static final int paysdk2_color_edit_text = 2131100260;
        public static final int paysdk2_color_edit_hint_text = 2131100259;
        public static final int my_account_item_time_color = 2131100233;
        public static final int shallow_grey = 2131100464;
        public static final int colorOrange = 2131099833;
        public static final int colorGray = 2131099830;
        public static final int gray_f8 = 2131100116;
        public static final int detail_gray = 2131100047;
        public static final int my_account_item_money_positive_color = 2131100232;
        public static final int my_account_item_money_negative_color = 2131100231;
        public static final int paysdk2_color_green = 2131100261;
        public static final int popular_gray = 2131100363;
        public static final int silvery = 2131100467;
        public static final int paysdk_bg_whole_gray = 2131100264;
        public static final int whole_bg_color = 2131100923;
        public static final int hall_bg = 2131100119;
        public static final int color_title_off;
        public static final int color_title_on;
        public static final int divider_gray = 2131100059;
        public static final int colorhomebg = 2131099993;
        public static final int pop_window_light_blue = 2131100362;
        public static final int my_account_btn_unclick_color = 2131100230;
        public static final int orange = 2131100253;
        public static final int light_blue = 2131100166;
        public static final int red = 2131100420;


        public static final int tready_font = 2131100878;
        public static final int no_transparent_white = 2131100244;

        public static final int gray = 2131100115;

        public static final int skip_color = 2131100468;

        public static final int tab_text_normal = 2131100844;
        public static final int tab_title_blue = 2131100845;
        public static final int tab_bg_press = 2131100841;


        public static final int paysdk_color_title = 2131100316;
        public static final int text_blue = 2131100848;
        public static final int paysdk_text_color_blue = 2131100347;
        public static final int paysdk_install_text_color = 2131100324;
        public static final int paysdk_keyboard_top_text_color = 2131100333;
        public static final int paysdk_keyboard_text_color = 2131100332;
        public static final int paysdk_keyboard_enter_text_color = 2131100331;
        public static final int paysdk_link_blue = 2131100334;

        public static final int white = 2131100921;


        public static final int title_bar_bg_color = 2131100853;
        public static final int text_gray = 2131100852;

        public static final int broken_money_title_color = 2131099757;
        public static final int broken_money_edit_4_color = 2131099756;


        public static final int line_deliver = 2131100170;
        public static final int transparent = 2131100876;
        public static final int translucent = 2131100875;


        public static final int semitransparent = 2131100462;
        public static final int list_divider_color = 2131100174;
        public static final int logon_btn_color = 2131100179;
        public static final int logon_switch_color = 2131100181;
        public static final int logon_modify_pwd_txt = 2131100180;
        public static final int logon_account_color = 2131100175;
        public static final int logon_account_hint_color = 2131100176;

        public static final int colorGreen = 2131099831;
        public static final int comm_edit_blue_bg_hint_txt_color = 2131099995;
        public static final int comm_edit_blue_bg_txt_color = 2131099996;
        public static final int comm_edit_normal_hint_txt_color = 2131099997;
        public static final int comm_edit_normal_txt_color = 2131099998;
        public static final int epakit_default_color = 2131100092;
        public static final int graycolor = 2131100117;
        public static final int kits_black = 2131100132;
        public static final int kits_color_353d44 = 2131100133;
        public static final int kits_color_deep_gray = 2131100134;
        public static final int kits_comm_edit_blue_bg_hint_txt_color = 2131100135;
        public static final int kits_comm_edit_blue_bg_txt_color = 2131100136;
        public static final int kits_comm_edit_normal_hint_txt_color = 2131100137;
        public static final int kits_comm_edit_normal_txt_color = 2131100138;
        public static final int kits_contents_text = 2131100139;
        public static final int kits_encode_view = 2131100140;
        public static final int kits_half_translucent = 2131100141;
        public static final int kits_keyboard_enter_text_color = 2131100142;
        public static final int kits_keyboard_text_color = 2131100143;
        public static final int kits_keyboard_top_text_color = 2131100144;
        public static final int kits_possible_result_points = 2131100145;
        public static final int kits_recharge_bule = 2131100146;
        public static final int kits_red = 2131100147;
        public static final int kits_result_minor_text = 2131100148;
        public static final int kits_result_view = 2131100149;
        public static final int kits_transparent = 2131100155;
        public static final int kits_transparent_background = 2131100156;
        public static final int kits_viewfinder_mask = 2131100157;
        public static final int letter_item = 2131100163;
        public static final int letter_list_pressed = 2131100164;
        public static final int light_black = 2131100165;
        public static final int lightwhite = 2131100168;
        public static final int link_blue = 2131100172;
        public static final int myredpackets_top_statistics_color = 2131100240;
        public static final int paysdk2_color_black = 2131100258;
        public static final int paysdk_assets_divider_color = 2131100262;
        public static final int paysdk_base_bg_color = 2131100263;
        public static final int paysdk_black_alpha50 = 2131100265;
        public static final int paysdk_colorBlack = 2131100268;
        public static final int paysdk_colorGray = 2131100269;
        public static final int paysdk_colorWhite = 2131100270;
        public static final int paysdk_color_bg_letter = 2131100297;
        public static final int paysdk_color_black50 = 2131100298;
        public static final int paysdk_color_blue = 2131100299;
        public static final int paysdk_color_border_line = 2131100300;
        public static final int paysdk_color_free_line = 2131100302;
        public static final int paysdk_color_hint = 2131100303;
        public static final int paysdk_color_light_gray = 2131100305;
        public static final int paysdk_color_line = 2131100306;
        public static final int paysdk_color_little_black = 2131100307;
        public static final int paysdk_color_little_gray = 2131100308;
        public static final int paysdk_color_orange = 2131100309;
        public static final int paysdk_color_pwd_line = 2131100310;
        public static final int paysdk_color_salse_desc_bg = 2131100311;
        public static final int paysdk_color_salse_promotion_bg = 2131100312;
        public static final int paysdk_color_salse_promotion_bottom = 2131100313;
        public static final int paysdk_color_salse_promotion_text = 2131100314;
        public static final int paysdk_color_tip = 2131100315;
        public static final int paysdk_login_tab_text_color = 2131100335;
        public static final int paysdk_semitransparent = 2131100341;
        public static final int paysdk_sheet_init_load = 2131100343;
        public static final int paysdk_sheet_init_load_er = 2131100344;
        public static final int paysdk_sheet_init_load_yi = 2131100345;
        public static final int paysdk_sheet_setting_eitx = 2131100346;
        public static final int paysdk_transparent = 2131100348;
        public static final int paysdk_transparent2 = 2131100349;
        public static final int pickerview_bgColor_default = 2131100352;
        public static final int pickerview_bgColor_overlay = 2131100353;
        public static final int pickerview_bg_topbar = 2131100354;
        public static final int pickerview_timebtn_nor = 2131100355;
        public static final int pickerview_timebtn_pre = 2131100356;
        public static final int pickerview_topbar_title = 2131100357;
        public static final int pickerview_wheelview_textcolor_center = 2131100358;
        public static final int pickerview_wheelview_textcolor_divider = 2131100359;
        public static final int pickerview_wheelview_textcolor_out = 2131100360;
        public static final int ppwdiv_deep_gray = 2131100365;
        public static final int ppwdiv_sdk_color_cacaca = 2131100369;
        public static final int ppwdiv_sdk_color_line = 2131100371;
        public static final int ppwdiv_sdk_color_little_gray = 2131100372;
        public static final int ppwdiv_sdk_half_transparent = 2131100374;
        public static final int ppwdiv_sdk_install_text_color = 2131100375;
        public static final int ppwdiv_sdk_transparent = 2131100376;
        public static final int selectpopwin_text_blue = 2131100461;
        public static final int text_black = 2131100847;
        public static final int title_text = 2131100856;

        static {
            bg_title_red = 2131099732;
            colorBlack = 2131099827;
            colorWhite = 2131099838;
            color_title_off = 2131099987;
            color_title_on = 2131099988;
            colorhelptext = 2131099992;
            redpackets_alpha_80 = 2131100422;
            redpackets_detail_bg_color = 2131100423;
            redpackets_detail_content_tip_color = 2131100425;
        }
    }

    public static final class dimen {
        private dimen() {}

        public static final int epakit_default_thickness = 2131165412;
        public static final int title_height = 2131166096;
        public static final int activity_horizontal_margin = 2131165261;
        public static final int activity_vertical_margin = 2131165262;
        public static final int dialog_btn_min_width = 2131165399;
        public static final int broken_money_top_bottom_padding = 2131165285;
        public static final int default_left_margin = 2131165351;
        public static final int default_bottom_margin = 2131165349;
        public static final int default_right_margin = 2131165353;
        public static final int default_top_margin = 2131165354;
        public static final int default_bottom_scroll = 2131165350;
        public static final int default_border_margin = 2131165348;
        public static final int pickview_container_height = 2131165592;
        public static final int left_border_margin = 2131165474;
        public static final int right_border_margin = 2131165652;
        public static final int item_padding = 2131165457;
        public static final int item_padding_top = 2131165458;
        public static final int text_size_huge = 2131166083;
        public static final int text_size_large = 2131166084;
        public static final int text_size_medium = 2131166085;
        public static final int text_size_small = 2131166087;
        public static final int text_size_micro = 2131166086;
        public static final int padding_large = 2131165559;
        public static final int padding_medium = 2131165560;
        public static final int padding_small = 2131165561;
        public static final int standard_padding = 2131166048;
        public static final int paysdk_channel_item = 2131165564;
        public static final int paysdk_btn_height = 2131165562;
        public static final int paysdk_title_hight = 2131165584;
        public static final int sheet_pay_container = 2131165661;
        public static final int home_default_side_margin = 2131165452;
        public static final int text_18sp = 2131166060;
        public static final int text_17sp = 2131166059;
        public static final int text_16sp = 2131166058;
        public static final int safe_keyboard_text_size = 2131165656;
        public static final int paysdk_title_bar = 2131165579;
        public static final int paysdk_title_bar_icon_width = 2131165583;
        public static final int paysdk_title_bar_icon_height = 2131165580;
        public static final int paysdk_title_bar_icon_margin_right = 2131165581;
        public static final int paysdk_title_bar_icon_separate = 2131165582;
        public static final int text_14sp = 2131166056;
        public static final int text_13sp = 2131166055;
        public static final int pulldown_move_deviation = 2131165626;
        public static final int pulldown_headerview_height = 2131165625;

        public static final int account_recharge_top_margin = 2131165259;
        public static final int pulldown_auto_incremental = 2131165624;
        public static final int title_bar_icon_margin_right = 2131166093;
        public static final int comm_padding_size_11 = 2131165305;
        public static final int text_13_3sp = 2131166054;
        public static final int comm_padding_size_6 = 2131165320;
        public static final int comm_padding_size_5 = 2131165319;

        public static final int comm_text_size_1 = 2131165325;
        public static final int title_bar_icon_width = 2131166095;

        public static final int title_bar_icon_height = 2131166092;
        public static final int title_bar_icon_separate = 2131166094;

        public static final int kits_text_18sp = 2131165467;
        public static final int kits_safe_keyboard_text_size = 2131165465;
        public static final int comm_padding_size_9 = 2131165323;
        public static final int comm_padding_size_12 = 2131165306;
        public static final int comm_padding_size_4;
        public static final int comm_padding_size_15 = 2131165309;
        public static final int comm_padding_size_14 = 2131165307;
        public static final int comm_padding_size_7 = 2131165321;
        public static final int comm_padding_size_10 = 2131165303;
        public static final int comm_padding_size_list_line_height = 2131165324;
        public static final int comm_padding_size_16 = 2131165310;
        public static final int comm_padding_size_1_2 = 2131165313;
        public static final int comm_padding_size_17 = 2131165312;
        public static final int comm_padding_size_1 = 2131165302;
        public static final int comm_padding_size_2_3 = 2131165315;
        public static final int comm_padding_size_8 = 2131165322;
        public static final int comm_padding_size_3_5 = 2131165317;
        public static final int comm_padding_size_3 = 2131165316;
        public static final int comm_padding_size_2 = 2131165314;
        public static final int paysdk_comm_padding_size_8 = 2131165572;
        public static final int paysdk_comm_padding_size_7 = 2131165571;
        public static final int pickerview_topbar_paddingleft = 2131165589;
        public static final int paysdk_comm_padding_size_6 = 2131165570;
        public static final int paysdk_comm_padding_size_9 = 2131165573;

        public static final int paysdk_comm_padding_size_1 = 2131165565;
        public static final int paysdk_comm_padding_size_3 = 2131165567;
        public static final int paysdk_comm_padding_size_2 = 2131165566;
        public static final int paysdk_comm_padding_size_5 = 2131165569;
        public static final int paysdk_comm_padding_size_4 = 2131165568;
        public static final int pickerview_textsize = 2131165585;
        public static final int pickerview_topbar_height = 2131165587;
        public static final int kits_safe_keyboard_bottom_text_size = 2131165462;
        public static final int kits_safe_keyboard_character_text_size = 2131165463;
        public static final int kits_safe_keyboard_num_text_size = 2131165464;
        public static final int paysdk_safe_keyboard_character_text_size = 2131165575;
        public static final int safe_keyboard_top_text_size = 2131165657;
        public static final int paysdk_safe_keyboard_num_text_size = 2131165576;
        public static final int paysdk_safe_keyboard_top_text_size = 2131165578;
        public static final int kits_safe_keyboard_top_text_size = 2131165466;
        public static final int safe_keyboard_bottom_text_size = 2131165653;
        public static final int paysdk_safe_keyboard_bottom_text_size = 2131165574;
        public static final int safe_keyboard_num_text_size = 2131165655;
        public static final int text_20sp = 2131166061;

        public static final int pickerview_topbar_btn_textsize = 2131165586;

        public static final int pickerview_topbar_paddingright = 2131165590;
        public static final int pickerview_topbar_padding = 2131165588;
        public static final int pickerview_topbar_title_textsize = 2131165591;

        public static final int redpackets_dialog_height = 2131165633;
        public static final int redpackets_dialog_width = 2131165634;
        public static final int redpackets_close_linear_height = 2131165632;
        public static final int redpackets_icon_close_margin = 2131165635;
        public static final int redpackets_icon_close_width_height = 2131165636;
        public static final int redpackets_user_head_width_heitht = 2131165649;
        public static final int redpackets_user_image_margin_top = 2131165650;
        public static final int redpackets_title_margin = 2131165648;
        public static final int redpackets_open_look_other_margin_bottom = 2131165640;
        public static final int redpackets_look_other_arrow_padding = 2131165637;
        public static final int redpackets_look_other_textsize = 2131165639;
        public static final int redpackets_open_margin_left_right = 2131165641;
        public static final int redpackets_open_subtitle_margin = 2131165643;
        public static final int redpackets_open_subtitle_textsize = 2131165644;
        public static final int redpackets_look_other_margin_bottom = 2131165638;
        public static final int ppwdiv_sdk_title_bar_height = 2131165603;
        public static final int redpackets_open_margin_top_bottom = 2131165642;
        public static final int redpackets_sweeping_height = 2131165647;

        public static final int customsecurity_safe_keyboard_bottom_text_size = 2131165341;
        public static final int customsecurity_safe_keyboard_character_text_size = 2131165342;
        public static final int customsecurity_safe_keyboard_num_text_size = 2131165343;
        public static final int customsecurity_safe_keyboard_text_size = 2131165344;
        public static final int customsecurity_safe_keyboard_top_text_size = 2131165345;
        public static final int customsecurity_text_18sp = 2131165346;
        public static final int paysdk_safe_keyboard_text_size = 2131165577;
        public static final int ppwdiv_sdk_comm_padding_size_1 = 2131165593;
        public static final int ppwdiv_sdk_comm_padding_size_2 = 2131165594;
        public static final int ppwdiv_sdk_comm_padding_size_3 = 2131165595;
        public static final int ppwdiv_sdk_comm_padding_size_4 = 2131165596;
        public static final int ppwdiv_sdk_comm_padding_size_5 = 2131165597;
        public static final int ppwdiv_sdk_comm_padding_size_6 = 2131165598;
        public static final int ppwdiv_sdk_comm_padding_size_7 = 2131165599;
        public static final int ppwdiv_sdk_comm_padding_size_8 = 2131165600;
        public static final int ppwdiv_sdk_comm_padding_size_9 = 2131165601;
        public static final int ppwdiv_sdk_pwd_check_title_height = 2131165602;
        public static final int redpackets_open_title_margin = 2131165645;
        public static final int redpackets_open_title_textsize = 2131165646;
        public static final int safe_keyboard_character_text_size = 2131165654;

        static {
            comm_padding_size_4 = 2131165318;
        }
    }

    public static final class drawable {
        public static final int customsecurity_keyboard_enter_textcolor_style = 2131231247;
        public static final int customsecurity_keyboard_item_bg = 2131231248;
        public static final int customsecurity_keyboard_item_bg_down = 2131231249;
        public static final int customsecurity_keyboard_new_bg = 2131231251;
        public static final int customsecurity_keyboard_num_bg = 2131231253;
        public static final int customsecurity_keyboard_num_enter_bg_style = 2131231258;
        public static final int customsecurity_keyboard_num_delete_bg_style = 2131231256;
        public static final int customsecurity_keyboard_character_enter = 2131231243;
        public static final int customsecurity_keyboard_character_delete_botton = 2131231242;
        public static final int customsecurity_keyboard_character_larger_button = 2131231245;
        public static final int customsecurity_keyboard_character_small_button = 2131231246;
        public static final int customsecurity_keyboard_key_bg = 2131231250;
        public static final int customsecurity_keyboard_new_pop_show = 2131231252;
        public static final int customsecurity_keyboard_num_bg_hover = 2131231254;
        public static final int customsecurity_keyboard_character_enter_bg_style = 2131231244;
        public static final int customsecurity_keyboard_num_delete_botton = 2131231257;
        public static final int customsecurity_keyboard_top_text_bg = 2131231259;
        public static final int customsecurity_keyboard_num_bg_style = 2131231255;
    }

}
