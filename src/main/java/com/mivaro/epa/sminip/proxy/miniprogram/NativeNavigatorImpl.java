/*
 * Connects the SDK's native-navigation request to the page router. A non-empty URL is routed with
 * the activity, and the router's result becomes a call to either the success callback or the fail
 * callback, with a message string on failure. An empty or null URL fails at once with
 * FAIL_INFO_NONE_URL.
 */
package com.mivaro.epa.sminip.proxy.miniprogram;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.pagerouter.PageRouterProxy;
import com.mivaro.mobile.epa.pagerouter.connector.ICallBack;
import com.mivaro.mobile.mp.snmodule.navigator.NativeNavigatorInterface;

public class NativeNavigatorImpl implements NativeNavigatorInterface {
	public static final String FAIL_INFO_DEFAULT = "路由失败!";
	public static final String FAIL_INFO_NONE_URL = "请传入要路由的地址!";
	@Override
	public void navigateTo(final Activity activity,final String url,final Callback success,final Callback fail) {
		try {
			if (!TextUtils.isEmpty(url)){
				PageRouterProxy.getInstance().gotoPageRouter(activity, url, true, new PageRouterProxy.PageRouterResultListener() {
					@Override
					public void callBack(PageRouterProxy.PageRouterResult result, ICallBack callBack) {
						// Any result other than SUCCESS counts as failure. A null result text is
						// replaced by FAIL_INFO_DEFAULT, so fail always receives a message.
						if (PageRouterProxy.PageRouterResult.SUCCESS.equals(result)){
							success.invoke();
						}else {
							String strInfo = result.getResult();
							LogUtils.i("EpaPRU", "result:" + strInfo);
							if (strInfo == null){
								strInfo = FAIL_INFO_DEFAULT;
							}
							fail.invoke(strInfo);
						}
					}
				});
			}else {
				fail.invoke(FAIL_INFO_NONE_URL);
			}
		} catch (Exception e) {
			// Exceptions raised while starting the route are printed, and neither callback is
			// invoked from here.
			e.printStackTrace();
		}
	}
}
