/*
 * Answers a switch-info request from SwitchManager's map when it returns one. Otherwise it clears
 * the refresh flag and hands both callbacks to loadModuleSwitches, so in that case the loader
 * reports the outcome, not this method.
 */
package com.mivaro.epa_plugin.minip;

import android.content.Context;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableMap;
import com.mivaro.epa.sminip.snf.module.interfaces.SNFSwitchInterface;
import com.mivaro.epa_plugin.EpaPluginConfig;
import com.mivaro.epa_plugin.home.b.SwitchManager;

public class RhWalletSwitchImp implements SNFSwitchInterface {
    @Override
    public void getSwitchInfo(final Context context, final Callback onSuccess, final Callback onFail) {

        WritableMap map = SwitchManager.getInstance().toWritableMap();

        if (map != null) {
            onSuccess.invoke(map);
        } else {
            EpaPluginConfig.setNeedRefresh(false);
            SwitchManager.getInstance().loadModuleSwitches(context, onSuccess, onFail);
        }
    }
}
