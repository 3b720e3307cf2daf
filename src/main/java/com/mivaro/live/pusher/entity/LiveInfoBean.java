package com.mivaro.live.pusher.entity;

import java.io.Serializable;

/**
 * The live API's answer to start, stop and stream-url requests: ok, an error when it failed, and
 * the room data (the push url among it).
 */
public class LiveInfoBean implements Serializable {
    public boolean ok;
    public ErrorInfo error;
    public DataInfo data;

    public static class ErrorInfo implements Serializable {
        public int code;
        public String message;
    }

    public static class DataInfo implements Serializable {
        public String roomId;
        public String pushUrl;
        public String pullUrl;
        public String liveId;
        public long startTime;
        /**
         * When the user is banned from going live: the end of the ban, "-1" for ever.
         */
        public String banEndTime;
    }
}
