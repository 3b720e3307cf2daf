package com.mivaro.mobile.epa.authenticate.login;

public final class R {

    public static final class anim {
        public static final int kits_keyboard_popwindow_in = 2130772021;
        public static final int kits_keyboard_popwindow_out = 2130772022;
        public static final int kits_push_down_out = 2130772023;
        public static final int kits_push_up_in = 2130772024;

        private anim() {
        }
    }

    public static final class array {
        public static final int kits_keyboard_row1_abc_shift_up = 2130903072;
        public static final int kits_keyboard_row1_num_shift_up = 2130903073;
        public static final int kits_keyboard_row2_abc_shift_up = 2130903074;
        public static final int kits_keyboard_row2_num_shift_down = 2130903075;
        public static final int kits_keyboard_row2_num_shift_up = 2130903076;
        public static final int kits_keyboard_row3_abc_shift_up = 2130903077;
        public static final int kits_keyboard_row3_num_shift_down = 2130903078;
        public static final int kits_keyboard_row3_num_shift_up = 2130903079;
        public static final int kits_sign_row1_array = 2130903080;
        public static final int kits_sign_row2_array = 2130903081;
        public static final int kits_sign_row3_array = 2130903082;

        private array() {
        }
    }

    public static final class attr {
        public static final int appCode = 2130968635;
        public static final int del_img_type = 2130968846;
        public static final int digits = 2130968853;
        public static final int drag_flag = 2130968869;
        public static final int edit_type = 2130968881;
        public static final int epakitPstsDividerColor = 2130968887;
        public static final int epakitPstsDividerPadding = 2130968888;
        public static final int epakitPstsIndicatorColor = 2130968889;
        public static final int epakitPstsIndicatorHeight = 2130968890;
        public static final int epakitPstsPadding = 2130968891;
        public static final int epakitPstsScrollOffset = 2130968892;
        public static final int epakitPstsShouldExpand = 2130968893;
        public static final int epakitPstsTabBackground = 2130968894;
        public static final int epakitPstsTabPaddingLeftRight = 2130968895;
        public static final int epakitPstsTextAllCaps = 2130968896;
        public static final int epakitPstsUnderlineColor = 2130968897;
        public static final int epakitPstsUnderlineHeight = 2130968898;
        public static final int epakitSelectedTabTextColor = 2130968899;
        public static final int epakit_animAutostart = 2130968900;
        public static final int epakit_animDuration = 2130968901;
        public static final int epakit_animSteps = 2130968902;
        public static final int epakit_animSwoopDuration = 2130968903;
        public static final int epakit_animSyncDuration = 2130968904;
        public static final int epakit_color = 2130968905;
        public static final int epakit_earthDiameter = 2130968906;
        public static final int epakit_earthSurfaceBgColor = 2130968907;
        public static final int epakit_earthSurfaceProgressBgColor = 2130968908;
        public static final int epakit_earthSurfaceThickness = 2130968909;
        public static final int epakit_indeterminate = 2130968910;
        public static final int epakit_maxAngle = 2130968911;
        public static final int epakit_maxProgress = 2130968912;
        public static final int epakit_maxSplitNumber = 2130968913;
        public static final int epakit_moonBgColor = 2130968914;
        public static final int epakit_moonDiameter = 2130968915;
        public static final int epakit_orbitBgColor = 2130968916;
        public static final int epakit_orbitDiameter = 2130968917;
        public static final int epakit_orbitProgressBgColor = 2130968918;
        public static final int epakit_orbitThickness = 2130968919;
        public static final int epakit_progress = 2130968920;
        public static final int epakit_splitLineAngle = 2130968921;
        public static final int epakit_startAngle = 2130968922;
        public static final int epakit_thickness = 2130968923;
        public static final int hint_txt = 2130969005;
        public static final int imageview_background = 2130969033;
        public static final int imageview_backgroundColor = 2130969034;
        public static final int imageview_dragfinish_background = 2130969035;
        public static final int imageview_dragfinish_background2 = 2130969036;
        public static final int imageview_dragfinish_backgroundColor = 2130969037;
        public static final int imageview_width = 2130969038;
        public static final int inputType = 2130969052;
        public static final int kitBorderRadius = 2130969082;
        public static final int kitType = 2130969083;
        public static final int kit_backType = 2130969084;
        public static final int kit_bg = 2130969085;
        public static final int kit_lContentText = 2130969086;
        public static final int kit_lContentTextColor = 2130969087;
        public static final int kit_lContentTextSize = 2130969088;
        public static final int kit_mContentText = 2130969089;
        public static final int kit_mContentTextColor = 2130969090;
        public static final int kit_mContentTextSize = 2130969091;
        public static final int kit_rContentText = 2130969092;
        public static final int kit_rContentTextColor = 2130969093;
        public static final int kit_rContentTextSize = 2130969094;
        public static final int kit_rImg = 2130969095;
        public static final int kit_rightType = 2130969096;
        public static final int kit_showBack = 2130969097;
        public static final int kit_showExit = 2130969098;
        public static final int kit_showLine = 2130969099;
        public static final int kit_showRight = 2130969100;
        public static final int layout_bg = 2130969110;
        public static final int maxLenth = 2130969241;
        public static final int myKeyboardType = 2130969307;
        public static final int noti_img = 2130969315;
        public static final int noti_txt = 2130969316;
        public static final int noti_txt_color = 2130969317;
        public static final int noti_txt_size = 2130969318;
        public static final int progessbar_drawable = 2130969383;
        public static final int show_img = 2130969521;
        public static final int sn_textColor = 2130969525;
        public static final int textHintColor = 2130969612;
        public static final int textHintSize = 2130969613;
        public static final int text_Size = 2130969617;
        public static final int text_color_type = 2130969618;
        public static final int textview_backgroundColor = 2130969619;
        public static final int textview_backgroundDrawable = 2130969620;
        public static final int textview_dragfinish_backgroundColor = 2130969621;
        public static final int textview_dragfinish_backgroundColor2 = 2130969622;
        public static final int textview_dragfinish_backgroundDrawable = 2130969623;
        public static final int textview_dragfinish_backgroundDrawable2 = 2130969624;
        public static final int textview_dragfinish_text = 2130969625;
        public static final int textview_dragfinish_textcolor = 2130969626;
        public static final int textview_text = 2130969627;
        public static final int textview_text_size = 2130969628;
        public static final int textview_textcolor = 2130969629;

