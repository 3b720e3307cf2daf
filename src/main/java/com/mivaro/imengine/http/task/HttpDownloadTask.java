/*
 * Describes one file download for the HTTP layer: which URL to hit, which form parameters to send,
 * whether login is needed, and how a transport error becomes a DownloadResponse. As an
 * HttpCallListener it reports itself as a transfer, ignores the raw response and declines
 * redirects. Callers either give object metadata, from which default parameters are built against
 * URL_DOWNLOAD_OBJECT, or supply their own URL and/or parameter map. DownloadCallBack is the
 * listener type for progress and outcome.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.lidroid.snim.xutils.http.callback.HttpCallListener;
import com.mivaro.imengine.http.executor.DownloadResponse;
import com.mivaro.imengine.http.util.HttpConstants;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HttpDownloadTask implements HttpCallListener {

    /**
     * Subclasses must implement onSuccess and onFailure. onStart, onLoading and onCancelled are
     * optional hooks that do nothing by default.
     */
    public static abstract class DownloadCallBack {

        /**
         * One shared no-op instance, returned by getDefaultCallback, for callers that need a
         * callback but ignore the outcome.
         */
        private static final DownloadCallBack sDefaultCallback = new DownloadCallBack() {
            @Override
            public void onSuccess(File file) {
                // Ignore
            }

            @Override
            public void onFailure(int errorCode) {
                // Ignore
            }
        };

        public static DownloadCallBack getDefaultCallback() {
            return sDefaultCallback;
        }

        public void onStart() {
        }

        public void onLoading(long total, long current) {
        }

        public void onCancelled() {
        }

        public abstract void onSuccess(File file);

        public abstract void onFailure(int errorCode);
    }

    public String objectId;
    public String serverUrl;
    public String fileName;
    public String fileType;
    public boolean isThumbnail;
    /**
     * True unless a constructor or setIsNeedLogin says otherwise; the Map-only constructor keeps
     * it true.
     */
    public boolean needLogin = true;
    public String sessionId;
    public String sender;
    public long sequence;
    /**
     * When non-null, or when serverUrl is set, this map is what generateParameters returns.
     */
    public Map<String, String> parameters;

    public HttpDownloadTask(String objectId, String fileName, String fileType,
                            boolean isThumbnail, String sessionId, String sender, long sequence) {
        this.objectId = objectId;
        this.fileName = fileName;
        this.fileType = fileType;
        this.isThumbnail = isThumbnail;
        this.sessionId = sessionId;
        this.sender = sender;
        this.sequence = sequence;
    }

    public Map<String,String> generateParameters(){
        // Defaults are built only when there is neither a custom URL nor a parameter map.
        // Otherwise the caller's map is returned unchanged, which may be null.
        if (TextUtils.isEmpty(serverUrl) && null == parameters) {
            final Map<String, String> params = new HashMap<String, String>();
            // A "temporary" file is addressed by "requestId" and every other type by "objectId",
            // both carrying the same objectId value.
            if ("temporary".equals(fileType)) {
                params.put("requestId", objectId);
            } else {
                params.put("objectId", objectId);
            }
            // A null fileName is sent as an empty value rather than left out.
            params.put("fileName", fileName == null ? "" : fileName);
            params.put("fileType", fileType);
            params.put("isThumbnail", String.valueOf(isThumbnail));
            if (!TextUtils.isEmpty(sessionId)) {
                params.put("sessionId", sessionId);
            }
            if (!TextUtils.isEmpty(sender)) {
                params.put("sender", sender);
            }
            // Zero or negative sequences are omitted, e.g. 0 sends nothing and 7 sends "7".
            if (sequence > 0) {
                params.put("sequence", String.valueOf(sequence));
            }
            return params;
        } else {
            return parameters;
        }
    }

    public String getServerUrl() {
        // An empty or null serverUrl falls back to the default object download URL.
        return TextUtils.isEmpty(serverUrl) ? HttpConstants.URL_DOWNLOAD_OBJECT : serverUrl;
    }

    public Map<String, String> generateHeader() {
        return null;
    }

    @Override
    public boolean isTransfer() {
        return true;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    @Override
    public void response(HttpResponse httpResponse) {
        // Ignore
    }

    @Override
    public boolean redirect(HttpResponse httpResponse) {
        return false;
    }

    public DownloadResponse onHttpException(HttpException exception) {
        // Only the exception code is kept; no file or body is attached.
        DownloadResponse response = new DownloadResponse();
        response.setStatusCode(exception.getExceptionCode());
        return response;
    }

    public void setIsNeedLogin(boolean isNeedLogin) {
        this.needLogin = isNeedLogin;
    }

    public HttpDownloadTask(String serverUrl, boolean isNeedLogin, String sessionId, String sender){
        this.serverUrl = serverUrl;
        this.needLogin = isNeedLogin;
        this.sessionId = sessionId;
        this.sender = sender;
    }

    public HttpDownloadTask(String serverUrl, boolean isNeedLogin, Map<String, String> parameters){
        this.serverUrl = serverUrl;
        this.needLogin = isNeedLogin;
        this.parameters = parameters;
    }

    /**
     * Leaves serverUrl null, so getServerUrl uses the default URL while generateParameters returns
     * this map.
     */
    public HttpDownloadTask(Map<String, String> parameters) {
        this.parameters = parameters;
    }
}
