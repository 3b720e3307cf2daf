/*
 * Decides whether the network is weak by summing the latest recorded durations of four core steps
 * and comparing the total with a threshold of 4 * 1000, but only while detection is enabled. Only
 * the four preset interface names are tracked; updates for other names are dropped. clear drops
 * the singleton, so the next access starts over with zero durations and detection off.
 */
package com.mivaro.imengine;

import java.util.HashMap;
import java.util.Map;

public class WeakNetworkManager {

    public static final String CORE_INTERFACE_TCP_CONNECT = "TCP_CONNECT";
    public static final String CORE_INTERFACE_TCP_PTF_BIND_TYPE = "Ptf_Bind_Type";
    public static final String CORE_INTERFACE_TCP_PTF_MY_FULL_VCARD_REQ = "Ptf_FullVCardReq";
    public static final String CORE_INTERFACE_TCP_PTF_MY_SESSION_SETTINGS_REQ = "Ptf_MySessionSettingsReq";

    /**
     * Example: durations 1500, 1200, 800 and 700 sum to 4200, above the threshold, so the network
     * counts as weak; a total of exactly 4000 does not.
     */
    public static final int WEAK_NETWORK_CHECK_TIME_STANDARD = 4 * 1000;

    public static WeakNetworkManager instance;

    public HashMap<String, Long> interfaceTimeConsuming = new HashMap<>();
    public boolean detectEnabled;

    public WeakNetworkManager() {
        // Seeds the four keys with 0 so the sum starts at 0 and setInterfaceTimeConsuming
        // recognises exactly these names.
        initIntervals();
    }

    public static void clear() {
        synchronized (WeakNetworkManager.class) {
            instance = null;
        }
    }

    public static long getCoreInterfaceTimeConsuming() {
        return getInstance().getCoreInterfaceTimeConsumingImpl();
    }

    public static WeakNetworkManager getInstance() {
        synchronized (WeakNetworkManager.class) {
            if (instance == null) {
                instance = new WeakNetworkManager();
            }
            return instance;
        }
    }

    public static boolean isWeakNetwork() {
        return getInstance().checkWeakNetwork();
    }

    public static void refreshInterfaceTimeConsuming(String interfaceName, Long timeConsuming) {
        getInstance().setInterfaceTimeConsuming(interfaceName, timeConsuming);
    }

    private synchronized long getCoreInterfaceTimeConsumingImpl() {
        long sum = 0;
        for (Map.Entry<String, Long> entry : interfaceTimeConsuming.entrySet()) {
            sum += entry.getValue();
        }
        return sum;
    }

    public final synchronized void initIntervals() {
        interfaceTimeConsuming.put(CORE_INTERFACE_TCP_CONNECT, 0L);
        interfaceTimeConsuming.put(CORE_INTERFACE_TCP_PTF_BIND_TYPE, 0L);
        interfaceTimeConsuming.put(CORE_INTERFACE_TCP_PTF_MY_FULL_VCARD_REQ, 0L);
        interfaceTimeConsuming.put(CORE_INTERFACE_TCP_PTF_MY_SESSION_SETTINGS_REQ, 0L);
    }

    public final synchronized boolean checkWeakNetwork() {
        if (!detectEnabled) {
            // With detection off the answer is false regardless of recorded durations.
            return false;
        }
        long sum = getCoreInterfaceTimeConsuming();
        return sum > WEAK_NETWORK_CHECK_TIME_STANDARD;
    }

    public final synchronized void setInterfaceTimeConsuming(String interfaceName, Long timeConsuming) {
        // Names other than the seeded keys are ignored, so the sum covers only the four core
        // steps.
        if (interfaceTimeConsuming.containsKey(interfaceName)) {
            interfaceTimeConsuming.put(interfaceName, timeConsuming);
        }
    }

    public synchronized void disableDetect() {
        detectEnabled = false;
    }

    public synchronized void enableDetect() {
        detectEnabled = true;
    }

}