        private attr() {
        }
    }

    public static final class bool {
        public static final int epakit_default_anim_autostart = 2131034119;
        public static final int epakit_default_is_indeterminate = 2131034120;

        private bool() {
        }
    }

    public static final class color {
        public static final int T_black = 2131099650;
        public static final int authenticate_login_bg_grey_F5F7FA = 2131099692;
        public static final int authenticate_login_blue = 2131099693;
        public static final int authenticate_login_blue_disable = 2131099694;
        public static final int authenticate_login_blue_pressed = 2131099695;
        public static final int authenticate_login_btn_disable_text = 2131099696;
        public static final int authenticate_login_color_170000 = 2131099697;
        public static final int authenticate_login_color_247cf0 = 2131099698;
        public static final int authenticate_login_color_333333 = 2131099699;
        public static final int authenticate_login_color_666666 = 2131099700;
        public static final int authenticate_login_color_999999 = 2131099701;
        public static final int authenticate_login_color_CACACA = 2131099702;
        public static final int authenticate_login_color_ccc = 2131099703;
        public static final int authenticate_login_color_divider = 2131099704;
        public static final int authenticate_login_color_e8e8e8 = 2131099705;
        public static final int authenticate_login_text_color_btn_code = 2131099706;
        public static final int authenticate_login_text_color_btn_ok = 2131099707;
        public static final int authenticate_login_transparent = 2131099708;
        public static final int authenticate_login_white = 2131099709;
        public static final int colorWhite = 2131099838;
        public static final int epakit_default_color = 2131100092;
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
        public static final int kits_title_bar_bg_color = 2131100150;
        public static final int kits_title_bar_content_color = 2131100151;
        public static final int kits_title_bar_left_content_color = 2131100152;
        public static final int kits_title_bar_line_color = 2131100153;
        public static final int kits_title_bar_right_content_color = 2131100154;
        public static final int kits_transparent = 2131100155;
        public static final int kits_transparent_background = 2131100156;
        public static final int kits_viewfinder_mask = 2131100157;
        public static final int semitransparent = 2131100462;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165261;
        public static final int activity_vertical_margin = 2131165262;
        public static final int authenticate_login_0_5 = 2131165264;
        public static final int authenticate_login_btn_border_width = 2131165265;
        public static final int authenticate_login_btn_height_44 = 2131165266;
        public static final int authenticate_login_btn_text_size_13 = 2131165267;
        public static final int authenticate_login_btn_text_size_16 = 2131165268;
        public static final int authenticate_login_btn_text_size_17 = 2131165269;
        public static final int authenticate_login_default_space = 2131165270;
        public static final int authenticate_login_divider_height_0_5 = 2131165271;
        public static final int authenticate_login_height_48 = 2131165272;
        public static final int authenticate_login_margin_10 = 2131165273;
        public static final int authenticate_login_margin_16 = 2131165274;
        public static final int authenticate_login_padding_16 = 2131165275;
        public static final int authenticate_login_radius_btn = 2131165276;
        public static final int authenticate_login_radius_btn_4 = 2131165277;
        public static final int authenticate_login_section_brand_height = 2131165278;
        public static final int authenticate_login_text_normal = 2131165279;
        public static final int authenticate_login_text_tips = 2131165280;
        public static final int authenticate_login_title_height = 2131165281;
        public static final int epakit_default_thickness = 2131165412;
        public static final int kits_safe_keyboard_bottom_text_size = 2131165462;
        public static final int kits_safe_keyboard_character_text_size = 2131165463;
        public static final int kits_safe_keyboard_num_text_size = 2131165464;
        public static final int kits_safe_keyboard_text_size = 2131165465;
        public static final int kits_safe_keyboard_top_text_size = 2131165466;
        public static final int kits_text_18sp = 2131165467;
        public static final int kits_title_bar_content_size = 2131165468;
        public static final int kits_title_bar_left_content_size = 2131165469;
        public static final int kits_title_bar_left_padding = 2131165470;
        public static final int kits_title_bar_right_content_size = 2131165471;
        public static final int kits_title_bar_right_padding = 2131165472;
        public static final int kits_title_height = 2131165473;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int appicon = 2131230938;
        public static final int authenticate_login_bg_agreement_check = 2131230950;
        public static final int authenticate_login_bg_btn_blue = 2131230951;
        public static final int authenticate_login_bg_btn_ok = 2131230952;
        public static final int authenticate_login_bg_btn_white = 2131230953;
        public static final int authenticate_login_bg_btn_white_radius = 2131230954;
        public static final int authenticate_login_bg_btn_white_rect = 2131230955;
        public static final int authenticate_login_bg_et;
        public static final int authenticate_login_bg_layout_border_e8e8e8 = 2131230957;
        public static final int authenticate_login_check_normal = 2131230958;
        public static final int authenticate_login_check_select = 2131230959;
        public static final int authenticate_login_divider_hor_8;
        public static final int authenticate_login_divider_ver_1 = 2131230961;
        public static final int authenticate_login_logo = 2131230962;
        public static final int authenticate_login_slider_arrow = 2131230963;
        public static final int authenticate_login_slider_arrow_fail = 2131230964;
        public static final int authenticate_login_slider_fail = 2131230965;
        public static final int authenticate_login_slider_finish_bg = 2131230966;
        public static final int authenticate_login_slider_sliding_bg = 2131230967;
        public static final int authenticate_login_slider_success = 2131230968;
        public static final int authenticate_login_title_back = 2131230969;
        public static final int kits_bg_del_edit_input;
        public static final int kits_bg_round_corner_black = 2131231949;
        public static final int kits_comm_edit_bg = 2131231950;
        public static final int kits_dialog_bg = 2131231951;
        public static final int kits_dialog_btn = 2131231952;
        public static final int kits_dialog_btn_left = 2131231953;
        public static final int kits_dialog_btn_normal = 2131231954;
        public static final int kits_dialog_btn_press = 2131231955;
        public static final int kits_dialog_btn_right = 2131231956;
        public static final int kits_dialog_leftbtn_normal = 2131231957;
        public static final int kits_dialog_leftbtn_press = 2131231958;
        public static final int kits_dialog_rightbtn_normal = 2131231959;
        public static final int kits_dialog_rightbtn_press = 2131231960;
        public static final int kits_ic_del_edit_input_normal = 2131231961;
        public static final int kits_ic_del_edit_input_press = 2131231962;
        public static final int kits_key_bg = 2131231964;
        public static final int kits_keyboard_character_delete_botton = 2131231965;
        public static final int kits_keyboard_character_enter = 2131231966;
        public static final int kits_keyboard_character_enter_bg_style = 2131231967;
        public static final int kits_keyboard_character_larger_button = 2131231968;
        public static final int kits_keyboard_character_small_button = 2131231969;
        public static final int kits_keyboard_enter_textcolor_style = 2131231970;
        public static final int kits_keyboard_item_bg = 2131231971;
        public static final int kits_keyboard_item_bg_down = 2131231972;
        public static final int kits_keyboard_new_bg = 2131231973;
        public static final int kits_keyboard_new_pop_show = 2131231974;
        public static final int kits_keyboard_num_bg = 2131231975;
        public static final int kits_keyboard_num_bg_hover = 2131231976;
        public static final int kits_keyboard_num_bg_style = 2131231977;
        public static final int kits_keyboard_num_delete_bg_style = 2131231978;
        public static final int kits_keyboard_num_delete_botton = 2131231979;
        public static final int kits_keyboard_num_enter_bg_style = 2131231980;
        public static final int kits_keyboard_top_text_bg = 2131231981;
        public static final int kits_load_progressbar = 2131231982;
        public static final int kits_navbar = 2131231983;
        public static final int kits_title_bar_back = 2131231984;
        public static final int kits_title_bar_close = 2131231985;
        public static final int kits_toast = 2131231986;

