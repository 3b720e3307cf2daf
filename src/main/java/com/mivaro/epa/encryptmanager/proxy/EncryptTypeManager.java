/*
 * Supplies the app's current algorithm identifier. loadEncryptType builds an EncryptSpec from the
 * value stored in a private SharedPreferences file, or from a built-in default when nothing
 * non-empty is stored, and keeps it in the static cachedConfig. The three type getters load the
 * spec on first use and then read one of its fields. setEncryptType and clearEncryptType only
 * write the preference, so a spec that is already cached keeps being returned until cachedConfig
 * itself is reset.
 */
package com.mivaro.epa.encryptmanager.proxy;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivaro.epa.envelope.EncryptSpec;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;

public class EncryptTypeManager {
    private final static String FILE_NAME = "SNFEncryptManager_config";
    private static final String PREF_KEY_ENCRYPT = "EncryptType";
    /**
     * Shared by every instance because it is static; stays null until the first load.
     */
    public static EncryptSpec cachedConfig;

    public static class SingletonHolder {
        public static final EncryptTypeManager instance = new EncryptTypeManager();

        public static EncryptTypeManager getInstance() {
            return instance;
        }
    }

    public EncryptTypeManager() {
    }

    public static final EncryptTypeManager getInstance() {
        return SingletonHolder.getInstance();
    }


    /**
     * Synchronized so that concurrent first calls build the spec only once. Later calls return
     * from the cache without touching preferences. A stored empty string counts as absent, so
     * after clearEncryptType a fresh load falls back to the default.
     */
    public synchronized String loadEncryptType() {
        if (cachedConfig != null) {
            return cachedConfig.getEncryptType();
        }
        if (hasPreference(PREF_KEY_ENCRYPT)) {
            cachedConfig = new EncryptSpec(readPreference(PREF_KEY_ENCRYPT));
        } else {
            cachedConfig = createDefaultConfig();
        }
        return cachedConfig.getEncryptType();
    }

    /**
     * 默认算法配置
     */
    public final EncryptSpec createDefaultConfig() {
        return new EncryptSpec("AE02_SE02_H02");
    }

    public String getAsymmetricType() {
        // This check runs outside the lock, but loadEncryptType always assigns a spec before it
        // returns, so the field read below sees a value.
        if (cachedConfig == null) {
            loadEncryptType();
        }
        return cachedConfig.getEncodingType();
    }

    public String getSymmetricType() {
        if (cachedConfig == null) {
            loadEncryptType();
        }
        return cachedConfig.getCipherAlgorithm();
    }

    public String getHashType() {
        if (cachedConfig == null) {
            loadEncryptType();
        }
        return cachedConfig.getMacAlgorithm();
    }

    public void clearEncryptType() {
        writePreference(PREF_KEY_ENCRYPT, "");
    }

    public void setEncryptType(String encodeType) {
        writePreference(PREF_KEY_ENCRYPT, encodeType);
    }

    public final String readPreference(String key) {
        // Mode 0 is MODE_PRIVATE; a missing key yields "" rather than null.
        return EpaKitsApplication.getInstance().getSharedPreferences(FILE_NAME, 0).getString(key, "");
    }

    public final boolean hasPreference(String key) {
        return !TextUtils.isEmpty(readPreference(key));
    }

    public final void writePreference(String key, String value) {
        SharedPreferences.Editor editor = EpaKitsApplication.getInstance().getSharedPreferences(FILE_NAME, 0).edit();
        editor.putString(key, value);
        // commit writes synchronously before it returns, so an immediate readPreference sees the
        // new value.
        editor.commit();
    }
}
