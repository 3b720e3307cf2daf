/*
 * Builds the content of a submit-log record of type 20 from a reading session: start and end time,
 * reading progress and the message URL. getContent serializes these as a JSON string.
 */
package com.mivaro.imengine.http.task;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpIsrvArticleReadLogTask extends HttpBaseSubmitLogTask {
    public long startTime;
    public long endTime;
    public int progress;
    public String msgUrl;

    /**
     * 图文阅读（ArticleRead）
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param progress  阅读进度
     * @param msgUrl    会话节点Url
     */
    public HttpIsrvArticleReadLogTask(long startTime, long endTime, int progress, String msgUrl) {
        super();

        // type is inherited from HttpBaseSubmitLogTask; this subclass always sets it to 20 before
        // storing its own fields.
        this.type = 20;

        this.startTime = startTime;
        this.endTime = endTime;
        this.progress = progress;
        this.msgUrl = msgUrl;
    }

    @Override
    public String getContent() {
        JSONObject contentObj = new JSONObject();
        try {
            // Times and progress are written as JSON numbers, e.g.
            // {"startTime":1000,"endTime":5000,"progress":80,...}, and putOpt leaves out a null
            // msgUrl.
            contentObj.putOpt("startTime", startTime);
            contentObj.putOpt("endTime", endTime);
            contentObj.putOpt("progress", progress);
            contentObj.putOpt("msgUrl", msgUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contentObj.toString();
    }

}
