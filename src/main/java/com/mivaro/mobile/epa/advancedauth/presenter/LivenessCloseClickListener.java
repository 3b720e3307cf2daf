/*
 * Click handler for the "放弃" button of the retry dialog: it closes the STLiveProxy liveness flow
 * using the application context.
 */
package com.mivaro.mobile.epa.advancedauth.presenter;

import android.view.View;

import com.sensetime.liveness.silent.util.STLiveProxy;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;

public class LivenessCloseClickListener implements View.OnClickListener {
    public final RetryErrorListener retryErrorListener;

    public LivenessCloseClickListener(RetryErrorListener retryErrorListener) {
        this.retryErrorListener = retryErrorListener;
    }

    @Override
    public void onClick(View v) {
        STLiveProxy.getInstance().close(EpaKitsApplication.getInstance());
    }
}
