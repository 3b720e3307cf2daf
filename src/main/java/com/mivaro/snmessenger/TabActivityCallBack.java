/*
 * Declares resume, pause, destroy and result callbacks; SysApplication excludes implementing
 * activities from counting and lock checks.
 */
package com.mivaro.snmessenger;

import android.content.Intent;

public interface TabActivityCallBack {
    public void onTabActivityResume();

    public void onTabActivityPause();

    public void onTabActivityDestroy();

    public void onTabActivityResult(int requestCode, int resultCode, Intent data);
}
