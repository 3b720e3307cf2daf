package com.mivaro.mobile.epa.redpacket;

public final class R {

    public static final class string {

        /**
         * 防止被实例化
         */
        private string() {
        }

        public static final int cube_ptr_hours_ago = 2131821828;

        public static final int cube_ptr_last_update = 2131821829;

        public static final int cube_ptr_minutes_ago = 2131821830;

        public static final int cube_ptr_pull_down = 2131821831;

        public static final int cube_ptr_pull_down_to_refresh = 2131821832;

        public static final int cube_ptr_refresh_complete = 2131821833;

        public static final int cube_ptr_refreshing = 2131821834;

        public static final int cube_ptr_release_to_refresh = 2131821835;

        public static final int cube_ptr_seconds_ago = 2131821836;

        public static final int detail_refund_fail_tip = 2131821994;

        public static final int footer_hint_end = 2131822506;

        public static final int footer_hint_normal = 2131822507;

        public static final int footer_hint_ready = 2131822508;

        public static final int group_goto_rename = 2131822755;

        public static final int group_my_receive_redpackets = 2131822769;

        public static final int group_my_receive_redpackets_tips = 2131822770;

        public static final int group_my_send_redpackets = 2131822771;

        public static final int group_my_send_redpackets_tips = 2131822772;

        public static final int group_open_sender_freeze_toast = 2131822782;

        public static final int group_payresult_checking = 2131822783;

        public static final int group_payresult_filed = 2131822784;

        public static final int group_payresult_filed_btn = 2131822785;

        public static final int group_qiang_redpackets_no_rename = 2131822788;

        public static final int group_redpackets_network_error = 2131822793;

        public static final int group_redpackets_popwindow_err_maxhb_num = 2131822794;

        public static final int group_redpackets_popwindow_err_maxhb_value = 2131822795;

        public static final int group_redpackets_popwindow_err_minhb_value = 2131822796;

        public static final int group_send_freeze_toast = 2131822799;

        public static final int group_send_redpackets_no_rename = 2131822801;

        public static final int group_to_rename_next = 2131822813;

        public static final int groupredpackets_page_statistics_error = 2131822828;

        public static final int groupredpackets_page_statistics_out_of_date = 2131822829;

        public static final int groupredpackets_page_statistics_publish = 2131822830;

        public static final int groupredpackets_page_statistics_publish_person = 2131822831;

        public static final int groupredpackets_page_statistics_redpackets_detail = 2131822832;

        public static final int groupredpackets_page_statistics_redpackets_myreceive = 2131822833;

        public static final int groupredpackets_page_statistics_redpackets_mysend = 2131822834;

        public static final int groupredpackets_page_statistics_redpackets_open = 2131822835;

        public static final int groupredpackets_page_statistics_redpackets_toolate = 2131822836;

        public static final int operation_has_been_cancelled = 2131824358;

        public static final int payment_failure = 2131824490;

        public static final int ptr_pull_down = 2131825333;

        public static final int ptr_refresh_complete = 2131825335;

        public static final int ptr_refreshing = 2131825338;

        public static final int ptr_release_to_refresh = 2131825339;

        public static final int red_packets_publish_time_theme_money_unit_str = 2131825535;

        public static final int redpacket_H_SslError = 2131825541;

        public static final int redpackets_detail_get_label = 2131825548;

        public static final int redpackets_detail_label = 2131825549;

        public static final int redpackets_detail_status_close = 2131825551;

        public static final int redpackets_detail_status_fail_and_refund_success = 2131825553;

        public static final int redpackets_detail_status_fail_and_refund_success_button_text = 2131825554;

        public static final int redpackets_detail_status_finish = 2131825555;

        public static final int redpackets_detail_status_label1 = 2131825556;

        public static final int redpackets_detail_status_label2 = 2131825557;

        public static final int redpackets_detail_status_label3 = 2131825558;

        public static final int redpackets_detail_status_label4 = 2131825559;

        public static final int redpackets_detail_status_label5 = 2131825560;

        public static final int redpackets_detail_status_label7 = 2131825562;

        public static final int redpackets_detail_status_label8 = 2131825563;

        public static final int redpackets_detail_status_release_success = 2131825567;

        public static final int redpackets_detail_time_end_str = 2131825568;

        public static final int redpackets_detail_time_progress_all_str = 2131825571;

        public static final int redpackets_detail_time_progress_str = 2131825572;

        public static final int redpackets_detail_time_query_fail_btn_str = 2131825573;

        public static final int redpackets_detail_time_query_fail_str = 2131825574;

        public static final int redpackets_detail_time_query_fail_tip_str = 2131825575;

        public static final int redpackets_detail_time_rob_str = 2131825576;

        public static final int redpackets_detail_time_rob_tip_str = 2131825577;

        public static final int redpackets_detail_time_robbing_str = 2131825578;

        public static final int redpackets_detail_time_task_close_str = 2131825580;

        public static final int redpackets_detail_time_tip_str = 2131825582;

        public static final int redpackets_detail_time_waiting_str = 2131825583;

