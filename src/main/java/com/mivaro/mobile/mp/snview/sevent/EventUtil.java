package com.mivaro.mobile.mp.snview.sevent;

import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.mivaro.mobile.mp.snview.base.SBaseViewTag;

/**
 * Helpers for the payload of view events.
 */
public class EventUtil {

    /**
     * Adds {currentTarget: {id, tagName, dataset}} for the view that sent the event; tagName and
     * dataset come from the view's SBaseViewTag when it has one.
     */
    public static void putCurrentTarget(View view, WritableMap event) {
        if (view == null || event == null) {
            return;
        }
        WritableMap target = Arguments.createMap();
        target.putInt("id", view.getId());
        Object tag = view.getTag();
        WritableMap dataset = Arguments.createMap();
        if (tag instanceof SBaseViewTag) {
            SBaseViewTag baseViewTag = (SBaseViewTag) tag;
            if (baseViewTag.getTagName() != null) {
                target.putString("tagName", baseViewTag.getTagName());
            }
            if (baseViewTag.getDataSet() != null) {
                dataset.merge(baseViewTag.getDataSet());
            }
        }
        target.putMap("dataset", dataset);
        event.putMap("currentTarget", target);
    }
}
