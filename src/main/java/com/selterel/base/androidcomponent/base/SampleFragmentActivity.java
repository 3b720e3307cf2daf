/*
 * Activity that hosts a single fragment named by class in its launching intent. getLayout returns
 * zero, so the base onCreate skips its layout and initView supplies a FrameLayout with the content
 * id. initData instantiates the named class, hands it the intent extras as arguments, and places
 * it in that container; a missing intent, an empty name or a failed instantiation finishes the
 * activity. Key events and finish are forwarded to the fragment when it implements IActivityProxy.
 */
package com.selterel.base.androidcomponent.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * Activity for hostfragment
 */

public class SampleFragmentActivity extends BaseActivity {

    public ViewGroup rootLayout;

    public Fragment fragment;

    @Override
    public int getLayout() {
        return 0;
    }


    @Override
    public void initView() {
        rootLayout = new FrameLayout(this);
        rootLayout.setId(android.R.id.content);
        setContentView(rootLayout);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        String className = intent.getStringExtra(IActivityProxy.KEY_CLASSNAME);
        if (TextUtils.isEmpty(className)) {
            finish();
            return;
        }

        Object object;
        try {
            // Needs a public no-argument constructor; any exception from lookup or construction
            // reaches the catch and finishes the activity, while a class that is not a Fragment is
            // dropped and the container stays empty.
            object = Class.forName(className).newInstance();
            if (object instanceof Fragment) {
                fragment = (Fragment) object;
                fragment.setArguments(intent.getExtras());
                FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
                fm.replace(android.R.id.content, fragment);
                // Allowing state loss lets the commit go ahead even after the activity state has
                // been saved.
                fm.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            finish();
        }
    }


    @Override
    public void initListener() {

    }


    @Override
    public String[] requiredPermissions(){
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The fragment sees the event first; normal dispatch continues only when it returns false.
        if (fragment != null
                && fragment instanceof IActivityProxy
                && ((IActivityProxy) fragment).dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        if (fragment != null && fragment instanceof IActivityProxy) {
            ((IActivityProxy) fragment).finish();
        }
    }

    public String getTag() {
        if (fragment == null) {
            return null;
        }
        return fragment.getTag();
    }
}
