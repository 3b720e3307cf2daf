/*
 * Computes six-digit time-based codes and transaction ids, and stores the cloud key seed, token
 * and clock offset in the account preferences. genGxtCode turns a millisecond timestamp into a
 * 30-second counter and passes it, with the caller's key material, to generateOtp. generateOtp
 * decodes both hex strings with hexToBytes, signs them with hmacSign and truncates the digest to
 * digits. loadCloudKeyInfoEntity and saveCloudKeyInfo store and restore a CloudKeyInfoEntity
 * through the JSON built by cloudKeyEntityToJson.
 */
package com.mivaro.imengine.http.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.http.CloudKeyInfoEntity;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;

import java.lang.reflect.UndeclaredThrowableException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudKeyUtils {

  public CloudKeyUtils() {
  }

  /**
   * Indexed by digit count, so generateOtp accepts code lengths 0 to 8. A larger length throws
   * ArrayIndexOutOfBoundsException.
   */
  public static final int[] powersOfTen = new int[]{1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000};

  public static byte[] hexToBytes(String path) {
    // The "10" prefix keeps leading zero bytes that BigInteger would drop, and is stripped
    // afterwards. For example, "00ff" becomes 0x1000ff, which gives the bytes [0x10, 0x00, 0xff]
    // and the result [0x00, 0xff]. Non-hex input throws NumberFormatException.
    String hexString = "10" + path;
    BigInteger bigint = new BigInteger(hexString, 16);
    byte[] temp = bigint.toByteArray();
    byte[] result = new byte[temp.length - 1];
    for (int i = 0; i < result.length; i++) {
      result[i] = temp[i + 1];
    }
    return result;
  }

  public static byte[] hmacSign(String crypto, byte[] keyBytes, byte[] text) {
    try {
      Mac hmac = Mac.getInstance(crypto);
      SecretKeySpec macKey = new SecretKeySpec(keyBytes, "RAW");
      hmac.init(macKey);
      return hmac.doFinal(text);
    } catch (GeneralSecurityException e) {
      // Checked errors, such as an unknown algorithm name, are rethrown unchecked, so callers have
      // no declared exception to handle.
      throw new UndeclaredThrowableException(e);
    }
  }

  public static String cloudKeyEntityToJson(CloudKeyInfoEntity entity) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("seed", entity.getSeed());
      jsonObject.put("token", entity.getToken());
      // time_difference is written only when the entity marks it valid. loadCloudKeyInfoEntity
      // uses the presence of that key to restore the flag.
      if (entity.isTimeDiffValid()) {
        jsonObject.put("time_difference", entity.getTimeDifference());
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonObject.toString();
  }

  private String getLongDate() {
    Date date = new Date();
    DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    return dateFormat.format(date);
  }

  public static CloudKeyInfoEntity loadCloudKeyInfoEntity() {
    CloudKeyInfoEntity entity = new CloudKeyInfoEntity();
    SharedPreferences sharedPreferences = SharedPreferencesManager.getAccountSharedPreferences(ProtocolEngine.getContext());
    // With no preferences or nothing stored, the entity comes back empty. A malformed stored
    // string is only logged, which leaves the entity as created.
    if (sharedPreferences == null) {
      return entity;
    }
    String cloudInfo = sharedPreferences.getString("cloud_info", "");
    if (TextUtils.isEmpty(cloudInfo)) {
      return entity;
    }
    try {
      JSONObject jsonObject = new JSONObject(cloudInfo);
      String seed = jsonObject.optString("seed");
      String token = jsonObject.optString("token");
      boolean isTimeDiffValid = false;
      long timeDifference = 0;
      if (jsonObject.has("time_difference")) {
        timeDifference = jsonObject.optLong("time_difference");
        isTimeDiffValid = true;
      }
      entity.setSeed(seed);
      entity.setToken(token);
      entity.setTimeDifference(timeDifference);
      entity.setTimeDiffValid(isTimeDiffValid);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return entity;
  }

  public static void saveCloudKeyInfo(CloudKeyInfoEntity entity) {
    SharedPreferences sharedPreferences = SharedPreferencesManager.getAccountSharedPreferences(ProtocolEngine.getContext());
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString("cloud_info", cloudKeyEntityToJson(entity)).apply();
  }

  // HMAC-based one-time code with dynamic truncation, zero-padded to codeLength digits
  public final String generateOtp(String data, String movingFactor, String codeLengthStr, String crypto) {
    int codeLength = Integer.decode(codeLengthStr);
    String paddedMovingFactor = movingFactor;
    while (paddedMovingFactor.length() < 16) {
      paddedMovingFactor = "0" + paddedMovingFactor;
    }
    byte[] msg = hexToBytes(paddedMovingFactor);
    byte[] k = hexToBytes(data);
    byte[] hash = hmacSign(crypto, k, msg);
    // Dynamic truncation: the low 4 bits of the last byte pick an offset from 0 to 15. The four
    // bytes from there form a 31-bit value with the top bit masked off. For 6 digits, a value of
    // 1234567890 gives 567890.
    int offset = hash[hash.length - 1] & 15;
    int binary = (hash[offset] & 127) << 24 | (hash[offset + 1] & 255) << 16 | (hash[offset + 2] & 255) << 8 | hash[offset + 3] & 255;
    int otp = binary % powersOfTen[codeLength];
    String result = Integer.toString(otp);
    // Zero-padding keeps the length fixed, so otp 42 with length 6 becomes "000042".
    while (result.length() < codeLength) {
      result = "0" + result;
    }
    return result;
  }

  // six distinct random digits
  public final String generateRandomCode() {
    DecimalFormat df = new DecimalFormat("000000");
    int[] source = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    Random rd = new Random();
    int index;
    // Shuffles the ten digits, so the first six taken below never repeat. The "000000" pattern
    // restores a leading zero: the digits 0,3,1,5,2,4 give 31524, printed as "031524".
    for (int i = 10; i > 1; --i) {
      index = rd.nextInt(i);
      int tmp = source[index];
      source[index] = source[i - 1];
      source[i - 1] = tmp;
    }
    int result = 0;
    for (int i = 0; i < 6; ++i) {
      result = result * 10 + source[i];
    }
    return df.format(result);
  }

  public String genGxtCode(String params, Long timeStamp) {
    // Integer division maps the timestamp to 30-second steps, so 65000 ms gives 2. params plus
    // that step number is then decoded as hex, so params must contain only hex digits. A null
    // timeStamp throws when it is unboxed.
    long current = timeStamp / 1000L / 30L;

    String token = params + current;

    String tmp = Long.toHexString(current).toUpperCase();

    String challenge = tmp;

    while (challenge.length() < 16) {
      challenge = "0" + challenge;
    }
    String crypto = "HmacSHA512";

    return this.generateOtp(token, challenge, "6", crypto);
  }

  public String genTransactionid(String uuid) {
    // The id is a fixed prefix, then the 17-character local timestamp from getLongDate, then six
    // distinct random digits, then the uuid.
    return "SUNINGIM" + this.getLongDate() + this.generateRandomCode() + uuid;
  }
}
