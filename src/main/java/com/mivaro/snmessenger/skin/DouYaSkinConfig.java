/*
 * Remembers the chosen skin path for each logged-in account, both in account shared preferences
 * under custom_skin_path and in a static map keyed by uid. getCustomSkinPath fills the map lazily
 * from preferences. saveSkinPath writes both stores and removes the entry when given an empty
 * path, which stands for the default skin. isDefaultSkin reads only the map. With no uid, every
 * method treats the default skin as active and writes nothing.
 */
package com.mivaro.snmessenger.skin;

import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.seldato.skin.manager.config.SkinConfig;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.snmessenger.SnApp;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 皮肤自定义配置类
 *
 */
public class DouYaSkinConfig implements SkinConfig {

    public static final String PREF_KEY_CUSTOM_SKIN_PATH = "custom_skin_path";
    // 当前运行时的皮肤信息缓存，key为当前uid，value为已配置的皮肤资源路径
    private static ConcurrentHashMap<String, String> sCustomSkinPathMap = new ConcurrentHashMap<>();

    @Override
    public String getCustomSkinPath() {
        String uid = LoginAccountManager.getAccount().getUid();
        if (TextUtils.isEmpty(uid)) {
            return "";
        }
        String customSkinPath = sCustomSkinPathMap.get(uid);
        // A missing or empty cached value triggers a preference read; an empty result is cached as
        // "", so while the default skin is active each call reads preferences again.
        if (TextUtils.isEmpty(customSkinPath)) {
            SharedPreferences accountSharedPreferences = SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext());
            customSkinPath = accountSharedPreferences.getString(PREF_KEY_CUSTOM_SKIN_PATH, "");
            sCustomSkinPathMap.put(uid, customSkinPath);
        }
        return customSkinPath;
    }

    @Override
    public boolean isDefaultSkin() {
        String uid = LoginAccountManager.getAccount().getUid();
        if (TextUtils.isEmpty(uid)) {
            return true;
        }
        String customSkinPath = sCustomSkinPathMap.get(uid);
        // Only the in-memory map is consulted; until the path has been read or saved in this
        // process, the account counts as using the default skin.
        return TextUtils.isEmpty(customSkinPath);
    }

    @Override
    public void saveSkinPath(String skinName) {
        String uid = LoginAccountManager.getAccount().getUid();
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        SharedPreferences accountSharedPreferences = SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext());
        SharedPreferences.Editor editor = accountSharedPreferences.edit();
        // Any non-empty value is stored as the path; null or empty clears both the cache entry and
        // the stored key.
        if (!TextUtils.isEmpty(skinName)) {
            // 保存当前皮肤路径
            sCustomSkinPathMap.put(uid, skinName);
            editor.putString(PREF_KEY_CUSTOM_SKIN_PATH, skinName);
        } else {
            // 默认皮肤直接移除存储信息
            sCustomSkinPathMap.remove(uid);
            editor.remove(PREF_KEY_CUSTOM_SKIN_PATH);
        }
        editor.apply();
    }
}
