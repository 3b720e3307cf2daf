/*
 * Extends the horizontal scroll view manager with the same tag-backed props and event wiring as
 * the other managers here, and adds deferred border colors and a JS-to-native command. The seven
 * border color props are first stored by index in the SBaseViewTag. When the update transaction
 * ends, onAfterUpdateTransaction spreads the all-sides entry over left, right, top and bottom and
 * pushes each color to the view. JS can send the "jsRenderOver" command, which goes to the
 * afterJsRenderOver hook for subclasses, while every other command goes to the superclass.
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
import com.facebook.react.views.scroll.ReactHorizontalScrollView;
import com.facebook.react.views.scroll.ReactHorizontalScrollViewManager;
import com.mivaro.mobile.mp.snview.sevent.SEventClickHelper;
import com.mivaro.mobile.mp.snview.sevent.SEventContants;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * 横向滑动
 *
 */
public class SBaseReactHorizontalScrollViewManager extends ReactHorizontalScrollViewManager {
    /**
     * Main-looper handler shared by every view this manager registers with setLongClick.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Id that getCommandsMap publishes for "jsRenderOver" and that receiveCommand matches, so the
     * two must stay equal.
     */
    private static final int COMMAND_NATIVE_INIT = 257;
    private static final String COMMAND_NATIVE_INIT_NAME = "jsRenderOver";
    /**
     * Indexed by position in the border color prop group. Index 0 (borderColor) is Spacing.ALL, 1
     * to 4 are left, right, top and bottom, and 5 and 6 are start and end, so reordering either
     * list breaks the mapping.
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
        // Adds the custom command to the superclass's map so JS can dispatch it by name next to
        // the built-in scroll commands.
        Map<String, Integer> result = super.getCommandsMap();
        result.put(COMMAND_NATIVE_INIT_NAME, COMMAND_NATIVE_INIT);
        return result;
    }
    @Override
    public @Nullable Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Exports only the SEventContants events, without the superclass's direct event constants.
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
    public void setBorderColor(ReactHorizontalScrollView view, int index, Integer color)
    {
        // Colors are only stored here; onAfterUpdateTransaction applies them. A null color
        // removes the stored value for that index and clears the sides it colored.
        SBaseViewTag sBaseViewTag = (SBaseViewTag) view.getTag();
        if(sBaseViewTag != null && color != null)
        {
            // Example: borderColor red stores {0: red}, and a later borderTopColor blue gives {0:
            // red, 3: blue}.
            sBaseViewTag.getBorderColors().put(index,color);
        }
        else if(sBaseViewTag != null)
        {
            sBaseViewTag.getBorderColors().remove(index);
            // sides still colored by another entry are set again in onAfterUpdateTransaction
            int first = index == 0 ? 1 : index;
            // Index 0 covers sides 1 to 4; any other index clears only its own side, so clearing
            // borderStartColor (index 5) resets just side 5.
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
    public void addEventEmitters(ThemedReactContext reactContext, ReactHorizontalScrollView view) {
        super.addEventEmitters(reactContext, view);
        SBaseViewTag sBaseViewTag = (SBaseViewTag) view.getTag();
        if(sBaseViewTag != null)
        {
            sBaseViewTag.setEventListener(new SEventClickHelper.SEventListener(view));
        }
        SEventClickHelper.setLongClick(mHandler,view);
    }

    @Override
    public void onAfterUpdateTransaction(ReactHorizontalScrollView view) {
        super.onAfterUpdateTransaction(view);
        SBaseViewTag sBaseViewTag = (SBaseViewTag) view.getTag();
        if(sBaseViewTag != null)
        {
            // Builds the colors to apply fresh on every pass and leaves the stored map unchanged,
            // so each transaction starts from the same stored values.
            Map<Integer,Integer> newMap = new HashMap<>();
            Map<Integer,Integer> oldMap = sBaseViewTag.getBorderColors();
            for (Map.Entry<Integer,Integer> entry:oldMap.entrySet())
            {
                if(entry.getKey() != 0)
                {
                    newMap.put(entry.getKey(),entry.getValue());
                }
            }
            // The all-sides color fills only those of sides 1 to 4 that have no color of their
            // own, so a side color always wins; start and end (5, 6) are never filled from it.
            // With {0: red, 3: blue} the result is {1: red, 2: red, 3: blue, 4: red}.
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
            // Key 0 never reaches the view as Spacing.ALL; it acts only through the sides it
            // filled above.
            for (Map.Entry<Integer,Integer> entry:newMap.entrySet())
            {
                setRealBorderColor(view,entry.getKey(),entry.getValue());
            }
        }
    }
    private void setRealBorderColor(ReactHorizontalScrollView viewClass, int position, Integer color) {
        // Splits a packed ARGB int: the low 24 bits are the RGB part and the top byte, read
        // unsigned by >>>, is the alpha. For 0x80FF0000 this gives rgb 16711680 (0xFF0000) and
        // alpha 128; a null color passes 1E21F for both.
        float rgb = color == null ? 1E21F : (float) (color & 0xFFFFFF);
        float alpha = color == null ? 1E21F : (float) (color >>> 24);
        viewClass.setBorderColor(SPACING_TYPES[position], rgb, alpha);
    }

    @Override
    public void receiveCommand(ReactHorizontalScrollView root, int commandId, @Nullable ReadableArray args) {
        switch (commandId) {
            case COMMAND_NATIVE_INIT:
                Assertions.assertNotNull(this);
                Assertions.assertNotNull(root);
                // Only the view is passed on; any args sent with this command are ignored.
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
    public void afterJsRenderOver(ReactHorizontalScrollView view) {

    }
}
