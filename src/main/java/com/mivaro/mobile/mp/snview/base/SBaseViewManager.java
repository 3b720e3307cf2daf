/*
 * Base for React Native view managers built on BaseViewManager whose extra props live on an
 * SBaseViewTag held as the view's tag: bindEventNames, tagName, name and dataSet are copied onto
 * that tag and ignored when there is none. addEventEmitters connects click handling to the tag and
 * long-press handling through a main-thread Handler.
 */
package com.mivaro.mobile.mp.snview.base;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.mivaro.mobile.mp.snview.sevent.SEventClickHelper;
import com.mivaro.mobile.mp.snview.sevent.SEventContants;
import com.mivaro.mobile.mp.util.SMPLog;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * 仿BaseViewManager
 */
public abstract class SBaseViewManager extends BaseViewManager {
    /**
     * Main-looper Handler owned by this manager, passed to SEventClickHelper for each view's long
     * press.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void addEventEmitters(ThemedReactContext reactContext, View view) {
        // Click handling needs the tag to be present before this call; with none, only the
        // long-press setup below runs.
        super.addEventEmitters(reactContext, view);

        //设置点击事件监听
        SBaseViewTag baseViewTag = (SBaseViewTag) view.getTag();
        if(baseViewTag != null){
            baseViewTag.setEventListener(new SEventClickHelper.SEventListener(view));
        }

        //设置长按事件监听
        SEventClickHelper.setLongClick(mHandler, view);
    }

    /**
     * A new map from SEventContants on every call; the superclass version is not called.
     */
    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return SEventContants.getEventsMapBuilder().build();
    }

    @ReactProp(name = "bindEventNames")
    public void setJSEventNames(View root, ReadableArray jsEvts) {
        SBaseViewTag baseViewTag = (SBaseViewTag) root.getTag();
        if(baseViewTag != null){
            baseViewTag.setEventList(jsEvts);
        }
    }

    @ReactProp(name = "tagName")
    public void setTagName(View root, String tagName) {
        SBaseViewTag baseViewTag = (SBaseViewTag) root.getTag();
        if(baseViewTag != null){
            baseViewTag.setTagName(tagName);
        }
    }

    @ReactProp(name = "name")
    public void setViewNameTag(View root, String nameTag) {
        // Only this setter guards the cast: a tag of another type throws, is logged, and leaves
        // baseViewTag null, so the name is not stored.
        SBaseViewTag baseViewTag = null;
        try {
            baseViewTag = (SBaseViewTag) root.getTag();
        }catch (Exception e){
            SMPLog.e(e.toString());
        }
        if(baseViewTag != null){
            baseViewTag.setNameTag(nameTag);
        }
    }

    @ReactProp(name = "dataSet")
    public void setdataSet(View root, ReadableMap dataSet) {
        SBaseViewTag baseViewTag = (SBaseViewTag) root.getTag();
        if(baseViewTag != null){
            baseViewTag.setDataSet(dataSet);
        }
    }

}
