/*
 * Builds a frameless dialog fragment from a parameter object that fluent builders fill in. Each
 * builder subclass fixes one of three button layouts and collects title, subtitle, message,
 * background, button texts and click listeners into DialogParams. create() hands that object, the
 * context and the style to a new fragment. onCreateView inflates the fancy_dialog_fragment layout,
 * copies each non-null value into it and shows or hides the three buttons by style; a button click
 * runs its listener, if set, and then dismisses the dialog.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.tools.IconText;

/**
 * Change the style and number of buttons by choosing the builder.
 */

public class FancyDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private Context mContext;
    private DialogParams mParams;
    // 生成fragment的stype
    private DialogStyle mStyle;


    /**
     * Called by BaseBuilder.create(); the fragment holds the builder's own context and params
     * object, so builder setters called after create() still affect what onCreateView shows if it
     * has not run yet.
     */
    private static FancyDialogFragment getInstance(Context context, DialogStyle style, DialogParams params) {
        FancyDialogFragment f = new FancyDialogFragment();
        f.mParams = params;
        f.mContext = context;
        f.mStyle = style;
        return f;
    }

    @Override
    public void onClick(View v) {
        // Every branch falls through to dismiss(), so a click on any of the three buttons closes
        // the dialog whether or not a listener was given; the listener runs first, while the
        // dialog is still showing.
        switch (v.getId()) {
            case R.id.positive_btn:
                if (mParams.mPositiveButtonClickListener != null) {
                    mParams.mPositiveButtonClickListener.onClick(v);
                }
                break;
            case R.id.negative_btn:
                if (mParams.mNegativeButtonClickListener != null) {
                    mParams.mNegativeButtonClickListener.onClick(v);
                }
                break;
            case R.id.dismiss_btn:
                if (mParams.mDismissClickListener != null) {
                    mParams.mDismissClickListener.onClick(v);
                }
                break;
        }
        dismiss();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because DialogFragment applies it when it creates its
        // dialog, which happens after onCreate.
        setStyle(STYLE_NO_FRAME, R.style.CustomDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // With no params, as for a fragment not made through a builder, no view is created.
        if (mParams == null) {
            return null;
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fancy_dialog_fragment,null);
        //title
        if (mParams.mTitle != null) {
            TextView titleView = view.findViewById(R.id.title);
            titleView.setText(mParams.mTitle);
        }

        //subtitle
        if (mParams.mSubtitle != null) {
            // The subtitle view is shown only when a subtitle is given; title and message views
            // keep their layout defaults when their values are null.
            TextView subtitleView = view.findViewById(R.id.subtitle);
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(mParams.mSubtitle);
        }

        //message
        if (mParams.mMessage != null) {
            TextView messageView = view.findViewById(R.id.message);
            messageView.setText(mParams.mMessage);
        }

        // Zero means no background was set, so the layout's own background stays.
        if( mParams.mBackgroundResourceId != 0) {
            LinearLayout content = view.findViewById(R.id.dialog_content);
            Drawable background = mContext.getResources().getDrawable(mParams.mBackgroundResourceId);
            content.setBackground(background);
        }

        Button positiveBtn = view.findViewById(R.id.positive_btn);
        IconText dismissBtn = view.findViewById(R.id.dismiss_btn);
        TextView negativeBtn = view.findViewById(R.id.negative_btn);

        positiveBtn.setOnClickListener(this);
        dismissBtn.setOnClickListener(this);
        negativeBtn.setOnClickListener(this);

        //button visibility by style
        switch (mStyle) {
            // TWO_BUTTONS shows positive and negative, SINGLE_BUTTON only positive, and
            // THREE_BUTTONS also shows the dismiss icon.
            case TWO_BUTTONS: {
                //两个按钮
                dismissBtn.setVisibility(View.GONE);
                negativeBtn.setVisibility(View.VISIBLE);
                positiveBtn.setVisibility(View.VISIBLE);
                break;
            }
            case SINGLE_BUTTON: {
                //一个按钮
                dismissBtn.setVisibility(View.GONE);
                negativeBtn.setVisibility(View.GONE);
                positiveBtn.setVisibility(View.VISIBLE);
                break;
            }
            case THREE_BUTTONS: {
                //three buttons
                dismissBtn.setVisibility(View.VISIBLE);
                negativeBtn.setVisibility(View.VISIBLE);
                positiveBtn.setVisibility(View.VISIBLE);
                break;
            }
        }
        //positive
        if (mParams.mPositiveButtonText != null) {
            // Button texts are applied only when given, so a button left without text keeps the
            // label from the layout.
            positiveBtn.setText(mParams.mPositiveButtonText);
        }

        //negative
        if (mParams.mNegativeButtonText != null) {
            // setFlags replaces all paint flags with the underline flag and anti-aliasing is then
            // switched on, so the negative label is drawn underlined and smooth.
            TextPaint paint = negativeBtn.getPaint();
            paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
            paint.setAntiAlias(true);
            negativeBtn.setText(mParams.mNegativeButtonText);
        }

        return view;
    }

    /**
     * Plain holder written only by the builders; the private constructor keeps creation inside
     * this class and its nested builders.
     */
    public static class DialogParams {
        //title
        private CharSequence mTitle;
        //subtitle
        private CharSequence mSubtitle;
        //content
        private CharSequence mMessage;
        //positive
        private CharSequence mPositiveButtonText;
        private View.OnClickListener mPositiveButtonClickListener;
        //negative
        private CharSequence mNegativeButtonText;
        private View.OnClickListener mNegativeButtonClickListener;
        //dismiss
        private View.OnClickListener mDismissClickListener;

        private int mBackgroundResourceId;

        private DialogParams() {}
    }

    /**
     * The self type E lets the shared setters return the concrete builder, so calls such as
     * setTitle(...).setPositiveButton(...) chain without casts at the call site; each setter
     * returns this through an unchecked cast to E.
     */
    public static class BaseBuilder<E extends BaseBuilder> {
        public FancyDialogFragment.DialogParams mParams;
        public Context mContext;
        /**
         * Left null here and set by each subclass constructor to pick the button layout.
         */
        public FancyDialogFragment.DialogStyle mStyle;

        public BaseBuilder(Context context) {
            mContext = context;
            mParams = new FancyDialogFragment.DialogParams();
        }

        /**
         * Makes a new fragment on every call but passes the same params object to each.
         */
        public FancyDialogFragment create() {
            return FancyDialogFragment.getInstance(mContext,mStyle,mParams);
        }

        public E setTitle(CharSequence title) {
            mParams.mTitle = title;
            return (E) this;
        }

        public E setSubtitle(CharSequence subtitle) {
            mParams.mSubtitle = subtitle;
            return (E) this;
        }

        public E setMessage(CharSequence message) {
            mParams.mMessage = message;
            return (E) this;
        }


        /**
         * The resource overloads resolve the string once, at call time, through the builder's
         * context and then delegate to the CharSequence setter.
         */
        public E setTitle(@StringRes int titleId) {
            return setTitle(mContext.getResources().getString(titleId));
        }

        public E setSubtitle(@StringRes int subtitleId) {
            return setSubtitle(mContext.getResources().getString(subtitleId));
        }

        public E setMessage(@StringRes int recommendNameId) {
            return setMessage(mContext.getResources().getString(recommendNameId));

        }

        /**
         * Only the id is stored; the drawable is resolved in onCreateView through the fragment's
         * context, which is this builder's context.
         */
        public E setBackground(@DrawableRes int dialogContent) {
            mParams.mBackgroundResourceId = dialogContent;
            return (E) this;
        }

        /**
         * Sets the only handler for the dismiss icon, which is visible only in the THREE_BUTTONS
         * style.
         */
        public E onDismissClickListener(View.OnClickListener click) {
            mParams.mDismissClickListener = click;
            return (E) this;
        }
    }



    public static class TwoButtonsBuilder extends BaseBuilder<TwoButtonsBuilder> {


        public TwoButtonsBuilder(Context context) {
            super(context);
            mStyle = DialogStyle.TWO_BUTTONS;
        }


        /**
         * Text and listener are stored together; a null listener still lets the button dismiss the
         * dialog, and a null text keeps the layout label and skips the underline.
         */
        public TwoButtonsBuilder setNegativeButton(CharSequence text, View.OnClickListener click) {
            mParams.mNegativeButtonText = text;
            mParams.mNegativeButtonClickListener = click;
            return this;
        }

        public TwoButtonsBuilder setPositiveButton(CharSequence text, View.OnClickListener click) {
            mParams.mPositiveButtonText = text;
            mParams.mPositiveButtonClickListener = click;
            return this;
        }

        public TwoButtonsBuilder setNegativeButton(@StringRes int textId, View.OnClickListener click) {
            return setNegativeButton(mContext.getResources().getString(textId), click);
        }

        public TwoButtonsBuilder setPositiveButton(@StringRes int textId, View.OnClickListener click) {
            return setPositiveButton(mContext.getResources().getString(textId), click);
        }
    }

    /**
     * Has no negative setter, so the negative fields stay null; that button is hidden anyway by
     * the SINGLE_BUTTON style.
     */
    public static class SingleButtonBuilder extends BaseBuilder<SingleButtonBuilder> {

        public SingleButtonBuilder(Context context) {
            super(context);
            mStyle = DialogStyle.SINGLE_BUTTON;
        }


        public SingleButtonBuilder setPositiveButton(CharSequence text, View.OnClickListener click) {
            mParams.mPositiveButtonText = text;
            mParams.mPositiveButtonClickListener = click;
            return this;
        }

        public SingleButtonBuilder setPositiveButton(@StringRes int textId, View.OnClickListener click) {
            return setPositiveButton(mContext.getResources().getString(textId), click);
        }
    }

    /**
     * Same setters as TwoButtonsBuilder; the third, dismiss button is set up through
     * onDismissClickListener from BaseBuilder.
     */
    public static class ThreeButtonsBuilder extends BaseBuilder<ThreeButtonsBuilder> {

        public ThreeButtonsBuilder(Context context) {
            super(context);
            mStyle = DialogStyle.THREE_BUTTONS;
        }

        public ThreeButtonsBuilder setNegativeButton(CharSequence text, View.OnClickListener click) {
            mParams.mNegativeButtonText = text;
            mParams.mNegativeButtonClickListener = click;
            return this;
        }

        public ThreeButtonsBuilder setPositiveButton(CharSequence text, View.OnClickListener click) {
            mParams.mPositiveButtonText = text;
            mParams.mPositiveButtonClickListener = click;
            return this;
        }

        public ThreeButtonsBuilder setNegativeButton(@StringRes int textId, View.OnClickListener click) {
            return setNegativeButton(mContext.getResources().getString(textId), click);
        }

        public ThreeButtonsBuilder setPositiveButton(@StringRes int textId, View.OnClickListener click) {
            return setPositiveButton(mContext.getResources().getString(textId), click);
        }

    }


    /**
     * Selects which of the three buttons onCreateView makes visible.
     */
    public enum DialogStyle {
        SINGLE_BUTTON,
        TWO_BUTTONS,
        THREE_BUTTONS,
    }
}
