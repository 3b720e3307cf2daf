package com.mivaro.mobile.paysdk.kernel.view.sheetdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.R;

/**
 * A sheet at the bottom of the screen offering a photo from the camera, one from the album, or
 * cancel (the wap page's file chooser). Cancel, back or a touch outside dismisses it.
 */
public class BottomSheetDialog extends Dialog {

    public interface PopWindowItemClickListener {
        void onTakePhotoClick();

        void onChooseFromAlbumClick();

        void onCancel();
    }

    private PopWindowItemClickListener listener;

    public BottomSheetDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(item(context, R.string.paysdk_sheet_take_photo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onTakePhotoClick();
                }
            }
        }));
        root.addView(item(context, R.string.paysdk_sheet_choose_album, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onChooseFromAlbumClick();
                }
            }
        }));
        root.addView(item(context, R.string.paysdk_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        }));
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(true);
    }

    private static TextView item(Context context, int textRes, View.OnClickListener onClick) {
        TextView tv = new TextView(context);
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(16);
        tv.setText(textRes);
        tv.setOnClickListener(onClick);
        return tv;
    }

    public void setListener(PopWindowItemClickListener listener) {
        this.listener = listener;
    }
}
