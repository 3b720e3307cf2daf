package com.mivaro.epa_plugin.facepay.dialog;

import com.mivaro.epa_plugin.R;

/**
 * The result page shown when the face-pay opening failed; its button closes the page.
 */
public class FacePayFailedFragment extends FacePayResultFragment {

    @Override
    protected int getMessage() {
        return R.string.epaplugin_face_pay_failed;
    }
}
