/*
 * Lists liveness motions, each with a fixed int value, and maps an int back to its motion by table
 * lookup.
 */
package com.mivaro.facedetect.entry;

public enum LiveMotion {

    SHAKE(1), NOD(2), EYE_BLINK(3), MOUTH_OPEN(4);

    private int status;
    // 按动作值索引，下标0无对应动作
    private static LiveMotion[] liveMotion = new LiveMotion[]{
            null,
            SHAKE, NOD, EYE_BLINK, MOUTH_OPEN,
    };

    LiveMotion(int status) {
        this.status = status;
    }

    /**
     * Indexes the table directly, so 0 returns null and any value outside 0 to 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static LiveMotion getMotion(int value) {
        return liveMotion[value];
    }

    public int value() {
        return status;
    }
}
