/*
 * Resolves a redirect address for a URL over HTTP and hands it to a callback instead of a Handler.
 * The callback receives null when not logged in or when the request returns nothing. onRedirect
 * runs on whatever thread executes this runnable.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.entity.http.GetRedirectUrlEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 获取重定向地址.
 */
public class GetRedirectUrlRunnable extends BusinessRunnable {
    private String mUrl;
    private GetRedirectUrlCallback mCallback;

    /**
     * 注册回调.
     */
    public interface GetRedirectUrlCallback {
        /**
         * 跳转回调.
         *
         * @param url
         *         url
         */
        void onRedirect(String url);
    }

    public GetRedirectUrlRunnable(String url, GetRedirectUrlCallback callback) {
        this.mUrl = url;
        this.mCallback = callback;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            // The callback is optional; with a null callback the run still makes its checks and
            // request but reports nothing.
            if (null != mCallback) {
                mCallback.onRedirect(null);
            }
            return;
        }
        GetRedirectUrlEntity entity = HttpExecutorManager.getRedirectUrl(mUrl);
        if (null != mCallback) {
            // The redirect URL is passed on as the entity holds it, without any check of a result
            // code.
            mCallback.onRedirect(entity != null ? entity.getRedirectUrl() : null);
        }
    }
}
