/*
 * Describes a call's media kind with bit-style values and converts between the enum and plain
 * ints; the enum-based checks test a bit, while the int-based checks and getType need an exact
 * match.
 */
package com.telmerex.sdk.voip;

/**
 * Bit values: audio is 2, video is 4
 */
public enum MediaType {

    none(0), audio(2), video(4);

    int mValue;

    MediaType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * 是不是视频
     */
    public static boolean isVideo(MediaType mediaType) {
        // Bit test: video is 4, so audio (2 & 4 = 0) and none (0) both give false.
        int value = video.getValue() & mediaType.getValue();
        return value == video.getValue();
    }

    /**
     * 是不是语音
     */
    public static boolean isAudio(MediaType mediaType) {
        int value = audio.getValue() & mediaType.getValue();
        return value == audio.getValue();
    }

    /**
     * 是不是视频
     */
    public static boolean isVideo(int value) {
        // Exact comparison, not a bit test, so a combined value such as 6 counts as neither audio
        // nor video.
        return value == video.getValue();
    }

    /**
     * 是不是语音
     */
    public static boolean isAudio(int value) {
        return value == audio.getValue();
    }

    /**
     * Audio is checked first; 2 gives audio, 4 gives video, and 0, 6 or any other value gives
     * none.
     */
    public static MediaType getType(int value) {
        return isAudio(value) ? MediaType.audio : (isVideo(value) ? MediaType.video : MediaType.none);
    }
}
