/*
 * Keeps IFAA state in static fields shared by every caller: one lazily created authenticator, the
 * device id it reported, and a flag for whether that id is usable. isHardwareSupported,
 * checkUserStatus and initIfaaDeviceIdByType create the authenticator on first use with whatever
 * authType they are given; later calls reuse it regardless of type. initIfaaDeviceIdByType fills
 * ifaaDeviceId and ifaaDeviceIdValid, which getIfaaDeviceIdByType and isSupported only read, so it
 * must run first. retryInitIfaaDeviceIdByType reruns it on a new thread. Opening and closing
 * fingerprint payment are passed to FpProxyUtils.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.ifaa.sdk.api.AuthenticatorManager;
import com.ifaa.sdk.auth.IAuthenticator;
import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class IfaaSdkHelper {

    public static String tag = "IfaaSdkHelper";

    public static volatile IAuthenticator authenticator;

    public static volatile String ifaaDeviceId = "";
    public static volatile boolean ifaaDeviceIdValid = false;
    public static String appKey = "YOUR_IFAA_APP_NAME";
    /**
     * How long initIfaaDeviceIdByType blocks while waiting for the device id task, in
     * milliseconds.
     */
    public static int timeoutMillis = 1100;
    /**
     * Counts retries started by retryInitIfaaDeviceIdByType; once it reaches 3, further retries
     * are refused.
     */
    public static int retryCount = 0;
    public static IfaaSdkDeviceIdTask deviceIdTask;
    public static Executor executor;

    public static SNPayOpenFpPayListener fpPayListener;

    public static String getTag() {
        return tag;
    }

    public static void logInitElapsed(long initStartMillis, String message) {
        long elapsedMillis = System.currentTimeMillis() - initStartMillis;
        SnStatisticUtils.log("IfaaSdk", "initIfaaDeviceIdByType", elapsedMillis + "",
                message);
    }

    public static String getIfaaDeviceIdByType(int authType) {
        return ifaaDeviceId;
    }

    public static boolean isSupported(int authType) {
        // authType is ignored. ifaaDeviceIdValid is set true only after a non-null authenticator
        // was found, and && skips hasEnrolled while the flag is false.
        return ifaaDeviceIdValid && authenticator.hasEnrolled();
    }

    public static boolean isHardwareSupported(int authType) {
        if (authenticator == null) {
            try {
                authenticator = AuthenticatorManager.create(PayKernelApplication.getInstance(), authType, appKey);
            } catch (Exception e) {
                SnStatisticUtils.log(tag, "initIfaa authenticator init exception" + e.toString());
            }
        }
        // The result is true only when IFAA is supported and something is enrolled. A failed
        // creation is logged and reported as false.
        if (authenticator == null) {
            return false;
        } else {
            return authenticator.isSupported() &&
                    authenticator.hasEnrolled();
        }
    }

    /**
     * 检测用户是否使用指纹免密功能
     */
    public static int checkUserStatus(final int authType, String appId) {
        if (authenticator == null) {
            try {
                authenticator = AuthenticatorManager.create(PayKernelApplication.getInstance(), authType, appKey);
            } catch (Exception e) {
                SnStatisticUtils.log(tag, "initIfaa authenticator init exception" + e.toString());
            }
        }
        if (authenticator == null) {
            // Returns 0 when no authenticator could be created; otherwise it passes on the
            // authenticator's status unchanged.
            return 0;
        } else {
            return authenticator.checkUserStatus(appId);
        }
    }

    /**
     * Synchronized on the class, so overlapping retries run one after another and don't interleave
     * their writes to the shared fields.
     */
    public static synchronized void initIfaaDeviceIdByType(int authType) {
        long initStartMillis = System.currentTimeMillis();
        String logMessage = "";
        LogUtils.d(tag, "initIfaaDeviceIdByType start type:" + authType);
        if (null == authenticator) {
            try {
                authenticator = AuthenticatorManager.create(PayKernelApplication.getInstance(), authType, appKey);
            } catch (Exception e) {
                SnStatisticUtils.log(tag, "initIfaa authenticator init exception" + e.toString());
            }
        }

        if (authenticator == null) {
            ifaaDeviceId = "";
            ifaaDeviceIdValid = false;
            logInitElapsed(initStartMillis, "创建authenticator失败");
            return;
        } else if (!authenticator.isSupported()) {
            ifaaDeviceId = "";
            ifaaDeviceIdValid = false;
            logInitElapsed(initStartMillis, "不支持IFAA");
            return;
        }
        // Each call creates a new cached thread pool and a new task; the task runs on that pool
        // rather than on AsyncTask's default executor.
        executor = Executors.newCachedThreadPool();
        deviceIdTask = new IfaaSdkDeviceIdTask(authenticator);
        try {
            deviceIdTask.executeOnExecutor(executor);
            // Blocks the calling thread for at most timeoutMillis (1100 ms by default). A null id
            // is stored as "", so readers never see null.
            String deviceId = deviceIdTask.get(timeoutMillis, TimeUnit.MILLISECONDS);
            ifaaDeviceId = deviceId == null ? "" : deviceId;
            if (TextUtils.isEmpty(ifaaDeviceId)) {
                ifaaDeviceIdValid = false;
                logMessage = "initIfaaDeviceIdByType调取失败ifaaDeviceId为空" + ifaaDeviceId;
            } else {
                ifaaDeviceIdValid = true;
                logMessage = "initIfaaDeviceIdByType调取成功ifaaDeviceId：" + ifaaDeviceId;
            }
        } catch (InterruptedException e) {
            ifaaDeviceId = "";
            ifaaDeviceIdValid = false;
            // Interruption, task failure and timeout all clear the id, mark it invalid and call
            // authenticator.cancel().
            authenticator.cancel();
            logMessage = "initIfaaDeviceIdByType调取InterruptedException";
        } catch (ExecutionException e) {
            ifaaDeviceId = "";
            ifaaDeviceIdValid = false;
            authenticator.cancel();
            logMessage = "initIfaaDeviceIdByType调取ExecutionException";
        } catch (TimeoutException e) {
            ifaaDeviceId = "";
            ifaaDeviceIdValid = false;
            authenticator.cancel();
            logMessage = "initIfaaDeviceIdByType调取超时";
        }
        LogUtils.d(tag, logMessage);
        // Elapsed time is logged through logInitElapsed on every path, including both early
        // returns.
        logInitElapsed(initStartMillis, logMessage);
    }

    public static void finish(String resultCode, String msg) {
        if (null != fpPayListener)
            fpPayListener.callBack(resultCode, msg);
    }

    public interface SNPayOpenFpPayListener {
        void callBack(String resultCode, String msg);
    }

    /**
     * listener must be non-null, because the callback calls it without a check. The result object
     * is reduced to its result string.
     */
    public static void openFpPay(Activity activity, final SNPayOpenFpPayListener listener) {
        FpProxyUtils.getInstance().openFpPay(FpProxyUtils.SourceType.SDK_ANDROID, "1.0.0", activity,
                PayKernelApplication.getIfaaCookieStore(),
                DeviceInfoUtil.getDeviceId(), new FpProxyUtils.OpenFpPayListener() {
                    @Override
                    public void callBack(FpProxyUtils.OpenFpPayResult result, String s) {
                        listener.callBack(result.getResult(), s);
                    }
                });
    }

    public static void closeFpPay(String appId,final  SNPayOpenFpPayListener listener) {
        FpProxyUtils.getInstance().closeFpPay(FpProxyUtils.SourceType.SDK_ANDROID, "1.0.0",
                PayKernelApplication.getIfaaCookieStore(),DeviceInfoUtil.getDeviceId(),false,
                appId,
                new FpProxyUtils.CloseFpPayListener() {
                    @Override
                    public void callBack(FpProxyUtils.CloseFpPayResult result, String s) {
                        listener.callBack(result.getResult(),s);
                    }
                });
    }

    /**
     * Sends the same request as the two-argument closeFpPay but discards the result.
     */
    public static void closeFpPay(String appId) {
        FpProxyUtils.getInstance().closeFpPay(FpProxyUtils.SourceType.SDK_ANDROID, "1.0.0",
                PayKernelApplication.getIfaaCookieStore(),DeviceInfoUtil.getDeviceId(),false,
                appId,
                new FpProxyUtils.CloseFpPayListener() {
                    @Override
                    public void callBack(FpProxyUtils.CloseFpPayResult result, String s) {

                    }
                });
    }

    public static void retryInitIfaaDeviceIdByType(final int authType) {
        // The count rises before the thread starts, so three calls use up the retries however each
        // run ends. Throwable is caught so that a failure inside the thread is only logged.
        if (retryCount >= 3) {
            return;
        }
        SnStatisticUtils.log(tag, "retryInitIfaaDeviceIdByType", "", "start");
        retryCount++;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    initIfaaDeviceIdByType(authType);
                } catch (Throwable e) {
                    SnStatisticUtils.log(getTag(), "retryInitIfaaDeviceIdByType", "",
                            "retryInitIfaaDeviceIdByType异常：" + e.toString());
                }
            }
        }).start();
    }
}
