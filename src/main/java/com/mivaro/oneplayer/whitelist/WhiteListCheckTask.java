/*
 * Timer task for the check timer; each run calls needUploadLogs on the manager it was built with.
 */
package com.mivaro.oneplayer.whitelist;

import java.util.TimerTask;

public class WhiteListCheckTask extends TimerTask {
    public WhiteListManager manager;

    public WhiteListCheckTask(WhiteListManager manager){
        this.manager = manager;
    }

    @Override
    public void run(){
        manager.needUploadLogs();
    }
}
