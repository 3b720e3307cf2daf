/*
 * Starts the real-name auth flow through the shared static instance. doAdvancedRealName checks its
 * inputs and reports FAILURE if context, source type or version is missing. Otherwise it sends a
 * switch query whose SUCCESS callback copies every returned switch list into AdvancedSwitchUitl.
 * It then stores device, version, terminal type, source number, source type and listener in
 * ModuleInfoUtil, where AdvancedAuthBaseActivity reads the listener, and opens
 * AdvancedAuthActivity. The auth parameter travels in pendingAuthParam, not in the intent. clear
 * closes both proxies and broadcasts the finish action that each AdvancedAuthBaseActivity listens
 * for.
 */
package com.mivaro.mobile.epa.advancedauth.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sensetime.liveness.silent.util.STLiveProxy;
import com.sensetime.sample.common.idcard.util.STIDCardProxy;
import com.mivaro.epa.encryptmanager.proxy.SNFEncryptProxy;
import com.mivaro.mobile.epa.NetworkKits.net.util.EpaHttpUrlConnection;
import com.mivaro.mobile.epa.advancedauth.Utils.AdvancedAuthBitmapUtil;
import com.mivaro.mobile.epa.advancedauth.Utils.AdvancedSwitchUitl;
import com.mivaro.mobile.epa.advancedauth.Utils.ModuleInfoUtil;
import com.mivaro.mobile.epa.kits.common.SourceConfig;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.switchmodule.SwitchProxy;
import com.mivaro.mobile.epa.switchmodule.model.ModuleSwitchBean;

import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvancedAuthHelper {
    /**
     * Holds authParam from the latest doAdvancedRealName call; both launch branches assign it, so
     * it ends equal to authParam, null included.
     */
    public String pendingAuthParam;
    public static AdvancedAuthHelper instance = new AdvancedAuthHelper();


    public interface INewAdvancedAuth {
        void update(IAdvancedAuth.AuthResult authResult);
    }

    public void clear(Context context) {
        STIDCardProxy.getInstance().close(context);
        STLiveProxy.getInstance().close(context);

        // This action string must equal the filter registered in
        // AdvancedAuthBaseActivity.onCreate, or open auth screens stay open.
        Intent intent = new Intent("com.mivaro.mobile.epa.advancedauth.ui.Activity.finish");
        intent.setPackage(context.getPackageName());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * @param listener  认证结果回调。
     * @Description: 开始统一认证。
     */
    public void doAdvancedRealName(@NonNull Context context,
                                   String devID,
                                   @NonNull SourceConfig.SourceType sourceType,
                                   @NonNull String version,
                                   String authSourceNo,
                                   String authParam,
                                   CookieStore cookieStore,
                                   @NonNull INewAdvancedAuth listener) {
        LogUtils.d("AdvancedAuthHelper", "doAdvancedRealName");
        // @NonNull is only an annotation, so these nulls are still checked here, and the listener
        // is null-checked too before reporting FAILURE.
        if (null == context || null == sourceType || TextUtils.isEmpty(version)) {
            if (null != listener) {
                listener.update(IAdvancedAuth.AuthResult.FAILURE);
            }
            return;
        }

        // The encryption type is changed only when the host package is not
        // "com.mivaro.mobile.epa"; the cookie store step below uses the same check.
        if (!"com.mivaro.mobile.epa".equals(context.getPackageName())) {
            SNFEncryptProxy.updateEncryptType("AE01_SE01_H01", true);
        }

        //加载管控开关
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        // Asks for a single switch, AdvancedRealName_SDK at version 1.0.0; a JSONException is only
        // printed, which can leave the array empty.
        try {
            object.put("functionKey", "AdvancedRealName_SDK");
            object.put("functionVersion", "1.0.0");
            array.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Source type is rebuilt from its getResult string. Nothing below waits for this callback,
        // and results other than SUCCESS leave the stored switches unchanged.
        SwitchProxy.queryModuleSwitchWithVersion(devID, SourceConfig.SourceType.fromString(sourceType.getResult()), version, array, context, cookieStore, new SwitchProxy.NewQueryModuleSwitchListener() {

            @Override
            public void callBack(SwitchProxy.QuerySwitchResult result, Map<String, List<ModuleSwitchBean>> switches, String errorMsg) {
                switch (result) {
                    case SUCCESS:
                        if (!switches.isEmpty()) {
                            for (Map.Entry<String, List<ModuleSwitchBean>> entry : switches.entrySet()) {
                                List<ModuleSwitchBean> list = entry.getValue();
                                AdvancedSwitchUitl.setProperties(list);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // Must run before the activity starts, because AdvancedAuthBaseActivity.onCreate finishes
        // at once when ModuleInfoUtil has no listener.
        ModuleInfoUtil.setModuleInfo(devID, version, ModuleInfoUtil.getTerminalType(context), authSourceNo, sourceType, listener);

        AdvancedAuthBitmapUtil.recycle();

        if (!"com.mivaro.mobile.epa".equals(context.getPackageName())) {
            EpaHttpUrlConnection.createOrUpdateCookieStore(cookieStore);
        }
        pendingAuthParam = "";
        // A context that is not an activity has no task to start into, so the launch needs
        // FLAG_ACTIVITY_NEW_TASK; the screen is also kept out of recents.
        if (!(context instanceof Activity)) {
            //引用方不是activity，启动一个新的activity。
            pendingAuthParam = authParam;
            Intent intent = new Intent(context, AdvancedAuthActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra("authSourceNo", authSourceNo);
            context.startActivity(intent);
        } else {
            pendingAuthParam = authParam;
            Intent intent = new Intent(context, AdvancedAuthActivity.class);
            intent.putExtra("authSourceNo", authSourceNo);
            context.startActivity(intent);
        }
    }

}
