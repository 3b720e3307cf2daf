/*
 * Extends the text view manager with the tag-backed bindEventNames, tagName, name and dataSet
 * props, the SEventContants direct events, and the listener and setLongClick wiring used by the
 * managers here. The seven border color props are kept per index in the SBaseViewTag instead of
 * being drawn at once. After the update transaction, onAfterUpdateTransaction merges the all-sides
 * color into the four edges that have no color of their own and pushes each color to the view.
 * Each setter skips views that carry no tag.
 */
package com.mivaro.mobile.mp.snview.base;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.Spacing;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewProps;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.annotations.ReactPropGroup;
import com.facebook.react.views.text.ReactTextView;
import com.facebook.react.views.text.ReactTextViewManager;
import com.mivaro.mobile.mp.snview.sevent.SEventClickHelper;
import com.mivaro.mobile.mp.snview.sevent.SEventContants;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * text
 *
 */
public class SBaseReactTextViewManager extends ReactTextViewManager {
    /**
     * Handler on the main looper, shared by all text views this manager registers with
     * setLongClick.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Index matches the border prop group order: 0 borderColor maps to Spacing.ALL, 1 to 4 to
     * left, right, top and bottom, and 5 and 6 to start and end.
     */
    public static final int[] SPACING_TYPES = {
            Spacing.ALL,
            Spacing.LEFT,
            Spacing.RIGHT,
            Spacing.TOP,
            Spacing.BOTTOM,
            Spacing.START,
            Spacing.END,
    };
    @Override
    public @Nullable Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Returns just the SEventContants map and leaves out the superclass's direct event
        // constants.
        return SEventContants.getEventsMapBuilder().build();
    }
    @Override
    @ReactPropGroup(
            names = {
                    ViewProps.BORDER_COLOR,
                    ViewProps.BORDER_LEFT_COLOR,
                    ViewProps.BORDER_RIGHT_COLOR,
                    ViewProps.BORDER_TOP_COLOR,
                    ViewProps.BORDER_BOTTOM_COLOR,
                    ViewProps.BORDER_START_COLOR,
                    ViewProps.BORDER_END_COLOR
            },
            customType = "Color")
    public void setBorderColor(ReactTextView view, int index, Integer color)
    {
        SBaseViewTag sBaseViewTag = (SBaseViewTag) view.getTag();
        // Colors wait in the tag until onAfterUpdateTransaction. A null color removes the earlier
        // value for that index and clears the sides it colored.
        if(sBaseViewTag != null && color != null)
        {
            // Only the latest color per prop index is kept; for example borderColor blue then
            // borderBottomColor red stores {0: blue, 4: red}.
            sBaseViewTag.getBorderColors().put(index,color);
        }
        else if(sBaseViewTag != null)
        {
            sBaseViewTag.getBorderColors().remove(index);
            // sides still colored by another entry are set again in onAfterUpdateTransaction
            int first = index == 0 ? 1 : index;
            // With index 0 the loop resets sides 1 to 4; any other index resets only its own edge.
            int last = index == 0 ? 4 : index;
            for(int i = first; i <= last; i++)
            {
                setRealBorderColor(view,i,null);
            }
        }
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
        if(sBaseViewTag  != null)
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
        SBaseViewTag sBaseViewTag = (SBaseViewTag) view.getTag();
        if(sBaseViewTag  != null)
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
    public void addEventEmitters(ThemedReactContext reactContext, ReactTextView view) {
        super.addEventEmitters(reactContext, view);
        SBaseViewTag sBaseViewTag = (SBaseViewTag) view.getTag();
        if(sBaseViewTag != null)
        {
            // A missing tag skips only the listener; setLongClick still applies.
            sBaseViewTag.setEventListener(new SEventClickHelper.SEventListener(view));
        }
        SEventClickHelper.setLongClick(mHandler,view);
    }

    @Override
    public void onAfterUpdateTransaction(ReactTextView view) {
        super.onAfterUpdateTransaction(view);
        SBaseViewTag sBaseViewTag = (SBaseViewTag) view.getTag();
        if(sBaseViewTag != null)
        {
            // Applied colors are rebuilt from scratch each time, leaving the stored per-index map
            // unchanged for later transactions.
            Map<Integer,Integer> newMap = new HashMap<>();
            Map<Integer,Integer> oldMap = sBaseViewTag.getBorderColors();
            for (Map.Entry<Integer,Integer> entry:oldMap.entrySet())
            {
                if(entry.getKey() != 0)
                {
                    newMap.put(entry.getKey(),entry.getValue());
                }
            }
            // The shared color fills only sides 1 to 4 without their own entry, so per-side colors
            // take precedence and start and end are never filled. {0: blue, 4: red} becomes {1:
            // blue, 2: blue, 3: blue, 4: red}.
            if(oldMap.containsKey(0))
            {
                Integer bc = oldMap.get(0);
                if(!newMap.containsKey(1))
                {
                    newMap.put(1,bc);
                }
                if(!newMap.containsKey(2))
                {
                    newMap.put(2,bc);
                }
                if(!newMap.containsKey(3))
                {
                    newMap.put(3,bc);
                }
                if(!newMap.containsKey(4))
                {
                    newMap.put(4,bc);
                }
            }
            // Key 0 is never sent to the view as Spacing.ALL; only the expanded side entries are
            // applied.
            for (Map.Entry<Integer,Integer> entry:newMap.entrySet())
            {
                setRealBorderColor(view,entry.getKey(),entry.getValue());
            }
        }
    }
    private void setRealBorderColor(ReactTextView viewClass, int position, Integer color) {
        // The int is split into RGB (low 24 bits) and alpha (top byte, unsigned via >>>). Example:
        // 0xCC00FF00 gives rgb 65280 and alpha 204, and a null color gives 1E21F for both.
        float rgb = color == null ? 1E21F : (float) (color & 0xFFFFFF);
        float alpha = color == null ? 1E21F : (float) (color >>> 24);
        viewClass.setBorderColor(SPACING_TYPES[position], rgb, alpha);
    }
}
