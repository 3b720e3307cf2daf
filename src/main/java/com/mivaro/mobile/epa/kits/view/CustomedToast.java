/*
 * Shows short text messages in an overlay window managed through WindowManager, using one shared
 * instance. show posts a display message and a delayed removal to the instance's handler: code 0
 * displays the text, code 1 removes the view. The duration defaults to 200 ms per character of the
 * message. On API 23 and up, when overlay permission is missing, displayText opens the overlay
 * settings screen instead of showing the text. Any exception during display falls back to a system
 * Toast.
 */
package com.mivaro.mobile.epa.kits.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.kits.R;

/**
 * 系统Toast 显示 异常捕获
 */
public class CustomedToast {
    /**
     * Created lazily by getToast or show, with the first Context given; later Contexts are
     * ignored.
     */
    public static CustomedToast instance;
    public Context context;
    public static WindowManager.LayoutParams layoutParams;
    public static WindowManager windowManager;
    public View toastView;
    public TextView messageView;
    /**
     * One-shot flag: show sets it and displayText resets it to false after reading it, so
     * centering applies to one message only.
     */
    public static boolean isCentered = false;


    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the first instance; that thread must have a looper, and both messages run on it.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (msg.obj != null) {
                        String text = String.valueOf(msg.obj);
                        CustomedToast.dispatchMessage(CustomedToast.this, text);
                    }
                    break;
                case 1:
                    remove();
                    break;
            }

        }
    };

    public static void dispatchMessage(CustomedToast toast, String text) {
        toast.displayText(text);
    }

    /**
     * Returns the shared instance, building it with this Context only when none exists yet.
     */
    public static CustomedToast getToast(Context context) {
        if (instance == null)
            instance = new CustomedToast(context);
        return instance;
    }

    public static void show(Context context, String message) {
        show(context, message, 0, false);
    }


    /**
     * Drops any pending display and removal before posting, so a new message replaces the old one
     * and gets a fresh timer.
     */
    public static void show(Context context, String message, int delayTime, boolean isCentered) {

        if (instance == null)
            instance = new CustomedToast(context);
        CustomedToast.isCentered = isCentered;
        Message msg = new Message();
        msg.what = 0;
        msg.obj = message;
        instance.handler.removeMessages(0);
        instance.handler.removeMessages(1);
        instance.handler.sendMessage(msg);
        // A non-positive delay is replaced by 200 ms per character: "Saved" (5 characters) stays
        // 1000 ms.
        delayTime = delayTime > 0 ? delayTime : message.length() * 200;
        instance.handler.sendEmptyMessageDelayed(1, delayTime);
    }


    public CustomedToast(Context context) {
        this.context = context;
        // The WindowManager comes from the application context and is stored statically, shared
        // with the instance.
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        toastView = ((LayoutInflater) EpaKitsApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.kits_toast, null);
        messageView = (TextView) toastView.findViewById(R.id.toast);
        initLayoutParams();
    }


    /**
     * Computes gravity and vertical offset from the one-shot flag, then adds or updates the
     * overlay view.
     */
    public final void displayText(String text) {

        try {
            int g = isCentered ? Gravity.CENTER : Gravity.BOTTOM | Gravity.CENTER;
            isCentered = false;
            layoutParams.gravity = g;
            // Bottom placement sits one tenth of the screen height above the edge: a 1920 px tall
            // screen gives y = 192.
            layoutParams.y = g == Gravity.CENTER ? 0 : context.getResources().getDisplayMetrics().heightPixels / 10;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(EpaKitsApplication.getInstance().getApplicationContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + EpaKitsApplication.getInstance().getPackageName()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                EpaKitsApplication.getInstance().getApplicationContext().startActivity(intent);
            } else {

                instance.messageView.setText(text);
                // A second message that arrives before the first is removed reuses the attached
                // view, since addView throws on it.
                if (instance.toastView.getParent() != null) {
                    windowManager.updateViewLayout(instance.toastView, layoutParams);
                } else {
                    windowManager.addView(instance.toastView, layoutParams);
                }
                // Sends the text as an accessibility notification, so screen readers announce the
                // overlay text.
                AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
                event.getText().add(instance.messageView.getText().toString());
                instance.toastView.onPopulateAccessibilityEvent(event);
                instance.toastView.sendAccessibilityEventUnchecked(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, instance.messageView.getText(), Toast.LENGTH_LONG).show();
        }
    }

    public final void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable and not touchable, so input passes to the window underneath; the screen is
        // kept on while the view is attached.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        // From API 26 the overlay uses TYPE_APPLICATION_OVERLAY; earlier versions use TYPE_TOAST.
        if (Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        layoutParams.y = displayMetrics.heightPixels / 10;
    }

    /**
     * Treats non-empty message text as showing; remove clears the text after detaching the view.
     */
    public boolean isShowing() {
        return instance.messageView.getText().length() != 0;
    }


    /**
     * Cancels any further pending removal, then detaches the view. If removeView throws, for
     * example because the view is not attached, the exception is printed and the text is not
     * cleared.
     */
    public void remove() {
        try {
            handler.removeMessages(1);
            windowManager.removeView(toastView);
            messageView.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
