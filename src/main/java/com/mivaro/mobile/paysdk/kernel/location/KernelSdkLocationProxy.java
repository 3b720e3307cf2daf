/*
 * Holds one process-wide static hook through which the host supplies location. The kernel calls
 * the registered ISdkStartLocationCallBack with an activity and an ISdkLocationCallBack, and the
 * host answers by passing back a map of province, city, latitude and longitude.
 */
package com.mivaro.mobile.paysdk.kernel.location;

import android.app.Activity;

import java.util.Map;

public class KernelSdkLocationProxy {
    /**
     * 地理位置对外返回对象结构
     */
    public interface ISdkLocationCallBack {
        //名称包括：        “province”  省份，返回字符串
        //        “city”	  城市，返回字符串
        //        “latitude”  中国地图的纬度 ,返回Double
        //        “longitude” 中国地图经度,返回Double
        void onResponse(Map<String, Object> location);
    }

    /**
     * 地理位置对外暴露API
     */
    public interface ISdkStartLocationCallBack {
        void onStart(Activity activity, ISdkLocationCallBack callBack);
    }

    /**
     * Null until setStartCallback is called; readers check for null and skip the host lookup when
     * it is unset.
     */
    public static ISdkStartLocationCallBack startCallback;

    public static ISdkStartLocationCallBack getStartCallback() {
        return startCallback;
    }

    public static void setStartCallback(ISdkStartLocationCallBack startCallback) {
        KernelSdkLocationProxy.startCallback = startCallback;
    }
}
