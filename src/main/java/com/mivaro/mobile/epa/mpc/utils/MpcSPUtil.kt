/*
 * Keeps MPC settings in the private "mpc" SharedPreferences, which are opened lazily on first
 * access. Offline metro data is stored as JSON that is encrypted with PBEWITHMD5andDES and then
 * hex-encoded. The key for that encryption is the user's account number, so the same number must
 * be at hand when reading the data back. Flags, icons, per-user city lists and per-city card
 * titles and logos are plain entries, keyed by a prefix joined with the user, city or type values.
 * Invoice-protocol consent goes through PreferencesUtils with a Context rather than through msp.
 */
package com.mivaro.mobile.epa.mpc.utils

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil
import com.mivaro.mobile.epa.kits.utils.PreferencesUtils
import com.mivaro.mobile.epa.logon.util.LogonUserInfoUtil
import com.mivaro.mobile.epa.mpc.MpcInfo
import com.mivaro.mobile.epa.mpc.MpcUtil
import com.mivaro.mobile.epa.mpc.home.MpcHomeOfflineModel

import java.nio.charset.Charset
import java.security.Key
import java.util.Locale

import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.PBEParameterSpec

public object MpcSPUtil {

    private const val MPC_OFFLINE_DATA = "MPC_OFFLINE_DATA"
    private const val MPC_NOTIFICATION_FLAG = "MPC_NOTIFICATION_FLAG"
    private const val MPC_BOTTOM_ICONS = "MPC_BOTTOM_ICONS"
    private const val MPC_CITYLIST_DATA = "MPC_CITYLIST_DATA"

    //保存没有使用交通卡时的标题和logo
    private const val MPC_CITY_CARDS_TITLE = "MPC_CITY_CARDS_TITLE_"
    private const val MPC_CITY_CARDS_LOGO = "MPC_CITY_CARDS_LOGO_"

    //是否开启模式
    private const val MPC_PERMISSION_FLAG = "MPC_PERMISSION_FLAG"
    //是否请求模式弹窗
    private const val MPC_PERMISSION_REQUEST_FLAG = "MPC_PERMISSION_REQUEST_FLAG"

    private const val MPC_INVOICE_PROTOCOL = "MPC_INVOICE_PROTOCOL_"

    /**
     * lazy calls SharedPrefsProvider once, on the first read of msp, then caches the result;
     * Kotlin's default lazy mode synchronizes that first call.
     */
    val prefsLazy = lazy(SharedPrefsProvider)

    private val msp: SharedPreferences
        get() = prefsLazy.value



    /**
     * Masks each byte to 0..255 and pads single digits, so byte 10 becomes "0A" and byte -1
     * becomes "FF"; two characters per byte is the layout hexToBytes expects.
     */
    fun bytesToHex(bs: ByteArray): String {
        val buf = StringBuilder()
        for (b in bs) {
            var temp = Integer.toHexString(0xFF and b.toInt())
            if (temp.length == 1) {
                buf.append("0$temp")
            } else {
                buf.append(temp)
            }
        }
        return buf.toString().uppercase(Locale.getDefault())

    }

    //常量：盐，解密密钥都用到
    val salt = "sn201209".toByteArray(Charset.forName("UTF-8"))

    //常量：加密迭代次数
    var iterationCount = 50


    //解密16进制字符串
    @Throws(
        java.security.InvalidAlgorithmParameterException::class,
        java.security.InvalidKeyException::class,
        java.security.NoSuchAlgorithmException::class,
        java.security.spec.InvalidKeySpecException::class,
        javax.crypto.BadPaddingException::class,
        javax.crypto.IllegalBlockSizeException::class,
        javax.crypto.NoSuchPaddingException::class
    )
    /**
     * Reverses encrypt: hex to bytes, a key from keyWord, then the shared salt and iterationCount.
     * A wrong keyWord usually surfaces as a thrown exception rather than a null result.
     */
    fun decrypt(dataStr: String, keyWord: String): String? {
        val encryptedData = hexToBytes(dataStr)
        val key: Key = deriveKey(keyWord)
        val pbeParameterSpec = PBEParameterSpec(salt, iterationCount)
        val pbeCipher = Cipher.getInstance("PBEWITHMD5andDES")
        pbeCipher.init(Cipher.DECRYPT_MODE, key, pbeParameterSpec)
        val decryptedData = pbeCipher.doFinal(encryptedData)
        return if (decryptedData != null) {
            String(decryptedData)
        } else null
    }



