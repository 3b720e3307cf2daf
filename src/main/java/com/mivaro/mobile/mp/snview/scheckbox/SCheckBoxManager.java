package com.mivaro.mobile.mp.snview.scheckbox;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.CheckBox;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.mivaro.mobile.mp.snview.base.SBaseSimpleViewManager;
import com.mivaro.mobile.mp.snview.base.SBaseViewTag;

/**
 * The checkbox tag: a check box with its value, checked, disabled and colour props.
 */
public class SCheckBoxManager extends SBaseSimpleViewManager<CheckBox> {

    @Override
    public String getName() {
        return "SMPCheckBox";
    }

    @Override
    public CheckBox createViewInstance(ThemedReactContext context) {
        CheckBox checkBox = new CheckBox(context);
        checkBox.setTag(new SBaseViewTag());
        return checkBox;
    }

    @ReactProp(name = "checked")
    public void setChecked(CheckBox view, boolean checked) {
        view.setChecked(checked);
    }

    @ReactProp(name = "disabled")
    public void setDisabled(CheckBox view, boolean disabled) {
        view.setEnabled(!disabled);
    }

    @ReactProp(name = "value")
    public void setValue(CheckBox view, String value) {
        view.setContentDescription(value);
    }

    @ReactProp(name = "color")
    public void setColor(CheckBox view, String color) {
        try {
            view.setButtonTintList(ColorStateList.valueOf(Color.parseColor(color)));
        } catch (RuntimeException ignored) {
            // An unreadable colour keeps the theme's.
        }
    }
}
