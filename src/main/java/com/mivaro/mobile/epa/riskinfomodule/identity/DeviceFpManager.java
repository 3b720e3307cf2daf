/*
 * Wraps an optional device-fingerprint library. The constructor checks whether DeviceFp is on the
 * classpath and records the result in DeviceInfoStore. One of the two init methods then starts the
 * library, and getToken reads the token from the resulting DeviceFpInter. fpAvailable gates every
 * method, and initStarted plus fpInter let only the first init call take effect.
 */
package com.mivaro.mobile.epa.riskinfomodule.identity;

import com.mivaro.fpinterface.DeviceFp;
import com.mivaro.fpinterface.DeviceFpInter;
import com.mivaro.fpinterface.FpInitCallback;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

public class DeviceFpManager {
    public static DeviceFpManager instance;
    public boolean fpAvailable = false;
    public DeviceFpInter fpInter;
    public boolean initStarted;

    public DeviceFpManager() {
        try {
            // Loading the class by name lets this module run when the library is not bundled;
            // status 1 records it as present, 2 as absent.
            Class.forName("com.mivaro.fpinterface.DeviceFp");
            fpAvailable = true;
            DeviceInfoStore.setDeviceFpStatus(1);
            LogUtils.i("DFP", "has DeviceFp");
        } catch (ClassNotFoundException e) {
            fpAvailable = false;
            DeviceInfoStore.setDeviceFpStatus(2);
            LogUtils.i("DFP", "no DeviceFp");
            LogUtils.logException(e);
        }
    }

    /**
     * The class-level lock stops concurrent first calls from each building an instance.
     */
    public static DeviceFpManager getInstance() {
        if (instance == null) {
            synchronized (DeviceFpManager.class) {
                if (instance == null) {
                    instance = new DeviceFpManager();
                }
            }
        }
        return instance;
    }

    /**
     * Net types other than the four listed fall through to PRD; for example, PREJB maps to PRE and
     * PREXG maps to PREN.
     */
    public final DeviceFp.ENV getEnv() {
        DeviceFp.ENV env = DeviceFp.ENV.PRD;
        switch (Environment_Config.mNetType) {
            case SIT:
                env = DeviceFp.ENV.SIT;
                break;
            case PRE:
            case PREJB:
                env = DeviceFp.ENV.PRE;
                break;
            case PREXG:
                env = DeviceFp.ENV.PREN;
                break;
        }
        return env;
    }

    public interface DeviceFpCallback {
        void onSuccess(String token);

        void onFail(String msg);
    }

    public synchronized void init(String appId) {
        if (!fpAvailable) {
            return;
        }
        // initStarted blocks a repeat while an asynchronous init is still waiting for its
        // callback, and fpInter blocks one after a finished init.
        if (initStarted || fpInter != null) {
            return;
        }
        DeviceInfoStore.setDeviceFpAppCode(appId);
        LogUtils.i("DFP", " initFp begin");
        // This synchronous form stores the handle at once, so getToken works right after this
        // call.
        fpInter = DeviceFp.init(EpaKitsApplication.getInstance(), appId, getEnv(), (java.util.Map<String, String>) null);
        initStarted = true;
    }

    public synchronized void initWithCallback(String appId, DeviceFpCallback callback) {
        if (!fpAvailable) {
            return;
        }
        if (initStarted || fpInter != null) {
            return;
        }
        DeviceInfoStore.setDeviceFpAppCode(appId);
        LogUtils.d("initFp", "begin");
        DeviceFp.init(EpaKitsApplication.getInstance(), new FpInitCallback() {
            @Override
            public void onSuccess(DeviceFpInter deviceFpInter) {
                LogUtils.i("DFP", " initFp onSuccess");
                // The handle arrives only here, so getToken returns an empty string until this
                // runs; the token given to the caller is read after the assignment.
                fpInter = deviceFpInter;
                if (callback != null) {
                    callback.onSuccess(getToken());
                }
            }

            @Override
            public void onFail(String msg) {
                // fpInter stays null while initStarted stays true, so later init calls return
                // without retrying.
                LogUtils.i("DFP", " initFp onFail msg:" + msg);
                if (callback != null) {
                    callback.onFail(msg);
                }
            }
        }, appId, getEnv(), null);
        initStarted = true;
    }

    public String getToken() {
        if (!fpAvailable) {
            return "";
        }
        return fpInter != null ? fpInter.getToken() : "";
    }
}
