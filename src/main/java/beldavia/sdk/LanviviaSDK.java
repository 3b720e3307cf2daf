package beldavia.sdk;

import android.content.Context;

/**
 * LanviviaSDK为音视频SDK的入口
 */
public class LanviviaSDK {

    /**
     * Lazily created single instance. It holds the application context, so the passed Context is
     * not kept.
     */
    public static ILanviviaSDK instance;
    /**
     * 创建SnrtcSDK
     *
     * @param context 参数
     */
    public static ILanviviaSDK createLanviviaSDK(Context context) {
        if (instance == null) {
            instance = new LanviviaSDK2(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Only drops the reference. The next createLanviviaSDK call builds a new instance.
     */
    public static void releaseLanviviaSDK() {
        LanviviaSDK.instance = null;
    }
}
