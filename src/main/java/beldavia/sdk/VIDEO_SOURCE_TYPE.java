/*
 * Names where a published video comes from: the camera, screen sharing, or an external input.
 */
package beldavia.sdk;

public enum VIDEO_SOURCE_TYPE {
    VIDEO_SOURCE_CAMERA_TYPE, //视频源来自摄像头
    VIDEO_SOURCE_SCREEN_TYPE, //视频源来自屏幕共享
    VIDEO_SOURCE_EXTERNAL_TYPE, //来自外部输入（如视频文件, 或者第三方美颜SDK等)

    ;

    /**
     * Returns code 0, 1 or 2 in declaration order, which currently matches ordinal(); null throws
     * NullPointerException at the switch.
     */
    public static int getValue(VIDEO_SOURCE_TYPE value) {
        int ret = 0;

        switch (value) {
            case VIDEO_SOURCE_CAMERA_TYPE:
                ret = 0;
                break;

            case VIDEO_SOURCE_SCREEN_TYPE:
                ret = 1;
                break;

            case VIDEO_SOURCE_EXTERNAL_TYPE:
                ret = 2;
                break;

        }

        return ret;
    }

}
