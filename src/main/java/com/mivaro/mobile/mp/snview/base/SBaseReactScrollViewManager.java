/*
 * Extends the vertical scroll view manager with the tag-backed bindEventNames, tagName and dataSet
 * props, the SEventContants direct events, and the listener and setLongClick wiring shared by the
 * managers here. Border colors are handled in two steps. setBorderColor records each one by prop
 * index in the SBaseViewTag, and onAfterUpdateTransaction, run after the prop setters, spreads the
 * all-sides color over the four edges and draws the result. A "jsRenderOver" command from JS
 * reaches the afterJsRenderOver hook that subclasses override; any other command falls through to
 * the superclass.
 */
package com.mivaro.mobile.mp.snview.base;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.Spacing;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewProps;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.annotations.ReactPropGroup;
import com.facebook.react.views.scroll.ReactScrollView;
import com.facebook.react.views.scroll.ReactScrollViewManager;
import com.mivaro.mobile.mp.snview.sevent.SEventClickHelper;
import com.mivaro.mobile.mp.snview.sevent.SEventContants;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * scrollview
 *
 */
public class SBaseReactScrollViewManager extends ReactScrollViewManager {
    /**
     * One main-looper handler per manager, reused for every view passed to setLongClick.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Must match the value receiveCommand switches on, because getCommandsMap publishes it under
     * "jsRenderOver".
     */
    private static final int COMMAND_NATIVE_INIT = 257;
    private static final String COMMAND_NATIVE_INIT_NAME = "jsRenderOver";
    /**
     * Maps a border prop index to a Spacing edge: 0 all, 1 left, 2 right, 3 top, 4 bottom, 5
     * start, 6 end. This follows the order of the names in the setBorderColor prop group.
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
    public @Nullable Map<String, Integer> getCommandsMap()
    {
        Map<String, Integer> result = super.getCommandsMap();
        // Extends the superclass's command map, so the built-in scroll commands stay available
        // beside "jsRenderOver".
        result.put(COMMAND_NATIVE_INIT_NAME, COMMAND_NATIVE_INIT);
        return result;
    }
    @Override
    public @Nullable Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // The superclass's direct event constants are not included here; only the SEventContants
        // events are exported.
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
    public void setBorderColor(ReactScrollView view, int index, Integer color)
    {
        // Only records the color per index; drawing happens after the update transaction. Null
        // removes the stored color for that index and clears the sides it colored.
        SBaseViewTag sBaseViewTag = (SBaseViewTag) view.getTag();
        if(sBaseViewTag != null && color != null)
        {
            // A later value for the same index replaces the earlier one, so only the last color
            // per prop is kept.
            sBaseViewTag.getBorderColors().put(index,color);
        }
        else if(sBaseViewTag != null)
        {
            sBaseViewTag.getBorderColors().remove(index);
            // sides still colored by another entry are set again in onAfterUpdateTransaction
            int first = index == 0 ? 1 : index;
            // borderColor (index 0) cleared means sides 1 through 4 are reset; a side or start/end
            // index resets only that one edge.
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
    @Override
    public void addEventEmitters(ThemedReactContext reactContext, ReactScrollView view) {
        super.addEventEmitters(reactContext, view);
        SBaseViewTag sBaseViewTag = (SBaseViewTag) view.getTag();
        if(sBaseViewTag != null)
        {
            sBaseViewTag.setEventListener(new SEventClickHelper.SEventListener(view));
        }
        SEventClickHelper.setLongClick(mHandler,view);
    }

    @Override
    public void onAfterUpdateTransaction(ReactScrollView view) {
        super.onAfterUpdateTransaction(view);
        SBaseViewTag sBaseViewTag = (SBaseViewTag) view.getTag();
        if(sBaseViewTag != null)
        {
            // A new map is built on each pass from the stored colors, which are read here but
            // never modified.
            Map<Integer,Integer> newMap = new HashMap<>();
            Map<Integer,Integer> oldMap = sBaseViewTag.getBorderColors();
            for (Map.Entry<Integer,Integer> entry:oldMap.entrySet())
            {
                if(entry.getKey() != 0)
                {
                    newMap.put(entry.getKey(),entry.getValue());
                }
            }
            // Each of sides 1 to 4 without its own color takes the all-sides color, and start and
            // end are left alone. Example: {0: green, 1: black, 6: red} becomes {1: black, 2:
            // green, 3: green, 4: green, 6: red}.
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
            // Every resulting entry is pushed again after each transaction, even when it did not
            // change.
            for (Map.Entry<Integer,Integer> entry:newMap.entrySet())
            {
                setRealBorderColor(view,entry.getKey(),entry.getValue());
            }
        }
    }
    private void setRealBorderColor(ReactScrollView viewClass, int position, Integer color) {
        // For color 0xFF336699: rgb = 0x336699 = 3368601 and alpha = 0xFF = 255, because >>> keeps
        // the top byte unsigned. A null color sends 1E21F as both parts.
        float rgb = color == null ? 1E21F : (float) (color & 0xFFFFFF);
        float alpha = color == null ? 1E21F : (float) (color >>> 24);
        viewClass.setBorderColor(SPACING_TYPES[position], rgb, alpha);
    }

    @Override
    public void receiveCommand(ReactScrollView root, int commandId, @Nullable ReadableArray args) {
        switch (commandId) {
            case COMMAND_NATIVE_INIT:
                Assertions.assertNotNull(this);
                Assertions.assertNotNull(root);
                // The command's args are not read; the hook receives only the view.
                afterJsRenderOver(root);
                break;
            default:
                super.receiveCommand(root, commandId, args);
                break;
        }
    }
    /**
     *  子类来重写这个方法获得JS层渲染完成信号
     *
     * @param view
     */
    public void afterJsRenderOver(ReactScrollView view) {

    }
}
