/*
 * Handles the update broadcast by uploading the stored call counts for the current app id. It does
 * nothing unless the intent carries the update action and the speech utility already exists.
 */
package com.mivaro.aivoice.common.synthesize;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivaro.aivoice.SpeechUtility;
import com.mivaro.aivoice.util.Logger;
import com.mivaro.aivoice.network.InvokeInfoUploader;

/**
 * 定期更新应用调用信息接受者
 */
public class TimerReceiver extends BroadcastReceiver {
    private static final String ACTION_UPDATE = "com.mivaro.aivoice.updateInvokeInfo";

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("TimerReceiver", "onReceive");
        // Both checks must pass, because without an initialised utility there is no app id to
        // read.
        if (ACTION_UPDATE.equals(intent.getAction()) && SpeechUtility.getUtility() != null) {
            InvokeInfoUploader invokeInfoUploader = new InvokeInfoUploader(context);
            invokeInfoUploader.upload(SpeechUtility.getUtility().getParameter("appid"));
        }
    }
}
