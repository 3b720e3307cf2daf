package com.mivaro.mobile.epa.fingerprintsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The prompt shown while the fingerprint authenticator waits for a finger: a message, and buttons to
 * cancel and (when paying) to pay with the password instead.
 */
public class LoadingDialog extends Dialog {

    private final TextView messageView;
    private final Button passwordButton;
    private final Button cancelButton;

    public LoadingDialog(Context context, String message) {
        super(context);
        setCanceledOnTouchOutside(false);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        messageView = new TextView(context);
        messageView.setTextSize(16);
        messageView.setTextColor(Color.BLACK);
        messageView.setGravity(Gravity.CENTER);
        messageView.setText(message);
        root.addView(messageView);

        passwordButton = new Button(context);
        passwordButton.setText("使用密码");
        passwordButton.setVisibility(View.GONE);
        root.addView(passwordButton);

        cancelButton = new Button(context);
        cancelButton.setText("取消");
        root.addView(cancelButton);
        setContentView(root);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    /** Shows the "use password" button, which runs the listener. */
    public void setPasswordListener(View.OnClickListener listener) {
        passwordButton.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        passwordButton.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    @Override
    public void dismiss() {
        try {
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Exception e) {
            // the window is already gone with its activity
        }
    }
}
