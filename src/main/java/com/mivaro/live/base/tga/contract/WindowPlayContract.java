/*
 * Holds the provider name and three actions for a small play window: play, which takes game id,
 * room id, cover and a guide flag; close; and setting a view.
 */
package com.mivaro.live.base.tga.contract;

/**
 * 小窗模块contract
 */
public interface WindowPlayContract {

    String PROVIDER = "WindowPlayProvider";

    /**
     * 播放结构
     */
    interface PlayAction {
        String ACTION = "PlayAction";

        String GAMEID = "gameId";
        String ROOM_ID = "roomId";
        String COVER = "cover";
        String IS_GUIDE = "is_guide";
    }

    /**
     * 关闭小窗
     */
    interface CloseAction {
        String ACTION = "CloseAction";
    }


    /**
     * 设置小窗可见
     */
    interface SettingViewAction {
        String ACTION = "SettingViewAction";

        String VIEW = "view";
    }
}
