/*
 * Callbacks for resume, pause, pre-destroy, activity results and key-down events; only the
 * key-down callback returns a value.
 */
package com.mivaro.snmessenger.session;

import android.content.Intent;
import android.view.KeyEvent;

public interface ChildActivityCallback {

    void onActivityResume();

    void onActivityPause();

    void onActivityPreDestroy();

    void onChildActivityResult(int reqCode, int resultCode, Intent data);

    boolean onChildActivityKeyDown(int keyCode, KeyEvent event);
}
