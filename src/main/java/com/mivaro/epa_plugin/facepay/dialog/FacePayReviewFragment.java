package com.mivaro.epa_plugin.facepay.dialog;

import com.mivaro.epa_plugin.R;

/**
 * The result page shown when the face-pay application waits for review; its button closes the page.
 */
public class FacePayReviewFragment extends FacePayResultFragment {

    @Override
    protected int getMessage() {
        return R.string.epaplugin_face_pay_review;
    }
}
