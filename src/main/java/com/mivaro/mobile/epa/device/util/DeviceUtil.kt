/*
 * Gathers device, app, network and runtime facts, mostly as display strings, in one process-wide
 * object. The device id comes from getDeviceId or getImei. Each reads the telephony id, screens it
 * with isFakeDeviceId, and falls back to getAndroidID, which in turn falls back to an MD5 of
 * ANDROID_ID, serial and buildCode. The result is stored in cachedDeviceId so later calls skip the
 * lookup. A clock offset stored by setServerTime drives getCurrentTime, which feeds
 * getCurrentTimeStr and getSystemUpTime. Sensor readings are pushed into valueCache through
 * setters and read back as one joined string, and several readers catch exceptions and return an
 * empty, zero or default string.
 */
package com.mivaro.mobile.epa.device.util

import android.Manifest
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.SystemClock
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.text.format.Formatter
import android.util.Base64
import android.util.DisplayMetrics
import android.view.WindowManager
import android.webkit.WebView
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager

import com.mivaro.mobile.epa.device.Tracker

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileReader
import java.io.InputStream
import java.io.InputStreamReader
import java.net.Inet6Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Scanner
import java.util.TimeZone
import java.util.regex.Pattern

import org.json.JSONObject

/**
 * 设备信息工具类
 */
internal object DeviceUtil {

    /**
     * Shared by getDeviceId and getImei. Once it holds a non-empty value, that value is returned
     * as is for the life of the process, and no method here replaces a non-empty value.
     */
    private var cachedDeviceId = ""

    /**
     * 获取设备ID（IMEI）
     *
     * 读取顺序：
     * 1. TelephonyManager.getDeviceId()（需 READ_PHONE_STATE 权限）
     * 2. 根据 isFakeDeviceId 的校验结果决定是否改用 ANDROID_ID
     * 3. 结果仍为空时使用 ANDROID_ID
     */
    fun getDeviceId(context: Context): String {
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId
        }

