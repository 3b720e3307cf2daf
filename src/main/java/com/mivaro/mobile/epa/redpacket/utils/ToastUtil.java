/*
 * Shows short messages, and each call cancels the previous system Toast held in the static toast
 * field and removes a showing CustomedToast before displaying the new one. Message length picks
 * the display: under 10 characters a short Toast, under 18 a long Toast, longer text a
 * CustomedToast. showMessageCenter centers the next system Toast by setting the static centerToast
 * flag around the call. Calls from a thread without a Looper are posted to the main thread.
 */
package com.mivaro.mobile.epa.redpacket.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.mivaro.mobile.epa.redpacket.view.CustomedToast;

/**
 * 显示Toast提示信息
 */
public class ToastUtil {

    /**
     * The last system Toast created here, kept so the next message can cancel it.
     */
    public static volatile Toast toast;

    /**
     * Stored by build; the shown methods take a Context argument instead.
     */
    public static Context appContext;

    public static Object lock = new Object();

    /**
     * Read when a system Toast is made; true only during a showMessageCenter call.
     */
    public static Boolean centerToast = false;

    /**
     * 显示Toast
     */
    public static void showToast() {
        // toast must already be set; both callers assign it just before.
        synchronized (lock) {
            toast.show();
        }
    }

    /**
     * 保存Context
     * 
     * @param context Context
     */
    public static void build(Context context) {
        appContext = context;
    }

    /**
     * 显示toast消息
     * 
     * @param context Context
     * @param msgId int
     */
    public static void showMessage(Context context, int msgId) {
        String msg = context.getResources().getString(msgId);
        showMessage(context, msg);
    }

    /**
     * 在屏幕中间显示toast消息
     *
     * @param context Context
     * @param msgId int
     */
    public static void showMessageCenter(Context context, int msgId) {
        String msg = context.getResources().getString(msgId);
        showMessageCenter(context, msg);
    }

    /**
     * 在屏幕中间显示toast消息
     * 
     * @param context Context
     * @param msg
     */
    public static void showMessageCenter(Context context, String msg) {
        // The flag only affects messages under 18 characters; longer ones go to CustomedToast,
        // which does not read it.
        centerToast = true;
        showMessage(context, msg);
        centerToast = false;
    }

    /**
     * 显示toast消息
     * 
     * @param context Context
     * @param msgId int
     * @param duration int
     */
    public static void showMessage(Context context, int msgId, int duration) {
        String msg = context.getResources().getString(msgId);
        showMessage(context, msg, duration);
    }

    /**
     * 显示toast消息
     * 
     * @param context Context
     * @param msg String
     */
    public static void showMessage(Context context, String msg) {
        // Null or empty text, or a null context, shows nothing.
        if (msg == null || msg.length() == 0 || context == null) {
            return;
        }
        // E.g. 9 characters gives LENGTH_SHORT, 12 gives LENGTH_LONG, and 20 goes to
        // CustomedToast.
        if (msg.length() < 10) {
            showMessage(context, msg, Toast.LENGTH_SHORT);
        } else if (msg.length() < 18) {
            showMessage(context, msg, Toast.LENGTH_LONG);
        } else {
            // Both kinds of earlier toast are cleared so the custom toast is the only one from
            // this class on screen.
            if (null != toast) {
                toast.cancel();
            }
            if (CustomedToast.getToast(context).isShowing()) {
                CustomedToast.getToast(context).remove();
            }
            CustomedToast.show(context, msg);

        }
    }

    public static void showMessage(Context context, String msg, int duration) {
        if (Looper.myLooper() == null) {
            // Looping here would never return, so a thread without a looper hands the toast to the
            // main thread. centerToast is read now, as showMessageCenter resets it on return.
            final boolean center = centerToast;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (null != toast) {
                        toast.cancel();
                    }
                    if (CustomedToast.getToast(context).isShowing()) {
                        CustomedToast.getToast(context).remove();
                    }
                    toast = Toast.makeText(context, msg, duration);
                    if (center) {
                        toast.setGravity(Gravity.CENTER, 0, 0);
                    }
                    showToast();
                }
            });
        } else {
            // Same sequence as the posted Runnable, run directly on the calling Looper thread.
            if (null != toast) {
                toast.cancel();
            }
            if (CustomedToast.getToast(context).isShowing()) {
                CustomedToast.getToast(context).remove();
            }
            toast = Toast.makeText(context, msg, duration);
            if (centerToast) {
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            showToast();
        }
    }
}
