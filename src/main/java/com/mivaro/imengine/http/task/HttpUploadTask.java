/*
 * Sends a local file's bytes as a multipart form to a caller-given URL, passing the given date and
 * authorization values as headers. Progress goes to an optional callback. The constructor
 * validates the path and keeps the file name. generateHeader URL-encodes that name, and
 * generateBody builds the body with a progress listener. parse accepts the reply only if it
 * carries a non-empty Key.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.lidroid.snim.xutils.http.MultipartFormBody;
import com.mivaro.imengine.entity.http.UploadEntity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上传接口
 */
public class HttpUploadTask extends BaseHttpTask<UploadEntity> {

    public String mUrl;
    public String mDate;
    public String mAuthorization;
    public String mFileName;
    public String mFilePath;
    public UploadCallBack mCallBack;

    /**
     * The fields are assigned before the path checks, but a thrown exception still aborts
     * construction, so no task exists for a bad path.
     */
    public HttpUploadTask(String url, String date, String authorization, String filePath, UploadCallBack callBack) {
        this.mUrl = url;
        this.mDate = date;
        this.mAuthorization = authorization;
        this.mFilePath = filePath;
        if (TextUtils.isEmpty(filePath)) {
            throw new IllegalArgumentException("File path is null.");
        }
        File file = new File(filePath);
        if (!file.exists()) {
            throw new IllegalArgumentException(String.format("File not exists. filePath=%s", filePath));
        }
        if (!file.isFile()) {
            throw new IllegalArgumentException(String.format("File is a directory. filePath=%s", filePath));
        }
        mFileName = file.getName();
        mCallBack = callBack;
    }

    @Override
    public boolean isTransfer() {
        return true;
    }

    @Override
    public Map<String, String> generateHeader() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("date", this.mDate);
        headers.put("authorization", this.mAuthorization);
        try {
            // The name is URL-encoded as UTF-8, e.g. "my file.txt" becomes "my+file.txt"; if
            // encoding throws, the filename header is left out.
            headers.put("filename", URLEncoder.encode(this.mFileName, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return headers;
    }

    @Override
    public String getServerUrl() {
        return this.mUrl;
    }

    @Override
    public MultipartFormBody generateBody() {
        // The file is checked again because it may have been removed since construction; null is
        // then returned instead of a body.
        File file = new File(mFilePath);
        if (!file.exists()) {
            return null;
        }
        return new MultipartFormBody.Builder()
                .addFormDataPart("file", file)
                .addProgressListener(new MultipartFormBody.ProgressListener() {
                    @Override
                    public void onLoading(long total, long current, boolean isDone) {
                        // The listener supplies (total, current) but the callback takes (current,
                        // total), and isDone is not passed on; a null callback just drops
                        // progress.
                        if (mCallBack != null) {
                            mCallBack.onLoading(current, total);
                        }
                    }

                })
                .build();
    }

    @Override
    public UploadEntity parse(HttpResponse response) {
        String respString = readResponseString(response);
        if (TextUtils.isEmpty(respString)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(respString);
        if (jsonObject == null) {
            return null;
        }
        // A missing or empty Key makes the reply count as failed and yields null; no code field is
        // read and nothing is reported.
        String key = jsonObject.optString("Key");
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        UploadEntity uploadEntity = new UploadEntity();
        uploadEntity.setKey(key);
        return uploadEntity;
    }

}
