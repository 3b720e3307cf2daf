/*
 * Runs the fingerprint step of opening single-click pay through a transparent screen. onCreate
 * reads the parcelable "assistBean" argument, takes its security info and opens the fingerprint
 * dialog. A usable fingerprint result becomes ifaaMessage and is sent with the inherited
 * sendOpenRequest. An empty result or a user choice to use the password replaces this fragment
 * with the simple or dense password fragment, as selected by the security info. Cancelling exits
 * the SDK with ABORT.
 */
package com.mivaro.mobile.paysdk.pay.assist.singleclick.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.mobile.paysdk.kernel.fingerprint.PaySdkFingerprintPayUtil;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPayAssist;
import com.mivaro.mobile.paysdk.pay.assist.singleclick.CashierAssistScpErrorHandler;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.assist.AssistSecurityInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.assist.PayAssistResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkSingleClickAssistNetHelper;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;

public class PayAssistScpFingerFragment extends PayAssistScpHandlerFragment {

    /**
     * Starts false and no code in this class sets it, so interceptBackPressed always consumes the
     * back press.
     */
    public boolean backAllowed3 = false;


    public AssistSecurityInfoBean securityInfo;
    public PayAssistResponseInfoBean responseBean;

    @Override
    public boolean interceptBackPressed() {
        return !backAllowed3;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        netHelper = new SdkSingleClickAssistNetHelper<>();
        netListener = new SingleClickOpenObserver();
        // Requires arguments holding "assistBean", or getArguments() is null and this line throws.
        responseBean = getArguments().getParcelable("assistBean");
        if (responseBean != null) {
            securityInfo = responseBean.getSingleClickPayLeadInfo().getSecurity();
        } else {
            // Without the bean, the host activity is closed and the fingerprint dialog is never
            // shown.
            getActivity().finish();
            return;
        }
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paysdk2_fragment_transparent, null);
        interceptViewClickListener(view);
        return view;
    }

    @Override
    public void onAuthResult(String statusCode, String message) {
        super.onAuthResult(statusCode, message);
        // Hides the progress view opened when the fingerprint result was sent.
        ProgressView.getInstance().dismissProgress();
        // An empty code, used for a null server response, shows no error dialog.
        if (!statusCode.equals("")) {
            showAuthError(statusCode, message);
        }
    }

    public final void showAuthError(String statusCode, String message) {
        CashierAssistScpErrorHandler errorHandler = new CashierAssistScpErrorHandler(this, hostActivity);
        errorHandler.setHandlerInterface(new CashierAssistScpErrorHandler.AuthErrorHandlerInterface() {
            // The left button has no extra action on this screen.
            @Override
            public void onLeftListener() {

            }
        });
        errorHandler.handleAuthError(statusCode, message, ifaaMessage);
    }

    public final void initData() {
        PaySdkFingerprintPayUtil.getInstance().showFpPayVerifyDialog(getActivity(), securityInfo.getIfaaServerResponse(), new PaySdkFingerprintPayUtil.FpPayVerifyListener() {
            @Override
            public void success(String fpResult) {
                // An empty fingerprint result falls back to password entry instead of sending a
                // request.
                if (TextUtils.isEmpty(fpResult)) {
                    showPwdFragment();
                } else {
                    // A non-empty ifaaMessage makes sendOpenRequest send the fingerprint data
                    // instead of a password.
                    ifaaMessage = fpResult;
                    ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading), false, null);
                    sendOpenRequest();
                }
            }

            @Override
            public void fail(String failCode) {
            }

            @Override
            public void gotoPwd() {
                showPwdFragment();
            }

            @Override
            public void cancel(int cancelCount) {
                // Cancelling the dialog ends the whole assist SDK flow with ABORT.
                SDKUtils.exitAssistSDK(SNPayAssist.SDKResult.ABORT);
            }

        });
    }

    public void backToMain() {
        getFragmentManager().popBackStack();
        securityInfo.setFingerprint(false);
    }

    public void showPwdFragment() {
        // Pops this fragment and turns off the fingerprint flag on the shared security info before
        // choosing a password screen.
        getFragmentManager().popBackStack();
        securityInfo.setFingerprint(false);
        String pwdType = securityInfo.getSimplePass();
        Fragment handlerFragment = null;
        // simplePass "1" selects the simple screen and "2" the dense screen. Any other value
        // leaves only the pop done above.
        if ("1".equals(pwdType)) {
            handlerFragment = new PayAssistScpSimpleFragment();
        } else if ("2".equals(pwdType)) {
            handlerFragment = new PayAssistScpDenseFragment();
        }
        if (handlerFragment == null) {
            return;
        }
        // The password fragment gets the same bundle, including "assistBean".
        handlerFragment.setArguments(getArguments());
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.layout_fullscreen_fragment, handlerFragment, null);
        ft.addToBackStack(null);
        // commitAllowingStateLoss lets the switch run from the dialog callback even after the
        // activity state is saved.
        ft.commitAllowingStateLoss();

    }
}
