/*
 * Keeps static state for two system listeners. One is a connectivity receiver that, on a network
 * change, saves the network type, refreshes the carrier type and pushes pending statistics. The
 * other is a phone signal listener that stores the current signal strength in DefaultValues.
 * registerListeners registers the receiver at once but lets it act only a second later, and posts
 * the signal setup to the statistics work handler; unregisterListeners undoes both and cancels a
 * setup that has not yet run. A second pair of methods relays a flush request between processes
 * through a package-scoped broadcast.
 */
package com.mivaro.statistics.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.mivaro.statistics.MAAService;
import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.executor.SafeRunnable;
import com.mivaro.statistics.tools.CloudyLogger;

/**
 * <p>Package com.mivaro.statistics.utils</p>
 * <p>Description: 网络状态监听器，用于监控信号强度，网络状态，数据上送触发等处理</p>
 */
public final class NetworkStateMonitor {

    public static PhoneStateListener signalListener = null;
    public static ConnectivityReceiver connectivityReceiver;
    public static TelephonyManager telephonyManager = null;

    /**
     * False for the first second after a receiver is registered, and ConnectivityReceiver ignores
     * broadcasts until it is true.
     */
    public static boolean receiverRegistered = false;

    /**
     * True while a posted signal listener registration has not run yet.
     */
    private static boolean signalListenPending = false;

    /**
     * 设置电话状态监听器
     *
     * @param listener 电话状态监听器
     * @return 电话状态监听器
     */
    public static PhoneStateListener setSignalListener(PhoneStateListener listener) {
        signalListener = listener;
        return signalListener;
    }

    /**
     * 设置电话管理器
     *
     * @param manager 电话管理器
     * @return 电话管理器
     */
    public static TelephonyManager setTelephonyManager(TelephonyManager manager) {
        telephonyManager = manager;
        return telephonyManager;
    }

    /**
     * 手机监听已注册标志
     */
    public static boolean markRegistered() {
        // Run by the delayed task posted in registerListeners. It always returns true.
        receiverRegistered = true;
        return true;
    }

    /**
     * 获取电话状态监听器
     *
     * @return 电话状态监听器
     */
    public static PhoneStateListener getSignalListener() {
        return signalListener;
    }

    /**
     * 获取电话管理器
     *
     * @return 电话管理器
     */
    public static TelephonyManager getTelephonyManager() {
        return telephonyManager;
    }

    /**
     * 网络广播监听是否已标记为注册
     *
     * @return true / false
     */
    public static boolean isRegistered() {
        return receiverRegistered;
    }

