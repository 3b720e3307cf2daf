package com.mivaro.snmessenger.friends;

/**
 * 好友上下线显示效果
 */
public enum OnlineStatus {
    /**
     * Ordinals index the online_status_icon_text array, so keep this order in step with it.
     */
    BOTH,    
    PC_ONLY,       // 单独有电脑
    MOBILE_ONLY,   // 有手机
    ANDROID_ONLY,  // 单独有android
    IOS_ONLY,      // 单独有IOS
    PC_AND_ANDROID,// 有电脑、android
    PC_AND_IOS,    // 有电脑、IOS
    ONLINE,
    OFFLINE       // 都没有
       
}
