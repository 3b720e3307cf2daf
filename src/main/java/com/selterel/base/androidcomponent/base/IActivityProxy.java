/*
 * Lets a hosted fragment take over its host activity's finish and key events.
 */
package com.selterel.base.androidcomponent.base;

import android.view.KeyEvent;

/**
 * 把Activity的动作代理给fragment
 */

public interface IActivityProxy {

    String KEY_CLASSNAME = "key_classname";

    void finish();

    boolean dispatchKeyEvent(KeyEvent event);
}
