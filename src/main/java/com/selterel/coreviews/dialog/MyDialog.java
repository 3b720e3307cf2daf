/*
 * Builds a themed dialog in two phases: the Builder's setters only record the title, message,
 * button texts, colours, listeners and layout choice in public fields, and create() then reads
 * them to build the dialog. create() gets a layout view, fills the child views it finds by id, and
 * hides any title, button or divider that has no data. Button clicks are wrapped so the stored
 * listeners receive the dialog plus BUTTON_POSITIVE or BUTTON_NEGATIVE. Those wrappers read the
 * builder's listener fields at click time, so replacing a listener on the builder after create()
 * still changes what a click does.
 */
package com.selterel.coreviews.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tga.coreviews.R;

public class MyDialog extends Dialog {

     public static final int TYPE_TOAST = 1;


    public MyDialog(Context context) {
        super(context);
    }

    /**
     * create() uses this constructor with the coreviews_MsDialog style, so every dialog built by
     * the Builder gets that theme.
     */
    public MyDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {

        public Context context;
        public String title;
        public CharSequence message;

        public String cancelText;
        public String confirmText;
        public OnClickListener confirmListener;
        public OnClickListener cancelListener;
        /**
         * A colour of 0 counts as unset in create() and keeps the layout's own text colour, so a
         * fully transparent colour value of 0 cannot be applied.
         */
        public int cancelTextColor;
        public int confirmTextColor;

        public View contentView;
        /**
         * Zero, the field default, makes inflateContentView() fall back to the library's default
         * dialog layout.
         */
        public int layoutId;
        /**
         * Takes precedence over layoutId: when non-null it is returned as is and nothing is
         * inflated.
         */
        public View layoutView;
        /**
         * Defaults to false, so a built dialog cannot be cancelled by the back key unless
         * setCancelable(true) is called first.
         */
        public boolean cancelable;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            // Styled resource text is converted to plain text, since the title is kept as a String.
            this.title = context.getText(title).toString();
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int message) {
            this.message = context.getText(message);
            return this;
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title) {

            this.title = title;
            return this;
        }

        /**
         * Set a custom content view for the Dialog. If a message is set, the
         * contentView is not added to the Dialog...
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Set a custom cancel button with the string and the OnClickListener
         */
        public Builder setCancelButton(String cancelText,
                                       OnClickListener listener) {
            this.cancelText = cancelText;
            this.cancelListener = listener;
            return this;
        }

        /**
         * Set a custom cancel button with the resource id and the OnClickListener
         */
        public Builder setCancelButton(int cancelText,
                                       OnClickListener listener) {
            this.cancelText = context.getText(cancelText).toString();
            this.cancelListener = listener;
            return this;
        }

        /**
         * Set a custom confirm button with the string and the OnClickListener
         */
        public Builder setConfirmButton(String confirmText,
                                        OnClickListener listener) {
            this.confirmText = confirmText;
            this.confirmListener = listener;
            return this;
        }


        /**
         * Set a custom confirm button with the resource id and the OnClickListener
         */
        public Builder setConfirmButton(int confirmText, OnClickListener listener) {
            this.confirmText = context.getText(confirmText).toString();
            this.confirmListener = listener;
            return this;
        }

        public Builder setCancelTextColor(int cancelTextColor) {
            this.cancelTextColor = cancelTextColor;
            return this;
        }

        public Builder setConfirmTextColor(int confirmTextColor) {
            this.confirmTextColor = confirmTextColor;
            return this;
        }

        /**
         * 设置弹出框布局的id
         */
        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        /**
         * 设置弹出框布局的View
         */
        public Builder setLayoutView(View layoutView) {
            this.layoutView = layoutView;
            return this;
        }

        /**
         * Unlike the other setters this returns nothing, so it cannot sit inside a chain of
         * builder calls and must be a separate statement.
         */
        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }

        public final View inflateContentView() {
            if (layoutView != null) {
                return layoutView;
            }
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the root's XML layout params are dropped;
            // create() supplies MATCH_PARENT width and WRAP_CONTENT height instead. For example,
            // layoutId 0 inflates coreviews_dialog_my_layout.
            return inflater.inflate(layoutId == 0 ? R.layout.coreviews_dialog_my_layout : layoutId, null);
        }

        /**
         * Create the custom dialog
         */
        public MyDialog create() {
            final MyDialog dialog = new MyDialog(context, R.style.coreviews_MsDialog);

            // The flag is copied here once, so calling setCancelable on the builder after create()
            // does not change this dialog.
            dialog.setCancelable(this.cancelable);

            View layout = inflateContentView();

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the dialog title
            TextView titleTv = (TextView) layout.findViewById(R.id.title);
            // A custom layout may omit the title view; the title is then ignored. With the view
            // present, a null title hides it entirely rather than leaving an empty line.
            if (null != titleTv) {
                if (null != title) {
                    titleTv.setText(title);
                } else {
                    // if no title set the title visibility to gone
                    titleTv.setVisibility(View.GONE);
                }
            }
            // set the confirm button
            if (confirmText != null) {
                // Once confirm text is set, the layout must contain a view with id confirmButton
                // that is a Button, because the result is used without a null check.
                Button confirmButton=((Button) layout.findViewById(R.id.confirmButton));
                confirmButton.setText(confirmText);
                if (confirmTextColor!=0){
                    confirmButton.setTextColor(confirmTextColor);
                }
                // Without a listener the button is shown but clicking it does nothing; even with
                // one, the wrapper below only forwards the click, so the listener must dismiss the
                // dialog itself if needed.
                if (confirmListener != null) {
                    layout.findViewById(R.id.confirmButton)
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    confirmListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // With no confirm text the whole confirm container is hidden; layouts without that
                // container are tolerated by the null check.
                View view = layout.findViewById(R.id.confirmLaytout);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
            // set the cancel button
            if (cancelText != null) {
                // Same rule as the confirm button: cancel text requires a Button with id
                // cancelButton in the layout.
                Button cancelButton = ((Button) layout.findViewById(R.id.cancelButton));
                cancelButton.setText(cancelText);
                if (cancelTextColor!=0){
                    cancelButton.setTextColor(cancelTextColor);
                }
                if (cancelListener != null) {
                    layout.findViewById(R.id.cancelButton)
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    cancelListener
                                            .onClick(dialog,
                                                    DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // Hides the cancel container when no cancel text was given, again tolerating
                // layouts that lack it.
                View view = layout.findViewById(R.id.cancelLaytout);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }

            // With neither button text set, the button row and its divider line are hidden too,
            // leaving only the title and body.
            if (cancelText == null && confirmText == null) {
                // Each view is checked separately, so a layout may have either, both or neither of
                // these ids.
                View view = layout.findViewById(R.id.llContent);
                View lineView=layout.findViewById(R.id.line);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                if (lineView!=null){
                    lineView.setVisibility(View.GONE);
                }
            }
            // set the message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            } else if (contentView != null) { // if no message set
                // add the contentView to the dialog body
                ((LinearLayout) layout.findViewById(R.id.content))
                        .removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).addView(
                        contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
            }
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * @deprecated
         */
        @Deprecated
        public MyDialog create(View contentView) {

            // This older path skips every text, button and layout field of the builder; only the
            // theme and the cancelable flag are applied to the given view.
            final MyDialog dialog = new MyDialog(context, R.style.coreviews_MsDialog);
            dialog.setCancelable(this.cancelable);

            // With a null view the dialog is returned with no content at all.
            if (contentView != null) {
                dialog.addContentView(contentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                dialog.setContentView(contentView);
            }

            return dialog;
        }


    }//Builder
}
