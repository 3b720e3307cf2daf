/*
 * Hosts the withdrawal bank-card list as WithdrawBankCardFragment. It passes the intent extras to
 * the fragment as arguments and forwards activity results to it, found by its tag. The back key
 * runs the fragment's login check, then closes the activity.
 */
package com.mivaro.epa_plugin.assets;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.mivaro.EPAPluginBaseActivity;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.assets.bankcard.WithdrawBankCardFragment;
import com.mivaro.epa_plugin.utils.custom_view.ProgressViewDialogHelper;

public class BankCardActivity extends EPAPluginBaseActivity {
    public WithdrawBankCardFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankcard);
        setPageId(getString(R.string.balance_withdraw_banklist_new));
        reportStatistics(getString(R.string.balance_withdraw_banklist_new));

        fragment = new WithdrawBankCardFragment();
        Bundle extras = getIntent().getExtras();
        fragment.setArguments(extras);

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_layout, fragment, WithdrawBankCardFragment.TAG);
        // commitAllowingStateLoss lets the commit go through even if the activity state has
        // already been saved, where a plain commit would throw.
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the progress dialog helper returns false, the event goes unhandled here and none of
        // the checks below run.
        if (!ProgressViewDialogHelper.getInstance().handleKeyDown(keyCode, event)) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The fragment's check runs first, and the activity then finishes and consumes the key
            // whatever that check does.
            fragment.checkLoginAndProceed();
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results arrive at the activity, so they are passed on by hand to the fragment registered
        // under its tag, if it is still attached.
        if (getFragmentManager().findFragmentByTag(WithdrawBankCardFragment.TAG) != null)
            getFragmentManager().findFragmentByTag(WithdrawBankCardFragment.TAG).onActivityResult(requestCode, resultCode, data);
    }
}
