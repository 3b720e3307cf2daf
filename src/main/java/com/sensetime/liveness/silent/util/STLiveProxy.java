/*
 * Process-wide singleton that starts the liveness flow and relays its outcome. toSTLive stores the
 * result and cancel callbacks on the shared instance and opens the pre-check activity. The running
 * liveness screen registers itself through setSTSilentActivity, which lets retry restart it and
 * close broadcast a closing intent and drop the reference. The callbacks stay on the instance
 * until the next toSTLive replaces them, and getImagesLive reads captured image bytes from the
 * image holder.
 */
package com.sensetime.liveness.silent.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sensetime.liveness.activity.STLivePreCheckActivity;
import com.sensetime.liveness.motion.STLiveMotionLivenessActivity;
import com.sensetime.liveness.motion.STLivenessImageHolder;

public class STLiveProxy {
    public static STLiveProxy instance;
    public ISTLive callBack;
    public ISTLiveCancel cancelCallBack;
    public Activity silentActivity;

    /**
     * Creates the shared instance on the first call, checking a second time inside the class lock.
     */
    public static STLiveProxy getInstance(){
        if (instance == null) {
            synchronized (STLiveProxy.class){
                if (instance == null) {
                    instance = new STLiveProxy();
                }
            }
        }
        return instance;
    }

    public void cancel() {
        // The cancel callback is optional because the two-argument toSTLive passes null, so
        // without one this call does nothing.
        if (this.cancelCallBack == null) {
            return;
        }

        this.cancelCallBack.cancel();
    }

    public void close(Context context) {
        // The action string has to match what the liveness screen listens for, and setPackage
        // limits delivery to this app; after the reference is cleared, retry does nothing until a
        // screen registers again.
        Intent intent = new Intent("RESULT_CLOSING_SilentLivenessActivity");
        intent.setPackage(context.getPackageName());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        this.silentActivity = null;
    }

    public byte[] getImagesLive() {
        return STLivenessImageHolder.getImageData();
    }

    public Activity getSTSilentActivity() {
        return this.silentActivity;
    }

    public void retry() {
        if (this.silentActivity != null) {
            // Only a motion liveness screen that is not finishing gets restarted; any other
            // activity type is ignored.
            if (!this.silentActivity.isFinishing() && this.silentActivity instanceof STLiveMotionLivenessActivity) {
                ((STLiveMotionLivenessActivity)this.silentActivity).rebegin();
            }

        }
    }

    public void setSTSilentActivity(Activity activity) {
        this.silentActivity = activity;
    }

    public void toSTLive(Context context, ISTLive iSTLive) {
        this.toSTLive(context, iSTLive, (ISTLiveCancel)null);
    }

    public void toSTLive(Context context, ISTLive iSTLive, ISTLiveCancel iSTLiveCancel) {
        // With a null context or a null result callback the launch is skipped and the earlier
        // callbacks stay in place.
        if (context != null && iSTLive != null) {
            this.callBack = iSTLive;
            this.cancelCallBack = iSTLiveCancel;

            context.startActivity(new Intent(context, STLivePreCheckActivity.class));
        }
    }
}
