package com.mivaro.mobile.epa.oss.net;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mivaro.mobile.epa.oss.model.BasicBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads files to the storage url that the upload service handed out: a multipart POST with
 * the token, its expiry and the current time as fields, then one part for each file under its
 * assigned name. The storage answers JSON with the stored "Key".
 */
public class OSSUploadRequest extends Request<BasicBean> {

    private static final String BOUNDARY = "----EpaOssUploadBoundary";

    private final Map<String, byte[]> datas;
    private final String outTime;
    private final String ossToken;
    private final String currentTime;
    private final Response.Listener<BasicBean> listener;

    public OSSUploadRequest(String url, Map<String, byte[]> datas, String outTime, String ossToken, String currentTime,
                            Response.Listener<BasicBean> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.datas = datas;
        this.outTime = outTime;
        this.ossToken = ossToken;
        this.currentTime = currentTime;
        this.listener = listener;
        // An upload is not repeated: a second copy of the file would be stored.
        setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 1f));
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            writeField(out, "token", ossToken);
            writeField(out, "outTime", outTime);
            writeField(out, "currentTime", currentTime);
            if (datas != null) {
                for (Map.Entry<String, byte[]> entry : datas.entrySet()) {
                    writeField(out, "key", entry.getKey());
                    out.write(("--" + BOUNDARY + "\r\n").getBytes("UTF-8"));
                    out.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + entry.getKey() + "\"\r\n")
                            .getBytes("UTF-8"));
                    out.write("Content-Type: application/octet-stream\r\n\r\n".getBytes("UTF-8"));
                    out.write(entry.getValue());
                    out.write("\r\n".getBytes("UTF-8"));
                }
            }
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            throw new AuthFailureError("upload body: " + e.getMessage());
        }
        return out.toByteArray();
    }

    private static void writeField(ByteArrayOutputStream out, String name, String value) throws IOException {
        out.write(("--" + BOUNDARY + "\r\n").getBytes("UTF-8"));
        out.write(("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n").getBytes("UTF-8"));
        out.write((value == null ? "" : value).getBytes("UTF-8"));
        out.write("\r\n".getBytes("UTF-8"));
    }

    @Override
    protected Response<BasicBean> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new BasicBean(new JSONObject(json)), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(BasicBean response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