        static {
            authenticate_login_bg_et = 2131230956;
            authenticate_login_divider_hor_8 = 2131230960;
            kits_bg_del_edit_input = 2131231948;
        }

        private drawable() {
        }
    }

    public static final class id {
        public static final int AllNum = 2131296257;
        public static final int BlankNum = 2131296259;
        public static final int CharacterType = 2131296261;
        public static final int IDCardNo = 2131296264;
        public static final int IDCardNum = 2131296265;
        public static final int PhoneNum = 2131296270;
        public static final int PointNum = 2131296271;
        public static final int action_settings = 2131296341;
        public static final int activity_base_container;
        public static final int activity_base_root;
        public static final int activity_title_left_btn;
        public static final int activity_title_right_btn;
        public static final int activity_title_right_img;
        public static final int activity_title_root;
        public static final int activity_title_text;
        public static final int authenticate_login_input_edit;
        public static final int authenticate_login_input_logo = 2131296584;
        public static final int authenticate_login_register_account_edit;
        public static final int authenticate_login_register_agreement_check;
        public static final int authenticate_login_register_agreement_layout = 2131296587;
        public static final int authenticate_login_register_btn;
        public static final int authenticate_login_register_code_edit;
        public static final int authenticate_login_register_code_get;
        public static final int authenticate_login_register_layout = 2131296591;
        public static final int authenticate_login_register_logo;
        public static final int authenticate_login_register_sliding_btn;
        public static final int authenticate_login_register_text;
        public static final int authenticate_login_sliding_btn;
        public static final int bind_btn;
        public static final int blue_bg = 2131296684;
        public static final int brand_des_tv;
        public static final int btn_cancel_scan = 2131296752;
        public static final int cancel_btn;
        public static final int circle = 2131297075;
        public static final int code_et;
        public static final int comm_del_input_img = 2131297186;
        public static final int comm_input_edit_layout = 2131297187;
        public static final int comm_input_txt = 2131297188;
        public static final int comm_noti_img = 2131297189;
        public static final int comm_noti_input_txt = 2131297190;
        public static final int comm_safe_input_txt = 2131297191;
        public static final int comm_show_img = 2131297192;
        public static final int content_textview = 2131297313;
        public static final int count_down_btn;
        public static final int divider_v;
        public static final int drag_button = 2131297613;
        public static final int id_card_et;
        public static final int id_card_layout;
        public static final int img = 2131298330;
        public static final int iv_kit_title_bar_back = 2131298495;
        public static final int iv_kit_title_bar_exit = 2131298496;
        public static final int iv_kit_title_bar_right = 2131298497;
        public static final int key_123 = 2131298550;
        public static final int key_ABC = 2131298551;
        public static final int key_a = 2131298552;
        public static final int key_b = 2131298553;
        public static final int key_bottom = 2131298554;
        public static final int key_c = 2131298555;
        public static final int key_d = 2131298556;
        public static final int key_del1 = 2131298557;
        public static final int key_del1_linearlayout = 2131298558;
        public static final int key_e = 2131298559;
        public static final int key_enter = 2131298560;
        public static final int key_f = 2131298561;
        public static final int key_g = 2131298562;
        public static final int key_h = 2131298563;
        public static final int key_i = 2131298564;
        public static final int key_j = 2131298565;
        public static final int key_k = 2131298566;
        public static final int key_l = 2131298567;
        public static final int key_m = 2131298568;
        public static final int key_n = 2131298569;
        public static final int key_o = 2131298570;
        public static final int key_p = 2131298571;
        public static final int key_q = 2131298572;
        public static final int key_r = 2131298573;
        public static final int key_s = 2131298574;
        public static final int key_space = 2131298575;
        public static final int key_t = 2131298576;
        public static final int key_u = 2131298577;
        public static final int key_v = 2131298578;
        public static final int key_w = 2131298579;
        public static final int key_x = 2131298580;
        public static final int key_y = 2131298581;
        public static final int key_z = 2131298582;
        public static final int keyboard_charerter_layout = 2131298583;
        public static final int keyboard_charerter_sign_ll_key_area = 2131298584;
        public static final int keyboard_dianhao = 2131298585;
        public static final int keyboard_douhao = 2131298586;
        public static final int keyboard_goto_sign = 2131298587;
        public static final int keyboard_number_button_delete = 2131298588;
        public static final int keyboard_number_button_enter = 2131298589;
        public static final int keyboard_number_row_four = 2131298590;
        public static final int keyboard_number_row_one = 2131298591;
        public static final int keyboard_number_row_three = 2131298592;
        public static final int keyboard_number_row_two = 2131298593;
        public static final int keyboard_number_style_layout = 2131298594;
        public static final int keyboard_number_text_character = 2131298595;
        public static final int keyboard_number_text_eight = 2131298596;
        public static final int keyboard_number_text_fine = 2131298597;
        public static final int keyboard_number_text_four = 2131298598;
        public static final int keyboard_number_text_nine = 2131298599;
        public static final int keyboard_number_text_one = 2131298600;
        public static final int keyboard_number_text_seven = 2131298601;
        public static final int keyboard_number_text_sign = 2131298602;
        public static final int keyboard_number_text_six = 2131298603;
        public static final int keyboard_number_text_three = 2131298604;
        public static final int keyboard_number_text_two = 2131298605;
        public static final int keyboard_number_text_zero = 2131298606;
        public static final int keyboard_sign_aitehao = 2131298607;
        public static final int keyboard_sign_andhao = 2131298608;
        public static final int keyboard_sign_baifenhao = 2131298609;
        public static final int keyboard_sign_bolanghao = 2131298610;
        public static final int keyboard_sign_del_button = 2131298611;
        public static final int keyboard_sign_dengyuhao = 2131298612;
        public static final int keyboard_sign_dianhao = 2131298613;
        public static final int keyboard_sign_dingjiaohao = 2131298614;
        public static final int keyboard_sign_dollor = 2131298615;
        public static final int keyboard_sign_douhao = 2131298616;
        public static final int keyboard_sign_fenhao = 2131298617;
        public static final int keyboard_sign_gantanhao = 2131298618;
        public static final int keyboard_sign_jiahao = 2131298619;
        public static final int keyboard_sign_jianhao = 2131298620;
        public static final int keyboard_sign_jinhao = 2131298621;
        public static final int keyboard_sign_layout = 2131298622;
        public static final int keyboard_sign_maohao = 2131298623;
        public static final int keyboard_sign_row1 = 2131298624;
        public static final int keyboard_sign_row2 = 2131298625;
        public static final int keyboard_sign_row3 = 2131298626;
        public static final int keyboard_sign_shuhao = 2131298627;
        public static final int keyboard_sign_wenhao = 2131298628;
        public static final int keyboard_sign_xiahuaxianhao = 2131298629;
        public static final int keyboard_sign_xinghao = 2131298630;
        public static final int keyboard_sign_youdakuohao = 2131298631;
        public static final int keyboard_sign_youjianjiaohao = 2131298632;
        public static final int keyboard_sign_youkuohao = 2131298633;
        public static final int keyboard_sign_youzhongkuohao = 2131298634;
        public static final int keyboard_sign_zuodakuohao = 2131298636;
        public static final int keyboard_sign_zuojianjiaohao = 2131298637;
        public static final int keyboard_sign_zuokuohao = 2131298638;
        public static final int keyboard_sign_zuozhongkuohao = 2131298639;
        public static final int kit_title_bar_line = 2131298640;
        public static final int kits_auto_focus = 2131298641;
        public static final int kits_decode = 2131298642;
        public static final int kits_decode_failed = 2131298643;
        public static final int kits_decode_pause = 2131298644;
        public static final int kits_decode_succeeded = 2131298645;
        public static final int kits_dialog_content = 2131298647;
        public static final int kits_dialog_large_content = 2131298648;
        public static final int kits_dialog_left_btn = 2131298649;
        public static final int kits_dialog_right_btn = 2131298650;
        public static final int kits_dialog_small_content = 2131298651;
        public static final int kits_dialog_title = 2131298652;
        public static final int kits_encode_failed = 2131298653;
        public static final int kits_encode_succeeded = 2131298654;
        public static final int kits_launch_product_query = 2131298655;
        public static final int kits_quit = 2131298656;
        public static final int kits_restart_preview = 2131298657;
        public static final int kits_return_scan_result = 2131298658;
        public static final int link1_btn;
        public static final int link2_btn;
        public static final int link3_btn;
        public static final int ll_key_area = 2131298879;
        public static final int moneyNum = 2131299297;
        public static final int myKeyboard = 2131299340;
        public static final int my_account_btn;
        public static final int name_et;
        public static final int name_layout;
        public static final int newkeyboard = 2131299427;
        public static final int no_sms_tv;
        public static final int none = 2131299489;
        public static final int normal = 2131299494;
        public static final int not_my_account_btn;
        public static final int numAndChars = 2131299540;
        public static final int number = 2131299541;
        public static final int paper_input_layout;
        public static final int paper_input_title_tv;
        public static final int parent_group = 2131299681;
        public static final int phone = 2131299952;
        public static final int phone_et;
        public static final int phone_tv;
        public static final int preview_view = 2131300065;
        public static final int progress_txt = 2131300103;
        public static final int progressbar = 2131300104;
        public static final int rl_kit_title_bar = 2131300476;
        public static final int rl_kit_title_bar_back = 2131300477;
        public static final int round = 2131300569;
        public static final int row1_frame = 2131300572;
        public static final int row2_frame = 2131300574;
        public static final int row3_frame = 2131300575;
        public static final int safe = 2131300614;
        public static final int safeNote = 2131300615;
        public static final int service_proto_tv;
        public static final int sms_tip_tv;
        public static final int text = 2131301356;
        public static final int textPassword = 2131301361;
        public static final int textVisiblePassword = 2131301368;
        public static final int toast = 2131301518;
        public static final int tv_kit_title_bar_back = 2131301779;
        public static final int tv_kit_title_bar_content = 2131301780;
        public static final int tv_kit_title_bar_right = 2131301781;
        public static final int type_flag_tv;
        public static final int viewfinder_view = 2131302114;

