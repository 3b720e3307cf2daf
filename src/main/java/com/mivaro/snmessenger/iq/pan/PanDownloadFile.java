/*
 * Asks the cloud-disk server for a file's download URL. getDownloadUrl builds the request address
 * with query fields and fetches it through the inherited getResponse, passing the text
 * downloadFile and the folder id. It then reads data.fileURL from the JSON reply. The result is
 * null when login is not OK or when any step throws, since every exception is logged and
 * swallowed.
 */
package com.mivaro.snmessenger.iq.pan;

import android.os.RemoteException;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网派：从PAN服务器 下载一个文件 的协议实现
 */
class PanDownloadFile extends PanHttpProtocolTemplate {

    /**
     * 获取某个文件在PAN服务器上的下载URL
     * @return 下载URL，失败时为 null
     */
    public String getDownloadUrl(String imFolderId, String fileId, String sendId, String fromUserId, String fileType) {
        if (!SnApp.getApplication().isLoginOK()) {
            return null;
        }

        String downloadUrl = null;
        // Example: folder F, file O, send S, user U and type 1 give the downloadFile address
        // followed by ?folderId=F&objectId=O&sendId=S&fromUserId=U&fileType=1. The file id travels
        // as objectId.
        String url = buildDownloadPath(getServerUrl(), imFolderId, fileId, sendId, fromUserId, fileType);
        try {
            String responseString = getResponse(url, "downloadFile", imFolderId);

            downloadUrl = parseResult(responseString);
        }
        catch (RemoteException e) {
            LogX.e("PanHttpTemplate", "getDownloadUrl() --- " + e.toString(), e);
        }
        catch (NullPointerException e) {
            LogX.e("PanHttpTemplate", "getDownloadUrl() --- " + e.toString(), e);
        }
        catch (ClientProtocolException e) {
            LogX.e("PanHttpTemplate", "getDownloadUrl() --- " + e.toString(), e);
        }
        catch (IOException e) {
            LogX.e("PanHttpTemplate", "getDownloadUrl() --- " + e.toString(), e);
        }
        catch (Exception e) {
            LogX.e("PanHttpTemplate", "getDownloadUrl() --- " + e.toString(), e);
        }

        return downloadUrl;
    }

    @Override
    protected String getServerUrl() {
        return PanAccountApi.PAN_SERVER_HTTP_ADDR + "/cloud-api/app/downloadFile";
    }

    private String parseResult(String responseString) throws JSONException {
        String downloadUrl = null;
        // getJSONObject and getString throw JSONException when data or fileURL is missing.
        // getDownloadUrl catches it and returns null.
        downloadUrl = new JSONObject(responseString).getJSONObject("data").getString("fileURL");
        return downloadUrl;
    }

    private String buildDownloadPath(String severUrl, String folderId, String fileId, String sendId, String fromUserId,
            String fileType) {
        StringBuilder uploadUrl = new StringBuilder();
        uploadUrl.append(severUrl);
        uploadUrl.append("?folderId=").append(folderId).append("&objectId=").append(fileId).append("&sendId=")
                .append(sendId).append("&fromUserId=").append(fromUserId).append("&fileType=").append(fileType);
        return uploadUrl.toString();
    }

}
