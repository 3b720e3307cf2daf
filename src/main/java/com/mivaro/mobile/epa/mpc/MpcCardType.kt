/*
 * Lists two transit card kinds, each pairing a numeric type code with a display name; typeStr
 * returns the code as text.
 */
package com.mivaro.mobile.epa.mpc

/**
 * 交通卡 枚举
 */

enum class MpcCardType private constructor(
        /**
         * 获取类型
         */
         val type: Int,

        /**
         * 获取value（卡名称）
         */
         val cardname: String) {

    /**
     * 地铁卡
     */
    METRO(1, "地铁"),

    /**
     * 公交卡
     */
    TRANSIT(2, "公交");

    /**
     * 获取类型
     */
    fun typeStr(): String {
        return type.toString()
    }
}
