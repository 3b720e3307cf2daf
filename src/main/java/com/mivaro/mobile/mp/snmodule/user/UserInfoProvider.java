package com.mivaro.mobile.mp.snmodule.user;

/**
 * The id of the user the mini-programs run for, as the user module last learned it from the host;
 * modules use it to keep each user's files and storage apart.
 */
public class UserInfoProvider {
    private static volatile String userId = "";

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String id) {
        userId = id == null ? "" : id;
    }
}
