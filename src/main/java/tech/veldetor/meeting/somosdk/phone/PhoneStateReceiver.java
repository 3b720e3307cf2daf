/*
 * Receives broadcasts and logs the action, plus the state extra for the phone-state action; the
 * Handler passed in is kept in a field.
 */
package tech.veldetor.meeting.somosdk.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import tech.veldetor.meeting.kit.LogKit;

 public class PhoneStateReceiver extends BroadcastReceiver {

    public static final String ACTION_PHONE_STATE = "android.intent.action.PHONE_STATE";
    private Handler mMeetingWorker;

    public PhoneStateReceiver(Handler meetingWorker){
        mMeetingWorker =meetingWorker;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogKit.i("action=%s", action);
        // Calling equals on the constant means a broadcast with a null action just fails the test
        // instead of throwing.
        if (ACTION_PHONE_STATE.equals(action)) {
            String state = intent.getStringExtra("state");
            LogKit.i(state);
        }
    }


}