    /***
     * 加密并转为16进制字符串
     */
    fun encrypt(dataStr: String, keyWord: String): String {

        // The text is encoded as UTF-8, encrypted with the shared salt and hex-encoded; a null
        // cipher result becomes an empty string.
        val byteData = dataStr.toByteArray(Charset.forName("UTF-8"))
        val encryptedData: ByteArray? = encryptBytes(byteData, keyWord, salt)
        return if (encryptedData != null) {
            bytesToHex(encryptedData)
        } else ""
    }




    /**
     * The salt is a parameter here, but decrypt always uses the shared salt, so only data
     * encrypted with that salt can be read back.
     */
    fun encryptBytes(byteData: ByteArray, keyWord: String, salt: ByteArray): ByteArray? {
        val key: Key = deriveKey(keyWord)
        val pbeParamSpec = PBEParameterSpec(salt, iterationCount)
        val pbeCipher = Cipher.getInstance("PBEWITHMD5andDES")
        pbeCipher.init(Cipher.ENCRYPT_MODE, key, pbeParamSpec)
        return pbeCipher.doFinal(byteData)
    }

    //十六进制字符串转字节数组
    fun hexToBytes(datastr: String?): ByteArray? {
        if (datastr == null) {
            return null
        }
        val str = datastr.trim()
        val byteLength = str.length
        if (byteLength <= 0 || byteLength % 2 != 0) {
            return null
        }
        val bytes = ByteArray(byteLength / 2)
        return try {
            var i = 0
            while (i < str.length) {
                val item = str.substring(i, i + 2)
                val integer = Integer.decode("0x$item")
                bytes[i / 2] = integer.toByte()
                i += 2
            }
            bytes
        } catch (ex: java.lang.Exception) {
            null
        }
    }
    //将密码char数组 转换成秘钥
    @Throws(
        java.security.NoSuchAlgorithmException::class,
        java.security.spec.InvalidKeySpecException::class
    )
    /**
     * Only the password characters go into the key spec; salt and iteration count come from the
     * PBEParameterSpec passed to Cipher.init.
     */
    fun deriveKey(keyWord: String): Key {
        val pbeKeySpec: PBEKeySpec =
            PBEKeySpec(keyWord.toCharArray())
        val keyFac = SecretKeyFactory.getInstance("PBEWITHMD5andDES")
        return keyFac.generateSecret(pbeKeySpec)
    }
    /**
     * Removes every key in the "mpc" preferences, including offline data, flags, city lists and
     * card info.
     */
    public fun clearData() {
        msp.edit().clear().apply()
    }

    /**
     * Stores an empty string instead of removing the key; getMetroData treats empty as absent and
     * returns null.
     */
    public fun clearMetroData() {
        putPreference(MPC_OFFLINE_DATA, "")
    }

