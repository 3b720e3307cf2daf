/*
 * Submits the current language type only when it differs from the last value submitted
 * successfully. That value is kept under "language_type" in the account SharedPreferences, and a
 * matching current value skips the request.
 */
package com.mivaro.snmessenger.businessunit;

import android.content.SharedPreferences;

import com.mivaro.imengine.BuildProperties;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.util.LanguageUtil;

/**
 * 功能说明：提交语言类型
 */
public class SubmitLanguageTypeRunnable extends BusinessRunnable {

    @Override
    public void run() {
        // 先登录
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }

        // PDE环境不提交相关数据
        if (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PDE) {
            return;
        }

        // 获取当前语言类型
        int currentLanguageType = LanguageUtil.getLanguageTypeForSubmittingLog();

        // 检查是否与上次提交过的一致，如果一致不提交
        SharedPreferences sp = SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext());
        // The default -1 applies when nothing is stored yet, so the first run submits. For
        // example, stored 2 with current 2 returns here. Current 3 is sent and, on a non-null
        // reply, 3 is stored.
        if (currentLanguageType == sp.getInt("language_type", -1)) {
            return;
        }

        if (HttpExecutorManager.submitLanguageType(currentLanguageType) == null) {
            return;
        }

        // 提交成功，保存当前语言类型
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("language_type", currentLanguageType);
        editor.apply();
    }

}
