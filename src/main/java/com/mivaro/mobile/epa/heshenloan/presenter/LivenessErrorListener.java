/*
 * Handles a failed face upload from sendAuthSTRequest by showing a two-button dialog over the
 * liveness screen held by STLiveProxy. It stores every argument of the failed call so that
 * RetryClickListener can resend it unchanged, while CancelClickListener closes the liveness
 * session instead.
 */
package com.mivaro.mobile.epa.heshenloan.presenter;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sensetime.liveness.silent.util.STLiveProxy;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.basic.UomBean;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;

/**
 * 活体失败监听类
 */
public class LivenessErrorListener implements Response.ErrorListener {

    /**
     * Kept only so RetryClickListener can call sendAuthSTRequest again with these exact values.
     */
    public final HSLoanPresenter presenter;
    public final Activity activity;
    public final String authSourceNo;
    public final String faceObjectId;
    public final Response.Listener listener;
    public final UomBean uomBean;

    public LivenessErrorListener(HSLoanPresenter presenter, Activity activity, String authSourceNo, String faceObjectId, Response.Listener listener, UomBean uomBeanLivenessFai) {

        this.presenter = presenter;
        this.activity = activity;
        this.authSourceNo = authSourceNo;
        this.faceObjectId = faceObjectId;
        this.listener = listener;
        this.uomBean = uomBeanLivenessFai;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Checks the liveness activity from STLiveProxy, not the stored activity, because the
        // dialog is shown on that screen.
        if (ActivityLifeCycleUtil.isActivityDestory(STLiveProxy.getInstance().getSTSilentActivity())) {
            return;
        }
        // The message comes from VolleyErrorHelper; "放弃" maps to cancel and "再试一次" maps to retry,
        // each sharing this listener.
        CustomAlertDialog.showNoTitleTwoBtn(STLiveProxy.getInstance().getSTSilentActivity().getFragmentManager(),
                VolleyErrorHelper.getMessage(error), "放弃", new CancelClickListener(this), "再试一次", new RetryClickListener(this), false);
    }
}
