/*
 * Runs a fingerprint check for a payment. showFpPayVerifyDialog opens a verify dialog and sends
 * the request to an IFAA authenticator. AuthCallbackImpl then turns each result code into a call
 * on the caller's FpPayVerifyListener: success, cancel, or a switch to password entry. One lazily
 * created shared instance holds the authenticator and the state that carries over between calls:
 * the no-match and failed-verify counters, the request saved for retries, the cancel reason set by
 * dialog buttons, and a retry flag that picks the prompt text. A failed verification reopens the
 * dialog with the saved request until the two counters together reach 3; after that a disabled
 * dialog offers only the password path.
 */
package com.mivaro.mobile.paysdk.kernel.fingerprint;

import android.app.Activity;
import android.view.View;

import com.ifaa.sdk.api.AuthenticatorManager;
import com.ifaa.sdk.auth.AuthenticatorCallback;
import com.ifaa.sdk.auth.IAuthenticator;
import com.ifaa.sdk.auth.message.AuthenticatorMessage;
import com.ifaa.sdk.auth.message.AuthenticatorResponse;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.daq.PaySdkDAQ;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;

/**
 * <li>文件描述：指纹支付工具类</li>
 * <li>功能说明： 提供获取IAuthenticator authenticator 指纹验签接口.</li>
 */
public class PaySdkFingerprintPayUtil {

    public final String TAG = "PaySdkFingerprintPayUtil";

    /**
     * Holds the object built by getInstance; showFpPayVerifyDialog takes its authenticator from
     * this shared object rather than from the receiver.
     */
    public static PaySdkFingerprintPayUtil instance;

    //密码支付
    public static final int CANCEL_SCREEN_LOCK = 0X00;

    //按取消按钮
    public static final int CANCEL_BY_USER = 0X01;

    //返回键操作
    public static final int CANCEL_RETURN_BACK = 0X02;

    /**
     * Stays null when no application instance existed at construction; showFpPayVerifyDialog then
     * returns without showing a dialog.
     */
    public IAuthenticator authenticator = null;

    /**
     * Incremented by onStatus for each no-match status and added to mVerifyFailedNum to cap
     * retries at 3 in total.
     */
    public int mNoMatchNum = 0;//匹配失败次数
    public int mVerifyFailedNum = 0;//验证失败次数

    /**
     * Saved so that a retry after result 101 can resend the same request.
     */
    public String mRequest;//验签参数

    //取消标识
    public int cancelReason = CANCEL_SCREEN_LOCK;

    //是否继续验签标识
    public int retryState = 0;

    /**
     * Creates the authenticator only when the application instance is available, so a util built
     * before the application exists never gets one.
     */
    public PaySdkFingerprintPayUtil() {
        if (PayKernelApplication.getInstance() != null) {
            // 创建指纹实例
            authenticator = AuthenticatorManager.create(PayKernelApplication.getInstance(), 1, "YOUR_IFAA_APP_ID");
        }
    }

    public IAuthenticator getAuthenticator() {
        return authenticator;
    }

