/*
 * Runs one fingerprint-pay operation chosen by the launching intent, then finishes and reports the
 * outcome through a listener that FpProxyUtils holds. For interface type 1 it turns fingerprint
 * pay on: an enroll request decides whether a password dialog is needed, an init request returns
 * data for the native fingerprint check, and the token from that check goes into a pay request.
 * For interface type 2 it checks a given token: an init request returns data for the fingerprint
 * pay check, and that check's outcome maps directly to a verify result. The presenters, callbacks,
 * loadingDialog and screen receiver are shared fields. The receiver is registered only once a
 * loading dialog exists, and a screen-off seen before the next onResume ends the flow as a cancel
 * or as a switch to password pay.
 */
package com.mivaro.mobile.epa.fingerprintsdk.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.ifaa.sdk.auth.message.AuthenticatorResponse;
import com.mivaro.mobile.epa.fingerprintsdk.R;
import com.mivaro.mobile.epa.fingerprintsdk.presenter.OpenPresenter;
import com.mivaro.mobile.epa.fingerprintsdk.presenter.VerifyPresenter;
import com.mivaro.mobile.epa.fingerprintsdk.util.ActivityStateUtil;
import com.mivaro.mobile.epa.fingerprintsdk.util.FpDeviceInfo;
import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils;
import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils.OpenFpPayListener;
import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils.OpenFpPayResult;
import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils.VerifyFpPayListener;
import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils.VerifyFpPayResult;
import com.mivaro.mobile.epa.fingerprintsdk.util.FpVerifyHelper;
import com.mivaro.mobile.epa.fingerprintsdk.util.HashUtil;
import com.mivaro.mobile.epa.fingerprintsdk.util.ResourceUtil;
import com.mivaro.mobile.epa.fingerprintsdk.view.ComplexPwdFragmentDialog;
import com.mivaro.mobile.epa.fingerprintsdk.view.FingerprintProgressDialog;
import com.mivaro.mobile.epa.fingerprintsdk.view.FpPwdDialog;
import com.mivaro.mobile.epa.fingerprintsdk.view.LoadingDialog;
import com.mivaro.mobile.epa.fingerprintsdk.view.NewSimplePwdFragmentDialog;
import com.mivaro.mobile.epa.fingerprintsdk.view.SimplePwdFragmentDialog;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.toolbox.AbstractNoLeakHandler;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.StatusBarUtil;
import com.mivaro.mobile.epa.kits.utils.StringUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epaencryption.RSAEncrypt;

import java.lang.reflect.Field;
import java.net.URLEncoder;

/**
 * 主流程Activity
 */
public class FpMainActivity extends Activity {

    /**
     * Log tag, taken from the simple class name.
     */
    public static String TAG = FpMainActivity.class.getSimpleName();

    /**
     * Compared with the lower-cased Build.MANUFACTURER, so it must stay lower case to ever match.
     */
    public static String MANUFACTURER_XIAOMI = "xiaomi";

    /**
     * Created in onCreate, before any flow starts, so registerScreenReceiver and onResume find it
     * non-null in normal use.
     */
    public ScreenReceiver screenReceiver;

    /**
     * 1 selects the enable flow and 2 selects the token-verify flow; any other value finishes at
     * once. ResultHandler also reads it to pick which listener to notify on screen-off.
     */
    public int interfaceType;

    /**
     * Built by initOpenCallbacks. Methods on the enable path call initOpenCallbacks first when it
     * is still null.
     */
    public OpenPresenter openPresenter;

    /**
     * Shared error handler for the enable requests that take no password. Requests made after a
     * password was entered use their own callback built in sendOpenInitReq.
     */
    public OpenPresenter.OpenCallback openCallback;

    /**
     * Built only by initVerifyCallbacks, which startTokenVerify calls before startVerify uses it.
     */
    public VerifyPresenter verifyPresenter;

    public VerifyPresenter.VerifyCallback verifyCallback;

    /**
     * Set once the receiver is registered, so unregisterScreenReceiver does not unregister a
     * receiver that was never registered.
     */
    public boolean receiverRegistered;

