/*
 * Connects the PayPwdManager library to this module. It starts the set and reset password flows
 * with risk data, device data and the network cookie store. It also installs a logon provider that
 * sends the library's login requests to the host and resumes the library afterwards. The static
 * entry points use a lazily created shared instance. Both flows skip quietly when the activity is
 * null or finishing.
 */
package com.mivaro.mobile.epa.ebuyredpacket.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.ebuyredpacket.EbuyRedPacketProxy;
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;
import com.mivaro.mobile.epa.kits.utils.RiskTokenUtil;
import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;
import com.mivaro.mobile.epa.paypwdmanager.common.PpmItemLogic;
import com.mivaro.mobile.epa.paypwdmanager.common.PpmLogonRequest;
import com.mivaro.mobile.epa.paypwdmanager.model.PpmInfo;
import com.mivaro.mobile.epa.paypwdmanager.model.PpmStats;
import com.mivaro.mobile.epa.riskinfomodule.RiskInfoProxy;

public class PayPwdManagerUtils {

    /**
     * Created on first use by the private getInstance; the static methods are the only way in.
     */
    public static PayPwdManagerUtils instance;

    /**
     * Passed to every library setPayPwd call; the shown handler takes no action on the events.
     */
    public PayPwdManager.TrackListener trackListener = new PayPwdManager.TrackListener() {
        @Override
        public void trackEvent(String pageCode, String elementCode, String refer,
                               PpmStats stats) {
        }

    };

    private static PayPwdManagerUtils getInstance() {
        if (instance == null) {
            synchronized (PayPwdManagerUtils.class) {
                if (instance == null) {
                    instance = new PayPwdManagerUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Installs logonReq as the library's auto-logon provider on the library singleton.
     */
    public static void initLogonListener() {
        PayPwdManagerUtils manager = getInstance();
        if (manager == null) {
            return;
        }
        manager.registerLogonProvider();
    }

    public static void setPayPwd(Activity activity, String setSourceId, String setEmsSourceId, PayPwdManager.SetPayPwdListener setPayPwdListener) {
        PayPwdManagerUtils manager = getInstance();
        // A null or finishing activity returns without starting the flow or calling the listener.
        if (ActivityUtil.isActivityDestory(activity) || manager == null) {
            return;
        } else {
            manager.startSetPayPwd(activity, setSourceId, setEmsSourceId, setPayPwdListener, false);
        }
    }

    public static void reSetPayPwd(Activity activity, String setSourceId, String setEmsSourceId, PayPwdManager.SetPayPwdListener setPayPwdListener) {
        PayPwdManagerUtils manager = getInstance();
        if (ActivityUtil.isActivityDestory(activity) || manager == null) {
            return;
        } else {
            // Same path as setPayPwd, with isReset set to true.
            manager.startSetPayPwd(activity, setSourceId, setEmsSourceId, setPayPwdListener, true);
        }
    }

    public final void startSetPayPwd(Activity activity, String setSourceId, String setEmsSourceId, PayPwdManager.SetPayPwdListener setPayPwdListener, boolean isReset) {
        // Defaults are used when an argument is null or empty. setPayPwd(a, "", "12", l) sends
        // source "5" and EMS source "12".
        String changeSetSourceId = "5";
        String chageSetEmsSourceId = "7";
        if (!TextUtils.isEmpty(setSourceId)) {
            changeSetSourceId = setSourceId;
        }
        if (!TextUtils.isEmpty(setEmsSourceId)) {
            chageSetEmsSourceId = setEmsSourceId;
        }
        PayPwdManager payPwdManager = PayPwdManager.getInstance();
        // Risk data: the risk token, city, province, latitude and longitude as strings, and the
        // device ID read from the activity.
        PpmInfo ppmInfo = new PpmInfo(RiskTokenUtil.getInstance().getToken(),
                RiskInfoProxy.getCity(), RiskInfoProxy.getProvince(), String.valueOf(RiskInfoProxy.getLatitude()),
                String.valueOf(RiskInfoProxy.getLongitude()), DeviceInfoUtil.getDeviceId(activity));
        // The cookie store held by VolleyRequestController is handed to the library together with
        // the app version name.
        payPwdManager.setPayPwd(PayPwdManager.SourceType.EPP_ANDROID, changeSetSourceId, chageSetEmsSourceId,
                DeviceInfoUtil.getVerName(activity), activity, ppmInfo, VolleyRequestController.getInstance().getCookieStore(),
                setPayPwdListener, trackListener, isReset);
    }

    public PpmLogonRequest.PpmLogonReq logonReq = new PpmLogonRequest.PpmLogonReq() {
        @Override
        public void sendLogonReq(Activity activity, final PpmItemLogic logicProvider) {
            // A finishing or null activity drops the request, so the library is not resumed.
            if (ActivityUtil.isActivityDestory(activity)) {
                return;
            }
            EbuyRedPacketEntryHelp.getInstance().onNeedLogin(activity,
                    new EbuyRedPacketProxy.OnExternalCallBackResult() {
                        @Override
                        public void onCallBackResult(boolean isSuccess) {
                            // Resumes the library whether login succeeded or not. If no host
                            // callback is registered, this never runs.
                            logicProvider.onResume();
                        }
                    });
        }
    };

    public final void registerLogonProvider() {
        PayPwdManager payPwdManager = PayPwdManager.getInstance();
        payPwdManager.setAutoLogonProvider(logonReq);
    }


}