    /**
     * 获取工具实例
     */
    public static PaySdkFingerprintPayUtil getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each building their own instance.
        if (instance == null) {
            synchronized (PaySdkFingerprintPayUtil.class) {
                if (instance == null) {
                    instance = new PaySdkFingerprintPayUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Callbacks for the payment flow. gotoPwd means leave fingerprint and enter the password, and
     * every shown call to cancel passes CANCEL_RETURN_BACK.
     */
    public interface FpPayVerifyListener {
        void success(String result);

        void fail(String result);

        void cancel(int type);

        void gotoPwd();
    }

    /**
     * Returns silently if the activity is destroyed or there is no authenticator. Otherwise it
     * resets cancelReason, picks the prompt from retryState, and then clears retryState before
     * starting the check.
     */
    public void showFpPayVerifyDialog(Activity activity, String request, FpPayVerifyListener listener) {
        LogUtils.d(TAG, "showFpPayVerifyDialog");
        if (ActivityUtil.isActivityDestory(activity)) {
            return;
        }
        this.mRequest = request;
        // Uses the shared instance's authenticator, so a util whose own authenticator is null
        // still works if the shared one has one.
        final IAuthenticator auth = PaySdkFingerprintPayUtil.getInstance().getAuthenticator();
        if (auth == null) {
            return;
        }
        // Reset so that a cancelled result (102) not caused by a dialog button falls through to
        // gotoPwd: with CANCEL_SCREEN_LOCK it is neither CANCEL_BY_USER nor CANCEL_RETURN_BACK.
        cancelReason = CANCEL_SCREEN_LOCK;
        // retryState 0 shows the begin text; 1, set by result 101 before the dialog is reopened,
        // shows the verify-again text.
        PaySdkFingerprintPayDialog verifyDialog = PaySdkFingerprintPayDialog.showVerify(activity.getFragmentManager(), retryState == 0 ? R.string.paysdk2_fingerprint_verify_begin_text : R.string.paysdk2_fingerprint_verify_again_text,
                R.string.paysdk2_fingerprint_button_input_pwd_text, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Marks CANCEL_BY_USER before calling gotoPwd, so that if a cancelled
                        // result (102) arrives afterward, that branch skips it instead of calling
                        // gotoPwd a second time.
                        if (auth != null) {
                            auth.cancel();
                            setCancelReason(PaySdkFingerprintPayUtil.this, CANCEL_BY_USER);
                            listener.gotoPwd();
                        }
                    }
                }, new CancelListener() {
                    @Override
                    public void cancel() {
                        // Only records the reason; the listener hears of the back press when
                        // result 102 arrives and that branch sees CANCEL_RETURN_BACK.
                        if (auth != null) {
                            auth.cancel();
                            setCancelReason(PaySdkFingerprintPayUtil.this, CANCEL_RETURN_BACK);
                        }
                    }
                });
        AuthenticatorMessage message = new AuthenticatorMessage(3, 2);
        message.setData(request);
        // Cleared after the dialog text has been chosen, so the verify-again text appears only on
        // the one dialog shown right after a failure.
        retryState = 0;
        // The callback keeps the dialog so it can change the dialog's text on a no-match status
        // and dismiss it when a result comes.
        auth.process(message, new AuthCallbackImpl(activity, listener, verifyDialog, auth));
    }

    /**
     * An inner class, so it reads and writes the outer util's counters, cancelReason and
     * retryState; each instance serves one process call with its own activity, listener and
     * dialog.
     */
    public class AuthCallbackImpl implements AuthenticatorCallback {
        public Activity callbackActivity;
        public FpPayVerifyListener callbackListener;
        public PaySdkFingerprintPayDialog callbackDialog;
        public IAuthenticator callbackIAuthenticator;

        public AuthCallbackImpl(Activity activity, FpPayVerifyListener listener,
                                PaySdkFingerprintPayDialog verifyDialog, IAuthenticator iAuthenticator) {
            this.callbackActivity = activity;
            this.callbackListener = listener;
            this.callbackDialog = verifyDialog;
            this.callbackIAuthenticator = iAuthenticator;
        }

        @Override
        public void onResult(final AuthenticatorResponse authenticatorResponse) {
            // A result for a destroyed activity is dropped with no listener call and no counter
            // change.
            if (ActivityUtil.isActivityDestory(callbackActivity)) {
                return;
            }
            final String result = authenticatorResponse.getData();
            final int code = authenticatorResponse.getResult();
            LogUtils.d(TAG, "authenticatorResponse code: " + code);
            // Dismissed for every result; the branches below open a new disabled dialog instead of
            // reusing this one.
            if (callbackDialog != null) {
                callbackDialog.dissmissDialog();
            }
            //指纹校验结果上报信息
            PaySdkDAQ.getInstance().recognizeEvent("validateFingerprint", code, authenticatorResponse.toString());
            //在UI线程中更新界面
            callbackActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI thread because every branch either shows dialogs or calls the
                    // listener.
                    switch (code) {
                        case 100://验证成功
                            if (callbackListener != null) {
                                callbackListener.success(result);
                            }
                            break;
                        case 101://验证失败
                            // Set before reopening so showFpPayVerifyDialog picks the verify-again
                            // text.
                            setRetryState(PaySdkFingerprintPayUtil.this, 1);
                            mVerifyFailedNum++;
                            LogUtils.d(TAG, "total verify failed : " + (mNoMatchNum + mVerifyFailedNum));
                            // Example: two no-match statuses (mNoMatchNum 2) and then a result 101
                            // (mVerifyFailedNum 1) give a sum of 3, which is not below 3, so the
                            // disabled dialog shows and both counters reset. With no no-match
                            // statuses, the first two 101 results retry and the third disables.
                            if ((mNoMatchNum + mVerifyFailedNum) < 3) {
                                // Reopens through showFpPayVerifyDialog with the saved mRequest,
                                // which builds a new dialog and a new callback.
                                getOuterUtil().showFpPayVerifyDialog(callbackActivity, mRequest, callbackListener);
                            } else {
                                if (callbackDialog != null) {
                                    setRetryState(PaySdkFingerprintPayUtil.this, 0);
                                    PaySdkFingerprintPayDialog.showVerifyDisabled(callbackActivity.getFragmentManager(), R.string.paysdk2_fingerprint_verify_overflow_text,
                                            R.string.paysdk2_fingerprint_button_input_pwd_text, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View arg0) {
                                                    if (callbackListener != null) {
                                                        callbackListener.gotoPwd();
                                                    }
                                                }
                                            }, new CancelListener() {
                                                @Override
                                                public void cancel() {
                                                    LogUtils.d(TAG, "FAILURE cancel");
                                                    if (callbackListener != null) {
                                                        callbackListener.cancel(CANCEL_RETURN_BACK);
                                                        setCancelReason(PaySdkFingerprintPayUtil.this, CANCEL_RETURN_BACK);
                                                    }
                                                }
                                            });
                                }
                                // Reset so the next attempt starts counting from zero again.
                                mNoMatchNum = 0;
                                mVerifyFailedNum = 0;
                            }
                            break;
                        case 102://验证被取消
                            LogUtils.d(TAG, "authenticatorResponse mCancelPay: " + getCancelReason(PaySdkFingerprintPayUtil.this));
                            // CANCEL_BY_USER does nothing, since the button already called
                            // gotoPwd. CANCEL_RETURN_BACK reports cancel. Anything else, such as
                            // the CANCEL_SCREEN_LOCK set when the dialog opened, sends the user to
                            // password entry.
                            if (callbackListener != null && getCancelReason(getOuterUtil()) != CANCEL_BY_USER) {
                                if (getCancelReason(PaySdkFingerprintPayUtil.this) == CANCEL_RETURN_BACK) {
                                    callbackListener.cancel(CANCEL_RETURN_BACK);
                                    break;
                                }
                                callbackListener.gotoPwd();
                            }
                            break;
                        case 103://失败次数超限
                            if (callbackDialog != null) {
                                // The button here uses the ok label, but a click still goes to
                                // gotoPwd like the other disabled dialogs.
                                PaySdkFingerprintPayDialog.showVerifyDisabled(callbackActivity.getFragmentManager(), R.string.paysdk2_fingerprint_verify_overflow_text,
                                        R.string.paysdk2_fingerprint_button_ok_text, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View arg0) {
                                                if (callbackListener != null) {
                                                    callbackListener.gotoPwd();
                                                }
                                            }
                                        }, new CancelListener() {
                                            @Override
                                            public void cancel() {
                                                LogUtils.d(TAG, "NO_MATCH cancel");
                                                if (callbackListener != null) {
                                                    callbackListener.cancel(CANCEL_RETURN_BACK);
                                                    setCancelReason(PaySdkFingerprintPayUtil.this, CANCEL_RETURN_BACK);
                                                }
                                            }
                                        });
                                // Only the no-match counter is cleared here; mVerifyFailedNum
                                // keeps its value.
                                mNoMatchNum = 0;
                            }
                            break;
                        case 113://验证超时
                            if (callbackDialog != null) {
                                PaySdkFingerprintPayDialog.showVerifyDisabled(callbackActivity.getFragmentManager(), R.string.paysdk2_fingerprint_verify_timeout_text,
                                        R.string.paysdk2_fingerprint_button_input_pwd_text, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View arg0) {
                                                if (callbackListener != null) {
                                                    callbackListener.gotoPwd();
                                                }
                                            }
                                        }, new CancelListener() {
                                            @Override
                                            public void cancel() {
                                                LogUtils.d(TAG, "TIMEOUT cancel");
                                                if (callbackListener != null) {
                                                    callbackListener.cancel(CANCEL_RETURN_BACK);
                                                    setCancelReason(PaySdkFingerprintPayUtil.this, CANCEL_RETURN_BACK);
                                                }
                                            }
                                        });
                            }
                            break;
                        case 129://指纹被锁定
                            if (callbackDialog != null) {
                                // Both counters are cleared before the locked dialog is shown, so
                                // a later attempt starts from zero.
                                mNoMatchNum = 0;
                                mVerifyFailedNum = 0;
                                PaySdkFingerprintPayDialog.showVerifyDisabled(callbackActivity.getFragmentManager(), R.string.paysdk2_fingerprint_verify_locked_text,
                                        R.string.paysdk2_fingerprint_button_input_pwd_text, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View arg0) {
                                                if (callbackListener != null) {
                                                    callbackListener.gotoPwd();
                                                }
                                            }
                                        }, new CancelListener() {
                                            @Override
                                            public void cancel() {
                                                LogUtils.d(TAG, "SYSTEMBLOCK cancel");
                                                if (callbackListener != null) {
                                                    callbackListener.cancel(CANCEL_RETURN_BACK);
                                                    setCancelReason(PaySdkFingerprintPayUtil.this, CANCEL_RETURN_BACK);
                                                }
                                            }
                                        });
                            }
                            break;
                        // Any code not listed above gets the generic disabled dialog with a
                        // password button.
                        default:
                            if (callbackDialog != null) {
                                PaySdkFingerprintPayDialog.showVerifyDisabled(callbackActivity.getFragmentManager(), R.string.paysdk2_fingerprint_verify_default_text,
                                        R.string.paysdk2_fingerprint_button_input_pwd_text, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View arg0) {
                                                if (callbackListener != null) {
                                                    callbackListener.gotoPwd();
                                                }
                                            }
                                        }, new CancelListener() {
                                            @Override
                                            public void cancel() {
                                                LogUtils.d(TAG, "default cancel");
                                                if (callbackListener != null) {
                                                    callbackListener.cancel(CANCEL_RETURN_BACK);
                                                    setCancelReason(PaySdkFingerprintPayUtil.this, CANCEL_RETURN_BACK);
                                                }
                                            }
                                        });
                            }
                            break;
                    }
                }
            });
        }

        /**
         * Receives in-progress statuses while the dialog stays open. Only 103 is acted on: it
         * counts a no-match toward the 3-attempt cap and switches the prompt to the verify-again
         * text. Other codes are only logged.
         */
        @Override
        public void onStatus(int code) {
            LogUtils.d(TAG, "authenticatorResponse status: " + code);
            if (code == 103) {
                //指纹验证不匹配上报统计信息
                PaySdkDAQ.getInstance().recognizeEvent("validateFingerprint", 103, "RESULT_NO_MATCH");
                mNoMatchNum++;
                if (callbackDialog != null) {
                    callbackDialog.updateImgTxt(R.string.paysdk2_fingerprint_verify_again_text);
                }
            }
        }

        /**
         * Same object as PaySdkFingerprintPayUtil.this; used where the runnable and listeners need
         * the outer util.
         */
        final PaySdkFingerprintPayUtil getOuterUtil() {
            return PaySdkFingerprintPayUtil.this;
        }

    }

    /**
     * Passed to the dialog to run when it is cancelled or closed with back; separate from the
     * button's View.OnClickListener.
     */
    public interface CancelListener {
        void cancel();
    }

    public static int getCancelReason(PaySdkFingerprintPayUtil util) {
        return util.cancelReason;
    }

    /**
     * Returns the value it was given, not the previous reason.
     */
    public static int setCancelReason(PaySdkFingerprintPayUtil util, int cancelReason) {
        util.cancelReason = cancelReason;
        return cancelReason;
    }

    /**
     * Returns the value it was given; 1 selects the verify-again prompt on the next
     * showFpPayVerifyDialog.
     */
    public static int setRetryState(PaySdkFingerprintPayUtil util, int retryState) {
        util.retryState = retryState;
        return retryState;
    }
}
