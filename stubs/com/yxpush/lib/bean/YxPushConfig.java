// Stand-in for the push SDK (com.yxpush), which no registry serves. There is no push channel here:
// registration and the gathering of user and device information report failure, so the app runs
// without push and binds no push token.
package com.yxpush.lib.bean;

import com.yxpush.lib.inter.YxDeviceType;
import com.yxpush.lib.inter.YxExceptionCallback;

public final class YxPushConfig {
    public final String appKey;
    public final String env;

    private YxPushConfig(Builder builder) {
        appKey = builder.appKey;
        env = builder.env;
    }

    public static final class Builder {
        private final String appKey;
        private String env;

        public Builder(String appKey) {
            this.appKey = appKey;
        }

        public Builder setEnv(String env) {
            this.env = env;
            return this;
        }

        public Builder showLog(boolean show) {
            return this;
        }

        public Builder showUmengToast(boolean show) {
            return this;
        }

        public Builder syncMeizuSwitch(boolean sync) {
            return this;
        }

        public Builder supportOppoPush(boolean support) {
            return this;
        }

        public Builder setDeviceType(YxDeviceType deviceType) {
            return this;
        }

        public Builder setExceptionCallback(YxExceptionCallback callback) {
            return this;
        }

        public YxPushConfig build() {
            return new YxPushConfig(this);
        }
    }
}
