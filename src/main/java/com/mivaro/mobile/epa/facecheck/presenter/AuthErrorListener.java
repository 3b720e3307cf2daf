/*
 * Volley error handler for the face authentication request. It shows a two-button dialog with the
 * error text over the liveness activity and then hides the progress dialog. It holds the
 * presenter, face image, parameters and path so the retry button can resend the same request.
 */
package com.mivaro.mobile.epa.facecheck.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sensetime.liveness.silent.util.STLiveProxy;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;

import java.util.Map;

public class AuthErrorListener implements Response.ErrorListener {
    public final FaceCheckPresenter presenter;
    public final String bestFace;
    public final Map params;
    public final String path;

    public AuthErrorListener(FaceCheckPresenter faceCheckPresenter, String bestFace, Map map, String path) {
        this.presenter = faceCheckPresenter;
        this.bestFace = bestFace;
        this.params = map;
        this.path = path;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {

        // With the liveness activity gone there is no screen to host the dialog, so the error is
        // dropped and the progress dialog is not dismissed here.
        if (ActivityLifeCycleUtil.isActivityDestory(STLiveProxy.getInstance().getSTSilentActivity())) {

            return;
        }


        // The give-up button reports cancellation through AuthErrorCancelListener, and the
        // try-again button resends through AuthErrorRetryListener. Both get this listener so they
        // can reach the stored request data.
        CustomAlertDialog.showNoTitleTwoBtn(
                STLiveProxy.getInstance().getSTSilentActivity().getFragmentManager(),
                VolleyErrorHelper.getMessage(volleyError),
                "放弃",
                new AuthErrorCancelListener(this),
                "再试一次",
                new AuthErrorRetryListener(this),
                false);

        ProgressViewDialog.getInstance().dismissProgressDialog();
    }
}
