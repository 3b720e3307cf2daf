package com.mivaro.snmessenger.weex.transfer;

import android.text.TextUtils;

import com.mivaro.snmessenger.SnApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * File transfers for Weex pages. Each runs on its own thread and reports through its listener:
 * progress as {"progress": percent}, success as {"path": local file} for a download and
 * {"data": response body} for an upload, failure as {"code": HTTP status or -1, "msg": reason}.
 */
public class Transfer {

    private static final String DOWNLOAD_DIR = "weex_download";
    private static OkHttpClient sClient;

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    /**
     * Downloads the file at the given address into the app's download folder, under the last part
     * of the address's path.
     */
    public static void download(final String url, final ModuleResultListener listener) {
        if (TextUtils.isEmpty(url)) {
            listener.onErrorResult(error(-1, "empty url"));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Request request;
                try {
                    request = new Request.Builder().url(url).get().build();
                } catch (IllegalArgumentException e) {
                    listener.onErrorResult(error(-1, "invalid url"));
                    return;
                }
                try (Response response = client().newCall(request).execute()) {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        listener.onErrorResult(error(response.code(), response.message()));
                        return;
                    }
                    File dir = new File(SnApp.getAppContext().getFilesDir(), DOWNLOAD_DIR);
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        listener.onErrorResult(error(-1, "cannot create " + dir));
                        return;
                    }
                    String name = request.url().pathSegments().isEmpty() ? ""
                            : request.url().pathSegments().get(request.url().pathSegments().size() - 1);
                    name = new File(name).getName();
                    if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
                        name = "download_" + System.currentTimeMillis();
                    }
                    File file = new File(dir, name);
                    long total = body.contentLength();
                    long done = 0;
                    int lastPercent = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                int percent = (int) (done * 100 / total);
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    listener.onProgressResult(progress(percent));
                                }
                            }
                        }
                    }
                    Map<String, Object> result = new HashMap<>();
                    result.put("path", file.getAbsolutePath());
                    listener.onSuccessResult(result);
                } catch (IOException e) {
                    listener.onErrorResult(error(-1, e.getMessage()));
                }
            }
        }, "weex-download").start();
    }

    /**
     * Uploads a local file as a multipart form ("file" part).
     *
     * @param params JSON with "url" (where to) and "path" (the local file)
     */
    public static void upload(String params, final ModuleResultListener listener) {
        final String url;
        final String path;
        try {
            JSONObject json = new JSONObject(params);
            url = json.optString("url");
            path = json.optString("path");
        } catch (JSONException e) {
            listener.onErrorResult(error(-1, "invalid parameters"));
            return;
        }
        final File file = new File(path);
        if (TextUtils.isEmpty(url) || !file.isFile()) {
            listener.onErrorResult(error(-1, TextUtils.isEmpty(url) ? "empty url" : "no such file: " + path));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("file", file.getName(), fileBody).build();
                Request request;
                try {
                    request = new Request.Builder().url(url).post(body).build();
                } catch (IllegalArgumentException e) {
                    listener.onErrorResult(error(-1, "invalid url"));
                    return;
                }
                listener.onProgressResult(progress(0));
                try (Response response = client().newCall(request).execute()) {
                    listener.onProgressResult(progress(100));
                    String text = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        listener.onErrorResult(error(response.code(), text));
                        return;
                    }
                    Map<String, Object> result = new HashMap<>();
                    result.put("data", text);
                    listener.onSuccessResult(result);
                } catch (IOException e) {
                    listener.onErrorResult(error(-1, e.getMessage()));
                }
            }
        }, "weex-upload").start();
    }

    private static Map<String, Object> progress(int percent) {
        Map<String, Object> map = new HashMap<>();
        map.put("progress", percent);
        return map;
    }

    private static Map<String, Object> error(int code, String msg) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        return map;
    }
}
