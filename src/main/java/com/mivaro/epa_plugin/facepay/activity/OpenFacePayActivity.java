/*
 * Hosts the face-pay opening screen: it sets and reports the same statistics page id, inflates its
 * layout and places an OpenFacePayProtocolFragment in the R.id.layout_frament container.
 */
package com.mivaro.epa_plugin.facepay.activity;

import android.app.Fragment;
import android.os.Bundle;

import com.mivaro.EPAPluginBaseActivity;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.facepay.dialog.OpenFacePayProtocolFragment;

public class OpenFacePayActivity extends EPAPluginBaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_face_pay);

        setPageId(getString(R.string.statisticsdata10065));
        reportStatistics(getString(R.string.statisticsdata10065));

        Fragment facePayProtocolFragment = new OpenFacePayProtocolFragment();
        // The fragment receives the launching intent's extras as its arguments, so whatever the
        // caller put in the intent is what the fragment reads.
        facePayProtocolFragment.setArguments(getIntent().getExtras());
        replaceFragment(facePayProtocolFragment, "", true, R.id.layout_frament);
    }


}
