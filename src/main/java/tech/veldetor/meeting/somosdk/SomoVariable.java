/*
 * Static holder for the application context, set by SomoSDKImpl.initComponent (null until then),
 * and for the app key read by CallLogic.
 */
package tech.veldetor.meeting.somosdk;

import android.content.Context;

/**
 * 全局工具变量与方法
 */
public class SomoVariable {

    private static Context mApplication;
    public static String mAppKey;
    public static String mAppSecret;

    public static Context getApplication() {
        return mApplication;
    }

    public static void setApplication(Context application) {
        SomoVariable.mApplication = application;
    }

}// SomoVariable
