package com.mivaro.mobile.mp.snview.sbutton;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import com.facebook.react.views.text.ReactTextView;

/**
 * The mini-program's button: centred text whose colours follow its type ("primary", "warn" or
 * "default").
 */
public class SButton extends ReactTextView {
    private String type = "default";

    public SButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }

    public void setType(String type) {
        this.type = type == null ? "default" : type;
    }

    public String getType() {
        return type;
    }

    /**
     * Applies the type's colours after a batch of prop updates.
     */
    public void updateView() {
        if ("primary".equals(type)) {
            setBackgroundColor(Color.parseColor("#1AAD19"));
            setTextColor(Color.WHITE);
        } else if ("warn".equals(type)) {
            setBackgroundColor(Color.parseColor("#E64340"));
            setTextColor(Color.WHITE);
        } else {
            setBackgroundColor(Color.parseColor("#F8F8F8"));
            setTextColor(Color.BLACK);
        }
    }
}
