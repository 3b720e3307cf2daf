/*
 * Hands an H5 url to the fusion plugin to open, through a lazily created singleton.
 * startOpenRxdOrRxf puts the url into a Bundle and calls EPAFusionProxy.gotoEPA with the
 * application instance and a listener whose answers are fixed. That listener reports the user as
 * logged in, gives no account, location or token, and has empty login and share hooks.
 */
package com.mivaro.mobile.paysdk.kernel;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.mivaro.epa_plugin.EPAFusionProxy;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;

/**
 * 融合相关逻辑管理器
 */
public class SNRongHeManager {
    public static SNRongHeManager rongHeManagerInstance;

    public synchronized static SNRongHeManager getInstance() {
        if (rongHeManagerInstance == null) {
            rongHeManagerInstance = new SNRongHeManager();

        }
        return rongHeManagerInstance;
    }


    /**
     * Any exception from building the bundle or from gotoEPA is caught and only logged, so the
     * caller gets no signal of failure.
     */
    public void startOpenRxdOrRxf(String url) {
        try {
            //通过融合，得到融合模块
            Bundle bundle = new Bundle();
            //H5的url地址
            bundle.putString("url", url);


            // The application instance is used as the context, so this method takes no Activity
            // from the caller.
            EPAFusionProxy.gotoEPA(PayKernelApplication.getInstance(), EPAFusionProxy.EPAFusionSourceType.EBUY_ANDROID,
                    EPAFusionProxy.CallServiceType.COMMONH5EBUY, bundle, new EPAFusionProxy.EPAFusionListener() {
                        @Override
                        public void callExternalLogin(EPAFusionProxy.EPAExternalLoginListener epaExternalLoginListener) {

                        }

                        @Override
                        public String getLoginAccount() {  //判断用户是否登录（缓存登录）服务
                            // Returning null supplies no cached login account.
                            return null;
                        }

                        @Override
                        public boolean getLoginStatus() {  //判断用户是否登录（实时登录）服务
                            // Always reports logged in, whatever the real session state is.
                            return true;
                        }

                        @Override
                        public Bundle getLocationInfo() {
                            return null;
                        }

                        @Override
                        public String getFPToken() {
                            return null;
                        }

                        @Override
                        public void callExternalShare(Context context, int i, String s, String s1, String s2, Bitmap bitmap) {

                        }

                        @Override
                        public void callExternalSharePopupWindow(Context context, String s, String s1, String s2, String s3, String s4, int i, EPAFusionProxy.EPAExternalShareListener epaExternalShareListener) {

                        }
                    });

        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }

    }
}
