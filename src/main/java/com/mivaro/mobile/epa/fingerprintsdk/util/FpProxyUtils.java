/*
 * Entry point for fingerprint payment on top of an IFAA authenticator, reached through a lazily
 * created singleton. It checks whether the device supports fingerprints and has them enrolled, and
 * it gets the IFAA device id from a background task, waiting at most TA_RESPONSE_TIME_OUT ms. Open
 * and verify calls store the caller's user id, source type and version in FpDeviceInfo, can copy
 * cookies into Volley or the HttpURLConnection cookie store, keep the listener in a field and
 * start FpMainActivity. Close and status-query calls send network requests and map the server
 * codes onto result enums. Each flow first requires fingerprint support and a non-empty device id;
 * the device id check can block while the id is fetched.
 */
package com.mivaro.mobile.epa.fingerprintsdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ifaa.sdk.api.AuthenticatorManager;
import com.ifaa.sdk.auth.AuthenticatorCallback;
import com.ifaa.sdk.auth.IAuthenticator;
import com.ifaa.sdk.auth.message.AuthenticatorMessage;
import com.ifaa.sdk.auth.message.AuthenticatorResponse;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.util.EpaHttpUrlConnection;
import com.mivaro.mobile.epa.fingerprintsdk.FpApplication;
import com.mivaro.mobile.epa.fingerprintsdk.request.FpPayRequest;
import com.mivaro.mobile.epa.fingerprintsdk.request.FpStatusRequest;
import com.mivaro.mobile.epa.fingerprintsdk.activity.FpMainActivity;
import com.mivaro.mobile.epa.fingerprintsdk.common.FpEnvConfig;
import com.mivaro.mobile.epa.fingerprintsdk.model.FpStatusBean;
import com.mivaro.mobile.epa.fingerprintsdk.model.IFpStatusBean;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.kits.utils.AppInfoUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import java.net.HttpCookie;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.client.CookieStore;

/**
 * [快捷付款指纹支付工具类]
 *
 */
public class FpProxyUtils {

    /**
     * Volatile, which the double-checked locking in getInstance depends on.
     */
    public static volatile FpProxyUtils instance;
    /**
     * Set only inside the synchronized aidlInit, and only after a context was found. A call made
     * with no context and no application instance leaves it false, so a later call tries again.
     */
    public static boolean aidlInitialized;
    /**
     * These two flags are static but written through synchronized instance setters, so every
     * instance shares them.
     */
    public static boolean safeKeyboardEnabled = false;
    public static boolean safeKeyboardDisOrder = false;


    //ifaa相关
    public IAuthenticator authenticator;
    /**
     * Null until the first fetch, and reset to null after any failed or timed-out fetch.
     * getIfaaDeviceId(listener) reads this field and the task status to decide whether to start
     * another fetch.
     */
    public DeviceIdTask deviceIdTask;
    /**
     * Overwritten by every open call that reaches FpMainActivity; the getter returns the most
     * recent one.
     */
    public OpenFpPayListener openFpPayListener;
    /**
     * Overwritten by every verify call that passes the checks, even when the activity is then not
     * started.
     */
    public VerifyFpPayListener verifyFpPayListener;

    /**
     * Time in milliseconds that fetchIfaaDeviceId blocks its calling thread waiting for the device
     * id task.
     */
    public static long TA_RESPONSE_TIME_OUT = 800;

    /**
     * 初始化IFAA的aidl，只执行一次
     */
    public static synchronized void aidlInit(Context context) {
        // Makes repeated calls harmless: AuthenticatorManager.aidlInit runs at most once per
        // process.
        if (aidlInitialized) return;
        if (context == null) {
            context = FpApplication.getInstance();
        }
        if (context != null) {
            AuthenticatorManager.aidlInit(context);
            aidlInitialized = true;
        }
    }


    //是否将SDK接口传入的cookie同步到volley和httpurlconnection
    public boolean syncCookies = true;


    /**
     * Compared with the raw int from authenticator.checkUserStatus; the values match the
     * UserStatus constants below.
     */
    public static int FP_NO_REGISTER = 0;
    public static int FP_REGISTERED_NO_NATIVE = 1;
    public static int FP_REGISTERED = 2;

