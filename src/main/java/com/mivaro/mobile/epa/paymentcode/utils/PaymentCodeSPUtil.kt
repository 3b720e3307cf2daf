/*
 * Stores payment-code settings and credentials in the "common" SharedPreferences file, and
 * protects the pay auth id and key data with password-based encryption (PBEWithMD5AndDES) keyed by
 * the user's logon id. savePayCodeData wraps each secret in a one-field JSON object, encrypts it
 * and stores it as uppercase hex. getAuthId and getKeyData reverse this: they hex-decode, decrypt
 * and read the same JSON field, so the logon id at read time must match the one used at write
 * time. Flags, delays and URLs go through putValue, which writes asynchronously with apply. The
 * credential writes and clearAuthId use a synchronous commit and log any failure.
 */
package com.mivaro.mobile.epa.paymentcode.utils

import android.content.Context
import android.text.TextUtils
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil
import com.mivaro.mobile.epa.kits.EpaKitsApplication
import com.mivaro.mobile.epa.kits.utils.LogUtils
import com.mivaro.mobile.epa.logon.util.LogonUserInfoUtil
import java.security.Key
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.PBEParameterSpec
import org.json.JSONObject

object PaymentCodeSPUtil {
    //云闪付二维码收款，冰点返现
    var RXF_OPEN = false
    var QR_OPEN = false
    const val STATE_ON = "1"
    private val sharedPreferences = EpaKitsApplication.getInstance().getSharedPreferences(
            "common", Context.MODE_PRIVATE)

    /**
     * Only String, Boolean, Long, Int and Float values are written; a null or any other type
     * applies an empty edit and changes nothing. The stored type matters to readers: the delay
     * must be passed as a Long, because getLong on a key stored as an int throws
     * ClassCastException.
     */
    private fun putValue(key: String, value: Any?) {
        if (sharedPreferences == null) return
        val edit = sharedPreferences.edit()
        when (value) {
            is String -> edit.putString(key, value)
            is Boolean -> edit.putBoolean(key, value)
            is Long -> edit.putLong(key, value)
            is Int -> edit.putInt(key, value)
            is Float -> edit.putFloat(key, value)
        }
        edit.apply()
    }

    // PBE 盐值，需为8字节
    private val salt = "XXXXXXXX".toByteArray()
    /**
     * The same salt and iteration count are used by both encrypt and decrypt, so changing either
     * makes previously stored values unreadable.
     */
    private const val iterationCount = 50

    /**
     * Returns null for null input, input that is blank after trimming, odd-length input, or any
     * pair that is not hex; for example "0AFF" becomes [10, -1], since 0xFF decodes to 255 and
     * toByte wraps it to -1.
     */
    private fun hexToBytes(datastr: String?): ByteArray? {
        if (datastr == null) {
            return null
        }
        val dataStr = datastr.trim()
        val byteSize = dataStr.length
        if (byteSize <= 0 || byteSize % 2 != 0) {
            return null
        }
        val bytes = ByteArray(byteSize / 2)
        try {
            var i = 0
            while (i < dataStr.length) {
                bytes[i / 2] = Integer.decode("0x" + dataStr.substring(i, i + 2)).toByte()
                i += 2
            }
        } catch (e: Exception) {
            return null
        }
        return bytes
    }

    private fun encryptBytes(byteData: ByteArray, keyWord: String, salt: ByteArray): ByteArray? {
        val key = getSecretKey(keyWord)
        val pbeParamSpec = PBEParameterSpec(salt, iterationCount)
        val pbeCipher = Cipher.getInstance("PBEWITHMD5andDES")
        pbeCipher.init(Cipher.ENCRYPT_MODE, key, pbeParamSpec)
        return pbeCipher.doFinal(byteData)
    }

