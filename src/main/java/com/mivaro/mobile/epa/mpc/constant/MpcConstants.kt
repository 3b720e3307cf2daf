/*
 * Fixed strings for the metro feature: error messages, scene and action keys, a switch name and
 * version, a log tag.
 */
package com.mivaro.mobile.epa.mpc.constant

/**
 * 常量
 *
 */
object MpcConstants {

    const val NO_NETWORK = "未连接网络"
    const val FAILED = "处理失败"

    const val SCENE_METRO = "metroScene"
    const val ACTION_METRO = "metroAction"
    const val SWITCH_METRO = "metro-jk"
    const val TAG = "Mpc"
    const val SWITCH_METRO_VERSION = "1.0"

    const val ROUTER_KEY_ORDER_LIST = "1"

}
