// Stand-in for org.jivesoftware.smack.ConnectionListener of the service's own build of Smack 3.x,
// whose connectionClosedOnError also hands over the Android context (XmppConnectionWrapper
// implements that form). The served smack 3.2.1 calls the one-argument form, which this
// interface forwards with no context, so both keep working.
package org.jivesoftware.smack;

import android.content.Context;

public interface ConnectionListener {

    void connectionClosed();

    void connectionClosedOnError(Exception e, Context context);

    default void connectionClosedOnError(Exception e) {
        connectionClosedOnError(e, null);
    }

    void reconnectingIn(int seconds);

    void reconnectionSuccessful();

    void reconnectionFailed(Exception e);
}
