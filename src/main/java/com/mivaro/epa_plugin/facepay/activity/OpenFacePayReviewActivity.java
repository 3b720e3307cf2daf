/*
 * Shows the face-pay review screen by setting and reporting its statistics page id, inflating the
 * shared result layout and putting a FacePayReviewFragment in its container.
 */
package com.mivaro.epa_plugin.facepay.activity;

import android.os.Bundle;

import com.mivaro.EPAPluginBaseActivity;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.facepay.dialog.FacePayReviewFragment;

public class OpenFacePayReviewActivity extends EPAPluginBaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setPageId(getString(R.string.statisticsdata10073));
        reportStatistics(getString(R.string.statisticsdata10073));

        setContentView(R.layout.activity_open_face_pay_result);
        // The fragment is created without arguments, so the intent extras do not reach it through
        // getArguments.
        replaceFragment(new FacePayReviewFragment(), "", false, R.id.layout_frament);
    }


}
