/*
 * Asks the server whether the client build given by a version code needs an update, records update
 * flags in the app's shared preferences, and posts the result as a VersionCheckEvent through
 * EventManager rather than to a Handler. run() stops early with type 4 when there is no data
 * connection, type 3 on a null response and type 6 when the status code is 999. Otherwise the
 * response code picks the event type and which of the two boolean flags, version_check_need_update
 * and gray_version_check_need_update, are rewritten.
 */
package com.mivaro.snmessenger.businessunit;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.imengine.entity.http.ClientVersionCheckEntity;
import com.mivaro.imengine.entity.http.VersionEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.events.UiEvents;

public class VersionCheckRunnable extends BusinessRunnable {

    private static final String TAG = VersionCheckRunnable.class.getSimpleName();
    /**
     * Build version sent to the server in the check request.
     */
    private int mVersionCode;

    public VersionCheckRunnable(int versionCode) {
        mVersionCode = versionCode;
    }

    /**
     * 判断是否是新的GRAY version版本号
     *
     * @param newGrayVersionNo 将判定的灰度版本号
     * @return 若是新的灰度版本号则返回true，反之则返回false
     */
    private boolean isNewGrayVersionNo(String newGrayVersionNo) {
        // An empty or null gray version number is never treated as new, so no gray update is
        // flagged for it.
        if (TextUtils.isEmpty(newGrayVersionNo)) {
            return false;
        }
        Context context = SnApp.getAppContext();
        String oldGrayVersionNo = SharedPreferencesManager.getAppSharedPreferences(context)
                .getString("gray_version_code", "");
        // Any difference from the stored gray_version_code counts as new; e.g. stored "7" and new
        // "8" gives true, while stored "8" and new "8" gives false.
        return !TextUtils.equals(oldGrayVersionNo, newGrayVersionNo);
    }

    /**
     * 保存灰度更新逻辑变量值
     *
     * @param grayVersionNeedUpdate 是否需要灰度升级
     */
    private void saveGrayVersionNeedUpdate(boolean grayVersionNeedUpdate) {
        Context context = SnApp.getAppContext();
        // apply() makes the flag visible in memory at once and writes it to disk in the
        // background.
        SharedPreferencesManager.getAppSharedPreferences(context).edit()
                .putBoolean("gray_version_check_need_update", grayVersionNeedUpdate).apply();
    }

    /**
     * 保存更新逻辑变量值
     *
     * @param needUpdate 是否需要升级
     */
    private void saveNeedUpdate(boolean needUpdate) {
        Context context = SnApp.getAppContext();
        SharedPreferencesManager.getAppSharedPreferences(context).edit()
                .putBoolean("version_check_need_update", needUpdate).apply();
    }

    @Override
    public void run() {
        if (!NetworkUtil.isDataConnectionAvailable(SnApp.getAppContext())) {
            EventManager.postEvent(new UiEvents.VersionCheckEvent(4, null));
            return;
        }
        ClientVersionCheckEntity entity = HttpExecutorManager.clientVersionCheck(mVersionCode);
        if (entity == null) {
            EventManager.postEvent(new UiEvents.VersionCheckEvent(3, entity));
            return;
        }
        if (entity.getStatusCode() == 999) {
            EventManager.postEvent(new UiEvents.VersionCheckEvent(6, entity));
            return;
        }
        // Starts at 3 so the 9999 and unknown-code branches, which leave it unchanged, post the
        // same type as a null response.
        int type = 3;
        String code = entity.getCode();
        // Code 1000 clears the regular update flag; the gray flag is set and type 5 chosen only
        // when a gray version is present and differs from the stored one, else type 0.
        if ("1000".equals(code)) {
            // 灰度版本判定
            VersionEntity grayVersionEntity = entity.getGrayVersionEntity();
            if (grayVersionEntity != null && isNewGrayVersionNo(grayVersionEntity.getVersionNo())) {
                type = 5;
                saveGrayVersionNeedUpdate(true);
            } else {
                saveGrayVersionNeedUpdate(false);
                type = 0;
            }
            saveNeedUpdate(false);
        } else if ("0".equals(code)) {
            // Code 0 sets the regular update flag and clears the gray flag; IsUpdate "Y" gives
            // type 2, any other value type 1.
            if ("Y".equals(entity.getIsUpdate())) {
                type = 2;
            } else {
                type = 1;
            }
            saveNeedUpdate(true);
            saveGrayVersionNeedUpdate(false);
        } else if ("9999".equals(code)) {
            LogX.d(TAG, "Parameters error.");
        } else {
            LogX.w(TAG, "Unknown error. code=" + code);
        }
        // Each path that reaches here posts once, with the entity attached even when the code was
        // not recognised.
        EventManager.postEvent(new UiEvents.VersionCheckEvent(type, entity));
    }
}
