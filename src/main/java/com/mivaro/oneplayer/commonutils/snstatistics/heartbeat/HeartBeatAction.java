package com.mivaro.oneplayer.commonutils.snstatistics.heartbeat;

/**
 * The heartbeat events of the playing statistics: network changes and breaks, ad starts and ends,
 * bit-stream switches.
 */
public class HeartBeatAction {
    public static final String HB_NT_BREAK = "nt_break";
    public static final String HB_MOB2WIFI = "mob2wifi";
    public static final String HB_WIFI2MOB = "wifi2mob";
    public static final String HB_ADM_START = "adm_start";
    public static final String HB_ADMI_START = "admi_start";
    public static final String HB_ADM_END = "adm_end";
    public static final String HB_ADP_START = "adp_start";
    public static final String HB_ADP_END = "adp_end";
    public static final String HB_ADB_START = "adb_start";
    public static final String HB_ADB_M_START = "adb_m_start";
    public static final String HB_ADB_END = "adb_end";
    public static final String HB_BITSWITCH_START = "bitswitch_start";
}
