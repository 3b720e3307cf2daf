/*
 * Shows a payment sheet screen with a single content container and puts fragments into it. The
 * add, replace and padding helpers all work on that one container, so the fragment they place
 * there is the one the user sees. onCreate must run before any helper. It sets the layout and
 * fragmentManager, and without it the helpers throw NullPointerException. Each helper commits with
 * commitAllowingStateLoss, so a change made after state is saved still goes through but is dropped
 * if the activity is later restored.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.RootActivity;

/**
 * 收银台base类
 */
public class PayBaseSheetActivity extends RootActivity {
    /**
     * Null until onCreate runs; it is shared by every transaction helper below.
     */
    public FragmentManager fragmentManager;

    /**
     * 在容器中添加fragment
     */
    public void addFragment(Fragment fragment, String tag, boolean isAddToBackStack) {
        FragmentTransaction mTransaction = fragmentManager.beginTransaction();
        mTransaction.add(R.id.sheet_pay_base_container, fragment, tag);
        if (isAddToBackStack) {
            // A null name means this entry can only be popped by position, such as with the back
            // key, and not by name.
            mTransaction.addToBackStack(null);
        }
        mTransaction.commitAllowingStateLoss();
    }

    /**
     * 带横向切换动画在容器中添加fragment
     */
    public void addFragmentWithAnim(Fragment fragment, String tag, boolean isAddToBackStack) {
        FragmentTransaction mTransaction = fragmentManager.beginTransaction();
        // For an add, only the enter animation plays on the new fragment, since nothing is
        // removed. The pop-exit animation slides it out to the right when the back stack entry is
        // popped.
        mTransaction.setCustomAnimations(R.anim.sheet_pay_horizontal_right_in, R.anim.sheet_pay_horizontal_left_out,
                R.anim.sheet_pay_horizontal_left_in, R.anim.sheet_pay_horizontal_right_out);
        mTransaction.add(R.id.sheet_pay_base_container, fragment, tag);
        if (isAddToBackStack) {
            mTransaction.addToBackStack(null);
        }
        mTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sheet_pay_activity_base);

        fragmentManager = getSupportFragmentManager();
    }

    /**
     * 替换容器中的fragment
     */
    public void replaceFragment(Fragment fragment, String tag, boolean isAddToBackStack) {
        FragmentTransaction mTransaction = fragmentManager.beginTransaction();
        // Replace removes every fragment currently in the container before it adds the new one.
        mTransaction.replace(R.id.sheet_pay_base_container, fragment, tag);
        if (isAddToBackStack) {
            mTransaction.addToBackStack(null);
        }
        mTransaction.commitAllowingStateLoss();
    }

    /**
     * 后退动画
     */
    public void replaceFragmentBackAnim(Fragment fragment, String tag, boolean isAddToBackStack) {
        FragmentTransaction mTransaction = fragmentManager.beginTransaction();
        // Only the pop-exit animation is set, and zero means no animation for the other three. The
        // animation therefore plays only if isAddToBackStack is true and the entry is later
        // popped.
        mTransaction.setCustomAnimations(0, 0, 0, R.anim.sheet_pay_horizontal_right_out);
        mTransaction.replace(R.id.sheet_pay_base_container, fragment, tag);
        if (isAddToBackStack) {
            mTransaction.addToBackStack(null);
        }
        mTransaction.commitAllowingStateLoss();
    }

    /**
     * 带进入动画替换容器中的fragment
     */
    public void replaceFragmentWithAnim(Fragment fragment, String tag, boolean isAddToBackStack, int inAnim) {
        FragmentTransaction mTransaction = fragmentManager.beginTransaction();
        // Only the incoming fragment is animated; the outgoing fragment and any later back-stack
        // pop switch without animation.
        mTransaction.setCustomAnimations(inAnim, 0, 0, 0);
        mTransaction.replace(R.id.sheet_pay_base_container, fragment, tag);
        if (isAddToBackStack) {
            mTransaction.addToBackStack(null);
        }
        mTransaction.commitAllowingStateLoss();
    }

    /**
     * 设置容器的内边距
     */
    public void setContainerPadding(int left, int top, int right, int bottom) {
        // This relies on the layout set in onCreate, so calling it earlier finds no container.
        final FrameLayout container = findViewById(R.id.sheet_pay_base_container);
        container.setPadding(left, top, right, bottom);
    }
}