    public enum UserStatus {
        FP_NO_REGISTER(0),
        FP_REGISTERED_NO_NATIVE(1),
        FP_REGISTERED(2);

        public int status;

        UserStatus(int status) {
            this.status = status;
        }

        public int getStaus() {
            return status;
        }

        @Override
        public String toString() {
            // Gives the numeric code as text, for example "2" for FP_REGISTERED.
            return status + "";
        }
    }

    /**
     * Double-checked locking: the class lock is taken only while the instance is still null.
     */
    public static FpProxyUtils getInstance() {
        if (instance == null) {
            synchronized (FpProxyUtils.class) {
                if (instance == null) {
                    instance = new FpProxyUtils();
                }
            }
        }
        return instance;
    }

    /**
     * If the application instance is not yet available, aidl and the authenticator are left
     * uninitialised. Each query method then calls createAuthenticator lazily before use.
     */
    public FpProxyUtils() {
        if (FpApplication.getInstance() != null) {
            aidlInit(FpApplication.getInstance());
            authenticator = createAuthenticator();
            //按宿主包名决定是否同步cookie
            if ("com.mivaro.mobile.epa".equals(FpApplication.getInstance().getPackageName())) {
                syncCookies = false;
            }

        }
    }

    /**
     * Synchronized so that concurrent first calls share one authenticator. The result can still be
     * null if AuthenticatorManager.create returns null, which is why callers check it again.
     */
    public final synchronized IAuthenticator createAuthenticator() {
        if (authenticator == null) {
            authenticator = AuthenticatorManager.create(FpApplication.getInstance(), 1, "YOUR_IFAA_APP_ID");
        }
        return authenticator;
    }


    public IAuthenticator getAuthenticator() {
        if (authenticator == null) {
            authenticator = createAuthenticator();
        }
        return authenticator;
    }

    /**
     * 获取设备是否支持指纹
     */
    public boolean isSupported() {
        if (authenticator == null) {
            authenticator = createAuthenticator();
        }
        // isSupported returning true implies that authenticator is non-null, and the open, verify
        // and close flows rely on this before they dereference it.
        if (null != authenticator) {
            return authenticator.isSupported();
        } else {
            return false;
        }
    }

    /**
     * 获取是否有录入过指纹
     */
    public boolean hasEnrolled() {
        if (authenticator == null) {
            authenticator = createAuthenticator();
        }
        if (null != authenticator) {
            return authenticator.hasEnrolled();
        } else {
            return false;
        }
    }

    /**
     * 获取设备是否支持指纹并且有录入过指纹。
     */
    public boolean supportedAndhasEnrolled() {
        if (authenticator == null) {
            authenticator = createAuthenticator();
        }
        if (null != authenticator) {
            // Calls isSupported again even though some callers already checked it, so a false
            // result here can mean either condition.
            return authenticator.isSupported() && authenticator.hasEnrolled();
        } else {
            return false;
        }
    }

    /**
     * 查询用户的指纹注册状态
     */
    public UserStatus checkUserStatus(String userId) {
        if (authenticator == null) {
            authenticator = createAuthenticator();
        }
        if (null != authenticator) {
            int status = authenticator.checkUserStatus(userId);
            // 传入了用户且返回-1时同样视为已注册但本机未开通
            if (status == FP_REGISTERED_NO_NATIVE || !TextUtils.isEmpty(userId) && status == -1) {
                return UserStatus.FP_REGISTERED_NO_NATIVE;
            }
            if (status == FP_REGISTERED) {
                return UserStatus.FP_REGISTERED;
            }
        }
        return UserStatus.FP_NO_REGISTER;
    }


    /**
     * 获取ifaa版本号
     */
    public String getIfaaVersion() {
        // Sent as the version argument of the close and status requests.
        return "2.0";
    }

    /**
     * 获取认证类型
     */
    public int getFpAuthType() {
        return 1;
    }


    /**
     * 获取本地认证信息
     */
    public String getFpAuthDate(String authName) {
        if (authenticator == null) {
            authenticator = createAuthenticator();
        }
        if (null != authenticator) {
            // The authenticator only gates this call; the data itself comes from the static
            // AuthenticatorManager.getAuthData. The result is null when no authenticator could be
            // created.
            return AuthenticatorManager.getAuthData(FpApplication.getInstance(), authName);
        }
        return null;
    }


