/*
 * Asks the notice service for the notice attached to a named function and delivers it as a
 * NoticeBean. queryNotice builds fixed platform, version and channel parameters plus the function
 * name, and sends them through the shared request controller. noticeListener parses the reply only
 * when a callback has been set, so setCallback should be called first.
 */
package com.mivaro.epa_plugin.bankcardmanager.request;

import android.content.Context;

import com.android.volley.Response;
import com.mivaro.epa_plugin.bankcardmanager.bean.NoticeBean;
import com.mivaro.epa_plugin.net.BaseVolleyListener;
import com.mivaro.epa_plugin.net.PluginRequest;
import com.mivaro.epa_plugin.net.ResponseCallback;
import com.mivaro.epa_plugin.net.VolleyRequestController;
import com.mivaro.epa_plugin.net.response.ResponseBean2;
import com.mivaro.epa_plugin.utils.Logger;
import com.mivaro.epa_plugin.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NoticeRequest extends BaseVolleyListener {

    public ResponseCallback<NoticeBean> callback;

    public Response.Listener<ResponseBean2> noticeListener = new Response.Listener<ResponseBean2>() {
        @Override
        public void onResponse(ResponseBean2 response) {
            // Null replies, and replies that arrive when no callback is set, are dropped without
            // parsing.
            if (response == null) return;
            if (callback != null) {
                Logger.logDebug("NoticeNetHelper", "mNotice" + response.getJson());
                // The JSON is parsed fresh into a new NoticeBean rather than reusing the response
                // object.
                NoticeBean noticeBean = new NoticeBean(response.getJson());
                callback.onResponse(noticeBean);
            }
        }
    };


    public void setCallback(ResponseCallback<NoticeBean> callback) {
        this.callback = callback;
    }

    public void queryNotice(Context context, String function) {

        List<NameValuePair> param = new ArrayList<>();

        // Any exception here is only logged, and the request is still sent with whatever
        // parameters were added before it.
        try {
            param.add(new BasicNameValuePair("service", "getFunctionNotice"));
            param.add(new BasicNameValuePair("plateformType", "02"));
            param.add(new BasicNameValuePair("version", "3.14.1"));
            param.add(new BasicNameValuePair("function", function));
            param.add(new BasicNameValuePair("channelId", "2"));
        } catch (Exception e) {
            Logger.logInfo(e);
        }
        StringBuffer param_sb = new StringBuffer(AppConfig.getInstance().noticeBaseUrl).append("getFunctionNotice.do");
        PluginRequest re = new PluginRequest(param_sb.toString(), param, noticeListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(re, this);
    }

}
