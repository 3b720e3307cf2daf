package com.mivaro.mobile.epa.ebuyredpacket.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mivaro.mobile.epa.ebuyredpacket.R;
import com.mivaro.mobile.epa.ebuyredpacket.base.EbuyRedPacketBaseActivity;

/**
 * Hosts the red packet detail list and passes its intent extras (the channel code) through as the
 * fragment's arguments.
 */
public class NewRedPacketDetailListActivity extends EbuyRedPacketBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.erp_activity_fragment_container);
        Fragment fragment = new NewRedPacketDetailListFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.erp_fragment_container, fragment)
                .commitAllowingStateLoss();
    }
}
