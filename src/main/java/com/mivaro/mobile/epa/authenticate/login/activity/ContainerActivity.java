/*
 * Generic host activity that shows one fragment at a time in a fixed container under a simple
 * title bar. In onCreate it registers itself with ActivityManager and for an exit broadcast, then
 * calls setContentView, initData and initView in that order; subclasses override the last two to
 * pick their own fragment. The fragment class comes from the "fragment" intent extra written by
 * the static start methods and is instantiated by reflection. Back presses, activity results and
 * touch-down events are forwarded to the fragment currently in the container.
 */
package com.mivaro.mobile.epa.authenticate.login.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.mobile.epa.authenticate.login.R;
import com.mivaro.mobile.epa.authenticate.login.fragment.AbstractFragment;
import com.mivaro.mobile.epa.authenticate.login.manager.ActivityManager;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

public class ContainerActivity extends FragmentActivity {

    /**
     * These title-bar views stay null until initBar runs, so hideTitle and the set* methods must
     * only be called after it.
     */
    public View titleRoot;
    public TextView titleText;
    public View leftButton;
    public ImageView rightImage;
    public Button rightButton;

    /**
     * Copies the bundle into the intent and stores the fragment class name under "fragment", the
     * key initView reads; the result comes back to the calling activity's onActivityResult.
     */
    public static void start(Activity activity, Class cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, ContainerActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra("fragment", cls.getName());
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Fragment fragment, Class cls, Bundle bundle, int requestCode) {
        // A fragment not attached to an activity cannot build an intent, so the launch is silently
        // skipped.
        if (fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), ContainerActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra("fragment", cls.getName());
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Finishes this page when the exit action is broadcast; registered in onCreate and
     * unregistered in onDestroy.
     */
    public BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ContainerActivity.this.finish();
        }
    };

    /**
     * No tag and no back stack, so the new fragment replaces the current one and back cannot
     * return to it.
     */
    public void startFragment(Class cls, Bundle bundle) {
        replaceFragment(cls.getName(), bundle, null, false);
    }

    /**
     * Instantiates the class through its no-argument constructor; a load or construction failure
     * is only printed and leaves the container as it was, while a class that is not a Fragment
     * throws ClassCastException from the cast, which is not caught.
     */
    public final void replaceFragment(String className, Bundle bundle, String tag, boolean withBackStack) {
        if (className == null){
            return;
        }
        Fragment fragment;
        try {
            Class clazz = getClassLoader().loadClass(className);
            fragment = (Fragment) clazz.newInstance();
            if (fragment == null) {
                finish();
                return;
            }
            // The bundle is passed as is, so when it is the intent extras the fragment also sees
            // the "fragment" key.
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.activity_base_container, fragment, tag);
            if (withBackStack) {
                ft.addToBackStack(null);
            }
            // Allows the commit after the state has been saved, in which case the change can be
            // lost if the activity is restored.
            ft.commitAllowingStateLoss();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the touch against the focused field's bounds in window coordinates with strict
     * inequalities; for a field at (100,200) sized 300x50, a touch at (150,220) is inside but
     * (400,220) lies on the right edge and counts as outside. Returns true when nothing or a
     * non-EditText has focus.
     */
    public final boolean isTouchInsideEditText(View currentFocus, MotionEvent ev) {
        if (currentFocus != null && currentFocus instanceof EditText) {
            int[] mLocationVisible = { 0, 0 };
            currentFocus.getLocationInWindow(mLocationVisible);
            int left = mLocationVisible[0];
            int top = mLocationVisible[1];
            int bottom = top + currentFocus.getHeight();
            int right = left + currentFocus.getWidth();

            return ev.getX() > left
                    && ev.getX() < right
                    && ev.getY() > top
                    && ev.getY() < bottom;
        }

        return true;
    }

    public int getLayoutId() {
        return R.layout.authenticate_login_activity_base;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN reports to the fragment whether the touch hit the focused field; the
        // event then follows normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            boolean flag = isTouchInsideEditText(getCurrentFocus(), ev);
            notifyEditTextTouched(flag);
            return super.dispatchTouchEvent(ev);
        }
        // Every other action goes to the window's view hierarchy first and falls back to
        // onTouchEvent only when no view consumed it.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    public void notifyEditTextTouched(boolean isInside) {
        // Only an AbstractFragment in the container is told; any other fragment gets no notice.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.activity_base_container);
        if(f != null && f instanceof AbstractFragment) {
            ((AbstractFragment)f).onEditTextTouched(isInside);
        }
    }

    @Override
    public void finalize() throws Throwable {
        LogUtils.i("ContainerActivity", String.format("finalize %s", "ContainerActivity"));
        super.finalize();
    }

    /**
     * Clears the root's background and removes only its direct children, then asks the VM to
     * collect garbage.
     */
    public final void unbindDrawables(View view) {
        if (view != null) {
            view.setBackgroundDrawable(null);
        }
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).removeAllViews();
        }
        System.gc();
    }

    public View getTopView() {
        return findViewById(R.id.activity_base_root);
    }

    public void hideTitle() {
        titleRoot.setVisibility(View.GONE);
    }

    /**
     * Must run after setContentView because it looks views up in the inflated layout; by default
     * the left button triggers onBackPressed.
     */
    public void initBar() {
        titleRoot = findViewById(R.id.activity_title_root);
        titleText = (TextView) findViewById(R.id.activity_title_text);
        rightImage = (ImageView)findViewById(R.id.activity_title_right_img);
        rightButton = (Button)findViewById(R.id.activity_title_right_btn);
        leftButton = findViewById(R.id.activity_title_left_btn);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void initView() {
        initBar();
        // When the extra is missing the class name is null and replaceFragment returns at once,
        // leaving the container empty until a subclass calls startFragment.
        String clsName = getIntent().getStringExtra("fragment");
        replaceFragment(clsName, getIntent().getExtras(), null, false);
    }

    public void initData() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the container fragment directly, in addition to the superclass
        // dispatch.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_base_container);
        if(fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // super is never called, so back does not finish this activity here; only an
        // AbstractFragment in the container decides, and with any other fragment back does
        // nothing.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.activity_base_container);
        if(f != null && f instanceof AbstractFragment) {
            ((AbstractFragment)f).onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i("ContainerActivity", String.format("onCreate %s", "ContainerActivity"));
        // Paired with pop in onDestroy, so the manager's count tracks live container pages.
        ActivityManager.put(this);

        IntentFilter mExitFilter = new IntentFilter("com.mivaro.mobile.epa.intent.action.EXIT");
        registerReceiver(exitReceiver, mExitFilter);

        // Must be called before setContentView, which the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Resources res = getResources();
        // Resets the resource configuration to defaults, for example font scale 1.0, before the
        // layout is inflated.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());

        // Order matters: views must exist before initData and initView, and subclasses rely on
        // initData running before initView.
        setContentView(getLayoutId());
        initData();
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate, then strips the view tree and unregisters the
        // exit receiver.
        ActivityManager.pop(this);
        if (this.getTopView() != null){
            unbindDrawables(this.getTopView());
        }
        LogUtils.i("ContainerActivity", String.format("onDestroy %s", "ContainerActivity"));

        unregisterReceiver(exitReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.i("ContainerActivity", String.format("onNewIntent %s", "ContainerActivity"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i("ContainerActivity", String.format("onPause %s", "ContainerActivity"));
    }

    @Override
    public void onRestart() {
        super.onRestart();
        LogUtils.i("ContainerActivity", String.format("onRestart %s", "ContainerActivity"));
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("ContainerActivity", String.format("onResume %s", "ContainerActivity"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Copies the launch extras and a true "UnRestoreFragmentsState" flag into the saved bundle
        // before the superclass writes its own state.
        outState = outState == null ? new Bundle() : outState;
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) outState.putAll(getIntent().getExtras());
        outState.putBoolean("UnRestoreFragmentsState", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.i("ContainerActivity", String.format("onStart %s", "ContainerActivity"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.i("ContainerActivity", String.format("onStop %s", "ContainerActivity"));
    }

    public void setLeftBtnClick(View.OnClickListener l) {
        leftButton.setOnClickListener(l);
    }

    public void setRightBtn(int srcId, View.OnClickListener l) {
        // The text button and the image are mutually exclusive: showing one hides the other; srcId
        // is a string resource.
        rightImage.setVisibility(View.GONE);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(srcId);
        rightButton.setBackgroundDrawable(null);
        rightButton.setOnClickListener(l);
    }

    public void setRightImg(int resId, View.OnClickListener l) {
        // The mirror of setRightBtn: the image is shown and the text button hidden.
        rightButton.setVisibility(View.GONE);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(resId);
        rightImage.setOnClickListener(l);
    }

    public void setTitleBackgroundColor(int resId) {
        // The value goes straight to setBackgroundColor, so it is used as an ARGB color int.
        titleRoot.setBackgroundColor(resId);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setTitleText(int resId) {
        titleText.setText(resId);
    }

}
