package com.mivaro.mobile.mp.snview.scheckbox;

import android.widget.LinearLayout;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.mivaro.mobile.mp.snview.base.SBaseViewGroupManager;
import com.mivaro.mobile.mp.snview.base.SBaseViewTag;

/**
 * The checkbox-group tag: a column that holds the group's check boxes.
 */
public class SCheckboxGroupManager extends SBaseViewGroupManager<LinearLayout> {

    @Override
    public String getName() {
        return "SMPCheckboxGroup";
    }

    @Override
    public LinearLayout createViewInstance(ThemedReactContext context) {
        LinearLayout group = new LinearLayout(context);
        group.setOrientation(LinearLayout.VERTICAL);
        group.setTag(new SBaseViewTag());
        return group;
    }
}
