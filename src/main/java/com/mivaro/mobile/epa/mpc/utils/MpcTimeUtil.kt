/*
 * Formats and parses dates with shared SimpleDateFormat instances that use the default locale and
 * time zone. Every format method returns an empty string for a null date or a formatting error.
 * Every parse method returns null for input of the wrong length or a parse error, so callers never
 * receive an exception from these helpers.
 */
package com.mivaro.mobile.epa.mpc.utils

import android.text.TextUtils
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 时间处理工具类
 */
object MpcTimeUtil {
    /**
     * The pattern is seventeen characters long: four for the year, two each for month, day, hour,
     * minute and second, and three for milliseconds. That is the length
     * parseyyyyMMddHHmmssSSS2Date checks.
     */
    val SDF_yyyyMMddHHmmssSSS = SimpleDateFormat("yyyyMMddHHmmssSSS")
    val SDF_yyyyMM = SimpleDateFormat("yyyyMM")
    val SDF_yyyyMMdd = SimpleDateFormat("yyyyMMdd")
    /**
     * M is unpadded, so a single-digit month prints as one digit while the year stays four digits.
     */
    val SDF_yyyyNianMYue = SimpleDateFormat("yyyy年M月")
    val SDF_MMYueddRi = SimpleDateFormat("MM月dd日")
    val SDF_HHcolonmm = SimpleDateFormat("HH:mm")
    val SDF_yyyyminusMMminusddspaceHHcolonmm = SimpleDateFormat("yyyy-MM-dd HH:mm")
    val SDF_yyyyminusMMminusddspacehhcolonmmcolonss = SimpleDateFormat("yyyy-MM-dd hh:mm:ss")

    fun formatDate2yyyyNianMYue(date: Date?): String {
        var formatResult = ""
        try {
            if (null != date) {
                formatResult = SDF_yyyyNianMYue.format(date)
            }
        } catch (e: Exception) {
            //Ignored
        }

        return formatResult
    }

    fun formatDate2MMYueddRi(date: Date?): String {
        var formatResult = ""
        try {
            if (null != date) {
                formatResult = SDF_MMYueddRi.format(date)
            }
        } catch (e: Exception) {
            //Ignored
        }

        return formatResult
    }

    fun formatDate2yyyyMMdd(date: Date?): String {
        var formatResult = ""
        try {
            if (null != date) {
                formatResult = SDF_yyyyMMdd.format(date)
            }
        } catch (e: Exception) {
            //Ignored
        }

        return formatResult
    }

    fun formatDate2yyyyMM(date: Date?): String {
        var formatResult = ""
        try {
            if (null != date) {
                formatResult = SDF_yyyyMM.format(date)
            }
        } catch (e: Exception) {
            //Ignored
        }
        return formatResult
    }

    fun parseyyyyMM2Date(dateString: String): Date? {
        try {
            // The length check rejects anything other than six characters before parsing. Because
            // the formatter is lenient by default, a month value of 13 is still accepted and rolls
            // over into January of the following year.
            if (!TextUtils.isEmpty(dateString) && dateString.length == 6) {
                return SDF_yyyyMM.parse(dateString)
            }
        } catch (e: Exception) {
            //Ignored
        }

        return null
    }

    fun formatDate2HHcolonmm(date: Date?): String {
        var formatResult = ""
        try {
            if (null != date) {
                formatResult = SDF_HHcolonmm.format(date)
            }
        } catch (e: Exception) {
            //Ignored
        }

        return formatResult
    }

    fun parseyyyyMMddHHmmssSSS2Date(dateString: String): Date? {
        try {
            // Only 17-character input reaches the parser, so a string without its three
            // millisecond digits returns null.
            if (!TextUtils.isEmpty(dateString) && dateString.length == 17) {
                return SDF_yyyyMMddHHmmssSSS.parse(dateString)
            }
        } catch (e: Exception) {
            //Ignored
        }
        return null
    }

    fun formatDate2yyyyminusMMminusddspaceHHcolonmm(date: Date?): String {
        var formatResult = ""
        try {
            if (null != date) {
                formatResult = SDF_yyyyminusMMminusddspaceHHcolonmm.format(date)
            }
        } catch (e: Exception) {
            //Ignored
        }

        return formatResult
    }

}
