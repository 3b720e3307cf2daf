/*
 * Adapts ContactListActivity to a tab host: each TabActivityCallBack hook calls the matching
 * lifecycle method directly, so the host drives pause, resume, result and destroy, and
 * getStatusBarType always reports 1002.
 */
package com.mivaro.snmessenger.contacts;

import android.content.Intent;

import com.mivaro.snmessenger.TabActivityCallBack;

public class TabContactListActivity extends ContactListActivity implements TabActivityCallBack {

    @Override
    public void onTabActivityDestroy() {
        onDestroy();
    }

    @Override
    public void onTabActivityPause() {
        onPause();
    }

    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onTabActivityResume() {
        onResume();
    }

    @Override
    public int getStatusBarType() {
        return 1002;
    }
}
