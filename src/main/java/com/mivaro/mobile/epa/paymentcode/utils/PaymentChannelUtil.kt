/*
 * Maps a payment channel code to the name shown for it, with one shared fallback name.
 */
package com.mivaro.mobile.epa.paymentcode.utils

object PaymentChannelUtil {

    /**
     * 根据渠道编码返回渠道展示名称
     *
     * @param channel String
     * @return String
     */
    fun setChannel(channel: String): String {
        // Matching is exact and case-sensitive, so any unlisted code gets the fallback.
        return when (channel) {
            "SNEbuy" -> "示例商城"
            "SNStore" -> "示例便利店"
            "PPSports" -> "示例赛事"
            "PPTV" -> "示例视频"
            else -> "示例钱包"
        }

    }
}
