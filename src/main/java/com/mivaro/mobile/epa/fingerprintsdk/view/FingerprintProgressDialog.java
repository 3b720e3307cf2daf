/*
 * Shows a full-screen translucent progress overlay by adding a view straight to an activity's
 * WindowManager instead of using a Dialog. One shared instance holds the activity, the container
 * layout and the inflated progress view. show() removes any overlay still attached, then attach()
 * stores the activity and builds a fresh container, and showDialog() inflates the layout, sets the
 * hint and adds the container to the window. dismiss() removes the container and reset() clears
 * every field, so showDialog does nothing until attach runs again. Tapping the overlay dismisses
 * it.
 */
package com.mivaro.mobile.epa.fingerprintsdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.LogUtils;
import com.mivaro.mobile.epa.fingerprintsdk.R;

public class FingerprintProgressDialog {
    /**
     * Created on the first getInstance call, so every caller of getInstance shares one set of
     * overlay fields.
     */
    public static FingerprintProgressDialog instance;
    /**
     * Set true only after addView succeeds in showDialog, and cleared by reset.
     */
    public boolean isDialogShowing = false;
    public LinearLayout container;
    public View progressView;
    public Activity activity;

    public static synchronized FingerprintProgressDialog getInstance() {
        if (instance == null) {
            instance = new FingerprintProgressDialog();
        }
        return instance;
    }

    public static boolean isShowing(FingerprintProgressDialog dialog) {
        return dialog.isDialogShowing;
    }

    /**
     * Returns quietly when nothing is attached, so calling it twice or before any show is
     * harmless.
     */
    public void dismiss() {
        if (container == null || progressView == null) {
            return;
        }

        if (activity == null) {
            return;
        }

        // removeView throws if the container never reached the window, for example when showDialog
        // skipped addView for a finishing activity; catching it lets reset still clear the state.
        try {
            activity.getWindowManager().removeView(container);
        } catch (Exception e) {

        }
        LogUtils.d("dialog dismiss end");
        reset();
    }

    /**
     * Clears fields left from an earlier activity before storing the new one; the container is
     * built with the application context, not the activity.
     */
    public final void attach(Activity activity) {
        reset();
        this.activity = activity;
        this.container = new LinearLayout(this.activity.getApplicationContext());
        this.isDialogShowing = false;
    }

    public final void reset() {
        activity = null;
        progressView = null;
        isDialogShowing = false;
        container = null;
    }

    /**
     * Needs attach first, or it only logs and returns. A non-null context supplies the inflater,
     * otherwise the activity's inflater is used; a null or empty hint keeps the layout's own text.
     */
    public final void showDialog(Context context, String hintMessage) {
        if (activity == null) {
            LogUtils.d("dialog test mActivity = null");
            return;
        }
        if (context != null) {
            progressView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fp_sdk_dialog_progress, null);
        } else {
            progressView = activity.getLayoutInflater().inflate(R.layout.fp_sdk_dialog_progress, null);
        }

        TextView progressContent = (TextView) progressView.findViewById(R.id.progress_txt);
        if (!TextUtils.isEmpty(hintMessage)) {
            progressContent.setText(hintMessage);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        progressView.setLayoutParams(layoutParams);
        container.addView(progressView);

        // TYPE_APPLICATION places the overlay in the activity's window stack. FLAG_NOT_FOCUSABLE
        // keeps key focus on the window below, and TRANSLUCENT lets the activity show through.
        WindowManager.LayoutParams framlayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

        LogUtils.d("dialog test start");

        LogUtils.d("dialog test end");

        // A finishing activity is skipped, so isDialogShowing stays false and a later dismiss
        // meets the removeView failure handled there.
        if (!activity.isFinishing()) {
            this.activity.getWindowManager().addView(container, framlayoutParams);
            isDialogShowing = true;
        }

        // 点击遮罩层时关闭
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag check makes a tap after dismiss or reset a no-op.
                if (FingerprintProgressDialog.isShowing(FingerprintProgressDialog.this)) {
                    FingerprintProgressDialog.this.dismiss();
                }
            }
        });
    }

    /**
     * Same as show with a null hint, so the layout's default text stays.
     */
    public void show(Activity context) {
        show(context, null);
    }

    public void show(Activity context, String hintMessage) {
        show(context, null, hintMessage);
    }

    /**
     * Any earlier container is dismissed first so only one overlay is on screen; with a null
     * activity the method stops after that, leaving nothing shown.
     */
    public void show(Activity context, Context appContext, String hintMessage) {
        if (container != null) {
            dismiss();
        }
        if (context == null) {
            return;
        }
        attach(context);
        showDialog(appContext, hintMessage);
    }
}
