package com.mivaro.mobile.mp.snview.sradio;

import android.widget.RadioGroup;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.mivaro.mobile.mp.snview.base.SBaseViewGroupManager;
import com.mivaro.mobile.mp.snview.base.SBaseViewTag;

/**
 * The radio-group tag: only one of its radio buttons is checked at a time.
 */
public class SRadioGroupManager extends SBaseViewGroupManager<RadioGroup> {

    @Override
    public String getName() {
        return "SMPRadioGroup";
    }

    @Override
    public RadioGroup createViewInstance(ThemedReactContext context) {
        RadioGroup group = new RadioGroup(context);
        group.setTag(new SBaseViewTag());
        return group;
    }
}
