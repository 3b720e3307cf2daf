package com.mivaro.live.pusher.constant;

import com.mivaro.live.pusher.R;

/**
 * Settings of the live pusher: the app id sent to the live API, which API variant to call
 * (SERVER_TYPE: 0 default, 1 test, 2 Pp, 3 V2), the broadcast that starts the screen capture and
 * the entries of the live control menu.
 */
public class PusherConstant {
    public static String APP_ID = "snmessenger";

    public static int SERVER_TYPE = 0;

    public static final String ACTION_START = "com.mivaro.live.pusher.ACTION_START";

    public static final String PERMISSION_BROADCAST = "com.mivaro.live.pusher.permission.BROADCAST";

    /**
     * The default live control entries: switch camera, mute.
     */
    public static class Control {
        public static final String[] NAMES = {"Switch camera", "Mute"};
        public static final int[] ONICONS = {R.mipmap.ic_camera, R.mipmap.btn_mic_off};
        public static final int[] OFFICONS = {R.mipmap.ic_camera, R.mipmap.btn_mic_on};
    }
}
