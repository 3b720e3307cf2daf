package com.mivaro.mobile.epa.device;

public final class R {

    public static final class attr {
        public static final int font = 2130968963;
        public static final int fontProviderAuthority = 2130968965;
        public static final int fontProviderCerts = 2130968966;
        public static final int fontProviderFetchStrategy = 2130968967;
        public static final int fontProviderFetchTimeout = 2130968968;
        public static final int fontProviderPackage = 2130968969;
        public static final int fontProviderQuery = 2130968970;
        public static final int fontStyle = 2130968971;
        public static final int fontWeight = 2130968973;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131100245;
        public static final int notification_icon_bg_color = 2131100246;
        public static final int notification_material_background_media_default_color = 2131100247;
        public static final int primary_text_default_material_dark = 2131100384;
        public static final int ripple_material_light = 2131100447;
        public static final int secondary_text_default_material_dark = 2131100456;
        public static final int secondary_text_default_material_light = 2131100457;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165332;
        public static final int compat_button_inset_vertical_material = 2131165333;
        public static final int compat_button_padding_horizontal_material = 2131165334;
        public static final int compat_button_padding_vertical_material = 2131165335;
        public static final int compat_control_corner_material = 2131165336;
        public static final int notification_action_icon_size = 2131165541;
        public static final int notification_action_text_size = 2131165542;
        public static final int notification_big_circle_margin = 2131165543;
        public static final int notification_content_margin_start = 2131165544;
        public static final int notification_large_icon_height = 2131165545;
        public static final int notification_large_icon_width = 2131165546;
        public static final int notification_main_column_padding_top = 2131165547;
        public static final int notification_media_narrow_margin = 2131165548;
        public static final int notification_right_icon_size = 2131165549;
        public static final int notification_right_side_padding_top = 2131165550;
        public static final int notification_small_icon_background_padding = 2131165551;
        public static final int notification_small_icon_size_as_large = 2131165552;
        public static final int notification_subtext_size = 2131165553;
        public static final int notification_top_pad = 2131165554;
        public static final int notification_top_pad_large_text = 2131165555;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131232260;
        public static final int notification_bg = 2131232261;
        public static final int notification_bg_low = 2131232262;
        public static final int notification_bg_low_normal = 2131232263;
        public static final int notification_bg_low_pressed = 2131232264;
        public static final int notification_bg_normal = 2131232265;
        public static final int notification_bg_normal_pressed = 2131232266;
        public static final int notification_icon_background = 2131232267;
        public static final int notification_template_icon_bg = 2131232268;
        public static final int notification_template_icon_low_bg = 2131232269;
        public static final int notification_tile_bg = 2131232270;
        public static final int notify_panel_notification_icon_bg = 2131232271;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131296322;
        public static final int action_container = 2131296330;
        public static final int action_divider = 2131296332;
        public static final int action_image = 2131296333;
        public static final int action_text = 2131296342;
        public static final int actions = 2131296343;
        public static final int async = 2131296534;
        public static final int blocking = 2131296683;
        public static final int cancel_action = 2131296911;
        public static final int chronometer = 2131297073;
        public static final int end_padder = 2131297745;
        public static final int forever = 2131297989;
        public static final int icon = 2131298252;
        public static final int icon_group = 2131298262;
        public static final int info = 2131298363;
        public static final int italic = 2131298425;
        public static final int line1 = 2131298749;
        public static final int line3 = 2131298751;
        public static final int media_actions = 2131299137;
        public static final int normal = 2131299494;
        public static final int notification_background = 2131299520;
        public static final int notification_main_column = 2131299527;
        public static final int notification_main_column_container = 2131299528;
        public static final int right_icon = 2131300440;
        public static final int right_side = 2131300444;
        public static final int status_bar_latest_event_content = 2131301237;
        public static final int text = 2131301356;
        public static final int text2 = 2131301358;
        public static final int time = 2131301433;
        public static final int title = 2131301474;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361802;
        public static final int status_bar_notification_info_maxnum = 2131361838;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131494027;
        public static final int notification_action_tombstone = 2131494028;
        public static final int notification_media_action = 2131494029;
        public static final int notification_media_cancel_action = 2131494030;
        public static final int notification_template_big_media = 2131494031;
        public static final int notification_template_big_media_custom = 2131494032;
        public static final int notification_template_big_media_narrow = 2131494033;
        public static final int notification_template_big_media_narrow_custom = 2131494034;
        public static final int notification_template_custom_big = 2131494035;
        public static final int notification_template_icon_group = 2131494036;
        public static final int notification_template_lines_media = 2131494037;
        public static final int notification_template_media = 2131494038;
        public static final int notification_template_media_custom = 2131494039;
        public static final int notification_template_part_chronometer = 2131494040;
        public static final int notification_template_part_time = 2131494041;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131826761;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131886511;
        public static final int TextAppearance_Compat_Notification_Info = 2131886512;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131886513;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131886514;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131886515;
        public static final int TextAppearance_Compat_Notification_Media = 2131886516;
        public static final int TextAppearance_Compat_Notification_Time = 2131886517;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131886518;
        public static final int TextAppearance_Compat_Notification_Title = 2131886519;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131886520;
        public static final int Widget_Compat_NotificationActionContainer = 2131886720;
        public static final int Widget_Compat_NotificationActionText = 2131886721;
        public static final int housing_loan_dialog_common = 2131886822;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily = new int[]{2130968965, 2130968966, 2130968967, 2130968968, 2130968969, 2130968970};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968963, 2130968971, 2130968972, 2130968973, 2130969689};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        private styleable() {
        }
    }
}
