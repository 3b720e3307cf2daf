/*
 * A TextView that renders its text in an icon font loaded from the app's assets, so the characters
 * in its text display as glyphs of that font.
 */
package com.mivaro.calendar.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * 图标TextView
 */

@SuppressLint("AppCompatCustomView")
public class IconTextView extends TextView {
    private Typeface tf;
    private static final String FONT_FILE_NAME = "fonts/suningcalendarmobiconfont.ttf";

    public IconTextView(Context context) {
        this(context, null);
    }

    public IconTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Each instance loads the font from assets when it is constructed;
        // Typeface.createFromAsset throws if the file is absent.
        this.setTypeface(Typeface.createFromAsset(context.getAssets(), FONT_FILE_NAME));
    }
}
