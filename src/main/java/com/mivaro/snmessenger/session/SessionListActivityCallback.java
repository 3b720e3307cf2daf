/*
 * Lets a host expose the selected session id and receive session selections.
 */
package com.mivaro.snmessenger.session;

import android.content.Intent;

public interface SessionListActivityCallback {
    public String getSelectedSessionId();

    public void onSessionSelected(String sid, Intent data);
}
