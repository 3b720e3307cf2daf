/*
 * Calls the cloud-disk account service through small synchronous POSTs. checkPanAccount and
 * bindPanAccount store the returned token, root id, IM folder id and user id in PanAccountConfig.
 * unbindPanAccount only reports its outcome. offlineDumpFile uses the stored values to sign a
 * request that saves an offline file into the IM folder. Each call returns early without a request
 * when login is not OK. Each turns an empty or non-JSON reply into ImageMessageException. The
 * server base address is fixed once per build by the server type.
 */
package com.mivaro.snmessenger.iq.pan;

import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.mivaro.imengine.BuildProperties;
import com.mivaro.imengine.IMConstants;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.http.PanAccountConfig;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.tools.NetworkTool;
import com.mivaro.snmessenger.util.JsonUtil;
import com.mivaro.snmessenger.util.MessageUtils;
import com.mivaro.snmessenger.util.SnCloudDiskUtil;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PanAccountApi extends MessageUtils {
    
    private static final String TAG = "PanAccountApi";

    public static final String PAN_SERVER_HTTP_ADDR;
    static {
        if (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRD) {
            PAN_SERVER_HTTP_ADDR = "http://storage.example";
        }
        else if (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.SIT) {
            PAN_SERVER_HTTP_ADDR = "http://storage-sit.example";
        }
        else {
            PAN_SERVER_HTTP_ADDR = "http://10.22.8.188";
        }
    }

    /**
     * Static initializers run in text order, so the block above has already set
     * PAN_SERVER_HTTP_ADDR when this value is built.
     */
    private static final String URL_DUMP_FILE = PAN_SERVER_HTTP_ADDR + "/cloud-api/app/OfflineDumpFile";
    
    private PanAccountApi() {
    }

    /**
     * 验证用户是否绑定网盘
     * @return 已绑定的网盘账号，无账号时为 null
     */
    public static String checkPanAccount() throws ImageMessageException, RemoteException {
        // Stays null for an empty account under code 0 and for code 2. Only a non-empty panaccount
        // under code 0 is returned.
        String panAccount = null;
        if (!SnApp.getApplication().isLoginOK()) {
            return null;
        }
        
        Map<String, String> paramsMap = null;
        Handler handler = new Handler(SnApp.getAppContext().getMainLooper());
        String serverData = NetworkTool.smallDataSyncPost(handler, ServerInterface.URL_CHECK_ACCOUNT,
                SnApp.getAppContext(), true, paramsMap, null, null);
        // An empty reply is treated as an error, not as an unbound account, so callers must catch
        // the exception.
        if (TextUtils.isEmpty(serverData)) {
            throw new ImageMessageException("serverData is empty.");
        }
        JSONObject json = null;
        int errorCode = -1;
        try {
            json = new JSONObject(serverData);
        }
        catch (JSONException e) {
            throw new ImageMessageException("JSONException", e);
        }
        errorCode = JsonUtil.getInt(json, "code");
        // Any code other than 0 or 2 throws, so callers see an exception rather than null for
        // unexpected server states.
        switch (errorCode) {
        case 0: // 0表示已绑定
            String account = JsonUtil.getStringWithLineBreaks(json, "panaccount");
            if (!TextUtils.isEmpty(account)) {
                // offlineDumpFile later reads these four values for its Auth header and folderId
                // field, so they are refreshed on each successful check.
                PanAccountConfig.setToken(JsonUtil.getStringWithLineBreaks(json, "token"));
                PanAccountConfig.setRootId(JsonUtil.getStringWithLineBreaks(json, "rootId"));
                PanAccountConfig.setImFolderId(JsonUtil.getStringWithLineBreaks(json, "imFolderId"));
                PanAccountConfig.setUserId(JsonUtil.getStringWithLineBreaks(json, "userId"));
                panAccount = account;
            }
            break;
        case 2:
            break;
        default:
            throw new ImageMessageException("errorCode: " + errorCode);
        }
        return panAccount;
    }
    
    /**
     * 绑定网盘账号
     * @return 绑定结果
     */
    public static Error bindPanAccount(String userAccount, String userPassword) throws ImageMessageException, RemoteException {
        // Not being logged in returns FAIL without a request, so FAIL alone does not show that the
        // server was asked.
        if (!SnApp.getApplication().isLoginOK()) {
            return Error.FAIL;
        }
        
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("panlid", userAccount);
        paramsMap.put("panpwd", userPassword);
        Handler handler = new Handler(SnApp.getAppContext().getMainLooper());
        String serverData = NetworkTool.smallDataSyncPost(handler, ServerInterface.URL_BIND_ACCOUNT,
                SnApp.getAppContext(), true, paramsMap, null, null);
        if (TextUtils.isEmpty(serverData)) {
            throw new ImageMessageException("serverData is empty.");
        }
        JSONObject json = null;
        int errorCode = -1;
        try {
            json = new JSONObject(serverData);
        }
        catch (JSONException e) {
            throw new ImageMessageException("JSONException", e);
        }
        errorCode = JsonUtil.getInt(json, "code");
        // Starts as FAIL so that codes other than 0, 1 and 2 also report FAIL. Only code 0 stores
        // the returned credentials, the same four values checkPanAccount stores.
        Error error = Error.FAIL;
        switch (errorCode) {
        case 0: // 成功
            error = Error.SUCCESS;
            PanAccountConfig.setToken(JsonUtil.getStringWithLineBreaks(json, "token"));
            PanAccountConfig.setRootId(JsonUtil.getStringWithLineBreaks(json, "rootId"));
            PanAccountConfig.setImFolderId(JsonUtil.getStringWithLineBreaks(json, "imFolderId"));
            PanAccountConfig.setUserId(JsonUtil.getStringWithLineBreaks(json, "userId"));
            break;
        case 1: // 失败
            error = Error.FAIL;
            break;
        case 2: // 已经绑定过
            error = Error.HAS_BEEN_BIND;
            break;
        default:
            break;
        }
        return error;
    }
    
    /**
     * 解绑网盘账号
     * @return 解绑结果
     */
    public static Error unbindPanAccount(String userAccount) throws ImageMessageException, RemoteException {
        if (!SnApp.getApplication().isLoginOK()) {
            return Error.FAIL;
        }
        
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("panlid", userAccount);
        Handler handler = new Handler(SnApp.getAppContext().getMainLooper());
        String serverData = NetworkTool.smallDataSyncPost(handler, ServerInterface.URL_UNBIND_ACCOUNT,
                SnApp.getAppContext(), true, paramsMap, null, null);
        if (TextUtils.isEmpty(serverData)) {
            throw new ImageMessageException("serverData is empty.");
        }
        JSONObject json = null;
        int errorCode = -1;
        try {
            json = new JSONObject(serverData);
        }
        catch (JSONException e) {
            throw new ImageMessageException("JSONException", e);
        }
        errorCode = JsonUtil.getInt(json, "code");
        // Codes other than 0 and 2 leave FAIL. PanAccountConfig is left unchanged on every
        // outcome.
        Error error = Error.FAIL;
        switch (errorCode) {
        case 0: // 成功
            error = Error.SUCCESS;
            break;
        case 1: // 失败
            error = Error.FAIL;
            break;
        case 2: // 未绑定
            error = Error.NOT_BIND_YET;
            break;
        default:
            break;
        }
        return error;
    }
    
    /**
     * 通知网盘用户离线文件dump
     * @return 成功时为 SUCCESS，否则为 FAIL
     */
    public static Error offlineDumpFile(SnCloudDiskUtil.OfflineFileInfo fileInfo, String filename, String senderJid)
            throws ImageMessageException, RemoteException {
        if (!SnApp.getApplication().isLoginOK()) {
            return Error.FAIL;
        }
        // dumpUserId carries only the node part of the sender jid, as extracted by
        // MessageData.parseJidNode.
        String userJidNode = MessageData.parseJidNode(senderJid);
        Map<String, String> httpHeaders = new HashMap<String, String>();
        httpHeaders.put("App-Code", "IM");
        httpHeaders.put("Token", PanAccountConfig.getToken());
        try {
            // Auth is the MD5 of the fixed prefix IMOfflineDumpFile followed by the IM folder id,
            // user id and token, written as lowercase hex. These values come from an earlier check
            // or bind, so one of those must have run first.
            String temp =
                    "IMOfflineDumpFile" + PanAccountConfig.getImFolderId() + PanAccountConfig.getUserId()
                            + PanAccountConfig.getToken();
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(temp.getBytes());
            byte[] pwdMD5 = m.digest();
            String auth = MessageUtils.encodeHexString(pwdMD5);
            // Locale.US keeps the lowercasing independent of the device locale.
            httpHeaders.put("Auth", auth.toLowerCase(Locale.US));
        }
        catch (Exception e) {
            throw new ImageMessageException("serverData is empty.");
        }
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("folderId", PanAccountConfig.getImFolderId());
        paramsMap.put("sendId", fileInfo.sendId);
        paramsMap.put("objectId", fileInfo.objectId);
        paramsMap.put("dumpUserId", userJidNode);
        paramsMap.put("fileName", filename);
        paramsMap.put("sha1", fileInfo.sha1);
        // The same file size is sent under both size and filesize.
        paramsMap.put("size", String.valueOf(fileInfo.filesize));
        paramsMap.put("filesize", String.valueOf(fileInfo.filesize));
        paramsMap.put("fileType", "1");
        Handler handler = new Handler(SnApp.getAppContext().getMainLooper());
        String serverData =
                NetworkTool.smallDataSyncPost(handler, URL_DUMP_FILE, SnApp.getAppContext(), true, paramsMap,
                        httpHeaders, null);
        if (TextUtils.isEmpty(serverData)) {
            throw new ImageMessageException("serverData is empty");
        }
        JSONObject json = null;
        int errorCode = -1;
        try {
            json = new JSONObject(serverData);
        }
        catch (JSONException e) {
            throw new ImageMessageException("JSONException", e);
        }
        // This reply carries its status in result, not in code as the account calls do.
        errorCode = JsonUtil.getInt(json, "result");
        if (errorCode == 0) {
            try {
                JSONObject data = json.getJSONObject("data");
                // Success needs both result 0 and data.OfflineDump 0. Result 0 with no data object
                // throws, and any other OfflineDump value falls through to FAIL.
                if (JsonUtil.getInt(data, "OfflineDump") == 0) {
                    return Error.SUCCESS;
                }
            }
            catch (JSONException e) {
                throw new ImageMessageException("", e);
            }
        }
        else {
            // A nonzero result logs the server's errorCode and msg, then returns FAIL without
            // throwing.
            LogX.w(
                    TAG,
                    "result = " + errorCode + ", errorCode = " + JsonUtil.getStringWithLineBreaks(json, "errorCode")
                            + ", msg = " + JsonUtil.getStringWithLineBreaks(json, "msg"));
        }
        return Error.FAIL;
    }
    
    /**
     * Outcome of the bind, unbind and offline dump calls. SUCCESS and FAIL are used by all three,
     * HAS_BEEN_BIND only by bindPanAccount, and NOT_BIND_YET only by unbindPanAccount.
     */
    public enum Error {
        /**
         * Succeed
         */
        SUCCESS,
        /**
         * Fail
         */
        FAIL,
        /**
         * 网盘账号已经与IM绑定过
         */
        HAS_BEEN_BIND,
        /**
         * 网盘账号未与IM绑定
         */
        NOT_BIND_YET,
    }
}
