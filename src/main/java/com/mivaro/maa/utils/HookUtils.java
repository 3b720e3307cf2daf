/*
 * Wraps native hooks. init starts the native layer and records whether it ran, proxyStart forwards
 * to the native proxy, and setBackgroundFlag reaches native code only after init(true).
 */
package com.mivaro.maa.utils;

/**
 * 描述：Jni方法封装类
 */
public final class HookUtils {
    private static String TAG = HookUtils.class.getSimpleName();
	private static boolean initialized;

	/**
	 * 底层初始化，未开启时返回-1
	 */
	public static int init(boolean isExceptionListener) {
        if (isExceptionListener) {
			// The flag is set before maainit runs, whatever maainit returns.
			initialized = true;
            return maainit();
        }else {
			initialized = false;
			return -1;
		}
    }
    /**
     * Jni方法定义：底层初始化
     */
    private static native int maainit();

	/**
	 * 启动代理
	 */
	public static int proxyStart(String localhost) {
		return startProxy(localhost);
	}
    /**
     * Jni方法定义：启动代理
     */
    private static native int startProxy(String localhost);

	/**
	 * 设值前后台标识，需先完成初始化
	 */
	public static void setBackgroundFlag(int flag) {
	    if (initialized)
            setAppBckgroundFlag(flag);
	    else com.mivaro.maa.b.NativeLog.debug(TAG, "该函数依赖库未进行初始化");
	}
    /**
     * Jni方法定义：设值前后台标识
     */
    private static native void setAppBckgroundFlag(int flag);
}