    fun savePayCodeData(payAuthId: String, payAuthExpirationTime: String, keyData: String){
        val editor = sharedPreferences.edit()
        editor.putString("QR_CODE_PAY_AUTH_ID",encryptField(payAuthId,"payAuthId"))
        editor.putString("PAY_AUTH_EXPIRATION_TIME",payAuthExpirationTime)
        editor.putString("QR_CODE_PAY_KEY_DATA",encryptField(keyData,"keyData"))
        if(!editor.commit()){
            LogUtils.d("savePayCodeData commit failed")
        }

    }


    /**
     * Chooses the password from the current user's logon id, falling back to LogonUserInfoUtil
     * only when that id is blank and isInSnjr holds. Without a password it returns "", which the
     * getters later read back as no value. For example, ("abc","payAuthId") encrypts the text
     * {"payAuthId":"abc"}.
     */
    private fun encryptField(data:String,key:String):String{
        val user = ExchangeRmdNumUtil.getUser()
        var password: String? = user?.logonId
        if (PaymentCodeCommonUtil.isBlank(password) && PaymentCodeCommonUtil.isInSnjr()) {
            password = LogonUserInfoUtil.getUserLogonInfo()?.logonId
        }
        if (TextUtils.isEmpty(password)) return ""
        val value = JSONObject()
        value.put(key,data)
        return encrypt(value.toString(),password!!)
    }

    fun encrypt(dataStr: String, keyWord: String): String {
        val dataStrBytes = dataStr.toByteArray()
        val cipher = encryptBytes(dataStrBytes, keyWord, salt)
        // Each cipher byte becomes two hex characters, so an 8-byte DES block produces 16
        // characters.
        return cipher?.let { toHexString(it)} ?: ""
    }

    /**
     * Throws on unparsable input or a key that does not match; getAuthId and getKeyData catch this
     * and return an empty string.
     */
    fun decrypt(dataStr: String, keyWord: String): String? {
        val date = hexToBytes(dataStr)
        val key = getSecretKey(keyWord)
        val pbeParamSpec = PBEParameterSpec(salt, iterationCount)
        val pbeCipher = Cipher.getInstance("PBEWITHMD5andDES")
        pbeCipher.init(Cipher.DECRYPT_MODE, key, pbeParamSpec)
        return pbeCipher.doFinal(date)?.let { String(it) }
    }

    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    private fun getSecretKey(keyWord: String): Key {
        // The key comes from the keyword alone; the salt and iteration count are supplied later,
        // through PBEParameterSpec at cipher init.
        val pbeKeySpec = PBEKeySpec(keyWord.toCharArray())
        return SecretKeyFactory.getInstance("PBEWITHMD5andDES").generateSecret(pbeKeySpec)
    }

    fun toHexString(b: ByteArray): String {
        val sb = StringBuilder()
        for (aB in b) {
            // Masking with 0xFF maps negative bytes into 0..255 (byte -1 becomes "ff"), and
            // single-digit results such as "a" are padded to "0a" so every byte takes exactly two
            // characters.
            val hex = Integer.toHexString(aB.toInt() and 0xFF)
            if (hex.length == 1) {
                //1得到一位的进行补0操作
                sb.append("0").append(hex)
            } else {
                sb.append(hex)
            }
        }
        return sb.toString().uppercase()
    }

    /**
     * 获取查询订单的delay
     */
    fun getQueryOrderDelay(): Long {
        // Falls back to 500 when no delay has been saved; clearQueryOrderDelay also writes 500L so
        // that the read and the reset agree.
        return sharedPreferences.getLong("QR_CODE_PAY_QUERY_ORDER_DELAY",500)
    }

    /**
     * 存储Delay
     */
    fun saveQueryOrderDelay(queryOrderDelay: Long) {
        putValue("QR_CODE_PAY_QUERY_ORDER_DELAY",queryOrderDelay)
    }

    /**
     * 清除Delay
     */
    fun clearQueryOrderDelay() {
        putValue("QR_CODE_PAY_QUERY_ORDER_DELAY", 500L)
    }

    fun getCollectMoneyFirst(): Boolean {
        return sharedPreferences.getBoolean("collect_money_is_first", true)
    }

    fun saveCollectMoneyFirst(isFirst:Boolean){
        putValue("collect_money_is_first", isFirst)
    }