    /**
     * Dialog returned by the FpVerifyHelper start methods. It is non-null only while a fingerprint
     * check is shown, and both the screen-off handling and receiver registration depend on that.
     */
    public LoadingDialog loadingDialog;

    /**
     * Created lazily in onResume, the first time a screen-off has to be acted on.
     */
    public ResultHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the orientation in mActivityInfo is cleared before the
        // base class applies it.
        changeOrientation();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fp_sdk_activity);
        screenReceiver = new ScreenReceiver();
        LogUtils.d(TAG, "onCreate");
        // Status bar and navigation bar styling applies only on Android N (API 24) and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StatusBarUtil.setTransparentStatusBar(this);
            String manufacturer = android.os.Build.MANUFACTURER;
            if (!TextUtils.isEmpty(manufacturer)) {
                String lowerManufacturer = manufacturer.toLowerCase();
                if (MANUFACTURER_XIAOMI.equals(lowerManufacturer)) {
                    // Navigation bar colour 0 is fully transparent. It is applied only when the
                    // lower-cased manufacturer equals MANUFACTURER_XIAOMI.
                    getWindow().setNavigationBarColor(0);
                }
            }
            LogUtils.d(TAG, "setTransparentStatusBar");
        }
        // Starts at 0 so that a null intent, or one without the extra, lands on the finish branch.
        interfaceType = 0;
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to defaults: type 0, hasEnrolled false, and a null token
            // that startTokenVerify rejects.
            interfaceType = intent.getIntExtra("interfaceTypeKey", 0);
            switch (interfaceType) {
                case 1:
                    boolean hasEnrolled = intent.getBooleanExtra("hasEnrolledKey", false);
                    handleEnrollState(hasEnrolled);
                    break;
                case 2:
                    String token = intent.getStringExtra("TokenKey");
                    startTokenVerify(token);
                    break;
                default:
                    // Unknown types close the activity without calling any listener.
                    finish();
                    break;
            }
        } else {
            finish();
        }
    }

    /**
     * Clears the manifest orientation only when targetSdkVersion is above O (26) and the device
     * runs O or newer. For example, target 28 on API 26 clears it, while target 26 leaves it
     * alone.
     */
    public final void changeOrientation() {
        int targetSdkVersion = getApplicationInfo().targetSdkVersion;
        if (targetSdkVersion > Build.VERSION_CODES.O
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            resetScreenOrientation();
        }
    }

    /**
     * 通过反射清除屏幕方向设置
     */
    public final void resetScreenOrientation() {
        // Reflection may fail on platforms without the mActivityInfo field. The exception is only
        // logged, and the activity keeps its declared orientation.
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            // -1 is ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, so the system chooses the
            // orientation.
            activityInfo.screenOrientation = -1;
            field.setAccessible(false);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if registration happened; otherwise the call does nothing.
        unregisterScreenReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A screen-off recorded while a fingerprint dialog was up ends the flow on return. With no
        // loading dialog the flag is left set and is acted on at a later resume that has a dialog.
        if (screenReceiver != null && screenReceiver.isScreenOff()) {
            if (loadingDialog != null) {
                if (handler == null) {
                    handler = new ResultHandler(FpMainActivity.this);
                }
                // Removing any pending 1001 before sending one keeps two quick resumes from
                // delivering the result twice.
                handler.removeMessages(1001);
                handler.sendEmptyMessage(1001);
                // Cleared after queueing, so the same screen-off is not handled again on the next
                // resume.
                screenReceiver.resetScreenOff();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 开通接口
     * @param hasEnrolled 用户是否录入过指纹
     */
    public final void handleEnrollState(boolean hasEnrolled) {
        // Users with no enrolled fingerprint are handed to FpVerifyHelper, and no request is sent.
        if (!hasEnrolled) {
            FpVerifyHelper.handleNotEnrolled(this);
        } else {
            initOpenCallbacks();
            // The progress dialog stays up while the enroll request runs. Later steps show their
            // own dialogs.
            FingerprintProgressDialog.getInstance().show(this);
            openPresenter.sendOpenEnrollReq(
                    FpProxyUtils.getInstance().getIfaaVersion(),
                    FpProxyUtils.getInstance().getFpAuthType(),
                    new OpenPresenter.OpenEnrollCallback() {
                        @Override
                        public void callback(boolean needSpwd, String spwdType) {
                            // The response can arrive after the activity is gone, so it is dropped
                            // rather than used to show dialogs on a destroyed window.
                            if (ActivityStateUtil.isActivityDestroyed(FpMainActivity.this)) {
                                return;
                            }
                            // spwdType "00" opens the enable-password dialog and "01" the
                            // pay-password dialog. A required password with any other type fails
                            // the flow.
                            if (needSpwd) {
                                if ("00".equals(spwdType)) {
                                    showOpenPwdDialog();
                                } else if ("01".equals(spwdType)) {
                                    showPwdDialog();
                                } else {
                                    notifyOpenResult(FpProxyUtils.OpenFpPayResult.FAIL, "needSpwd but no spwdType");
                                }
                            } else {
                                // No password is needed, so the init request goes out with an
                                // empty password and type "-1". That takes the branch of
                                // sendOpenInitReq that shows progress and uses the shared
                                // openCallback.
                                sendOpenInitReq(false, "", "-1");
                            }
                        }
                    }, openCallback);
        }
    }

    /**
     * 支付接口
     * @param fpToken ifaa token
     */
    public final void startVerify(String fpToken) {
        // Expects initVerifyCallbacks to have run, since verifyPresenter is used without a null
        // check.
        FingerprintProgressDialog.getInstance().show(this);
        FpProxyUtils fpProxyUtils = FpProxyUtils.getInstance();
        // Auth data is derived from the token passed in. The enable path passes null instead.
        verifyPresenter.sendVerifyInitReq(
                fpProxyUtils.getFpAuthDate(fpToken), fpProxyUtils.getFpAuthType(), fpProxyUtils.getIfaaVersion(),
                new VerifyPresenter.VerifyInitCallback() {
                    @Override
                    public void callback(String data) {
                        if (ActivityStateUtil.isActivityDestroyed(FpMainActivity.this)) {
                            return;
                        }
                        // Empty init data closes the activity without notifying the verify
                        // listener.
                        if (TextUtils.isEmpty(data)) {
                            finish();
                            return;
                        }
                        // Each outcome of the fingerprint pay check maps to one VerifyFpPayResult,
                        // and notifyVerifyResult finishes the activity and hands the result to the
                        // listener.
                        loadingDialog = FpVerifyHelper.startPayVerify(
                                FpMainActivity.this, data,
                                new FpVerifyHelper.VerifyResultListener() {
                            @Override
                            public void onSuccess(final String response) {
                                notifyVerifyResult(FpProxyUtils.VerifyFpPayResult.SUCCESS, response, "");
                            }

                            @Override
                            public void onGotoPwdPay() {
                                notifyVerifyResult(FpProxyUtils.VerifyFpPayResult.GOTO_PWD_PAY, "", "");
                            }

                            @Override
                            public void onCancel() {
                                notifyVerifyResult(FpProxyUtils.VerifyFpPayResult.CANCEL, "", "");
                            }


                            @Override
                            public void onFail(String errorMsg) {
                                // An error message equal to AuthenticatorResponse.toString(103) is
                                // reported as RESULT_NO_MATCH with no extra text. Any other
                                // message is reported as FAIL and passed through as extendInfo.
                                if(AuthenticatorResponse.toString(103).equals(errorMsg)){
                                    notifyVerifyResult(FpProxyUtils.VerifyFpPayResult.RESULT_NO_MATCH, "", "");
                                }else{
                                    notifyVerifyResult(FpProxyUtils.VerifyFpPayResult.FAIL, "", errorMsg);
                                }
                            }
                        });
                        // The screen receiver is registered only once a loading dialog exists,
                        // because onResume acts on screen-off only when loadingDialog is non-null.
                        if(loadingDialog!=null){
                            registerScreenReceiver();
                        }
                    }
                }, verifyCallback);
    }

    /**
     * 开始TOKEN验证
     * @param token token
     */
    public final void startTokenVerify(String token) {
        // An empty or missing token ends the activity without any listener call.
        if (TextUtils.isEmpty(token)) {
            finish();
        } else {
            initVerifyCallbacks();
            startVerify(token);
        }
    }

    /**
     * SPAY应用找回支付密码
     */
    public final void handleFindPayPwd() {
        // When the source type is the Android SDK source, FpVerifyHelper handles password recovery
        // in-process. Otherwise the host app is told through the enable listener with
        // FIND_PAY_PWD, and the activity closes.
        if (FpProxyUtils.SourceType.SDK_ANDROID.getResult().equals(FpDeviceInfo.getSourceType())) {
            FpVerifyHelper.findPayPwd(this);
        } else {
            // 回调SPAY应用找回支付密码
            FpProxyUtils.OpenFpPayListener lintener = FpProxyUtils.getInstance().getOpenFpPayLintener();
            // With no listener registered, the activity still finishes and nobody is told.
            if (lintener != null) {
                lintener.callBack(FpProxyUtils.OpenFpPayResult.FIND_PAY_PWD, "");
            }
            finish();
        }
    }

    /**
     * 输入支付密码
     */
    public final void showPwdDialog() {
        // With the safe keyboard enabled, ComplexPwdFragmentDialog takes the pay password.
        // Otherwise FpPwdDialog does. Both send type "01" and route "find password" to
        // handleFindPayPwd.
        if (FpProxyUtils.getInstance().isSafeKeyboardEnabled()) {
            // dialog方式
            ComplexPwdFragmentDialog.getInstance().showDialog(getFragmentManager(),
                    new ComplexPwdFragmentDialog.OnCancelListener() {
                        @Override
                        public void onCancelled() {
                            notifyOpenResult(OpenFpPayResult.CANCEL, "close simple pwd verify");
                        }
                    },
                    new ComplexPwdFragmentDialog.OnPasswordListener() {
                        @Override
                        public void onPasswordComplete(String passwd) {
                            sendOpenInitReq(true, passwd, "01");
                        }
                    }, new ComplexPwdFragmentDialog.OnBackListener() {
                        @Override
                        public void onBack() {
                            handleFindPayPwd();
                        }
                    });
        } else {
            // dialog方式
            FpPwdDialog.getInstance().showDialog(getFragmentManager(),
                    new FpPwdDialog.FpPwdDialogListener() {

                        @Override
                        public void onClose() {
                            notifyOpenResult(OpenFpPayResult.CANCEL, "close normal pwd verify");
                        }
                    },
                    new FpPwdDialog.FpPwdInputListener() {

                        @Override
                        public void onInputComplete(String pwd) {
                            sendOpenInitReq(true, pwd, "01");
                        }
                    }, new FpPwdDialog.FpPwdCancelListener() {

                        @Override
                        public void onFindPwd() {
                            handleFindPayPwd();
                        }
                    });
        }
    }

    /**
     * 输入开通密码
     */
    public final void showOpenPwdDialog() {
        // Same as showPwdDialog but for the enable password: NewSimplePwdFragmentDialog or
        // SimplePwdFragmentDialog is chosen by the safe-keyboard setting, and both submit with
        // type "00".
        if (FpProxyUtils.getInstance().isSafeKeyboardEnabled()) {
            // dialog方式
            NewSimplePwdFragmentDialog.getInstance().showDialog(getFragmentManager(),
                    new NewSimplePwdFragmentDialog.OnCancelListener() {
                        @Override
                        public void onCancelled() {
                            notifyOpenResult(OpenFpPayResult.CANCEL, "close simple pwd verify");
                        }
                    },
                    new NewSimplePwdFragmentDialog.OnPasswordListener() {
                        @Override
                        public void onPasswordComplete(String passwd) {
                            sendOpenInitReq(true, passwd, "00");
                        }
                    }, new NewSimplePwdFragmentDialog.OnBackListener() {
                        @Override
                        public void onBack() {
                            handleFindPayPwd();
                        }
                    });
        } else {
            // dialog方式
            SimplePwdFragmentDialog.getInstance().showDialog(getFragmentManager(),
                    new SimplePwdFragmentDialog.OnCancelListener() {
                        @Override
                        public void onCancelled() {
                            notifyOpenResult(OpenFpPayResult.CANCEL, "close simple pwd verify");
                        }
                    },
                    new SimplePwdFragmentDialog.OnPasswordListener() {
                        @Override
                        public void onPasswordComplete(String passwd) {
                            sendOpenInitReq(true, passwd, "00");
                        }
                    }, new SimplePwdFragmentDialog.OnBackListener() {
                        @Override
                        public void onBack() {
                            handleFindPayPwd();
                        }
                    });
        }
    }

    /**
     * 注册锁屏广播接收者
     */
    public final void registerScreenReceiver() {
        // Without a receiver there is nothing to register, and receiverRegistered stays false.
        if (screenReceiver == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenReceiver, filter);
        // Only SCREEN_OFF changes receiver state. SCREEN_ON and USER_PRESENT are only logged by
        // onReceive.
        receiverRegistered = true;
    }

    /**
     * 反注册锁屏广播接收者
     */
    public final void unregisterScreenReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Any exception here is logged, so teardown continues.
        if (receiverRegistered && screenReceiver != null) {
            try{
                unregisterReceiver(screenReceiver);
            } catch (Exception e) {
                LogUtils.i(TAG, "unregisterScreenReceiver" + e.getMessage());
            }
        }
    }

    /**
     * 回调结果
     * @param result 结果码
     * @param openCallback 回调信息
     */
    public final void notifyOpenResult(OpenFpPayResult result, String openCallback) {
        // The listener is read before finish so the callback goes to whatever listener was current
        // when the result was decided.
        OpenFpPayListener lintener = FpProxyUtils.getInstance().getOpenFpPayLintener();
        // Finishes before calling the listener, so the activity is already closing when the host
        // code runs.
        finish();
        LogUtils.i(TAG, "OpenFpPayResult:" + result.getResult() + " openCallback:" + openCallback);
        if (lintener != null) {
            lintener.callBack(result, openCallback);
        }
    }

    public final void notifyVerifyResult(final VerifyFpPayResult result, final String info, final String extendInfo) {
        // Posted to the UI thread because the fingerprint and network callbacks may arrive on
        // other threads, and finish must run on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
                VerifyFpPayListener listener = FpProxyUtils.getInstance().getVerifyFpPayListener();
                if (listener != null) {
                    listener.callBack(result, info, extendInfo);
                }
            }
        });
    }

    /**
     * Rebuilds the presenter and shared callback on each call. Callers on the enable path call
     * this only when openPresenter is null, except handleEnrollState, which always starts fresh.
     */
    public final void initOpenCallbacks() {
        openPresenter = new OpenPresenter();
        // resumeInputPwd is empty here, because the shared callback serves only requests that have
        // no password dialog to reopen.
        openCallback = new OpenPresenter.OpenCallback() {
            @Override
            public void resumeInputPwd(final String msg) {
            }

            @Override
            public void networkError(String errorCode) {
                // 回调SPAY应用
                notifyOpenResult(OpenFpPayResult.FAIL, errorCode);
            }

            @Override
            public void serviceError(String errorCode, String msg) {
                // An empty message, or the literal text "null", is replaced by the default
                // server-error string, so the listener always gets readable text.
                if (TextUtils.isEmpty(msg) || "null".equals(msg)) {
                    msg = ResourceUtil.getString(R.string.fp_server_error_default);
                }
                // Code "5015" maps to NEED_LOGON and "FP02" to SUCCESS; every other code is FAIL.
                // For example, ("FP02", "null") reports SUCCESS with the default error string as
                // its message.
                if ("5015".equals(errorCode)) {
                    notifyOpenResult(OpenFpPayResult.NEED_LOGON, msg);
                } else if ("FP02".equals(errorCode)) {
                    // 回调SPAY应用
                    notifyOpenResult(OpenFpPayResult.SUCCESS, msg);
                } else {
                    notifyOpenResult(OpenFpPayResult.FAIL, msg);
                }
            }
        };
    }

    /**
     * Verify errors go to notifyVerifyResult with the code or message as extendInfo. Unlike the
     * enable path, an empty message is passed on unchanged.
     */
    public final void initVerifyCallbacks() {
        verifyPresenter = new VerifyPresenter();
        verifyCallback = new VerifyPresenter.VerifyCallback() {
            @Override
            public void networkError(String errorCode) {
                // 回调SPAY应用
                notifyVerifyResult(VerifyFpPayResult.FAIL, "", errorCode);
            }

            @Override
            public void serviceError(String errorCode, String msg) {
                // "5015" becomes NEED_LOGON; every other service code becomes FAIL.
                if ("5015".equals(errorCode)) {
                    notifyVerifyResult(VerifyFpPayResult.NEED_LOGON, "", msg);
                } else {
                    notifyVerifyResult(VerifyFpPayResult.FAIL, "", msg);
                }
            }
        };
    }

    /**
     * Sends the enable init request, optionally with a password of type "00" or "01". The result
     * data then goes to startNativeVerify, and the password dialog is dismissed first if one was
     * open.
     */
    public final void sendOpenInitReq(final boolean needPwdInput, final String pwd, final String pwdType) {
        if (openPresenter == null) {
            initOpenCallbacks();
        }
        final FpProxyUtils fpProxyUtils = FpProxyUtils.getInstance();
        OpenPresenter.OpenCallback innerOpenCallback;
        final String password;
        // Without password input, the caller's pwd (empty) is sent as is, under the shared
        // openCallback and a fresh progress dialog.
        if (!needPwdInput) {
            FingerprintProgressDialog.getInstance().show(this);
            innerOpenCallback = openCallback;
            password = pwd;
        } else {
            // This callback belongs to one request, so resumeInputPwd knows which dialog (from
            // pwdType and the keyboard setting) to reopen for another attempt.
            innerOpenCallback = new OpenPresenter.OpenCallback() {
                @Override
                public void resumeInputPwd(String msg) {
                    LogUtils.d(TAG, "resumeInputPwd: " + msg);
                    if (ActivityStateUtil.isActivityDestroyed(FpMainActivity.this)) {
                        return;
                    }
                    // Reopens input on the dialog that took the password. An unknown pwdType
                    // reopens nothing, but the toast is still shown.
                    if (FpProxyUtils.getInstance().isSafeKeyboardEnabled()) {
                        if ("00".equals(pwdType)) {
                            NewSimplePwdFragmentDialog.getInstance().showPasswordInput();
                        } else if ("01".equals(pwdType)) {
                            ComplexPwdFragmentDialog.getInstance().showInput();
                        }
                    } else {
                        if ("00".equals(pwdType)) {
                            SimplePwdFragmentDialog.getInstance().showPasswordInput();
                        } else if ("01".equals(pwdType)) {
                            FpPwdDialog.getInstance().showInput();
                        }
                    }
                    // An empty server message falls back to the built-in "enter password again"
                    // text.
                    if (TextUtils.isEmpty(msg)) {
                        ToastUtil.showMessage(FpMainActivity.this, R.string.fp_verify_resume_input_pwd);
                    } else {
                        ToastUtil.showMessage(FpMainActivity.this, msg);
                    }
                }

                @Override
                public void networkError(String errorCode) {
                    LogUtils.d(TAG, "OpenPresenter networkError: " + errorCode);
                    // 回调SPAY应用
                    notifyOpenResult(OpenFpPayResult.FAIL, errorCode);
                }

                @Override
                public void serviceError(String errorCode, String msg) {
                    LogUtils.d(TAG, "OpenPresenter serviceError: " + errorCode);
                    // 回调SPAY应用
                    if (TextUtils.isEmpty(msg) || "null".equals(msg)) {
                        msg = ResourceUtil.getString(R.string.fp_server_error_default);
                    }
                    if ("5015".equals(errorCode)) {
                        notifyOpenResult(OpenFpPayResult.NEED_LOGON, msg);
                    } else if ("FP02".equals(errorCode)) {
                        // 回调SPAY应用
                        notifyOpenResult(OpenFpPayResult.SUCCESS, msg);
                    } else {
                        notifyOpenResult(OpenFpPayResult.FAIL, msg);
                    }
                }
            };
            // Encoding throws checked exceptions, so the whole password transform sits in one try.
            // Any failure reports FAIL and skips the request.
            try {
                if (!fpProxyUtils.isSafeKeyboardEnabled()) {
                    if ("00".equals(pwdType)) {
                        // Type "00": the password is hashed, lower-cased, URL-encoded as UTF-8,
                        // then RSA-encrypted with the key set chosen by Environment_Config.isPrd.
                        String hashPwd = HashUtil.hash(pwd).toLowerCase();
                        String encodePwd = URLEncoder.encode(hashPwd, "UTF-8");
                        password = RSAEncrypt.encryptByFTISPublicKey(encodePwd, Environment_Config.getInstance().isPrd);
                    } else if ("01".equals(pwdType)) {
                        // Type "01" skips hashing; the raw password is URL-encoded and then
                        // RSA-encrypted.
                        String encodePwd = URLEncoder.encode(pwd, "UTF-8");
                        password = RSAEncrypt.encryptByFTISPublicKey(encodePwd, Environment_Config.getInstance().isPrd);
                    } else {
                        password = pwd;
                    }
                } else {
                    // With the safe keyboard enabled, pwd is forwarded exactly as the dialog
                    // returned it.
                    password = pwd;
                }
            } catch (Exception e) {
                // Returning here means openPresenter is never called for this attempt. The
                // activity finishes through notifyOpenResult.
                notifyOpenResult(OpenFpPayResult.FAIL, "RSA encrypt Exception");
                return;
            }
        }

        // The safe-keyboard flag goes with the request next to the password and pwdType. Auth data
        // is built from a null token on this path.
        openPresenter.sendOpenInitReq(
                fpProxyUtils.isSafeKeyboardEnabled(), fpProxyUtils.getFpAuthDate(null),
                fpProxyUtils.getFpAuthType(), fpProxyUtils.getIfaaVersion(),
                password, pwdType,
                new OpenPresenter.OpenInitCallback() {
                    @Override
                    public void callback(String data) {
                        LogUtils.d(TAG, "sendOpenInitReq callback: " + data);
                        if (ActivityStateUtil.isActivityDestroyed(FpMainActivity.this)) {
                            return;
                        }
                        // The dialog is dismissed only on success data and only when a password
                        // was typed. The dialog class is chosen by the same keyboard and pwdType
                        // rules used to show it.
                        if (needPwdInput) {
                            if (FpProxyUtils.getInstance().isSafeKeyboardEnabled()) {
                                if ("00".equals(pwdType)) {
                                    NewSimplePwdFragmentDialog.getInstance().dismissDialog();
                                } else if ("01".equals(pwdType)) {
                                    ComplexPwdFragmentDialog.getInstance().dismissDialog();
                                }
                            } else {
                                if ("00".equals(pwdType)) {
                                    SimplePwdFragmentDialog.getInstance().dismissDialog();
                                } else if ("01".equals(pwdType)) {
                                    FpPwdDialog.getInstance().dismissDialog();
                                }
                            }
                        }
                        // An empty data string makes startNativeVerify finish without notifying
                        // the listener.
                        startNativeVerify(data);
                    }
                }, innerOpenCallback);
    }

    /**
     * Sends the pay request that completes enabling, using the token from the native fingerprint
     * check along with the out-business number from FpProxyUtils.
     */
    public final void sendPayReq(final String token) {
        if (openPresenter == null) {
            initOpenCallbacks();
        }
        // Shows progress through runOnUiThread, so this works whichever thread the caller is on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FingerprintProgressDialog.getInstance().show(FpMainActivity.this);
            }
        });
        // Errors from this request go through the shared openCallback, whose resumeInputPwd does
        // nothing.
        FpProxyUtils fpProxyUtils = FpProxyUtils.getInstance();
        // 发起支付
        openPresenter.sendOpenPayReq(
                token, fpProxyUtils.getFpAuthDate(null), fpProxyUtils.getFpAuthType(),
                fpProxyUtils.getIfaaVersion(), fpProxyUtils.getOutBizNo(),
                new OpenPresenter.OpenPayCallback() {
                    @Override
                    public void onSuccess() {
                        notifyOpenResult(OpenFpPayResult.SUCCESS, "");
                    }
                }, openCallback);
    }

    public final void startNativeVerify(String fpToken) {
        // No token means no fingerprint check. The activity closes silently.
        if (TextUtils.isEmpty(fpToken)) {
            finish();
            return;
        }

        // 验证指纹
        loadingDialog = FpVerifyHelper.startOpenVerify(this, fpToken, new FpVerifyHelper.OpenResultListener() {
            // On success the token from the check is used for the pay request. An empty token
            // finishes without a listener call.
            @Override
            public void onSuccess(String fpToken) {
                if (ActivityStateUtil.isActivityDestroyed(FpMainActivity.this)) {
                    return;
                }
                if (TextUtils.isEmpty(fpToken)) {
                    finish();
                    return;
                }
                sendPayReq(fpToken);
            }

            @Override
            public void onFail(final String errorMsg) {
                LogUtils.d(TAG, "openVerifyNative:" + errorMsg);
                // The failure is mapped on the UI thread. Both branches report the same default
                // verify-error text and differ only in the result code.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A message equal to AuthenticatorResponse.toString(129) maps to
                        // RESULT_SYSTEMBLOCK; anything else maps to FAIL.
                        if (AuthenticatorResponse.toString(129).equals(errorMsg)) {
                            notifyOpenResult(OpenFpPayResult.RESULT_SYSTEMBLOCK,
                                    ResourceUtil.getString(R.string.fp_verify_error_default));
                        } else {
                            notifyOpenResult(OpenFpPayResult.FAIL,
                                    ResourceUtil.getString(R.string.fp_verify_error_default));
                        }
                    }
                });
            }

            // Cancel is reported on the calling thread, unlike onFail, which switches to the UI
            // thread.
            @Override
            public void onCancel() {
                // 回调SPAY应用
                notifyOpenResult(OpenFpPayResult.CANCEL, "");
            }
        });
        // Mirrors startVerify: the receiver is registered only when a loading dialog was actually
        // shown.
        if (loadingDialog != null) {
            registerScreenReceiver();
        }
    }

    /**
     * Handles message 1001, sent from onResume after the screen went off during a fingerprint
     * check.
     */
    public class ResultHandler extends AbstractNoLeakHandler {

        public ResultHandler(Activity contextActivity) {
            super(contextActivity);
        }

        @Override
        public void continueHandleMessage(Message msg) {
            // Null messages are ignored; unknown message codes fall through to the empty default.
            if (msg == null) {
                return;
            }
            // 1001 dismisses the loading dialog and ends the flow.
            switch (msg.what) {
                case 1001:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // The enable flow reports CANCEL, the verify flow reports GOTO_PWD_PAY, and
                    // any other type only dismisses the dialog.
                    if (interfaceType == 1) {
                        notifyOpenResult(OpenFpPayResult.CANCEL, "");
                    }else if (interfaceType == 2) {
                        notifyVerifyResult(VerifyFpPayResult.GOTO_PWD_PAY, "", "");
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Records only whether the screen has gone off since the last reset; it is polled by onResume.
     */
    public class ScreenReceiver extends BroadcastReceiver {

        /**
         * Set by SCREEN_OFF and cleared only by the constructor or resetScreenOff. Screen-on
         * events leave it true until the activity resumes and handles it.
         */
        public boolean screenOff = false;

        public ScreenReceiver() {
            screenOff = false;
        }

        /**
         * Read in onResume to decide whether to post message 1001.
         */
        public boolean isScreenOff() {
            return screenOff;
        }

        /**
         * Called by onResume once message 1001 is queued.
         */
        public void resetScreenOff() {
            screenOff = false;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with no action are skipped before any comparison.
            if (intent == null || StringUtil.isEmptyOrNull(intent.getAction())) {
                return;
            }
            String action = intent.getAction();
            LogUtils.i(TAG, "onReceive:" + action);
            // Only SCREEN_OFF sets the flag. SCREEN_ON has an empty branch, and USER_PRESENT is
            // just logged above.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                screenOff = true;
                LogUtils.i(TAG, "onReceive:");
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            }
        }
    }

}
