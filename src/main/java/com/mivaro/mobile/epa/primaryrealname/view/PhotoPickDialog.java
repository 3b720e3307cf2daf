/*
 * Sets up the inherited bottom popup as a two-choice picker. The first entry shows the camera
 * string, the second the album string and the cancel button the cancel string, all in one color
 * resource with both icons hidden. Item click handling is passed to the superclass.
 */
package com.mivaro.mobile.epa.primaryrealname.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.mivaro.mobile.epa.primaryrealname.R;

/**************************************************
 * Desc:图片选择pop
 *************************************************/

public class PhotoPickDialog extends SelectPopupWindow2 {

    public Context context;

    public PhotoPickDialog(Activity context, View.OnClickListener itemsOnClick) {
        super(context, itemsOnClick);
        // Assigned before setupButtons runs, because setupButtons reads resources through it. The
        // inherited views it styles must already exist once the superclass constructor returns.
        this.context = context;
        setupButtons();
    }

    @Override
    public void initViews() {

    }

    public final void setupButtons() {
        popLinearLayout.setGravity(Gravity.BOTTOM);
        firstText.setText(context.getResources().getString(R.string.prn_sdk_with_camera));
        firstIcon.setVisibility(View.GONE);
        firstText.setTextColor(context.getResources().getColor(R.color.prn_sdk_color_228FFF));
        secondText.setText(context.getResources().getString(R.string.prn_sdk_with_album));
        secondIcon.setVisibility(View.GONE);
        secondText.setTextColor(context.getResources().getColor(R.color.prn_sdk_color_228FFF));
        cancelButton.setText(context.getResources().getString(R.string.prn_sdk_cancel));
        cancelButton.setTextColor(context.getResources().getColor(R.color.prn_sdk_color_228FFF));
    }
}
