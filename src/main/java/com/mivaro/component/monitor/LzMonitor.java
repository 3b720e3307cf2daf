/*
 * Collects performance samples for one process and pushes them to a MonitorView: per-process and
 * whole-device CPU usage, memory, app traffic, network state, battery level, temperature and frame
 * timing. startMonitor opens the CSV output, shows the view, posts the frame callback, starts a
 * worker thread and registers a battery broadcast receiver. stopMonitor undoes these after a last
 * CSV write. The worker samples once per tick, re-sends the battery values the receiver callbacks
 * last stored, and writes CSV every 60th tick. The worker and callers share the open flags,
 * currentPid and the CPU totals; only enabled and workerThread are volatile.
 */
package com.mivaro.component.monitor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.Choreographer;

import com.mivaro.component.single.base.BaseMonitor;
import com.mivaro.component.single.battery.BatteryCallback;
import com.mivaro.component.single.battery.LZBroadcastReceiver;
import com.mivaro.component.single.fps.FPSConfig;
import com.mivaro.component.single.fps.FPSFrameCallback;
import com.mivaro.component.single.memory.MemUtils;
import com.mivaro.component.utils.CommonMemUtils;
import com.mivaro.component.utils.CpuUtils;
import com.mivaro.component.utils.DoubleUtils;
import com.mivaro.component.utils.NetUtil;
import com.mivaro.component.utils.TrafficInfo;

public class LzMonitor implements BaseMonitor {
    public static LzMonitor instance;
    public static final String TAG = "FPSMonitor";
    public FPSConfig fpsConfig;
    public FPSFrameCallback fpsCallback;
    public MonitorView monitorView;
    /**
     * Sleep between worker ticks, in ms; FPSConfig receives this value only once, in the
     * constructor.
     */
    public long frequency = 1000;
    public volatile boolean enabled = false;
    public Context context;
    public LZBroadcastReceiver batteryReceiver;
    public NetUtil netUtil;
    public boolean monitoring = false;
    public String batteryStatus;
    public int temperature;
    public int voltage;
    public int batteryLevel;
    public boolean charging = false;
    public String netState;
    public double processTotal = 0; // CPU时间
    public double cpuTotal = 0;
    public double lastProcessTotal = 0;
    public double lastCpuTotal = 0;
    public float cpuUsage;
    /**
     * Tick number starting at 1, so the first CSV write happens on the 60th tick.
     */
    public int counter = 1;
    private volatile Thread workerThread;

    /**
     * Returns null until initMonitor or getInstance(Context) has run once.
     */
    public static LzMonitor getInstance() {
        return instance;
    }

    public static LzMonitor getInstance(Context context) {
        initMonitor(context);
        return instance;
    }

    /**
     * Creates the single instance on the first call using double-checked locking; later calls
     * ignore their context, so the first context passed is the one kept.
     */
    public static void initMonitor(Context context) {
        if (instance == null) {
            synchronized (LzMonitor.class) {
                if (instance == null) {
                    instance = new LzMonitor(context);
                }
            }
        }
    }

    public boolean openFps = true;
    public boolean openCPU = true;
    public boolean openMem = true;
    public boolean openTemperature = true;
    public boolean openBattery = true;
    public boolean openNet = true;
    /**
     * Process whose CPU and memory are sampled; it is 0 until setCurrentPid is called.
     */
    public int currentPid;


    public LzMonitor(Context context) {
        fpsConfig = new FPSConfig(frequency);
        fpsCallback = new FPSFrameCallback(fpsConfig);
        monitorView = new MonitorView(context);
        fpsCallback.setMonitorDataListener(monitorView);
        this.context = context;
        batteryReceiver = new LZBroadcastReceiver();
        netUtil = new NetUtil(context);
        // The callbacks store the latest temperature, level and charging state so the worker can
        // re-send them each tick. Status, health and voltage are forwarded regardless of the open
        // flags, and health is not stored.
        batteryReceiver.setBatteryCallback(new BatteryCallback() {
            @Override
            public void temperature(int temperature) {
                LzMonitor.this.temperature = temperature;
                if (monitorView != null && openTemperature)
                    monitorView.temperature(temperature);
            }

            @Override
            public void levelPercent(int percent, boolean charging) {
                batteryLevel = percent;
                LzMonitor.this.charging = charging;
                if (monitorView != null && openBattery)
                    monitorView.levelPercent(percent, charging);
            }

            @Override
            public void strStatus(String status) {
                batteryStatus = status;
                if (monitorView != null)
                    monitorView.strStatus(status);
            }

            @Override
            public void strHealth(String health) {
                if (monitorView != null)
                    monitorView.strHealth(health);
            }

            @Override
            public void voltage(int voltage) {
                LzMonitor.this.voltage = voltage;
                if (monitorView != null)
                    monitorView.voltage(voltage);
            }
        });


    }

