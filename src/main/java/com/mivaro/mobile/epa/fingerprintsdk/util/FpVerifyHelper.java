package com.mivaro.mobile.epa.fingerprintsdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.ifaa.sdk.auth.AuthenticatorCallback;
import com.ifaa.sdk.auth.IAuthenticator;
import com.ifaa.sdk.auth.message.AuthenticatorMessage;
import com.ifaa.sdk.auth.message.AuthenticatorResponse;
import com.mivaro.mobile.epa.fingerprintsdk.view.LoadingDialog;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;

/**
 * The device side of fingerprint pay: hands the server's request to the IFAA authenticator while a
 * prompt asks for the finger, and reports how it ended. Only the authenticator's success counts as
 * success; everything else (no authenticator, no match, an error) is a failure or a cancel.
 */
public class FpVerifyHelper {

    /** Message types of the authenticator: register (open), authenticate (pay); 4 deregisters (close). */
    public static final int MSG_TYPE_REGISTER = 1;
    public static final int MSG_TYPE_AUTHENTICATE = 2;
    public static final int MSG_VERSION = 2;

    public interface OpenResultListener {
        void onSuccess(String fpToken);

        void onFail(String errorMsg);

        void onCancel();
    }

    public interface VerifyResultListener {
        void onSuccess(String response);

        void onGotoPwdPay();

        void onCancel();

        void onFail(String errorMsg);
    }

    /** The finger is asked for while opening; the authenticator's answer is the token for the server. */
    public static LoadingDialog startOpenVerify(final Activity activity, String fpToken, final OpenResultListener listener) {
        final IAuthenticator authenticator = FpProxyUtils.getInstance().getAuthenticator();
        if (authenticator == null || ActivityStateUtil.isActivityUnavailable(activity)) {
            listener.onFail(AuthenticatorResponse.toString(AuthenticatorResponse.RESULT_NOT_SUPPORTED));
            return null;
        }
        final LoadingDialog dialog = new LoadingDialog(activity, "请验证指纹");
        final boolean[] finished = {false};
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finish(finished, dialog)) {
                    authenticator.cancel();
                    listener.onCancel();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
        AuthenticatorMessage message = new AuthenticatorMessage(MSG_TYPE_REGISTER, MSG_VERSION);
        message.setData(fpToken);
        process(activity, authenticator, message, dialog, new AuthenticatorCallback() {
            @Override
            public void onResult(AuthenticatorResponse response) {
                if (!finish(finished, dialog)) {
                    return;
                }
                int result = response == null ? AuthenticatorResponse.RESULT_FAILURE : response.getResult();
                if (result == AuthenticatorResponse.RESULT_SUCCESS) {
                    listener.onSuccess(response.getData());
                } else if (result == AuthenticatorResponse.RESULT_CANCELED) {
                    listener.onCancel();
                } else {
                    listener.onFail(AuthenticatorResponse.toString(result));
                }
            }

            @Override
            public void onStatus(int status) {
            }
        });
        return dialog;
    }

    /** The finger is asked for to pay; "use password" leaves for the password. */
    public static LoadingDialog startPayVerify(final Activity activity, String data, final VerifyResultListener listener) {
        final IAuthenticator authenticator = FpProxyUtils.getInstance().getAuthenticator();
        if (authenticator == null || ActivityStateUtil.isActivityUnavailable(activity)) {
            listener.onFail(AuthenticatorResponse.toString(AuthenticatorResponse.RESULT_NOT_SUPPORTED));
            return null;
        }
        final LoadingDialog dialog = new LoadingDialog(activity, "请验证指纹");
        final boolean[] finished = {false};
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finish(finished, dialog)) {
                    authenticator.cancel();
                    listener.onCancel();
                }
            }
        });
        dialog.setPasswordListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finish(finished, dialog)) {
                    authenticator.cancel();
                    listener.onGotoPwdPay();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
        AuthenticatorMessage message = new AuthenticatorMessage(MSG_TYPE_AUTHENTICATE, MSG_VERSION);
        message.setData(data);
        process(activity, authenticator, message, dialog, new AuthenticatorCallback() {
            @Override
            public void onResult(AuthenticatorResponse response) {
                if (!finish(finished, dialog)) {
                    return;
                }
                int result = response == null ? AuthenticatorResponse.RESULT_FAILURE : response.getResult();
                if (result == AuthenticatorResponse.RESULT_SUCCESS) {
                    listener.onSuccess(response.getData());
                } else if (result == AuthenticatorResponse.RESULT_CANCELED) {
                    listener.onCancel();
                } else {
                    listener.onFail(AuthenticatorResponse.toString(result));
                }
            }

            @Override
            public void onStatus(int status) {
            }
        });
        return dialog;
    }

    private static void process(final Activity activity, IAuthenticator authenticator, AuthenticatorMessage message,
                                final LoadingDialog dialog, final AuthenticatorCallback callback) {
        try {
            authenticator.process(message, new AuthenticatorCallback() {
                @Override
                public void onResult(final AuthenticatorResponse response) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(response);
                        }
                    });
                }

                @Override
                public void onStatus(final int status) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.setMessage("指纹不匹配，请再试一次");
                            callback.onStatus(status);
                        }
                    });
                }
            });
        } catch (Exception e) {
            LogUtils.logException(e);
            callback.onResult(new AuthenticatorResponse(AuthenticatorResponse.RESULT_FAILURE, null));
        }
    }

    /** True the first time only: the flow ends once, and its prompt closes. */
    private static boolean finish(boolean[] finished, LoadingDialog dialog) {
        synchronized (finished) {
            if (finished[0]) {
                return false;
            }
            finished[0] = true;
        }
        dialog.dismiss();
        return true;
    }

    /**
     * Opening was asked on a device with no fingerprint enrolled: offers the system's enrolment and
     * ends the flow either way.
     */
    public static void handleNotEnrolled(final Activity activity) {
        if (ActivityStateUtil.isActivityUnavailable(activity)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("您还未录入指纹，请先在手机系统设置中录入指纹")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FpProxyUtils.getInstance().startSystemEnrollManger();
                        activity.finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * Password recovery inside the SDK: the payment-password reset; the password sheet stays so that the
     * new password can be entered.
     */
    public static void findPayPwd(final Activity activity) {
        PayPwdManager.getInstance().setPayPwd(PayPwdManager.SourceType.SDK_ANDROID, "", "", FpDeviceInfo.getTokenValue(),
                activity, null, null, new PayPwdManager.SetPayPwdListener() {
                    @Override
                    public void callBack(boolean isSuccess, String result) {
                        if (!ActivityStateUtil.isActivityUnavailable(activity)) {
                            ToastUtil.showMessage(activity, isSuccess ? "支付密码已重置，请重新输入" : result);
                        }
                    }
                }, null, true);
    }
}
