package com.mivaro.epa_plugin.bankcardmanager;

import android.app.Activity;
import android.view.View;

import com.mivaro.epa.ui.popup.SelectPopupWindow;
import com.mivaro.epa_plugin.R;

/** The card's documents: the signing agreement (first row) and the product agreement (second). */
public class TwoButtonPopup extends SelectPopupWindow {

    public TwoButtonPopup(Activity context, View.OnClickListener itemsOnClick) {
        super(context, itemsOnClick);
    }

    @Override
    public void showStyle() {
        firstBtnText.setText(R.string.epaplugin_signing_doc);
        secondBtnText.setText(R.string.epaplugin_product_protocol);
        firstBtnImg.setVisibility(View.GONE);
        secondBtnImg.setVisibility(View.GONE);
        thirdBtnLayout.setVisibility(View.GONE);
    }
}
