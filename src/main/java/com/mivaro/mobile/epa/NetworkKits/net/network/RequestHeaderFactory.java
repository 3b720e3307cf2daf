/*
 * Builds the common header map that OKHttpNetworkRequest merges into each request, and encrypts
 * the device id with a per-call key when encryption is on. buildCommonHeaders takes app and device
 * data from EpaHttpUrlConnection and DeviceInfoUtil and generates a fresh random id. It derives
 * ranCode from that id and uses the id's last 16 characters as the key for encryptDeviceId. The
 * shared instance's encryptMode and encryptEnabled fields set the ranCode suffix and decide
 * whether deviceId is sent encrypted or raw.
 */
package com.mivaro.mobile.epa.NetworkKits.net.network;

import com.mivaro.mobile.epa.NetworkKits.net.NetKitApplication;
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;
import com.mivaro.mobile.epa.NetworkKits.net.util.EpaHttpUrlConnection;
import com.mivaro.mobile.epa.kits.utils.StringUtil;
import com.mivaro.mobile.epa.symencrypt.EPAEncryptProxy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 统一加密管理
 */

public class RequestHeaderFactory {


    /**
     * Created lazily by getInstance with double-checked locking; volatile makes the finished
     * instance visible to other threads.
     */
    public static volatile RequestHeaderFactory sharedInstance = null;
    /**
     * Selects the encryption scheme and is also appended to ranCode; only "1" produces an
     * encrypted deviceId.
     */
    public String encryptMode = "1";
    public boolean encryptEnabled = true;

    public static RequestHeaderFactory getInstance() {
        if (sharedInstance == null) {
            synchronized (RequestHeaderFactory.class) {
                if (sharedInstance == null) {
                    sharedInstance = new RequestHeaderFactory();
                }
            }
        }
        return sharedInstance;
    }

    public void enableEncryption() {
        encryptEnabled = true;
    }

    public void disableEncryption() {
        encryptEnabled = false;
    }

    //构建通用请求头
    public Map<String, String> buildCommonHeaders() {
        Map<String, String> map = new HashMap<>(10);
        map.put("User-Agent", EpaHttpUrlConnection.getUserAgent());
        map.put("eppUserAgent", EpaHttpUrlConnection.getUserAgent());
        map.put("eppVersion", DeviceInfoUtil.getVerName(NetKitApplication.getContext().getApplicationContext()));
        map.put("terminal", "13");
        map.put("terminalType", "EPP_ANDROID");//终端类型
        map.put("et", "1");
        // appToken is left out entirely, not sent empty, when no token is set.
        if (!StringUtil.isEmptyOrNull(EpaHttpUrlConnection.getAppToken())) {
            map.put("appToken", EpaHttpUrlConnection.getAppToken());
        }
        // Each call makes a new random id, shared by ranCode and the encryption key, so both
        // ranCode and the encrypted deviceId change with every request.
        String randomId = generateRandomId();
        String ranCode = buildRanCode(randomId);
        String deviceId = "";
        String enkeys = "";
        if (encryptEnabled) {
            deviceId = encryptDeviceId(randomId, DeviceInfoUtil.getDeviceId(NetKitApplication.getContext()));
            enkeys = "deviceId";
        } else {
            deviceId = DeviceInfoUtil.getDeviceId(NetKitApplication.getContext());
        }
        map.put("deviceId", deviceId);
        // enkeys names the header fields that are encrypted: "deviceId" when encryption is on, ""
        // otherwise.
        map.put("enkeys", enkeys);
        map.put("ranCode", ranCode);
        return map;
    }

    /**
     * A UUID string has 36 characters, four of them hyphens, so the result is 32 hex characters.
     */
    public final String generateRandomId() {
        UUID uuid = UUID.randomUUID();
        String val = uuid.toString();
        if (!StringUtil.isEmptyOrNull(val)) {
            val = val.replace("-", "");
        } else {
            val = "";
        }
        return val;
    }

    /**
     * Example: a 32-character id with encryptMode "1" gives that id followed by "_1".
     */
    public final String buildRanCode(String rawRandomId) {
        StringBuffer sb = new StringBuffer();
        sb.append(rawRandomId).append("_").append(encryptMode);
        return sb.toString();
    }

    /**
     * Returns "" when either input is empty or the id is shorter than 16 characters. For a
     * 32-character id, start is 16, so the key is the id's last 16 characters. Mode "1" passes
     * "AES", that key and the device id to EPAEncryptProxy.encryptData. Mode "2", or any other
     * mode, leaves the result "", and buildCommonHeaders then sends an empty deviceId.
     */
    public final String encryptDeviceId(String rawRandomId, String rawDeviceId) {
        String result = "";
        if (StringUtil.isEmptyOrNull(rawRandomId) || StringUtil.isEmptyOrNull(rawDeviceId)) {
            return result;
        }
        int randomIdLegth = rawRandomId.length();
        if (randomIdLegth < 16) {
            return result;
        }
        int start = randomIdLegth - 16;
        String baseString = rawRandomId.substring(start);
        if ("1".equals(encryptMode)) {
            result = EPAEncryptProxy.encryptData("AES", baseString, rawDeviceId);
        } else if ("2".equals(encryptMode)) {
            //暂时未支持
        }
        return result;
    }
}
