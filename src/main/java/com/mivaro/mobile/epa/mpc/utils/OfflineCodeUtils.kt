/*
 * Keeps transit-card data in the private "MPC_DATA" shared preferences: offline codes, card info,
 * city names, goods types, order status and login ids. Offline codes are encrypted with
 * password-based DES and stored as uppercase hex. The key is derived from the current login id,
 * with the shared salt and iteration count. save stores a code, marks it as the last one used and
 * flags its city and type in a JSON list, and getAvailableOne reads back from those two records.
 * All writes except clearData go through putPref, which applies asynchronously.
 */
package com.mivaro.mobile.epa.mpc.utils

import android.content.SharedPreferences
import android.text.TextUtils
import com.mivaro.mobile.epa.kits.EpaKitsApplication
import com.mivaro.mobile.epa.mpc.entity.AvailableOfflineCode
import com.mivaro.mobile.epa.mpc.home.MpcHomeOfflineModel
import org.json.JSONArray
import org.json.JSONObject
import java.security.Key
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.PBEParameterSpec

object OfflineCodeUtils {
    private const val PREFIX_CARD_INFO = "MPC_CARD_INFO_"
    private const val PREFIX_REFRESH_PERIOD = "MPC_REFRESH_PERIOD"
    private const val PROVIDE_PREFS_NAME = "MPC_DATA"
    const val SP_CARD_BUS = "BUS"
    const val SP_CARD_METRO = "METRO"
    /**
     * Used by both encryptBytes and decryptData, so changing it at runtime means codes saved under
     * the old count no longer decrypt to the original text.
     */
    @JvmField
    var pbeIterationCount = 50
    @JvmField
    val pbeSalt = "sn201209".toByteArray()

    /**
     * Lazy, so the application instance is needed only on first access; mode 0 opens the file
     * privately.
     */
    private val spTool: SharedPreferences by lazy {
        EpaKitsApplication.getInstance().getSharedPreferences(PROVIDE_PREFS_NAME, 0)
    }

    /**
     * Gives two uppercase hex digits per byte, for example bytes 10 and -1 become "0AFF";
     * hexToBytes reverses it.
     */
    fun bytesToHex(bytes: ByteArray): String {
        val sb = StringBuilder()
        for (b in bytes) {
            // Masking with 0xFF stops sign extension, so -1 becomes "ff" rather than "ffffffff".
            val hexString = Integer.toHexString(b.toInt() and 0xFF)
            if (hexString.length == 1) {
                sb.append("0$hexString")
            } else {
                sb.append(hexString)
            }
        }
        return sb.toString().uppercase()
    }

    /**
     * Returns null for null, empty or malformed hex, such as an odd length; a wrong key word makes
     * doFinal throw or return unreadable text, and that exception is not caught here.
     */
    fun decryptData(dataStr: String?, keyWord: String): String? {
        if (TextUtils.isEmpty(dataStr)) {
            return null
        }
        val encryptedBytes = hexToBytes(dataStr)
        val key = generateKey(keyWord)
        if (encryptedBytes == null) {
            return null
        }
        val paramSpec = PBEParameterSpec(pbeSalt, pbeIterationCount)
        val cipher = Cipher.getInstance("PBEWITHMD5andDES")
        // 2 is Cipher.DECRYPT_MODE.
        cipher.init(2, key, paramSpec)
        return cipher.doFinal(encryptedBytes)?.toString(Charsets.UTF_8)
    }

    /**
     * Falls back to "" when encryption yields null, and decryptData turns a stored "" back into
     * null.
     */
    fun encryptData(dataStr: String, keyWord: String): String {
        val encrypted = encryptBytes(dataStr.toByteArray(Charsets.UTF_8), keyWord, pbeSalt)
        if (encrypted != null) {
            return bytesToHex(encrypted)
        }
        return ""
    }

    fun clearCardInfo(cityCode: String, type: String) {
        // Uses the stored EPA login id rather than MpcAccountUtil.lastLoginId, matching
        // getCardInfo and saveCardInfo; the empty value makes getCardInfo return null.
        putPref("${PREFIX_CARD_INFO}${cityCode}_${type}_${getLastEpaLoginId()}", "")
    }

    fun clearData() {
        // Wipes every key in the file for all accounts, including city names and order status, not
        // just offline codes.
        spTool.edit().clear().apply()
    }

    /**
     * With a null or empty type, both the bus and metro codes are blanked and both flags in the
     * offline list are set to false.
     */
    fun del(cityCode: String, type: String?) {
        if (TextUtils.isEmpty(type)) {
            putPref(buildOfflineKey(cityCode, SP_CARD_BUS), "")
            putPref(buildOfflineKey(cityCode, SP_CARD_METRO), "")
            updateOfflineList(cityCode, null, false)
            return
        }
        putPref(buildOfflineKey(cityCode, type!!), "")
        updateOfflineList(cityCode, type, false)
    }

