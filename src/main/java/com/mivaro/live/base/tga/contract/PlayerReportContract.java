/*
 * Names the "PlayerReportProvider" and five actions for player state and reporting. StateAction
 * takes a STATE key whose four values cover pause, resume, and the start and end of buffering,
 * while StopAction has no keys. The three report actions each carry their data under the same
 * "bundle" key. ReportPlayAction also lists KEY_ names for the play url, timing, network and
 * player details.
 */
package com.mivaro.live.base.tga.contract;

public interface PlayerReportContract {

    String PROVIDER = "PlayerReportProvider";

    /**
     * 暂停、恢复播放状态提供的动作
     */
    interface StateAction {

        /**
         * The action string is "BufferAction", even though STATE also carries the pause and resume
         * values.
         */
        String ACTION = "BufferAction";

        String STATE = "state";

        String STATE_PAUSE = "pause";

        String STATE_RESUME = "resume";

        String STATE_BUFFER_START = "buffer_start";

        String STATE_BUFFER_END = "buffer_end";

    }

    /**
     * 停止播放提供的动作
     */
    interface StopAction {

        String ACTION = "StopAction";

    }

    /**
     * 上报点播相关信息
     */
    interface ReportPlayAction {

        String ACTION = "ReportPlayAction";

        String BUNDLE = "bundle";

        String KEY_PLAY_URL = "key_play_url";

        String KEY_PLAY_DEFIN = "key_play_defin";

        String KEY_PLAY_SUPPLIER = "key_play_supplierid";

        String KEY_SID = "key_sid";

        String KEY_UDID = "key_udid";

        String KEY_TIME_REQ = "key_time_req";

        String KEY_TIME_SERVER_DIFF = "key_time_serverdiff";

        String KEY_IP = "key_ip";

        String KEY_TIME_DATA = "key_time_data";

        String KEY_USER_ID = "key_user_id";

        String KEY_PLAY_BANDWIDTH = "key_play_bandwidth";

        String KEY_PLAYER_VER = "key_player_ver";

        String KEY_PLAYER_DECODE = "key_player_decode";

        String KEY_TIME_DURATION = "key_time_duration";

        String KEY_ROOMID = "key_roomid";
    }


    /**
     * 上报播放状态
     */
    interface ReportPlayStateAction {

        String ACTION = "ReportPlayStateAction";

        String BUNDLE = "bundle";
    }

    /**
     * 播放异常
     */
    interface ReportWarningAction {
        String ACTION = "ReportWarningAction";

        String BUNDLE = "bundle";
    }
}
