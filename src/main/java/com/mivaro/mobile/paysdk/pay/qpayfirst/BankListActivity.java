package com.mivaro.mobile.paysdk.pay.qpayfirst;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mivaro.mobile.paysdk.pay.common.BaseActivity;

/**
 * The banks the cashier supports, with their limits (opened from the "over the card's limit"
 * dialog of the add-card page). The page's arguments go on to the list as they are.
 */
public class BankListActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment fragment = new BankListFragment();
        fragment.setArguments(getIntent().getExtras());
        initFragment(fragment);
    }
}