        static {
            activity_base_container = 2131296345;
            activity_base_root = 2131296346;
            activity_title_left_btn = 2131296350;
            activity_title_right_btn = 2131296351;
            activity_title_right_img = 2131296352;
            activity_title_root = 2131296353;
            activity_title_text = 2131296354;
            authenticate_login_input_edit = 2131296583;
            authenticate_login_register_account_edit = 2131296585;
            authenticate_login_register_agreement_check = 2131296586;
            authenticate_login_register_btn = 2131296588;
            authenticate_login_register_code_edit = 2131296589;
            authenticate_login_register_code_get = 2131296590;
            authenticate_login_register_logo = 2131296592;
            authenticate_login_register_sliding_btn = 2131296593;
            authenticate_login_register_text = 2131296594;
            authenticate_login_sliding_btn = 2131296595;
            bind_btn = 2131296673;
            brand_des_tv = 2131296706;
            cancel_btn = 2131296913;
            code_et = 2131297132;
            count_down_btn = 2131297340;
            divider_v = 2131297581;
            id_card_et = 2131298277;
            id_card_layout = 2131298278;
            link1_btn = 2131298772;
            link2_btn = 2131298773;
            link3_btn = 2131298774;
            my_account_btn = 2131299342;
            name_et = 2131299369;
            name_layout = 2131299373;
            no_sms_tv = 2131299474;
            not_my_account_btn = 2131299506;
            paper_input_layout = 2131299676;
            paper_input_title_tv = 2131299677;
            phone_et = 2131299955;
            phone_tv = 2131299962;
            service_proto_tv = 2131300851;
            sms_tip_tv = 2131301131;
            type_flag_tv = 2131301955;
        }

