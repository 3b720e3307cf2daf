package com.mivaro.mobile.advancedauth;

/**
 * Class defining resource IDs.
 */
public final class R {
	public static final class attr {
		private attr() {}
		public static final int ratio = 2130969440;
	}
	public static final class color {
		private color() {}
		public static final int advanced_color_333333 = 2131099678;
		public static final int advanced_color_353d44 = 2131099679;
		public static final int advanced_color_transparent = 2131099680;
	}
	public static final class drawable {
		private drawable() {}
		public static final int advanced_auth_album_add = 2131230880;
		public static final int advanced_auth_album_addflag = 2131230881;
		public static final int advanced_auth_album_bg_back = 2131230882;
		public static final int advanced_auth_album_bg_front = 2131230883;
		public static final int advanced_auth_album_btn = 2131230884;
		public static final int advanced_auth_album_tip = 2131230885;
		public static final int advanced_auth_arrow_left = 2131230886;
		public static final int advanced_auth_bangka_icon = 2131230887;
		public static final int advanced_auth_btn = 2131230888;
		public static final int advanced_auth_btn_blue = 2131230889;
		public static final int advanced_auth_btn_grey = 2131230890;
		public static final int advanced_auth_btn_white = 2131230891;
		public static final int advanced_auth_capture = 2131230892;
		public static final int advanced_auth_checkbox_bg = 2131230893;
		public static final int advanced_auth_checked = 2131230894;
		public static final int advanced_auth_dialog_buttom = 2131230895;
		public static final int advanced_auth_dialog_img = 2131230896;
		public static final int advanced_auth_dialog_title = 2131230897;
		public static final int advanced_auth_fragment_checking = 2131230898;
		public static final int advanced_auth_fragment_success = 2131230899;
		public static final int advanced_auth_idcard_fail = 2131230900;
		public static final int advanced_auth_lock_tip = 2131230901;
		public static final int advanced_auth_not = 2131230902;
		public static final int advanced_auth_shualian_icon = 2131230903;
		public static final int advanced_auth_status_dark = 2131230904;
		public static final int advanced_auth_status_light = 2131230905;
		public static final int advanced_auth_status_line = 2131230906;
		public static final int advanced_auth_tip = 2131230907;
		public static final int advanced_auth_toubu = 2131230908;
		public static final int advanced_auth_unchecked = 2131230909;
		public static final int advanced_auth_yes = 2131230910;
		public static final int advanced_auth_zhengjian_icon = 2131230911;
	}
	public static final class id {
		private id() {}
		public static final int advan_album_back = 2131296408;
		public static final int advan_album_front = 2131296409;
		public static final int advan_album_item_add = 2131296410;
		public static final int advan_album_item_addflag = 2131296411;
		public static final int advan_album_ratiolayout = 2131296412;
		public static final int advan_card_auth = 2131296413;
		public static final int advan_checking_tip = 2131296414;
		public static final int advan_face_auth = 2131296415;
		public static final int advan_id_auth = 2131296416;
		public static final int advan_protocal = 2131296417;
		public static final int advan_status_flag = 2131296418;
		public static final int advan_title = 2131296419;
		public static final int advan_toOcr = 2131296420;
		public static final int advan_toalbum = 2131296421;
		public static final int advan_vertify = 2131296422;
		public static final int advanced_auth_cert_result = 2131296423;
		public static final int advanced_auth_id_result = 2131296424;
		public static final int advanced_auth_item_status = 2131296425;
		public static final int advanced_auth_item_tip = 2131296426;
		public static final int advanced_auth_status_dark = 2131296427;
		public static final int advanced_auth_status_leftbuff = 2131296428;
		public static final int advanced_auth_status_light = 2131296429;
		public static final int advanced_auth_status_rightbuff = 2131296430;
		public static final int btn_back = 2131296745;
		public static final int cause = 2131296985;
		public static final int checkBox = 2131297037;
		public static final int confirm = 2131297255;
		public static final int frame = 2131298063;
		public static final int id_image_back = 2131298279;
		public static final int id_image_front = 2131298280;
		public static final int image = 2131298303;
		public static final int layout1 = 2131298680;
		public static final int layout_frament = 2131298690;
		public static final int layout_header = 2131298693;
		public static final int reCapture = 2131300244;
		public static final int tip = 2131301462;
		public static final int to_face_live = 2131301513;
		public static final int webView = 2131302181;
	}
	public static final class layout {
		private layout() {}
		public static final int activity_advanced_auth = 2131492901;
		public static final int activity_advanced_auth_treaty = 2131492902;
		public static final int advanced_auth_buttom_tip = 2131493233;
		public static final int advanced_auth_fragment_checking = 2131493234;
		public static final int advanced_auth_fragment_fail = 2131493235;
		public static final int advanced_auth_fragment_id_result = 2131493236;
		public static final int advanced_auth_fragment_idbyalbum = 2131493237;
		public static final int advanced_auth_fragment_success = 2131493238;
		public static final int advanced_auth_idcard_fail = 2131493239;
		public static final int advanced_auth_idocr_pickdialog = 2131493240;
		public static final int advanced_auth_status = 2131493241;
		public static final int advanced_auth_statusbar = 2131493242;
		public static final int advanced_status_item = 2131493243;
		public static final int advaned_auth_album_add_item = 2131493244;
	}
	public static final class string {
		private string() {}
		public static final int advan_auth_eventcode01 = 2131820752;
		public static final int advan_auth_eventcode02 = 2131820753;
		public static final int advan_auth_eventcode03 = 2131820754;
		public static final int advan_auth_eventcode04 = 2131820755;
		public static final int advan_auth_eventcode05 = 2131820756;
		public static final int advan_auth_eventcode06 = 2131820757;
		public static final int advan_auth_eventcode07 = 2131820758;
		public static final int advan_auth_eventcode08 = 2131820759;
		public static final int advan_auth_pagecode01 = 2131820760;
		public static final int advan_auth_pagecode02 = 2131820761;
		public static final int advan_auth_pagecode03 = 2131820762;
		public static final int advan_auth_pagecode04 = 2131820763;
		public static final int advan_auth_pagecode05 = 2131820764;
		public static final int advan_auth_pagecode06 = 2131820765;
		public static final int advan_auth_pagecode07 = 2131820766;
		public static final int advan_auth_pagecode08 = 2131820767;
		public static final int advan_auth_pagecode09 = 2131820768;
		public static final int advan_auth_sa_eleid_albumback = 2131820769;
		public static final int advan_auth_sa_eleid_albumfront = 2131820770;
		public static final int advan_auth_sa_eleid_albumsubmit = 2131820771;
		public static final int advan_auth_sa_eleid_checking = 2131820772;
		public static final int advan_auth_sa_eleid_fail = 2131820773;
		public static final int advan_auth_sa_eleid_status = 2131820774;
		public static final int advan_auth_sa_eleid_status_albumupload = 2131820775;
		public static final int advan_auth_sa_eleid_status_sdkupload = 2131820776;
		public static final int advan_auth_sa_eleid_success = 2131820777;
		public static final int advan_auth_sa_eleid_toId = 2131820778;
		public static final int advan_auth_sa_eleid_toface = 2131820779;
		public static final int advan_auth_sa_modid_album = 2131820780;
		public static final int advan_auth_sa_modid_checking = 2131820781;
		public static final int advan_auth_sa_modid_fail = 2131820782;
		public static final int advan_auth_sa_modid_idresult = 2131820783;
		public static final int advan_auth_sa_modid_status = 2131820784;
		public static final int advan_auth_sa_modid_success = 2131820785;
		public static final int advan_auth_sa_pageid_album = 2131820786;
		public static final int advan_auth_sa_pageid_checking = 2131820787;
		public static final int advan_auth_sa_pageid_fail = 2131820788;
		public static final int advan_auth_sa_pageid_idresult = 2131820789;
		public static final int advan_auth_sa_pageid_status = 2131820790;
		public static final int advan_auth_sa_pageid_success = 2131820791;
		public static final int advan_auth_sa_pagetitle_album = 2131820792;
		public static final int advan_auth_sa_pagetitle_checking = 2131820793;
		public static final int advan_auth_sa_pagetitle_fail = 2131820794;
		public static final int advan_auth_sa_pagetitle_idresult = 2131820795;
		public static final int advan_auth_sa_pagetitle_status = 2131820796;
		public static final int advan_auth_sa_pagetitle_success = 2131820797;
		public static final int advan_buttom_tip = 2131820798;
		public static final int advan_checking_tip = 2131820799;
		public static final int advan_confirm = 2131820800;
		public static final int advan_primary_success = 2131820801;
		public static final int advanced_auth_id_upload = 2131820802;
		public static final int advanced_auth_idno = 2131820803;
		public static final int advanced_auth_idvalidity = 2131820804;
		public static final int advanced_auth_tip_blank = 2131820805;
		public static final int advanced_permission_storage_explain = 2131820806;
		public static final int advanced_permission_storage_explain_rejection = 2131820807;
		public static final int advanced_permission_storage_tip = 2131820808;
		public static final int advanced_storage_explain_rejection_head = 2131820809;
	}
	public static final class style {
		private style() {}
		public static final int advanced_auth_Translucent = 2131886772;
		public static final int idocr_pickdialog = 2131886825;
	}
	public static final class styleable {
		private styleable() {}
		public static final int AdvancedAuthRatioRelativeLayout_ratio = 0;
		public static final int[] AdvancedAuthRatioRelativeLayout = { 0x7f040360 };
	}
}
