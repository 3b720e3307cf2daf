/*
 * Integer codes 0 through 8 for where a user is online, ranging from both PC and mobile to
 * offline.
 */
package com.mivaro.imengine.entity.http;

/**
 * @func 在线状态的枚举信息
 */

public interface OnlineStatus {

    int BOTH = 0;
    int PC_ONLY = 1;
    int MOBILE_ONLY = 2;
    int ANDROID_ONLY = 3;
    int IOS_ONLY = 4;
    int PC_AND_ANDROID = 5;
    int PC_AND_IOS = 6;
    int ONLINE = 7; // 客户端特有的，如果有移动和PC都登陆则统一用ONLINE表示上线
    int OFFLINE = 8;
}
