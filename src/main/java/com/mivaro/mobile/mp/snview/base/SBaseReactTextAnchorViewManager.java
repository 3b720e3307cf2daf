/*
 * Abstract generic base for text-like view managers, adding the tag-backed bindEventNames, tagName
 * and dataSet props, the SEventContants direct events and the listener and setLongClick wiring
 * used by the managers here. Border colors follow the same two-step flow as the other managers.
 * setBorderColor stores each color per index in the SBaseViewTag, and onAfterUpdateTransaction
 * spreads the all-sides color over the edges and applies the result. Subclasses choose the view
 * and shadow node types, but the border code casts each view to ReactTextView.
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
import com.facebook.react.views.text.ReactBaseTextShadowNode;
import com.facebook.react.views.text.ReactTextAnchorViewManager;
import com.facebook.react.views.text.ReactTextView;
import com.mivaro.mobile.mp.snview.sevent.SEventClickHelper;
import com.mivaro.mobile.mp.snview.sevent.SEventContants;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * text
 *
 */
public abstract class SBaseReactTextAnchorViewManager<T extends View, K extends ReactBaseTextShadowNode> extends ReactTextAnchorViewManager<T,K> {

    /**
     * Main-looper handler shared by all views this manager passes to setLongClick.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Position equals the border prop index: 0 is Spacing.ALL, 1 to 4 are left, right, top and
     * bottom, and 5 and 6 are start and end.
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
    public void addEventEmitters(ThemedReactContext reactContext, T view) {
        super.addEventEmitters(reactContext, view);
        SBaseViewTag sBaseViewTag = (SBaseViewTag)view.getTag();
        if(sBaseViewTag != null)
        {
            // With no tag only this listener is skipped; setLongClick still runs on the view.
            sBaseViewTag.setEventListener(new SEventClickHelper.SEventListener(view));
        }
        SEventClickHelper.setLongClick(mHandler,view);
    }

    @Override
    public void onAfterUpdateTransaction(T view) {
        super.onAfterUpdateTransaction(view);
        SBaseViewTag sBaseViewTag = (SBaseViewTag) view.getTag();
        if(sBaseViewTag != null)
        {
            // A new map on every pass; the stored colors are only read, so the next transaction
            // sees them unchanged.
            Map<Integer,Integer> newMap = new HashMap<>();
            Map<Integer,Integer> oldMap = sBaseViewTag.getBorderColors();
            for (Map.Entry<Integer,Integer> entry:oldMap.entrySet())
            {
                if(entry.getKey() != 0)
                {
                    newMap.put(entry.getKey(),entry.getValue());
                }
            }
            // Sides 1 to 4 that lack their own entry inherit the all-sides color, while start and
            // end never do. For {0: gray, 2: white} the applied map is {1: gray, 2: white, 3:
            // gray, 4: gray}.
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
            for (Map.Entry<Integer,Integer> entry:newMap.entrySet())
            {
                // The cast assumes every tagged view this manager handles is a ReactTextView; any
                // other view type fails here with a ClassCastException.
                setRealBorderColor((ReactTextView)view,entry.getKey(),entry.getValue());
            }
        }
    }
    private void setRealBorderColor(ReactTextView viewClass, int position, Integer color) {
        // Low 24 bits give the RGB and the top byte, unsigned through >>>, gives the alpha;
        // 0x40000000 yields rgb 0 and alpha 64. Null yields 1E21F for both.
        float rgb = color == null ? 1E21F : (float) (color & 0xFFFFFF);
        float alpha = color == null ? 1E21F : (float) (color >>> 24);
        viewClass.setBorderColor(SPACING_TYPES[position], rgb, alpha);
    }
    @Override
    public @Nullable Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Only the SEventContants events are exported, and the superclass's direct event constants
        // are not merged in.
        return SEventContants.getEventsMapBuilder().build();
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
        // Stored only, not drawn. A null color removes the older value for the index and clears
        // the sides it colored.
        if(sBaseViewTag != null && color != null)
        {
            // Setting borderLeftColor after borderColor keeps both entries, {0: c, 1: left}, so
            // the left edge overrides the shared color later.
            sBaseViewTag.getBorderColors().put(index,color);
        }
        else if(sBaseViewTag != null)
        {
            sBaseViewTag.getBorderColors().remove(index);
            // sides still colored by another entry are set again in onAfterUpdateTransaction
            int first = index == 0 ? 1 : index;
            // Clearing index 0 resets sides 1 to 4; clearing any other index resets only that
            // side.
            int last = index == 0 ? 4 : index;
            for(int i = first; i <= last; i++)
            {
                setRealBorderColor(view,i,null);
            }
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
}
