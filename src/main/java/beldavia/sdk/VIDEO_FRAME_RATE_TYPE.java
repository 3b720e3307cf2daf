/*
 * Names the selectable capture frame rates; getValue returns them as frames per second.
 */
package beldavia.sdk;

public enum VIDEO_FRAME_RATE_TYPE {
    VIDEO_FRAME_RATE_15, //帧率15fps
    VIDEO_FRAME_RATE_24, //帧率24fps
    VIDEO_FRAME_RATE_30, //帧率30fps

    ;

    /**
     * For example, VIDEO_FRAME_RATE_24 gives 24; a null argument throws NullPointerException at
     * the switch.
     */
    public static int getValue(VIDEO_FRAME_RATE_TYPE value) {
        int ret = 15;
        switch (value) {
            case VIDEO_FRAME_RATE_15:
                ret = 15;
                break;

            case VIDEO_FRAME_RATE_24:
                ret = 24;
                break;

            case VIDEO_FRAME_RATE_30:
                ret = 30;
                break;

        }

        return ret;
    }


}