    /**
     * 注册断网监听器，手机信号强度监听器
     *
     * @param context 上下文
     */
    public static void registerListeners(final Context context) {
        try {
            // A non-null receiver means one is registered, so repeat calls do nothing until
            // unregisterListeners clears it. The flag is reset so the new receiver also waits its
            // second.
            if (connectivityReceiver == null) { // 未注册广播再注册
                receiverRegistered = false;
                connectivityReceiver = new ConnectivityReceiver();
                IntentFilter myIntentFilter = new IntentFilter();
                myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                context.registerReceiver(connectivityReceiver, myIntentFilter);

                // 延迟标记已注册
                StatisticsService2.getInstance();
                StatisticsService2.getWorkHandler().postDelayed(new SafeRunnable() {
                    @Override
                    public void doWork() {
                        NetworkStateMonitor.markRegistered();
                    }
                }, 1000);
            }
        } catch (Exception e) {
            CloudyLogger.logException(e);
        }

        try {
            // The pending flag is checked and set under the class lock, so a second call can't
            // post another setup before the first has run.
            synchronized (NetworkStateMonitor.class) {
                if (signalListener == null && telephonyManager == null && !signalListenPending) {
                    StatisticsService2.getInstance();
                    StatisticsService2.getWorkHandler().post(new SafeRunnable() {
                        @Override
                        public void doWork() {
                            // The task re-checks the flag under the same lock. If
                            // unregisterListeners cleared it in between, the setup is skipped.
                            synchronized (NetworkStateMonitor.class) {
                                if (!signalListenPending) {
                                    return;
                                }
                                signalListenPending = false;
                                setSignalListener(new SignalStrengthListener());
                                // The manager is fetched on the work handler thread, and listen
                                // subscribes to signal strength changes only.
                                setTelephonyManager((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
                                getTelephonyManager().listen(getSignalListener(), PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                            }
                        }
                    });
                    // Setting the flag after post is safe: the task must take this same lock
                    // before reading it.
                    signalListenPending = true;
                }
            }
        } catch (Exception e) {
            CloudyLogger.logException(e);
        }
    }

    /**
     * 取消注册断网监听器，手机信号强度监听器
     *
     * @param context 上下文
     */
    public static void unregisterListeners(Context context) {
        // Each half has its own try, so a failure removing the receiver still lets the signal
        // listener be removed.
        try {
            if (connectivityReceiver != null) {
                context.unregisterReceiver(connectivityReceiver);
                connectivityReceiver = null;
            }
        } catch (Exception e) {
            CloudyLogger.logException(e);
        }

        try {
            synchronized (NetworkStateMonitor.class) {
                // Clearing the flag cancels a posted setup that has not run yet.
                signalListenPending = false;
                if (signalListener != null && telephonyManager != null) {
                    telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
                    signalListener = null;
                    telephonyManager = null;
                }
            }
        } catch (Exception e) {
            CloudyLogger.logException(e);
        }
    }

    /**
     * 子进程广播接收者注册
     *
     * @param context 上下文
     */
    public static void registerSubProgressReceiver(final Context context) {
        if (context == null) {
            return;
        }
        // Only processes where isMultiProcess is false register. sendSubProgressBroadcast sends
        // only where it is true, so one side requests a flush and the other performs it.
        if (DefaultValues.processInfo.isMultiProcess()) {
            return;
        }
        try {
            CloudyLogger.verbose("registerSubProgressReceiver");
            IntentFilter myIntentFilter = new IntentFilter();
            myIntentFilter.addAction("statistic.action.sendinfo.background");
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        // 处理多进程情况下非本进程的广播
                        int pid = intent.getIntExtra("process_pid", -1);
                        if (!context.getPackageName().equals(intent.getPackage())) {
                            return;
                        }
                        // A broadcast sent by this same process is ignored.
                        if (pid != android.os.Process.myPid()) {
                            CloudyLogger.verbose("subProgressReceiver...");
                            StatisticsService2.getInstance().sendRemainData();
                        }
                    }
                }
            }, myIntentFilter);
        } catch (Exception e) {
            CloudyLogger.logExceptionWithTag("registerSubProgressReceiver", e);
        }
    }

    /**
     * 发送子进程广播
     *
     * @param context 上下文
     */
    public static void sendSubProgressBroadcast(Context context) {
        if (context == null) {
            return;
        }
        if (!DefaultValues.processInfo.isMultiProcess()) {
            return;
        }
        try {
            Intent intent = new Intent("statistic.action.sendinfo.background");
            intent.setPackage(context.getPackageName());
            // The sender's pid lets the receiver skip broadcasts from its own process.
            intent.putExtra("process_pid", DefaultValues.processInfo.pid);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            CloudyLogger.logExceptionWithTag("sendSubProgressBroadcast", e);
        }
    }

    /**
     * For a non-GSM signal, carrierType 2 uses CDMA dBm and 3 uses EVDO dBm. Every other case,
     * including all GSM readings, uses the GSM signal strength value. The result is stored as a
     * decimal string.
     */
    public static final class SignalStrengthListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            if (!signalStrength.isGsm() && DefaultValues.carrierType == 2) {
                DefaultValues.signalStrength = Integer.toString(signalStrength.getCdmaDbm());
            } else if (!signalStrength.isGsm() && DefaultValues.carrierType == 3) {
                DefaultValues.signalStrength = Integer.toString(signalStrength.getEvdoDbm());
            } else {
                DefaultValues.signalStrength = Integer.toString(signalStrength.getGsmSignalStrength());
            }
        }
    }

    public static final class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    // Saves the network type under sysConnectType, passes it to MAAService and
                    // refreshes carrierType. When the type is not empty, it runs the sampling task
                    // inline if server settings are enabled, then sends remaining data. A null
                    // action or any other throwable is caught and logged below.
                    if (NetworkStateMonitor.isRegistered()) { // 未注册前不响应广播
                        String netType = DeviceUtils2.getNetworkType(context);
                        StatisticsService2.getInstance().getPrefStore().putString("sysConnectType", netType);
                        MAAService.networkChange(netType);
                        DefaultValues.carrierType = DeviceUtils2.getCarrierType(context);
                        if (DeviceUtils2.isNotEmpty(netType)) {
                            StatisticsService2 http = StatisticsService2.getInstance();
                            if (http.enableServerSetting) {
                                http.samplingTask.run();
                            }
                            http.sendRemainData();
                        }
                    }
                }
            } catch (Throwable t) {
                CloudyLogger.logExceptionWithTag("ConnectBroadcastReceiver", t);
            }
        }
    }

}
