package com.mivaro.mobile.mp.snview.sform;

import android.widget.LinearLayout;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.mivaro.mobile.mp.snview.base.SBaseViewGroupManager;
import com.mivaro.mobile.mp.snview.base.SBaseViewTag;

/**
 * The form tag: a container of the form's inputs, whose submit and reset buttons are named by their formType.
 */
public class SFormViewManager extends SBaseViewGroupManager<LinearLayout> {

    @Override
    public String getName() {
        return "SMPForm";
    }

    @Override
    public LinearLayout createViewInstance(ThemedReactContext context) {
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setTag(new SBaseViewTag());
        return form;
    }
}
