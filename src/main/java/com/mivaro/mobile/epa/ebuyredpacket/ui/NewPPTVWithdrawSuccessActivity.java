package com.mivaro.mobile.epa.ebuyredpacket.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mivaro.mobile.epa.ebuyredpacket.R;
import com.mivaro.mobile.epa.ebuyredpacket.base.EbuyRedPacketBaseActivity;

/**
 * The page shown once a withdrawal has been submitted: hosts the withdraw success fragment.
 */
public class NewPPTVWithdrawSuccessActivity extends EbuyRedPacketBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.erp_activity_fragment_container);
        Fragment fragment = new NewRedPacketWithdrawSuccessFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.erp_fragment_container, fragment)
                .commitAllowingStateLoss();
    }
}
