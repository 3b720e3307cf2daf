/*
 * Collects device and app attributes into a "sysdata" payload. A single shared sysData object
 * holds them. Fields that do not change during a run (identifiers, hardware, app, channel,
 * location) are written only while sysData is empty. Changing fields (login, network, memory, CPU,
 * battery, Wi-Fi, sensors, clone check, camera) are overwritten on every call. Stored tracker
 * values such as deviceIp, province, city and coordinates take precedence over values queried from
 * the device.
 */
package com.mivaro.mobile.epa.device.presenter

import android.content.Context
import android.text.TextUtils
import com.mivaro.mobile.epa.device.Tracker
import com.mivaro.mobile.epa.device.util.DeviceUtil
import com.mivaro.mobile.epa.device.util.LocationUtil
import com.mivaro.mobile.epa.report.util.APListUtil
import com.mivaro.mobile.epa.report.util.fenshen.CameraUtil
import com.mivaro.mobile.epa.report.util.fenshen.FenShenRecog
import org.json.JSONObject

object DeviceInfo {

    /**
     * Shared across all calls. Every returned wrapper holds this same instance, so a later getInfo
     * call also changes payloads that were returned earlier.
     */
    private val sysData = JSONObject()

    fun getInfo(context: Context): JSONObject {

        try {
            // If an exception interrupts this first fill, sysData is already non-empty, so the
            // keys that were not written are never retried.
            if (sysData.length() == 0) {
                sysData.run {
                    put("clnt_tp", "android")
                    put("appid", Tracker.baseData().appKey)
                    put("sid", Tracker.baseData().sessionId)
                    put("early_version", Tracker.baseData().previousVersionName)
                    put("ad_id", Tracker.baseData().adId)
                    put("utm", Tracker.baseData().utmParameter)

                    put("os", DeviceUtil.getSystemName())
                    put("mod", DeviceUtil.getDeviceModel())
                    put("vid", DeviceUtil.getDeviceId(context))
                    put("imei", DeviceUtil.getImei(context))
                    put("bid", DeviceUtil.getPackageName(context))
                    put("apnm", DeviceUtil.getAppName(context))
                    put("apv", DeviceUtil.getAppVersionName(context))
                    put("abv", DeviceUtil.getAppVersionCode(context))
                    put("dl_chan", DeviceUtil.getChannel(context))
                    // Prefers the clientIp that ConfigPresenter stores from the config response,
                    // falling back to the local host address.
                    put("d_ip", getIp())
                    put("loc_prov", resolveProvinceName(context))
                    put("loc_city", resolveCityName(context))
                    put("carrier", DeviceUtil.getSimOperatorName(context))
                    put("sr", DeviceUtil.getScreenResolution(context))
                    put("t_raw", DeviceUtil.getTotalMemory(context))
                    put("t_row", DeviceUtil.getSDTotalSize(context))
                    put("sut", DeviceUtil.getSystemUpTime())
                    put("cpu_mod", DeviceUtil.getCpuName())
                    put("loc_mod", DeviceUtil.getLocalModel(context))
                    put("root", DeviceUtil.isRoot())
                    put("loc", resolveLngLat(context))
                    put("android_id", DeviceUtil.getAndroidIDOrigin(context))
                    put("oaid",Tracker.baseData().oaid)
                }
            }

            // Refreshed on every call so that the data for each report reflects the current login
            // and device state.
            sysData.run {
                // An empty or null loginId marks a guest ("G"); any other value marks a registered
                // user ("R").
                put("login_tp", if (TextUtils.isEmpty(Tracker.baseData().loginId)) "G" else "R")
                put("login_nm", Tracker.baseData().loginId)
                put("uid", Tracker.baseData().accountNo)
                put("nt", DeviceUtil.getNetworkType(context))
                put("a_raw", DeviceUtil.getAvailMemory(context))
                put("a_row", DeviceUtil.getSDFreeSize(context))
                put("cpu_use", DeviceUtil.getCpuRate())
                put("cpu_freq", DeviceUtil.getCpuFrequency())
                put("batl", DeviceUtil.getBattery(context))
                put("ssid", DeviceUtil.getSSID(context))
                put("bssid", DeviceUtil.getBSSID(context))
                put("gyro", DeviceUtil.getSensorXYZ())
                put("clone", FenShenRecog.check(context, DeviceUtil.getPackageName(context), null))
                put("fpr", Tracker.baseData().supportFingerprint)
                put("cam", CameraUtil.cameraIsCanUse(context))
                put("ebuy_installed",APListUtil.checkEbuyInstalled(context))
            }

        } catch (e: Exception) {
            // Any failure is only printed, so the caller still gets a payload holding whatever
            // fields were written before the exception.
            e.printStackTrace()
        }

        val data = JSONObject()
        data.put("sysdata", sysData)
        return data
    }

    private fun getIp(): String {
        return if (!TextUtils.isEmpty(Tracker.baseData().deviceIp))
            Tracker.baseData().deviceIp
        else
          DeviceUtil.getHostIP()
    }

    fun resolveProvinceName(context: Context): String {
        return if (!TextUtils.isEmpty(Tracker.baseData().provinceName)) {
            Tracker.baseData().provinceName
        } else {
            LocationUtil.getProvince(context)
        }
    }

    fun resolveCityName(context: Context): String {
        return if (!TextUtils.isEmpty(Tracker.baseData().cityName)) {
            Tracker.baseData().cityName
        } else {
            LocationUtil.getCity(context)
        }
    }

    /**
     * Only the longitude is checked. With longitude "116.4" and an empty latitude, the result is
     * "116.4,".
     */
    fun resolveLngLat(context: Context): String {
        return if(!TextUtils.isEmpty(Tracker.baseData().longitude)) {
            Tracker.baseData().longitude + "," + Tracker.baseData().latitude
        } else {
            LocationUtil.getLngAndLat(context)
        }
    }
}
