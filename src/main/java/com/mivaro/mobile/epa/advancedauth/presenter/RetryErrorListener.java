/*
 * Error listener for sendAuthStatusRequest's sibling, the face-verification request, that stores
 * every argument of sendAuthSTRequest so the call can be repeated. On error it shows a two-button
 * dialog offering to give up or retry.
 */
package com.mivaro.mobile.epa.advancedauth.presenter;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sensetime.liveness.silent.util.STLiveProxy;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.basic.UomBean;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;

public class RetryErrorListener implements Response.ErrorListener {

    public final AdvancedAuthPresenter presenter;
    public final UomBean bean;
    public final Activity activity;
    public final String authSourceNo;
    public final String imageObjectId;
    /**
     * A raw Listener type, so it can be passed straight back into sendAuthSTRequest's typed
     * parameter.
     */
    public final Response.Listener listener;

    public RetryErrorListener(AdvancedAuthPresenter presenter, UomBean bean, Activity activity, String authSourceNo, String imageObjectId, Response.Listener listener) {
        this.presenter = presenter;
        this.bean = bean;
        this.activity = activity;
        this.authSourceNo = authSourceNo;
        this.imageObjectId = imageObjectId;
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Checks the STLiveProxy liveness activity rather than the stored activity; if that
        // activity is destroyed, the error is dropped without any dialog.
        if (ActivityLifeCycleUtil.isActivityDestory(STLiveProxy.getInstance().getSTSilentActivity())) {
            return;
        }
        // The message comes from VolleyErrorHelper. The left button closes liveness, and the right
        // button resends the request through RetryClickListener.
        CustomAlertDialog.showNoTitleTwoBtn(STLiveProxy.getInstance().getSTSilentActivity().getFragmentManager(),
                VolleyErrorHelper.getMessage(error), "放弃", new LivenessCloseClickListener(this), "再试一次", new RetryClickListener(this), false);
    }
}
