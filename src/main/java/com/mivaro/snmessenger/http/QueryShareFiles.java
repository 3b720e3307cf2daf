/*
 * Lists the files shared in a group and returns them with the total size and page count the server
 * reports. The constructor passes a full jid through ProtocolUtils.parseName and fixes the page
 * size at Integer.MAX_VALUE. geFileList posts groupId, pageIndex and pageSize, and parseResult
 * builds a ShareFileInfo for each "data" entry through parseFileItem. A null response, a non-zero
 * code or any exception, including one raised by parseFileItem, makes geFileList return null.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.meeting.ShareFileInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryShareFiles extends HttpTemplate {
    private static final String TAG = QueryShareFiles.class.getSimpleName();
    private final String mIndex;
    private final String mPage;

    private String mGroupJid;

    public QueryShareFiles(String jid, int page) {
        super();
        // The page number as text; page 2 gives "2".
        this.mIndex = "" + page;
        // A jid containing "@" is reduced with ProtocolUtils.parseName; otherwise it is used
        // unchanged as the group id.
        if (jid.contains("@")) {
            this.mGroupJid = ProtocolUtils.parseName(jid);
        } else {
            this.mGroupJid = jid;
        }
        // Despite its name, this field holds the page size, sent as "pageSize", fixed at
        // "2147483647".
        this.mPage = String.valueOf(Integer.MAX_VALUE);
    }

    @Override
    public String getServerUrl() {
        return ServerInterface.HTTP_GET_GROUP_SHARE_FILE;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("groupId", this.mGroupJid));
        postParameters.add(new BasicNameValuePair("pageIndex", this.mIndex));
        postParameters.add(new BasicNameValuePair("pageSize", this.mPage));
        return postParameters;
    }

    public GetFileListResult geFileList() {
        GetFileListResult result = null;
        String responseData = null;
        try {
            responseData = executeHttpPost(getServerUrl());
            if (responseData != null) {
                result = parseResult(responseData);
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
        }

        return result;
    }

    private GetFileListResult parseResult(String response) throws JSONException {
        GetFileListResult result = null;
        int code = this.getCode(response);
        if (code != 0) {
            LogX.customData4HttpAccessError(XmppAccountManager.getAccount().getUid(),
                    getServerUrl(), getStatusCode(), getLogMessage());
        } else {
            JSONObject json = new JSONObject(response);
            List<ShareFileInfo> files = new ArrayList<ShareFileInfo>();
            // Both totals are kept as strings and are null when their key is absent.
            String totalsize = json.optString("totalSize", null);
            String totalpages = json.optString("pageCounts", null);
            if (json.has("data")) {
                JSONArray arr = json.getJSONArray("data");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject temp = (JSONObject) arr.get(i);
                    ShareFileInfo file = parseFileItem(temp);
                    files.add(file);
                }
            }

            result = new GetFileListResult(files, totalsize, totalpages);
        }
        return result;
    }

    protected ShareFileInfo parseFileItem(JSONObject temp) throws JSONException {
        String fileID = temp.optString("id", null);
        String sender = temp.optString("nickName", null);
        String senderJid = temp.optString("sender", null);
        String size = temp.optString("fileSize", null);
        String createtime = temp.optString("createtime", null);
        String filename = temp.optString("fileName", null);
        String filedownid = temp.optString("requestId", null);
        // A missing or non-numeric fileSize leaves the size at 0 and is logged, because
        // Long.parseLong throws NumberFormatException for null as well as for bad text.
        long sizelong = 0;
        try {
            sizelong = Long.parseLong(size);
        } catch (NumberFormatException e) {
            LogX.d(TAG, "Error when data transform");
        }
        // Keeps the first 19 characters of createtime. A missing or shorter value throws, and the
        // catch in geFileList then turns the whole list into null.
        return new ShareFileInfo(filename, sender, senderJid, sizelong, createtime.substring(0, 19),
                fileID, filedownid);
    }

    /**
     * Inner, mutable holder of the file list and the server's totals as strings.
     */
    public class GetFileListResult {
        private List<ShareFileInfo> mList;
        private String mTotalSize;
        private String mTotalPages;

        public GetFileListResult(List<ShareFileInfo> list, String size, String totalPages) {
            super();
            this.mList = list;
            this.mTotalSize = size;
            this.mTotalPages = totalPages;
        }

        public List<ShareFileInfo> getFileList() {
            return this.mList;
        }

        /**
         * @param list the list to set
         */
        public void setFileList(List<ShareFileInfo> list) {
            this.mList = list;
        }

        /**
         * @return the size
         */
        public String getTotalSize() {
            return this.mTotalSize;
        }

        /**
         * @param s the size to set
         */
        public void setTotalSize(String s) {
            this.mTotalSize = s;
        }

        /**
         * @return the mTotalPages
         */
        public String getTotalPages() {
            return this.mTotalPages;
        }

        /**
         * @param totalPages the mTotalPages to set
         */
        public void setmTotalPages(String totalPages) {
            this.mTotalPages = totalPages;
        }

    }
}