        public static final int statistics_redpackets_close = 2131826671;

        public static final int statistics_redpackets_detail = 2131826672;

        public static final int statistics_redpackets_fixed_amount = 2131826678;

        public static final int statistics_redpackets_help_center = 2131826684;

        public static final int statistics_redpackets_open = 2131826696;

        public static final int statistics_redpackets_person = 2131826697;

        public static final int statistics_redpackets_psuccess_rwdt = 2131826700;

        public static final int statistics_redpackets_psuccess_rwxq = 2131826701;

        public static final int statistics_redpackets_psuccess_wxhy = 2131826702;

        public static final int statistics_redpackets_psuccess_xlwb = 2131826703;

        public static final int statistics_redpackets_publish_fqrw = 2131826704;

        public static final int statistics_redpackets_publish_fwxy = 2131826705;

        public static final int statistics_redpackets_publish_showhall = 2131826706;

        public static final int statistics_redpackets_publish_wdhb = 2131826707;

        public static final int statistics_redpackets_publish_wfjs = 2131826708;

        public static final int statistics_redpackets_random_amount = 2131826709;

        public static final int statistics_redpackets_result = 2131826710;

        public static final int statistics_redpackets_rwdt = 2131826711;

        public static final int statistics_redpackets_send_my = 2131826712;

        public static final int statistics_redpackets_send_other = 2131826713;

        public static final int statistics_redpackets_seting = 2131826714;

        public static final int statistics_redpackets_share = 2131826715;

        public static final int statistics_redpackets_sharetwo_dating = 2131826716;

        public static final int statistics_redpackets_sharetwo_fzlj = 2131826717;

        public static final int statistics_redpackets_sharetwo_wb = 2131826718;

        public static final int statistics_redpackets_sharetwo_wdhb = 2131826719;

        public static final int statistics_redpackets_sharetwo_wx = 2131826720;

        public static final int statistics_redpackets_sharetwopicture_wx = 2131826721;

        public static final int statistics_redpackets_sharetwopicture_wxpyq = 2131826722;

        public static final int statistics_redpackets_sjsx = 2131826723;

        public static final int statistics_redpackets_tjsx = 2131826724;

        public static final int statistics_redpackets_type_my = 2131826725;

        public static final int statistics_redpackets_type_other = 2131826726;

        public static final int statistics_redpackets_wcyd = 2131826727;

        public static final int statistics_redpackets_wfjs = 2131826728;

        public static final int statistics_redpackets_wfqd = 2131826729;

        public static final int statistics_redpackets_wocyd = 2131826730;

        public static final int statistics_redpackets_wyfq = 2131826731;

        public static final int statistics_redpackets_year_my = 2131826732;

        public static final int statistics_redpackets_year_other = 2131826733;

        public static final int statistics_redpackets_yqhycy = 2131826734;

        public static final int successTip1 = 2131826792;

        public static final int successTip2 = 2131826793;

        public static final int task_door = 2131826889;

        public static final int task_input_1 = 2131826890;

        public static final int task_input_2 = 2131826891;

        public static final int task_input_3 = 2131826892;

        public static final int task_input_money_unit = 2131826893;

        public static final int task_input_num_unit = 2131826894;

        public static final int task_input_tip1 = 2131826895;

        public static final int task_input_tip2 = 2131826896;

        public static final int task_input_tip3 = 2131826897;

        public static final int task_name = 2131826898;

        public static final int text_createagain = 2131826914;

        public static final int text_getrpamount = 2131826915;

        public static final int text_join_excess = 2131826916;

        public static final int text_join_fail = 2131826917;

        public static final int text_join_fail_tip = 2131826918;

        public static final int text_join_success = 2131826919;

        public static final int text_join_success_publish = 2131826920;

        public static final int text_join_success_share = 2131826921;

        public static final int text_myrp_desc1 = 2131826922;

        public static final int text_myrp_desc10 = 2131826923;

        public static final int text_myrp_desc11 = 2131826924;

        public static final int text_myrp_desc12 = 2131826925;

        public static final int text_myrp_desc13 = 2131826926;

        public static final int text_myrp_desc14 = 2131826927;

        public static final int text_myrp_desc15 = 2131826928;

        public static final int text_myrp_desc16 = 2131826929;

        public static final int text_myrp_desc17 = 2131826930;

        public static final int text_myrp_desc18 = 2131826931;

        public static final int text_myrp_desc19 = 2131826932;

        public static final int text_myrp_desc2 = 2131826933;

        public static final int text_myrp_desc20 = 2131826934;

        public static final int text_myrp_desc21 = 2131826935;

        public static final int text_myrp_desc22 = 2131826936;

        public static final int text_myrp_desc3 = 2131826937;

        public static final int text_myrp_desc4 = 2131826938;

        public static final int text_myrp_desc5 = 2131826939;

        public static final int text_myrp_desc6 = 2131826940;

        public static final int text_myrp_desc7 = 2131826941;

        public static final int text_myrp_desc8 = 2131826942;

        public static final int text_myrp_desc9 = 2131826943;

