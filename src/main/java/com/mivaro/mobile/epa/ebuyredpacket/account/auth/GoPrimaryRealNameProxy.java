/*
 * Starts a primary real-name authentication and reports the outcome to optional success and
 * failure listeners. All doPrimaryRealNameAuth overloads funnel into the seven-argument version.
 * SourceType enums become their codes, null becomes "1", and checkCode defaults to true where it
 * is not given. If the shared EbuyRedPacketEntryHelp says isFromEpa, PrimaryRealNameProxy runs the
 * flow with the app version name and the Volley cookie store. Otherwise the request goes to the
 * caller's callback through onNeedRealNameAuth. Failure reasons are "2" for a cancel and "1" for a
 * failure.
 */
package com.mivaro.mobile.epa.ebuyredpacket.account.auth;

import android.app.Activity;

import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.ebuyredpacket.EbuyRedPacketProxy;
import com.mivaro.mobile.epa.ebuyredpacket.account.net.RegisterNetDataHelper;
import com.mivaro.mobile.epa.ebuyredpacket.account.utils.AutoLoginUtils;
import com.mivaro.mobile.epa.ebuyredpacket.utils.EbuyRedPacketEntryHelp;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.logon.LogonSdkManager;
import com.mivaro.mobile.epa.primaryrealname.PrimaryRealNameProxy;

import java.util.HashMap;
import java.util.Map;

public class GoPrimaryRealNameProxy {
    /**
     * Holds the single instance that getInstance creates on its first call and returns after that.
     */
    public static GoPrimaryRealNameProxy instance;

    public static GoPrimaryRealNameProxy getInstance() {
        if (instance == null) {
            instance = new GoPrimaryRealNameProxy();
        }
        return instance;
    }

    public interface GoPrimaryRealNameAuthListener {
        void onResponse();
    }

    public interface GoPrimaryRealNameAuthFailListener {
        void onFail(String reason, String message);
    }

    /**
     * 实名认证的业务方来源
     */
    public enum SourceType {
        SOURCE_DEFAULT("1"),                //默认
        SOURCE_NEWDEFAULT("92"),
        SOURCE_PAY_CODE("55"),              //付款/二维码
        SOURCE_BANK_CARD("56"),             //银行卡页面
        SOURCE_USER_INFO("57"),             //用户信息页面
        SOURCE_ACCOUNT_BALANCE("58"),       //账户余额页面
        SOURCE_USER_PRIVILEGE("59"),        //用户特权页面
        SOURCE_BIND_PHONE("60"),            //绑定手机
        SOURCE_SECURITY_CENTER("61"),       //安全中心
        SOURCE_RESET_PAY_PWD("62"),         //支付密码
        SOURCE_PAY_SETTING("63"),           //支付设置
        SOURCE_RED_CONVERT("1127"),           //红包兑换
        SOURCE_WORLD_CUP("1135"),             //世界杯活动
        SOURCE_RED_ENVELOPE("1128"),          //我的红包
        SOURCE_EBUY_REDPKG("68");           //易购红包

        /**
         * This map is filled once in the static block, keyed by each constant's code through
         * toString. All codes differ, so each key maps to one constant. For example,
         * fromString("58") gives SOURCE_ACCOUNT_BALANCE, and an unknown code or null gives null.
         */
        public static final Map<String, SourceType> codeMap = new HashMap<>();

        static {
            for (SourceType type : values()) {
                codeMap.put(type.toString(), type);
            }
        }

        public String code;

        SourceType(String code) {
            this.code = code;
        }

        /**
         * Returns the code rather than the constant name, and both the codeMap keys and the
         * enum-to-String overload depend on this.
         */
        @Override
        public String toString() {
            return this.code;
        }

        public static SourceType fromString(String code) {
            return codeMap.get(code);
        }
    }

    public void doPrimaryRealNameAuth(final Activity activity, SourceType SourceType, SourceType reSourceType) {
        doPrimaryRealNameAuth(activity, SourceType, reSourceType, true, null, null);
    }

    public void doPrimaryRealNameAuth(final Activity activity, String SourceType, String reSourceType) {
        doPrimaryRealNameAuth(activity, SourceType, reSourceType, true, null, null);
    }

    public void doPrimaryRealNameAuth(final Activity activity, String SourceType, String reSourceType, final GoPrimaryRealNameAuthListener successListener, GoPrimaryRealNameAuthFailListener failListener) {
        doPrimaryRealNameAuth(activity, SourceType, reSourceType, true, successListener, failListener);
    }

