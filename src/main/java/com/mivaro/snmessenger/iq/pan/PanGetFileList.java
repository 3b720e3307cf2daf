/*
 * Fetches one page of a cloud folder's listing and turns each JSON entry into a PanListFileInfo.
 * getFileList returns the list directly and reports problems only through the Handler given at
 * construction: PAN_FILE_DISCONNECTED when not logged in, PAN_FILE_EXCEPTION when the request or
 * parsing throws, and PAN_FILE_ERROR when the server's result code is non-zero. mHasError carries
 * that last case from parseResult back to getFileList. Every failure returns null; at most one of
 * these messages is sent per call, and none on success.
 */
package com.mivaro.snmessenger.iq.pan;

import android.os.Handler;
import android.os.RemoteException;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PanGetFileList extends PanHttpProtocolTemplate {

    private final Handler mHandler;
    /**
     * Set by parseResult when the reply has a non-zero result; reset before each request so an
     * earlier failure does not leak into the next call.
     */
    private boolean mHasError;

    public PanGetFileList(final Handler handler) {
        mHandler = handler;
    }

    @Override
    protected String getServerUrl() {
        return PanAccountApi.PAN_SERVER_HTTP_ADDR + "/cloud-api/app/appFilesList";
    }

    public ArrayList<PanListFileInfo> getFileList(String folderId, String pageIndex,
            String pageSize) {
        ArrayList<PanListFileInfo> list = null;
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(PAN_FILE_DISCONNECTED);
            return list;
        }
        mHasError = false;
        String path = getServerUrl();
        path = path + "?folderId=" + folderId + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
        try {
            // folderId also feeds the Auth header hash, with "appFilesList" as the name.
            String result = getResponse(path, "appFilesList", folderId);
            list = parseResult(result);
        } catch (RemoteException e) {
            mHandler.sendEmptyMessage(PAN_FILE_EXCEPTION);
            LogX.e(tag, "getFileList() --- " + e.toString(), e);
        } catch (NullPointerException e) {
            mHandler.sendEmptyMessage(PAN_FILE_EXCEPTION);
            LogX.e(tag, "getFileList() --- " + e.toString(), e);
        } catch (ClientProtocolException e) {
            mHandler.sendEmptyMessage(PAN_FILE_EXCEPTION);
            LogX.e(tag, "getFileList() --- " + e.toString(), e);
        } catch (IOException e) {
            mHandler.sendEmptyMessage(PAN_FILE_EXCEPTION);
            LogX.e(tag, "getFileList() --- " + e.toString(), e);
        } catch (Exception e) {
            mHandler.sendEmptyMessage(PAN_FILE_EXCEPTION);
            LogX.e(tag, "getFileList() --- " + e.toString(), e);
        }

        // A throw never sets mHasError, so this fires only for a non-zero server result and never
        // together with PAN_FILE_EXCEPTION.
        if (list == null && mHasError) {
            mHandler.sendEmptyMessage(PAN_FILE_ERROR);
        }

        return list;
    }

    private ArrayList<PanListFileInfo> parseResult(String result) throws JSONException {
        ArrayList<PanListFileInfo> list = new ArrayList<PanListFileInfo>();
        JSONObject initJSON = new JSONObject(result);
        int resultCode = initJSON.getInt("result");
        // A non-zero result returns null instead of a partial list; a zero result with an empty
        // files array yields an empty list and no message.
        if (resultCode != 0) {
            mHasError = true;
            list = null;
        } else {
            JSONArray arr = initJSON.getJSONObject("data").getJSONArray("files");
            for (int i = 0; i < arr.length(); i++) {
                // Each element must be a JSON object; anything else throws ClassCastException,
                // which getFileList reports as PAN_FILE_EXCEPTION.
                JSONObject temp = (JSONObject) arr.get(i);
                parseFileInfo(temp, list);
            }
        }
        return list;
    }

    private void parseFileInfo(JSONObject temp, List<PanListFileInfo> list) {
        int id = JsonUtil.getInt(temp, "id");
        String name = JsonUtil.getStringOrNull(temp, "name");
        boolean isFolder = JsonUtil.getBoolean(temp, "isFolder");
        String size = JsonUtil.getStringOrNull(temp, "size");
        String updateTime = JsonUtil.getStringOrNull(temp, "updateTime");
        String pathName = JsonUtil.getStringOrNull(temp, "pathName");
        int parentId = JsonUtil.getInt(temp, "parentId");
        String logoUrl = JsonUtil.getStringOrNull(temp, "logoUrl");
        String thumbnailUrl = JsonUtil.getStringOrNull(temp, "thumbnailUrl");
        String extendName = JsonUtil.getStringOrNull(temp, "extendName");
        PanListFileInfo fileInfo = new PanListFileInfo(id, name, isFolder, size,
                updateTime, pathName, parentId, logoUrl, thumbnailUrl,
                extendName);
        list.add(fileInfo);
    }

}
