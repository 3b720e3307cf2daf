/*
 * Base activity for the SDK's screens. It logs each lifecycle step with the concrete class name,
 * registers itself with SDKBackStackManager in onCreate, unregisters in onDestroy, and records its
 * name on each resume. Subclasses can return a view from getTopView to have its background and
 * children cleared on destroy. They can call fitTranslucent to clear the requested orientation on
 * newer platforms. Key presses go through ProgressView first.
 */
package com.mivaro.mobile.paysdk.pay.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.pay.SDKBackStackManager;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;

import java.lang.reflect.Field;

public abstract class RootActivity extends FragmentActivity {
    private static final String TAG = "main";
    
    /**
     * Evaluated at construction, so it holds the runtime subclass's simple name rather than
     * RootActivity.
     */
    private String mClassName = getClass().getSimpleName();

    /**
     * Reads the framework's private mActivityInfo field by reflection and sets screenOrientation
     * to -1, the unspecified value; any reflection failure is printed and ignored.
     */
    private void changeTranslucentOrient() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = -1;
            field.setAccessible(false);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Clears the view's background and, for a ViewGroup, detaches its direct children; a null view
     * is tolerated.
     */
    private void unbindDrawables(View view)
    {
        if (view != null) {
            view.setBackgroundResource(0);
        }
        if (view instanceof ViewGroup) {
            final ViewGroup parentView = (ViewGroup) view;
            parentView.removeAllViews();
        }
    }
    
    @Override
    public void finalize() throws Throwable {
        LogUtils.i(TAG, String.format("finalize %s", mClassName));
        super.finalize();
    }

    @Override
    public void finish() {
        super.finish();
    }
    
    public void fitTranslucent() {
        // Acts only when the device runs API 26 or later and the app targets a level above 26; for
        // example, a target of 26 returns here.
        if (Build.VERSION.SDK_INT < 26 || getApplicationInfo().targetSdkVersion <= 26) {
            return;
        }

        changeTranslucentOrient();
    }

    /**
     * Returns null here, so onDestroy clears nothing unless a subclass overrides this.
     */
    public View getTopView() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.i(TAG, String.format("onCreate %s", mClassName));

        // Must come before the subclass's setContentView, so subclasses should call super.onCreate
        // before setting content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Resources res = getResources();

        // Applies a Configuration reset by setToDefaults to the resources, which replaces values
        // such as fontScale with their defaults (fontScale becomes 1).
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        
        // Paired with popActivty in onDestroy.
        SDKBackStackManager.getInstance().pushActivity(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        View rootView = getTopView();
        if (rootView != null) {
            unbindDrawables(rootView);
        }

        // The pop comes before actSysDesCount; the log line then reports the manager's stack
        // length and activity count.
        SDKBackStackManager.getInstance().popActivty(this);
        SDKBackStackManager.getInstance().actSysDesCount();
        LogUtils.d(TAG, String.format("onDestroy %s %d %d", mClassName, SDKBackStackManager.getInstance().getSDKStackLen(), SDKBackStackManager.getInstance().getActNum()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When ProgressView returns false, the key is reported as unhandled without calling super,
        // so default handling such as back navigation is skipped.
        if (!ProgressView.getInstance().onKeyDown(keyCode,event))
            return false;

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        LogUtils.i(TAG, String.format("onNewIntent %s", mClassName));
    }

    @Override
    public void onPause() {
        super.onPause();

        LogUtils.i(TAG, String.format("onPause %s", mClassName));
    }

    @Override
    public void onRestart() {
        super.onRestart();

        LogUtils.i(TAG, String.format("onRestart %s", mClassName));
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtils.i(TAG, String.format("onResume %s", mClassName));
        // Appends the class name on every resume, not only the first.
        SDKBackStackManager.getInstance().appendStackInfo(getClass().getSimpleName());
    }

    @Override
    public void onStart() {
        super.onStart();

        LogUtils.i(TAG, String.format("onStart %s", mClassName));
    }

    @Override
    public void onStop() {
        super.onStop();

        LogUtils.i(TAG, String.format("onStop %s", mClassName));
    }

}
