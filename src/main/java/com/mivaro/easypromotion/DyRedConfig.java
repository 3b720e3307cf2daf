package com.mivaro.easypromotion;

/** Settings of the Douyin red-packet promotion. */
public final class DyRedConfig {
    /** The preferences file of the promotion. */
    public static final String SP_NAME = "easypromotion_dyred";
    /** Prefix of the per-employee "Douyin authorized" flag. */
    public static final String KEY_ISAUTHED = "dy_isAuthed_";
    /** The last employee number init was given. */
    public static final String KEY_EMPLOYEE_NO = "dy_employeeNo";
    /** The permission asked for. */
    public static final String AUTH_SCOPE = "user_info";
    /**
     * The app's Douyin open-platform client key; none is set, so the
     * authorization reports failure until it is filled in.
     */
    public static final String CLIENT_KEY = "";

    private DyRedConfig() {
    }
}
