package com.example.slidingdraglayout;

public final class R {
    public static final class attr {
        private attr() {
        }

        public static final int appCode = 2130968635;

        public static final int drag_flag = 2130968869;
        public static final int imageview_background = 2130969033;
        public static final int imageview_backgroundColor = 2130969034;
        public static final int imageview_dragfinish_background = 2130969035;
        public static final int imageview_dragfinish_background2 = 2130969036;
        public static final int imageview_dragfinish_backgroundColor = 2130969037;
        public static final int imageview_width = 2130969038;
        public static final int progessbar_drawable = 2130969383;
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
    }

    public static final class id {
        private id() {
        }

        public static final int content_textview = 2131297313;
        public static final int drag_button = 2131297613;
        public static final int parent_group = 2131299681;
        public static final int progressbar = 2131300104;
    }

    public static final class layout {
        private layout() {
        }

        public static final int sliding_layout = 2131494457;
    }

    public static final class string {
        public static final int app_name = 2131820907;

        private string() {
        }
    }

    public static final class styleable {
        public static final int[] slidingButtonLayout = {
                2130968635, 2130968869, 2130969033, 2130969034, 2130969035, 2130969036, 2130969037
                , 2130969038, 2130969383, 2130969619, 2130969620, 2130969621, 2130969622, 2130969623
                , 2130969624, 2130969625, 2130969626, 2130969627, 2130969628, 2130969629
        };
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

        private styleable() {
        }
    }
}
