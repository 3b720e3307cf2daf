/*
 * Receives the reply messages for the sex-modification request and acts only if its activity still
 * exists. Success codes broadcast an update action and close the activity; failure codes show a
 * toast and close it.
 */
package com.mivaro.snmessenger.selfInfor;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

import java.lang.ref.WeakReference;

public class UIChangeHandler extends Handler {

    /**
     * Held weakly so a pending message does not keep a finished activity reachable.
     */
    private final WeakReference<Activity> mActivity;
    public UIChangeHandler(Activity activity) {
        mActivity = new WeakReference<Activity>(activity);
    }
    @Override
    public void handleMessage(Message msg) {
        Activity a = mActivity.get();
        // The activity was collected, so the reply is dropped.
        if (a == null) {
            return;
        }

        switch (msg.what) {
            // modification succeeded
            case 3001:
            case 4001:
                Intent it = new Intent("com.mivaro.snmessenger.intent.action.UPDATE_MY_SELF_INFO");
                // The application context is used to send the broadcast and show the toast, not
                // the activity being closed.
                SnApp.getAppContext().sendBroadcast(it);
                a.finish();
                break;
            // modification failed
            case 3002:
            case 4002:
                Toast.makeText(SnApp.getAppContext(), R.string.changefai, Toast.LENGTH_SHORT).show();
                a.finish();
                break;

            default:
                break;
        }

        // Unknown codes fall through to here with no effect on the activity.
        super.handleMessage(msg);
    }
}
