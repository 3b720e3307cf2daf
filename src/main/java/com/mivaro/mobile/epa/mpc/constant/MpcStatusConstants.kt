/*
 * Groups the status, type and source codes for the one-time gate feature into nested objects:
 * Common for terminal and user types and a default QR code, TravelRecord for trip statuses,
 * sources and display maps, and CloseService for result codes of the close-service request. The
 * same text means different things in different groups: "01" is TERMINAL_TYPE_PC,
 * TRAVEL_STATUS_WAIT_PAY and SOURCE_TRAVEL_RECORD, so a code is only meaningful together with the
 * group it was read from. The const values are fixed, while the two maps are read-only values
 * built once, when TravelRecord is first used.
 */
package com.mivaro.mobile.epa.mpc.constant

/**
 * TRAVEL_STATUS_MAP turns a status code into a label, and it is not one to one: "10", "17" and
 * "14" all give 行程中, and "16" and "13" both give 已出站, so a label cannot be mapped back to a single
 * code. Codes that are not listed, such as "02" or "07", give null from get, so callers need a
 * fallback label. TRAVEL_STATUS_ALL ("-1") is not a trip state but the entry for the all-statuses
 * filter.
 */
object MpcStatusConstants {

    /**
     * 公用
     */
    object Common {
        /**
         * 默认二维码
         */
        const val DEFAULT_QR_CODE = "ABCDEF1234567890ABCDEF1234567890ABCDEF1234567890ABCDEF1234567890ABCDEF1234567890ABCDEF1234567890"

        /**
         * 终端类型-移动端
         */
        const val TERMINAL_TYPE_PHONE = "02"

        /**
         * 终端类型-终端
         */
        const val TERMINAL_TYPE_PC = "01"

        /**
         * 用户类型-个人
         */
        const val USER_TYPE_PERSONAL = "P"

    }

    /**
     * 一次性闸机
     */
    object TravelRecord {
        /**
         * 一次性闸机交易记录行程状态-全部
         */
        const val TRAVEL_STATUS_ALL = "-1"

        /**
         * 一次性闸机交易记录行程状态-已出站
         */
        const val TRAVEL_STATUS_OUTBOUND = "16"

        /**
         * 一次性闸机交易记录行程状态-已出站补录
         */
        const val TRAVEL_STATUS_OUTBOUND_ADDITIONAL_RECORDING = "13"

        /**
         * 一次性闸机交易记录行程状态-行程超时
         */
        const val TRAVEL_STATUS_TRAVELLING_TIMEOUT = "14"

        /**
         * 一次性闸机交易记录行程状态-已进站
         */
        const val TRAVEL_STATUS_TRAVELLING = "10"

        /**
         * 一次性闸机交易记录行程状态-已进站补录
         */
        const val TRAVEL_STATUS_TRAVELLING_ADDITIONAL_RECORDING = "17"

        /**
         * 一次性闸机交易记录行程状态-行程取消
         */
        const val TRAVEL_STATUS_TRAVEL_CANCEL = "15"

        /**
         * 一次性闸机交易记录行程状态-已完成
         */
        const val TRAVEL_STATUS_ACCOMPLISHED_DEAL_OK = "03"

        /**
         * 一次性闸机交易记录行程状态-已退款且订单关闭
         */
        const val TRAVEL_STATUS_REFUNDED_DEAL_CLOSE = "04"

        /**
         * 一次性闸机交易记录行程状态-待支付
         */
        const val TRAVEL_STATUS_WAIT_PAY = "01"

        /**
         * 一次性闸机交易记录行程状态-退款中
         */
        const val TRAVEL_STATUS_REFUNDING = "06"

        /**
         * 一次性闸机交易记录行程状态-订单关闭
         */
        const val TRAVEL_STATUS_ORDER_CLOSE = "05"

        /**
         * 支付渠道
         */
        const val ACQ_TYPE_TRAVEL_RECORD = "SR"

        /**
         * 来源-行程详情中几次性闸机状态
         */
        const val SOURCE_TRAVEL_RECORD = "01"

        /**
         * 来源-一次性闸机直接关闭后再点开状态
         */
        const val SOURCE_CLOSE_FAILED = "02"

        /**
         * 来源-系统推送找新有行程
         */
        const val SOURCE_PUSH = "03"

        /**
         * 来源-查看ECP活动信息
         */
        const val SOURCE_PROMOTION = "04"

        /**
         * 来源-默认来源
         */
        const val SOURCE_DEFAULT = "00"

        /**
         * 一次性闸机交易记录状态转换
         */
        val TRAVEL_STATUS_MAP = mapOf(
                TRAVEL_STATUS_ALL to "全部状态",
                TRAVEL_STATUS_WAIT_PAY to "待支付",
                TRAVEL_STATUS_ACCOMPLISHED_DEAL_OK to "已完成",
                TRAVEL_STATUS_REFUNDED_DEAL_CLOSE to "已退款",
                TRAVEL_STATUS_REFUNDING to "退款中",
                TRAVEL_STATUS_TRAVELLING to "行程中",
                TRAVEL_STATUS_TRAVELLING_ADDITIONAL_RECORDING to "行程中",
                TRAVEL_STATUS_TRAVELLING_TIMEOUT to "行程中",
                TRAVEL_STATUS_OUTBOUND to "已出站",
                TRAVEL_STATUS_OUTBOUND_ADDITIONAL_RECORDING to "已出站",
                TRAVEL_STATUS_TRAVEL_CANCEL to "行程取消",
                TRAVEL_STATUS_ORDER_CLOSE to "订单关闭"
        )

        /**
         * 一次性闸机-促销类型与币种对应关系
         */
        val TRAVEL_PROMOTION_TYPE_MAP = mapOf(
                "EPP_PROMOTION" to "促销",
                "ACTIVITY_PAYDISCOUNT" to "支付立减",
                "EPP_REWARD" to "奖励金",
                "EPP_RAILCARD" to ""
        )
    }

    /**
     * 关闭服务
     */
    object CloseService {
        /**
         * 关闭服务网络请求-结果码-未查到当前状态数据
         */
        const val NETWORK_RSP_CODE_NOT_FOUND = "GS_0018"

        /**
         * 关闭服务网络请求-返回码
         */
        const val NETWORK_RSP_CODE_PARAMS_EMPTY = "9996"
    }
}
