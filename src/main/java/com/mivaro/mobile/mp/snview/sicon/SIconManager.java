package com.mivaro.mobile.mp.snview.sicon;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.mivaro.mobile.mp.snview.base.SBaseSimpleViewManager;
import com.mivaro.mobile.mp.snview.base.SBaseViewTag;

/**
 * The icon tag: one of the built-in icons (success, info, warn, waiting, cancel, download, search, clear) in a colour and size.
 */
public class SIconManager extends SBaseSimpleViewManager<TextView> {

    @Override
    public String getName() {
        return "SMPIcon";
    }

    @Override
    public TextView createViewInstance(ThemedReactContext context) {
        TextView icon = new TextView(context);
        icon.setGravity(Gravity.CENTER);
        icon.setTag(new SBaseViewTag());
        return icon;
    }

    @ReactProp(name = "type")
    public void setType(TextView view, String type) {
        String glyph;
        if ("success".equals(type) || "success_no_circle".equals(type)) {
            glyph = "\u2714";
        } else if ("info".equals(type)) {
            glyph = "\u2139";
        } else if ("warn".equals(type)) {
            glyph = "\u26A0";
        } else if ("waiting".equals(type)) {
            glyph = "\u231B";
        } else if ("cancel".equals(type) || "clear".equals(type)) {
            glyph = "\u2716";
        } else if ("download".equals(type)) {
            glyph = "\u2B07";
        } else if ("search".equals(type)) {
            glyph = "\u26B2";
        } else {
            glyph = "";
        }
        view.setText(glyph);
    }

    @ReactProp(name = "size", defaultFloat = 23f)
    public void setSize(TextView view, float size) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    @ReactProp(name = "color")
    public void setColor(TextView view, String color) {
        try {
            view.setTextColor(Color.parseColor(color));
        } catch (RuntimeException ignored) {
            // An unreadable colour keeps the default.
        }
    }
}
