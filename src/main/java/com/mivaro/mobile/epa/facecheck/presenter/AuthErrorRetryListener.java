/*
 * Retry button for the authentication error dialog: it shows the progress dialog again and resends
 * the request using the data held by the error listener.
 */
package com.mivaro.mobile.epa.facecheck.presenter;

import android.view.View;

import com.sensetime.liveness.silent.util.STLiveProxy;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;

public class AuthErrorRetryListener implements View.OnClickListener {
    public final AuthErrorListener listener;

    public AuthErrorRetryListener(AuthErrorListener authErrorListener) {

        this.listener = authErrorListener;
    }

    @Override
    public void onClick(View v) {
        ProgressViewDialog.getInstance().showProgressDialog(STLiveProxy.getInstance().getSTSilentActivity());
        // Each retry builds a new request with a new random password. The map already holds
        // bestFace from the first attempt.
        listener.presenter.sendAuthRequest(listener.bestFace, listener.params, listener.path);
    }
}
