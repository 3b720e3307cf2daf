package com.mivaro.mobile.epa.redpacket;

// Generated resource class. The styleable section holds the attribute index constants and the
// int arrays that map each styleable to its attribute ids.
public final class R {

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
        public static final int ImageViewCheckBox_checked_bkg = 0;
        public static final int ImageViewCheckBox_checked_disabled = 1;
        public static final int ImageViewCheckBox_default_state = 2;
        public static final int ImageViewCheckBox_unchecked_bkg = 3;
        public static final int NewSafeEditText_myKeyboardType = 0;
        public static final int PaysdkCircleProgressBar_mlpb_arrow_height = 0;
        public static final int PaysdkCircleProgressBar_mlpb_arrow_width = 1;
        public static final int PaysdkCircleProgressBar_mlpb_background_color = 2;
        public static final int PaysdkCircleProgressBar_mlpb_enable_circle_background = 3;
        public static final int PaysdkCircleProgressBar_mlpb_inner_radius = 4;
        public static final int PaysdkCircleProgressBar_mlpb_max = 5;
        public static final int PaysdkCircleProgressBar_mlpb_progress = 6;
        public static final int PaysdkCircleProgressBar_mlpb_progress_color = 7;
        public static final int PaysdkCircleProgressBar_mlpb_progress_stoke_width = 8;
        public static final int PaysdkCircleProgressBar_mlpb_progress_text_color = 9;
        public static final int PaysdkCircleProgressBar_mlpb_progress_text_size = 10;
        public static final int PaysdkCircleProgressBar_mlpb_progress_text_visibility = 11;
        public static final int PaysdkCircleProgressBar_mlpb_show_arrow = 12;
        public static final int PaysdkMarqueeViewStyle_mvAnimDuration = 0;
        public static final int PaysdkMarqueeViewStyle_mvBackground = 1;
        public static final int PaysdkMarqueeViewStyle_mvGravity = 2;
        public static final int PaysdkMarqueeViewStyle_mvInterval = 3;
        public static final int PaysdkMarqueeViewStyle_mvTextColor = 4;
        public static final int PaysdkMarqueeViewStyle_mvTextSize = 5;
        public static final int PtrClassicHeader_ptr_rotate_ani_time = 0;
        public static final int PtrFrameLayout_ptr_content = 0;
        public static final int PtrFrameLayout_ptr_duration_to_close = 1;
        public static final int PtrFrameLayout_ptr_duration_to_close_header = 2;
        public static final int PtrFrameLayout_ptr_header = 3;
        public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 4;
        public static final int PtrFrameLayout_ptr_pull_to_fresh = 5;
        public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 6;
        public static final int PtrFrameLayout_ptr_resistance = 7;
        public static final int RedpacketsRoundImageView_redpacketsborderRadius = 0;
        public static final int RedpacketsRoundImageView_redpacketstype = 1;
        public static final int pickerview_pickerview_dividerColor = 0;
        public static final int pickerview_pickerview_gravity = 1;
        public static final int pickerview_pickerview_lineSpacingMultiplier = 2;
        public static final int pickerview_pickerview_textColorCenter = 3;
        public static final int pickerview_pickerview_textColorOut = 4;
        public static final int pickerview_pickerview_textSize = 5;
        public static final int slidingButtonLoginLayout_login_appCode = 0;
        public static final int slidingButtonLoginLayout_login_drag_flag = 1;
        public static final int slidingButtonLoginLayout_login_imageview_background = 2;
        public static final int slidingButtonLoginLayout_login_imageview_backgroundColor = 3;
        public static final int slidingButtonLoginLayout_login_imageview_dragfinish_background = 4;
        public static final int slidingButtonLoginLayout_login_imageview_dragfinish_backgroundColor = 5;
        public static final int slidingButtonLoginLayout_login_imageview_slider_guide = 6;
        public static final int slidingButtonLoginLayout_login_imageview_width = 7;
        public static final int slidingButtonLoginLayout_login_margin_left = 8;
        public static final int slidingButtonLoginLayout_login_progessbar_drawable = 9;
        public static final int slidingButtonLoginLayout_login_textview_dragfinish_text = 10;
        public static final int slidingButtonLoginLayout_login_textview_dragfinish_textcolor = 11;
        public static final int slidingButtonLoginLayout_login_textview_text = 12;
        public static final int slidingButtonLoginLayout_login_textview_text_size = 13;
        public static final int slidingButtonLoginLayout_login_textview_textcolor = 14;
        public static final int wheelview_pickViewGravity = 0;
        public static final int[] CommEdit;
        public static final int[] EpaKitCircularProgressView;
        public static final int[] EpaKitEarthMoonSystem;
        public static final int[] EpaKitPagerSlidingTabStrip;
        public static final int[] ImageViewCheckBox;
        public static final int[] NewSafeEditText;
        public static final int[] PaysdkCircleProgressBar;
        public static final int[] PaysdkMarqueeViewStyle;
        public static final int[] PtrClassicHeader;
        public static final int[] PtrFrameLayout;
        public static final int[] RedpacketsRoundImageView;
        public static final int[] pickerview;
        public static final int[] slidingButtonLoginLayout;
        public static final int[] wheelview;

        static {
            CommEdit = new int[]{2130968845, 2130968846, 2130968853, 2130968880, 2130968881, 2130969005, 2130969052,
                    2130969110, 2130969241, 2130969315, 2130969316, 2130969317, 2130969318, 2130969349, 2130969350,
                    2130969351, 2130969352, 2130969353, 2130969354, 2130969355, 2130969356, 2130969357, 2130969358,
                    2130969359, 2130969360, 2130969361, 2130969362, 2130969521, 2130969525, 2130969612, 2130969613,
                    2130969617, 2130969618};
            EpaKitCircularProgressView = new int[]{2130968900, 2130968901, 2130968902, 2130968903, 2130968904,
                    2130968905, 2130968910, 2130968912, 2130968920, 2130968922, 2130968923};
            EpaKitEarthMoonSystem = new int[]{2130968906, 2130968907, 2130968908, 2130968909, 2130968911, 2130968913,
                    2130968914, 2130968915, 2130968916, 2130968917, 2130968918, 2130968919, 2130968921};
            EpaKitPagerSlidingTabStrip = new int[]{2130968887, 2130968888, 2130968889, 2130968890, 2130968891,
                    2130968892, 2130968893, 2130968894, 2130968895, 2130968896, 2130968897, 2130968898, 2130968899};
            ImageViewCheckBox = new int[]{2130968729, 2130968730, 2130968843, 2130969707};
            NewSafeEditText = new int[]{2130969307};
            PaysdkCircleProgressBar = new int[]{2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259,
                    2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266};
            PaysdkMarqueeViewStyle = new int[]{2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304};
            PtrClassicHeader = new int[]{2130969397};
            PtrFrameLayout = new int[]{2130969389, 2130969390, 2130969391, 2130969392, 2130969393, 2130969394,
                    2130969395, 2130969396};
            RedpacketsRoundImageView = new int[]{2130969442, 2130969443};
            pickerview = new int[]{2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369};
            slidingButtonLoginLayout = new int[]{2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201,
                    2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209,
                    2130969210};
            wheelview = new int[]{2130969363};
        }

        private styleable() {}
    }
}
