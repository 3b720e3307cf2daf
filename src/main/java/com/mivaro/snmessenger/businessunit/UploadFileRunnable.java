/*
 * Starts a POST of one local file to a URL with the supplied xUtils HttpUtils, under the body
 * field name file. The outcome is reported only through the given RequestCallBack, not through the
 * handler passed to the constructor.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;

import java.io.File;

public class UploadFileRunnable extends BusinessRunnable {

    private String mUrl;
    private String mFilePath;
    private HttpUtils mHttpUtils;
    private RequestCallBack<String> mRequestCallBack;

    public UploadFileRunnable(Handler handler, HttpUtils httpUtils, String url, String filePath, RequestCallBack<String> requestCallBack) {
        super(handler);
        this.mHttpUtils = httpUtils;
        this.mUrl = url;
        this.mFilePath = filePath;
        this.mRequestCallBack = requestCallBack;
    }

    @Override
    public void run() {
        RequestParams params = new RequestParams();
        // The file path is not checked here; a missing file surfaces only through the request and
        // its callback.
        params.addBodyParameter("file", new File(mFilePath));
        // send is asynchronous in xUtils, so run returns before the upload finishes and the
        // callback fires later.
        mHttpUtils.send(HttpRequest.HttpMethod.POST, mUrl, params, mRequestCallBack);
    }

    @Override
    protected void release() {
    }
}
