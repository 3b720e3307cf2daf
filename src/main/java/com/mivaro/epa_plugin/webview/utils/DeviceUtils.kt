/*
 * Gathers device and location details into JSON strings and builds an AES-encrypted identifier
 * string. getImei and getSerialNumber return empty strings unless PermissionsUtils reports
 * phone-state permission. Their results feed the uuid in getDeviceInfo and the mobileLicense in
 * getIdentifier. The JSON builders swallow exceptions, so a failure part way returns only the
 * fields put before it. Values come from DeviceInfoUtil and RiskInfoProxy.
 */
package com.mivaro.epa_plugin.webview.utils

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import com.mivaro.epa_plugin.webview.EfwInfo
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil
import com.mivaro.mobile.epa.riskinfomodule.RiskInfoProxy
import com.mivaro.mobile.epa.symencrypt.AESEncrypt
import org.json.JSONException
import org.json.JSONObject

object DeviceUtils {


    /**
     * 手机信息：vendor、imei、model、uuid
     */
    fun getDeviceInfo(context: Context): String {
        val jsonObject = JSONObject()
        val imei = getImei(context)
        // The uuid encrypts IMEI, serial and ANDROID_ID joined without separators; without
        // phone-state permission the first two parts are empty.
        val uuid = AESEncrypt.encryptBase64("<DEVICE_INFO_AES_KEY>", imei + getSerialNumber(context) + Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID))

        try {
            jsonObject.put("vendor", if (Build.BRAND != null) Build.BRAND else "")
            jsonObject.put("imei", imei)
            jsonObject.put("model", Build.MODEL)
            jsonObject.put("uuid", uuid)
        } catch (e: JSONException) {

        }

        return jsonObject.toString()
    }

    /**
     * 完整设备信息：终端、IP、设备号、root、网络、位置等
     */
    fun getFullDeviceInfo(context: Context): String {
        val jsonObject = JSONObject()
        // Read from the freshly created, empty object, so this is the default true and the IMSI,
        // number, SSID and wmac block below runs.
        val isAgreePermission = jsonObject.optBoolean("isAgreePermission", true)
        try {
            jsonObject.put("terminal", "13")
            val ip = DeviceInfoUtil.getHostIp()
            jsonObject.put("clientIp", if (ip != null) ip else "")
            jsonObject.put("deviceId", DeviceInfoUtil.getDeviceId(context))
            /*1：root，0：无root*/
            jsonObject.put("isRoot", if (DeviceInfoUtil.isRoot()) "1" else "0")
            val ssid_bssid = DeviceInfoUtil.getWifiSSIDAndBSSIDByWebview(context, isAgreePermission)
            // Strips surrounding quotes: "\"Home\"" becomes "Home"; each end is checked
            // separately, so a quote on only one side is also removed.
            var ssid = if (!TextUtils.isEmpty(ssid_bssid[0])) ssid_bssid[0] else ""
            if (ssid.startsWith("\"")) {
                ssid = ssid.substring(1)
            }
            if (ssid.endsWith("\"")) {
                ssid = ssid.substring(0, ssid.length - 1)
            }
            // The second element of the returned array is the value written as wmac.
            val wmac = ssid_bssid[1]
            jsonObject.put("devAlias", DeviceInfoUtil.getDeviceName())
            val type = DeviceInfoUtil.getNetType(context)
            jsonObject.put("conType", if (type != null) type else "")
            jsonObject.put("province", RiskInfoProxy.getProvince())
            jsonObject.put("city", RiskInfoProxy.getCity())

            if (isAgreePermission) {
                jsonObject.put("imsi", DeviceInfoUtil.getDeviceIMSI(context))
                jsonObject.put("mobNum", DeviceInfoUtil.getDevicePhoneNumber(context))
                jsonObject.put("ssid", ssid)
                jsonObject.put("wmac", wmac)
            }

        } catch (e: Exception) {

        }

        return jsonObject.toString()
    }

    /**
     * 加密后的标识信息，放在 data 字段中
     */
    fun getIdentifier(context: Context): String {

        val appVersionStr = "appVersion=" + EfwInfo.version
        // mobileLicense is the IMEI passed through EpaEncrypt.decrypt with a fixed key; without
        // permission that IMEI is empty.
        val mobileLicenseStr = "&mobileLicense=" + EpaEncrypt.decrypt(getImei(context), "<MOBILE_LICENSE_KEY>")
        val channelStr = "&channel=0"
        val timestampStr = "&timstamp=" + System.currentTimeMillis()

        // Plain text looks like appVersion=V&mobileLicense=L&channel=0&timstamp=T; the millisecond
        // timestamp makes each call's output differ.
        val unionEncoded = appVersionStr + mobileLicenseStr + channelStr + timestampStr

        val data = AESEncrypt.encryptBase64("<IDENTIFIER_AES_KEY>", unionEncoded)
        val jsonObject = JSONObject()
        try {
            jsonObject.put("data", data)
        } catch (e: JSONException) {

        }

        return jsonObject.toString()
    }

    /**
     * 获取IMEI，无权限时返回空串
     */
    fun getImei(context: Context): String {
        var imei = ""
        if (PermissionsUtils.checkPhoneStatePermission(context)) {
            // API 26 and above read getPhoneIMEI; earlier versions use getDeviceId.
            imei = if (Build.VERSION.SDK_INT >= 26) {
                DeviceInfoUtil.getPhoneIMEI(context)
            } else {
                DeviceInfoUtil.getDeviceId(context)
            }
        }
        return imei
    }

    /**
     * 获取位置信息
     *  经度，纬度，省份，所在城市，市区号
     */
    fun getLocationInfo(): String{
        val jsonObject = JSONObject()
        try {
            // Longitude and latitude are stored as strings via toString, not as JSON numbers.
            jsonObject.put("longitude", RiskInfoProxy.getLongitude().toString())
            jsonObject.put("latitude", RiskInfoProxy.getLatitude().toString())
            jsonObject.put("province", RiskInfoProxy.getProvince())
            jsonObject.put("city", RiskInfoProxy.getCity())
            jsonObject.put("cityCode", RiskInfoProxy.getCityCode())
        } catch (e: Exception){

        }
        return jsonObject.toString()
    }
    /**
     * 获取设备系列号
     */
    fun getSerialNumber(context: Context): String {

        var serialNumber = ""

        if (PermissionsUtils.checkPhoneStatePermission(context)) {
            // Build.getSerial exists only from API 26 and needs phone-state access, which the
            // check above tests; older versions take the SIM serial from DeviceInfoUtil.
            serialNumber = if (Build.VERSION.SDK_INT >= 26) {
                Build.getSerial()
            } else {
                DeviceInfoUtil.getDeviceSimSerialNumber(context)
            }
        }

        return serialNumber
    }
}
