/*
 * Parses one home-status JSON object into read-only fields when constructed. Each flag is true
 * only if its field is exactly "Y", a missing string field becomes an empty string, and a missing
 * count becomes 0.
 */
package com.mivaro.mobile.epa.mpc.home

import org.json.JSONObject

class MpcHomeModel constructor(jsonObject: JSONObject) {
    val access: Boolean = jsonObject.optString("access") == "Y"
    val userState: String = jsonObject.optString("userState")    //用户状态，用户状态：0 未开通、1 已开通、2 销卡中、3 已销卡、4 管理员销卡、5 变更用户手机
    val isBlack: Boolean = jsonObject.optString("blackUser") == "Y"
    /**
     * True for "01" or "02"; "00", any other value, or a missing field gives false.
     */
    val hasUnpaidBill: Boolean = jsonObject.optString("arrearsState") == MpcHomeContants.UNPAID_STATUS_USABLE || jsonObject.optString("arrearsState") == MpcHomeContants.UNPAID_STATUS_UNUSABLE  //欠费状态为不可乘车也算有欠费
    val unpaidNum: Int = jsonObject.optInt("arrearsCount")
    val onLineCode: String = jsonObject.optString("QRCode")
    val metroData: String = jsonObject.optString("metroData")   //交通卡链路个人数据
    val userDataStart: String = jsonObject.optString("userDataHead")    //离线码链路个人数据头
    val userDataEnd: String = jsonObject.optString("userDataTail")      //离线码链路个人数据尾
    val privateKey: String = jsonObject.optString("privateKey")
    val offlineFlag = jsonObject.optString("offlineFlag") == "Y"
    val offlineNum: Int = jsonObject.optInt("offlineNum")              //可本地生成的离线码数量
    val offlineTime: String = jsonObject.optString("offlineTime")     //离线码使用过期时间
}
