/*
 * Encrypts data with the RSA public key held in TrackConfig and returns it as Base64 text without
 * line breaks. generatePublicKey decodes the Base64 X.509 key and cipher runs one PKCS#1-padded
 * RSA operation. The encryptByPublicKey overloads chain these two steps.
 */
package com.mivaro.mobile.epa.device.util

import android.util.Base64
import com.mivaro.mobile.epa.device.common.TrackConfig
import java.security.InvalidKeyException
import java.security.Key
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

object RSAUtil {
    fun generatePublicKey(publicKeyStr: String): PublicKey {
        var publicKey: PublicKey? = null
        // The key text must be Base64 of an X.509 SubjectPublicKeyInfo structure.
        val keyBytes = Base64.decode(publicKeyStr, Base64.DEFAULT)//转换公钥
        val keySpec = X509EncodedKeySpec(keyBytes)
        try {
            val keyFactory = KeyFactory.getInstance("RSA")
            publicKey = keyFactory.generatePublic(keySpec)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: InvalidKeySpecException) {
            e.printStackTrace()
        }

        return publicKey!!
    }

    fun cipher(srcData: ByteArray, key: Key, mode: Int): ByteArray? {
        var result: ByteArray? = null
        try {
            // PKCS#1 v1.5 padding takes at least 11 bytes. For example, a 2048-bit key accepts at
            // most 256 - 11 = 245 input bytes in one doFinal.
            val cipher = Cipher.getInstance("RSA/NONE/PKCS1Padding")//加/解密
            cipher.init(mode, key)
            result = cipher.doFinal(srcData)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        } catch (e: BadPaddingException) {
            e.printStackTrace()
        } catch (e: IllegalBlockSizeException) {
            e.printStackTrace()
        }

        // Null when any of the caught exceptions occurs, such as input longer than one block.
        return result
    }

    fun encryptByPublicKey(srcData: String): String {
        // The key is decoded again on every call. The string's bytes use the platform default
        // charset, which is UTF-8 on Android.
        val encrypt = cipher(srcData.toByteArray(), generatePublicKey(TrackConfig.rsaPublicKey), Cipher.ENCRYPT_MODE)
        return Base64.encodeToString(encrypt, Base64.NO_WRAP)
    }

    fun encryptByPublicKey(srcData: ByteArray): String {
        val encrypt = cipher(srcData, generatePublicKey(TrackConfig.rsaPublicKey), Cipher.ENCRYPT_MODE)
        return Base64.encodeToString(encrypt, Base64.NO_WRAP)
    }
}
