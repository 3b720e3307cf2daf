/*
 * Fills the kernel's stored location through PayKernelApplication.setLocation from one of two
 * sources. If the risk-info module already has non-zero longitude and latitude, those values and
 * its city and province are stored at once. Otherwise the host's registered start callback is
 * asked, and its map answer is converted and stored whenever it arrives. Nothing is stored on this
 * call if the activity is already destroyed, no callback is registered, or the host answers with
 * null.
 */
package com.mivaro.mobile.paysdk.kernel.location;

import android.app.Activity;

import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.riskinfomodule.RiskInfoProxy;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.location.model.KernelSdkLocation;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;

import java.util.Map;

public class KernelSdkLocationUtil {
    public static void startSyncLocation(Activity activity) {
        LogUtils.d("KernelSdkLocationUtil", "startSyncLocation");
        SnStatisticUtils.log("KernelSdkLocationUtil", "startSyncLocation");
        // All four values are read up front, but city and province are used only in the
        // synchronous branch.
        String city = RiskInfoProxy.getCity();
        String province = RiskInfoProxy.getProvince();
        double longitude = RiskInfoProxy.getLongitude();
        double latitude = RiskInfoProxy.getLatitude();
        // 如果外部提供了location的值,则不在核心层进行获取.
        if (longitude != 0 && latitude != 0) {
            // Both coordinates must be non-zero to take this branch; for example, longitude 0 with
            // latitude 31.2 falls through to the host lookup instead.
            KernelSdkLocation location = new KernelSdkLocation();
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setProvince(province);
            location.setCity(city);
            PayKernelApplication.setLocation(location);
            SnStatisticUtils.log("KernelSdkLocationUtil", "startSyncLocation---sync---" + city);
        } else {
            LogUtils.d("KernelSdkLocationUtil", "startSyncLocation---async");
            // Stops before asking the host when the activity is already gone, so no location is
            // set at all on this call.
            if (ActivityLifeCycleUtil.isActivityDestory(activity)) {
                return;
            }
            KernelSdkLocationProxy.ISdkLocationCallBack callBack = new KernelSdkLocationProxy.ISdkLocationCallBack() {
                @Override
                public void onResponse(Map<String, Object> location) {
                    // A null answer leaves any previously stored location unchanged.
                    if (location == null) {
                        return;
                    }
                    KernelSdkLocation kernelLocation = new KernelSdkLocation();
                    kernelLocation.setProvince((String) location.get("province"));
                    kernelLocation.setCity((String) location.get("city"));
                    if (location.get("latitude") != null) {
                        // The cast unboxes the map value as a Double, so a value of another boxed
                        // type such as Integer throws ClassCastException here.
                        kernelLocation.setLatitude((double) location.get("latitude"));
                        LogUtils.d("KernelSdkLocationUtil", "startSyncLocation-latitude: " + (double) location.get("latitude"));
                        SnStatisticUtils.log("KernelSdkLocationUtil", "startSyncLocation-latitude: " + (double) location.get("latitude"));
                    } else {
                        // A missing coordinate is stored as 0, the same value the synchronous
                        // branch treats as absent.
                        kernelLocation.setLatitude(0);
                    }
                    if (location.get("longitude") != null) {
                        kernelLocation.setLongitude(((double) location.get("longitude")));
                        LogUtils.d("KernelSdkLocationUtil", "startSyncLocation-longitude: " + (double) location.get("longitude"));
                        SnStatisticUtils.log("KernelSdkLocationUtil", "startSyncLocation-longitude: " + (double) location.get("longitude"));
                    } else {
                        kernelLocation.setLongitude(0);
                    }

                    // Province and city are stored as given and may be null if the host left those
                    // keys out.
                    PayKernelApplication.setLocation(kernelLocation);
                    LogUtils.d("KernelSdkLocationUtil", "startSyncLocation---async---" + (String) location.get("city"));
                    SnStatisticUtils.log("KernelSdkLocationUtil", "startSyncLocation---async---" + (String) location.get("city"));
                }
            };
            // Without a registered hook the callback is built but never run, and no location is
            // set.
            if (KernelSdkLocationProxy.getStartCallback() != null) {
                KernelSdkLocationProxy.getStartCallback().onStart(activity, callBack);
            }
        }

    }
}
