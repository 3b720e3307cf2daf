/*
 * Holds one notice read from a JSON object by parse, which the constructor calls.
 */
package com.mivaro.epa_plugin.assets.info;

import org.json.JSONObject;

public class NoticeInfo {
    public String noticeId;            //公告ID
    public String noticeTitle;         //公告标题
    public String noticeType;          //公告类型
    public String noticeContent;       //公告内容
    public String urlAddress;          //url地址
    public String noticeFullText;      //公告全文

    public NoticeInfo(JSONObject noticeInfo) {
        parse(noticeInfo);
    }

    /**
     * The id comes from key "id" rather than "noticeId"; missing keys become empty strings.
     */
    public void parse(JSONObject item){
        noticeId = item.optString("id");
        noticeTitle = item.optString("noticeTitle");
        noticeType = item.optString("noticeType");
        noticeContent = item.optString("noticeContent");
        urlAddress = item.optString("urlAddress");
        noticeFullText = item.optString("noticeFullText");
    }
}
