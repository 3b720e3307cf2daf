/*
 * Parses a function notice reply. Besides the base fields, it reads noticeInfo, url and
 * noticeTitle from a ResponseData value that arrives as a JSON string and is parsed a second time.
 * NoticeRequest builds one of these for each reply and hands it to its callback.
 */
package com.mivaro.epa_plugin.bankcardmanager.bean;

import android.text.TextUtils;

import com.mivaro.epa_plugin.net.response.ResponseBean2;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeBean extends ResponseBean2 implements Serializable {
    /**
     * 提示语
     */
    public String noticeInfo;
    public String url;
    public String noticeTitle;


    public String getNoticeInfo() {
        return noticeInfo;
    }

    public String getUrl() {
        return url;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public NoticeBean() {
        super();
    }

    public NoticeBean(JSONObject json) {
        super(json);
    }

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        super.parseJson(json);
        // ResponseData is a string that holds JSON, not a nested object. For
        // {"ResponseData":"{\"url\":\"u\"}"}, only url becomes "u". A missing or empty value
        // leaves all three fields unset. A value that is not valid JSON makes the JSONObject
        // constructor throw JSONException.
        if (json.has("ResponseData") && !TextUtils.isEmpty(json.getString("ResponseData"))) {
            JSONObject responseDataObj = new JSONObject(json.getString("ResponseData"));
            if (responseDataObj.has("noticeInfo")) {
                noticeInfo = responseDataObj.getString("noticeInfo");
            }
            if (responseDataObj.has("url")) {
                url = responseDataObj.getString("url");
            }
            if (responseDataObj.has("noticeTitle")) {
                noticeTitle = responseDataObj.getString("noticeTitle");
            }
        }


    }
}
