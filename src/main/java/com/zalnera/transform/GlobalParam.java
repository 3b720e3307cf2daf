package com.zalnera.transform;

/** Values shared by all PPTV views of the process. */
public final class GlobalParam {
    /** Terminal category used when a play does not give one. */
    public static int sTerminalCategory;
    /** vvid of the latest play. */
    public static String sVvid;

    private GlobalParam() {
    }
}
