package com.mivaro.epa_plugin.facepay.dialog;

public class FacePayReviewFragment {
}
