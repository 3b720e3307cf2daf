/*
 * Wraps a real-name authentication request behind a lazily created shared instance. Every
 * doPrimaryRealNameAuth overload fills in defaults and ends in the seven-argument version: isToH5
 * and needAuth become true, missing listeners become null, and a null SourceType becomes
 * SOURCE_DEFAULT. That version calls NewRedPacketsProxy.onNeedRealNameAuth with the activity and
 * source1, then turns its boolean callback into either the success listener or the failure
 * listener. SourceType maps named entry points to numeric source codes kept as strings.
 */
package com.mivaro.mobile.epa.redpacket.auth;

import android.app.Activity;

import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.redpacket.NewRedPacketsProxy;

import java.util.HashMap;
import java.util.Map;

public class GoPrimaryRealNameProxy {

    /**
     * Created on the first getInstance call and reused after that.
     */
    public static GoPrimaryRealNameProxy instance;

    /**
     * 定义来源
     */
    public static enum SourceType {
        SOURCE_DEFAULT("1"), SOURCE_NEWDEFAULT("92"),// 通用标记
        SOURCE_PAY_CODE("55"),// 付款码标记
        SOURCE_BANK_CARD("56"),// 银行卡标记
        SOURCE_USER_INFO("57"),// 用户信息标记
        SOURCE_ACCOUNT_BALANCE("58"),// 账户余额标记
        SOURCE_USER_PRIVILEGE("59"),// 优惠券、红包
        SOURCE_BIND_PHONE("60"),// 绑定手机
        SOURCE_SECURITY_CENTER("61"),// 安全中心
        SOURCE_RESET_PAY_PWD("62"),// 重置支付密码
        SOURCE_PAY_SETTING("63"),// 支付设置
        SOURCE_RED_CONVERT("1127"),// 红包兑现
        SOURCE_WORLD_CUP("1135"),// 足彩
        SOURCE_RED_ENVELOPE("1128"),// 红包
        SOURCE_EBUY_REDPKG("68"),// EBUY REDPKG
        SOURCE_PP_REDPKG("78"); // PPREDPKG

        /**
         * Keyed by toString, which returns code, so lookups use codes. For example "55" maps to
         * SOURCE_PAY_CODE, while the constant name "SOURCE_PAY_CODE" finds nothing.
         */
        public static final Map<String, SourceType> valuesByName =
                new HashMap<String, SourceType>();

        static {
            // This static block runs after every constant has been constructed, because enum
            // constants are initialised before the enum's other static members.
            for (SourceType s : SourceType.values()) {
                valuesByName.put(s.toString(), s);
            }
        }

        public String code;

        private SourceType(String code) {
            this.code = code;
        }

        @Override
        public String toString() {
            // Returning code instead of the constant name means the SourceType overloads pass
            // numeric codes such as "56" on to the String overloads.
            return this.code;
        }

        /**
         * Returns null for any code that is not in the map, and also for null input, because
         * HashMap accepts a null key lookup.
         */
        public static SourceType fromString(String name) {
            return valuesByName.get(name);
        }
    }

    public static GoPrimaryRealNameProxy getInstance() {
        if (instance == null) {
            instance = new GoPrimaryRealNameProxy();
        }
        return instance;
    }

    public interface GoPrimaryRealNameAuthListener {
        public void onResponse();
    }

    public interface GoPrimaryRealNameAuthFailListener {
        public void onFail(String errCode, String errMsg);
    }

    public void doPrimaryRealNameAuth(Activity activity, SourceType t1, SourceType t2) {
        doPrimaryRealNameAuth(activity, t1, t2, true, null, null);
    }

    public void doPrimaryRealNameAuth(Activity activity, String t1, String t2) {
        doPrimaryRealNameAuth(activity, t1, t2, true, null, null);
    }

    public void doPrimaryRealNameAuth(Activity activity, String t1, String t2,
            GoPrimaryRealNameAuthListener listener, GoPrimaryRealNameAuthFailListener failListener) {
        doPrimaryRealNameAuth(activity, t1, t2, true, listener, failListener);
    }

    public void doPrimaryRealNameAuth(Activity activity, SourceType t1, SourceType t2,
            GoPrimaryRealNameAuthListener listener) {
        doPrimaryRealNameAuth(activity, t1, t2, true, listener, null);
    }

    public void doPrimaryRealNameAuth(Activity activity, SourceType t1, SourceType t2,
            boolean isToH5, GoPrimaryRealNameAuthListener listener,
            GoPrimaryRealNameAuthFailListener failListener) {
        // A null SourceType falls back to SOURCE_DEFAULT. For example, (activity, null,
        // SOURCE_PAY_CODE) sends "1" and "55".
        doPrimaryRealNameAuth(activity, t1 != null ? t1.toString() : SourceType.SOURCE_DEFAULT.toString(),
                t2 != null ? t2.toString() : SourceType.SOURCE_DEFAULT.toString(), isToH5, listener, failListener);
    }



    public void doPrimaryRealNameAuth(Activity activity, String source1, String source2,
            boolean isToH5, GoPrimaryRealNameAuthListener listener,
            GoPrimaryRealNameAuthFailListener failListener) {
        // needAuth defaults to true on this path.
        doPrimaryRealNameAuth(activity, source1, source2, isToH5, listener, failListener, true);
    }

    public void doPrimaryRealNameAuth(final Activity activity, String source1, String source2,
            boolean isToH5, final GoPrimaryRealNameAuthListener authListener,
            final GoPrimaryRealNameAuthFailListener authFailListener, boolean needAuth) {
        LogUtils.d("PrimaryRealNameUtil", "doPrimaryRealNameAuth");
        // The outcome arrives only through this callback. Whether it runs at once or later is
        // decided by NewRedPacketsProxy.
        NewRedPacketsProxy.getInstance().onNeedRealNameAuth
                (activity, source1, new NewRedPacketsProxy.OnExternalCallBackResult() {
                    @Override
                    public void onCallBackResult(boolean success) {
                        // true calls onResponse, and false calls onFail with error code "1" and a
                        // fixed retry-later message. If the listener for that outcome is null,
                        // nothing is notified.
                        if (success) {
                            if (null != authListener) {
                                authListener.onResponse();
                            }
                        } else {
                            if (null != authFailListener) {
                                authFailListener.onFail("1", "实名认证失败，请稍后重试");
                            }
                        }
                    }
                });
    }

}
