package com.mivaro.oneplayer.commonutils;

/**
 * Shared constants of the player: its play states and screen fit modes.
 */
public class Constant {
    public static class PlayState {
        public static final int STATE_ERROR = -1;
        public static final int STATE_IDLE = 0;
        public static final int STATE_PREPARING = 1;
        public static final int STATE_PREPARED = 2;
        public static final int STATE_PLAYING = 3;
        public static final int STATE_PAUSED = 4;
        public static final int STATE_STOPED = 5;
        public static final int STATE_COMPLETED = 6;
    }

    public static class ScreenFitType {
        public static final int VIDEO_SCALE_MODE_FIT = 0;
        public static final int VIDEO_SCALE_MODE_FILL = 1;
        public static final int VIDEO_SCALE_MODE_FIT_CROP = 2;
        public static final int VIDEO_SCALE_MODE_50 = 3;
        public static final int VIDEO_SCALE_MODE_70 = 4;
    }
}
