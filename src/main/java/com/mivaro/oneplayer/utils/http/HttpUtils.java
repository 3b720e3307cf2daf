package com.mivaro.oneplayer.utils.http;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import com.mivaro.oneplayer.utils.basemode.BaseLocalModel;
import com.mivaro.oneplayer.utils.basemode.BaseModel;
import com.mivaro.oneplayer.utils.log.LogUtils;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import javax.net.ssl.SSLException;

/**
 * Plain HttpURLConnection requests of the player SDK. Every call returns a model (never null):
 * the HTTP status in errorCode, or -1 with expType telling why no response came.
 */
public final class HttpUtils {
    public static final int DEFAULT_TIMEOUT = 15000;

    private HttpUtils() {
    }

    /** "k1=v1&amp;k2=v2" from the bundle, values URL-encoded. */
    public static String generateQuery(Bundle bundle) {
        return generateQuery(bundle, true);
    }

    public static String generateQuery(Bundle bundle, boolean encode) {
        if (bundle == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            Object v = bundle.get(key);
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = v == null ? "" : String.valueOf(v);
            sb.append(key).append('=').append(encode ? urlEncode(value) : value);
        }
        return sb.toString();
    }

    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String join(String url, String query) {
        if (TextUtils.isEmpty(query)) {
            return url;
        }
        if (url.contains("?")) {
            return url.endsWith("?") || url.endsWith("&") ? url + query : url + "&" + query;
        }
        return url + "?" + query;
    }

    public static BaseLocalModel httpGet(String url, String query) {
        return request("GET", join(url, query), null, DEFAULT_TIMEOUT, true, 1);
    }

    public static BaseLocalModel httpGetForPlay(String url, long timeout, int retryNum) {
        return request("GET", url, null, (int) timeout, true, Math.max(1, retryNum + 1));
    }

    public static BaseModel httpGetForAD(Context context, String url, boolean followRedirect) {
        return request("GET", url, null, DEFAULT_TIMEOUT, followRedirect, 1);
    }

    public static BaseLocalModel httpPost(String url, Bundle params, int timeout) {
        return httpPost(url, params, timeout, 1);
    }

    public static BaseLocalModel httpPost(String url, Bundle params, int timeout, int retryNum) {
        byte[] body = generateQuery(params, true).getBytes(StandardCharsets.UTF_8);
        return request("POST", url, body, timeout, true, Math.max(1, retryNum));
    }

    /** POST whose 3xx answer is returned as it is (status and headers) instead of followed. */
    public static BaseLocalModel httpPostNotSupportRedirect(String url, Bundle params) {
        byte[] body = generateQuery(params, true).getBytes(StandardCharsets.UTF_8);
        return request("POST", url, body, DEFAULT_TIMEOUT, false, 1);
    }

    private static BaseLocalModel request(String method, String url, byte[] body, int timeout,
                                          boolean followRedirect, int attempts) {
        BaseLocalModel model = new BaseLocalModel();
        for (int i = 0; i < attempts; i++) {
            model = once(method, url, body, timeout, followRedirect);
            if (model.getErrorCode() > 0 && model.getErrorCode() < 500) {
                break;
            }
        }
        return model;
    }

    private static BaseLocalModel once(String method, String url, byte[] body, int timeout, boolean followRedirect) {
        BaseLocalModel model = new BaseLocalModel();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(timeout > 0 ? timeout : DEFAULT_TIMEOUT);
            conn.setReadTimeout(timeout > 0 ? timeout : DEFAULT_TIMEOUT);
            conn.setInstanceFollowRedirects(followRedirect);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream os = conn.getOutputStream();
                os.write(body);
                os.close();
            }
            int code = conn.getResponseCode();
            model.setErrorCode(code);
            model.setMessage(conn.getResponseMessage() == null ? "" : conn.getResponseMessage());
            model.setHeaders(conn.getHeaderFields());
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            model.setData(in == null ? "" : read(in));
        } catch (SocketTimeoutException e) {
            fail(model, BaseModel.EXP_TIMEOUT, e);
        } catch (UnknownHostException e) {
            fail(model, BaseModel.EXP_DNS, e);
        } catch (SSLException e) {
            fail(model, BaseModel.EXP_SSL, e);
        } catch (MalformedURLException e) {
            fail(model, BaseModel.EXP_URL, e);
        } catch (IOException e) {
            fail(model, BaseModel.EXP_IO, e);
        } catch (RuntimeException e) {
            fail(model, BaseModel.EXP_OTHER, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return model;
    }

    private static void fail(BaseModel model, int expType, Exception e) {
        model.setErrorCode(-1);
        model.setExpType(expType);
        model.setMessage(String.valueOf(e.getMessage()));
        LogUtils.error("http request failed: " + e);
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /** multipart/form-data upload of one file under fieldName plus the text params. */
    public static BaseModel httpUpload(String url, String fieldName, File file, Map<String, String> params) {
        BaseModel model = new BaseModel();
        String boundary = "----oneplayer" + System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(DEFAULT_TIMEOUT);
            conn.setReadTimeout(60000);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
                }
            }
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fieldName
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            FileInputStream fis = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = fis.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                fis.close();
            }
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            out.close();
            int code = conn.getResponseCode();
            model.setErrorCode(code);
            model.setMessage(conn.getResponseMessage() == null ? "" : conn.getResponseMessage());
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            model.setData(in == null ? "" : read(in));
        } catch (SocketTimeoutException e) {
            fail(model, BaseModel.EXP_TIMEOUT, e);
        } catch (UnknownHostException e) {
            fail(model, BaseModel.EXP_DNS, e);
        } catch (IOException e) {
            fail(model, BaseModel.EXP_IO, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return model;
    }
}
