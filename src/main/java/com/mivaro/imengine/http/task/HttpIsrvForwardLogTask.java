/*
 * Supplies content for a submit-log record of type 16: the isrvCode and message URL, returned as a
 * JSON string by getContent.
 */
package com.mivaro.imengine.http.task;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpIsrvForwardLogTask extends HttpBaseSubmitLogTask {
    public String isrvCode;
    public String msgUrl;

    /**
     * 转接（Forward）
     *
     * @param isrvCode 转接类型编码
     * @param msgUrl   会话节点Url
     */
    public HttpIsrvForwardLogTask(String isrvCode, String msgUrl) {
        super();

        this.type = 16;

        this.isrvCode = isrvCode;
        this.msgUrl = msgUrl;
    }

    @Override
    public String getContent() {
        JSONObject contentObj = new JSONObject();
        try {
            // putOpt drops a key whose value is null, so with both fields null the content is just
            // "{}".
            contentObj.putOpt("isrvCode", isrvCode);
            // 会话节点Url
            contentObj.putOpt("msgUrl", msgUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contentObj.toString();
    }

}
