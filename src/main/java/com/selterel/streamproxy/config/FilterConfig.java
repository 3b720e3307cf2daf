package com.selterel.streamproxy.config;

import java.io.Serializable;
import java.util.List;

/**
 * A filter choice: the beauty type or face effect, the filter's name and resource path, and its
 * adjuster values.
 */
public class FilterConfig implements Serializable {
    public BeautyType beautyType = BeautyType.TYPE_FILTER_NONE;
    public FaceEffectType filterType = FaceEffectType.TYPE_FILTER_NONE;
    public String filterName;
    public String filterPath;
    public List<Adjuster> adjusters;

    public static class Adjuster implements Serializable {
        public String adjusterName;
        public float adjusterValue;

        public Adjuster() {
        }

        public Adjuster(String adjusterName, float adjusterValue) {
            this.adjusterName = adjusterName;
            this.adjusterValue = adjusterValue;
        }
    }
}
