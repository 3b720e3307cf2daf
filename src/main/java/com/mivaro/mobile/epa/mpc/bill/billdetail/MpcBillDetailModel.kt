/*
 * Holds one bill's detail values as strings, plus lists of payment and refund entries. Each entry
 * has typed fields and a generic key/value pair with a highlight flag. The companion object turns
 * trade-type codes into display labels and returns null for any code it does not know.
 */
package com.mivaro.mobile.epa.mpc.bill.billdetail

class MpcBillDetailModel {
    /**
     * Declared nullable, unlike most fields, so readers must handle null even though the field
     * starts as an empty string.
     */
    var iconUrl: String? = ""
    var orderId: String = ""
    var paySdkId: String = ""
    var departure: String = ""      // 出发地
    var destination: String = ""    // 目的地

    var status: String = ""         // 付款结果
    var ticketRate: String = ""     // 票面总价钱
    var orderSource: String = ""    // 订单来源
    var orderSourceKey: String = "" // 订单来源KEY
    var promotionKey: String? = ""
    var promotionValue: String? = ""
    /**
     * Starts as an empty list rather than null, so a bill with no payments iterates zero times.
     */
    var payInfoList: ArrayList<PayInfo> = ArrayList()
    var costMoney: String = ""      // 实际支付金额
    var stationTime: String = ""    // 驻留时间
    var outboundTime: String = ""   // 出境时间
    var payTime: String = ""        // 支付时间
    var subTitle: String? = ""
    /**
     * These two start as null rather than empty, so a null check tells whether a value was ever
     * set.
     */
    var signTxt: String? = null
    var signTxtUrl: String? = null
    var refundInfoList: ArrayList<RefundInfo> = ArrayList()

    /**
     * The two-argument constructor sets only key and value, and leaves the three typed fields
     * empty.
     */
    class PromotionInfo {
        var promotionTypeName: String = ""      // 优惠类型
        var promotionChannelName: String = ""   // 优惠渠道
        var promotionMoney: String = ""         // 优惠金额
        var key: String = ""
        var value: String = ""

        constructor(k: String, v: String) {
            this.key = k
            this.value = v
        }

        // The no-argument constructor leaves every field at its default so callers can fill fields
        // one by one.
        constructor()
    }

    /**
     * The two-argument constructor sets only key and value, so hightLight stays false and the
     * typed fields stay empty.
     */
    class PayInfo {
        var payTypeName: String = ""        // 支付方式
        var payType: String = ""
        var payChannelName: String = ""     // 支付渠道
        var payMoney: String = ""           // 支付金额
        var key: String = ""
        var value: String = ""
        var hightLight: Boolean = false

        constructor(k: String, v: String) {
            this.key = k
            this.value = v
        }

        constructor()
    }

    class RefundInfo {
        var refundTypeName: String = ""     // 退款方式
        var refundChannelName: String = ""  // 退款渠道
        var refundMoney: String = ""        // 退款金额
        var refundBeginTime: String = ""    // 退款发起时间
        var refundEndTime: String = ""      // 退款到账时间
        var key: String = ""
        var value: String = ""
        var hightLight: Boolean = false

        /**
         * Unlike PayInfo, this constructor also takes the highlight flag, so a refund row can be
         * marked when it is built.
         */
        constructor(k: String, v: String, hightLight: Boolean) {
            this.key = k
            this.value = v
            this.hightLight = hightLight
        }

        constructor()
    }

    companion object {
        /**
         * Several codes share one label. For example, DEBIT_YBCOLLPAY, DEBIT_QUICKPAYMENT,
         * DEBIT_PLCOLLPAY and DEBIT_NETPAY all map to the same text. Keys must match exactly,
         * including case.
         */
        private var tradeTypeMap = mapOf(
                Pair("TT_WBDH", "外币支付"),
                Pair("REMITTANCE_DHZF", "电汇代扣"),
                Pair("PUBLICACCOUNT_PUBLICPAYMENT", "对公支付"),
                Pair("PUBLICACCOUNT_INTWH", "内部扣款"),
                Pair("PREPAID_RECHARGE", "充值卡"),
                Pair("OTHER_THIRDPARTY", "第三方"),
                Pair("OTHER_QUICKPAYMENT", "快捷支付"),
                Pair("FMS_DHZF", "电汇代扣"),
                Pair("EPP_PROMOTION", "促销"),
                Pair("EPP_PRELICENSING", "预授权"),
                Pair("EPP_LOANPAYMENT", "任性贷"),
                Pair("EPP_DHZF", "电汇代扣"),
                Pair("EPP_CREDITPAYMENT", "任性付"),
                Pair("EPP_COUPONST", "电子券"),
                Pair("EPP_COUPONS", "电子券"),
                Pair("EPP_BALANCE", "余额"),
                Pair("DEBIT_YBCOLLPAY", "储蓄卡"),
                Pair("DEBIT_QUICKPAYMENT", "储蓄卡"),
                Pair("DEBIT_PLCOLLPAY", "储蓄卡"),
                Pair("DEBIT_NETPAY", "储蓄卡"),
                Pair("DEBIT_FUNDPAYMENT", "储蓄卡基金支付"),
                Pair("DEBIT_COLLPAY", "储蓄卡代扣"),
                Pair("DEBIT_B2B", "储蓄卡企业网银"),
                Pair("DEBITCREDIT_NETPAY", "借贷混合个人网银"),
                Pair("CREDIT_QUICKPAYMENT", "信用卡"),
                Pair("CREDIT_QUICKPAYINSTALLMENT", "信用卡")
        )
        /**
         * Returns null for any code not in the map, such as an empty string or a lowercase code,
         * so callers must supply their own fallback.
         */
        fun mapTradeType (type: String): String? {
            return tradeTypeMap[type]
        }
    }
}
