/*
 * Base screen for the pay SDK activities. It installs a shared layout with a title bar (back
 * button, title, right button), a space view, a main fragment container and a full-screen fragment
 * container, and offers helpers that change them. onCreate must run before any helper, because it
 * sets that layout and caches the FragmentManager that all fragment methods use. The fragment
 * helpers add, replace or remove fragments and commit with commitAllowingStateLoss, so they do not
 * throw after state is saved. Header helpers look their views up by id on each call.
 */
package com.mivaro.mobile.paysdk.pay.common;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;

/**
 * Activity Base
 */
public abstract class BaseActivity extends RootActivity{

    /**
     * Assigned in onCreate; any fragment method called before that fails with a
     * NullPointerException.
     */
    public FragmentManager mFragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paysdk_activity_sdk_base);
        mFragmentManager = getSupportFragmentManager();
        // Passing null installs the default back behaviour: hide the soft keyboard, then call
        // onBackPressed.
        setHeadLeftBtn(null);
    }

    /**
     * Register fragment
     */
    public void addFragment(Fragment fragment, boolean addToBackStack) {
        addFragment(fragment, null, addToBackStack);
    }

    /**
     * Register fragment tag
     */
    public void addFragment(Fragment fragment, String tag, boolean addToBackStack) {
        // add places the fragment on top of any fragments already in layout_fragment instead of
        // removing them; with addToBackStack, pressing back undoes the add.
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.add(R.id.layout_fragment, fragment, tag);
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Register fullscreen Fragmnet effects
     */
    public void addFullScreenFragmentWithAnim(Fragment fragment, String tag, boolean addToBackStack){
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // The same two animations serve as enter/exit and as popEnter/popExit, so adding and
        // popping back use the same transitions.
        ft.setCustomAnimations(R.anim.paysdk_push_bottom_in, R.anim.paysdk_push_bottom_out,
                R.anim.paysdk_push_bottom_in, R.anim.paysdk_push_bottom_out);
        ft.add(R.id.layout_fullscreen_fragment, fragment,tag);
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Register fullscreen Fragmnet
     */
    public void addFullScreenFragmentWithoutAnim(Fragment fragment, String tag, boolean addToBackStack){
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // Same container and back-stack handling as the animated variant, without custom
        // animations.
        ft.add(R.id.layout_fullscreen_fragment, fragment,tag);
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Hide the return button
     */
    public void dismissHeadLeftBtn() {
        Button button = getView(R.id.btn_back);
        // GONE also frees the button's space in the title bar, unlike INVISIBLE.
        button.setVisibility(View.GONE);
    }

    public void dismissHeadTitle() {
        RelativeLayout layout = getView(R.id.paysdk_title);
        layout.setVisibility(View.GONE);
    }

    public void dismissSpaceView() {
        View view = getView(R.id.space_view);
        view.setVisibility(View.GONE);
    }

    public void displayHeadTitle() {
        RelativeLayout layout = getView(R.id.paysdk_title);
        layout.setVisibility(View.VISIBLE);
    }

    public void displaySpaceView() {
        View view = getView(R.id.space_view);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public View getTopView() {
        // Overrides RootActivity to expose the root of the base layout.
        return getView(R.id.layout_base);
    }

    /**
     * T is inferred from the assignment target; if the view has a different type, a
     * ClassCastException occurs at the call site, and a missing id yields null.
     */
    public final <T extends View> T getView(int id) {
        return findViewById(id);
    }

    /**
     * Hide the right button
     */
    public void hideHeadRightBtn() {
        Button button = getView(R.id.btn_right);
        button.setVisibility(View.GONE);
    }

    public void initFragment(Fragment fragment) {
        // Unlike the tagged overload, this one lets exceptions from replaceFragment propagate.
        replaceFragment(fragment, null, false);
    }

    /**
     * Register fragment
     */
    public void initFragment(Fragment fragment, String tag) {
        // Exceptions are logged through SnStatisticUtils and swallowed, so the container can stay
        // unchanged with no error reaching the caller.
        try {
            replaceFragment(fragment, tag, false);
        }catch (Exception e){
            SnStatisticUtils.log("BaseActivity", "BaseActivity:initFragment:replaceFragment"+e.toString());
        }
    }

    @Override
    public void onStart() {
        try {
            // An exception from the superclass onStart is logged instead of propagating.
            super.onStart();
        } catch (Exception e) {
            SnStatisticUtils.log("BaseActivity", "BaseActivity:onStart:"+e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * remove fragment
     */
    public void removeFragment(Fragment fragment) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // The removal is not put on the back stack, so pressing back does not bring the fragment
        // back.
        ft.remove(fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Remove fragmnet and replace with new fragment
     */
    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        replaceFragment(fragment, null, addToBackStack);
    }

    /**
     * Remove fragmnet and replace with new fragment
     */
    public void replaceFragment(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // replace removes every fragment currently in layout_fragment but leaves the full-screen
        // container untouched.
        ft.replace(R.id.layout_fragment, fragment, tag);
        if(addToBackStack){
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Set the background of the title head
     */
    public void setHeadBackground(int resId) {
        RelativeLayout layout = getView(R.id.paysdk_title);
        layout.setBackgroundResource(resId);
    }

    /**
     * Return Button Click Effect
     */
    public void setHeadLeftBtn(View.OnClickListener listener) {
        Button button = getView(R.id.btn_back);
        button.setVisibility(View.VISIBLE);
        if (listener == null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FunctionUtils.hideSoftInputFromWindow(BaseActivity.this);
                    onBackPressed();
                }
            });
        } else {
            button.setOnClickListener(listener);
        }
    }

    public void setHeadLeftBtn(int resId, View.OnClickListener listener) {
        Button button = getView(R.id.btn_back);
        button.setVisibility(View.VISIBLE);
        // Clearing the background makes the button show text instead of an icon. Delegating
        // afterwards means a null listener still gets the default back behaviour.
        button.setBackgroundResource(0);
        button.setText(resId);
        setHeadLeftBtn(listener);
    }

    /**
     * Right Button Click Effect
     */
    public void setHeadRightBtn(int resId, View.OnClickListener listener) {
        Button button = getView(R.id.btn_right);
        button.setVisibility(View.VISIBLE);
        button.setText(resId);
        // A null listener leaves the button visible but with no click handler.
        button.setOnClickListener(listener);
    }

    /**
     * Set the right button to display as an icon
     */
    public void setHeadRightImageView(int resId, View.OnClickListener listener) {
        Button button = getView(R.id.btn_right);
        button.setVisibility(View.VISIBLE);
        // The icon is drawn as the button background; any text already on the button stays.
        button.setBackgroundResource(resId);
        button.setOnClickListener(listener);
    }

    public void setHeadTitle(int resId) {
        TextView textView = getView(R.id.title);
        textView.setText(resId);
    }

    public void setHeadTitle(String title) {
        TextView textView = getView(R.id.title);
        textView.setText(title);
    }

    public void showHeadRightBtn() {
        Button button = getView(R.id.btn_right);
        button.setVisibility(View.VISIBLE);
    }

}
