/*
 * Turns the result codes of an add-contact request into user feedback. Two success codes show a
 * toast and hide the optional view. Two failure codes show a failure toast, and 674 shows a
 * service-busy notice.
 */
package com.mivaro.snmessenger.command;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

public class AddFrdHandler extends Handler {

    /**
     * Optional view to hide on success. It stays null when the no-argument constructor is used,
     * which is why it is checked before use.
     */
    private View mView;

    public  AddFrdHandler() {
    }

    public AddFrdHandler(View view) {
        mView = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 432:
        case 4001: // AddFriendRunnable's success
            Toast.makeText(SnApp.getAppContext(), R.string.add_contact_success, Toast.LENGTH_SHORT).show();
            if (mView != null) {
                mView.setVisibility(View.GONE);
            }
            break;
        case 433:
        case 4002: // AddFriendRunnable's failure
            Toast.makeText(SnApp.getAppContext(), R.string.fail_to_add_contact, Toast.LENGTH_SHORT).show();
            break;

        case 674:
            Toast.makeText(SnApp.getAppContext(), R.string.service_busy_temporarily_closed, Toast.LENGTH_SHORT).show();
            break;

        default:
            break;
        }
        // The base handling runs after the switch for every code, including ones this switch
        // ignores.
        super.handleMessage(msg);
    }
}
