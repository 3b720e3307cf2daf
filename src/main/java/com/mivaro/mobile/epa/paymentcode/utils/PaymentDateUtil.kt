/*
 * Compares two timestamps written in different formats. The first string is parsed as "yyyy-MM-dd
 * HH:mm:ss" and the second as the compact "yyyyMMddHHmmss", both in the device's default time
 * zone. dateGap returns the first minus the second in milliseconds, and isDateOneBigger reports
 * whether the first is strictly later.
 */
package com.mivaro.mobile.epa.paymentcode.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object PaymentDateUtil {

    fun dateGap(str1: String, str2: String): Long {
        //设置转换的日期格式
        val format1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)
        val format2 = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE)
        //开始转换
        var realDate1: Date? = null
        var realDate2: Date? = null

        try {
            realDate1 = format1.parse(str1)
            realDate2 = format2.parse(str2)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        //得到相差的毫秒数
        val distance = realDate1!!.time - realDate2!!.time
        return distance
    }
    /**
     * 判断String型时间字符串的先后
     */
    fun isDateOneBigger(str1: String, str2: String): Boolean {
        val isBigger: Boolean
        val format1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)
        val format2 = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE)

        var realDate1: Date? = null
        var realDate2: Date? = null
        //开始转换
        try {
            realDate1 = format1.parse(str1)
            realDate2 = format2.parse(str2)
        } catch (e: ParseException) {
            e.printStackTrace()
            // A parse failure on either string returns false, and equal times also return false
            // because the comparison is strict.
            return false
        }

        if (realDate1!!.time > realDate2!!.time) {
            isBigger = true
        } else {
            isBigger = false
        }
        return isBigger
    }
}
