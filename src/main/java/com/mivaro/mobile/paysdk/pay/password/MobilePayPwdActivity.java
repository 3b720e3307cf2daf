/*
 * Hosts the mobile password flow. It starts with the entry fragment, passing the intent extras on
 * as that fragment's arguments, and routes key presses to the set fragment when that fragment is
 * present.
 */
package com.mivaro.mobile.paysdk.pay.password;

import android.os.Bundle;
import android.view.KeyEvent;

import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;

public class MobilePayPwdActivity extends BaseActivity {

    public BaseFragment payFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dismissHeadLeftBtn();
        payFragment = new MobilePayPwdEnteryFragment();
        payFragment.setArguments(getIntent().getExtras());
        initFragment(payFragment, payFragment.getClass().getSimpleName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The lookup uses the class simple name as the tag, matching the tag the entry fragment
        // uses when it swaps in the set fragment. If the set fragment does not consume the key,
        // default handling runs.
        if (mFragmentManager.findFragmentByTag(MobilePayPwdSetFragment.class.getSimpleName()) != null) {
            MobilePayPwdSetFragment payPwdSetFragment = (MobilePayPwdSetFragment) mFragmentManager.findFragmentByTag(MobilePayPwdSetFragment.class.getSimpleName());
            if (payPwdSetFragment.onKeyDown(keyCode, event)) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
