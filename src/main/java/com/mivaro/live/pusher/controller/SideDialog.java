/*
 * Base for dialogs that slide in from the screen edge: along the bottom in portrait, along the
 * right side in landscape. onCreate sets a no-title side style, and onStart sizes the window each
 * time it starts, with a transparent background, no dim behind it and the keyboard kept hidden.
 * Showing and dismissing both use state-loss-tolerant fragment transactions with exceptions
 * caught, so late calls do not crash. Subclasses get a dismiss callback when the view is
 * destroyed.
 */
package com.mivaro.live.pusher.controller;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selterel.base.androidcomponent.base.BaseDialogFragment;
import com.mivaro.live.pusher.R;

public abstract class SideDialog extends BaseDialogFragment {
    public DismissListener dismissListener;

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void initView(View rootView) {
        // Without a dialog window the base setup is skipped entirely, including super.initView.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        getDialog().setCanceledOnTouchOutside(true);
        super.initView(rootView);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The fragment is added with commitAllowingStateLoss instead of the default show, so
        // showing after the host saved its state does not throw; any other failure is caught and
        // logged.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is created, which is when DialogFragment
        // reads it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.SideDialog);
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        android.view.WindowManager.LayoutParams windowParams = window.getAttributes();
        // Portrait gives a full-width, content-height window at the bottom; landscape gives a
        // full-height, content-width window on the right, each with its matching exit animation.
        boolean portrait = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (portrait) {
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.gravity = Gravity.BOTTOM;
            windowParams.windowAnimations = R.style.BottomOutAnim;
        } else {
            windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.gravity = Gravity.RIGHT;
            windowParams.windowAnimations = R.style.RightOutAnim;

        }
        // Zero dim leaves the content behind the panel undimmed.
        windowParams.dimAmount = 0.0f;
        window.setAttributes(windowParams);
    }

    @Override
    public void dismiss() {
        try {
            // Dismissing only while attached with a context avoids errors on a fragment that is
            // detached or was never added.
            if (isAdded() && getContext() != null) {
                dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Fires on view destruction, which covers dismissal by any path, including touches
        // outside.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public boolean useDefaultStyle() {
        return false;
    }

    public interface DismissListener {
        void onDismiss();
    }
}
