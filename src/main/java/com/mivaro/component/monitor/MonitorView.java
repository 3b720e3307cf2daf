package com.mivaro.component.monitor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivaro.component.single.base.MonitorDataListener;
import com.mivaro.component.single.fps.FPSResult;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The monitor's overlay: a small text panel at the top-left of the screen listing the latest
 * readings (FPS, CPU, memory, network, battery). It needs the overlay permission; without it the
 * readings go to the log.
 */
public class MonitorView implements MonitorDataListener {
    private static final String TAG = "MonitorView";
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> values = new LinkedHashMap<>();
    private TextView panel;
    private boolean openFps = true;
    private boolean openCPU = true;
    private boolean openMem = true;
    private boolean openTemperature = true;
    private boolean openBattery = true;
    private boolean openNet = true;
    private boolean recording;
    private final java.util.List<String> rows = new java.util.ArrayList<>();

    public MonitorView(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Adds the panel to the window manager (once). */
    public void showMonitorView() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (panel != null) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
                    Log.w(TAG, "no overlay permission, readings go to the log");
                    return;
                }
                TextView view = new TextView(context);
                view.setTextColor(Color.GREEN);
                view.setBackgroundColor(0x99000000);
                view.setTextSize(10);
                view.setPadding(8, 8, 8, 8);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                        Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                                : WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.TRANSLUCENT);
                lp.gravity = Gravity.TOP | Gravity.START;
                try {
                    ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, lp);
                    panel = view;
                    render();
                } catch (Exception e) {
                    Log.w(TAG, "cannot show the monitor panel: " + e);
                }
            }
        });
    }

    public void removeViewFromWindow() {
        hideMonitorView();
    }

    public void setOpenFps(boolean open) {
        openFps = open;
    }

    public void setOpenCPU(boolean open) {
        openCPU = open;
    }

    public void setOpenMem(boolean open) {
        openMem = open;
    }

    public void setOpenTemperature(boolean open) {
        openTemperature = open;
    }

    public void setOpenBattery(boolean open) {
        openBattery = open;
    }

    public void setOpenNet(boolean open) {
        openNet = open;
    }

    /** Starts recording every reading as a CSV row (time, name, value). */
    public void openCSV() {
        synchronized (rows) {
            rows.clear();
            recording = true;
        }
    }

    /** Writes the recorded rows to monitor_<time>.csv in the app's external files folder (or its files folder). */
    public void writeList() {
        final java.util.List<String> copy;
        synchronized (rows) {
            if (!recording || rows.isEmpty()) {
                return;
            }
            copy = new java.util.ArrayList<>(rows);
            rows.clear();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                java.io.File dir = context.getExternalFilesDir(null);
                if (dir == null) {
                    dir = context.getFilesDir();
                }
                java.io.File file = new java.io.File(dir, "monitor_" + System.currentTimeMillis() + ".csv");
                java.io.Writer w = null;
                try {
                    w = new java.io.OutputStreamWriter(new java.io.FileOutputStream(file), "UTF-8");
                    w.write("time,name,value\n");
                    for (String row : copy) {
                        w.write(row);
                        w.write('\n');
                    }
                } catch (Exception e) {
                    Log.w(TAG, "cannot write " + file + ": " + e);
                } finally {
                    if (w != null) {
                        try {
                            w.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }, "monitor-csv").start();
    }

    public void hideMonitorView() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (panel != null) {
                    try {
                        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(panel);
                    } catch (Exception ignored) {
                    }
                    panel = null;
                }
            }
        });
    }

    private void set(final String key, final String value) {
        synchronized (rows) {
            if (recording) {
                rows.add(System.currentTimeMillis() + "," + key + "," + String.valueOf(value).replace(',', ' '));
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                values.put(key, value);
                if (panel == null) {
                    Log.d(TAG, key + ": " + value);
                } else {
                    render();
                }
            }
        });
    }

    private void render() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(e.getKey()).append(": ").append(e.getValue());
        }
        panel.setText(sb);
    }

    @Override
    public void onShowFPS(FPSResult result) {
        if (openFps) set("FPS", String.valueOf(result));
    }

    @Override
    public void onShowNetState(String netState) {
        if (openNet) set("Net", netState);
    }

    @Override
    public void onShowCPU(String useRateSum) {
        if (openCPU) set("CPU(app)", useRateSum + "%");
    }

    @Override
    public void onShowCpuSate(float cpuRatioState) {
        if (openCPU) set("CPU(all)", cpuRatioState + "%");
    }

    @Override
    public void onShowPss(long size) {
        if (openMem) set("PSS", size + " KB");
    }

    @Override
    public void onShowDropped(int dropped) {
        if (openFps) set("Dropped", String.valueOf(dropped));
    }

    @Override
    public void onShowPrivateDirty(long size) {
        if (openMem) set("PrivateDirty", size + " KB");
    }

    @Override
    public void uploadDownBytes(long upload, long download) {
        if (openNet) set("Traffic", "rx " + upload + " / tx " + download);
    }

    @Override
    public void voltage(int voltage) {
        if (openBattery) set("Voltage", voltage + " mV");
    }

    @Override
    public void temperature(int temperature) {
        if (openTemperature) set("Temperature", (temperature / 10f) + " C");
    }

    @Override
    public void levelPercent(int levelPercent, boolean isLow) {
        if (openBattery) set("Battery", levelPercent + "%" + (isLow ? " (low)" : ""));
    }

    @Override
    public void strStatus(String status) {
        if (openBattery) set("Battery status", status);
    }

    @Override
    public void strHealth(String health) {
        if (openBattery) set("Battery health", health);
    }
}
