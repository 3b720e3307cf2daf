/*
 * Extends the text input manager with the tag-backed props used by the managers here:
 * bindEventNames, tagName, name and dataSet. When event emitters are attached, it adds the same
 * event listener and setLongClick wiring as the others. Its exported direct events merge the
 * SEventContants map with the superclass's. It also exposes a static click listener that sends an
 * STapEvent carrying the clicked view's id.
 */
package com.mivaro.mobile.mp.snview.base;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.textinput.ReactEditText;
import com.facebook.react.views.textinput.ReactTextInputManager;
import com.mivaro.mobile.mp.snview.sevent.SEventClickHelper;
import com.mivaro.mobile.mp.snview.sevent.SEventContants;
import com.mivaro.mobile.mp.util.SMPLog;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * edittext
 *
 */
public class SBaseReactTextInputManager extends ReactTextInputManager
{

    /**
     * Main-looper handler shared by every input view passed to setLongClick.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Static and without state, so one instance can serve every view. It reaches the event
     * dispatcher through the view's context, which must be a ReactContext, and stamps the event
     * with view.getId().
     */
    public static final View.OnClickListener ON_TAP_LISTENER =
            new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    ((ReactContext) view.getContext())
                            .getNativeModule(UIManagerModule.class).getEventDispatcher()
                            .dispatchEvent(new STapEvent(view.getId()));
                }
            };
    @Override
    public @Nullable Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        Map<String, Object> result = SEventContants.getEventsMapBuilder().build();
        // Superclass entries are added after the SEventContants ones, so on a shared key the
        // superclass's value wins.
        result.putAll(super.getExportedCustomDirectEventTypeConstants());
        return result;
    }

    /**
     * 绑定JS触发的事件名字，触发的原生回调名字
     *
     * @param view
     * @param eventNames
     */
    @ReactProp(name = "bindEventNames")
    public void setJSEventNames(View view, ReadableArray eventNames)
    {
        SBaseViewTag sBaseViewTag = (SBaseViewTag) view.getTag();
        if(sBaseViewTag != null)
        {
            sBaseViewTag.setEventList(eventNames);
        }
    }

    /**
     * 绑定每层view对应的标签
     *
     * @param view
     * @param viewTagName
     */
    @ReactProp(name = "tagName")
    public void setTagName(View view, String viewTagName)
    {
        SBaseViewTag sBaseViewTag = (SBaseViewTag) view.getTag();
        if(sBaseViewTag != null)
        {
            sBaseViewTag.setTagName(viewTagName);
        }
    }
    /**
     * 绑定每层view对应的名字
     *
     * @param view
     * @param viewNameTag
     */
    @ReactProp(name = "name")
    public void setViewNameTag(View view, String viewNameTag)
    {
        SBaseViewTag sBaseViewTag = null;
        try {
            // A tag of another type is caught and logged, which leaves sBaseViewTag null and drops
            // the name instead of failing the prop update.
            sBaseViewTag = (SBaseViewTag) view.getTag();
        }catch (Exception e)
        {
            SMPLog.e(e.toString());
        }
        if(sBaseViewTag != null)
        {
            sBaseViewTag.setNameTag(viewNameTag);
        }
    }
    /**
     * 绑定每层view对应的自定义属性集合
     *
     * @param view
     * @param viewSet
     */
    @ReactProp(name = "dataSet")
    public void setdataSet(View view, ReadableMap viewSet)
    {
        SBaseViewTag sBaseViewTag = (SBaseViewTag) view.getTag();
        if(sBaseViewTag != null)
        {
            sBaseViewTag.setDataSet(viewSet);
        }
    }

    @Override
    public void addEventEmitters(ThemedReactContext reactContext, ReactEditText view) {
        super.addEventEmitters(reactContext, view);
        SBaseViewTag sBaseViewTag = (SBaseViewTag) view.getTag();
        if(sBaseViewTag != null)
        {
            // Only the listener depends on the tag; setLongClick below runs for every view.
            sBaseViewTag.setEventListener(new SEventClickHelper.SEventListener(view));
        }
        SEventClickHelper.setLongClick(mHandler,view);
    }
}
