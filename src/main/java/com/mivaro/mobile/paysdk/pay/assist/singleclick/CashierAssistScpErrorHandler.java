/*
 * Turns authorization error codes from the single-click assist payment into dialogs or screen
 * changes. It holds its activity and fragment only through soft references and does nothing once
 * either is gone. Codes 0214/0216 offer retry or forgot-password, 0215/0217 show a locked-password
 * dialog, 1629/1630 move a fingerprint screen to password entry, and every other code shows one
 * generic confirm dialog. The forgot-password path runs FindPwdActionManager and, on success,
 * marks PayAssistScpEnterActivity so that it swaps to the simple fragment when it resumes.
 */
package com.mivaro.mobile.paysdk.pay.assist.singleclick;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.password.manager.FindPwdActionManager;
import com.mivaro.mobile.paysdk.kernel.utils.PayPwdSdkHelper;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.assist.singleclick.fragment.PayAssistScpFingerFragment;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;

import java.lang.ref.SoftReference;

public class CashierAssistScpErrorHandler {

    /**
     * Soft references leave the activity and fragment collectable under memory pressure, so each
     * use reads get() again and may see null.
     */
    public SoftReference<BaseActivity> activityRef;
    public SoftReference<BaseFragment> fragmentRef;
    /**
     * Optional. Only the retry button of the 0214/0216 dialog calls it; when null, retry just
     * closes the dialog.
     */
    public AuthErrorHandlerInterface handlerInterface;

    public interface AuthErrorHandlerInterface {
        public void onLeftListener();
    }

    public CashierAssistScpErrorHandler(BaseFragment fragment, BaseActivity activity) {
        this.activityRef = new SoftReference<>(activity);
        this.fragmentRef = new SoftReference<BaseFragment>(fragment);
    }

    /**
     * 授权错误码提示信息
     */
    public void handleAuthError(String errorCode, String errorMsg, String bizMsg) {
        // Both references are needed: the fragment supplies the FragmentManager for the dialogs
        // and the activity starts the password recovery.
        if (activityRef.get() == null || fragmentRef.get() == null) {
            return;
        }
        // Retry calls back to the host through handlerInterface, and forgot-password starts
        // recovery. This dialog sets no isCancelable flag, unlike the other branches.
        if ("0214".equals(errorCode) || "0216".equals(errorCode)) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_retry);
            CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_forget_pwd);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    if (handlerInterface != null) {
                        handlerInterface.onLeftListener();
                    }
                }
            });
            CustomDialog.setRightBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    findPayPassword();
                }
            });
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundle);
        } else if ("0215".equals(errorCode) || "0217".equals(errorCode)) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
            CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_locked_pwd);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                }
            });
            CustomDialog.setRightBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    findPayPassword();
                }
            });
            // Makes the user choose a button; the right button always leads to password recovery.
            bundle.putBoolean("isCancelable", false);
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundle);
        } else if ("1629".equals(errorCode) || "1630".equals(errorCode)) {
            // 1630 shows no dialog. It stores bizMsg in PayKernelApplication and switches straight
            // to the password fragment, but only when the host fragment is a
            // PayAssistScpFingerFragment.
            if ("1630".equals(errorCode)) {
                PayKernelApplication.setIffaPayCacheMsg(bizMsg);
                if (fragmentRef.get() instanceof PayAssistScpFingerFragment) {
                    ((PayAssistScpFingerFragment) fragmentRef.get()).showPwdFragment();
                }
            } else {
                // 1629 lets the user go back to the main screen or switch from fingerprint to
                // password.
                Bundle bundle = new Bundle();
                CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
                CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_fingerprint_topwd_text);
                CustomDialog.setContent(bundle, errorMsg);
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                        if (fragmentRef.get() instanceof PayAssistScpFingerFragment) {
                            ((PayAssistScpFingerFragment) fragmentRef.get()).backToMain();
                        }
                    }
                });
                CustomDialog.setRightBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                        if (fragmentRef.get() instanceof PayAssistScpFingerFragment) {
                            ((PayAssistScpFingerFragment) fragmentRef.get()).showPwdFragment();
                        }
                    }
                });
                bundle.putBoolean("isCancelable", false);
                CustomDialog.show(fragmentRef.get().getFragmentManager(), bundle);
            }
        } else {
            // Builds a fallback when no message came. For example, an empty errorMsg with code
            // "1234" becomes the auth-failed tip followed by "(1234)", and with no code it is the
            // tip alone.
            if (TextUtils.isEmpty(errorMsg)) {
                if (!TextUtils.isEmpty(errorCode)) {
                    errorMsg = ResUtil.getString(R.string.paysdk2_auth_failed_tip) + "(" + errorCode + ")";
                } else {
                    errorMsg = ResUtil.getString(R.string.paysdk2_auth_failed_tip);
                }
            }
            if (TextUtils.isEmpty(errorCode) && TextUtils.isEmpty(errorMsg)) {
                errorMsg = ResUtil.getString(R.string.paysdk2_auth_failed_tip);
            }
            Bundle bundle = new Bundle();
            // One confirm button. Closing it moves a fingerprint fragment to password entry; for
            // other fragments it only closes the dialog.
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    if (fragmentRef.get() instanceof PayAssistScpFingerFragment) {
                        ((PayAssistScpFingerFragment) fragmentRef.get()).showPwdFragment();
                    }
                }
            });
            bundle.putBoolean("isCancelable", false);
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundle);
        }
    }

    /**
     * Starts recovery from the current activity. Only SUCCESS does anything, and only when that
     * activity is PayAssistScpEnterActivity; every other result is ignored.
     */
    public final void findPayPassword() {
        final FindPwdActionManager pwdActionManager = new FindPwdActionManager();
        pwdActionManager.findPayPwd(activityRef.get(), new PayPwdSdkHelper.SNPayPwdListener() {
            @Override
            public void callBack(KernelConfig.SDKResult sdkResult) {
                switch (sdkResult) {
                    case SUCCESS:
                        // 根据不同的Activity做出不同的处理
                        if (activityRef.get() instanceof PayAssistScpEnterActivity) {
                            ((PayAssistScpEnterActivity) activityRef.get()).findPwdSuccess();
                        }
                        break;

                    default:
                        break;
                }
            }
        });
    }

    public void setHandlerInterface(AuthErrorHandlerInterface handlerInterface) {
        this.handlerInterface = handlerInterface;
    }

}
