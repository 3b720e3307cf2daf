/*
 * Shows a short disconnected-network toast when a message whose what equals DISCONNECTED arrives;
 * every other what code, including RESPONSE_NULL and HAS_EXCEPTION, passes through with no visible
 * effect.
 */
package com.mivaro.snmessenger.meeting.request;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

public class DeleteShareFileHandler extends Handler {
    public static final int RESPONSE_NULL = 2;
    /** 网络异常 */
    public static final int DISCONNECTED = 3;
    public static final int HAS_EXCEPTION = 0;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case DISCONNECTED:
                // Uses the application context, so the toast does not depend on any activity.
                Toast.makeText(SnApp.getAppContext(),
                        R.string.dynamic_state_disconnected, Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
        super.handleMessage(msg);
    }
}
