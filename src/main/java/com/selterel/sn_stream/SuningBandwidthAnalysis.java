package com.selterel.sn_stream;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Upload check before going live: opens the push address and writes to it for the test time, then
 * reports event 1 with arg1 100 (upload works), 102 (too slow), -202 (cannot connect) or -203 (bad
 * address), and arg2 the measured rate in kbit/s.
 */
public class SuningBandwidthAnalysis {
    public static final int EVENT_RESULT = 1;
    public static final int RESULT_GOOD = 100;
    public static final int RESULT_POOR = 102;
    public static final int RESULT_CONNECT_FAIL = -202;
    public static final int RESULT_BAD_ADDRESS = -203;
    /** Below this upload rate (kbit/s) a live stream will not keep up. */
    public static final int MIN_KBPS = 300;

    private final tEvent mListener;
    private final int mTestSeconds;

    public SuningBandwidthAnalysis(tEvent listener, Context context, int testSeconds) {
        mListener = listener;
        mTestSeconds = Math.max(1, testSeconds);
    }

    /**
     * Runs the check on its own thread; mode is kept for the caller's choice of test and not used.
     */
    public void TestUpload(final String pushUrl, int mode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int[] result = test(pushUrl);
                Bundle bundle = new Bundle();
                bundle.putInt("event", EVENT_RESULT);
                bundle.putInt("arg1", result[0]);
                bundle.putInt("arg2", result[1]);
                if (mListener != null) {
                    mListener.onEvent(bundle);
                }
            }
        }, "bandwidth-test").start();
    }

    int[] test(String pushUrl) {
        Uri uri = TextUtils.isEmpty(pushUrl) ? null : Uri.parse(pushUrl);
        String host = uri == null ? null : uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return new int[]{RESULT_BAD_ADDRESS, 0};
        }
        int port = uri.getPort() > 0 ? uri.getPort() : ("rtmp".equalsIgnoreCase(uri.getScheme()) ? 1935 : 80);
        final long deadline = System.currentTimeMillis() + mTestSeconds * 1000L;
        final Socket socket = new Socket();
        final AtomicBoolean timedOut = new AtomicBoolean(false);
        Thread watchdog = null;
        long sent = 0;
        long start = 0;
        try {
            socket.connect(new InetSocketAddress(host, port), mTestSeconds * 1000);
            socket.setSoTimeout(mTestSeconds * 1000);
            OutputStream out = socket.getOutputStream();
            byte[] buf = new byte[8192];
            start = System.currentTimeMillis();
            watchdog = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(Math.max(0, deadline - System.currentTimeMillis()));
                        timedOut.set(true);
                        socket.close();
                    } catch (InterruptedException | IOException ignored) {
                    }
                }
            }, "bandwidth-watchdog");
            watchdog.setDaemon(true);
            watchdog.start();
            while (System.currentTimeMillis() < deadline) {
                out.write(buf);
                sent += buf.length;
            }
            out.flush();
            long ms = Math.max(1, System.currentTimeMillis() - start);
            int kbps = (int) (sent * 8 / ms);
            return new int[]{kbps >= MIN_KBPS ? RESULT_GOOD : RESULT_POOR, kbps};
        } catch (UnknownHostException e) {
            return new int[]{RESULT_BAD_ADDRESS, 0};
        } catch (IOException e) {
            if (timedOut.get() && start > 0) {
                long ms = Math.max(1, System.currentTimeMillis() - start);
                int kbps = (int) (sent * 8 / ms);
                return new int[]{kbps >= MIN_KBPS ? RESULT_GOOD : RESULT_POOR, kbps};
            }
            return new int[]{RESULT_CONNECT_FAIL, 0};
        } finally {
            if (watchdog != null) {
                watchdog.interrupt();
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
