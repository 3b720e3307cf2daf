/*
 * Shows the amount just paid and the logged-in account after a login payment, and offers to bind
 * that account. onCreate stores the host, the arguments and a bind presenter; onCreateView
 * inflates the layout, and initView fills the texts and wires both buttons to onClick. Bind shows
 * a progress view and sends the request with bindCallback. Unbind, bind success and bind error all
 * end the SDK with SUCCESS, so the reported result does not depend on the bind.
 */
package com.mivaro.mobile.paysdk.pay.sdkllogin_pay;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.utils.EpaInputRuleUtil;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.sdklogin.presenter.SdkLoginBindPresenter;

/**
 * 登录支付成功后的绑定界面
 */
public class LoginPaySuccessFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = LoginPaySuccessFragment.class.getSimpleName();
    public BaseActivity hostActivity;
    public Bundle payArguments;

    public TextView successText;
    public TextView tipText;
    public Button bindButton;
    public Button unbindButton;

    /**
     * 绑定请求
     */
    public SdkLoginBindPresenter bindPresenter;

    public final void initView(View rootView){
        successText = (TextView) rootView.findViewById(R.id.sdk_login_tv_pay_success);
        tipText = (TextView) rootView.findViewById(R.id.sdk_login_tv_pay_success_tip);
        bindButton = (Button)rootView.findViewById(R.id.paysdk_login_bind);
        unbindButton = (Button)rootView.findViewById(R.id.paysdk_login_unbind);
        // payMoney is read as a long (0 when absent), turned into a string and passed to
        // StringUtil.fenToYuan; the amount is wrapped in a font tag so Html.fromHtml colours it.
        successText.setText(Html.fromHtml("成功支付"
                +"<font color=\"#ff5a00\">"+ StringUtil.fenToYuan(payArguments.getLong("payMoney")+"")+"</font>元"));
        tipText.setText(ResUtil.getString(R.string.paysdk_login_pay_succss,EpaInputRuleUtil.getFormatLogonId(SDKUtils.loginAccount)));
        bindButton.setOnClickListener(this);
        unbindButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id ==R.id.paysdk_login_bind){
            // The bind result arrives asynchronously through bindCallback.
            ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
            bindPresenter.sendLoginBindReq(bindCallback);

        }else if(id == R.id.paysdk_login_unbind){
            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cast to LoginPaySuccessActivity, so hosting this fragment in any other activity throws
        // ClassCastException.
        hostActivity = (LoginPaySuccessActivity) getActivity();
        payArguments = getArguments();
        bindPresenter = new SdkLoginBindPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.paysdk_login_paysuccess_layout, null);
        interceptViewClickListener(rootView);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        setHeadTitle("支付成功");
        super.onResume();
    }

    /**
     * Initialized with the fragment instance, so it exists before any click can pass it to the
     * presenter.
     */
    public SdkLoginBindPresenter.SdkLoginBindPresenterCallback bindCallback = new SdkLoginBindPresenter.SdkLoginBindPresenterCallback() {
        @Override
        public void onBindSuccess() {
            ToastUtil.showMessage(R.string.paysdk_login_bind_success_text);
            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
        }

        @Override
        public void onBindError(String code, String msg) {
            // Only a non-empty message is toasted, and the error code is ignored. The SDK still
            // exits with SUCCESS, the same as after a successful bind.
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.showMessage(msg);
            }
            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
        }
    };
}
