/*
 * Builds the two biometric payment endpoint URLs by appending a fixed path to the trade server
 * base that Environment_Config reports. A lazily created singleton stores both URLs once, when it
 * is constructed. getFpPayUrl and getSecurityFpPayUrl instead read the base again on every call,
 * so their results are not fixed at construction. The deprecated NetType enum maps text labels to
 * constants.
 */
package com.mivaro.mobile.epa.fingerprintsdk.common;

import com.mivaro.mobile.epa.kits.common.Environment_Config;

import java.util.HashMap;
import java.util.Map;

public final class FpEnvConfig {

    /**
     * Volatile so that a thread reading this outside the lock sees a fully constructed object.
     */
    public static volatile FpEnvConfig instance;
    public static Object LOCK = new Object();
    /**
     * Set only by initPayUrl, which runs in the constructor, so it keeps the base URL seen at that
     * moment.
     */
    public String fpPayUrl;
    public String fpSecurityPayUrl;
    @Deprecated
    public static NetType mNetType = NetType.PRE;

    public FpEnvConfig() {
        initPayUrl();
        initSecurityPayUrl();
    }

    /**
     * Double-checked locking: the outer check skips the lock once an instance exists. The inner
     * check stops two threads that both passed the outer check from each building an instance.
     */
    public static FpEnvConfig getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new FpEnvConfig();
                }
            }
        }
        return instance;
    }


    public final void initSecurityPayUrl() {
        StringBuilder prdUrl = new StringBuilder();
        prdUrl.append(Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.trade));
        // The path is appended with no leading slash, so the base returned above must end with one
        // for the URL to be well formed.
        prdUrl.append("paytype/paytypeBiometricSecure");
        fpSecurityPayUrl = prdUrl.toString();
    }

    public final void initPayUrl() {
        StringBuilder prdUrl = new StringBuilder();
        prdUrl.append(Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.trade));
        prdUrl.append("paytype/paytypeBiometric");
        fpPayUrl = prdUrl.toString();
    }

    public String getFpPayUrl() {
        StringBuilder prdUrl = new StringBuilder();
        prdUrl.append(Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.trade));
        prdUrl.append("paytype/paytypeBiometric");
        return prdUrl.toString();
    }

    /**
     * Differs from getFpPayUrl only in the Secure suffix of the path.
     */
    public String getSecurityFpPayUrl() {
        StringBuilder prdUrl = new StringBuilder();
        prdUrl.append(Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.trade));
        prdUrl.append("paytype/paytypeBiometricSecure");
        return prdUrl.toString();
    }


    @Deprecated
    public enum NetType {
        PRD("PRD"),
        PRE("PRE"),
        SIT("SIT"),
        DEV("DEV");
        /**
         * Keyed by each constant's text and filled by the static block below, because enum
         * constants exist only once the class has initialised.
         */
        public static final Map<String, NetType> NAME_MAP = new HashMap<>();

        static {
            for (NetType eCode : NetType.values()) {
                NAME_MAP.put(eCode.toString(), eCode);
            }
        }

        public String text;

        NetType(String text) {
            this.text = text;
        }

        /**
         * Returns null for a null or unknown label; for example, "UAT" finds no entry.
         */
        public static NetType fromString(String text) {
            return NAME_MAP.get(text);
        }

        @Override
        public String toString() {
            return text;
        }

        public String getText() {
            return text;
        }
    }

    @Deprecated
    public static void initNetWord(NetType netType) {

    }
}
