/*
 * Runs a ReactViewGroup-based React Native view whose extra props live on an SBaseViewTag held as
 * the view's tag. bindEventNames, tagName, name and dataSet are copied onto that tag, and each is
 * dropped when the view has no tag. Border colors take two steps: setBorderColor records them in
 * the tag's map, then onAfterUpdateTransaction fills any of the four sides left unset from
 * borderColor and pushes each stored side to the view. addEventEmitters attaches click handling to
 * the tag and long-press handling through a main-thread Handler owned by the manager.
 */
package com.mivaro.mobile.mp.snview.base;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.Spacing;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.annotations.ReactPropGroup;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.views.view.ReactViewGroup;
import com.facebook.react.views.view.ReactViewManager;
import com.mivaro.mobile.mp.snview.sevent.SEventClickHelper;
import com.mivaro.mobile.mp.snview.sevent.SEventContants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * 仿ReactViewManager
 */
public class SBaseReactViewManager extends ReactViewManager {

    /**
     * Indexed by the position of each prop name in setBorderColor's ReactPropGroup: 0 is
     * borderColor (ALL), 1 to 4 are left, right, top and bottom, and 5 and 6 are start and end, so
     * both lists must keep the same order.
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
    /**
     * One main-looper Handler per manager instance, shared by every view it sets up for long
     * press.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Splits an ARGB int into the 24-bit RGB part and the 8-bit alpha part; for 0x80FF0000 that
     * gives rgb 16711680 and alpha 128, and the unsigned shift keeps alpha in 0..255 even for
     * negative ints. Both fit a float exactly. A null color passes 1E21F for both parts.
     */
    private void setRealBorderColor(ReactViewGroup view, int index, Integer color) {
        float rgbComponent = color == null ? 1E21F : (float) ((int) color & 16777215);
        float alphaComponent = color == null ? 1E21F : (float) ((int) color >>> 24);
        view.setBorderColor(SPACING_TYPES[index], rgbComponent, alphaComponent);
    }

    /**
     * Builds a fresh map from SEventContants on each call without calling the superclass version.
     */
    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return SEventContants.getEventsMapBuilder().build();
    }

    /**
     * 数据格式{"onbindtap"}*/
    public void sendEmptyEvent2Js(View view,String name){

        // The empty map is the whole payload, aimed at the JS component whose id is view.getId();
        // the cast requires the view's context to be a ReactContext.
        WritableMap clickInfo = Arguments.createMap();
        ((ReactContext) view.getContext()).getJSModule(RCTEventEmitter.class)
                .receiveEvent(view.getId(), name, clickInfo);
    }

    @Override
    @ReactPropGroup(names = {"borderColor", "borderLeftColor", "borderRightColor",
            "borderTopColor", "borderBottomColor", "borderStartColor", "borderEndColor"}, customType = "Color")
    public void setBorderColor(ReactViewGroup view, int index, Integer color) {
        // Colors are only recorded on the tag here and applied in onAfterUpdateTransaction once
        // all props of the update are in, so "borderColor" and per-side props may arrive in any
        // order. A null color removes the stored entry and clears the sides it colored, and with
        // no tag nothing is recorded.
        SBaseViewTag baseViewTag = (SBaseViewTag) view.getTag();
        if(baseViewTag != null){
            if(color != null){
                baseViewTag.getBorderColors().put(index,color);
            }else{
                baseViewTag.getBorderColors().remove(index);
                // sides still colored by another entry are set again in onAfterUpdateTransaction
                int first = index == 0 ? 1 : index;
                int last = index == 0 ? 4 : index;
                for(int i = first; i <= last; i++){
                    setRealBorderColor(view, i, null);
                }
            }
        }
    }

    @ReactProp(name = "bindEventNames")
    public void setJSEventNames(View root, ReadableArray jsEvts) {
        // As in the other tag setters, the cast assumes any tag on the view is an SBaseViewTag,
        // and with no tag the value is not kept for later.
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
        SBaseViewTag baseViewTag = (SBaseViewTag) root.getTag();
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

    /*************************************   事件处理   ****************************************/

    @Override
    public void addEventEmitters(ThemedReactContext reactContext, ReactViewGroup view) {
        // The tag must already be on the view here: without it no click listener is set, though
        // the long-press setup below still runs.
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
     * ****************************************************
     * ****************************************************
     * ************         Border            ************
     * ****************************************************
     * ****************************************************
     */
    @Override
    public void onAfterUpdateTransaction(ReactViewGroup view) {
        super.onAfterUpdateTransaction(view);
        SBaseViewTag baseViewTag = (SBaseViewTag) view.getTag();
        if(baseViewTag != null){
            // Every stored entry is pushed again on each transaction, not only those changed in
            // it. Example: stored {0: red, 3: blue} becomes {3: blue, 1: red, 2: red, 4: red}, so
            // top keeps its own color; start and end (5, 6) are never filled from borderColor.
            Map<Integer,Integer> borderMaps = new HashMap<>();
            Map<Integer, Integer> originMaps = baseViewTag.getBorderColors();
            Iterator iter = originMaps.entrySet().iterator();
            while (iter.hasNext()){
                Map.Entry entry = (Map.Entry) iter.next();
                // index 0 is "borderColor", spread to the four sides below
                if((int)entry.getKey() != 0){
                    borderMaps.put((Integer) entry.getKey(),(Integer) entry.getValue());
                }
            }
            if(originMaps.containsKey(0)){
                Integer color = originMaps.get(0);
                if(!borderMaps.containsKey(1)){
                    borderMaps.put(1,color);
                }
                if(!borderMaps.containsKey(2)){
                    borderMaps.put(2,color);
                }
                if(!borderMaps.containsKey(3)){
                    borderMaps.put(3,color);
                }
                if(!borderMaps.containsKey(4)){
                    borderMaps.put(4,color);
                }
            }
            // Index 0 is never applied itself, so this class never sets Spacing.ALL; the four
            // sides carry borderColor instead.
            iter = borderMaps.entrySet().iterator();
            while (iter.hasNext()){
                Map.Entry entry = (Map.Entry) iter.next();
                setRealBorderColor(view,(Integer) entry.getKey(),(Integer) entry.getValue());
            }
        }
    }
}
