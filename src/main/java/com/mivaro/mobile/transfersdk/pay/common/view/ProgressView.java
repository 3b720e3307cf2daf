/*
 * Shows a loading overlay inside an activity. A show method inflates the progress layout, finds a
 * parent container by id in the window and stores both in fields. layoutProgress then wraps the
 * content in a full-size LinearLayout given the paysdk_transparent colour, and attachMask adds it
 * to that parent. Tapping the mask or pressing back calls dismissProgress unless uncancelable is
 * set, which removes the mask and clears every instance field through resetState. One shared
 * instance comes from getInstance, so the fields describe only the most recent show call.
 */
package com.mivaro.mobile.transfersdk.pay.common.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.common.utils.ResUtil;

public class ProgressView {
    public static ProgressView instance;
    public boolean uncancelable = false;
    public TextView progressText;
    public View contentView;
    public LinearLayout maskLayout;
    public ViewGroup parentView;

    /**
     * 采用单例模式进行加锁，保证实例的唯一性
     */
    public static synchronized ProgressView getInstance() {
        // Created lazily under the class lock, so concurrent first calls still get one object.
        if (instance == null) {
            instance = new ProgressView();

        }
        return instance;
    }
    public final void layoutProgress() {
        // Requires maskLayout and contentView to be set first, which the show methods do before
        // calling this.
        android.widget.RelativeLayout.LayoutParams param = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        maskLayout.setLayoutParams(param);
        maskLayout.setBackgroundColor(ResUtil.getColor(R.color.paysdk_transparent));
        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param2.gravity = Gravity.CENTER;
        // These margins are in pixels, not dp.
        param2.setMargins(20, 0, 20, 0);
        maskLayout.addView(contentView, param2);
        attachMask();
    }

    public final void attachMask() {
        // If the activity has no container with the expected id, the mask is built but never
        // shown, though its click listener is still set.
        if (parentView != null) {
            parentView.addView(maskLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        maskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!uncancelable) {
                    dismissProgress();
                }
            }
        });
    }

    public final void resetState() {
        uncancelable = false;
        contentView = null;
        parentView = null;
        maskLayout = null;
        progressText = null;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns false for back when cancelling is blocked or when a showing overlay was
            // dismissed. Other keys, and back with nothing shown, return true.
            if (uncancelable) {
                return false;
            } else if (parentView != null && contentView != null && maskLayout != null) {
                dismissProgress();
                return false;
            }
        }
        return true;
    }

    /**
     * 底部弹窗的进度条提示
     */
    public void showSheetProgressView(Activity activity, String hintMessage, boolean _uncancelable) {
        contentView = activity.getLayoutInflater().inflate(R.layout.transfer_dialog_progress, null);
        progressText = (TextView) contentView.findViewById(R.id.progress_txt);
        // Differs from showProgressView only in the container id: sheet_layout_base instead of
        // layout_base.
        parentView = (ViewGroup) activity.getWindow().findViewById(R.id.sheet_layout_base);
        uncancelable = _uncancelable;
        maskLayout = new LinearLayout(activity);
        // An empty hint keeps whatever text the inflated layout already has.
        if (!TextUtils.isEmpty(hintMessage))
            progressText.setText(hintMessage);
        layoutProgress();
    }

    public void showProgressView(Activity activity, int messageId, boolean _uncancelable) {
        showProgressView(activity, ResUtil.getString(messageId), _uncancelable);
    }

    /**
     * 显示不可取消的等待对话框
     */
    public void showProgressView(Activity activity, int messageId) {
        showProgressView(activity, ResUtil.getString(messageId), true);
    }

    /**
     * 显示不可取消的等待对话框
     */
    public void showProgressView(Activity activity, String hintMessage) {
        showProgressView(activity, hintMessage, true);
    }

    /**
     * 显示等待对话框
     *
     * @param _uncancelable 是否禁止通过点击背景或返回键关闭
     */
    public void showProgressView(Activity activity, String hintMessage, boolean _uncancelable) {
        contentView = activity.getLayoutInflater().inflate(R.layout.transfer_dialog_progress, null);
        progressText = (TextView) contentView.findViewById(R.id.progress_txt);
        parentView = (ViewGroup) activity.getWindow().findViewById(R.id.layout_base);
        uncancelable = _uncancelable;
        maskLayout = new LinearLayout(activity);
        if (!TextUtils.isEmpty(hintMessage))
            progressText.setText(hintMessage);
        layoutProgress();
    }

    /**
     * 隐藏进度条
     */
    public void dismissProgress() {
        if (parentView != null && maskLayout != null) {
            parentView.removeView(maskLayout);
        }
        // Runs even when nothing was attached, so repeated calls just clear fields that are
        // already null.
        resetState();
    }
}