        private id() {
        }
    }

    public static final class integer {
        public static final int epakit_default_anim_duration = 2131361820;
        public static final int epakit_default_anim_steps = 2131361821;
        public static final int epakit_default_anim_swoop_duration = 2131361822;
        public static final int epakit_default_anim_sync_duration = 2131361823;
        public static final int epakit_default_max_progress = 2131361824;
        public static final int epakit_default_progress = 2131361825;
        public static final int epakit_default_start_angle = 2131361826;

        private integer() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131493041;
        public static final int authenticate_login_activity_base;
        public static final int authenticate_login_activity_title = 2131493262;
        public static final int authenticate_login_bind_input;
        public static final int authenticate_login_frag_bind;
        public static final int authenticate_login_frag_risk_verify_paper;
        public static final int authenticate_login_frag_risk_verify_phone;
        public static final int authenticate_login_frag_verify;
        public static final int authenticate_login_layout_pop_link;
        public static final int authenticate_login_register;
        public static final int authenticate_login_section_brand = 2131493270;
        public static final int kits_camera = 2131493833;
        public static final int kits_comm_input_edit_layout = 2131493834;
        public static final int kits_dialog_custom_alert = 2131493835;
        public static final int kits_dialog_progress = 2131493836;
        public static final int kits_keyboard_new_layout = 2131493837;
        public static final int kits_keyboard_number_style_layout = 2131493838;
        public static final int kits_keyboard_sign_style_layout = 2131493839;
        public static final int kits_title_bar_view_layout = 2131493840;
        public static final int kits_toast = 2131493841;
        public static final int sliding_layout = 2131494457;

        static {
            authenticate_login_activity_base = 2131493261;
            authenticate_login_bind_input = 2131493263;
            authenticate_login_frag_bind = 2131493264;
            authenticate_login_frag_risk_verify_paper = 2131493265;
            authenticate_login_frag_risk_verify_phone = 2131493266;
            authenticate_login_frag_verify = 2131493267;
            authenticate_login_layout_pop_link = 2131493268;
            authenticate_login_register = 2131493269;
        }

