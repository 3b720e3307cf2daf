package com.mivaro.mobile.rechargepaysdk.pay.common.view;

import com.mivaro.mobile.epa.NetworkKits.net.R;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The SDK's one loading mask: a spinner with a hint over the activity's content (or a given parent),
 * which swallows taps. While a cancelable mask shows, back dismisses it; an uncancelable one eats back.
 */
public class ProgressView {

    private static ProgressView instance;

    private View maskView;
    private boolean uncancelable;

    public static synchronized ProgressView getInstance() {
        if (instance == null) {
            instance = new ProgressView();
        }
        return instance;
    }

    public void showProgressView(Activity activity, String hintMessage) {
        showProgressView(activity, hintMessage, true, null);
    }

    public void showProgressView(Activity activity, String hintMessage, boolean cancelable) {
        showProgressView(activity, hintMessage, cancelable, null);
    }

    public void showProgressView(Activity activity, int messageId) {
        showProgressView(activity, activity.getString(messageId), true, null);
    }

    public void showProgressView(Activity activity, int messageId, boolean cancelable) {
        showProgressView(activity, activity.getString(messageId), cancelable, null);
    }

    public void showSheetProgressView(Activity activity, String hintMessage, boolean cancelable) {
        showProgressView(activity, hintMessage, cancelable, null);
    }

    public void showNewProbressVew(Activity activity, String hintMessage, boolean cancelable) {
        showProgressView(activity, hintMessage, cancelable, null);
    }

    public void showSDKProgressView(Activity activity, String hintMessage) {
        showProgressView(activity, hintMessage, true, null);
    }

    public void showSDKProgressView(Activity activity, String hintMessage, boolean cancelable) {
        showProgressView(activity, hintMessage, cancelable, null);
    }

    public void showDilaogProgressView(Activity activity, String hintMessage) {
        showProgressView(activity, hintMessage, false, null);
    }

    /**
     * Shows the mask over parent, or over the activity's content when parent is null; a mask
     * already showing is replaced.
     */
    public void showProgressView(Activity activity, String hintMessage, boolean cancelable, View parent) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissProgress();
        uncancelable = !cancelable;
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(Color.parseColor("#66000000"));
        box.setClickable(true);
        box.addView(new ProgressBar(activity));
        if (hintMessage != null && hintMessage.length() > 0) {
            TextView text = new TextView(activity);
            text.setText(hintMessage);
            text.setTextColor(Color.WHITE);
            box.addView(text);
        }
        ViewGroup host = parent instanceof ViewGroup ? (ViewGroup) parent
                : (ViewGroup) activity.findViewById(android.R.id.content);
        if (host == null) {
            return;
        }
        host.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        maskView = box;
    }

    public boolean isShowing() {
        return maskView != null && maskView.getParent() != null;
    }

    public void dismissProgress() {
        if (maskView != null && maskView.getParent() instanceof ViewGroup) {
            ((ViewGroup) maskView.getParent()).removeView(maskView);
        }
        maskView = null;
    }

    /**
     * False when back was taken by the mask (the caller stops), true when the activity handles it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
            if (!uncancelable) {
                dismissProgress();
            }
            return false;
        }
        return true;
    }
}
