/*
 * Saves the user id Base64-encoded under "DIresU", where requestConfigFromHost decodes it into the
 * next config request. It also clears SNDnsProcessor.tmpUserId, stores an empty string for an
 * empty or null id, and writes only when the encoded value differs from the one already stored.
 */
package com.mivaro.dnscache;

import android.text.TextUtils;
import android.util.Base64;

import com.mivaro.dnscache.task.NamedTask;
import com.mivaro.dnscache.util.PreferenceStore;

public final class SaveUserIdTask extends NamedTask {

    public final String userId;

    public SaveUserIdTask(String userId) {
        this.userId = userId;
    }

    @Override
    public final void execute() {
        // 清除临时userId
        if (SNDnsProcessor.tmpUserId != null) {
            SNDnsProcessor.tmpUserId = null;
        }
        if (TextUtils.isEmpty(userId)) {
            PreferenceStore.put(SNDnsProcessor.context, "DIresU", "");
        } else {
            // getBytes uses the platform default charset.
            String base64Id = new String(Base64.encode(userId.getBytes(), Base64.NO_WRAP));
            if (!base64Id.equals((String) PreferenceStore.get(SNDnsProcessor.context, "DIresU", ""))) {
                PreferenceStore.put(SNDnsProcessor.context, "DIresU", base64Id);
            }
        }
    }
}
