package com.selterel.livenet;

public final class R {

    public static final class id {
        public static final int radio;
        public static final int radio_login;
        public static final int rb_login_prd;
        public static final int rb_login_pre;
        public static final int rb_login_prexg;
        public static final int rb_login_sit;
        public static final int rb_prd;
        public static final int rb_pre;
        public static final int rb_prexg;
        public static final int rb_sit;

        static {
            radio = 2131300230;
            radio_login = 2131300235;
            rb_login_prd = 2131300236;
            rb_login_pre = 2131300237;
            rb_login_prexg = 2131300238;
            rb_login_sit = 2131300239;
            rb_prd = 2131300240;
            rb_pre = 2131300241;
            rb_prexg = 2131300242;
            rb_sit = 2131300243;
        }

        private id() {}
    }

    public static final class layout {
        public static final int livenet_layout_environment;

        static {
            livenet_layout_environment = 2131493887;
        }

        private layout() {}
    }
}
