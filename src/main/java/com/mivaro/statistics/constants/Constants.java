package com.mivaro.statistics.constants;

import java.nio.charset.Charset;

public final class Constants {
    public static final Charset charset = Charset.forName("UTF-8");

    private Constants() {
    }
}
