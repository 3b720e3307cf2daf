/*
 * Holds one alert parsed from a server JSON object: its message, a display style, and up to two
 * buttons, each a label plus an event string. The constructor keeps the message even when the JSON
 * is null, in which case the style stays 0 and AlertActionHelper shows nothing.
 */
package com.mivaro.mobile.epa.primaryrealname.alert;

import android.text.TextUtils;

import com.mivaro.mobile.epa.kits.utils.GetJsonAttributeUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RealNameAlert {
    public String errorMessage;
    /**
     * 0 means nothing is shown; AlertActionHelper treats 1 as a toast, 2 as a one-button dialog
     * and 3 as a two-button dialog.
     */
    public int showStyle = 0;
    public String leftButtonText = "";
    public String leftButtonEvent = "";
    public String rightButtonText = "";
    public String rightButtonEvent = "";

    public RealNameAlert(String errMsg, JSONObject jsonObject) {
        errorMessage = errMsg;
        if (jsonObject == null) return;

        try {
            parseJson(jsonObject);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    public final void parseJson(JSONObject jsonObject) throws Exception {

        // Integer.valueOf throws NumberFormatException for text that is not an integer, which
        // aborts the whole parse.
        showStyle = Integer.valueOf(GetJsonAttributeUtil.getString(jsonObject, "showStyle"));

        // 检查按钮设置
        if (showStyle == 2
                || showStyle == 3) {
            JSONArray buttons = GetJsonAttributeUtil.getJSONArray(jsonObject, "buttons");
            if (buttons == null) return;
            int buttonCnt = buttons.length();
            if (buttonCnt <= 0) return;
            // Only these four events are accepted, and they are the same strings that
            // AlertActionHelper.handleButtonEvent compares.
            List<String> rightBtnEvents = new ArrayList<>();
            rightBtnEvents.add("cancel");
            rightBtnEvents.add("realauth");
            rightBtnEvents.add("advanceRealauth");
            rightBtnEvents.add("updateMobile");

            int validBtnCnt = 0;
            for (int i = 0; i < buttonCnt; i++) {
                JSONObject ob = buttons.getJSONObject(i);
                String btnText = GetJsonAttributeUtil.getString(ob, "name");
                String event = GetJsonAttributeUtil.getString(ob, "event");

                // Each rejected button (empty name or unknown event) lowers the style by one. The
                // first accepted button fills the left slot, and the second fills the right slot
                // only if the style is still 3. Example: style 3 with [accepted, rejected] ends as
                // style 2 with only a left button, and style 2 with two rejected buttons ends at
                // 0.
                if (!TextUtils.isEmpty(btnText) && rightBtnEvents.contains(event)) {
                    if (validBtnCnt == 0) {
                        leftButtonText = btnText;
                        leftButtonEvent = event;
                    } else if (showStyle == 3 && validBtnCnt == 1) {
                        rightButtonText = btnText;
                        rightButtonEvent = event;
                    }
                    validBtnCnt++;
                } else {
                    showStyle--;
                }
            }
        }

        // 校验样式
        if (showStyle < 0 || showStyle > 3) {
            showStyle = 0;
        }
    }

    @Override
    public String toString() {
        return "errMsg:" + errorMessage + " showStyle:" + showStyle + " lBtn:" + leftButtonText + " lBtnEvent:" + leftButtonEvent + " rBtn:" + rightButtonText + " rBtnEvent:" + rightButtonEvent;
    }
}