        try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            var imei = ""
            // Below API 23 the permission is granted at install time, so the id is read directly.
            // From 23 on it is read only when READ_PHONE_STATE is granted, and otherwise imei
            // stays empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val permission = Manifest.permission.READ_PHONE_STATE
                if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    imei = tm.deviceId
                }
            } else {
                imei = tm.deviceId
            }
            // 校验未通过时改用 ANDROID_ID
            cachedDeviceId = if (!isFakeDeviceId(imei)) getAndroidID(context) else imei
        } catch (e: Exception) {
            // Any exception from the telephony lookup or from getAndroidID lands here and clears
            // the value, so the fallback below runs.
            cachedDeviceId = ""
        }

        // An empty imei already routes to getAndroidID above, so this mainly catches the exception
        // path and a stored literal "null"; this second getAndroidID call is outside the try, so
        // its exceptions reach the caller.
        if ("" == cachedDeviceId || "null" == cachedDeviceId) {
            cachedDeviceId = getAndroidID(context)
        }

        return cachedDeviceId
    }

    /**
     * 校验设备ID：非空时为 true；若可解析为整数，则改为判断是否为同一数字的重复序列
     */
    private fun isFakeDeviceId(deviceId: String?): Boolean {
        // Returns true for any non-empty value other than the text "null". If the value also
        // parses as a Long, it returns false when one digit repeats 2 to 21 times. "7777"
        // gives false and "1234" gives true. A 15-digit id fits in a Long and is checked the
        // same way.
        var isBroken = deviceId != null && "" != deviceId && "null" != deviceId
        if (!TextUtils.isEmpty(deviceId)) {
            val regex = "([\\d])\\1{1,20}"
            // The repeat test runs only for values that parse as Long, so a 20-digit string
            // exceeds Long range, skips the test and stays true.
            if (isNumeric(deviceId!!)) {
                val p = Pattern.compile(regex)
                val m = p.matcher(deviceId)
                isBroken = !m.matches()
            }
        }
        return isBroken
    }

    /**
     * 判断字符串能否解析为整数
     */
    private fun isNumeric(str: String): Boolean {
        return try {
            // Accepts a leading sign and any value within Long range; overflow raises
            // NumberFormatException and gives false.
            str.toLong()
            true
        } catch (e: NumberFormatException) {
            false
        }
    }

    /**
     * 根据设备信息获取MD5，一般作为设备唯一标志ID
     */
    private fun getDeviceMd5Id(context: Context): String {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Concatenating onto "" turns a null ANDROID_ID into the text "null". This method is
        // reached from getAndroidID exactly when the id is null, empty or "null", so the hash
        // input starts with one of those texts.
        var device_id = "" + Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        val serial = if (Build.VERSION.SDK_INT > 8) Build.SERIAL else ""
        // The hash input is the ANDROID_ID text, then the serial, then buildCode, in that order;
        // changing the order or any part changes the resulting id.
        device_id += serial
        device_id += buildCode

        var m: MessageDigest? = null
        try {
            m = MessageDigest.getInstance("MD5")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // With no MD5 provider the NullPointerException leaves this method and getAndroidID and
        // reaches their callers.
        if (m == null) throw NullPointerException()

        m.update(device_id.toByteArray(), 0, device_id.length)
        val p = m.digest()
        var result = ""
        for (b in p) {
            // Each byte is masked to 0–255 and padded to two hex digits, so 0x0A becomes "0a". The
            // 16 digest bytes give 32 characters, upper-cased at the end.
            val i = b.toInt() and 0xFF
            if (i <= 0xF) result += "0"
            result += Integer.toHexString(i)
        }
        result = result.uppercase()
        return result
    }

    /**
     * 获取Android ID，没有时使用设备信息MD5
     */
    fun getAndroidID(context: Context): String {
        val androidID = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // The text "null" is treated the same as a missing id.
        return if (androidID == null || "" == androidID || "null" == androidID) {
            getDeviceMd5Id(context)
        } else {
            androidID
        }
    }

    /**
     * Android ID原始值，没有则为空
     */
    fun getAndroidIDOrigin(context: Context): String {
        // Unlike getAndroidID there is no hash fallback: a null becomes "", while the text "null"
        // passes through unchanged.
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    /**
     * 获取设备Vendor如：samsung、HUAWEI
     */
    fun getDeviceVendor(): String {
        return Build.MANUFACTURER
    }

    /**
     * 获取设备具体型号
     */
    fun getDeviceModel(): String {
        // Brand and model are joined with no separator, so brand "ab" and model "C1" give "abC1".
        return Build.BRAND + Build.MODEL
    }

    /**
     * 拼接设备码
     */
    private val buildCode: String
        get() {
            // Each of the 13 Build fields adds its length mod 10 (0–9), so the sum lies in 0–117;
            // a BOARD of length 12 adds 2. The result is "35" followed by the sum, such as "3542".
            var length = 0
            length += Build.BOARD.length % 10
            length += Build.BRAND.length % 10
            length += Build.CPU_ABI.length % 10
            length += Build.DEVICE.length % 10
            length += Build.DISPLAY.length % 10
            length += Build.HOST.length % 10
            length += Build.ID.length % 10
            length += Build.MANUFACTURER.length % 10
            length += Build.MODEL.length % 10
            length += Build.PRODUCT.length % 10
            length += Build.TAGS.length % 10
            length += Build.TYPE.length % 10
            length += Build.USER.length % 10
            return "35$length"
        }

    /**
     * 获取设备机身号
     */
    fun getImei(context: Context): String {
        // Same lookup as getDeviceId but without its final fallback, so after an exception it
        // returns "" and leaves the cache empty for a later retry. Because it shares
        // cachedDeviceId, whichever of the two methods first stores a value fixes it for both.
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId
        }
        try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            var imei = ""
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val permission = Manifest.permission.READ_PHONE_STATE
                if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    imei = tm.deviceId
                }
            } else {
                imei = tm.deviceId
            }
            cachedDeviceId = if (!isFakeDeviceId(imei)) getAndroidID(context) else imei
        } catch (e: Exception) {
            cachedDeviceId = ""
        }
        return cachedDeviceId
    }

    /**
     * 获取本地系统版本
     */
    fun getSystemVersion(): String {
        return Build.VERSION.RELEASE
    }

    /**
     * 获取设备系统，如：Android 9
     */
    fun getSystemName(): String {
        return "Android ${Build.VERSION.RELEASE}"
    }

    /**
     * 获取当前CPU频率
     */
    fun getCpuFrequency(): String {
        try {
            // Runs cat as a child process to read cpu0's maximum frequency; other cores are not
            // read.
            val processBuilder = ProcessBuilder(
                listOf(
                    "/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"
                )
            )
            val process = processBuilder.start()
            val inputStream = process.inputStream
            val maxFreq = try {
                inputStream.use { readStream(it) }
            } finally {
                // The stream is closed by use, and the child process is destroyed in finally even
                // when reading fails.
                process.destroy()
            }
            // The sysfs value in kHz is divided by 1000 twice. A reading of 2000000 gives 2.00,
            // returned as "2.00GHZ".
            val freq = maxFreq.toInt() * 1.0 / 1000 / 1000
            return "%.2f".format(freq) + "GHZ"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "0GHZ"
    }

    /**
     * 读取流数据生成字符串
     */
    private fun readStream(`is`: InputStream): String {
        val sb = StringBuilder()
        val scanner = Scanner(`is`)
        while (scanner.hasNextLine()) {
            // Lines are appended without separators, so a multi-line stream collapses into one
            // string; a single-line sysfs value is unchanged.
            sb.append(scanner.nextLine())
        }
        return sb.toString()
    }

    /**
     * 获取CPU的名称，如：qcom、HI3559、MT99XX
     */
    fun getCpuName(): String {
        var cpuName = ""
        try {
            val br = BufferedReader(FileReader("/proc/cpuinfo"))
            var line = br.readLine()
            while (line != null) {
                // Takes the first line containing "Hardware" and keeps the text after the first
                // colon, untrimmed, so "Hardware\t: qcom" yields " qcom". When no such line exists
                // the result stays "".
                if (line.contains("Hardware")) {
                    val pair = line.split(":")
                    cpuName = pair[1]
                    break
                }
                line = br.readLine()
            }
            br.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return cpuName
    }

    /**
     * 获取当前CPU使用占比
     */
    fun getCpuRate(): String {
        var rate = 0L
        try {
            val cpuStatus = CpuStatus()
            // Samples /proc/stat twice, 30 ms apart, through the same CpuStatus. The busy share is
            // the non-idle part of the total delta: a total delta of 400 with an idle delta of 300
            // gives 100*(400-300)/400 = 25.
            val initTotal = getTotalCpuTime(cpuStatus)
            val initIdle = cpuStatus.idleTime

            Thread.sleep(30)
            val newTotal = getTotalCpuTime(cpuStatus)
            val newIdle = cpuStatus.idleTime
            val diffTotal = newTotal - initTotal
            val diffIdle = newIdle - initIdle

            // Long arithmetic truncates, so 100*99/400 gives 24, not 24.75. A zero total delta
            // throws ArithmeticException, which is caught and leaves rate 0, giving "0%".
            rate = 100 * (diffTotal - diffIdle) / diffTotal
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "${rate}%"
    }

    /**
     * 获取CPU总工作时间
     */
    fun getTotalCpuTime(cpuStatus: CpuStatus): Long {
        var cmdLine = ""
        try {
            val reader = BufferedReader(
                InputStreamReader(
                    FileInputStream("/proc/stat")
                ), 1000
            )
            // Only the first line, the aggregate line for all CPUs, is read.
            cmdLine = reader.readLine()
            reader.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The line is split on single spaces, and it starts with "cpu" followed by two spaces. So
        // index 1 is empty, and the user, nice, system, idle, iowait, irq and softirq counters sit
        // at indexes 2 to 8.
        val cpuArray = cmdLine.split(" ").dropLastWhile { it.isEmpty() }
        // With fewer than nine fields, as when a read failure leaves cmdLine empty, cpuStatus
        // keeps its earlier values and the method returns the previous total.
        if (cpuArray.size > 8) {
            cpuStatus.userTime = cpuArray[2].toLong()
            cpuStatus.niceTime = cpuArray[3].toLong()
            cpuStatus.systemTime = cpuArray[4].toLong()
            cpuStatus.idleTime = cpuArray[5].toLong()
            cpuStatus.ioWaitTime = cpuArray[6].toLong()
            cpuStatus.irqTime = cpuArray[7].toLong()
            cpuStatus.softIrqTime = cpuArray[8].toLong()
        }
        return cpuStatus.totalTime
    }

    /**
     * CPU工作时间类
     */
    class CpuStatus {
        var userTime: Long = 0L
        var niceTime: Long = 0L
        var systemTime: Long = 0L
        var idleTime: Long = 0L
        var ioWaitTime: Long = 0L
        var irqTime: Long = 0L
        var softIrqTime: Long = 0L

        /**
         * The sum of the seven counters filled by getTotalCpuTime; getCpuRate uses its change
         * between two samples as the denominator.
         */
        val totalTime: Long
            get() = userTime + niceTime + systemTime + idleTime + ioWaitTime + irqTime + softIrqTime
    }

    /**
     * 获取APP的名称
     */
    fun getAppName(context: Context): String {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        // Reads the label through its resource id with no fallback, so any exception from either
        // lookup reaches the caller.
        return context.resources.getString(packageInfo.applicationInfo.labelRes)
    }

    /**
     * 获取APP的包名
     */
    fun getPackageName(context: Context): String {
        return context.packageName
    }

    /**
     * 获取APP的meta标识的渠道号
     */
    fun getChannel(context: Context): String? {
        var channel: String? = null

        // 1. 优先从 AndroidManifest 的 <meta-data> 读取
        try {
            val packageManager = context.packageManager
            val applicationInfo = packageManager.getApplicationInfo(
                getPackageName(context), PackageManager.GET_META_DATA
            )
            if (applicationInfo.metaData != null) {
                channel = applicationInfo.metaData.getString("CHANNEL_ID")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 2. 如果 Manifest 里没有，降级读取 assets/config_channel.txt
        if (TextUtils.isEmpty(channel)) {
            try {
                val json = FileUtil.readAssetsFile(context, "config_channel.txt")
                // The asset must hold a JSON object with a CHANNEL_ID string. A missing file, bad
                // JSON or missing key is caught and leaves channel as it was, null or empty, so
                // the method can return null.
                val obj = JSONObject(json)
                channel = obj.getString("CHANNEL_ID")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return channel
    }

    /**
     * 获取APP的版本名称，如：2.1.3
     */
    fun getAppVersionName(context: Context): String {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }

    /**
     * 获取APP的版本Code，如：30103
     */
    fun getAppVersionCode(context: Context): Int {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    }

    /**
     * 返回本地可用运存
     */
    fun getAvailMemory(context: Context): String {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mi = ActivityManager.MemoryInfo()
        am.getMemoryInfo(mi)
        // formatFileSize returns a human-readable size string suited to the context's locale, not
        // a raw byte count.
        return Formatter.formatFileSize(context, mi.availMem)
    }

    /**
     * 返回本地总运存
     */
    @Suppress("DEPRECATION")
    fun getTotalMemory(context: Context): String {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mi = ActivityManager.MemoryInfo()
        am.getMemoryInfo(mi)
        // totalMem exists only from API 16, so older systems get "".
        return if (Build.VERSION.SDK_INT >= 16) {
            Formatter.formatFileSize(context, mi.totalMem)
        } else {
            ""
        }
    }

    /**
     * 返回内置sd卡总容量
     */
    @Suppress("DEPRECATION")
    fun getSDTotalSize(context: Context): String {
        if (Build.VERSION.SDK_INT < 9) {
            return ""
        }
        // The size refers to the shared external storage root and is formatted the same way as the
        // memory values.
        val path = Environment.getExternalStorageDirectory()
        return Formatter.formatFileSize(context, path.totalSpace)
    }

    /**
     * 返回内置sd卡可用容量
     */
    @Suppress("DEPRECATION")
    fun getSDFreeSize(context: Context): String {
        if (Build.VERSION.SDK_INT < 9) {
            return ""
        }
        val path = Environment.getExternalStorageDirectory()
        return Formatter.formatFileSize(context, path.freeSpace)
    }

    /**
     * 获取网络状态
     */
    fun getNetworkType(context: Context): String {
        // The if is an expression whose branches mostly return early. Only a connection that is
        // neither missing, unavailable nor WIFI reaches the final value, and that value is ""
        // unless the type equals 0.
        val netType = if (Build.VERSION.SDK_INT < 3) {
            return ""
        } else {
            val connectivityManager: ConnectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
            if (activeNetInfo == null || !activeNetInfo.isAvailable) {
                return ""
            }
            if (activeNetInfo.type == ConnectivityManager.TYPE_WIFI) {
                return "WIFI"
            }
            // 处理移动网络类型
            var net = ""
            if (activeNetInfo.type == 0) {
                net = activeNetInfo.subtypeName
                // Subtype codes are mapped by fixed lists to "2G", "3G" or "4G". A code outside
                // the lists keeps subtypeName unless that name matches one of three names
                // case-insensitively, so an unknown subtype named "wcdma" becomes "3G".
                when (activeNetInfo.subtype) {
                    1, 2, 4, 7, 11 -> net = "2G"
                    3, 5, 6, 8, 9, 10, 12, 14, 15 -> net = "3G"
                    13 -> net = "4G"
                    else -> {
                        if (net.equals("TD-SCDMA", true) || net.equals("WCDMA", true) || net.equals("CDMA2000", true)) {
                            net = "3G"
                        }
                    }
                }
            }
            net
        }
        return netType
    }

    /**
     * 判断用户设备是否已被Root
     */
    fun isRoot(): Boolean {
        // Returns true as soon as either fixed su path exists, and false otherwise.
        val paths = arrayOf("/system/bin/su", "/system/xbin/su")
        for (path in paths) {
            val f = File(path)
            if (f.exists()) {
                return true
            }
        }
        return false
    }

    /**
     * 获取系统开机到当前的运行时间
     */
    fun getSystemUpTime(): String {
        var systemUpTime = 0L
        // From API 22 elapsedRealtime gives milliseconds since boot directly. The else branch
        // reads btime, the boot moment in epoch seconds, from /proc/stat and subtracts it in
        // milliseconds from the current time. If no btime line is found, btime stays 0, and the
        // branch then yields the full current time.
        systemUpTime = if (Build.VERSION.SDK_INT >= 22) {
            SystemClock.elapsedRealtime()
        } else {
            var btime = 0L
            try {
                val reader = BufferedReader(
                    InputStreamReader(
                        FileInputStream("/proc/stat")
                    ), 1000
                )
                var text = reader.readLine()
                while (text != null) {
                    if (text.contains("btime")) {
                        btime = text.replace("btime", "").trim().toLong()
                        break
                    }
                    text = reader.readLine()
                }
                reader.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            DeviceUtil.getCurrentTime() - btime * 1000
        }
        // Subtracting the time since boot from getCurrentTime gives the boot moment, so the string
        // is that timestamp. With 3,600,000 ms since boot at 10:00:00.000, it formats
        // 09:00:00.000.
        val upTime = DeviceUtil.getCurrentTime() - systemUpTime
        return DeviceUtil.timeFormat(upTime)
    }

    /**
     * 获取当前时区名称
     */
    fun getCurrentTimeZone(): String {
        val tz = TimeZone.getDefault()
        // Uses the short, non-daylight-saving display name in the default locale, such as
        // "GMT+08:00" or an abbreviation.
        return tz.getDisplayName(false, TimeZone.SHORT)
    }

    /**
     * 获取当前App的启动时间
     */
    fun getAppUpTime(): String {
        // Treats appStartTime as epoch milliseconds and formats it, so the result is a timestamp,
        // not a duration.
        return timeFormat(Tracker.baseData().appStartTime)
    }

    /**
     * 获取启动耗时
     */
    fun getLaunchElapsedTime(): String? {
        // The difference of the two Tracker timestamps in milliseconds is shown in seconds as a
        // decimal, so 1250 ms gives "1.25s".
        val appStartedTime = (Tracker.baseData().appStartedTime - Tracker.baseData().appStartTime).toDouble()
        return "${appStartedTime / 1000}s"
    }

    /**
     * 获取屏幕分辨率
     */
    fun getScreenResolution(context: Context): String {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        // Height comes first, so a display 1080 wide and 2340 high gives "2340x1080".
        return "${dm.heightPixels}x${dm.widthPixels}"
    }

    /**
     * 获取电池电量百分比
     */
    fun getBattery(context: Context): String {
        // Registering a null receiver for the sticky battery broadcast returns its last Intent
        // without subscribing.
        val batteryStatus: Intent? = context.applicationContext.registerReceiver(
            null,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        )
        val level: Int = batteryStatus?.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) ?: 0
        val scale: Int = batteryStatus?.getIntExtra(BatteryManager.EXTRA_SCALE, 0) ?: 0
        // The level is scaled to a percentage with integer division, so level 45 of scale 50 gives
        // "90%". With no Intent, both values default to 0, and the division throws
        // ArithmeticException to the caller.
        return "${level * 100 / scale}%"
    }

    /**
     * 获取Wifi的SSID（Base64编码）
     */
    fun getSSID(context: Context): String? {
        var ssid = ""
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val info = wifiManager.connectionInfo
        if (!TextUtils.isEmpty(info.ssid)) {
            // The SSID is read again from the manager and Base64-encodes its UTF-8 bytes without
            // line breaks; an empty SSID returns "".
            ssid = Base64.encodeToString(wifiManager.connectionInfo.ssid.toByteArray(), Base64.NO_WRAP)
        }
        return ssid
    }

    /**
     * 获取MAC地址
     */
    fun getBSSID(context: Context): String? {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val info = wifiManager.connectionInfo
        // The value is passed through unchanged, so callers must handle null.
        return info.bssid
    }

    /**
     * 获取当前时间的格式化字符串
     */
    fun getCurrentTimeStr(): String {
        return timeFormat(getCurrentTime())
    }

    /**
     * 获取当前的系统时间（使用服务器同步时间）
     */
    fun getCurrentTime(): Long {
        val timeOffset = timeOffset
        // Once setServerTime has stored a positive offset, time is derived from the boot clock, so
        // later changes to the device clock do not shift it: offset 1,000,000 with elapsed time
        // 5,000 gives 1,005,000. A zero or negative offset falls back to the wall clock.
        val currentTime = if (timeOffset > 0) {
            SystemClock.elapsedRealtime() + timeOffset
        } else {
            System.currentTimeMillis()
        }
        return currentTime
    }

    /**
     * 设置服务器的系统时间
     */
    fun setServerTime(serverTime: Long) {
        var time = serverTime
        val elapsedRealtime: Long
        // A non-positive serverTime anchors the offset to the local wall clock instead, so
        // getCurrentTime then tracks that moment through the boot clock.
        if (time > 0) {
            elapsedRealtime = SystemClock.elapsedRealtime()
        } else {
            time = System.currentTimeMillis()
            elapsedRealtime = SystemClock.elapsedRealtime()
        }
        // A serverTime of 1,000,000 read when elapsedRealtime is 200 stores an offset of 999,800.
        timeOffset = time - elapsedRealtime
    }

    // 服务器时间与开机时长（elapsedRealtime）的差值
    private var timeOffset: Long = 0

    /**
     * 获取本地时区与语言
     */
    fun getLocalModel(context: Context): String {
        return "${getCurrentTimeZone()},${getCurrentLanguage(context)}"
    }

    /**
     * 获取当前语言
     */
    fun getCurrentLanguage(mContext: Context): String {
        val locale = mContext.resources.configuration.locale
        // Joins language and country with "_", giving "zh_CN"; a locale without a country gives
        // "zh_".
        return locale.language + "_" + locale.country
    }

    // 设备环境参数缓存
    private val valueCache = mutableMapOf<String, String>()

    /**
     * 设置传感器X值
     */
    fun setSensorX(x: String) {
        valueCache["sensorX"] = x
    }

    /**
     * 设置传感器Y值
     */
    fun setSensorY(y: String) {
        valueCache["sensorY"] = y
    }

    /**
     * 设置传感器Z值
     */
    fun setSensorZ(z: String) {
        valueCache["sensorZ"] = z
    }

    /**
     * 获取传感器XYZ轴数值
     */
    fun getSensorXYZ(): String {
        // A key that was never set, or was set to "", reads as "0.0", so before any setter runs
        // the result is "0.0,0.0,0.0".
        val sensorX = if (TextUtils.isEmpty(valueCache["sensorX"])) "0.0" else valueCache["sensorX"]
        val sensorY = if (TextUtils.isEmpty(valueCache["sensorY"])) "0.0" else valueCache["sensorY"]
        val sensorZ = if (TextUtils.isEmpty(valueCache["sensorZ"])) "0.0" else valueCache["sensorZ"]
        return "$sensorX,$sensorY,$sensorZ"
    }

    /**
     * 获取信号强度
     */
    fun getSignalStrength(): String? {
        return valueCache["signalStrength"]
    }

    /**
     * 获取设备的IP地址
     */
    fun getHostIP(): String {
        var hostIp = "127.0.0.1"
        try {
            val nis = NetworkInterface.getNetworkInterfaces()
            var ia: InetAddress? = null
            while (nis.hasMoreElements()) {
                val ni = nis.nextElement() as NetworkInterface
                val ias = ni.inetAddresses
                while (ias.hasMoreElements()) {
                    ia = ias.nextElement() as InetAddress
                    if (ia !is Inet6Address && hostIp != ia.hostAddress) {
                        hostIp = ia.hostAddress
                        break
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return hostIp
    }

    /**
     * 获取系统WebView的UserAgentString
     */
    fun getWebViewUserAgent(context: Context): String {
        if (Build.VERSION.SDK_INT < 3) {
            return ""
        }
        // The temporary WebView is destroyed in finally even when reading its settings throws.
        val webView = WebView(context)
        return try {
            webView.settings.userAgentString
        } finally {
            webView.destroy()
        }
    }

    /**
     * 获取SIM卡运营商
     */
    fun getSimOperatorName(context: Context): String {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Maps the numeric operator code to one of three fixed carrier names; an unknown code, an
        // empty code or null gives "".
        return when (tm.simOperator) {
            null -> ""
            "46000", "46002" -> "中国移动"
            "46001" -> "中国联通"
            "46003" -> "中国电信"
            else -> ""
        }
    }

    /**
     * 时间格式化（默认格式）
     */
    fun timeFormat(time: Long): String {
        // The default pattern yields 17 digits with no separators, down to milliseconds.
        return timeFormat(time, "yyyyMMddHHmmssSSS")
    }

    /**
     * 时间格式化（指定格式）
     */
    fun timeFormat(time: Long, format: String): String {
        // A new SimpleDateFormat is built on each call, so no instance is shared across threads.
        // Locale.CHINA fixes the formatting locale, while the time zone stays the device default.
        return SimpleDateFormat(format, Locale.CHINA).format(Date(time))
    }
}
