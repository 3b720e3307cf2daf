/*
 * Gathers the logged-in account, a risk token, location and device details, then passes them to
 * AccountUnFreezeProxy to start the account unfreeze flow. getInstance lazily creates one shared
 * instance, and gotoUnfreezeAccount reads all of its inputs afresh on each call.
 */
package com.mivaro.mobile.epa.mpc.utils;

import android.content.Context;

import com.mivaro.accountunfreeze.AccountUnFreezeProxy;
import com.mivaro.accountunfreeze.model.AufMobileInfo;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;
import com.mivaro.mobile.epa.kits.utils.RiskTokenUtil;
import com.mivaro.mobile.epa.riskinfomodule.RiskInfoProxy;

public class AccountUnfreezeUtil {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile AccountUnfreezeUtil instance;

    public static AccountUnfreezeUtil getInstance() {
        if (instance == null) {
            synchronized (AccountUnfreezeUtil.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new AccountUnfreezeUtil();
                }
            }
        }
        return instance;
    }

    public void gotoUnfreezeAccount(final Context context) {
        // 获取登录账号
        String cellNo = ExchangeRmdNumUtil.getUser().getLogonId();
        // 获取token
        String rmdNo = RiskTokenUtil.getInstance().getToken();
        String cityName = RiskInfoProxy.getCity();
        String province = RiskInfoProxy.getProvince();
        // Latitude and longitude are converted to strings because AufMobileInfo receives every
        // location value as a string.
        String latitude = String.valueOf(RiskInfoProxy.getLatitude());
        String longitude = String.valueOf(RiskInfoProxy.getLongitude());
        String deviceId = DeviceInfoUtil.getDeviceId(context);
        AufMobileInfo mobileInfo = new AufMobileInfo(rmdNo, cityName, province,
                latitude, longitude, deviceId);
        String appversion = DeviceInfoUtil.getVerName(context);
        AccountUnFreezeProxy.gotoUnfreezeAccount(null,
                AccountUnFreezeProxy.SourceType.EPP_ANDROID, appversion,
                mobileInfo, context,
                VolleyRequestController.getInstance().getCookieStore(),
                new AccountUnFreezeProxy.AccountUnFreezeListener() {
                },
                cellNo
        );
    }
}
