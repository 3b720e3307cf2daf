/*
 * Handles the abandon button of the failed-verification dialog by closing the liveness screen,
 * using the context stored on the caller's LivenessCheckUtil.
 */
package com.mivaro.mobile.epa.advancedauth.faceCheck;

import android.view.View;

import com.sensetime.liveness.silent.util.STLiveProxy;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;

class FaceVerifyAbandonListener implements View.OnClickListener{

    private final FaceVerifyErrorListener listener;

    FaceVerifyAbandonListener(FaceVerifyErrorListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Nothing happens once the liveness activity is destroyed, and no result is passed to the
        // callback here.
        if(!ActivityLifeCycleUtil.isActivityDestory(STLiveProxy.getInstance().getSTSilentActivity()))
            STLiveProxy.getInstance().close(listener.livenessCheckUtil.context);
    }

}
