/*
 * Timer task for the upload timer; each run, including the direct run from stopUpload, calls
 * uploadFeedBack.
 */
package com.mivaro.oneplayer.whitelist;

import java.util.TimerTask;

public class WhiteListUploadTask extends TimerTask {
    public WhiteListManager manager;

    public WhiteListUploadTask(WhiteListManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.uploadFeedBack();
    }
}
