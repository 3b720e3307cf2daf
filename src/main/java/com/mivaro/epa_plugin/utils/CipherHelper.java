/*
 * Builds AES ciphers from a text key and uses them to derive a device token. The constructor
 * encodes the key as GBK, cuts or zero-pads it to 16 bytes and initializes an encrypting and a
 * decrypting Cipher with it. Failures are passed to Logger, which leaves the cipher fields null or
 * uninitialized. getDeviceToken concatenates several device identifiers, encrypts the text with
 * the shared TICKET instance and returns it Base64 encoded, or an empty string if that throws.
 */
package com.mivaro.epa_plugin.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密工具类
 */

public class CipherHelper {

    public Cipher encryptCipher = null;
    public Cipher decryptCipher = null;

    /**
     * Both shared instances are built when the class loads; getDeviceToken encrypts with TICKET
     * whichever instance it is called on.
     */
    public static CipherHelper DEFAULT = new CipherHelper("<DEFAULT_AES_KEY>");
    public static CipherHelper TICKET  = new CipherHelper("<TICKET_AES_KEY>");
    
    public static CipherHelper getDefault(){
    	return DEFAULT;
    }

    /**
     * A null key falls back to the same key text that DEFAULT uses.
     */
    public CipherHelper(String key) {
    	if(key == null){
    		key ="<DEFAULT_AES_KEY>";
    	}
    	byte[] keys=new byte[0];
 		try {
 			keys = key.getBytes("GBK");
 		} catch (UnsupportedEncodingException e) {
 			Logger.logInfo(e);
 		}
    	// transformHex returns 16 bytes for any input, so this is an AES-128 key whatever the
    	// length of the key text.
    	Key aesKey = new SecretKeySpec(transformHex(keys), "AES");
    	try {
    		encryptCipher = Cipher.getInstance("AES");
    		//加密模式 AES加密
    		encryptCipher.init(Cipher.ENCRYPT_MODE, aesKey);
    		//解密模式
    		decryptCipher = Cipher.getInstance("AES");
    		decryptCipher.init(Cipher.DECRYPT_MODE, aesKey);
    	} catch (NoSuchAlgorithmException e) {
         	Logger.logInfo(e);
         } catch (NoSuchPaddingException e) {
         	Logger.logInfo(e);
         } catch (InvalidKeyException e) {
         	Logger.logInfo(e);
         }
    }

    /*
     * 截取前16个字节，不足16字节的补0
     * @return 16字节的密钥数组
     */
    private static byte[] transformHex(final byte[] length) {
    	// Example: a 20-byte input keeps its first 16 bytes, and a 5-byte input fills indexes 0 to
    	// 4 and leaves the other 11 bytes zero.
    	byte[] keys = new byte[16];
    	for(int i=0;i<length.length && i<16;i++){
    		keys[i] = length[i];
    	}
    	return keys;
    }

	/**
	 * Encodes data as GBK and encrypts it in a single doFinal call; a null data throws
	 * NullPointerException.
	 */
	public byte[] encryptBytes(String data)  throws BadPaddingException, IllegalBlockSizeException{
        byte[] encrypted = null;
        byte[] buffer=new byte[0];
			try {
				buffer = data.getBytes("GBK");
			} catch (UnsupportedEncodingException e) {
				Logger.logInfo(e);
			}

            encrypted = encryptCipher.doFinal(buffer);
        return encrypted;
    }

    /**
     * 获取设备ID，用于识别手机标识
     * @param context
     */
    public String getDeviceToken(Context context) {

        TelephonyManager mTelephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        String token1 = "";
        String token2 = "";
        String android_id = "";
        String SERIAL = "";

        // The identifiers are joined with no separator, and string concatenation turns a null
        // result into the text "null", so the token is still built when an identifier is missing.
        token1 = "" + DeviceInfoUtil.getDeviceId(context);
        token1 += "" + DeviceInfoUtil.getDeviceSimSerialNumber(context);
        android_id = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        token1 += android_id;

        if (android.os.Build.VERSION.SDK_INT > 8) {
            SERIAL = android.os.Build.SERIAL;
        } else {
            SERIAL = "";
        }
        token1 += SERIAL;
        token1 += DeviceUtils2.getBuildFingerprint();

        try {
        	// Flag 0 is Base64.DEFAULT, which wraps long output and ends it with a newline. Any
        	// exception is swallowed, so callers get an empty string.
        	byte[] result = TICKET.encryptBytes(token1);
			token2 = new String(Base64.encode(result,0));
        } catch (Exception e) {
          Logger.logDebug(e);
        }
        return token2;
    }

}
