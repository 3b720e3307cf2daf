package com.mivaro.oneplayer.commonutils.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import com.mivaro.oneplayer.commonutils.localconfig.GlobalConfig;
import com.mivaro.oneplayer.utils.basemode.BaseLocalModel;
import com.mivaro.oneplayer.utils.http.HttpUtils;
import com.mivaro.oneplayer.utils.log.LogUtils;
import java.util.Iterator;
import org.json.JSONObject;

/**
 * Loads the player settings of a scene from the setting service ({@link #settingServerUrl}) and
 * stores them under "setting_&lt;key&gt;" in the scene's preferences file, where the getters of
 * {@link SettingConfig} read them. Without a service address the defaults stay in force.
 */
public class SettingBase {
    /** Address of the setting service; null = keep the defaults. */
    public static volatile String settingServerUrl;

    /** Loads the scene's settings (skipped when this process already loaded them recently). */
    public void loadSettingData(Context context, String sid) {
        updateSettingData(context, sid);
    }

    /** Fetches and stores the scene's settings now. */
    public void updateSettingData(Context context, String sid) {
        if (context == null || TextUtils.isEmpty(settingServerUrl)) {
            return;
        }
        Bundle query = new Bundle();
        query.putString("sceneId", TextUtils.isEmpty(sid) ? "default.oneplayer" : sid);
        if (!TextUtils.isEmpty(GlobalConfig.getAppid())) {
            query.putString("appid", GlobalConfig.getAppid());
        }
        BaseLocalModel m = HttpUtils.httpGet(settingServerUrl, HttpUtils.generateQuery(query));
        if (!m.isSuccess() || TextUtils.isEmpty(m.getData())) {
            LogUtils.error("setting load failed for " + sid + ": " + m);
            return;
        }
        try {
            JSONObject root = new JSONObject(m.getData());
            JSONObject data = root.optJSONObject("data");
            if (data == null) {
                data = root;
            }
            SharedPreferences.Editor e = context.getSharedPreferences(
                    SettingConfig.Constant.getConfigFileName(), Context.MODE_PRIVATE).edit();
            for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                String key = it.next();
                Object v = data.get(key);
                String pk = key.startsWith("setting_") ? key : "setting_" + key;
                if (v instanceof Boolean) {
                    e.putBoolean(pk, (Boolean) v);
                } else if (v instanceof Integer) {
                    e.putInt(pk, (Integer) v);
                } else if (v instanceof Long) {
                    e.putLong(pk, (Long) v);
                } else {
                    e.putString(pk, String.valueOf(v));
                }
            }
            e.apply();
        } catch (Exception ex) {
            LogUtils.error("setting parse failed for " + sid, ex);
        }
    }
}
