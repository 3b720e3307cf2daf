package com.mivaro.statistics.common;

import java.nio.charset.Charset;

public final class Constants {
    public static final Charset charset = Charset.forName("UTF-8");

    private Constants() {
    }
}
