package com.mivaro.mobile.epa.riskinfomodule.request;

import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.RiskTokenUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the risk service which of the apps it asks about are installed and which are not, with the
 * device's data and risk token.
 */
public class ApplicationInfoReporter {

    public static final String PATH = "risk/uploadAppInfo";

    private static ApplicationInfoReporter instance;

    public static synchronized ApplicationInfoReporter getInstance() {
        if (instance == null) {
            instance = new ApplicationInfoReporter();
        }
        return instance;
    }

    public void upload(String noinstallApp, String installApp) {
        JSONObject body;
        try {
            body = RiskRequestHelper.deviceData();
            body.put("riskToken", RiskTokenUtil.getInstance().getToken());
            body.put("noInstallApp", noinstallApp == null ? "" : noinstallApp);
            body.put("installApp", installApp == null ? "" : installApp);
        } catch (JSONException e) {
            LogUtils.logException(e);
            return;
        }
        RiskRequestHelper.post(RiskRequestHelper.url(PATH), body, new RiskRequestHelper.Callback() {
            @Override
            public void onSuccess(JSONObject response) {
                LogUtils.i("ApplicationInfoReporter", "app info uploaded");
            }

            @Override
            public void onFail(String code, String message) {
                LogUtils.i("ApplicationInfoReporter", "app info upload failed: " + code + " " + message);
            }
        });
    }
}
