/*
 * Shows the face-pay failure screen by setting and reporting its statistics page id, inflating the
 * shared result layout and putting a FacePayFailedFragment in its container.
 */
package com.mivaro.epa_plugin.facepay.activity;

import android.os.Bundle;

import com.mivaro.EPAPluginBaseActivity;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.facepay.dialog.FacePayFailedFragment;

public class OpenFacePayFailedActivity extends EPAPluginBaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setPageId(getString(R.string.statisticsdata10074));
        reportStatistics(getString(R.string.statisticsdata10074));

        setContentView(R.layout.activity_open_face_pay_result);
        // The fragment is created without arguments, so the intent extras do not reach it through
        // getArguments.
        replaceFragment(new FacePayFailedFragment(), "", false, R.id.layout_frament);
    }


}
