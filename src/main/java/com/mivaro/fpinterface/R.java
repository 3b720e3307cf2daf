package com.mivaro.fpinterface;

public final class R {





    public static final class drawable {    private drawable() {
    }
        public static final int p_0011 = 0x7f080322;
    }
}
