/*
 * Turns a bill-list JSON response into a tree of plain models: the root holds a record count and a
 * list of orders, and each order may carry a subway trip detail, payment lines and refund lines,
 * with each refund holding per-channel lines. Every level is built by a constructor that takes its
 * own JSONObject and calls the constructors of the level below, so parsing runs top-down in one
 * pass. Each constructor swallows JSONException, so a malformed part leaves an object partly
 * filled instead of failing the whole list. Several display fields are not read from JSON and keep
 * their defaults unless assigned after construction.
 */
package com.mivaro.mobile.epa.mpc.bill.model

import android.text.TextUtils
import com.mivaro.mobile.epa.kits.utils.GetJsonAttributeUtil
import com.mivaro.mobile.epa.mpc.bill.model.v2.KVPart
import com.mivaro.mobile.epa.mpc.utils.MpcTimeUtil
import java.util.Date
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MpcBillInfoModel {
    /**
     * Taken as given from the response and never compared with orderList.size, so the two can
     * differ.
     */
    var recordCount: Int = 0

    var orderList: ArrayList<OrderListItem> = ArrayList()

    constructor()

    /**
     * recordCount is read first, so it keeps its value even if the order list then fails partway.
     */
    constructor(jsonObject: JSONObject) {
        try {
            this.recordCount = GetJsonAttributeUtil.getInt(jsonObject, "recordCount")
            // optJSONArray gives null when the key is missing or not an array, so such a response
            // leaves orderList empty instead of throwing.
            val orderListArray = jsonObject.optJSONArray("orderList")
            if (orderListArray != null && orderListArray.length() > 0) {
                for (i in 0 until orderListArray.length()) {
                    // getJSONObject throws if an element is not an object, and the catch below
                    // ends the loop with the orders already added; e.g. three elements where the
                    // second is a number leave orderList with one item.
                    this.orderList.add(OrderListItem(orderListArray.getJSONObject(i)))
                }
            }
        } catch (e: JSONException) {
        }

    }

    /**
     * One bill row: its JSON constructor fills identity, amounts, status, times and the nested
     * detail lists, but not the icon, titles, display date and time, promotions, corner text or
     * showItem.
     */
    class OrderListItem {
        var acqId: String = ""                              //业务标识
        var iconUrl: String? = ""                           //icon?：图标url
        var acqType: String = ""                            //业务类型
        var amount: String = ""                             //总金额
        var orderSource: String = ""                        //账单归属app
        var orderSourceKey: String = ""
        var payAmount: String = ""                          //订单金额
        var remark: String = ""                             //订单备注，json格式透传字段
        var repayMerchantOrderNo: String? = ""              //（公积金还款备注）还款编号
        var poundage: Long = 0                              //（地铁）补乘费，单位分
        var csAmount: Long = 0                              //（地铁）服务费，单位分
        var refundAmount: Long = 0                          //（地铁）退款金额，单位分
        var orderShardTime: Date? = null                    //订单日期
        var orderStatus: String? = ""                       //订单状态
        var orderStatusDesc: String? = ""
        var psTime: Date? = null                            //支付成功时间
        var displayTime: String? = ""                       //流水列表时间
        var displayDate: String? = ""                       //流水列表日期
        var title: String? = ""                             //流水列表展示标题（如：三个月-第三期）
        var subTitle: String? = ""                          //流水列表展示标题（如：三个月-第三期）
        var promotionList: ArrayList<KVPart> = ArrayList()  //优惠列表
        var promotionKey: String? = ""                      //优惠金额key
        var promotionValue: String? = ""
        var orderDetail: OrderDetail? = null                //（地铁）订单明细
        var payDetailList: ArrayList<PayDetailListItem> = ArrayList()   //支付详情列表信息
        var refundDetailList: ArrayList<RefundDetailListItem> = ArrayList() //退款详情
        var signTxt: String? = null                         //角标文本
        var signTxtUrl: String? = null                      //角标
        /**
         * Starts as an empty holder; the JSON constructor never replaces it.
         */
        var showItem: BillInfoShowItem = BillInfoShowItem()

        constructor()

        /**
         * Steps run in field order inside one try, so a JSONException at any step leaves every
         * later field at its default; e.g. a malformed orderDetail string aborts before payDetail
         * and refundDetail are read, even if those are valid.
         */
        constructor(jsonObject: JSONObject) {
            try {

                this.acqId = GetJsonAttributeUtil.getString(jsonObject, "acqId")                //业务标识

                this.acqType = GetJsonAttributeUtil.getString(jsonObject, "acqType")            //业务类型

                this.amount = GetJsonAttributeUtil.getString(jsonObject, "amount")              //总金额

                this.poundage = GetJsonAttributeUtil.getLong(jsonObject, "poundage")            //（地铁）补乘费，单位分

                this.csAmount = GetJsonAttributeUtil.getLong(jsonObject, "csAmount")            //（地铁）服务费，单位分

                this.refundAmount = GetJsonAttributeUtil.getLong(jsonObject, "refundAmount")    //（地铁）退款金额，单位分

                this.remark = GetJsonAttributeUtil.getString(jsonObject, "remark")              //订单备注，json格式透传字段

                if (!TextUtils.isEmpty(this.remark)) {
                    // remark should hold a JSON object. If it is plain text, the parse fails and
                    // only repayMerchantOrderNo keeps its default; both times, status,
                    // orderDetail, payDetail and refundDetail still load, as do the amounts
                    // read above this step.
                    try {
                        val remarkJson = JSONObject(this.remark)

                        // remark is itself JSON text; only repayMerchantOrderNo is taken from it,
                        // and the full text stays in remark as passed through.
                        this.repayMerchantOrderNo = GetJsonAttributeUtil.getString(remarkJson, "repayMerchantOrderNo") //（公积金还款备注）还款编号
                    } catch (e: JSONException) {
                    }
                }

                // Timestamps arrive as strings and are converted by MpcTimeUtil; the Date fields
                // are nullable so they can hold a null result.
                this.orderShardTime = MpcTimeUtil.parseyyyyMMddHHmmssSSS2Date(GetJsonAttributeUtil.getString(jsonObject, "orderShardTime"))    //订单日期

                this.orderStatus = GetJsonAttributeUtil.getString(jsonObject, "orderStatus")    //订单状态

                this.orderStatusDesc = GetJsonAttributeUtil.getString(jsonObject, "orderStatusDesc")

                this.psTime = MpcTimeUtil.parseyyyyMMddHHmmssSSS2Date(GetJsonAttributeUtil.getString(jsonObject, "psTime"))  //支付成功时间

                // orderDetail, payDetail and refundDetail carry JSON text inside a string, so each
                // is read as a string and parsed a second time; an empty value skips the parse and
                // leaves the default, null or an empty list.
                val orderDetailStr = GetJsonAttributeUtil.getString(jsonObject, "orderDetail")
                if (!TextUtils.isEmpty(orderDetailStr)) {
                    // A string that is not a JSON object throws here and, unlike remark, has no
                    // inner catch, so the rest of this constructor is skipped.
                    this.orderDetail = OrderDetail(JSONObject(orderDetailStr))  //（地铁）订单明细
                }

                val payDetailListStr = GetJsonAttributeUtil.getString(jsonObject, "payDetail")
                if (!TextUtils.isEmpty(payDetailListStr)) {
                    // Each array element becomes one PayDetailListItem; e.g. payDetail text
                    // holding two objects gives a list of size 2.
                    val jsonArray = JSONArray(payDetailListStr)
                    if (jsonArray.length() > 0) {
                        for (i in 0 until jsonArray.length()) {
                            this.payDetailList.add(PayDetailListItem(jsonArray.getJSONObject(i)))  //支付详情列表信息
                        }
                    }
                }

                val refundDetailListStr = GetJsonAttributeUtil.getString(jsonObject, "refundDetail")
                if (!TextUtils.isEmpty(refundDetailListStr)) {
                    val jsonArray = JSONArray(refundDetailListStr)
                    if (jsonArray.length() > 0) {
                        for (i in 0 until jsonArray.length()) {
                            // An element that is not an object throws and stops the loop, keeping
                            // the refunds already added.
                            this.refundDetailList.add(RefundDetailListItem(jsonArray.getJSONObject(i))) //退款详情
                        }
                    }
                }

            } catch (e: JSONException) {

            }
        }

        /**
         * One refund event with its request and finish times and the channels the money went back
         * through; key, value and hightLight are not read from JSON and keep their defaults unless
         * assigned after construction.
         */
        class RefundDetailListItem {
            var key: String = ""                //退款信息key
            var value: String = ""              //退款信息value
            var status: String = ""             //退款状态
            var refundOrderTime: Date? = null   //退款申请时间
            var refundFinishTime: Date? = null  //退款完成时间
            var refundChannelDetailList: ArrayList<RefundChannelDetailListItem> = ArrayList()
            var hightLight: Boolean = false

            constructor()

            /**
             * status and both times are read before the channel list, so a failure in that list
             * still keeps them.
             */
            constructor(jsonObject: JSONObject) {
                try {
                    this.status = GetJsonAttributeUtil.getString(jsonObject, "status")                                                                  //退款状态
                    this.refundOrderTime = MpcTimeUtil.parseyyyyMMddHHmmssSSS2Date(GetJsonAttributeUtil.getString(jsonObject, "refundOrderTime"))      //退款申请时间
                    this.refundFinishTime = MpcTimeUtil.parseyyyyMMddHHmmssSSS2Date(GetJsonAttributeUtil.getString(jsonObject, "refundFinishTime"))    //退款完成时间

                    // Same string-then-parse pattern as payDetail: the channel list arrives as
                    // JSON text.
                    val refundChannelStr = GetJsonAttributeUtil.getString(jsonObject, "refundChannelDetail")

                    if (!TextUtils.isEmpty(refundChannelStr)) {
                        val jsonArray = JSONArray(refundChannelStr)
                        if (jsonArray.length() > 0) {
                            for (i in 0 until jsonArray.length()) {
                                this.refundChannelDetailList.add(RefundChannelDetailListItem(jsonArray.getJSONObject(i)))   //退款信息列表
                            }
                        }
                    }

                } catch (e: JSONException) {

                }


            }

            /**
             * Per-channel share of a refund; amount is a Long in fen per its field comment, so
             * 1250 stands for 12.50.
             */
            class RefundChannelDetailListItem {
                var payType: String = ""                //支付类型
                var payChannelCode: String = ""         //预下单产品标识
                var payProvider: String = ""            //支付机构
                var amount: Long = 0                    //金额，单位分
                var payTypeName: String = ""            //支付类型文本
                var payChannelName: String = ""         //支付渠道

                constructor()

                /**
                 * If a read throws JSONException, fields after the failing key keep their defaults
                 * and earlier ones stay set.
                 */
                constructor(jsonObject: JSONObject) {
                    try {
                        this.payType = GetJsonAttributeUtil.getString(jsonObject, "payType")                //支付类型
                        this.payChannelCode = GetJsonAttributeUtil.getString(jsonObject, "payChannelCode")  //预下单产品标识
                        this.payProvider = GetJsonAttributeUtil.getString(jsonObject, "payProvider")        //支付机构
                        this.amount = GetJsonAttributeUtil.getLong(jsonObject, "amount")                    //金额，单位分
                        this.payTypeName = GetJsonAttributeUtil.getString(jsonObject, "payTypeName")        //支付类型文本
                        this.payChannelName = GetJsonAttributeUtil.getString(jsonObject, "payChannelName")  //支付渠道
                    } catch (e: JSONException) {

                    }
                }
            }
        }

        /**
         * Same six fields and reads as RefundChannelDetailListItem, plus key and value, which its
         * JSON constructor does not set.
         */
        class PayDetailListItem {
            var payType: String = ""            //支付类型
            var payChannelCode: String = ""     //预下单产品标识
            var payProvider: String = ""        //支付机构
            var amount: Long = 0                //金额，单位分
            var payTypeName: String = ""        //支付类型文本
            var payChannelName: String = ""     //支付渠道
            var key: String = ""                //支付信息
            var value: String = ""


            constructor()

            constructor(jsonObject: JSONObject) {
                try {
                    this.payType = GetJsonAttributeUtil.getString(jsonObject, "payType")                //支付类型
                    this.payChannelCode = GetJsonAttributeUtil.getString(jsonObject, "payChannelCode")  //预下单产品标识
                    this.payProvider = GetJsonAttributeUtil.getString(jsonObject, "payProvider")        //支付机构
                    this.amount = GetJsonAttributeUtil.getLong(jsonObject, "amount")                    //金额，单位分
                    this.payTypeName = GetJsonAttributeUtil.getString(jsonObject, "payTypeName")        //支付类型文本
                    this.payChannelName = GetJsonAttributeUtil.getString(jsonObject, "payChannelName")  //支付渠道
                } catch (e: JSONException) {

                }


            }
        }

        /**
         * Subway trip detail built from the orderDetail text; entryTimeStr and exitTimeStr are not
         * set by its JSON constructor.
         */
        class OrderDetail {
            var orderID: String = ""                        //订单号
            var userAccount: String = ""                    //用户mpc账户
            var entryStationName: String = ""               //进站名称
            var entryTimeStamp: Date? = null                //进站时间
            var exitStationName: String = ""                //出站名称
            var exitTimeStamp: Date? = null                 //出站时间
            var entryTimeStr: String? = null
            var exitTimeStr: String? = null

            constructor()

            constructor(jsonObject: JSONObject) {
                try {
                    this.orderID = GetJsonAttributeUtil.getString(jsonObject, "orderID")                            //订单号
                    // The key is read as "UserAccount" with a capital U, unlike the other keys
                    // here; JSON keys are case-sensitive, so this spelling decides whether the
                    // account is found.
                    this.userAccount = GetJsonAttributeUtil.getString(jsonObject, "UserAccount")                    //用户mpc账户
                    this.entryStationName = GetJsonAttributeUtil.getString(jsonObject, "entryStationName")          //进站名称
                    this.entryTimeStamp = MpcTimeUtil.parseyyyyMMddHHmmssSSS2Date(GetJsonAttributeUtil.getString(jsonObject, "entryTimeStamp"))         //进站时间
                    this.exitStationName = GetJsonAttributeUtil.getString(jsonObject, "exitStationName")            //出站名称
                    this.exitTimeStamp = MpcTimeUtil.parseyyyyMMddHHmmssSSS2Date(GetJsonAttributeUtil.getString(jsonObject, "exitTimeStamp"))           //出站时间
                } catch (e: JSONException) {

                }
            }
        }

        /**
         * Display-ready strings for one row; it has only the implicit constructor and no parsing,
         * so every field starts at its default and isStatusHighlighted at false.
         */
        class BillInfoShowItem {
            var iconUrl: String = ""                    //图标
            var title: String? = ""                     //标题
            var travelTime: String = ""                 //乘车时间
            var entryStationName: String? = ""          //进站名称
            var entryStationTime: String = ""           //进站时间
            var exitStationName: String? = ""           //出站名称
            var exitStationTime: String = ""            //出站时间
            var travelAmount: String = ""               //乘车金额
            var statusDesc: String? = ""                //状态文本
            var isStatusHighlighted: Boolean = false    //状态文本是否高亮
        }
    }
}
