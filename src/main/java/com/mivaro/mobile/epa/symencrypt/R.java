package com.mivaro.mobile.epa.symencrypt;

/**
 * 资源文件索引表，使用R类文件调用资源
 */
public final class R {

    /** 产品字符串以及相关信息*/
    public static final class string {

        public static final int app_name = 0x7f11016b;

        private string() {}
    }
}
