package com.mivaro.component.net.LDNetDiagnoService;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.mivaro.component.net.detection.DetectionListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Network diagnosis of one host: device and network facts, DNS resolution, TCP connects to port
 * 80, ping and (unless the common mode is set) a ping-based traceroute. Each line goes to the
 * listener as the log grows; the whole log when done. stopNetDialogsis cancels it.
 */
public class LDNetDiagnoService extends LDNetAsyncTaskEx<String, String, String> {
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(1, 2, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    private static final int MAX_TTL = 20;
    /** Further hosts that each diagnosis pings (set by DetectionHelper.setupDetectionPingList). */
    public static final java.util.List<String> PingList = new java.util.concurrent.CopyOnWriteArrayList<>();

    private final Context context;
    private final String host;
    private final DetectionListener listener;
    private final StringBuilder log = new StringBuilder();
    private boolean useJniTrace;
    private boolean common;
    private volatile Process running;

    public LDNetDiagnoService(Context context, String host, DetectionListener listener) {
        this.context = context;
        this.host = host;
        this.listener = listener;
    }

    /** The switch for the native traceroute, kept but not read: the traceroute always runs with ping. */
    public void setIfUseJNICTrace(boolean use) {
        this.useJniTrace = use;
    }

    /** Common mode: facts, DNS, TCP and ping only, no traceroute. */
    public void setIsCommon(boolean common) {
        this.common = common;
    }

    public void stopNetDialogsis() {
        cancel(true);
        Process p = running;
        if (p != null) {
            p.destroy();
        }
    }

    @Override
    public ThreadPoolExecutor getThreadPoolExecutor() {
        return EXECUTOR;
    }

    private void line(String text) {
        log.append(text).append('\n');
        publishProgress(text);
    }

    @Override
    public String doInBackground(String... params) {
        line("开始诊断 " + host);
        line("设备: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
        line("网络: " + networkType());
        InetAddress[] addresses = null;
        long start = System.currentTimeMillis();
        try {
            addresses = InetAddress.getAllByName(host);
            StringBuilder sb = new StringBuilder();
            for (InetAddress a : addresses) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(a.getHostAddress());
            }
            line("DNS解析: " + sb + " (" + (System.currentTimeMillis() - start) + "ms)");
        } catch (Exception e) {
            line("DNS解析失败: " + e.getMessage());
        }
        if (isCancelled()) {
            return log.toString();
        }
        if (addresses != null) {
            for (InetAddress a : addresses) {
                long t = System.currentTimeMillis();
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(a, 80), 3000);
                    line("TCP连接 " + a.getHostAddress() + ":80 成功 (" + (System.currentTimeMillis() - t) + "ms)");
                } catch (Exception e) {
                    line("TCP连接 " + a.getHostAddress() + ":80 失败: " + e.getMessage());
                } finally {
                    try {
                        socket.close();
                    } catch (Exception ignored) {
                    }
                }
                if (isCancelled()) {
                    return log.toString();
                }
            }
        }
        line("Ping:");
        for (String out : exec("ping -c 4 -W 2 " + host)) {
            line(out);
        }
        for (String other : PingList) {
            if (isCancelled()) {
                break;
            }
            line("Ping " + other + ":");
            for (String out : exec("ping -c 2 -W 2 " + other)) {
                line(out);
            }
        }
        if (!common && !isCancelled()) {
            line("Traceroute:");
            for (int ttl = 1; ttl <= MAX_TTL && !isCancelled(); ttl++) {
                String hop = null;
                boolean reached = false;
                for (String out : exec("ping -c 1 -W 2 -t " + ttl + " " + host)) {
                    String lower = out.toLowerCase();
                    if (lower.contains("from")) {
                        hop = out;
                        reached = lower.contains("bytes from");
                        break;
                    }
                }
                line(ttl + "  " + (hop == null ? "*" : hop));
                if (reached) {
                    break;
                }
            }
        }
        line("诊断结束");
        return log.toString();
    }

    private java.util.List<String> exec(String command) {
        java.util.List<String> lines = new java.util.ArrayList<>();
        try {
            Process p = Runtime.getRuntime().exec(command);
            running = p;
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String l;
            while ((l = reader.readLine()) != null) {
                if (!l.trim().isEmpty()) {
                    lines.add(l);
                }
            }
            reader.close();
            p.waitFor();
        } catch (Exception e) {
            lines.add(command + " 失败: " + e.getMessage());
        } finally {
            running = null;
        }
        return lines;
    }

    private String networkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "无网络";
            }
            return info.getTypeName() + (info.getSubtypeName() == null ? "" : " " + info.getSubtypeName());
        } catch (Exception e) {
            return "未知";
        }
    }

    @Override
    public void onProgressUpdate(String... values) {
        if (listener != null && values != null && values.length > 0) {
            listener.OnNetDiagnoUpdated(values[0]);
        }
    }

    @Override
    public void onPostExecute(String result) {
        if (listener != null) {
            listener.OnNetDiagnoFinished(result);
        }
    }
}
