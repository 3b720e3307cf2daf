/*
 * Builds a request signature from three values: the current Unix time in seconds, an API key and a
 * random nonce. These are sorted as strings and joined, and the result is signed with HMAC-SHA256
 * using a second key. The nonce, the hex signature and the timestamp are then returned together as
 * JSON text.
 */
package com.mivaro.facedetectmanager.utils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Formatter;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class BiologySignAuthUtil {

    public static String genEncryptString(String apms, String secretKey)
            throws NoSuchAlgorithmException, InvalidKeyException {
        // Both strings are turned into bytes with the platform default charset, and the 32-byte
        // MAC becomes 64 lowercase hex characters.
        SecretKey key = new SecretKeySpec(secretKey.getBytes(), "HmacSHA256");
        Mac mac = Mac.getInstance(key.getAlgorithm());
        mac.init(key);
        final byte[] bytes = mac.doFinal(apms.getBytes());
        StringBuilder hash = new StringBuilder(bytes.length * 2);
        Formatter formatter = new Formatter(hash);
        for (byte b : bytes) {
            formatter.format("%02x", b);
        }
        formatter.close();
        return hash.toString();
    }

    public static String genJoinStr(long timeStamp, String apiKey, String nonce) {
        List sortList = new ArrayList(3);
        sortList.add(String.valueOf(timeStamp));
        sortList.add(apiKey);
        sortList.add(nonce);
        // Lexicographic order makes the joined string independent of which argument holds which
        // value; for example "5", "b" and "a" join as "5ab", because digits sort before lowercase
        // letters.
        Collections.sort(sortList);
        StringBuffer stringBuffer = new StringBuffer();
        Iterator iterator = sortList.iterator();

        while(iterator.hasNext()) {
            String t = (String)iterator.next();
            stringBuffer.append(t);
        }
        return stringBuffer.toString();
    }

    public static String getSign(String apiKey, String ak) {
        long timeStamp = System.currentTimeMillis() / 1000L;
        String nonce = getUUID();
        String join = genJoinStr(timeStamp, apiKey, nonce);
        try {
            String sign = genEncryptString(join, ak);
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("nonce", nonce);
            jsonObject.putOpt("sign", sign);
            jsonObject.putOpt("timestamp", timeStamp);
            return jsonObject.toString();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getUUID() {
        // A random UUID without its four dashes gives 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
