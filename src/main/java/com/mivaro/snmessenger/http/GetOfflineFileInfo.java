/*
 * Queries the server about an offline-file request by its id and returns the HTTP status code only
 * when the reply body is empty. Otherwise it returns 0, which is also the value on any exception.
 */
package com.mivaro.snmessenger.http;

import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 离线文件服务端获取文件详情时间点 http请求
 */
public class GetOfflineFileInfo extends HttpTemplate {

    private String TAG = GetOfflineFileInfo.class.getSimpleName();

    private String mRequestId;

    public GetOfflineFileInfo(String requestId) {
        mRequestId = requestId;
    }

    @Override
    public String getServerUrl() {
        return ServerInterface.URL_QUERY_OBJ_DETAIL_POINT;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("requestId", mRequestId));
        return parameters;
    }

    public int getOfflineFileInfo() {
        int statusCode = 0;
        try {
            // The retry count is set before the post, so the inherited request logic may repeat
            // the call up to this count.
            setRetryTimes(3);
            String result = executeHttpPost(getServerUrl());
            // A non-empty body leaves statusCode at 0, so callers can only read a non-zero value
            // when the server sent an empty or null body.
            if (TextUtils.isEmpty(result)) {
                statusCode = getStatusCode();
            }
        } catch (Exception e) {
            LogX.w(TAG, e.toString());
        }
        return statusCode;
    }
}
