package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;

import java.util.Map;

/*
 * Stand-in for React Native's ViewManager (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). Makes and updates one kind of native view for script.
 */
public abstract class ViewManager<T extends View, C extends ReactShadowNode> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /**
     * Makes a view and lets the manager hook its events up.
     */
    public T createView(ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        addEventEmitters(reactContext, view);
        return view;
    }

    protected void addEventEmitters(ThemedReactContext reactContext, T view) {
    }

    protected void onAfterUpdateTransaction(T view) {
    }

    public void onDropViewInstance(T view) {
    }

    public void updateExtraData(T root, Object extraData) {
    }

    public void receiveCommand(T root, int commandId, ReadableArray args) {
    }

    public Map<String, Integer> getCommandsMap() {
        return null;
    }

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        return null;
    }

    public Map<String, Object> getExportedViewConstants() {
        return null;
    }

    public C createShadowNodeInstance() {
        return null;
    }

    public Class<? extends C> getShadowNodeClass() {
        return null;
    }

    /**
     * Called when the script instance goes away; a manager releases what it holds.
     */
    public void onCatalystInstanceDestroy() {
    }
}
