/*
 * Shows a full-screen loading overlay by adding a LinearLayout directly to an activity's
 * WindowManager. Callers that go through getInstance share one object. showProgressDialog first
 * clears any current overlay, then binds the activity with setActivity, which creates a fresh
 * dialogLayout, and then calls showView to inflate the progress layout into it and add it to the
 * window. A tap on the overlay, or a back key passed to onKeyDown, removes it unless
 * setCannotDissmis was called. Each dismissal path ends in reset, which nulls the fields so the
 * next show starts from scratch.
 */
package com.mivaro.mobile.epa.redpacket.view;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ResUtil;
import com.mivaro.mobile.epa.kits.utils.TimeUtil;
import com.mivaro.mobile.epa.redpacket.R;

public class ProgressViewDialog {
    public LinearLayout dialogLayout;
    public Activity activity;
    public View progressView;// the view of progressbar
    public View errorView;
    public boolean cannotDismiss = false;// 禁止用户取消
    public static ProgressViewDialog instance;
    public ViewGroup parentView;

    /**
     * Lazily creates the shared object; the lock makes concurrent first calls receive the same
     * instance.
     */
    static synchronized public ProgressViewDialog getInstance() {
        if (instance == null) {
            instance = new ProgressViewDialog();
        }
        return instance;
    }

    /**
     * Requires setActivity to have run, because dialogLayout is used without a null check. A
     * loadingTextResId of -1 keeps the layout's default text, -2 hides the text, and any other
     * value is read as a string resource id.
     */
    public final void showView(int loadingTextResId) {
        if (activity == null) {
            LogUtils.d("dialog test mActivity = null");
            return;
        }
        progressView = activity.getLayoutInflater().inflate(
                R.layout.reppackets_dialog_progress, null);
        TextView progress_txt = (TextView) progressView
                .findViewById(R.id.progress_txt);
        if (loadingTextResId != -1) {
            if (loadingTextResId == -2) {
                progress_txt.setVisibility(View.GONE);
            } else {
                progress_txt.setText(ResUtil.getString(activity,loadingTextResId));
            }
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        progressView.setLayoutParams(params);
        dialogLayout.addView(progressView);

        // The overlay fills the window and is translucent. FLAG_NOT_FOCUSABLE leaves key input
        // with the activity's own window, so the back key does not reach this overlay; onKeyDown
        // is the path for handling it.
        WindowManager.LayoutParams windowPm = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        ,
                PixelFormat.TRANSLUCENT);

        LogUtils.d("dialog test start");
        LogUtils.d("dialog show"
                + activity.getClass().getSimpleName()
                + TimeUtil.formatTime(System.currentTimeMillis()));
        LogUtils.d("dialog test end");
        // 显示页面
        if(!activity.isFinishing()) {
            activity.getWindowManager().addView(dialogLayout, windowPm);
        }
        // 为整个window添加点击关闭窗口的方法
        dialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 禁止取消时不关闭
                if (cannotDismiss) {
                    return;
                }

                dismissProgressDialog();
            }
        });

    }

    /**
     * Clears the previous state first; reset does not detach an old layout from the window, so
     * showProgressDialog dismisses before calling this. act must be non-null. The layout is built
     * from the application context rather than the activity.
     */
    public final void setActivity(Activity act) {
        reset();//重置时，会设置 cannotDismiss = false;
        activity = act;
        dialogLayout = new LinearLayout(activity.getApplicationContext());
        cannotDismiss = false;
    }

    /**
     * Drops references only and removes no views, so callers must remove dialogLayout from its
     * parent before calling this.
     */
    public final void reset() {
        activity = null;
        progressView = null;
        errorView = null;
        cannotDismiss = false;
        dialogLayout = null;
    }

    /**
     * Acts only when parentView, dialogLayout and errorView are all set, and removes the layout
     * from parentView rather than from the WindowManager.
     */
    public void dismissErrorLayout() {
        if (parentView == null || dialogLayout == null || errorView == null) {
            return;
        }
        parentView.removeView(dialogLayout);
        dialogLayout = null;
        reset();
    }

    /**
     * Needs both a layout and a progress view. A failed removal is logged, and the state is reset
     * anyway so the next show starts clean.
     */
    public void dismissProgressDialog() {
        if (dialogLayout == null||progressView==null) {
            return;
        }
        LogUtils.d("dialog dismiss"
                + TimeUtil.formatTime(System.currentTimeMillis()));
        if (activity == null) {
            LogUtils.d("dialog dismiss mActivity = null");
            return;
        }
        try {
            activity.getWindowManager().removeView(dialogLayout);
        } catch (Exception e) {
            LogUtils.e("dialog dismiss error");
        }
        LogUtils.d("dialog dismiss end");
        reset();
    }

    /**
     * Returns false in two cases: when dismissal is blocked, and after a progress overlay is
     * removed. It returns true for every other key, when no overlay is present, and after an error
     * layout is closed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cannotDismiss && activity != null) {
                LogUtils.d("back pressed");
                return false;
            }
            if (dialogLayout != null && progressView != null) {
                try {
                    activity.getWindowManager().removeView(dialogLayout);
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
                reset();
                return false;
            } else if (dialogLayout != null && errorView != null) {
                dismissErrorLayout();
            }

        }
        return true;
    }

    public void setCannotDissmis() {
        cannotDismiss = true;
    }

    public void showProgressDialog(Activity act) {
        showProgressDialog(act, -1);
    }

    /**
     * The old overlay is dismissed before act is checked, so a call with a null activity still
     * clears the previous overlay.
     */
    public void showProgressDialog(Activity act, int loadingTextResId) {

        if (dialogLayout != null) {
            dismissProgressDialog();
        }
        if (act == null) {
            return;
        }
        setActivity(act);
        showView(loadingTextResId);
    }



}