    /**
     * 修改pid
     */
    public void setCurrentPid(int currentPid) {
        this.currentPid = currentPid;
    }

    /**
     * One tick every frequency ms plus the time sampling takes. The loop runs until stop clears
     * enabled or start hands over to a newer worker, both checked only after each sleep.
     */
    public Runnable monitorRunnable = new Runnable() {
        @Override
        public void run() {
            while (enabled && Thread.currentThread() == workerThread) {
                if (openCPU)
                    showCpuUsage(currentPid);

                if (openMem)
                    showMemInfo(context, currentPid);

                if (openNet) {
                    getNet();
                    // Whole-device CPU usage is refreshed only inside this branch, so with openNet
                    // off cpuUsage keeps its last value and onShowCpuSate is not called.
                    netState = netUtil.refresh();
                    cpuUsage = CpuUtils.getAllCpuUsage();
                    if (monitorView != null) {
                        monitorView.onShowNetState(netState);
                        monitorView.onShowCpuSate(cpuUsage);
                    }
                }
                if (monitorView != null && openBattery)
                    monitorView.levelPercent(batteryLevel, charging);
                if (monitorView != null && openTemperature)
                    monitorView.temperature(temperature);

                /**
                 * 每隔60次保存一个数据
                 */
                if (counter % 60 == 0) {
                    Log.i("LSHD", "写入一次文件: " + counter);
                    writeCSV();
                }

                try {
                    // An interrupt is only logged; the loop keeps going and ends only through
                    // enabled or workerThread.
                    Thread.sleep(frequency);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Leaving before counter++ stops a replaced worker from advancing the tick count
                // the new worker uses.
                if (Thread.currentThread() != workerThread)
                    break;
                counter++;
            }
        }
    };

    private void getNet() {
        // Traffic is read for a fixed package name, not for currentPid; the getRx value is passed
        // first and getTx second.
        TrafficInfo trafficInfo = CommonMemUtils.getAppTrafficInfo("com.selterel.streamer", context);
        Log.i("LCHD", trafficInfo.getAppname() + "<<<<<<" + "上传流量 = " + trafficInfo.getUploadMB() + " 下载流量 = " + trafficInfo.getDownloadMB());

        if (monitorView != null) {
            monitorView.uploadDownBytes(trafficInfo.getRx(), trafficInfo.getTx());
        }
    }

    public final void showMemInfo(Context context, int currentPid) {
        // Each MemUtils call returns an array, of which only element 2 is shown.
        long pss = MemUtils.getPSS(context, currentPid)[2];
        long privateDirty = MemUtils.getPrivDirty(context, currentPid)[2];
        if (monitorView != null) {
            monitorView.onShowPss(pss);
            monitorView.onShowPrivateDirty(privateDirty);
        }
    }

    public final void showCpuUsage(int currentPid) {
        String result = "";
        // Any exception is logged and result stays empty, and that empty string is still passed to
        // onShowCPU.
        try {
            result = getProcessCpuUsage(currentPid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("LHD", "usage:  " + result);
        if (monitorView != null)
            monitorView.onShowCPU(result);
    }

    /**
     * Computes process CPU usage as a percent of the change in total CPU time since the previous
     * call, using totals kept in fields. Example: previous totals 500 and 10000, current 530 and
     * 10600, gives 100*30/600 = 5.0, returned as "5.0". Each call moves the baseline, so only one
     * caller per tick should use it.
     */
    public String getProcessCpuUsage(int pid) throws Exception {
        String result = "";
        double cpuUsage = 0.0;
        // A negative pid returns the empty string and leaves the stored totals untouched.
        if (pid >= 0) {
            //进程CPU总运行时间:
            String[] cpuInfos = com.mivaro.component.single.cpu.CpuUtils.getProcessCpuAction(pid);
            // If the process figures can't be read, processTotal keeps its previous value, so that
            // tick's process delta is 0.
            if (cpuInfos != null) {
                processTotal = Double.parseDouble(cpuInfos[1]) + Double.parseDouble(cpuInfos[2]);
            }
            //CPU总时间
            String[] totalInfo = com.mivaro.component.single.cpu.CpuUtils.getCpuAction();
            if (totalInfo != null) {
                cpuTotal = 0;
                // Summing starts at index 2 of the total array.
                for (int i = 2; i < totalInfo.length; i++) {
                    cpuTotal += Double.parseDouble(totalInfo[i]);
                }
            }
            // If the total has not moved, the local cpuUsage stays 0.0; this local shadows the
            // field of the same name.
            if ((cpuTotal - lastCpuTotal) != 0) {
                //进程CPU占用率
                cpuUsage = DoubleUtils
                        .div(100 * (processTotal - lastProcessTotal), cpuTotal - lastCpuTotal, 2);
                if (cpuUsage < 0)
                    cpuUsage = 0;
                if (cpuUsage > 100)
                    cpuUsage = 100;
            }
            // Baseline for the next call; the first call compares against 0, so it reports usage
            // over all the time counted so far.
            lastProcessTotal = processTotal;
            lastCpuTotal = cpuTotal;
            result += String.valueOf(cpuUsage);
        }


        return result;
    }

    @Override
    public void start() {
        // Choreographer.getInstance() belongs to the calling thread and throws
        // IllegalStateException on a thread without a Looper, so start must run on a Looper thread
        // such as the main thread.
        if (!enabled) {
            if (openFps)
                Choreographer.getInstance().postFrameCallback(fpsCallback);
            enabled = true;
            // Each start creates a new worker; a previous one that is still sleeping sees
            // workerThread changed and exits.
            workerThread = new Thread(monitorRunnable);
            workerThread.start();
        }
    }

    @Override
    public void stop() {
        // The worker is not interrupted; it sees enabled is false after its current sleep. Whether
        // the frame callback is removed depends on openFps at this moment.
        if (enabled) {
            if (openFps)
                Choreographer.getInstance().removeFrameCallback(fpsCallback);
            enabled = false;
        }
    }

    public void startMonitor() {
        // openCSV runs before start, so the worker's periodic writeCSV calls come after it.
        openCSV();
        monitorView.showMonitorView();
        this.start();
        monitoring = true;
        // The non-short-circuit | gives the same result as || here.
        if (openBattery | openTemperature)
            context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isOpenNet() {
        return openNet;
    }

    /**
     * 设置监听频率
     */
    public void setFrequency(long frequency) {
        this.frequency = frequency;
    }

    public boolean isRunning() {
        return monitoring;
    }

    public void stopMonitor() {
        // A final write keeps the samples gathered since the last 60-tick write.
        writeCSV();
        monitorView.removeViewFromWindow();
        this.stop();
        monitoring = false;
        // The flags must have the same values as at startMonitor, since unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        if (batteryReceiver != null && (openBattery | openTemperature))
            context.unregisterReceiver(batteryReceiver);
    }

    public void saveResultToCsvFile() {

    }

    public void openCSV(){
        monitorView.openCSV();
    }

    public void writeCSV(){
        monitorView.writeList();
    }


    /**
     * Each setter updates a flag the worker reads on its next tick and mirrors it onto
     * monitorView; openFps matters only at the next start or stop.
     */
    public void setOpenFps(boolean openFps) {
        this.openFps = openFps;
        monitorView.setOpenFps(openFps);
    }

    public void setOpenCPU(boolean openCPU) {
        this.openCPU = openCPU;
        monitorView.setOpenCPU(openCPU);
    }

    public void setOpenMem(boolean openMem) {
        this.openMem = openMem;
        monitorView.setOpenMem(openMem);
    }

    public void setOpenTemperature(boolean openTemperature) {
        this.openTemperature = openTemperature;
        monitorView.setOpenTemperature(openTemperature);
    }

    public void setOpenBattery(boolean openBattery) {
        this.openBattery = openBattery;
        monitorView.setOpenBattery(openBattery);
    }

    public void setOpenNet(boolean openNet) {
        this.openNet = openNet;
        monitorView.setOpenNet(openNet);
    }
}
