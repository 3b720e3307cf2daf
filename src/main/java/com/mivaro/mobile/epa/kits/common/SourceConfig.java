/*
 * Holds one process-wide SourceConfig whose sourceType records which Android entry point is using
 * the SDK; it stays null until setSourceType is called. SourceType.fromString maps the exact text
 * of a constant back to that constant and returns null for anything else.
 */
package com.mivaro.mobile.epa.kits.common;

import java.util.HashMap;
import java.util.Map;

/**
 * 用来指定门面sdk的来源
 */
public class SourceConfig {
    public static SourceConfig instance;
    public SourceType sourceType;

    public enum SourceType {

        SDK_ANDROID("SDK_ANDROID"),//三方sdk来源
        EPP_ANDROID("EPP_ANDROID"),//支付未使用三方sdk门面
        SN_ANDROID("SN_ANDROID"), //支付使用了三方sdk门面
        OTHER_ANDROID("OTHER_ANDROID");   //其他

        public final static Map<String, SourceType> typeMap = new HashMap<>();

        static {
            for (SourceType sourceType : SourceType.values()) {
                typeMap.put(sourceType.toString(), sourceType);
            }
        }

        SourceType(String result) {
            this.text = result;
        }

        public static SourceType fromString(String text) {
            return typeMap.get(text);
        }

        public String text;


        public String getResult() {
            return text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    public static SourceConfig getInstance() {
        if (null == instance) {
            // Locks on the class only while no instance exists yet; the second null check keeps
            // two racing threads from each creating one.
            synchronized (SourceConfig.class) {
                if (null == instance) {
                    instance = new SourceConfig();
                }
            }
        }
        return instance;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }
}
