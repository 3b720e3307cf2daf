// Stand-in for the push SDK (com.yxpush), which no registry serves. There is no push channel here:
// registration and the gathering of user and device information report failure, so the app runs
// without push and binds no push token.
package com.yxpush.lib.bean;

public final class YxAppInfo {
    public final String userId;
    public final String deviceType;

    private YxAppInfo(String userId, String deviceType) {
        this.userId = userId;
        this.deviceType = deviceType;
    }

    public static final class UserInfoBuilder {
        private final String userId;

        public UserInfoBuilder(String userId) {
            this.userId = userId;
        }

        public YxAppInfo build() {
            return new YxAppInfo(userId, null);
        }
    }

    public static final class DeviceInfoBuilder {
        private final String deviceType;

        public DeviceInfoBuilder(String deviceType) {
            this.deviceType = deviceType;
        }

        public YxAppInfo build() {
            return new YxAppInfo(null, deviceType);
        }
    }
}
