package com.mivaro.mobile.mp.snview.sswitch;

import android.widget.CompoundButton;
import android.widget.Switch;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.mivaro.mobile.mp.snview.base.SBaseSimpleViewManager;
import com.mivaro.mobile.mp.snview.base.SBaseViewTag;

/**
 * The switch tag: turning it sends onbindchange with the new state.
 */
public class SSwitchViewManager extends SBaseSimpleViewManager<Switch> {

    private boolean mSettingChecked;

    @Override
    public String getName() {
        return "SMPSwitch";
    }

    @Override
    public Switch createViewInstance(ThemedReactContext context) {
        Switch sw = new Switch(context);
        sw.setTag(new SBaseViewTag());
        return sw;
    }

    @Override
    public void addEventEmitters(final ThemedReactContext reactContext, final Switch view) {
        super.addEventEmitters(reactContext, view);
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mSettingChecked) {
                    return;
                }
                WritableMap event = Arguments.createMap();
                WritableMap detail = Arguments.createMap();
                detail.putBoolean("value", isChecked);
                event.putMap("detail", detail);
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), "onbindchange", event);
            }
        });
    }

    @ReactProp(name = "checked")
    public void setChecked(Switch view, boolean checked) {
        mSettingChecked = true;
        try {
            view.setChecked(checked);
        } finally {
            mSettingChecked = false;
        }
    }

    @ReactProp(name = "disabled")
    public void setDisabled(Switch view, boolean disabled) {
        view.setEnabled(!disabled);
    }
}
