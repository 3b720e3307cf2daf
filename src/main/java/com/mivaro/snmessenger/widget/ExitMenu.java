/*
 * Shows one app-wide bottom menu popup, and its exit entry leads to a confirmation dialog that
 * ends the app. toggle is the only entry point. It keeps the calling activity in a weak reference,
 * rebuilds the menu content when that activity changes, and shows the popup after a short delay.
 * The popup window and the dismiss flag are static, so every activity shares one window and only
 * its content view is swapped.
 */
package com.mivaro.snmessenger.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.mivaro.snmessenger.IMSystem;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

import java.lang.ref.WeakReference;

public final class ExitMenu {

    private ExitMenu() {
    }

    /**
     * Reset to true on dismiss and flipped by each menu key event while the menu shows; its value
     * decides which of those events closes the menu.
     */
    private static boolean isDismiss = true;
    private static PopupWindow mPopupWindow;

    /**
     * Held weakly so the static field does not keep an activity alive; toggle compares against it
     * to spot a new caller.
     */
    private static WeakReference<Activity> mActivity = null;

    /**
     * mActivity must be set before this runs, because the fade-in animation is loaded from it;
     * toggle assigns it first.
     */
    private static void initPopuWindow(int menuViewID) {
        LayoutInflater inflater = (LayoutInflater) SnApp.getAppContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View subView = inflater.inflate(menuViewID, null);
        TextView exit = (TextView) subView.findViewById(R.id.text_switch);
        // A tap anywhere on the menu view closes it; the exit text has its own click listener, so
        // its taps never reach this one.
        subView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        Animation animation = AnimationUtils.loadAnimation(mActivity.get(), R.anim.fade_in);
        subView.startAnimation(animation);
        // The window is created only once; later calls reuse it and only set the new content view
        // below.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(SnApp.getAppContext());
            mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
        }
        mPopupWindow.setContentView(subView);
        mPopupWindow.update();
        mPopupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                isDismiss = true;
            }
        });
        subView.setFocusableInTouchMode(true);
        subView.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The key action is not checked, so one press of the menu key gives a down and an
                // up event. Starting from true, the down flips the flag to false and is not
                // consumed; the up flips it back to true and closes the menu.
                if (keyCode == KeyEvent.KEYCODE_MENU && mPopupWindow.isShowing()) {
                    isDismiss = !isDismiss;
                    if (isDismiss) {
                        mPopupWindow.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });

        exit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mActivity != null) {
                    Activity activity = mActivity.get();
                    if (activity != null) {
                        // The menu closes first; only a confirm click in the dialog calls
                        // IMSystem.exit, and cancel just closes the dialog.
                        mPopupWindow.dismiss();
                        IMDialog2 imdialog = new IMDialog2(activity);
                        imdialog.setTitle(R.string.exit_yi_qi_liao);
                        imdialog.setContent(R.string.exit_confirm);
                        imdialog.setOnClickListener(new IMDialog2.BaseIMDialogOnClickListener() {
                            @Override
                            public void onBtnConfirmClick() {
                                IMSystem.exit();
                            }
                        });
                        imdialog.show();
                    }
                }
            }
        });
    }

    public static void toggle(Activity activity) {
        // Rebuilds the content on first use, when the remembered activity has been collected, or
        // when a different activity calls.
        if (mActivity == null || mActivity.get() == null || activity != mActivity.get()) {
            mActivity = new WeakReference<Activity>(activity);
            initPopuWindow(R.layout.main_menu);
        }

        // A call while the menu is showing does nothing, so this only opens the menu; closing is
        // left to taps, the menu key and Back.
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            final View view = activity.findViewById(android.R.id.content);
            if (view != null) {
                // Showing is posted 100 ms later on the content view's queue instead of happening
                // inside this call, so the menu appears after toggle returns.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                    }
                }, 100);
            }
        }
    }
}
