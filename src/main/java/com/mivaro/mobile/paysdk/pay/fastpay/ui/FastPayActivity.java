/*
 * Hosts the fast-pay flow. It opens on FastPayFragment and keeps the password-page extras across
 * recreation by saving them to the state bundle and copying them back into the intent. When a
 * password retrieval started from the dense page succeeds, it swaps in the simple-password page.
 */
package com.mivaro.mobile.paysdk.pay.fastpay.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.fragmentBackManager.BackHandlerHelper;

public class FastPayActivity extends BaseActivity {

    /**
     * Set through findPwdSuccess by the dense page's retrieval callback, and consumed once on the
     * next resume.
     */
    public boolean findPwdSucceeded;

    public void findPwdSuccess() {
        findPwdSucceeded = true;
    }

    @Override
    public void onBackPressed() {
        // With nothing on the back stack the press is ignored, so back does not close the activity
        // from its first page.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            return;
        }
        // BackHandlerHelper gets the first chance to consume the press; only when it declines is
        // the top entry popped.
        if (!BackHandlerHelper.handleFastPayBackPress(this)) {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null){
            // Copying the saved strings back into the intent lets the fragments keep reading them
            // from getIntent, as on a first launch.
            getIntent().putExtras(savedInstanceState);
        }
        setHeadTitle(R.string.paysdk_app_title_fastpay);
        dismissHeadLeftBtn();
        initFragment(new FastPayFragment(), FastPayFragment.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before acting so the swap runs once; the pop removes the top page
        // and the simple-password page is pushed in its place.
        if (findPwdSucceeded) {
            findPwdSucceeded = false;
            getSupportFragmentManager().popBackStack();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.layout_fullscreen_fragment, new FastPaySimpleFragment(), null);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("helpUrl",getIntent().getStringExtra("helpUrl"));
        outState.putString("protocalUrl",getIntent().getStringExtra("protocalUrl"));
        outState.putString("singleClickPaySerialNo",getIntent().getStringExtra("singleClickPaySerialNo"));
        outState.putString("pwdType",getIntent().getStringExtra("pwdType"));
    }
}
