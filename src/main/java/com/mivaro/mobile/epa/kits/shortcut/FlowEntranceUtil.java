/*
 * Turns a component declared in the manifest, such as an activity-alias used as an app entrance,
 * on or off through PackageManager component states. The class cannot be instantiated, so all work
 * goes through the single static method, which reads the component's current state and writes the
 * opposite one.
 */
package com.mivaro.mobile.epa.kits.shortcut;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public final class FlowEntranceUtil {

    /**
     * The constructor always throws, so the class cannot be instantiated and only its static
     * method can be used.
     */
    public FlowEntranceUtil() throws InstantiationException {
        throw new InstantiationException("This class is not for instantiation");
    }

    /**
     * 装换APP入口显示隐藏状态
     * <br>如果需要使用AdminActivity，在清单文件中需要添加以下代码
     * <activity-alias android:name=".AdminActivity" android:targetActivity=".MainActivity" />
     *
     * @param alias AdminActivity.class
     */
    public static void toggleFlowEntrance(Context context, Class<?> alias) {
        PackageManager pm = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, alias);
        int currentState = pm.getComponentEnabledSetting(componentName);
        // Any explicit disabled state goes back to DEFAULT, which is whatever the manifest
        // declares. DEFAULT or ENABLED becomes DISABLED. DONT_KILL_APP keeps the app's process
        // running after the change.
        if (currentState != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                && currentState != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            //恢复清单中的默认状态
            pm.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
        } else {
            //隐藏图标
            pm.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }
}
