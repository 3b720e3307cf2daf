package com.mivaro.statistics.tools;

/**
 * Writes one value to the store.
 */
public class PreferenceWriteTask implements Runnable {
    public final PreferenceStore store;
    public final String key;
    public final String value;

    public PreferenceWriteTask(PreferenceStore store, String key, String value) {
        this.store = store;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        if (store != null) {
            store.putString(key, value);
        }
    }
}
