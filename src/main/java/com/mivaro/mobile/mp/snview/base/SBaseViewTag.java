package com.mivaro.mobile.mp.snview.base;

import java.util.Map;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.mivaro.mobile.mp.snview.sevent.SEventClickHelper;

public class SBaseViewTag {

    private ReadableMap dataSet;
    private Map<Integer, Integer> borderColors;
    private ReadableArray eventList;
    private String tagName;
    private String nameTag;
    private SEventClickHelper.SEventListener eventListener;

    public SEventClickHelper.SEventListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(SEventClickHelper.SEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public ReadableMap getDataSet() {
        return dataSet;
    }

    public void setDataSet(ReadableMap dataSet) {
        this.dataSet = dataSet;
    }

    public Map<Integer, Integer> getBorderColors() {
        return borderColors;
    }

    public void setBorderColors(Map<Integer, Integer> borderColors) {
        this.borderColors = borderColors;
    }

    public ReadableArray getEventList() {
        return eventList;
    }

    public void setEventList(ReadableArray eventList) {
        this.eventList = eventList;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getNameTag() {
        return nameTag;
    }

    public void setNameTag(String nameTag) {
        this.nameTag = nameTag;
    }
}
