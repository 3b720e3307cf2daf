/*
 * Holds the type keys for each advert slot. MpcAdvertModel looks up every one of them in a
 * response to decide which list an item array goes into.
 */
package com.mivaro.mobile.epa.mpc.advert

/**
 * Mpc业务广告常量
 */
object MpcAdvertConstants {
    /** 焦点图 */
    const val ADVERT_TYPE = "metro-ad"

    /** 公告 **/
    const val NOTICE_TYPE = "metro-notice"
    /**
     * The -xd and -yg variants of a key fill the same list as the base key in MpcAdvertModel.
     */
    const val NOTICE_TYPE_XD = "metro-notice-xd"
    const val NOTICE_TYPE_EB = "metro-notice-yg"

    /** 悬浮图 **/
    const val SUSPEND_TYPE = "metro-suspend"
    const val SUSPEND_TYPE_XD = "metro-suspend-xd"
    const val SUSPEND_TYPE_EB = "metro-suspend-yg"
    /** 站务信息 **/
    const val STATION_TYPE = "metro-station"

    /** 启动页（欢迎页） **/
    const val OPEN_TYPE = "metro-openpage"

    /** 底部悬浮icon **/
    const val QRCODE_BOTTOM_TYPE = "nj-metro-icon"
    const val QRCODE_BOTTOM_TYPE_XD = "nj-metro-icon-xd"
    const val QRCODE_BOTTOM_TYPE_EB = "nj-metro-icon-yg"
}
