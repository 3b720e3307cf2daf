/*
 * Builds a two-button prompt dialog for the cashier flow, with an optional message. Builder
 * collects the message, button labels, click listeners and cancel flag through chained setters.
 * create() then inflates the layout, applies these values and returns a new UnfreezeDialog. The
 * message and labels are copied into the views during create(), whereas the click listeners are
 * read from the Builder fields only when a button is tapped.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;

/**
 *  doto:结账台 余额冻结提示确定解冻设密码
 *
 */
public class UnfreezeDialog extends Dialog {

    public UnfreezeDialog(Context context) {
        super(context);
    }

    /**
     * Builder.create() uses only the one-argument constructor, so the theme variant applies only
     * when callers construct the dialog themselves.
     */
    public UnfreezeDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        public Context context;
        public String message;
        public String negativeText;
        public String positiveText;
        public DialogInterface.OnClickListener negativeListener;
        public DialogInterface.OnClickListener positiveListener;
        public TextView contentView;
        public Button leftButton;
        public Button rightButton;
        /**
         * Defaults to false, so unless setCancel(true) is called the built dialog cannot be
         * cancelled with the back key.
         */
        public boolean cancelable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancel(boolean cancel) {
            this.cancelable = cancel;
            return this;
        }

        public Builder setMessage(String Message) {
            if (null == Message) {
                this.message = "";
            }
            this.message = Message;
            return this;
        }


        /**
         * A null label falls back to the exit string resource. The listener is stored as given,
         * including null.
         */
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            if (null == text) {
                this.negativeText = ResUtil.getString(R.string.paysdk_card_sign_dialog_exit);
            } else {
                this.negativeText = text;
            }
            this.negativeListener = listener;

            return this;
        }

        /**
         * Uses the same null fallback as the negative button, here with the unfreeze string
         * resource.
         */
        public Builder setPositionButton(String text, DialogInterface.OnClickListener listener) {
            if (null == text) {
                this.positiveText = ResUtil.getString(R.string.paysdk_dialog_user_unfreeze);
            } else {
                this.positiveText = text;
            }
            this.positiveListener = listener;
            return this;
        }

        public UnfreezeDialog create() {
            final UnfreezeDialog dialog = new UnfreezeDialog(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.paysdk2_unfreeze_dialog, null);
            // This must come before setContentView, because Android rejects window feature
            // requests once content has been set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // These view fields are overwritten on every create(), so after a second build they
            // refer to the latest dialog's views.
            contentView=(TextView)view.findViewById(R.id.dialog_content);
            leftButton=(Button)view.findViewById(R.id.dd_left);
            rightButton=(Button)view.findViewById(R.id.dd_right);

            //设置提示内容
            if (TextUtils.isEmpty(message)) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(message);
            }
            leftButton.setText(negativeText);
            rightButton.setText(positiveText);
            // The transparent window background lets only the inflated layout's own drawing show,
            // without the default window background behind it.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is looked up at click time, so it must have been set by then.
                    // The button does not dismiss the dialog itself; the dialog is passed in so
                    // the listener can.
                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The positive button follows the same rule and reports BUTTON_POSITIVE as the
                    // button code.
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);

                }
            });
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
