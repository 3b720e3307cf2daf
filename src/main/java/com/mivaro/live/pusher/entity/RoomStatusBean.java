package com.mivaro.live.pusher.entity;

import java.io.Serializable;

/**
 * The live room's status as the API reports it every minute while streaming.
 */
public class RoomStatusBean implements Serializable {
    public boolean ok;
    public LiveInfoBean.ErrorInfo error;
    public Data data;

    public static class Data implements Serializable {
        public String roomId;
        /**
         * 0 not started, 1 live, 2 ended.
         */
        public int status;
        public int onlineNum;
    }
}
