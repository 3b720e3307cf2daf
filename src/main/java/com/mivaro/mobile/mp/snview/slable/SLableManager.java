package com.mivaro.mobile.mp.snview.slable;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.mivaro.mobile.mp.snview.base.SBaseViewGroupManager;
import com.mivaro.mobile.mp.snview.base.SBaseViewTag;

/**
 * The label tag: tapping it passes the tap to the input inside it.
 */
public class SLableManager extends SBaseViewGroupManager<FrameLayout> {

    @Override
    public String getName() {
        return "SMPLabel";
    }

    @Override
    public FrameLayout createViewInstance(ThemedReactContext context) {
        final FrameLayout label = new FrameLayout(context);
        label.setTag(new SBaseViewTag());
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < label.getChildCount(); i++) {
                    View child = label.getChildAt(i);
                    if (child instanceof CompoundButton) {
                        ((CompoundButton) child).toggle();
                        return;
                    }
                    if (child instanceof EditText) {
                        child.requestFocus();
                        return;
                    }
                }
            }
        });
        return label;
    }
}
