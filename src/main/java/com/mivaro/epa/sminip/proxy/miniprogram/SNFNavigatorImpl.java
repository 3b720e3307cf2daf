/*
 * Sends a navigation request from the SNF module through the page router and reports back on a
 * single callback. The callback is invoked with no arguments on success and with a message string
 * on failure, so the two outcomes differ only in whether an argument is passed. An empty or null
 * URL produces the no-URL message without routing.
 */
package com.mivaro.epa.sminip.proxy.miniprogram;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.mivaro.epa.sminip.snf.module.interfaces.SNFNavigatorInterface;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.pagerouter.PageRouterProxy;
import com.mivaro.mobile.epa.pagerouter.connector.ICallBack;

public class SNFNavigatorImpl implements SNFNavigatorInterface{
    public static final String FAIL_INFO_DEFAULT = "路由失败!";
    public static final String FAIL_INFO_NONE_URL = "请传入要路由的地址!";


    @Override
    public void navigateTo( final Activity activity,final String url,final Callback callback) {
        try {
            if (!TextUtils.isEmpty(url)){
                PageRouterProxy.getInstance().gotoPageRouter(activity, url, true, new PageRouterProxy.PageRouterResultListener() {
                    @Override
                    public void callBack(PageRouterProxy.PageRouterResult result, ICallBack callBack) {
                        // Any non-SUCCESS result is a failure, and a null result text becomes
                        // FAIL_INFO_DEFAULT.
                        if (PageRouterProxy.PageRouterResult.SUCCESS.equals(result)){
                            callback.invoke();
                        }else {
                            String strInfo = result.getResult();
                            LogUtils.i("EpaPRU", "result:" + strInfo);
                            if (strInfo == null){
                                strInfo = FAIL_INFO_DEFAULT;
                            }
                            callback.invoke(strInfo);
                        }
                    }
                });
            }else {
                // Same text as FAIL_INFO_NONE_URL, written as a literal.
                callback.invoke("请传入要路由的地址!");
            }
        } catch (Exception e) {
            // Exceptions raised while starting the route are printed, and the callback is not
            // invoked from here.
            e.printStackTrace();
        }
    }
}
