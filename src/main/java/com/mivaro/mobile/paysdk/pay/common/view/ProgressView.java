/*
 * Keeps one process-wide loading overlay. Each show method returns early for a destroyed activity,
 * dismisses any current overlay, inflates the progress layout, picks a parent (a window view by id
 * or a passed group), records keepOnBack, creates a LinearLayout container and sets the hint.
 * layoutProgress then adds the progress view to the container, and attachToParent adds the
 * container to the parent. dismissProgress removes the container and reset clears all references,
 * so at most one overlay is tracked at a time. keepOnBack decides whether taps on the container
 * and the back key close it.
 */
package com.mivaro.mobile.paysdk.pay.common.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;

public class ProgressView {
    /**
     * Created lazily under the class lock in getInstance.
     */
    public static ProgressView instance;

    public LinearLayout container;

    public ViewGroup parentGroup;

    public View progressView;

    public TextView messageView;

    /**
     * When true, neither a tap on the overlay nor the back key dismisses it.
     */
    public boolean keepOnBack = false;

    public static synchronized ProgressView getInstance() {
        if (instance == null) {
            instance = new ProgressView();
        }
        return instance;
    }

    /**
     * 将loading加入到展示容器中
     */
    public final void attachToParent() {
        if (null != parentGroup) {
            // A null parent leaves the container unattached, but its state is still kept until
            // dismissProgress.
            parentGroup.addView(container, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }

        // Taps anywhere on the full-size container close it unless keepOnBack is set.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!keepOnBack) {
                    dismissProgress();
                }
            }
        });
    }

    /**
     * 初始化loading
     */
    public final void layoutProgress() {
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.setLayoutParams(containerParams);
        // The container is transparent, so only the progress view is visible over the content.
        container.setBackgroundColor(ResUtil.getColor(R.color.paysdk_transparent));

        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        progressParams.gravity = Gravity.CENTER;
        // The margins are raw pixels, not density-scaled.
        progressParams.setMargins(20, 0, 20, 0);
        container.addView(progressView, progressParams);
        attachToParent();
    }

    /**
     * Clearing every reference lets dismissProgress and onKeyDown tell that no overlay is showing.
     */
    public final void reset() {
        keepOnBack = false;
        progressView = null;
        messageView = null;
        parentGroup = null;
        container = null;
    }

    /**
     * @param activity
     * @param hint
     * @param keepOnBack
     */
    public void dialogProgressView(Activity activity, String hint, boolean keepOnBack) {

        if (ActivityUtil.isActivityDestory(activity)) {
            return;
        }
        // Removes any earlier overlay, possibly in another activity, before this one replaces the
        // shared fields.
        dismissProgress();

        progressView = activity.getLayoutInflater().inflate(R.layout.paysdk_dialog_progress, null);
        messageView = (TextView) progressView.findViewById(R.id.progress_txt);
        parentGroup = (ViewGroup) activity.getWindow().findViewById(R.id.layout_base);
        // Falls back to sheet_layout_base for windows without layout_base.
        if (parentGroup == null) {
            parentGroup = (ViewGroup) activity.getWindow().findViewById(R.id.sheet_layout_base);
        }
        this.keepOnBack = keepOnBack;
        container = new LinearLayout(activity);
        String tip = hint;
        if (!TextUtils.isEmpty(hint))
            messageView.setText(tip);

        layoutProgress();
    }

    public void dismissProgress() {
        if (parentGroup != null && container != null) {
            parentGroup.removeView(container);
        }
        reset();
    }

    /**
     * Returns false when the back key is handled, either kept (keepOnBack) or used to dismiss; it
     * returns true for other keys and for back with no overlay shown.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keepOnBack) {
                return false;
            }
            if (parentGroup != null && progressView != null
                    && container != null) {
                dismissProgress();
                return false;
            }
        }
        return true;
    }

    /**
     * default keep on back
     *
     * @param activity
     * @param resId
     */
    public void showDilaogProgressView(Activity activity, String resId) {
        // The string is used as the hint text, and keepOnBack is always true here.
        dialogProgressView(activity, resId, true);
    }

    /**
     * @param activity
     * @param hint
     * @param keepOnBack
     */
    public void showNewProbressVew(Activity activity, String hint, boolean keepOnBack) {
        if (ActivityUtil.isActivityDestory(activity)) {
            return;
        }
        dismissProgress();

        progressView = activity.getLayoutInflater().inflate(R.layout.paysdk_dialog_progress, null);
        messageView = (TextView) progressView.findViewById(R.id.progress_txt);
        // Uses sheet_pay_base_container with no fallback id.
        parentGroup = (ViewGroup) activity.getWindow().findViewById(R.id.sheet_pay_base_container);
        this.keepOnBack = keepOnBack;
        container = new LinearLayout(activity);
        if (!TextUtils.isEmpty(hint))
            messageView.setText(hint);

        layoutProgress();
    }

    public void showProgressView(Activity activity, int resId,
                                 boolean keepOnBack) {
        // The resource is resolved to a string, and no custom parent is passed, so layout_base is
        // used.
        showProgressView(activity, ResUtil.getString(resId), keepOnBack, null);
    }

    /**
     * @param activity
     * @param hint
     * @param keepOnBack
     */
    public void showSheetProgressView(Activity activity, String hint, boolean keepOnBack) {

        if (ActivityUtil.isActivityDestory(activity)) {
            return;
        }
        dismissProgress();

        progressView = activity.getLayoutInflater().inflate(R.layout.paysdk_dialog_progress, null);
        messageView = (TextView) progressView.findViewById(R.id.progress_txt);
        parentGroup = (ViewGroup) activity.getWindow().findViewById(R.id.sheet_layout_base);
        this.keepOnBack = keepOnBack;
        container = new LinearLayout(activity);
        if (!TextUtils.isEmpty(hint))
            messageView.setText(hint);

        layoutProgress();
    }

    /**
     * default keep on back
     *
     * @param activity
     * @param resId
     */
    public void showProgressView(Activity activity, int resId) {
        showProgressView(activity, ResUtil.getString(resId), true, null);
    }

    /**
     * default keep on back
     *
     * @param activity
     * @param hint
     */
    public void showProgressView(Activity activity, String hint) {
        showProgressView(activity, hint, true, null);
    }


    /**
     * default keep on back
     *
     * @param activity
     * @param hint
     * @param viewGroup 透传loading添加的图层
     */
    public void showProgressView(Activity activity, String hint, ViewGroup viewGroup) {
        showProgressView(activity, hint, true, viewGroup);
    }

    /**
     * @param activity
     * @param hint
     * @param keepOnBack
     * @param viewGroup 透传loading添加的图层，为空时使用layout_base
     */
    public void showProgressView(Activity activity, String hint, boolean keepOnBack, ViewGroup viewGroup) {
        if (ActivityUtil.isActivityDestory(activity)) {
            return;
        }
        dismissProgress();

        progressView = activity.getLayoutInflater().inflate(R.layout.paysdk_dialog_progress, null);
        messageView = (TextView) progressView.findViewById(R.id.progress_txt);
        // A passed viewGroup takes precedence over the window's layout_base.
        if(viewGroup != null){
            parentGroup = viewGroup;
        }else{
        parentGroup = (ViewGroup) activity.getWindow().findViewById(R.id.layout_base);
        }
        this.keepOnBack = keepOnBack;
        container = new LinearLayout(activity);
        if (!TextUtils.isEmpty(hint))
            messageView.setText(hint);

        layoutProgress();
    }


}
