/*
 * Created by TestTask.parseTask for the PING type; it reads no extension fields, and runTask does
 * no work.
 */
package com.mivaro.dialtest.d;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ping探测任务
 */

public class PingTask extends TestTask {
    public PingTask(String s) {
        super(s);
    }

    @Override
    public void parseExtension(JSONObject extension) throws JSONException {
    }

    @Override
    public void runTask() {

    }
}
