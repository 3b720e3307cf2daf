/*
 * Acts as a blocking transit screen for the assist payment. It shows a progress dialog that cannot
 * be dismissed, disables back, and sends one GET request built from its extras through
 * SdkSingleClickAssistNetHelper. A response with code "0000" opens PayAssistScpEnterActivity
 * carrying the response bean as assistBean and then finishes this screen. A null response, any
 * other code or a network error closes the SDK with FAILURE.
 */
package com.mivaro.mobile.paysdk.pay.assist.singleclick;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPayAssist;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.assist.PayAssistResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkSingleClickAssistNetHelper;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;

/**
 * 中转页面，发送请求并处理数据
 */
public class PayAssistScpPrepareActivity extends BaseActivity {

    public NetDataListener<CashierBean> dataListener;
    public SdkNetDataHelperBuilder<PayAssistResponseInfoBean> netHelper;
    /**
     * Request parameters: the intent extras, or the copy saved under "extras". The activity must
     * be started with extras, because containsKey is called on them directly.
     */
    public Bundle extras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paysdk_activity_assist_prepare);
        if (savedInstanceState == null) {
            extras = getIntent().getExtras();
        } else {
            extras = savedInstanceState.getBundle("extras");
        }
        // Without an appId extra, StringUtil gets a fixed default app id before the request is
        // built.
        if (extras.containsKey("appId")) {
            StringUtil.setAppId(extras.getString("appId"));
        } else {
            StringUtil.setAppId("120001");
        }
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under "extras", the key onCreate reads back on restore.
        outState.putBundle("extras", extras);
    }

    public final void initData() {
        dataListener = new BeanResultListener();
        netHelper = new SdkSingleClickAssistNetHelper<>();
        requestData();
    }

    public final void requestData() {
        showLoading();
        // The response is parsed into PayAssistResponseInfoBean. Success goes to dataListener and
        // failures to errorListener, neither of which retries.
        netHelper.sendNetRequestWithErrorListener(extras, Request.Method.GET, dataListener, errorListener, PayAssistResponseInfoBean.class);
    }

    /**
     * Volley请求：失败交互
     */
    public Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Any Volley error hides the dialog and closes the whole SDK with FAILURE.
            ProgressViewDialog.getInstance().dismissProgressDialog();

            SDKUtils.exitAssistSDK(SNPayAssist.SDKResult.FAILURE);
        }
    };

    public final void showLoading() {
        ProgressViewDialog.getInstance().showProgressDialog(this);
        // Together with the empty onBackPressed, this leaves the user no way out until the request
        // ends.
        ProgressViewDialog.getInstance().setCannotDissmis();
    }

    @Override
    public void onBackPressed() {
        //禁用返回
    }

    /**
     * 请求数据：成功交互
     */
    public class BeanResultListener implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean data) {
            // A response arriving after the activity is destroyed is ignored entirely.
            if (ActivityUtil.isActivityDestory(PayAssistScpPrepareActivity.this)) {
                return;
            }
            ProgressViewDialog.getInstance().dismissProgressDialog();
            handleResponse(data);
        }
    }

    public final void handleResponse(CashierBean data) {
        if (data == null) {
            SDKUtils.exitAssistSDK(SNPayAssist.SDKResult.FAILURE);
            return;
        }
        // Only "0000" counts as success. responseData is cast to PayAssistResponseInfoBean, and
        // finish() takes this screen off the stack so back from the next screen does not return
        // here.
        if ("0000".equals(data.getResponseCode())) {
            openEnterActivity((PayAssistResponseInfoBean) data.getResponseData());
            finish();
        } else {
            SDKUtils.exitAssistSDK(SNPayAssist.SDKResult.FAILURE);
        }
    }

    public final void openEnterActivity(PayAssistResponseInfoBean bean) {
        Intent intent = new Intent(PayAssistScpPrepareActivity.this,
                PayAssistScpEnterActivity.class);
        Bundle bundle = new Bundle();
        // PayAssistScpEnterActivity reads the bean back under the key assistBean.
        bundle.putParcelable("assistBean", bean);
        intent.putExtras(bundle);
        startActivity(intent);

    }
}
