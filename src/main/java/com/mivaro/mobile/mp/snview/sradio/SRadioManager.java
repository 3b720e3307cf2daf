package com.mivaro.mobile.mp.snview.sradio;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.RadioButton;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.mivaro.mobile.mp.snview.base.SBaseSimpleViewManager;
import com.mivaro.mobile.mp.snview.base.SBaseViewTag;

/**
 * The radio tag: a radio button with its value, checked, disabled and colour props.
 */
public class SRadioManager extends SBaseSimpleViewManager<RadioButton> {

    @Override
    public String getName() {
        return "SMPRadio";
    }

    @Override
    public RadioButton createViewInstance(ThemedReactContext context) {
        RadioButton radio = new RadioButton(context);
        radio.setTag(new SBaseViewTag());
        return radio;
    }

    @ReactProp(name = "checked")
    public void setChecked(RadioButton view, boolean checked) {
        view.setChecked(checked);
    }

    @ReactProp(name = "disabled")
    public void setDisabled(RadioButton view, boolean disabled) {
        view.setEnabled(!disabled);
    }

    @ReactProp(name = "value")
    public void setValue(RadioButton view, String value) {
        view.setContentDescription(value);
    }

    @ReactProp(name = "color")
    public void setColor(RadioButton view, String color) {
        try {
            view.setButtonTintList(ColorStateList.valueOf(Color.parseColor(color)));
        } catch (RuntimeException ignored) {
            // An unreadable colour keeps the theme's.
        }
    }
}
