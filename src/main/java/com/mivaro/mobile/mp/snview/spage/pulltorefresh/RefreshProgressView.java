/*
 * Shows an animated loading image for pull-to-refresh, chosen by a light or dark theme. Both
 * constructors run init, which sizes the view to its content and loads the dark image.
 */
package com.mivaro.mobile.mp.snview.spage.pulltorefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.mivaro.mobile.mp.R;

@SuppressLint("AppCompatCustomView")
public class RefreshProgressView extends ImageView {

    public RefreshProgressView(Context context) {
        super(context);
        init(context);
    }

    public RefreshProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        // Dark is the default until setHeadLoadingImage is called again with another theme.
        setHeadLoadingImage("dark");
    }

    /**
     * Any theme other than exactly "light", null included, picks the dark drawable; each call
     * replaces the image and restarts its animation.
     */
    public Drawable setHeadLoadingImage(String theme) {
        Drawable drawable;
        if ("light".equals(theme)) {
            drawable = getResources().getDrawable(R.drawable.page_head_loading_light);
        } else {
            drawable = getResources().getDrawable(R.drawable.page_head_loading_dark);
        }
        // Bounds follow the drawable's own size, so a 48x48 image gets 0, 0, 48, 48.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        setImageDrawable(drawable);
        // The cast expects both drawables to be Animatable, and start makes the image animate as
        // soon as it is set.
        Animatable animatable = (Animatable) drawable;
        animatable.start();
        return drawable;
    }
}
