/*
 * Gives access to an optional collector SDK that returns a string for a named business scene. The
 * constructor checks for the Collector class, and init2 initializes it once with a non-empty app
 * id and an environment name. getMmds and getMmdsForScene then map a RiskInfoProxy.MmdsScene to a
 * Collector.SCENE and ask the collector for the value. Both return an empty string until init2 has
 * succeeded.
 */
package com.mivaro.mobile.epa.riskinfomodule.identity;

import android.text.TextUtils;

import com.mivaro.mmds.Collector;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.riskinfomodule.RiskInfoProxy;

public class MmdsManager {
    public static volatile MmdsManager instance;
    public boolean initialized;
    public boolean available;

    public MmdsManager() {
        try {
            Class.forName("com.mivaro.mmds.Collector");
            available = true;
        } catch (ClassNotFoundException e) {
            LogUtils.logException(e);
            available = false;
        }
    }

    public static MmdsManager getInstance() {
        if (instance == null) {
            synchronized (MmdsManager.class) {
                if (instance == null) {
                    instance = new MmdsManager();
                }
            }
        }
        return instance;
    }

    public String getMmds(RiskInfoProxy.MmdsScene mmdsScene) {
        if (!available || mmdsScene == null || !initialized) {
            return "";
        }
        // A scene with no matching case leaves this null, which returns an empty string without
        // calling the collector.
        Collector.SCENE scene = null;
        switch (mmdsScene) {
            case LOGIN:
                scene = Collector.SCENE.LOGIN;
                break;
            case REGISTER:
                scene = Collector.SCENE.REGISTER;
                break;
            case VOUCHER:
                scene = Collector.SCENE.VOUCHER;
                break;
            case VALIDATE:
                scene = Collector.SCENE.VALIDATE;
                break;
            case SIGN:
                scene = Collector.SCENE.SIGN;
                break;
            case REDPACK:
                scene = Collector.SCENE.REDPACK;
                break;
            case VOTE:
                scene = Collector.SCENE.VOTE;
                break;
            case RUSH:
                scene = Collector.SCENE.RUSH;
                break;
            case LOGOUT:
                scene = Collector.SCENE.LOGOUT;
                break;
            case OTHER:
                scene = Collector.SCENE.OTHER;
                break;
        }
        return scene != null ? Collector.getInstance().getMMDS(scene) : "";
    }

    public String getMmdsForScene(String scene) {
        // Null or empty names return an empty string at once. Otherwise the name is converted, and
        // getMmds turns a null result of that conversion into an empty string.
        return TextUtils.isEmpty(scene) ? "" : getMmds(RiskInfoProxy.MmdsScene.fromString(scene));
    }

    public synchronized void init2(String appId) {
        // A null or empty appId is ignored without setting initialized, so a later call with a
        // real id still initializes the collector.
        if (!available || initialized || TextUtils.isEmpty(appId)) {
            return;
        }
        Collector.getInstance().init(EpaKitsApplication.getInstance(), appId, getNetEnvName());
        initialized = true;
    }

    /**
     * Unlisted net types give PRD. PRE, PREJB and SIT give SIT, and PREXG gives PRE, so these
     * names differ from the DeviceFp environment mapping in DeviceFpManager.
     */
    public final String getNetEnvName() {
        String netEnv = "PRD";
        switch (Environment_Config.mNetType) {
            case PREJB:
            case PRE:
                netEnv = "SIT";
                break;
            case PREXG:
                netEnv = "PRE";
                break;
            case SIT:
                netEnv = "SIT";
                break;
        }
        return netEnv;
    }
}
