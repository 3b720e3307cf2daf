/*
 * Handles the give-up button of the dialog that LivenessErrorListener shows after a failed face
 * upload: a click ends the liveness session through STLiveProxy.
 */
package com.mivaro.mobile.epa.heshenloan.presenter;

import android.view.View;

import com.sensetime.liveness.silent.util.STLiveProxy;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;

/**
 * 自定义dialog点击放弃监听器
 */
public class CancelClickListener implements View.OnClickListener {

    public final LivenessErrorListener errorListener;

    public CancelClickListener(LivenessErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void onClick(View v) {
        // Closes the liveness flow with the application context, not the clicked view's context.
        STLiveProxy.getInstance().close(EpaKitsApplication.getInstance());
    }
}
