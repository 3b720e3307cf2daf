package com.mivaro.epa_plugin.bankcardmanager;

import android.app.Activity;
import android.view.View;

import com.mivaro.epa.ui.popup.SelectPopupWindow;
import com.mivaro.epa_plugin.R;

/** The card's only document: the signing agreement (first row). */
public class SingleButtonPopup extends SelectPopupWindow {

    public SingleButtonPopup(Activity context, View.OnClickListener itemsOnClick) {
        super(context, itemsOnClick);
    }

    @Override
    public void showStyle() {
        firstBtnText.setText(R.string.epaplugin_signing_doc);
        firstBtnImg.setVisibility(View.GONE);
        secondBtnLayout.setVisibility(View.GONE);
        thirdBtnLayout.setVisibility(View.GONE);
    }
}
