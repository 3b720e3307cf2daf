package com.mivaro.mobile.paysdk.kernel.auth;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.base.BaseActivity;

/**
 * Tells the user the account is frozen and how to unfreeze it (AccountFreezeFragment, which reads
 * tipMsg, needChangePhone, toPcUnfreeze and isOpen from this page's intent).
 */
public class AccountFreezeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadTitle(R.string.paysdk_kernel_account_freeze_title);
        Fragment f = new AccountFreezeFragment();
        f.setArguments(getIntent().getExtras());
        initFragment(f, AccountFreezeFragment.class.getSimpleName());
    }
}
