/*
 * Hosts the withdraw flow in one container. It first shows the withdraw fragment with the intent
 * extras as its arguments, and when a CHECK_PWD result comes back with RESULT_OK it replaces that
 * fragment with the success page.
 */
package com.mivaro.mobile.epa.ebuyredpacket.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mivaro.mobile.epa.ebuyredpacket.R;
import com.mivaro.mobile.epa.ebuyredpacket.base.EbuyRedPacketBaseActivity;

public class NewRedPacketWithdrawActivity extends EbuyRedPacketBaseActivity {

    /**
     * The request code matched in onActivityResult; any other code or result leaves the current
     * page in place.
     */
    public static final int CHECK_PWD = 666;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.erp_activity_redpacket_withdraw);
        Fragment fragment = new NewRedPacketWithdrawFragment();
        fragment.setArguments(getIntent().getExtras());
        // commitAllowingStateLoss lets the swap go through even after the state has been saved,
        // but the swap may then be lost on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.new_redpkg_withdraw_container, fragment)
                .commitAllowingStateLoss();
    }


    /**
     * Back closes the whole activity, because the fragment replacements are never added to a back
     * stack.
     */
    @Override
    public void onBackPressed(){
        finish();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==CHECK_PWD && resultCode==Activity.RESULT_OK){
            Fragment fragment = new NewRedPacketWithdrawSuccessFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.new_redpkg_withdraw_container, fragment)
                    .commitAllowingStateLoss();
        }
    }
}
