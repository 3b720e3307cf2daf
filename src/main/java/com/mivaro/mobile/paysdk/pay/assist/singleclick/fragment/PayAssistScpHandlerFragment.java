/*
 * Holds the state and network handling shared by the single-click opening fragments. Subclasses
 * create netHelper and a SingleClickOpenObserver, then fill either payPwd and pwdType or
 * ifaaMessage before calling sendOpenRequest. The observer ends the SDK on code "0000" and
 * otherwise calls onAuthResult, which subclasses override. Attach and detach register each
 * fragment with SDKBackStackManager, and onBackPressed defers to interceptBackPressed.
 */
package com.mivaro.mobile.paysdk.pay.assist.singleclick.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SDKBackStackManager;
import com.mivaro.mobile.paysdk.pay.SNPayAssist;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.assist.singleclick.OpenSingleClickResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkSingleClickAssistNetHelper;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.fragmentBackManager.FragmentBackHandler;

public class PayAssistScpHandlerFragment extends BaseFragment implements FragmentBackHandler {
    /**
     * The runtime subclass name, used in the attach and detach log lines.
     */
    public String tag = this.getClass().getSimpleName();

    public boolean backAllowed = true;

    public BaseActivity hostActivity;

    public SdkSingleClickAssistNetHelper<OpenSingleClickResponse> netHelper;

    public NetDataListener<CashierBean> netListener;

    public String payPwd;
    public String pwdType;
    public String ifaaMessage;


    /**
     * The default lets back presses through; subclasses return true to consume them.
     */
    public boolean interceptBackPressed() {
        return false;
    }

    /**
     * Unchecked cast: a wrong T fails with ClassCastException at the caller's assignment.
     */
    public final <T extends View> T findView(View view, int resId) {
        return (T) view.findViewById(resId);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must extend BaseActivity, or this cast throws.
        hostActivity = (BaseActivity) activity;
        SDKBackStackManager.getInstance().pushFragment(this);
        LogUtils.i("PayAssistScpHandlerFragment", String.format("onAttach %s", tag));
    }


    @Override
    public boolean onBackPressed() {
        return interceptBackPressed();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with pushFragment in onAttach so that the manager drops this fragment once it
        // leaves.
        SDKBackStackManager.getInstance().popFragment(this);
        LogUtils.i("PayAssistScpHandlerFragment", String.format("onDetach %s", tag));
    }

    /**
     * A no-op hook. An empty statusCode means no server reply.
     */
    public void onAuthResult(String statusCode, String message) {
    }

    public class SingleClickOpenObserver implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean result) {
            // Drops replies that arrive after the fragment or its host is gone.
            if (ActivityUtil.isFragmentDestory(hostActivity, PayAssistScpHandlerFragment.this)) {
                return;
            }
            if (result == null) {
                // A null result is reported with an empty code and a generic server-error message.
                onAuthResult("", ResUtil.getString(R.string.paysdk2_server_wrong));
            } else {
                // "0000" counts as success: a toast is shown and the SDK exits with SUCCESS.
                if ("0000".equals(result.getResponseCode())) {
                    ToastUtil.showMessage(R.string.paysdk2_open_scp_success_tip);
                    SDKUtils.exitAssistSDK(SNPayAssist.SDKResult.SUCCESS);
                } else {
                    String errorCode = result.getResponseCode();
                    String message = result.getResponseMsg();
                    onAuthResult(errorCode, message);
                }
            }
        }
    }


    public void sendOpenRequest() {
        Bundle bundle = new Bundle();
        // The request carries either the password pair or the fingerprint data, never both. A
        // non-empty ifaaMessage wins.
        if (TextUtils.isEmpty(ifaaMessage)) {
            bundle.putString("payPwd", payPwd);
            bundle.putString("pwdType", pwdType);
        } else {
            bundle.putString("ifaaMessage", ifaaMessage);
        }
        // Sent with request id 1044, and the reply is parsed as OpenSingleClickResponse.
        netHelper.sendNetRequest(bundle, 1044, netListener, OpenSingleClickResponse.class);
    }

    public void setPayPwd(String encodeData, String pwdType) {
        payPwd = encodeData;
        this.pwdType = pwdType;
    }

    public void initPwdCommonView(View contentView) {
        if (contentView != null) {
            TextView iffaTip = contentView.findViewById(R.id.sheet_pay_iffa_tip);
            // Shows the fixed fingerprint-mismatch tip only when a cached fingerprint message
            // exists. Otherwise the tip is blanked. Layouts without the tip view are left
            // untouched.
            if (iffaTip != null && !TextUtils.isEmpty(PayKernelApplication.getIffaPayCacheMsg())) {
                iffaTip.setText("本次校验指纹与开通时录入指纹不一致，指纹支付暂时锁定，支付成功后重新启用");
            } else if (iffaTip != null) {
                iffaTip.setText("");
            }
        }
    }
}
