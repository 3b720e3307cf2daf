/*
 * Implements KeyboardCipher by delegating to EPAEncryptProxy for random passwords and to
 * AESEncrypt for encryption and decryption.
 */
package com.mivaro.mobile.mpaas.safekeyboard.crypto.aes;

import android.text.TextUtils;

import com.mivaro.mobile.epa.symencrypt.AESEncrypt;
import com.mivaro.mobile.epa.symencrypt.EPAEncryptProxy;
import com.mivaro.mobile.mpaas.safekeyboard.crypto.KeyboardCipher;

public class AesKeyboardCipher implements KeyboardCipher {

    @Override
    public String generateRandomPass() {
        return EPAEncryptProxy.createRandomPass();
    }

    @Override
    public String encrypt(String key, String plainText) {
        // A null or empty key or text short-circuits to null instead of calling AESEncrypt;
        // decrypt below follows the same rule.
        return (TextUtils.isEmpty(plainText) || TextUtils.isEmpty(key)) ? null :
                AESEncrypt.encryptHex(key, plainText);
    }

    @Override
    public String decrypt(String key, String cipherText) {
        return (TextUtils.isEmpty(cipherText) || TextUtils.isEmpty(key)) ? null :
                AESEncrypt.decryptHex(key, cipherText);
    }

}
