/*
 * Base for the SDK's activities. Each instance registers itself with SDKBackStackManager on
 * creation, records its class name there on every resume, and logs its lifecycle under the tag
 * "main". On creation it also drops the window title and resets the resource configuration to
 * framework defaults. On destruction it strips the view returned by getTopView, a hook that
 * returns null here and that BaseActivity overrides.
 */
package com.mivaro.mobile.paysdk.kernel.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.mivaro.mobile.paysdk.kernel.SDKBackStackManager;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.view.ProgressView;

public abstract class RootActivity extends FragmentActivity {

    public String className = getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i("main", String.format("onCreate %s", className));
        // Must run before any content view is set, which is why subclasses such as BaseActivity
        // call setContentView only after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Resources res = getResources();
        Configuration config = new Configuration();
        // setToDefaults gives a font scale of 1.0, so applying this configuration keeps the system
        // font size setting from scaling SDK text.
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        SDKBackStackManager.getInstance().pushActivity(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.i("main", String.format("onNewIntent %s", className));
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("main", String.format("onResume %s", className));
        SDKBackStackManager.getInstance().appendStackInfo(RootActivity.this.getClass().getSimpleName());
    }


    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i("main", String.format("onPause %s", className));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getTopView() != null) {
            unbindDrawables(getTopView());
        }
        LogUtils.i("main", String.format("onDestroy %s", className));
    }

    /**
     * Not recursive: it only clears this view's background and detaches its direct children,
     * leaving deeper views untouched.
     */
    public final void unbindDrawables(View view) {
        if (view != null) {
            view.setBackgroundResource(0);
        }
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).removeAllViews();
        }
    }

    public View getTopView() {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.i("main", String.format("onStart %s", className));
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.i("main", String.format("onStop %s", className));
    }

    @Override
    public void onRestart() {
        super.onRestart();
        LogUtils.i("main", String.format("onRestart %s", className));
    }

    @Override
    public void finalize() throws Throwable {
        LogUtils.i("main", String.format("finalize %s", className));
        super.finalize();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // ProgressView sees the key first. When it returns false, the event is reported as
        // unhandled and the activity's own key handling, including back, is skipped.
        if (!ProgressView.getInstance().onKeyDown(keyCode, event)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


}
