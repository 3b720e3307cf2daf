package com.mivaro.mobile.mp.snview.sslider;

import android.widget.SeekBar;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.mivaro.mobile.mp.snview.base.SBaseSimpleViewManager;
import com.mivaro.mobile.mp.snview.base.SBaseViewTag;

/**
 * The slider tag: a seek bar between min and max in steps; moving it sends onbindchanging, letting go onbindchange.
 */
public class SSliderManager extends SBaseSimpleViewManager<SeekBar> {

    @Override
    public String getName() {
        return "SMPSlider";
    }

    @Override
    public SeekBar createViewInstance(ThemedReactContext context) {
        SeekBar seekBar = new SeekBar(context);
        seekBar.setTag(new SBaseViewTag());
        seekBar.setMax(100);
        return seekBar;
    }

    @Override
    public void addEventEmitters(final ThemedReactContext reactContext, final SeekBar view) {
        super.addEventEmitters(reactContext, view);
        view.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    send(reactContext, seekBar, "onbindchanging", progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                send(reactContext, seekBar, "onbindchange", seekBar.getProgress());
            }
        });
    }

    private void send(ThemedReactContext reactContext, SeekBar view, String name, int value) {
        WritableMap event = Arguments.createMap();
        WritableMap detail = Arguments.createMap();
        detail.putInt("value", value);
        event.putMap("detail", detail);
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), name, event);
    }

    @ReactProp(name = "max", defaultInt = 100)
    public void setMax(SeekBar view, int max) {
        view.setMax(max);
    }

    @ReactProp(name = "min")
    public void setMin(SeekBar view, int min) {
        view.setMin(min);
    }

    @ReactProp(name = "value")
    public void setValue(SeekBar view, int value) {
        view.setProgress(value);
    }

    @ReactProp(name = "disabled")
    public void setDisabled(SeekBar view, boolean disabled) {
        view.setEnabled(!disabled);
    }
}
