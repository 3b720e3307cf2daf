/*
 * Asks the cloud service to dump a file for the logged-in user. dumpFile builds a GET URL from the
 * given ids plus the current user's JID, sends it through the inherited getResponse, and reads
 * data.dumpOK from the JSON reply to decide success.
 */
package com.mivaro.snmessenger.iq.pan;

import android.os.RemoteException;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.util.UserUtils;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

class PanDumpFile extends PanHttpProtocolTemplate {

    @Override
    protected String getServerUrl() {
        return PanAccountApi.PAN_SERVER_HTTP_ADDR + "/cloud-api/app/dumpFile";
    }

    public boolean dumpFile(String folderId, String fileId, String sendId, String fileTYpe) {
        boolean isOk = false;
        // Without a login no request is made and the method returns false.
        if (!SnApp.getApplication().isLoginOK()) {
            return isOk;
        }
        String userJid = UserUtils.currentUserJID();
        String path = buildPath(this.getServerUrl(), folderId, fileId, sendId, userJid, fileTYpe);

        try {
            // The name "dumpFile" and folderId are hashed into the Auth header together with the
            // stored user id and token.
            String result = getResponse(path, "dumpFile", folderId);
            // Only a dumpOK of exactly 1 counts as success; 0 or any other value yields false.
            isOk = (parseResult(result) == 1 ? true : false);

        } catch (RemoteException e) {
            LogX.e(tag, "dumpFile() ---- " + e.toString(), e);
        } catch (NullPointerException e) {
            LogX.e(tag, "dumpFile() ---- " + e.toString(), e);
        } catch (ClientProtocolException e) {
            LogX.e(tag, "dumpFile() ---- " + e.toString(), e);
        } catch (IOException e) {
            LogX.e(tag, "dumpFile() ---- " + e.toString(), e);
        } catch (Exception e) {
            LogX.e(tag, "dumpFile() ---- " + e.toString(), e);
        }

        return isOk;
    }

    private int parseResult(String result) throws JSONException {
        JSONObject initJSON;
        int dumpOk = 0;
        initJSON = new JSONObject(result);
        JSONObject data = initJSON.getJSONObject("data");
        dumpOk = data.getInt("dumpOK");
        return dumpOk;
    }

    /**
     * Values are appended as given, without URL encoding; for example folderId 12 and fileId 34
     * give ...dumpFile?folderId=12&fileId=34&sendId=...&dumpUserId=<jid>&fileType=...
     */
    private String buildPath(String serverUrl, String folderId, String fileId, 
            String sendId, String dumpUserId,String fileTYpe) {
        StringBuilder paramsBuilder = new StringBuilder();
        paramsBuilder.append(serverUrl);

        paramsBuilder.append("?folderId=");
        paramsBuilder.append(folderId);
        
        paramsBuilder.append("&fileId=");
        paramsBuilder.append(fileId);
        
        paramsBuilder.append("&sendId=");
        paramsBuilder.append(sendId);
        
        paramsBuilder.append("&dumpUserId=");
        paramsBuilder.append(dumpUserId);
        
        paramsBuilder.append("&fileType=");
        paramsBuilder.append(fileTYpe);

        String uploadUrl = paramsBuilder.toString();

        return uploadUrl;
    }
}
