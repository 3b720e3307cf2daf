package com.mivaro.statistics.tools;

import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.executor.SafeRunnable;
import com.mivaro.statistics.executor.ThreadPools;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Payloads waiting to be sent, kept as files under the app's cache folder (one folder per send
 * queue) so that they survive the process; SendDataTask sends and removes them.
 */
public final class EventSender {

    /**
     * Set when a payload was kept, so the next foreground sends the remaining data at once.
     */
    public static volatile boolean forceSend;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static File queueDir(String schema) {
        File base = new File(StatisticsService2.getContext().getCacheDir(), "cloudytrace_pending");
        return new File(base, schema);
    }

    /**
     * Keeps the payload for a later send.
     */
    public static synchronized void send(String schema, String dataJson, Map<String, Object> params) {
        try {
            JSONObject json = new JSONObject();
            json.put("data", dataJson == null ? "" : dataJson);
            json.put("params", params == null ? new JSONObject() : new JSONObject(params));
            File dir = queueDir(schema);
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            File file = new File(dir, System.currentTimeMillis() + "_" + System.nanoTime() + ".json");
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(json.toString().getBytes(UTF8));
            } finally {
                out.close();
            }
            forceSend = true;
        } catch (Exception e) {
            CloudyLogger.logExceptionWithTag("EventSender", e);
        }
    }

    /**
     * Keeps the parameters; they are encrypted when sent.
     */
    public static void store(String schema, Map<String, Object> params) {
        send(schema, null, params);
    }

    /**
     * Sends now on the HTTP pool; kept for later when that fails.
     */
    public static void dispatch(final String schema, final String dataJson, final Map<String, Object> params) {
        ThreadPools.getHttpPool().execute(new SafeRunnable() {
            @Override
            public void doWork() {
                StatisticsService2.getInstance().getHttpClient().send(schema, dataJson, params, true);
            }
        });
    }

    /**
     * A kept payload: its file, encrypted data and parameters.
     */
    public static final class Pending {
        public final File file;
        public final String data;
        public final Map<String, Object> params;

        Pending(File file, String data, Map<String, Object> params) {
            this.file = file;
            this.data = data;
            this.params = params;
        }
    }

    public static synchronized List<Pending> load(String schema) {
        List<Pending> result = new ArrayList<Pending>();
        File[] files = queueDir(schema).listFiles();
        if (files == null) {
            return result;
        }
        for (File file : files) {
            try {
                byte[] bytes = new byte[(int) file.length()];
                FileInputStream in = new FileInputStream(file);
                try {
                    int off = 0;
                    while (off < bytes.length) {
                        int n = in.read(bytes, off, bytes.length - off);
                        if (n < 0) {
                            break;
                        }
                        off += n;
                    }
                } finally {
                    in.close();
                }
                JSONObject json = new JSONObject(new String(bytes, UTF8));
                Map<String, Object> params = new HashMap<String, Object>();
                JSONObject p = json.optJSONObject("params");
                if (p != null) {
                    for (Iterator<String> it = p.keys(); it.hasNext(); ) {
                        String k = it.next();
                        params.put(k, p.get(k));
                    }
                }
                result.add(new Pending(file, json.optString("data", ""), params));
            } catch (Exception e) {
                file.delete();
            }
        }
        return result;
    }

    private EventSender() {
    }
}
