/*
 * Names the selectable video bitrates; getValue turns each one into its number in kilobits per
 * second.
 */
package beldavia.sdk;

public enum VIDEO_BITRATE_TYPE {
    VIDEO_BITRATE_400, //视频400k bitrate
    VIDEO_BITRATE_600, //视频600k bitrate
    VIDEO_BITRATE_800, //视频800k bitrate
    VIDEO_BITRATE_1000, //视频1000k bitrate

    ;

    /**
     * Maps by switch, so VIDEO_BITRATE_800 gives 800. The initial 400 is only a fallback, and a
     * null argument throws NullPointerException at the switch.
     */
    public static int getValue(VIDEO_BITRATE_TYPE value) {
        int ret = 400;
        switch (value) {
            case VIDEO_BITRATE_400:
                ret = 400;
                break;

            case VIDEO_BITRATE_600:
                ret = 600;
                break;

            case VIDEO_BITRATE_800:
                ret = 800;
                break;

            case VIDEO_BITRATE_1000:
                ret = 1000;
                break;
        }

        return ret;
    }

}