    /**
     * 初始化ifaadeviceId
     */
    public final void fetchIfaaDeviceId(final IfaaDeviceIdListener ifaaDeviceIdListener) {
        // Runs DeviceIdTask and waits on it synchronously for at most TA_RESPONSE_TIME_OUT ms, so
        // a call on the main thread stalls the UI for up to that long. On success the value goes
        // only to the listener; this method does not write FpDeviceInfo. deviceIdTask stays set,
        // and getIfaaDeviceId(listener) later checks its status.
        try {
            deviceIdTask = new DeviceIdTask(authenticator);
            deviceIdTask.execute();
            String ifaaDevice = deviceIdTask.get(TA_RESPONSE_TIME_OUT, TimeUnit.MILLISECONDS);
            if (ifaaDeviceIdListener != null) {
                ifaaDeviceIdListener.callback(true, ifaaDevice);
            }
        } catch (InterruptedException e) {
            // The three catch blocks do the same things: report false with "", cancel the
            // authenticator operation and the task, and clear deviceIdTask so that the next
            // request starts a fresh fetch.
            if (ifaaDeviceIdListener != null) {
                ifaaDeviceIdListener.callback(false, "");
            }
            if (authenticator != null) {
                authenticator.cancel();
            }
            if (deviceIdTask != null) {
                deviceIdTask.cancel(true);
            }
            deviceIdTask = null;
            LogUtils.logException(e);
        } catch (ExecutionException e) {
            if (ifaaDeviceIdListener != null) {
                ifaaDeviceIdListener.callback(false, "");
            }
            if (authenticator != null) {
                authenticator.cancel();
            }
            if (deviceIdTask != null) {
                deviceIdTask.cancel(true);
            }
            deviceIdTask = null;
            LogUtils.logException(e);
        } catch (TimeoutException e) {
            if (ifaaDeviceIdListener != null) {
                ifaaDeviceIdListener.callback(false, "");
            }
            if (authenticator != null) {
                authenticator.cancel();
            }
            if (deviceIdTask != null) {
                deviceIdTask.cancel(true);
            }
            deviceIdTask = null;
            LogUtils.logException(e);
        }
    }


    /**
     * 乱序安全键盘是否打开
     *
     * @return
     */
    public boolean isSafeKeyboardDisOrder() {
        return safeKeyboardDisOrder;
    }

    /**
     * 设置乱序安全键盘是否打开
     *
     * @param safeKeyboardDisOrder 是否打开
     */
    public synchronized void setSafeKeyboardDisOrder(boolean safeKeyboardDisOrder) {
        // Assigns the static field through this, so the change affects all callers.
        this.safeKeyboardDisOrder = safeKeyboardDisOrder;
    }

    /**
     * 安全键盘是否打开
     *
     * @return
     */
    public boolean isSafeKeyboardEnabled() {
        return safeKeyboardEnabled;
    }

    /**
     * 设置安全键盘是否打开
     *
     * @param safeKeyboardEnabled 是否打开
     */
    public synchronized void setSafeKeyboardEnabled(boolean safeKeyboardEnabled) {
        // The flag can only become true when AppInfoUtil reports the host as the finance app.
        // Otherwise a request for true is stored as false.
        this.safeKeyboardEnabled = safeKeyboardEnabled && AppInfoUtil.isSnFinanceApp(EpaKitsApplication.getInstance());
    }



    /**
     * 生成随机的业务id
     */
    public String getOutBizNo() {
        // Returns a new random UUID on every call, so two calls never give the same business
        // number.
        return UUID.randomUUID().toString();
    }

    /**
     * SDK 指纹支付开通回调
     */
    public interface OpenFpPayListener {

        void callBack(OpenFpPayResult result, String data);
    }

    public enum OpenFpPayResult {
        SUCCESS("success"),
        NOENROLLED("noEnrolled"),
        FIND_PAY_PWD("find_pay_pwd"),
        RESULT_SYSTEMBLOCK("RESULT_SYSTEMBLOCK"),
        FAIL("fail"),
        /**
         * "5015" is the same server code that the close and query error callbacks map to
         * NEED_LOGON.
         */
        NEED_LOGON("5015"),
        CANCEL("cancel");

        public String value;