        private layout() {
        }
    }

    public static final class menu {
        public static final int menu_main = 2131558406;

        private menu() {
        }
    }

    public static final class raw {
        public static final int kits_beep = 2131755018;

        private raw() {
        }
    }

    public static final class string {
        public static final int action_settings = 2131820628;
        public static final int app_name = 2131820907;
        public static final int authenticate_login_bind_title = 2131820983;
        public static final int authenticate_login_bind_verify_title;
        public static final int authenticate_login_brand_des = 2131820985;
        public static final int authenticate_login_btn_cancel;
        public static final int authenticate_login_dialog_content;
        public static final int authenticate_login_dialog_register;
        public static final int authenticate_login_img_description = 2131820989;
        public static final int authenticate_login_input_hint = 2131820990;
        public static final int authenticate_login_input_label = 2131820991;
        public static final int authenticate_login_input_register = 2131820992;
        public static final int authenticate_login_input_slider_hint = 2131820993;
        public static final int authenticate_login_input_tips = 2131820994;
        public static final int authenticate_login_input_title;
        public static final int authenticate_login_register_account_hint = 2131820996;
        public static final int authenticate_login_register_account_label = 2131820997;
        public static final int authenticate_login_register_agreement_check = 2131820998;
        public static final int authenticate_login_register_agreement_name = 2131820999;
        public static final int authenticate_login_register_btn = 2131821000;
        public static final int authenticate_login_register_code_get;
        public static final int authenticate_login_register_code_hint = 2131821002;
        public static final int authenticate_login_register_code_label = 2131821003;
        public static final int authenticate_login_register_slider_hint = 2131821004;
        public static final int authenticate_login_register_title;
        public static final int authenticate_login_risk_paper_input_tip;
        public static final int authenticate_login_risk_paper_title;
        public static final int authenticate_login_sms_get = 2131821008;
        public static final int authenticate_login_sms_get_again;
        public static final int authenticate_login_tip_no_phone;
        public static final int authenticate_login_type_131000000010 = 2131821011;
        public static final int authenticate_login_type_131000000030 = 2131821012;
        public static final int authenticate_login_type_131000000050 = 2131821013;
        public static final int authenticate_login_type_131000000060 = 2131821014;
        public static final int authenticate_login_type_131000000100 = 2131821015;
        public static final int authenticate_login_type_131000000160 = 2131821016;
        public static final int authenticate_login_verify_txt = 2131821017;
        public static final int click_refresh = 2131821435;
        public static final int comp_list_retry_text = 2131821603;
        public static final int generic_server_error = 2131822661;
        public static final int hello_world = 2131822897;
        public static final int kits_app_name = 2131823298;
        public static final int kits_keyboard_enter_text = 2131823300;
        public static final int kits_keyboard_space_tetx = 2131823301;
        public static final int kits_keyboard_top_text = 2131823302;
        public static final int kits_pub_cancel = 2131823305;
        public static final int kits_pub_confirm = 2131823306;
        public static final int kits_title_bar_left_content = 2131823307;
        public static final int kits_zxing_toast_cancel = 2131823308;
        public static final int netWorkTimeOut = 2131823924;
        public static final int network_response_parse_error = 2131823961;
        public static final int networkerror = 2131823971;
        public static final int no_internet = 2131824068;
        public static final int no_network = 2131824087;
        public static final int slow_network_speed = 2131826320;

        static {
            authenticate_login_bind_verify_title = 2131820984;
            authenticate_login_btn_cancel = 2131820986;
            authenticate_login_dialog_content = 2131820987;
            authenticate_login_dialog_register = 2131820988;
            authenticate_login_input_title = 2131820995;
            authenticate_login_register_code_get = 2131821001;
            authenticate_login_register_title = 2131821005;
            authenticate_login_risk_paper_input_tip = 2131821006;
            authenticate_login_risk_paper_title = 2131821007;
            authenticate_login_sms_get_again = 2131821009;
            authenticate_login_tip_no_phone = 2131821010;
        }

        private string() {
        }
    }

    public static final class style {
        public static final int authenticate_login_btn_blue = 2131886773;
        public static final int authenticate_login_btn_ok = 2131886774;
        public static final int authenticate_login_btn_white = 2131886775;
        public static final int authenticate_login_btn_white_rect = 2131886776;
        public static final int authenticate_login_btn_white_rect_radius = 2131886777;
        public static final int authenticate_login_divider = 2131886778;
        public static final int authenticate_login_input_edit = 2131886779;
        public static final int authenticate_login_input_label = 2131886780;
        public static final int authenticate_login_input_layout = 2131886781;
        public static final int authenticate_login_label = 2131886782;
        public static final int authenticate_login_layout_linear = 2131886783;
        public static final int authenticate_login_layout_pop;
        public static final int commEdit_img_style = 2131886788;
        public static final int kits_dialog = 2131886828;
        public static final int load_progress_style = 2131886829;
        public static final int text_22 = 2131886919;
        public static final int text_28 = 2131886922;
        public static final int text_white_28 = 2131886925;

        static {
            authenticate_login_layout_pop = 2131886784;
        }

        private style() {
        }
    }

