package com.mivaro.component;

public final class R {
    public static final class id {
        public static final int cpu = 2131297345;
        public static final int fps = 2131298053;
        public static final int fps_dropped = 2131298054;
        public static final int img_close = 2131298336;
        public static final int img_float = 2131298337;
        public static final int mem_private_dirty = 2131299179;
        public static final int mem_pss = 2131299180;
        public static final int net_state = 2131299387;
        public static final int rl_left = 2131300479;
        public static final int tv_all_cpu_usage = 2131301664;
        public static final int tv_battery_status = 2131301691;
        public static final int tv_health = 2131301766;
        public static final int tv_level = 2131301785;
        public static final int tv_show = 2131301882;
        public static final int tv_status = 2131301889;
        public static final int tv_temperature = 2131301896;
        public static final int tv_upload_down = 2131301915;
        public static final int tv_voltage = 2131301927;

        private id() {
        }
    }

    public static final class layout {
        public static final int cpu_view = 2131493455;
        public static final int net_view = 2131494019;
        public static final int view_monitor = 2131494567;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131623955;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820907;

        private string() {
        }
    }
}
