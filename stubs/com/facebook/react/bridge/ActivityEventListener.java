package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

/*
 * Stand-in for React Native's ActivityEventListener (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). Told the host activity's results and new intents.
 */
public interface ActivityEventListener {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);
}
