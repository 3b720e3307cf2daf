/*
 * Receives the call-request broadcast and passes its extras to a worker Handler as message 1001,
 * so the processing runs on that Handler's thread rather than inside onReceive.
 */
package tech.veldetor.meeting.somosdk.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import tech.veldetor.meeting.kit.LogKit;

public class PushReceiver extends BroadcastReceiver {
    private Handler mMeetingWorker;

    public PushReceiver(Handler meetingWorker) {
        mMeetingWorker = meetingWorker;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogKit.i("action=%s", action);
        // Any other action is only logged; nid and timestamp fall back to 0 when the intent lacks
        // them.
        if ("tech.veldetor.sdk.action.CALL_REQUEST".equals(action)) {
            String data = intent.getStringExtra("data");
            long nid = intent.getLongExtra("nid", 0);
            long timestamp = intent.getLongExtra("timestamp", 0);

            // Message.obtain takes a message from the shared pool; once it is sent, the Handler
            // owns it.
            Message message = Message.obtain();
            message.what = 1001;
            Bundle dataBundle = new Bundle();
            dataBundle.putString("data", data);
            dataBundle.putLong("nid", nid);
            dataBundle.putLong("timestamp", timestamp);
            message.setData(dataBundle);
            mMeetingWorker.sendMessage(message);
        }
    }
}
