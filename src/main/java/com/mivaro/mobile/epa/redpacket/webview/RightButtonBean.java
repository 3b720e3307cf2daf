package com.mivaro.mobile.epa.redpacket.webview;

import org.json.JSONObject;

/**
 * A button that the web page asks for on the right of the title bar: its title, the JS callback
 * to call when tapped and the parameters to pass it ("" when absent).
 */
public class RightButtonBean {
    private final String title;
    private final String callBack;
    private final String params;

    public RightButtonBean(JSONObject obj) {
        title = obj == null ? "" : obj.optString("title");
        callBack = obj == null ? "" : obj.optString("callBack");
        params = obj == null ? "" : obj.optString("params");
    }

    public String getTitle() {
        return title;
    }

    public String getCallBack() {
        return callBack;
    }

    public String getParams() {
        return params;
    }
}
