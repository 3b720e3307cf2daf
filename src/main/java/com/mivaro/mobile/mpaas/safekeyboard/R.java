package com.mivaro.mobile.mpaas.safekeyboard;

public final class R {

    public static final class anim {

        private anim() {
        }

        public static final int snsecurity_keyboard_push_down_out = 2130772075;

        public static final int snsecurity_keyboard_push_up_in = 2130772076;
    }

    public static final class array {

        private array() {
        }

        public static final int snsecurity_keyboard_row1_abc_shift_up = 2130903122;

        public static final int snsecurity_keyboard_row1_num_shift_up = 2130903123;

        public static final int snsecurity_keyboard_row2_abc_shift_up = 2130903124;

        public static final int snsecurity_keyboard_row2_num_shift_down = 2130903125;

        public static final int snsecurity_keyboard_row2_num_shift_up = 2130903126;

        public static final int snsecurity_keyboard_row3_abc_shift_up = 2130903127;

        public static final int snsecurity_keyboard_row3_num_shift_down = 2130903128;

        public static final int snsecurity_keyboard_row3_num_shift_up = 2130903129;

        public static final int snsecurity_keyboard_sign_row1_array = 2130903130;

        public static final int snsecurity_keyboard_sign_row2_array = 2130903131;

        public static final int snsecurity_keyboard_sign_row3_array = 2130903132;
    }

    public static final class attr {

        private attr() {
        }

        public static final int clearIcon = 2130968754;

        public static final int inputLengthLimit = 2130969051;

        public static final int invisibleDrawable = 2130969054;

        public static final int isDisOrder = 2130969057;

        public static final int keyboardType = 2130969080;

        public static final int onConfirmClick = 2130969323;

        public static final int placeholder = 2130969370;

        public static final int showDeleteBtn = 2130969508;

        public static final int showOriginalData = 2130969518;

        public static final int thirdEncryptMode = 2130969632;

        public static final int visibleDrawable = 2130969717;
    }

    public static final class color {

        private color() {
        }

        public static final int snsecurity_keyboard_T_black = 2131100824;

        public static final int snsecurity_keyboard_enter_text_color = 2131100825;

        public static final int snsecurity_keyboard_text_color = 2131100826;

        public static final int snsecurity_keyboard_top_text_color = 2131100827;
    }

    public static final class dimen {

        private dimen() {
        }

        public static final int snsecurity_safe_keyboard_bottom_text_size = 2131166042;

        public static final int snsecurity_safe_keyboard_character_text_size = 2131166043;

        public static final int snsecurity_safe_keyboard_num_text_size = 2131166044;

        public static final int snsecurity_safe_keyboard_text_size = 2131166045;

        public static final int snsecurity_safe_keyboard_top_text_size = 2131166046;

        public static final int snsecurity_text_18sp = 2131166047;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int snsecurity_keyboard_character_delete_botton = 2131233213;

        public static final int snsecurity_keyboard_character_enter = 2131233214;

        public static final int snsecurity_keyboard_character_enter_bg_style = 2131233215;

        public static final int snsecurity_keyboard_character_larger_button = 2131233216;

        public static final int snsecurity_keyboard_character_small_button = 2131233217;

        public static final int snsecurity_keyboard_delete_icon = 2131233218;

        public static final int snsecurity_keyboard_enter_textcolor_style = 2131233219;

        public static final int snsecurity_keyboard_input_invisible = 2131233220;

        public static final int snsecurity_keyboard_input_visible = 2131233221;

        public static final int snsecurity_keyboard_item_bg = 2131233222;

        public static final int snsecurity_keyboard_item_bg_down = 2131233223;

        public static final int snsecurity_keyboard_key_bg = 2131233224;

        public static final int snsecurity_keyboard_new_bg = 2131233225;

        public static final int snsecurity_keyboard_new_pop_show = 2131233226;

        public static final int snsecurity_keyboard_num_bg = 2131233227;

        public static final int snsecurity_keyboard_num_bg_hover = 2131233228;

        public static final int snsecurity_keyboard_num_bg_style = 2131233229;

        public static final int snsecurity_keyboard_num_delete_bg_style = 2131233230;

        public static final int snsecurity_keyboard_num_delete_botton = 2131233231;

        public static final int snsecurity_keyboard_num_enter_bg_style = 2131233232;

        public static final int snsecurity_keyboard_top_text_bg = 2131233233;
    }

    public static final class id {

        private id() {
        }

        public static final int cardId = 2131296924;

        public static final int character = 2131297024;

        public static final int hidden = 2131298206;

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

        public static final int ll_key_area = 2131298879;

        public static final int md5 = 2131299127;

        public static final int md5AndRsa = 2131299128;

        public static final int newkeyboard = 2131299427;

        public static final int number = 2131299541;

        public static final int numberPriority = 2131299543;

        public static final int pointNumber = 2131299996;

        public static final int row1_frame = 2131300572;

        public static final int row2_frame = 2131300574;

        public static final int row3_frame = 2131300575;

        public static final int rsa = 2131300578;

        public static final int safeNote = 2131300615;
    }

    public static final class layout {

        private layout() {
        }

        public static final int snsecurity_keyboard_new_layout = 2131494483;

        public static final int snsecurity_keyboard_number_style_layout = 2131494484;

        public static final int snsecurity_keyboard_sign_style_layout = 2131494485;
    }

    public static final class string {

        private string() {
        }

        public static final int snsecurity_keyboard_enter_text = 2131826503;

        public static final int snsecurity_keyboard_space_tetx = 2131826504;

        public static final int snsecurity_keyboard_top_text = 2131826505;
    }

    public static final class styleable {

        private styleable() {
        }

        public static final int[] SNSafeEditText = {2130968754, 2130969051, 2130969054, 2130969057, 2130969080, 2130969323, 2130969370, 2130969508, 2130969518, 2130969632, 2130969717, };

        public static final int SNSafeEditText_clearIcon = 0;

        public static final int SNSafeEditText_inputLengthLimit = 1;

        public static final int SNSafeEditText_invisibleDrawable = 2;

        public static final int SNSafeEditText_isDisOrder = 3;

        public static final int SNSafeEditText_keyboardType = 4;

        public static final int SNSafeEditText_onConfirmClick = 5;

        public static final int SNSafeEditText_placeholder = 6;

        public static final int SNSafeEditText_showDeleteBtn = 7;

        public static final int SNSafeEditText_showOriginalData = 8;

        public static final int SNSafeEditText_thirdEncryptMode = 9;

        public static final int SNSafeEditText_visibleDrawable = 10;
    }
}