        public static final int text_payrpamount = 2131826944;

        public static final int text_publish_isInHall = 2131826945;

        public static final int text_publish_success = 2131826946;

        public static final int text_publish_toggle_tip = 2131826947;

        public static final int text_share_1 = 2131826948;

        public static final int text_share_2 = 2131826949;

        public static final int text_share_3 = 2131826951;

        public static final int text_share_4 = 2131826952;

        public static final int text_share_tip = 2131826955;

        public static final int text_tab_people = 2131826961;

        public static final int text_tab_time = 2131826962;

        public static final int text_task_status_complete = 2131826963;

        public static final int text_task_status_robbing = 2131826964;

        public static final int text_task_status_tip1 = 2131826965;

        public static final int text_task_status_tip2 = 2131826966;

        public static final int text_task_status_tip3 = 2131826967;

        public static final int text_task_status_tip4 = 2131826968;

        public static final int text_time_share_tip = 2131826969;

        public static final int text_year_choose_title = 2131826972;

        public static final int theme_error_tip = 2131826999;

        public static final int tickets_full_charge_error = 2131827035;

        public static final int title_name = 2131827053;

        public static final int title_setting_name = 2131827054;

        public static final int txt_hall_foot = 2131827614;

        public static final int txt_join_realname = 2131827615;

        public static final int txt_rp_neterror_tip = 2131827617;

        public static final int txt_rp_tryagain = 2131827618;

        public static final int txt_setting_tip = 2131827619;
    }

    public static final class style {

        /**
         * 防止被实例化
         */
        private style() {
        }

        public static final int AnimationFade = 2131886096;

        public static final int AppBaseTheme = 2131886097;

        public static final int AppTheme = 2131886098;

        public static final int PaySDK_Theme_PrepareCashierActivity = 2131886380;

        public static final int PayStyle_Channel = 2131886382;

        public static final int RedPackets_GroupRedPacketsHomeActivity = 2131886413;

        public static final int RedPackets_OpenMyRedPackets = 2131886414;

        public static final int RedPacketsnotAnimation = 2131886415;

        public static final int Transparent = 2131886638;

        public static final int commEdit_img_style = 2131886788;

        public static final int cross_dialog = 2131886799;

        public static final int custom_dialog2 = 2131886802;

        public static final int dark_dialog = 2131886803;

        public static final int dialog = 2131886804;

        public static final int kits_dialog = 2131886828;

        public static final int load_progress_style = 2131886829;

        public static final int pay_common_hm_vm = 2131886850;

        public static final int pay_common_hm_vo = 2131886851;

        public static final int pay_common_hm_vw = 2131886852;

        public static final int pay_common_ho_vm = 2131886853;

        public static final int pay_common_ho_vw = 2131886854;

        public static final int pay_common_hw_vm = 2131886855;

        public static final int pay_common_hw_vo = 2131886856;

        public static final int pay_common_hw_vw = 2131886857;

        public static final int paysdk_base_btn_blue = 2131886862;

        public static final int paysdk_base_btn_gray = 2131886863;

        public static final int paysdk_base_btn_red = 2131886864;

        public static final int paysdk_dialog = 2131886866;

        public static final int paysdk_dialog_txt_size = 2131886867;

        public static final int paysdk_dialog_view = 2131886868;

        public static final int paysdk_edittext_style = 2131886869;

        public static final int paysdk_init_progress_style = 2131886870;

        public static final int paysdk_load_progress_style = 2131886871;

        public static final int paysdk_pop_progress_style = 2131886872;

        public static final int paysdk_popwindow_style = 2131886873;

        public static final int paysdk_text_little_black = 2131886874;

        public static final int paysdk_text_little_blue = 2131886875;

        public static final int paysdk_text_little_gray = 2131886876;

        public static final int pickerview_dialogAnim = 2131886878;

        public static final int ppwdiv_dialog_fullscreen = 2131886880;

        public static final int ppwdiv_sdk_common_hm_vm = 2131886881;

        public static final int ppwdiv_sdk_common_hm_vo = 2131886882;

        public static final int ppwdiv_sdk_common_hm_vw = 2131886883;

        public static final int ppwdiv_sdk_common_ho_vm = 2131886884;

        public static final int ppwdiv_sdk_common_ho_vw = 2131886885;

        public static final int ppwdiv_sdk_common_hw_vm = 2131886886;

        public static final int ppwdiv_sdk_common_hw_vo = 2131886887;

        public static final int ppwdiv_sdk_common_hw_vw = 2131886888;

        public static final int redpackets_finance_progress_style = 2131886899;

        public static final int sdk_simple_button_style = 2131886902;

        public static final int sdk_text_23 = 2131886903;

        public static final int sdk_text_24 = 2131886904;

        public static final int sdk_text_30 = 2131886905;

        public static final int sdk_text_light_gray_24 = 2131886906;

        public static final int sdk_text_white_30 = 2131886908;

        public static final int text_22 = 2131886919;

        public static final int text_28 = 2131886922;

        public static final int text_white_28 = 2131886925;
    }
}
