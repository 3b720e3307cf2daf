/*
 * Holds the SDK's application context, cookie store and location hooks in static fields, and
 * passes each one on to PayKernelApplication. setLocationStart registers a start callback with
 * KernelSdkLocationProxy. When the kernel asks for a location, it keeps the kernel's result
 * callback in sISdkLocationCallBack and tells the host's ISdkStartLocation to start. The host then
 * passes its result to updateLocation, which hands it to that stored callback. setmContext resets
 * SNPay and SNPayAssist when the SDK's activity counter is zero.
 */
package com.mivaro.mobile.paysdk.pay;

import android.app.Activity;
import android.app.Application;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.location.KernelSdkLocationProxy;
import com.mivaro.mobile.paysdk.kernel.location.model.KernelSdkLocation;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;

import java.util.Map;

import org.apache.http.client.CookieStore;

public class CashierApplication {

    private static final String TAG = "CashierApplication";

    /**
     * Set by setmContext or setApplication, and null until one of them runs; PaySdkGuideManager
     * reads its preferences through this context.
     */
    private static Application mContext;

    public static void initIfaaSdk() {
        PayKernelApplication.initIfaaSdk();
    }

    private static CookieStore payCookieStore;

    public static CookieStore getCookies() {
        return payCookieStore;
    }

    public static Application getInstance() {
        return mContext;
    }

    public static void setCookies(CookieStore cookies) {
        // Kept locally and also given to the kernel, so both layers use the same cookie store.
        CashierApplication.payCookieStore = cookies;
        PayKernelApplication.setCookies(cookies);
    }

    public static void setLocation(String city, String province, double latitude, double longitude) {
        KernelSdkLocation location = new KernelSdkLocation();
        location.setCity(city);
        location.setProvince(province);
        location.setLatitude(latitude);
        location.setLongitude(longitude);

        // The log line holds the city and coordinates but not the province.
        SnStatisticUtils.log(TAG, "setLocation city:" + city + "," + latitude + "-" + longitude);
        PayKernelApplication.setLocation(location);
    }

    public static ISdkStartLocation locationStart;

    public static void setLocationStart(final ISdkStartLocation locationStart) {
        CashierApplication.locationStart = locationStart;
        KernelSdkLocationProxy.setStartCallback(new KernelSdkLocationProxy.ISdkStartLocationCallBack() {
            @Override
            public void onStart(Activity activity, KernelSdkLocationProxy.ISdkLocationCallBack callBack) {
                // Each request overwrites the earlier callback, so updateLocation only answers the
                // latest request.
                sISdkLocationCallBack = callBack;
                // The static field is read at call time, so if it has been set to null the host
                // gets no start call.
                ISdkStartLocation start = CashierApplication.locationStart;
                if (start != null) {
                    start.onStart(activity);
                }
            }
        });
    }


    public static KernelSdkLocationProxy.ISdkLocationCallBack sISdkLocationCallBack;


    public static void setmContext(Application context) {
        mContext = context;
        PayKernelApplication.setmContext(context);
        // 没有SDK页面时重置支付状态
        if (PageHelper.hasNoPage()) {
            SnStatisticUtils.log(TAG, "reset");
            LogUtils.d(TAG, "reset");
            SNPay.getInstance().reset();
            SNPayAssist.getInstance().reset();
        } else {
            SnStatisticUtils.log(TAG, "setmContext:" + SDKBackStackManager.getInstance().getActNum());
            LogUtils.d(TAG, "setmContext:" + SDKBackStackManager.getInstance().getActNum());
        }
    }

    public static void updateLocation(Map<String, Object> data) {
        // Until the kernel has started a location request, this callback is null and the data is
        // dropped.
        if (sISdkLocationCallBack != null) {
            sISdkLocationCallBack.onResponse(data);
        }
    }

    /**
     * Unlike setmContext, this only stores the context: no kernel hand-off and no reset check.
     */
    public void setApplication(Application context) {
        CashierApplication.mContext = context;
    }


    public interface ISdkStartLocation {
        void onStart(Activity activity);
    }
}
