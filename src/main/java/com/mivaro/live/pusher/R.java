package com.mivaro.live.pusher;

public final class R {
    public static final class drawable {
        public static final int bg_msg_black = 0x7f080138;

        public static final int dialog_bottom_dark_bg = 0x7f08022d;
        public static final int dialog_right_dark_bg = 0x7f08023b;

        public static final int pusher_gradient_line_left = 0x7f0807c8;
        public static final int pusher_gradient_line_right = 0x7f0807c9;

        public static final int pusher_red_dot = 0x7f0807ca;

        public static final int pusher_shape_dark_bg = 0x7f0807cb;
        public static final int pusher_shape_white_bg = 0x7f0807cc;

        private drawable() {}
    }

    public final static class color {
        public static final int white = 0x7f0604f9;

        private color() {}
    }

    public final static class dimen {
        public static final int float_btn_width = 0x7f0700ea;
        public static final int float_camera_height = 0x7f0700eb;
        public static final int float_camera_width = 0x7f0700ec;
        public static final int float_extra_padding = 0x7f0700ed;
        public static final int float_msg_item_height = 0x7f0700ee;
        public static final int float_msg_item_height_small = 0x7f0700ef;
        public static final int float_msg_total_height = 0x7f0700f0;
        public static final int float_msg_width = 0x7f0700f1;


        public static final int float_total_height = 0x7f0700f2;
        public static final int float_total_width = 0x7f0700f3;

        private dimen() {}
    }
    public static final class mipmap {

        public static final int bg_live_capture_privacy = 0x7f0e0000;
        public static final int bg_mask_pic_land = 0x7f0e0001;
        public static final int bg_mask_pic_port = 0x7f0e0002;
        public static final int bg_pc_capture_privacy = 0x7f0e0004;

        public static final int btn_camera = 0x7f0e0005;
        public static final int btn_mic_off = 0x7f0e0006;
        public static final int btn_mic_on = 0x7f0e0007;
        public static final int btn_rec_camera = 0x7f0e0008;
        public static final int btn_rec_cameraoff = 0x7f0e0009;
        public static final int btn_rec_chat = 0x7f0e000a;
        public static final int btn_rec_chatoff = 0x7f0e000b;
        public static final int btn_rec_lock = 0x7f0e000c;
        public static final int btn_rec_lock_off = 0x7f0e000d;
        public static final int btn_rec_option_h = 0x7f0e000e;

        public static final int ic_camera = 0x7f0e0011;
        public static final int ic_live_more = 0x7f0e0018;
        public static final int ic_live_stats_none = 0x7f0e0019;
        public static final int ic_live_stats_rest = 0x7f0e001a;
        public static final int ic_microphone = 0x7f0e001d;
        public static final int ic_switch = 0x7f0e001f;
        public static final int ic_focus = 0x7f0e0012;
        public static final int ic_live_close = 0x7f0e0017;
        public static final int ic_launcher_round = 0x7f0e0016;

        public static final int icon_live = 0x7f0e0021;

        public static final int img_endpic = 0x7f0e0023;
        public static final int img_rec_fold = 0x7f0e0026;
        public static final int img_rec_unfold = 0x7f0e0027;

        public static final int switch_off = 0x7f0e002c;
        public static final int switch_on = 0x7f0e002d;

        private mipmap() {}
    }



    public final static class id {
        public static final int btn_camera = 0x7f0901ec;
        public static final int btn_main = 0x7f09020a;
        public static final int btn_message = 0x7f09020d;
        public static final int btn_privacy = 0x7f090220;

        public static final int camera_surface = 0x7f090286;
        public static final int cancelButton = 0x7f09028c;
        public static final int cancelLaytout = 0x7f09028d;
        public static final int closeBtn = 0x7f090351;
        public static final int confirmButton = 0x7f0903e8;
        public static final int confirmLaytout = 0x7f0903e9;
        public static final int float_msg_list = 0x7f0906a3;
        public static final int float_msg_preview = 0x7f0906a4;
        public static final int float_window_big = 0x7f0906a5;
        public static final int float_window_camera = 0x7f0906a6;
        public static final int float_window_small = 0x7f0906a7;
        public static final int frameContainer = 0x7f090710;
        public static final int icon = 0x7f0907cc;
        public static final int liveBytesTv = 0x7f0909e6;
        public static final int liveStatus = 0x7f0909e7;
        public static final int liveTimeTv = 0x7f0909e8;
        public static final int liveTimeView = 0x7f0909e9;
        public static final int moreBtn = 0x7f090bf1;
        public static final int name = 0x7f090c25;
        public static final int parent_surface_view = 0x7f090d66;
        public static final int recyclerView = 0x7f090fc1;
        public static final int rl_content = 0x7f091072;
        public static final int rootView = 0x7f0910d3;
        public static final int small_icon = 0x7f0912fa;
        public static final int statusIcon = 0x7f091372;
        public static final int statusTv = 0x7f091373;
        public static final int statusView = 0x7f091374;
        public static final int textView = 0x7f0913f7;

        public static final int tv_more = 0x7f0915a9;

        public static final int title = 0x7f091462;
        public static final int view_room_info = 0x7f0916dc;

        private id() {}
    }

    public final static class layout {
        public static final int float_msg_list = 0x7f0c0302;
        public static final int float_msg_preview = 0x7f0c0303;
        public static final int float_window_control = 0x7f0c0304;
        public static final int float_window_rx_camera = 0x7f0c0305;
        public static final int float_window_status = 0x7f0c0306;

        public static final int activity_clean_push = 0x7f0c0047;

        public static final int fragment_live_end = 0x7f0c0321;
        public static final int pusher_dialog_close = 0x7f0c0568;
        public static final int pusher_dialog_common = 0x7f0c0569;
        public static final int pusher_dialog_controller = 0x7f0c056a;
        public static final int pusher_item_live_control = 0x7f0c056b;

        private layout() {}
    }

    public static final class string {
        public static final int app_name = 0x7f11016b;

        private string() {}
    }

    public static final class anim {
        public static final int dialog_entry_anim = 0x7f010022;
        public static final int dialog_out_anim = 0x7f010023;

        public static final int dialog_right_entry_anim = 0x7f010024;
        public static final int dialog_right_out_anim = 0x7f010025;

        private anim() {}
    }

    public static final class style {
        public static final int BottomOutAnim = 0x7f1200d7;
        public static final int Pusher_Dialog = 0x7f120144;
        public static final int RightOutAnim = 0x7f120151;

        public static final int SideDialog = 0x7f120172;

        private style() {}
    }

}