    /**
     * Decrypts with the account number, falling back to logonId only on the Epa channel. Any
     * failure inside the try, including a null key hitting !! or a wrong key, leaves jsonData
     * empty, so null is returned.
     */
    fun getMetroData(): MpcHomeOfflineModel? {
        var homeModel: MpcHomeOfflineModel? = null
        val data = msp.getString(MPC_OFFLINE_DATA, "")
        val localUserInfo = ExchangeRmdNumUtil.getUser()
        var custNo: String? = localUserInfo.accountNo
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        if (TextUtils.isEmpty(custNo) && MpcUtil.MpcChannelType.MpcChannelEpa == MpcInfo.channel) {
            val userLogonInfo = LogonUserInfoUtil.getUserLogonInfo()
            custNo = userLogonInfo.logonId
        }
        var jsonData = ""
        try {
            jsonData = decrypt(data!!, custNo!!) ?: ""
        } catch (e: Exception) {
        }
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        } else {
            homeModel = MpcHomeOfflineModel().parseString(jsonData)
        }
        return homeModel;
    }


    /**
     * Saves only when an account number exists; otherwise earlier stored data is left unchanged.
     */
    public fun saveMetroData(metroData: MpcHomeOfflineModel) {
        val localUserInfo = ExchangeRmdNumUtil.getUser()
        val custNo: String? = localUserInfo?.getAccountNo()
        if (!TextUtils.isEmpty(custNo)) {
            val jsonData = metroData.toJsonString();
            val savedData = encrypt(jsonData, custNo!!);
            putPreference(MPC_OFFLINE_DATA, savedData)
        }
    }
    public fun setNotificationFlag(flag: Boolean) {
        putPreference(MPC_NOTIFICATION_FLAG, flag)
    }

    /**
     * The argument is the value returned when the flag was never stored.
     */
    public fun getNotificationFlag(flag: Boolean): Boolean {
        return msp.getBoolean(MPC_NOTIFICATION_FLAG, flag)
    }


    public fun getPermissionEnable(): Boolean {
        return msp.getBoolean(MPC_PERMISSION_FLAG, false)
    }

    public fun setPermissionEnable(e: Boolean) {
        putPreference(MPC_PERMISSION_FLAG, e)
    }

    public fun getPermissionRequestFlag(): Boolean {
        return msp.getBoolean(MPC_PERMISSION_REQUEST_FLAG, false)
    }

    public fun setPermissionRequestFlag(e: Boolean) {
        putPreference(MPC_PERMISSION_REQUEST_FLAG, e)
    }


    public fun getMpcInvoiceProtocol(ctx: Context, userNo: String): Boolean {
        return PreferencesUtils.getBoolean(ctx, "$MPC_INVOICE_PROTOCOL$userNo", false)
    }

    public fun saveMpcInvoiceProtocol(ctx: Context, userNo: String, isAgree: Boolean) {
        PreferencesUtils.putBoolean(ctx, "$MPC_INVOICE_PROTOCOL$userNo", isAgree)
    }

    /**
     * Writes only String, Boolean, Long, Int or Float values; a null or any other type commits an
     * empty edit, so an existing key is not removed. apply updates memory at once and writes to
     * disk in the background.
     */
    public fun putPreference(key: String?, obj: Any?) {
        if (msp != null) {
            val editor = msp.edit()
            if (obj is String) {
                editor.putString(key, obj as String?)
            } else if (obj is Boolean) {
                editor.putBoolean(key, (obj as Boolean))
            } else if (obj is Long) {
                editor.putLong(key, (obj as Long))
            } else if (obj is Int) {
                editor.putInt(key, (obj as Int))
            } else if (obj is Float) {
                editor.putFloat(key, (obj as Float))
            }
            editor.apply()
        }
    }

    /**
     * A null value throws NullPointerException before anything is stored.
     */
    public fun setBottomIcons(value: String?) {
        putPreference(MPC_BOTTOM_ICONS, value!!)
    }

    public fun getBottomIcons(default: String): String? {
        return msp.getString(MPC_BOTTOM_ICONS, default)
    }

    /**
     * The key is the prefix followed by userNo, so each user has a separate list; a missing entry
     * yields "".
     */
    public fun getMpcCityData(userNo: String): String {
        return msp.getString(MPC_CITYLIST_DATA + userNo, "") ?: ""
    }

    public fun saveMpcCityData(userNo: String, cityData: String) {
        putPreference(MPC_CITYLIST_DATA + userNo, cityData)
    }

    //没有使用交通卡时的标题和logo
    public fun setCardInfo(cityNo: String, type: String, title: String, logo: String) {
        if (TextUtils.isEmpty(cityNo) || TextUtils.isEmpty(type)) {
            return
        }
        if (!TextUtils.isEmpty(title)) {
            putPreference(MPC_CITY_CARDS_TITLE + cityNo + type, title)
        }
        val logoKey = MPC_CITY_CARDS_LOGO + cityNo + type
        if (!TextUtils.isEmpty(logo)) {
            putPreference(logoKey, logo)
        } else {
            putPreference(logoKey, "")
        }
    }

    /**
     * Returns null when either argument is empty; each half of the pair is null if it was never
     * stored.
     */
    public fun getCardInfo(cityNo: String, type: String): Pair<String?, String?>? {
        if (TextUtils.isEmpty(cityNo) || TextUtils.isEmpty(type)) {
            return null
        }
        val tile = msp.getString(MPC_CITY_CARDS_TITLE + cityNo + type, null)
        val logoUrl = msp.getString(MPC_CITY_CARDS_LOGO + cityNo + type, null)
        return Pair<String?, String?>(tile, logoUrl)
    }

    /**
     * Same as the two-argument form, except that defaultTitle replaces a missing title; the logo
     * can still be null.
     */
    public fun getCardInfo(cityNo: String, type: String, defaultTitle: String): Pair<String?, String?>? {
        if (TextUtils.isEmpty(cityNo) || TextUtils.isEmpty(type)) {
            return null
        }
        val tile = msp.getString(MPC_CITY_CARDS_TITLE + cityNo + type, defaultTitle)
        val logoUrl = msp.getString(MPC_CITY_CARDS_LOGO + cityNo + type, null)
        return Pair<String?, String?>(tile, logoUrl)
    }

    /**
     * May return "" when setCardInfo was called with an empty logo, and null when no logo was ever
     * stored.
     */
    public fun getCardInfoLogo(cityNo: String, type: String): String? {
        if (TextUtils.isEmpty(cityNo) || TextUtils.isEmpty(type)) {
            return null
        }
        return msp.getString(MPC_CITY_CARDS_LOGO + cityNo + type, null)
    }
}
