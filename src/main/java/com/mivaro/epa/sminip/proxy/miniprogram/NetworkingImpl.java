/*
 * Networking hooks for the SDK built on the host's HTTP stack. They provide a user agent from
 * EpaHttpUrlConnection, a response listener that re-sends the original request and relays its
 * outcome, and a cookie check on the shared Volley cookie store. checkToken counts two named
 * cookies that are non-empty and unexpired, stopping once it has found two. The interceptor
 * creator passes every request through unchanged.
 */
package com.mivaro.epa.sminip.proxy.miniprogram;

import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.modules.network.NetworkInterceptorCreator;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.util.EpaHttpUrlConnection;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.mp.snmodule.network.AbstractNetworking;
import com.mivaro.mobile.mp.snmodule.network.NewCall;
import com.mivaro.mobile.mp.snmodule.network.ResponseListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

public class NetworkingImpl extends AbstractNetworking {

    private static final String TAG = "NetworkingImpl";

    private NetworkInterceptorCreator networkInterceptorCreator = new NetworkInterceptorCreator() {
        @Override
        public Interceptor create() {
            return new Interceptor() {
                @Override public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    if (request.url().isHttps()) {
                        //TODO:添加https Socket
                    }
                    return chain.proceed(request);
                }
            };
        }
    };

    /**
     * Counts entries whose name is one of the two session cookie names and whose value is
     * non-empty and unexpired. The loop stops at 2, so the result is 0, 1 or 2; two copies of the
     * same name also count as 2.
     */
    private int getMatchedCookieNum(List<Cookie> cookies) {
        String strValue = "EPPTGC";
        int i = 0;
        for (Cookie cookie : cookies) {
            // Null entries in the copied list are skipped.
            if (cookie == null) {
                continue;
            }
            if ((cookie.getName().equals(strValue) || cookie.getName().equals("ids_epp_r_me"))
                    && !TextUtils.isEmpty(cookie.getValue()) && !cookie.isExpired(new Date())) {
                i++;
            }
            if (i >= 2) {
                break;
            }
        }
        return i;
    }


    public boolean checkToken(){
        // 客户端Cookie
        CookieStore mCookieStore = VolleyRequestController.getInstance().getCookieStore();

        // 从volly请求的CookieStore获取Cookie
        List<Cookie> cookies = new ArrayList<>(mCookieStore.getCookies());
        // Example: one valid cookie gives 1 and the check fails; both valid gives 2 and it passes.
        int i = getMatchedCookieNum(cookies);
        if (i < 2) {
            LogUtils.d(TAG, "checkToken fail");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public ResponseListener getResponseListener(){
        return new ResponseListener() {
            @Override
            public void onResponse(final Request originalRequest, Response response, final okhttp3.Callback callback, Call originalCall, final NewCall newCall) throws IOException {
                // The response passed in is not read. The original request is rebuilt through
                // newCall and enqueued again, and on success enqueued a third time, so the
                // caller's callback sees only the last response or the first failure.
                newCall.build(originalRequest).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(okhttp3.Call call, IOException e) {
                        Log.d("SRequest", "登录失败，请手动登录：" + e.getMessage());
                        // A failure at either re-send goes straight to the caller's callback with
                        // the failing call and exception.
                        callback.onFailure(call, e);
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, Response response) throws IOException {
                        Log.d("SRequest", "二次请求成功：" + response.toString());
                        newCall.build(originalRequest).enqueue(new okhttp3.Callback() {
                            @Override
                            public void onFailure(okhttp3.Call call, IOException e) {
                                Log.d("SRequest", "三次请求失败：" + e.getMessage());
                                callback.onFailure(call, e);
                            }

                            @Override
                            public void onResponse(okhttp3.Call call, Response response) throws IOException {

                                Log.d("SRequest", "三次请求成功：" + response.toString());
                                // Only the third response reaches the callback; the second is
                                // logged and discarded.
                                callback.onResponse(call, response);
                            }
                        });
                    }
                });
            }
        };
    }

    @Override
    public String userAgent(){
        return EpaHttpUrlConnection.getUserAgent();
    }
}
