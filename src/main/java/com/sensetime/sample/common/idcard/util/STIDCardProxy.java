/*
 * Starts the ID card scan and keeps the state that the scan screens and the caller share through
 * one process-wide instance. toSTID stores the result callback, builds an intent for
 * STIDPreCheckActivity and starts it, with extras chosen from the STIDType. The scan side then
 * reads the callbacks and stores the result through the getters and setters, and registers its
 * live Activity so that retry can reach it. close broadcasts a closing action inside the app and
 * drops the stored Activity.
 */
package com.sensetime.sample.common.idcard.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sensetime.sample.common.idcard.STIDCardActivity;
import com.sensetime.sample.common.idcard.activity.STIDPreCheckActivity;
import com.sensetime.senseid.sdk.ocr.id.IdCardInfo;

public class STIDCardProxy {

    public IdCardInfo idCardInfo;

    public ISTIDCard callback;

    public ISTIDCancel cancelCallback;

    public static STIDCardProxy instance;

    public Activity activity;

    /**
     * Lazily creates the shared instance, checking for null again inside the lock so two threads
     * racing past the first check do not both construct one.
     */
    public static STIDCardProxy getInstance() {
        if (instance == null) {
            synchronized (STIDCardProxy.class) {
                if (instance == null) {
                    instance = new STIDCardProxy();
                }
            }
        }
        return instance;
    }

    /**
     * The broadcast goes through LocalBroadcastManager, so only receivers registered in this
     * process on that action see it.
     */
    public void close(Context context) {
        Intent intent = new Intent("RESULT_CLOSING_IDPreCheckActivity");
        intent.setPackage(context.getPackageName());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        activity = null;
    }

    public ISTIDCard getCallBack() {
        return callback;
    }

    public ISTIDCancel getCancelCallBack() {
        return cancelCallback;
    }

    public IdCardInfo getIdCardInfo() {
        return idCardInfo;
    }

    public Activity getSTIDActivity() {
        return activity;
    }

    /**
     * Does nothing unless the registered Activity is still alive and is an STIDCardActivity.
     */
    public void retry() {
        if (activity != null && !activity.isFinishing() && activity instanceof STIDCardActivity) {
            ((STIDCardActivity) activity).retry();
        }
    }

    public void setIdCardInfo(IdCardInfo info) {
        this.idCardInfo = info;
    }

    public void setSTIDActivity(Activity activity) {
        this.activity = activity;
    }

    public void toSTID(Context context, ISTIDCard callback) {
        toSTID(context, callback, STIDType.TYPE_ALL);
    }

    /**
     * The cancel callback is assigned after delegating because the three-argument overload resets
     * it to null.
     */
    public void toSTID(Context context, ISTIDCard callback, ISTIDCancel cancelCallback) {
        toSTID(context, callback, STIDType.TYPE_ALL);
        this.cancelCallback = cancelCallback;
    }

    /**
     * Each call replaces the previous callback. The key masks partition eight bits: front sets the
     * low six (0b00111111), back the top two (0b11000000), and TYPE_ALL their union, 0b11111111.
     */
    public void toSTID(Context context, ISTIDCard callback, STIDType type) {
        this.callback = callback;
        this.cancelCallback = null;

        Intent intent = new Intent(context, STIDPreCheckActivity.class);
        switch (type) {
            case TYPE_FRONT:
                intent.putExtra("extra_scan_mode", 1);
                intent.putExtra("extra_scan_side", 1);
                intent.putExtra("extra_key_require", 0b00111111);
                break;

            case TYPE_BACK:
                intent.putExtra("extra_scan_mode", 1);
                intent.putExtra("extra_scan_side", 2);
                intent.putExtra("extra_key_require", 0b11000000);
                break;

            case TYPE_ALL:
                intent.putExtra("extra_scan_mode", 2);
                intent.putExtra("extra_scan_side", 0);
                intent.putExtra("extra_key_require", 0b11111111);
                break;
        }

        context.startActivity(intent);
    }

    /**
     * Returns a fixed action string that callers can use to register for cancel broadcasts.
     */
    public String getCancelIntentAction() {
        return "RESULT_CANCEL_IDPreCheckActivity";
    }
}