    fun getCollectMoneyUrl(): String {
        val user = ExchangeRmdNumUtil.getUser()
        // Appending accountNo to the key keeps a separate URL for each account.
        return sharedPreferences.getString("collect_money_qrCode_url"+user.accountNo,"")!!
    }

    fun saveCollectMoneyUrl(url:String){
        val user = ExchangeRmdNumUtil.getUser()
        putValue("collect_money_qrCode_url"+user.accountNo, url)
    }

    fun getPaymentSwitch(): Boolean {
        val string = sharedPreferences.getString("QR_CODE_PAY_STATUS","")
        // A missing value or any value other than "0" counts as on, so the switch defaults to
        // enabled.
        return string != "0"
    }

    fun getEmployeeId(): String {
        return sharedPreferences.getString("KEY_USERID","")!!
    }

    fun savePaymentSwitch(isOn:Boolean){
        putValue("QR_CODE_PAY_STATUS",if(isOn) STATE_ON else "0")
    }

    //获取payAuthId
    fun getAuthId(id: String? = null): String {
        // Resolves the password in this order: the user's logon id, then the logon-info id when in
        // Snjr, then the caller's id. If all three are null, the pass!! below throws inside the
        // try and the method returns "".
        val encryptAuthId = sharedPreferences.getString("QR_CODE_PAY_AUTH_ID","")
        var pass: String? = ExchangeRmdNumUtil.getUser().logonId
        if(PaymentCodeCommonUtil.isBlank(pass) && PaymentCodeCommonUtil.isInSnjr()){
            pass = LogonUserInfoUtil.getUserLogonInfo()?.logonId
        }
        if (PaymentCodeCommonUtil.isBlank(pass)) {
            pass = id
        }
        if (TextUtils.isEmpty(encryptAuthId)) return ""

        try {
            //如果解密时出现错误，并捕获为Exception，返回空
            val decrypt = PaymentCodeSPUtil.decrypt(encryptAuthId!!,pass!!)
            return JSONObject(decrypt).optString("payAuthId")
        }catch (e:Exception){
            e.printStackTrace()
            LogUtils.d(Unit.toString())
        }
        return ""
    }

    /**
     * Mirrors getAuthId, with the same password fallback, but reads the "keyData" field from the
     * encrypted QR_CODE_PAY_KEY_DATA entry.
     */
    fun getKeyData(id: String? = null): String {
        val encryptKeyData = sharedPreferences.getString("QR_CODE_PAY_KEY_DATA","")
        var pass: String? = ExchangeRmdNumUtil.getUser().logonId
        if(PaymentCodeCommonUtil.isBlank(pass) && PaymentCodeCommonUtil.isInSnjr()){
            pass = LogonUserInfoUtil.getUserLogonInfo()?.logonId
        }
        if (PaymentCodeCommonUtil.isBlank(pass)) {
            pass = id
        }
        if (TextUtils.isEmpty(encryptKeyData)) return ""
        try{
            return JSONObject(
                PaymentCodeSPUtil.decrypt(encryptKeyData!!,pass!!)
            ).optString("keyData")
        }catch (e:Exception){
            e.printStackTrace()
            LogUtils.d(Unit.toString())
        }
        return ""
    }

    fun getPayAuthExpirationTime(): String {
        return sharedPreferences.getString("PAY_AUTH_EXPIRATION_TIME","")!!
    }

    /**
     * 清除授权
     */
    fun clearAuthId() {
        // Writes empty strings instead of removing the keys. The isEmpty checks in getAuthId and
        // getKeyData then return "", and the expiration time reads back as "".
        val editor = sharedPreferences.edit()
        editor.putString("QR_CODE_PAY_AUTH_ID","")
        editor.putString("PAY_AUTH_EXPIRATION_TIME","")
        editor.putString("QR_CODE_PAY_KEY_DATA","")
        if(!editor.commit()){
            LogUtils.d("clearAuthId commit failed")
        }
    }


}