    /**
     * For example, login "u1", city "C1" and type "METRO" give "u1-MPC_OFFLINE_CODE-C1-METRO",
     * which parseCityCodeFromKey splits back apart.
     */
    fun buildOfflineKey(cityCode: String, type: String): String {
        return MpcAccountUtil.lastLoginId + "-MPC_OFFLINE_CODE-" + cityCode + "-" + type
    }

    fun encryptBytes(byteData: ByteArray, keyWord: String, salt: ByteArray): ByteArray? {
        val key = generateKey(keyWord)
        val paramSpec = PBEParameterSpec(salt, pbeIterationCount)
        val cipher = Cipher.getInstance("PBEWITHMD5andDES")
        // 1 is Cipher.ENCRYPT_MODE.
        cipher.init(1, key, paramSpec)
        return cipher.doFinal(byteData)
    }

    /**
     * Prefers the code saved by the latest save call. The fallback returns null when no code
     * passes isOfflineCodeUseful.
     */
    fun getAvailableOne(): AvailableOfflineCode? {
        val lastLoginId = MpcAccountUtil.lastLoginId
        val lastOfflineKey = spTool.getString(lastLoginId + "_MPC_OFFLINE_LAST", "")
        if (!TextUtils.isEmpty(lastOfflineKey)) {
            val encryptedOfflineCode = spTool.getString(lastOfflineKey, "")
            if (!TextUtils.isEmpty(encryptedOfflineCode)) {
                // The key word must be the current login id, because save encrypted the code under
                // it.
                val decryptedCode = decryptData(encryptedOfflineCode!!, lastLoginId!!) ?: ""
                if (isOfflineCodeUseful(decryptedCode)) {
                    // The last key holds the whole offline key, so the city code has to be parsed
                    // back out of it.
                    val lastCityCode = parseCityCodeFromKey(lastOfflineKey)
                    if (!TextUtils.isEmpty(lastCityCode)) {
                        return AvailableOfflineCode(lastCityCode, decryptedCode)
                    }
                }
            }
        }
        // Otherwise take the first cached city whose metro code is still usable
        val offlineList = spTool.getString(lastLoginId + "_MPC_OFFLINE_LIST", "")
        if (!TextUtils.isEmpty(offlineList)) {
            val jsonArray = JSONArray(offlineList)
            if (jsonArray.length() > 0) {
                val length = jsonArray.length()
                for (i in 0 until length) {
                    val entry = jsonArray.getJSONObject(i)
                    val cityCode = entry.optString("CITY_CODE")
                    if (!TextUtils.isEmpty(cityCode)) {
                        val hasMetro = entry.optBoolean("METRO", false)
                        entry.optBoolean("BUS", false)
                        // Only the METRO flag is checked here, so a city cached with only a bus
                        // code is never returned by this fallback.
                        if (hasMetro) {
                            val encryptedMetroCode = spTool.getString(buildOfflineKey(cityCode, SP_CARD_METRO), "")
                            val decryptedMetroCode = decryptData(encryptedMetroCode, lastLoginId!!) ?: ""
                            if (isOfflineCodeUseful(decryptedMetroCode)) {
                                return AvailableOfflineCode(cityCode, decryptedMetroCode)
                            }
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * "123:456" gives Pair("123", "456"). A value with no colon, or with more than one, gives
     * null.
     */
    fun getCardInfo(cityCode: String, type: String): Pair<String, String>? {
        var pair: Pair<String, String>? = null
        val string = spTool.getString("${PREFIX_CARD_INFO}${cityCode}_${type}_${getLastEpaLoginId()}", "")
        if (!string.isNullOrEmpty() && string.contains(":")) {
            val split = string.split(":")
            if (split.size == 2) {
                pair = Pair(split[0], split[1])
            }
        }
        return pair
    }

    fun getCityMatchTip(cityCode: String, type: String): Boolean? {
        // Reads true until saveCityMatchTip stores false for this login, city and type.
        return spTool.getBoolean("MPC_CITY_MATCH_${MpcAccountUtil.lastLoginId}_${cityCode}_${type}", true)
    }

    fun getCityName(cityCode: String): String? {
        return spTool.getString("CITY_NAME_${cityCode}", "")
    }

    fun getGoodsType(cityCode: String): String? {
        return spTool.getString("MPC_GOODS_TYPE${cityCode}", "")
    }

    fun getLastEpaLoginId(): String? {
        return spTool.getString("MPC_EPA_LOGINID", "")
    }

    fun getLastOrderIdAndStatus(cityNo: String, type: String): String? {
        return spTool.getString("MPC_LAST_ORDER_${cityNo}_${type}", "")
    }

    fun getLastRongheCustNo(): String? {
        return spTool.getString("MPC_RONGHE_CUSTNO", "")
    }

    fun getLastRongheLoginId(): String? {
        return spTool.getString("MPC_RONGHE_LOGINID", "")
    }

    fun getLastRongheLoginIdMapCustNo(loginId: String): String? {
        return spTool.getString("MPC_RONGHE_LOGINID_MAP_$loginId", "")
    }

    /**
     * If decryption gives null, an empty string is passed to parseString; null is returned only
     * when no code is stored.
     */
    fun getOfflineCode(cityCode: String, type: String): MpcHomeOfflineModel? {
        val lastLoginId = MpcAccountUtil.lastLoginId
        val encryptedOfflineCode = spTool.getString(buildOfflineKey(cityCode, type), "")
        if (!TextUtils.isEmpty(encryptedOfflineCode)) {
            return MpcHomeOfflineModel().parseString(decryptData(encryptedOfflineCode, lastLoginId!!) ?: "")
        }
        return null
    }

    fun getRefreshPeriod(cityCode: String): String {
        // Returns "30" when saveRefreshPeriod has never run for the city.
        return spTool.getString(PREFIX_REFRESH_PERIOD + cityCode, "30") ?: "30"
    }

    /**
     * Values of other types, including null, match no branch, so apply commits an empty edit and
     * nothing is stored.
     */
    fun putPref(key: String, value: Any?) {
        if (spTool == null) {
            return
        }
        val edit = spTool.edit()
        when (value) {
            is String -> edit.putString(key, value)
            is Int -> edit.putInt(key, value)
            is Boolean -> edit.putBoolean(key, value)
            is Float -> edit.putFloat(key, value)
            is Long -> edit.putLong(key, value)
        }
        edit.apply()
    }

    /**
     * Only the key word's characters go into the key spec; the salt and iteration count are
     * supplied at cipher init through PBEParameterSpec.
     */
    fun generateKey(keyWord: String): Key {
        return SecretKeyFactory.getInstance("PBEWITHMD5andDES")
            .generateSecret(PBEKeySpec(charArrayOf(*keyWord.toCharArray())))
    }

    /**
     * Surrounding whitespace is trimmed first. "0AFF" gives the bytes 10 and -1.
     */
    fun hexToBytes(datastr: String?): ByteArray? {
        if (datastr == null) {
            return null
        }
        val trim = datastr.trim()
        val length = trim.length
        if (length <= 0 || length % 2 != 0) {
            return null
        }
        val bytes = ByteArray(length / 2)
        var i = 0
        try {
            while (i < trim.length) {
                val substring = trim.substring(i, i + 2)
                // Non-hex pairs make Integer.decode throw, and the catch turns that into null.
                bytes[i / 2] = Integer.decode("0x" + substring).toByte()
                i += 2
            }
            return bytes
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * "u1-MPC_OFFLINE_CODE-C1-METRO" splits into four parts, and index 2 gives "C1".
     */
    fun parseCityCodeFromKey(key: String?): String? {
        if (key == null) {
            return null
        }
        if (key.contains("-")) {
            val split = key.split("-")
            if (split.size > 3) {
                return split[2]
            }
        }
        return null
    }

    fun updateLast(cityCode: String, type: String) {
        // Stores the full offline key rather than the city code, which getAvailableOne then reads
        // and parses.
        putPref("${MpcAccountUtil.lastLoginId}_MPC_OFFLINE_LAST", buildOfflineKey(cityCode, type))
    }

    /**
     * Keeps a per-login JSON array of objects with CITY_CODE and boolean BUS and METRO flags;
     * addOrDel is the value written to the matching flags.
     */
    fun updateOfflineList(cityCode: String?, type: String?, addOrDel: Boolean) {
        val key = MpcAccountUtil.lastLoginId + "_MPC_OFFLINE_LIST"
        val offlineList = spTool.getString(key, "")
        if (!TextUtils.isEmpty(offlineList)) {
            val cacheArray = JSONArray(offlineList)
            // An array that is stored but empty is left as it is, even when adding.
            if (cacheArray.length() <= 0) {
                return
            }
            val nSize = cacheArray.length()
            var found = false
            for (i in 0 until nSize) {
                val entry = cacheArray.getJSONObject(i)
                if (cityCode != entry.optString("CITY_CODE")) {
                    continue
                } else {
                    if (SP_CARD_BUS == type) {
                        entry.put(SP_CARD_BUS, addOrDel)
                    }
                    if (SP_CARD_METRO == type) {
                        entry.put(SP_CARD_METRO, addOrDel)
                    }
                    // A null or empty type updates both flags of an existing entry.
                    if (TextUtils.isEmpty(type)) {
                        entry.put(SP_CARD_BUS, addOrDel)
                        entry.put(SP_CARD_METRO, addOrDel)
                    }
                    found = true
                    break
                }
            }
            if (!found) {
                // Deleting for a city that has no entry writes nothing.
                if (!addOrDel) {
                    return
                }
                // When adding with an empty type, the new entry gets CITY_CODE only and no flags.
                val newEntry = JSONObject()
                newEntry.put("CITY_CODE", cityCode)
                if (SP_CARD_BUS == type) {
                    newEntry.put(SP_CARD_BUS, addOrDel)
                }
                if (SP_CARD_METRO == type) {
                    newEntry.put(SP_CARD_METRO, addOrDel)
                }
                cacheArray.put(newEntry)
            }
            putPref(key, cacheArray.toString())
            return
        }
        // Without a stored list, only an add creates a new array with one entry.
        if (!addOrDel) {
            return
        }
        val cacheArray = JSONArray()
        val entry = JSONObject()
        entry.put("CITY_CODE", cityCode)
        if (SP_CARD_BUS == type) {
            entry.put(SP_CARD_BUS, addOrDel)
        }
        if (SP_CARD_METRO == type) {
            entry.put(SP_CARD_METRO, addOrDel)
        }
        cacheArray.put(entry)
        putPref(key, cacheArray.toString())
    }

    fun isOfflineCodeUseful(code: String): Boolean {
        // Used by getAvailableOne to decide whether a decrypted code can be returned.
        return MpcCommonUtil.isOfflineUseful(code)
    }

    /**
     * Encrypts and stores the code first, then records it as last, then flags it in the list, so
     * getAvailableOne finds it both ways.
     */
    fun save(cityCode: String, type: String, code: String) {
        val lastLoginId = MpcAccountUtil.lastLoginId
        putPref(buildOfflineKey(cityCode, type), encryptData(code, lastLoginId!!))
        updateLast(cityCode, type)
        updateOfflineList(cityCode, type, true)
    }

    fun saveCardInfo(cityCode: String, type: String, cardNo: String, phone: String) {
        val key = "${PREFIX_CARD_INFO}${cityCode}_${type}_${getLastEpaLoginId()}"
        // A blank card number or phone clears the entry, so getCardInfo returns null.
        if (TextUtils.isEmpty(cardNo) || TextUtils.isEmpty(phone)) {
            putPref(key, "")
        } else {
            putPref(key, "$cardNo:$phone")
        }
    }

    fun saveCityMatchTip(cityCode: String, type: String) {
        putPref("MPC_CITY_MATCH_${MpcAccountUtil.lastLoginId}_${cityCode}_${type}", false)
    }

    fun saveCityName(cityCode: String, cityName: String) {
        putPref("CITY_NAME_${cityCode}", cityName)
    }

    fun saveGoodsType(cityCode: String, type: String) {
        putPref("MPC_GOODS_TYPE$cityCode", type)
    }

    fun saveLastEpaLoginId(loginId: String) {
        putPref("MPC_EPA_LOGINID", loginId)
    }

    fun saveLastOrderIdAndStatus(cityNo: String, type: String, orderIdAndStatus: String) {
        putPref("MPC_LAST_ORDER_${cityNo}_${type}", orderIdAndStatus)
    }

    fun saveLastRongheCustNo(custNo: String) {
        putPref("MPC_RONGHE_CUSTNO", custNo)
    }

    fun saveLastRongheLoginId(loginId: String, custNo: String) {
        putPref("MPC_RONGHE_LOGINID", loginId)
        putPref("MPC_RONGHE_LOGINID_MAP_$loginId", custNo)
    }

    /**
     * Unlike save, the caller supplies the key, and the list and last records are left unchanged;
     * nothing is written when the login id is empty.
     */
    fun saveMetroData(key: String, metroData: MpcHomeOfflineModel) {
        val lastLoginId = MpcAccountUtil.lastLoginId
        if (!TextUtils.isEmpty(lastLoginId)) {
            val jsonString = metroData.toJsonString()
            putPref(key, encryptData(jsonString, lastLoginId!!))
        }
    }

    fun saveRefreshPeriod(cityCode: String, period: String) {
        putPref(PREFIX_REFRESH_PERIOD + cityCode, period)
    }

    /**
     * Unlike the two-argument overload, this one leaves the login-id-to-customer-number entry
     * untouched.
     */
    fun saveLastRongheLoginId(loginId: String) {
        putPref("MPC_RONGHE_LOGINID", loginId)
    }
}
