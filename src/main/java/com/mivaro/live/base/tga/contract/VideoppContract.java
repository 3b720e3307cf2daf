/*
 * Holds the provider name and the keys for one action, named AddView, with room, user, platform,
 * screen mode and anchor flag parameters.
 */
package com.mivaro.live.base.tga.contract;

/**
 * 视频核心库
 */
public interface VideoppContract {

    String PROVIDER = "VideoppProvider";

    interface VideoppAction {
        String ACTION = "AddView";
        String ROOM_ID = "roomId";
        String USER_ID = "user_id";
        String PLATFORM_ID = "platform_id";
        /**
         * 是否是直播间横屏播放模式
         */
        String IS_PORTRAIT_FULLSCREEN = "is_portrait_fullscreen";
        /**
         * 当前是否是主播自己添加播放器
         */
        String IS_ANCHOR = "is_anchor";
    }
}
