package com.mivaro.mobile.epa.riskinfomodule.identity;

import android.content.Context;

import com.mivaro.mobile.epa.kits.utils.LogUtils;

import java.lang.reflect.Method;

/**
 * The optional anti-fraud device SDK (com.ishumei.smantifraud), reached by reflection so that the
 * module runs without it: RiskInfoProxy calls init only when the class is present. Its device id is the
 * token sent with the risk requests; "" when the SDK is absent or not started.
 */
public class SmAntiFraudManager {

    private static final String SDK_CLASS = "com.ishumei.smantifraud.SmAntiFraud";
    private static volatile boolean started;

    public static synchronized void init(Context context, String appId) {
        if (started || context == null) {
            return;
        }
        try {
            Class<?> sdk = Class.forName(SDK_CLASS);
            Class<?> optionClass = Class.forName(SDK_CLASS + "$SmOption");
            Object option = optionClass.newInstance();
            optionClass.getMethod("setOrganization", String.class).invoke(option, appId);
            Method create = sdk.getMethod("create", Context.class, optionClass);
            create.invoke(null, context.getApplicationContext(), option);
            started = true;
        } catch (Throwable e) {
            LogUtils.d("SmAntiFraudManager", "init failed: " + e);
        }
    }

    public static String getToken() {
        if (!started) {
            return "";
        }
        try {
            Object id = Class.forName(SDK_CLASS).getMethod("getDeviceId").invoke(null);
            return id == null ? "" : id.toString();
        } catch (Throwable e) {
            LogUtils.d("SmAntiFraudManager", "getDeviceId failed: " + e);
            return "";
        }
    }
}
