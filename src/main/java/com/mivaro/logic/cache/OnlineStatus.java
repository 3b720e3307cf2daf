package com.mivaro.logic.cache;

/**
 * @ClassName: OnlineStatus
 * @Description: 在线状态枚举
 */
public enum OnlineStatus {
    /**
     * Per-device combinations come first; ONLINE and OFFLINE describe overall presence rather than
     * devices.
     */
    BOTH, // PC和 Mobile都在线
    PC_ONLY, // 只有PC在线
    MOBILE_ONLY, // 只有Mobile在线
    ANDROID_ONLY, // 只有Android在线
    IOS_ONLY, // 只有IOS在线
    PC_AND_ANDROID, // PC客户端 + 安卓客户端
    PC_AND_IOS, // PC客户端 + IOS客户端
    ONLINE, // 综合在线
    OFFLINE // 离线
}