    public void doPrimaryRealNameAuth(Activity activity, SourceType SourceType, SourceType reSourceType, final GoPrimaryRealNameAuthListener successListener) {
        doPrimaryRealNameAuth(activity, SourceType, reSourceType, true, successListener, null);
    }

    public void doPrimaryRealNameAuth(Activity activity, SourceType SourceType, SourceType reSourceType, boolean checkCode, final GoPrimaryRealNameAuthListener successListener, GoPrimaryRealNameAuthFailListener failListener) {
        // A null enum falls back to "1", the SOURCE_DEFAULT code. For example, (null,
        // SOURCE_PAY_CODE) sends "1" and "55".
        doPrimaryRealNameAuth(activity, SourceType != null ? SourceType.toString() : "1", reSourceType != null ? reSourceType.toString() : "1", checkCode, successListener, failListener);
    }

    public void doPrimaryRealNameAuth(Activity activity, String SourceType, String reSourceType, boolean checkCode, final GoPrimaryRealNameAuthListener successListener, GoPrimaryRealNameAuthFailListener failListener) {
        // Always passes needSide as true.
        doPrimaryRealNameAuth(activity, SourceType, reSourceType, checkCode, successListener, failListener, true);
    }

    /**
     * @param needSide 当前未使用
     */
    public void doPrimaryRealNameAuth(final Activity activity, String SourceType, String reSourceType, boolean checkCode, final GoPrimaryRealNameAuthListener successListener, final GoPrimaryRealNameAuthFailListener failListener, boolean needSide) {
        LogUtils.d("PrimaryRealNameUtil", "doPrimaryRealNameAuth");

        // The branch decides whether the built-in real-name flow runs or the step is delegated to
        // the external callback set through EbuyRedPacketProxy.
        if (EbuyRedPacketEntryHelp.getInstance().isFromEpa()) {
            PrimaryRealNameProxy.gotoRealName(null, PrimaryRealNameProxy.SourceType.EPP_ANDROID, DeviceInfoUtil.getVerName(EpaKitsApplication.getInstance()), activity, VolleyRequestController.getInstance().getCookieStore(), SourceType, reSourceType, checkCode, new PrimaryRealNameProxy.PrimaryRealNameListener() {
                @Override
                public void callBack(PrimaryRealNameProxy.PrimaryRealNameResult result, boolean showMsg, String msg) {
                    // When the flow asks for a message and the user is logged in, a user-info
                    // refresh is queued. Volley runs it asynchronously, so the listeners below can
                    // fire before the refreshed data arrives.
                    if (showMsg && LogonSdkManager.isLogon()) {
                        RegisterNetDataHelper registerNetDataHelper = new RegisterNetDataHelper();
                        registerNetDataHelper.queryUserInfo();
                    }
                    switch (result) {
                        case CANCEL:
                            LogUtils.d("PrimaryRealNameUtil", "PRN CANCEL");
                            if (failListener != null) {
                                failListener.onFail("2", msg);
                            }
                            break;

                        case SUCCESS:
                            // The cached user may be absent, so it is checked before the success
                            // status "1" is stored on it.
                            if (ExchangeRmdNumUtil.getUser() != null) {
                                ExchangeRmdNumUtil.getUser().setSimplepwdStatus("1");
                            }
                            LogUtils.d("PrimaryRealNameUtil", "PRN SUCCESS");
                            if (successListener != null) {
                                successListener.onResponse();
                            }
                            break;

                        case FAIL:
                            LogUtils.d("PrimaryRealNameUtil", "PRN FAIL");
                            if (failListener != null) {
                                failListener.onFail("1", msg);
                            }
                            break;

                        case NEED_LOGON:
                            // NEED_LOGON starts an auto-login with no follow-up callback. Neither
                            // listener is called, so the caller gets no result for this attempt.
                            AutoLoginUtils.autoLogin(activity, null);
                            LogUtils.d("PrimaryRealNameUtil", "PRN NEED_LOGON");
                            break;

                    }

                }
            });
        } else {
            // An empty operator number is passed here. A false result becomes reason "1" with a
            // fixed message, and CANCEL's reason "2" is never produced on this path.
            EbuyRedPacketEntryHelp.getInstance().onNeedRealNameAuth(activity, "", new EbuyRedPacketProxy.OnExternalCallBackResult() {
                @Override
                public void onCallBackResult(boolean isSuccess) {
                    if (isSuccess) {
                        if (successListener != null) {
                            successListener.onResponse();
                        }
                    } else {
                        if (failListener != null) {
                            failListener.onFail("1", "实名认证失败，请稍后重试");
                        }
                    }
                }
            });

        }
    }
}
