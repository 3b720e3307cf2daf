/*
 * Base popup window that builds its content in the constructor, sizes it to wrap content, and
 * keeps the system bars consistent when shown. The constructor takes the view from getInflateView
 * or getLayout, then calls initWindow, saves the view's system UI flags, and runs initView and
 * initListener; a null context or no view stops construction early, leaving the popup without
 * content. Show and dismiss calls are skipped while an Activity context is finishing. After each
 * show, applySystemUi restores the saved flags in portrait, while landscape hides the system UI.
 */
package com.selterel.base.androidcomponent.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.selterel.base.androidcomponent.lifecycle.LifecyclePopupWIndow;
import com.selterel.base.androidcomponent.utils.AndroidComponentUiTools;
import com.mivaro.live.base.tga.res.ResControl;
import com.mivaro.live.base.tga.res.ResControlOwner;
import com.mivaro.live.base.tga.res.ResManager;
import com.selterel.utils.android.systembar.Eyes;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePopupWindow extends LifecyclePopupWIndow implements ResControlOwner {

    public View rootView;
    public Context context;
    public List<ResControl> resControls = new ArrayList<>();
    public int savedUiVisibility;

    public Object item;

    public BasePopupWindow(Context context) {
        // A null context leaves context and rootView null; isLandscape, applySystemUi and the show
        // and dismiss overrides check for this.
        if (context == null) {
            return;
        }
        this.context = context;
        rootView = getInflateView();
        if (rootView == null) {
            int layout = getLayout();
            if(layout != 0){
                rootView = LayoutInflater.from(context).inflate(layout, null);
            }
        }
        if (rootView == null) {
            return;
        }
        setContentView(rootView);
        initWindow();
        // Captured before subclasses run initView, so applySystemUi restores the flags the freshly
        // inflated view had.
        saveUiVisibility(rootView);
        initView();
        initListener();
    }

    @Override
    public void addResControl(@NonNull ResControl resControl) {
        resControls.add(resControl);
    }

    @Override
    public void addResource(@NonNull Object oResEvent) {
        ResManager.instance().add(resControls, oResEvent);
    }

    @Override
    public void dismiss() {
        // The call goes through when the context is null, not an Activity, or an Activity that is
        // not finishing; only a finishing Activity blocks it.
        if (context == null || !(context instanceof Activity) || !((Activity) context).isFinishing()) {
            super.dismiss();
        }
    }

    public void initWindow() {
        ResManager.instance().registerTo(resControls);
        // A background drawable is set alongside outside-touchable and focusable so that touches
        // outside the window can dismiss it.
        setBackgroundDrawable(new ColorDrawable());
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void initView() {

    }

    public abstract @LayoutRes
    int getLayout();

    public View getInflateView() {
        return null;
    }

    public void initListener() {
    }


    public Object getItem() {
        return item;
    }

    public void saveUiVisibility(View view) {
        savedUiVisibility = view.getSystemUiVisibility();
    }

    public boolean isLandscape() {
        return context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public final void applySystemUi() {
        if (context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (rootView != null) {
                rootView.setSystemUiVisibility(savedUiVisibility);
            }
        }

        // Light status bar mode is applied only on API 23 and above, and only when the host
        // window's status bar color equals -1.
        if (Build.VERSION.SDK_INT >= 23) {
            if (null != context && context instanceof Activity) {
                Window window = ((Activity) context).getWindow();
                if (null != window && -1 == window.getStatusBarColor()) {
                    Eyes.setStatusBarLightMode(rootView, true);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResource();
    }

    @Override
    public void releaseResource() {
        ResManager.instance().release(resControls);
    }

    public void setItem(Object item) {
        this.item = item;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        if (context == null || !(context instanceof Activity) || !((Activity) context).isFinishing()) {
            super.showAsDropDown(anchor, xoff, yoff, gravity);
            applySystemUi();
            // In landscape applySystemUi restores nothing, so the system UI is hidden on the
            // popup's root view instead.
            if (isLandscape()) {
                AndroidComponentUiTools.hideSystemUi(rootView);
            }
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (context == null || !(context instanceof Activity) || !((Activity) context).isFinishing()) {
            super.showAtLocation(parent, gravity, x, y);
            applySystemUi();
            if (isLandscape()) {
                AndroidComponentUiTools.hideSystemUi(rootView);
            }
        }
    }
}
