/*
 * Extends React Native's manager for the content container inside a horizontal scroll view, so
 * that each container carries per-view metadata from JS. The bindEventNames, tagName and dataSet
 * props are copied into the SBaseViewTag held as the view's tag, and the exported direct events
 * come from SEventContants. When event emitters are attached, the tag gets a listener that wraps
 * the view, and the view is passed to SEventClickHelper.setLongClick. Each prop setter does
 * nothing while the view has no tag, so those props only take effect once a tag is in place.
 */
package com.mivaro.mobile.mp.snview.base;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.scroll.ReactHorizontalScrollContainerView;
import com.facebook.react.views.scroll.ReactHorizontalScrollContainerViewManager;
import com.mivaro.mobile.mp.snview.sevent.SEventClickHelper;
import com.mivaro.mobile.mp.snview.sevent.SEventContants;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * 横向滑动
 *
 */
public class SBaseReactHorizontalScrollContainerViewManager extends ReactHorizontalScrollContainerViewManager {
    /**
     * Handler bound to the main looper, created once per manager and shared by every view handed
     * to setLongClick.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    @Override
    public @Nullable Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Returns only the SEventContants map, because this override does not merge in the
        // superclass's direct event constants.
        return SEventContants.getEventsMapBuilder().build();
    }

    /**
     * 绑定需要绑定事件的事件名
     * @param view
     * @param eventNameList
     */
    @ReactProp(name = "bindEventNames")
    public void setJSEventNames(View view, ReadableArray eventNameList)
    {
        SBaseViewTag sBaseViewTag = (SBaseViewTag)view.getTag();
        if(sBaseViewTag != null)
        {
            sBaseViewTag.setEventList(eventNameList);
        }
    }
    /**
     * 绑定每层view对应的标签
     * @param view
     * @param viewTagName
     */
    @ReactProp(name = "tagName")
    public void setTagName(View view, String viewTagName)
    {
        SBaseViewTag sBaseViewTag = (SBaseViewTag)view.getTag();
        if(sBaseViewTag != null)
        {
            sBaseViewTag.setTagName(viewTagName);
        }
    }
    /**
     * 绑定每层view对应的自定义属性集合
     * @param view
     * @param viewSet
     */
    @ReactProp(name = "dataSet")
    public void setdataSet(View view, ReadableMap viewSet)
    {
        SBaseViewTag sBaseViewTag = (SBaseViewTag)view.getTag();
        if(sBaseViewTag != null)
        {
            sBaseViewTag.setDataSet(viewSet);
        }
    }

    @Override
    public void addEventEmitters(ThemedReactContext reactContext, ReactHorizontalScrollContainerView view) {
        super.addEventEmitters(reactContext, view);
        SBaseViewTag sBaseViewTag = (SBaseViewTag)view.getTag();
        if(sBaseViewTag != null)
        {
            // Without a tag only the listener is skipped; setLongClick below still runs for the
            // view.
            sBaseViewTag.setEventListener(new SEventClickHelper.SEventListener(view));
        }
        SEventClickHelper.setLongClick(mHandler,view);
    }
}
