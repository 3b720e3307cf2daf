package com.mivaro.mobile.mp.snview.spicker;

import android.widget.TextView;
import java.util.Map;
import java.util.WeakHashMap;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.mivaro.mobile.mp.snview.base.SBaseSimpleViewManager;
import com.mivaro.mobile.mp.snview.base.SBaseViewTag;

/**
 * The picker tag: a tappable area showing the chosen item of its range.
 */
public class SPickerManager extends SBaseSimpleViewManager<TextView> {

    private final Map<TextView, Integer> mValues = new WeakHashMap<>();

    @Override
    public String getName() {
        return "SMPPicker";
    }

    @Override
    public TextView createViewInstance(ThemedReactContext context) {
        TextView picker = new TextView(context);
        picker.setTag(new SBaseViewTag());
        picker.setClickable(true);
        return picker;
    }

    @ReactProp(name = "range")
    public void setRange(TextView view, ReadableArray range) {
        view.setTag(com.mivaro.mobile.mp.R.id.smp_picker_range, range);
        Integer value = mValues.get(view);
        if (value != null) {
            setValue(view, value);
        }
    }

    @ReactProp(name = "value")
    public void setValue(TextView view, int value) {
        mValues.put(view, value);
        Object range = view.getTag(com.mivaro.mobile.mp.R.id.smp_picker_range);
        if (range instanceof ReadableArray && value >= 0 && value < ((ReadableArray) range).size()) {
            view.setText(((ReadableArray) range).getString(value));
        }
    }
}