        OpenFpPayResult(String value) {
            this.value = value;
        }

        public String getResult() {
            return value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public interface CloseFpPayListener {

        void callBack(CloseFpPayResult result, String data);
    }

    public enum CloseFpPayResult {
        SUCCESS("success"),
        FAIL("fail"),
        NEED_LOGON("5015");

        public String value;

        CloseFpPayResult(String value) {
            this.value = value;
        }

        public String getResult() {
            return value;
        }

        @Override
        public String toString() {
            return value;
        }
    }


    public interface VerifyFpPayListener {

        void callBack(VerifyFpPayResult result, String data, String tips);
    }

    public enum VerifyFpPayResult {
        SUCCESS("success"),
        FAIL("fail"),
        NEED_LOGON("5015"),
        RESULT_NO_MATCH("RESULT_NO_MATCH"),
        GOTO_PWD_PAY("gotoPwdPay"),
        CANCEL("cancel");

        public String value;

        VerifyFpPayResult(String value) {
            this.value = value;
        }

        public String getResult() {
            return value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * 指纹支付来源类型
     */
    public enum SourceType {
        SDK_ANDROID("SDK_ANDROID"),//SDK接入
        EPP_ANDROID("EPP_ANDROID"),//EPP来源
        SN_ANDROID("SN_ANDROID");

        public String value;

        SourceType(String value) {
            this.value = value;
        }

        public String getResult() {
            return value;
        }

        @Override
        public String toString() {
            return value;
        }
    }


    public final void launchFpMain(Activity context, boolean hasEnrolled) {
        if (ActivityStateUtil.isActivityUnavailable(context)) {
            return;
        }
        Intent intent = new Intent(context, FpMainActivity.class);
        // Interface type 1 marks an open request. hasEnrolledKey tells the activity whether the
        // device has fingerprints enrolled.
        intent.putExtra("interfaceTypeKey", 1);
        intent.putExtra("hasEnrolledKey", hasEnrolled);
        context.startActivity(intent);
    }


    /**
     * 开通指纹支付，cookie以HttpCookie列表传入
     */
    public synchronized void openFpPayForCookieList(SourceType type, String version,
                                                    Activity context, List<HttpCookie> cookieList,
                                                    String separateId, OpenFpPayListener openFpPayListener) {
        // Checks run in a fixed order. Missing support or an empty device id gives FAIL with the
        // response text for 111, and the activity is not started. The device id check itself may
        // block while the id is fetched.
        if (!isSupported() || TextUtils.isEmpty(getIfaaDeviceId())) {
            if (null != openFpPayListener) {
                openFpPayListener.callBack(OpenFpPayResult.FAIL, AuthenticatorResponse.toString(111));
            }
            return;
        }

        // authenticator is non-null here because isSupported returned true.
        if (!authenticator.hasEnrolled()) {
            if (null != openFpPayListener) {
                openFpPayListener.callBack(OpenFpPayResult.NOENROLLED, AuthenticatorResponse.toString(114));
            }
            // Even without enrolled fingerprints, the activity is started with hasEnrolled false
            // after the listener gets NOENROLLED. The listener is not stored on this path.
            launchFpMain(context, false);
            return;
        }
        //输入相关信息
        FpDeviceInfo.setUserId(separateId);
        if (type != null) {
            FpDeviceInfo.setSourceType(type.getResult());
        }
        FpDeviceInfo.setTokenValue(version);
        if (syncCookies) {
            // The cookies are added for the fingerprint pay URL from FpEnvConfig; they are skipped
            // entirely when syncCookies is false.
            VolleyRequestController.getInstance().addHttpCookieList(FpEnvConfig.getInstance().getFpPayUrl(), cookieList);
        }
        // Stored only on the enrolled path, just before the activity starts; getOpenFpPayLintener
        // returns it later.
        this.openFpPayListener = openFpPayListener;
        launchFpMain(context, true);
    }


    /**
     * 开通指纹支付，cookie以CookieStore传入。请使用openFpPayForCookieList替代
     */
    @Deprecated
    public synchronized void openFpPay(SourceType sourceType, String version, Activity context, CookieStore cookieStore,
                                       String userId, OpenFpPayListener openFpPayListener) {
        // Same flow as openFpPayForCookieList; the only difference is that cookies go into
        // EpaHttpUrlConnection's cookie store instead of Volley.
        if (!isSupported() || TextUtils.isEmpty(getIfaaDeviceId())) {
            if (null != openFpPayListener) {
                openFpPayListener.callBack(OpenFpPayResult.FAIL, AuthenticatorResponse.toString(111));
            }
            return;
        }

        if (!authenticator.hasEnrolled()) {
            if (null != openFpPayListener) {
                openFpPayListener.callBack(OpenFpPayResult.NOENROLLED, AuthenticatorResponse.toString(114));
            }
            launchFpMain(context, false);
            return;
        }
        //输入相关信息
        FpDeviceInfo.setUserId(userId);
        if (sourceType != null) {
            FpDeviceInfo.setSourceType(sourceType.getResult());
        }
        FpDeviceInfo.setTokenValue(version);
        if (syncCookies) {
            EpaHttpUrlConnection.createOrUpdateCookieStore(cookieStore);
        }
        this.openFpPayListener = openFpPayListener;
        launchFpMain(context, true);
    }


    /**
     * 指纹支付验证，cookie以HttpCookie列表传入
     */
    public void verifyFpPayForCookieList(SourceType type, String version,
                                         Activity context, List<HttpCookie> cookieList,
                                         String separateId, String indir,
                                         VerifyFpPayListener verifyFpPayResultListener) {
        // An empty indir fails at once with the 111 text, before support or the device id is
        // checked.
        if (TextUtils.isEmpty(indir) || !isSupported() || TextUtils.isEmpty(getIfaaDeviceId())) {
            if (null != verifyFpPayResultListener) {
                verifyFpPayResultListener.callBack(VerifyFpPayResult.FAIL, "", AuthenticatorResponse.toString(111));
            }
            return;
        }

        // Support was already confirmed above, so this mainly catches missing enrollment. The
        // message still gives both the 111 and 114 texts.
        if (!supportedAndhasEnrolled()) {
            if (null != verifyFpPayResultListener) {
                verifyFpPayResultListener.callBack(VerifyFpPayResult.FAIL, "", AuthenticatorResponse.toString(111) + " or " + AuthenticatorResponse.toString(114));
            }
            return;
        }

        //输入相关信息
        FpDeviceInfo.setUserId(separateId);
        if (type != null) {
            FpDeviceInfo.setSourceType(type.getResult());
        }
        FpDeviceInfo.setTokenValue(version);
        if (syncCookies) {
            VolleyRequestController.getInstance().addHttpCookieList(FpEnvConfig.getInstance().getFpPayUrl(), cookieList);
        }
        // The listener is stored before the activity check. If the activity is unavailable, the
        // call returns silently with the listener kept and no callback.
        this.verifyFpPayListener = verifyFpPayResultListener;
        if (ActivityStateUtil.isActivityUnavailable(context)) {
            return;
        }
        Intent intent = new Intent(context, FpMainActivity.class);
        // Interface type 2 marks a verify request, and indir goes to the activity under TokenKey.
        intent.putExtra("interfaceTypeKey", 2);
        intent.putExtra("TokenKey", indir);
        context.startActivity(intent);
    }

    /**
     * 指纹支付验证，cookie以CookieStore传入。请使用verifyFpPayForCookieList替代
     */
    @Deprecated
    public void veriyFpPay(SourceType type, String version,
                           Activity context, CookieStore cookieStore,
                           String userId, String indir,
                           VerifyFpPayListener verifyFpPayResultListener) {
        // Same as verifyFpPayForCookieList except that cookies are synced through the CookieStore.
        if (TextUtils.isEmpty(indir) || !isSupported() || TextUtils.isEmpty(getIfaaDeviceId())) {
            if (null != verifyFpPayResultListener) {
                verifyFpPayResultListener.callBack(VerifyFpPayResult.FAIL, "", AuthenticatorResponse.toString(111));
            }
            return;
        }

        if (!supportedAndhasEnrolled()) {
            if (null != verifyFpPayResultListener) {
                verifyFpPayResultListener.callBack(VerifyFpPayResult.FAIL, "", AuthenticatorResponse.toString(111) + " or " + AuthenticatorResponse.toString(114));
            }
            return;
        }

        //输入相关信息
        FpDeviceInfo.setUserId(userId);
        if (type != null) {
            FpDeviceInfo.setSourceType(type.getResult());
        }
        FpDeviceInfo.setTokenValue(version);
        if (syncCookies) {
            EpaHttpUrlConnection.createOrUpdateCookieStore(cookieStore);
        }
        this.verifyFpPayListener = verifyFpPayResultListener;
        if (ActivityStateUtil.isActivityUnavailable(context)) {
            return;
        }
        Intent intent = new Intent(context, FpMainActivity.class);
        intent.putExtra("interfaceTypeKey", 2);
        intent.putExtra("TokenKey", indir);
        context.startActivity(intent);
    }

    /**
     * 业务层开放方法 关闭用户的验证指纹状态
     *
     * @param closePayListener close的回调接口
     */
    public synchronized void closeFpPayForCookieList(SourceType type, String version, List<HttpCookie> cookieList,
                                                     String userId, boolean isSyncAuthenticator, String hashKey, CloseFpPayListener closePayListener) {

        // Unlike open and verify, close does not require enrolled fingerprints; only support and a
        // device id are checked.
        if (!isSupported() || TextUtils.isEmpty(getIfaaDeviceId())) {
            if (null != closePayListener) {
                closePayListener.callBack(CloseFpPayResult.FAIL, AuthenticatorResponse.toString(111));
            }
            return;
        }
        //输入相关信息
        FpDeviceInfo.setUserId(userId);
        if (type != null) {
            FpDeviceInfo.setSourceType(type.getResult());
        }
        FpDeviceInfo.setTokenValue(version);
        if (syncCookies) {
            VolleyRequestController.getInstance().addHttpCookieList(FpEnvConfig.getInstance().getFpPayUrl(), cookieList);
        }
        FpPayRequest fpPayRequest = new FpPayRequest();
        // The request is sent with type 1, the fixed IFAA version and the local auth data for
        // hashKey, which can be null when no authenticator exists. The result comes back only
        // through the two callbacks.
        fpPayRequest.sendRequest(1
                , getIfaaVersion()
                , getFpAuthDate(hashKey)
                , new FpPayRequest.SuccessCallback() {
                    @Override
                    public void callback(String response) {
                        if (null != closePayListener) {
                            // The listener hears SUCCESS before the authenticator is updated.
                            // Whatever the update then produces, including a thrown exception that
                            // is only logged, is never reported to the listener.
                            closePayListener.callBack(CloseFpPayResult.SUCCESS, "");
                        }
                        if (isSyncAuthenticator && authenticator != null) {
                            try {
                                AuthenticatorMessage message = new AuthenticatorMessage(4, 2);
                                message.setData(response);
                                authenticator.process(message, new AuthenticatorCallback() {
                                    @Override
                                    public void onResult(AuthenticatorResponse authenticatorResponse) {

                                    }

                                    @Override
                                    public void onStatus(int status) {

                                    }
                                });
                            } catch (Exception e) {
                                LogUtils.logException(e);
                            }
                        }
                    }
                }
                , new FpPayRequest.ErrorCallback() {
                    @Override
                    public void networkError(String data) {
                        //网络异常
                        if (null != closePayListener) {
                            closePayListener.callBack(CloseFpPayResult.FAIL, data);
                        }
                    }

                    @Override
                    public void serviceError(String code, String data) {
                        //服务器异常
                        if ("5015".equals(code)) {
                            if (null != closePayListener) {
                                closePayListener.callBack(CloseFpPayResult.NEED_LOGON, data);
                            }
                        } else if ("FP01".equals(code)) {
                            if (null != closePayListener) {
                                closePayListener.callBack(CloseFpPayResult.SUCCESS, data);
                            }
                        } else {
                            if (null != closePayListener) {
                                closePayListener.callBack(CloseFpPayResult.FAIL, data);
                            }
                        }
                    }
                });

    }

    /**
     * 业务层开放方法 关闭用户的验证指纹状态，cookie以CookieStore传入
     */
    @Deprecated
    public synchronized void closeFpPay(SourceType type, String version, CookieStore cookies,
                                        String userId, boolean isSyncAuthenticator, String hashKey, CloseFpPayListener closePayListener) {

        // Same as closeFpPayForCookieList except that cookies are synced through the CookieStore.
        if (!isSupported() || TextUtils.isEmpty(getIfaaDeviceId())) {
            if (null != closePayListener) {
                closePayListener.callBack(CloseFpPayResult.FAIL, AuthenticatorResponse.toString(111));
            }
            return;
        }

        //输入相关信息
        FpDeviceInfo.setUserId(userId);
        if (type != null) {
            FpDeviceInfo.setSourceType(type.getResult());
        }
        FpDeviceInfo.setTokenValue(version);
        if (syncCookies) {
            EpaHttpUrlConnection.createOrUpdateCookieStore(cookies);
        }
        FpPayRequest fpPayRequest = new FpPayRequest();
        fpPayRequest.sendRequest(1, getIfaaVersion(), getFpAuthDate(hashKey), new FpPayRequest.SuccessCallback() {
            @Override
            public void callback(String response) {
                if (null != closePayListener) {
                    closePayListener.callBack(CloseFpPayResult.SUCCESS, "");
                }
                if (isSyncAuthenticator && authenticator != null) {
                    try {
                        AuthenticatorMessage message = new AuthenticatorMessage(4, 2);
                        message.setData(response);
                        authenticator.process(message, new AuthenticatorCallback() {
                            @Override
                            public void onResult(AuthenticatorResponse authenticatorResponse) {

                            }

                            @Override
                            public void onStatus(int status) {

                            }
                        });
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                }
            }
        }, new FpPayRequest.ErrorCallback() {
            @Override
            public void networkError(String data) {
                //网络异常
                if (null != closePayListener) {
                    closePayListener.callBack(CloseFpPayResult.FAIL, data);
                }
            }

            @Override
            public void serviceError(String code, String data) {
                //服务器异常
                if ("5015".equals(code)) {
                    if (null != closePayListener) {
                        closePayListener.callBack(CloseFpPayResult.NEED_LOGON, data);
                    }
                } else if ("FP01".equals(code)) {
                    if (null != closePayListener) {
                        closePayListener.callBack(CloseFpPayResult.SUCCESS, data);
                    }
                } else {
                    if (null != closePayListener) {
                        closePayListener.callBack(CloseFpPayResult.FAIL, data);
                    }
                }
            }
        });

    }

    /**
     * 查询用户的指纹支付开通状态
     */
    public void queryFpPayStatus(SourceType type, String sdkVersion, List<HttpCookie> cookie,
                                 String userId, final QueryFpPayStatusListener queryFpPayStatusListener) {
        // Failure paths pass a new empty FpStatusBean rather than null, so listeners can read the
        // bean without a null check.
        if (!isSupported() || TextUtils.isEmpty(getIfaaDeviceId())) {
            if (null != queryFpPayStatusListener) {
                queryFpPayStatusListener.callBack(QueryFpPayStatusResult.FAIL, new FpStatusBean(), AuthenticatorResponse.toString(111));
            }
            return;
        }

        //输入相关信息
        FpDeviceInfo.setUserId(userId);
        if (type != null) {
            FpDeviceInfo.setSourceType(type.getResult());
        }
        FpDeviceInfo.setTokenValue(sdkVersion);
        if (syncCookies) {
            VolleyRequestController.getInstance().addHttpCookieList(FpEnvConfig.getInstance().getFpPayUrl(), cookie);
        }

        FpStatusRequest fpStatusRequest = new FpStatusRequest();
        fpStatusRequest.sendRequest(1, getIfaaVersion(), new FpStatusRequest.StatusSuccessCallback() {
            @Override
            public void callback(FpStatusBean fpStatusBean) {
                LogUtils.i("queryFpPayStatus", "SuccessListener callback");
                if (null != queryFpPayStatusListener) {
                    queryFpPayStatusListener.callBack(QueryFpPayStatusResult.SUCCESS, fpStatusBean, "");
                }
            }

        }, new FpStatusRequest.StatusErrorCallback() {
            //网络异常
            @Override
            public void networkError(String data) {
                LogUtils.i("queryFpPayStatus", "FailListener networkError:" + data);
                if (null != queryFpPayStatusListener) {
                    queryFpPayStatusListener.callBack(QueryFpPayStatusResult.FAIL, new FpStatusBean(), data);
                }
            }

            //服务器异常
            @Override
            public void serviceError(String code, String data) {
                // Only "5015" is told apart; for any other code the raw code is placed in
                // responseCode on a fresh bean so the caller can inspect it.
                LogUtils.i("queryFpPayStatus", "FailListener serviceError: code=" + code + " msg=" + data);
                if ("5015".equals(code)) {
                    if (null != queryFpPayStatusListener) {
                        queryFpPayStatusListener.callBack(QueryFpPayStatusResult.NEED_LOGON, new FpStatusBean(), data);
                    }
                } else {
                    if (null != queryFpPayStatusListener) {
                        FpStatusBean fpStatusBean = new FpStatusBean();
                        fpStatusBean.setResponseCode(code);
                        queryFpPayStatusListener.callBack(QueryFpPayStatusResult.FAIL, fpStatusBean, data);
                    }
                }
            }
        });
    }

    public interface QueryFpPayStatusListener {
        void callBack(QueryFpPayStatusResult result, IFpStatusBean fpStatusBean, String desc);
    }

    public enum QueryFpPayStatusResult {
        SUCCESS("success"),
        FAIL("fail"),
        NEED_LOGON("5015");

        public String value;

        QueryFpPayStatusResult(String value) {
            this.value = value;
        }

        public String getResult() {
            return value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public interface IfaaDeviceIdListener {
        void callback(boolean isSuccess, String ifaaDeviceId);
    }


    /**
     * Creates the authenticator lazily if needed and does nothing when it cannot be created.
     */
    public void startSystemEnrollManger() {
        if (authenticator == null) {
            authenticator = createAuthenticator();
        }
        if (null != authenticator) {
            authenticator.startSystemEnrollManger();
        }
    }


    /**
     * The unsupported early return happens only when a listener is given; with a null listener the
     * method goes on to the cache checks. A cached non-empty id answers at once. With no task, a
     * fetch starts. With a finished task, the cache is read again and another fetch starts if it
     * is still empty. While a task is neither null nor FINISHED, no callback is made.
     */
    public synchronized void getIfaaDeviceId(IfaaDeviceIdListener ifaaDeviceIdListener) {
        if (!isSupported() && ifaaDeviceIdListener != null) {
            ifaaDeviceIdListener.callback(false, "");
            return;
        }
        String ifaaDeviceId = FpDeviceInfo.getIfaaDeviceId();
        if (!TextUtils.isEmpty(ifaaDeviceId)) {
            if (ifaaDeviceIdListener != null) {
                ifaaDeviceIdListener.callback(true, ifaaDeviceId);
            }
        } else if (deviceIdTask == null) {
            fetchIfaaDeviceId(ifaaDeviceIdListener);
        } else if (deviceIdTask.getStatus() == AsyncTask.Status.FINISHED) {
            ifaaDeviceId = FpDeviceInfo.getIfaaDeviceId();
            if (!TextUtils.isEmpty(ifaaDeviceId)) {
                if (ifaaDeviceIdListener != null) {
                    ifaaDeviceIdListener.callback(true, ifaaDeviceId);
                }
            } else {
                fetchIfaaDeviceId(ifaaDeviceIdListener);
            }
        }
    }

    /**
     * 获取ifaadeviceid
     */
    public String getIfaaDeviceId() {
        // Returns the cached value and never null. When that value is empty, a lookup is
        // triggered that can block up to TA_RESPONSE_TIME_OUT, and the cached value is read again.
        String ifaaDeviceId = FpDeviceInfo.getIfaaDeviceId();
        // With an empty cache this calls the listener-less overload, which may fetch
        // synchronously. The cache is then read again, so the result can still be "" if the fetch
        // did not fill it.
        if (TextUtils.isEmpty(ifaaDeviceId)) {
            getIfaaDeviceId(null);
            ifaaDeviceId = FpDeviceInfo.getIfaaDeviceId();
        }
        return ifaaDeviceId;
    }

    /**
     * Returns the listener from the most recent open call that reached the activity, or null if
     * there was none.
     */
    public OpenFpPayListener getOpenFpPayLintener() {
        return openFpPayListener;
    }

    /**
     * Returns the listener from the most recent verify call that passed its checks, or null if
     * there was none.
     */
    public VerifyFpPayListener getVerifyFpPayListener() {
        return verifyFpPayListener;
    }


}
