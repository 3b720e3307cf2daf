/*
 * Provides a popup window base whose three-argument constructor (content view, width, height) sets
 * up a focusable, touchable popup that closes on outside touches, with a translucent dark
 * background and the SDK's animation style. That constructor then calls the subclass hooks
 * initViews, initEvents and init, in that order. The other constructors only forward to
 * PopupWindow.
 */
package com.mivaro.mobile.paysdk.pay.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import com.mivaro.mobile.paysdk.pay.R;

/**
 * PopupWindow基类
 */
public abstract class BasePopUpWindow extends PopupWindow {

    public View contentView;

    public BasePopUpWindow() {
    }

    public BasePopUpWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public BasePopUpWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BasePopUpWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePopUpWindow(Context context) {
        super(context);
    }

    public BasePopUpWindow(int width, int height) {
        super(width, height);
    }

    public BasePopUpWindow(View contentView) {
        super(contentView);
    }

    public BasePopUpWindow(View contentView, int width, int height) {
        super(contentView, width, height, true);
        this.contentView = contentView;

        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setAnimationStyle(R.style.paysdk_popwindow_style);

        // These hooks run inside the superclass constructor, so a subclass's own field
        // initializers have not run yet when they are called.
        initViews();
        initEvents();
        init();
    }

    public abstract void initViews();

    public abstract void initEvents();

    public abstract void init();

    /**
     * Looks up inside contentView, which only the three-argument constructor assigns.
     */
    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

}