    public static final class styleable {
        public static final int CommEdit_del_img = 0;
        public static final int CommEdit_del_img_type = 1;
        public static final int CommEdit_digits = 2;
        public static final int CommEdit_edit_layout_left_padding = 3;
        public static final int CommEdit_edit_type = 4;
        public static final int CommEdit_hint_txt = 5;
        public static final int CommEdit_inputType = 6;
        public static final int CommEdit_layout_bg = 7;
        public static final int CommEdit_maxLenth = 8;
        public static final int CommEdit_noti_img = 9;
        public static final int CommEdit_noti_txt = 10;
        public static final int CommEdit_noti_txt_color = 11;
        public static final int CommEdit_noti_txt_size = 12;
        public static final int CommEdit_paysdk_del_img_type = 13;
        public static final int CommEdit_paysdk_digits = 14;
        public static final int CommEdit_paysdk_edit_type = 15;
        public static final int CommEdit_paysdk_hint_txt = 16;
        public static final int CommEdit_paysdk_inputType = 17;
        public static final int CommEdit_paysdk_layout_bg = 18;
        public static final int CommEdit_paysdk_maxLenth = 19;
        public static final int CommEdit_paysdk_noti_img = 20;
        public static final int CommEdit_paysdk_noti_txt = 21;
        public static final int CommEdit_paysdk_show_img = 22;
        public static final int CommEdit_paysdk_sn_textColor = 23;
        public static final int CommEdit_paysdk_textHintColor = 24;
        public static final int CommEdit_paysdk_text_Size = 25;
        public static final int CommEdit_paysdk_text_color_type = 26;
        public static final int CommEdit_show_img = 27;
        public static final int CommEdit_sn_textColor = 28;
        public static final int CommEdit_textHintColor = 29;
        public static final int CommEdit_textHintSize = 30;
        public static final int CommEdit_text_Size = 31;
        public static final int CommEdit_text_color_type = 32;
        public static final int EpaKitCircularProgressView_epakit_animAutostart = 0;
        public static final int EpaKitCircularProgressView_epakit_animDuration = 1;
        public static final int EpaKitCircularProgressView_epakit_animSteps = 2;
        public static final int EpaKitCircularProgressView_epakit_animSwoopDuration = 3;
        public static final int EpaKitCircularProgressView_epakit_animSyncDuration = 4;
        public static final int EpaKitCircularProgressView_epakit_color = 5;
        public static final int EpaKitCircularProgressView_epakit_indeterminate = 6;
        public static final int EpaKitCircularProgressView_epakit_maxProgress = 7;
        public static final int EpaKitCircularProgressView_epakit_progress = 8;
        public static final int EpaKitCircularProgressView_epakit_startAngle = 9;
        public static final int EpaKitCircularProgressView_epakit_thickness = 10;
        public static final int EpaKitEarthMoonSystem_epakit_earthDiameter = 0;
        public static final int EpaKitEarthMoonSystem_epakit_earthSurfaceBgColor = 1;
        public static final int EpaKitEarthMoonSystem_epakit_earthSurfaceProgressBgColor = 2;
        public static final int EpaKitEarthMoonSystem_epakit_earthSurfaceThickness = 3;
        public static final int EpaKitEarthMoonSystem_epakit_maxAngle = 4;
        public static final int EpaKitEarthMoonSystem_epakit_maxSplitNumber = 5;
        public static final int EpaKitEarthMoonSystem_epakit_moonBgColor = 6;
        public static final int EpaKitEarthMoonSystem_epakit_moonDiameter = 7;
        public static final int EpaKitEarthMoonSystem_epakit_orbitBgColor = 8;
        public static final int EpaKitEarthMoonSystem_epakit_orbitDiameter = 9;
        public static final int EpaKitEarthMoonSystem_epakit_orbitProgressBgColor = 10;
        public static final int EpaKitEarthMoonSystem_epakit_orbitThickness = 11;
        public static final int EpaKitEarthMoonSystem_epakit_splitLineAngle = 12;
        public static final int EpaKitPagerSlidingTabStrip_epakitPstsDividerColor = 0;
        public static final int EpaKitPagerSlidingTabStrip_epakitPstsDividerPadding = 1;
        public static final int EpaKitPagerSlidingTabStrip_epakitPstsIndicatorColor = 2;
        public static final int EpaKitPagerSlidingTabStrip_epakitPstsIndicatorHeight = 3;
        public static final int EpaKitPagerSlidingTabStrip_epakitPstsPadding = 4;
        public static final int EpaKitPagerSlidingTabStrip_epakitPstsScrollOffset = 5;
        public static final int EpaKitPagerSlidingTabStrip_epakitPstsShouldExpand = 6;
        public static final int EpaKitPagerSlidingTabStrip_epakitPstsTabBackground = 7;
        public static final int EpaKitPagerSlidingTabStrip_epakitPstsTabPaddingLeftRight = 8;
        public static final int EpaKitPagerSlidingTabStrip_epakitPstsTextAllCaps = 9;
        public static final int EpaKitPagerSlidingTabStrip_epakitPstsUnderlineColor = 10;
        public static final int EpaKitPagerSlidingTabStrip_epakitPstsUnderlineHeight = 11;
        public static final int EpaKitPagerSlidingTabStrip_epakitSelectedTabTextColor = 12;
        public static final int KitRoundImageView_kitBorderRadius = 0;
        public static final int KitRoundImageView_kitType = 1;
        public static final int KitTitleBar_kit_backType = 0;
        public static final int KitTitleBar_kit_bg = 1;
        public static final int KitTitleBar_kit_lContentText = 2;
        public static final int KitTitleBar_kit_lContentTextColor = 3;
        public static final int KitTitleBar_kit_lContentTextSize = 4;
        public static final int KitTitleBar_kit_mContentText = 5;
        public static final int KitTitleBar_kit_mContentTextColor = 6;
        public static final int KitTitleBar_kit_mContentTextSize = 7;
        public static final int KitTitleBar_kit_rContentText = 8;
        public static final int KitTitleBar_kit_rContentTextColor = 9;
        public static final int KitTitleBar_kit_rContentTextSize = 10;
        public static final int KitTitleBar_kit_rImg = 11;
        public static final int KitTitleBar_kit_rightType = 12;
        public static final int KitTitleBar_kit_showBack = 13;
        public static final int KitTitleBar_kit_showExit = 14;
        public static final int KitTitleBar_kit_showLine = 15;
        public static final int KitTitleBar_kit_showRight = 16;
        public static final int NewSafeEditText_myKeyboardType = 0;
        public static final int slidingButtonLayout_appCode = 0;
        public static final int slidingButtonLayout_drag_flag = 1;
        public static final int slidingButtonLayout_imageview_background = 2;
        public static final int slidingButtonLayout_imageview_backgroundColor = 3;
        public static final int slidingButtonLayout_imageview_dragfinish_background = 4;
        public static final int slidingButtonLayout_imageview_dragfinish_background2 = 5;
        public static final int slidingButtonLayout_imageview_dragfinish_backgroundColor = 6;
        public static final int slidingButtonLayout_imageview_width = 7;
        public static final int slidingButtonLayout_progessbar_drawable = 8;
        public static final int slidingButtonLayout_textview_backgroundColor = 9;
        public static final int slidingButtonLayout_textview_backgroundDrawable = 10;
        public static final int slidingButtonLayout_textview_dragfinish_backgroundColor = 11;
        public static final int slidingButtonLayout_textview_dragfinish_backgroundColor2 = 12;
        public static final int slidingButtonLayout_textview_dragfinish_backgroundDrawable = 13;
        public static final int slidingButtonLayout_textview_dragfinish_backgroundDrawable2 = 14;
        public static final int slidingButtonLayout_textview_dragfinish_text = 15;
        public static final int slidingButtonLayout_textview_dragfinish_textcolor = 16;
        public static final int slidingButtonLayout_textview_text = 17;
        public static final int slidingButtonLayout_textview_text_size = 18;
        public static final int slidingButtonLayout_textview_textcolor = 19;
        public static final int[] CommEdit = {2130968845, 2130968846, 2130968853, 2130968880, 2130968881, 2130969005, 2130969052, 2130969110, 2130969241, 2130969315, 2130969316, 2130969317, 2130969318, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969521, 2130969525, 2130969612, 2130969613, 2130969617, 2130969618};
        public static final int[] EpaKitCircularProgressView = {R.attr.epakit_animAutostart, R.attr.epakit_animDuration, R.attr.epakit_animSteps, R.attr.epakit_animSwoopDuration, R.attr.epakit_animSyncDuration, R.attr.epakit_color, R.attr.epakit_indeterminate, R.attr.epakit_maxProgress, R.attr.epakit_progress, R.attr.epakit_startAngle, R.attr.epakit_thickness};
        public static final int[] EpaKitEarthMoonSystem = {R.attr.epakit_earthDiameter, R.attr.epakit_earthSurfaceBgColor, R.attr.epakit_earthSurfaceProgressBgColor, R.attr.epakit_earthSurfaceThickness, R.attr.epakit_maxAngle, R.attr.epakit_maxSplitNumber, R.attr.epakit_moonBgColor, R.attr.epakit_moonDiameter, R.attr.epakit_orbitBgColor, R.attr.epakit_orbitDiameter, R.attr.epakit_orbitProgressBgColor, R.attr.epakit_orbitThickness, R.attr.epakit_splitLineAngle};
        public static final int[] EpaKitPagerSlidingTabStrip = {R.attr.epakitPstsDividerColor, R.attr.epakitPstsDividerPadding, R.attr.epakitPstsIndicatorColor, R.attr.epakitPstsIndicatorHeight, R.attr.epakitPstsPadding, R.attr.epakitPstsScrollOffset, R.attr.epakitPstsShouldExpand, R.attr.epakitPstsTabBackground, R.attr.epakitPstsTabPaddingLeftRight, R.attr.epakitPstsTextAllCaps, R.attr.epakitPstsUnderlineColor, R.attr.epakitPstsUnderlineHeight, R.attr.epakitSelectedTabTextColor};
        public static final int[] KitRoundImageView = {R.attr.kitBorderRadius, R.attr.kitType};
        public static final int[] KitTitleBar = {R.attr.kit_backType, R.attr.kit_bg, R.attr.kit_lContentText, R.attr.kit_lContentTextColor, R.attr.kit_lContentTextSize, R.attr.kit_mContentText, R.attr.kit_mContentTextColor, R.attr.kit_mContentTextSize, R.attr.kit_rContentText, R.attr.kit_rContentTextColor, R.attr.kit_rContentTextSize, R.attr.kit_rImg, R.attr.kit_rightType, R.attr.kit_showBack, R.attr.kit_showExit, R.attr.kit_showLine, R.attr.kit_showRight};
        public static final int[] NewSafeEditText = {R.attr.myKeyboardType};
        public static final int[] slidingButtonLayout = {R.attr.appCode, R.attr.drag_flag, R.attr.imageview_background, R.attr.imageview_backgroundColor, R.attr.imageview_dragfinish_background, R.attr.imageview_dragfinish_background2, R.attr.imageview_dragfinish_backgroundColor, R.attr.imageview_width, R.attr.progessbar_drawable, R.attr.textview_backgroundColor, R.attr.textview_backgroundDrawable, R.attr.textview_dragfinish_backgroundColor, R.attr.textview_dragfinish_backgroundColor2, R.attr.textview_dragfinish_backgroundDrawable, R.attr.textview_dragfinish_backgroundDrawable2, R.attr.textview_dragfinish_text, R.attr.textview_dragfinish_textcolor, R.attr.textview_text, R.attr.textview_text_size, R.attr.textview_textcolor};

        private styleable() {
        }
    }
}
