/*
 * Builds a frameless dialog fragment with an optional title, message and custom content view, plus
 * one, two or three buttons. A style-specific builder fills a CustomDialogParams object. create()
 * then hands that same object, the style and the context to a new fragment without copying them.
 * onCreateView reads the params to fill a fixed layout and inflates the button stub that matches
 * the style. Every button routes through the fragment's own onClick, which calls the caller's
 * listener and then dismisses. The params live only in plain fields, so a fragment recreated from
 * saved state has none and closes itself.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.mivaro.snmessenger.R;

/**
 * The configuration is kept in plain fields set by getInstance, not in fragment arguments. The
 * values therefore exist only on the instance the builder created.
 */
public class CustomDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Picks which button stub onCreateView inflates, and so which button ids exist. SINGLE_BUTTON
     * has only the negative button, TWO_BUTTONS adds the positive one, and THREE_BUTTONS adds the
     * neutral one as well.
     */
    public enum DialogStyle {
        SINGLE_BUTTON, TWO_BUTTONS, THREE_BUTTONS
    }

    /**
     * Value holder that the builders fill and the fragment reads. A colour or text-size value of 0
     * counts as unset, and a null title or message leaves that view untouched.
     */
    public static class CustomDialogParams {

        private View mCustomContentView;
        private CharSequence mNegativeButtonText;
        private CharSequence mNeutralButtonText;
        private CharSequence mPositiveButtonText;
        private CharSequence mMessage;
        private int mMessageColorId;
        /**
         * Gravity.NO_GRAVITY serves as the unset marker, so NO_GRAVITY itself can never be pushed
         * onto the message view.
         */
        private int mMessageGravity = Gravity.NO_GRAVITY;
        /**
         * Despite its name, this holds a pixel size already resolved by setMessageTextSize, not a
         * resource id. A value of 0 keeps the layout's size.
         */
        private int mMessageTextSizeId;
        private CharSequence mTitle;
        private int mTitleColorId;
        private int mNegativeButtonTextColorId;
        private int mNeutralButtonTextColorId;
        private int mPositiveButtonTextColorId;
        private DialogInterface.OnDismissListener mOnDismissListener;
        private View.OnClickListener mNegativeButtonClickListener;
        private View.OnClickListener mNeutralButtonClickListener;
        private View.OnClickListener mPositiveButtonClickListener;

        private CustomDialogParams() {
        }
    }

    /**
     * Self-typed base: each subclass binds E to itself, so the shared setters return the concrete
     * builder and its button setters can follow in the same chain. The unchecked casts rely on
     * that binding.
     */
    @SuppressWarnings("unchecked")
    public static class BaseBuilder<E extends BaseBuilder> {

        public Context mContext;

        public DialogStyle mStyle;

        public CustomDialogParams mParams;

        /**
         * Private, so only the nested builders in this class can extend it. Each subclass sets
         * mStyle after this constructor runs, and the params object created here is the exact one
         * the fragment will later read.
         */
        private BaseBuilder(Context context) {
            this.mContext = context;
            mParams = new CustomDialogParams();
        }

        public E setCustomContentView(View view) {
            mParams.mCustomContentView = view;
            return (E) this;
        }

        /**
         * Inflates at once with no parent, so the root layout parameters in the XML are not
         * applied. The view is later added into the wrapper inflated from the content stub.
         */
        public E setCustomContentView(@LayoutRes int resId) {
            View contentView = LayoutInflater.from(mContext).inflate(resId, null);
            mParams.mCustomContentView = contentView;
            return (E) this;
        }

        public E setMessage(CharSequence message) {
            mParams.mMessage = message;
            return (E) this;
        }

        public E setMessage(@StringRes int messageId) {
            String message = mContext.getResources().getString(messageId);
            return setMessage(message);
        }

        public E setMessageColor(@ColorRes int colorId) {
            mParams.mMessageColorId = colorId;
            return (E) this;
        }

        public E setMessageGravity(int gravity) {
            mParams.mMessageGravity = gravity;
            return (E) this;
        }

        /**
         * Converts the dimension to whole pixels now, using the builder's context; onCreateView
         * then applies the stored number as a raw pixel size. For example, a 16dp resource on a
         * density-2.0 screen stores 32.
         */
        public E setMessageTextSize(@DimenRes int dimenId) {
            mParams.mMessageTextSizeId = mContext.getResources().getDimensionPixelSize(dimenId);
            return (E) this;
        }

        public E setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            mParams.mOnDismissListener = onDismissListener;
            return (E) this;
        }

        public E setTitle(CharSequence title) {
            mParams.mTitle = title;
            return (E) this;
        }

        public E setTitle(@StringRes int titleId) {
            String title = mContext.getResources().getString(titleId);
            return setTitle(title);
        }

        public E setTitleColor(@ColorRes int colorId) {
            mParams.mTitleColorId = colorId;
            return (E) this;
        }

        /**
         * Passes the builder's own params object to the fragment. Setter calls made after create()
         * therefore still change what the fragment reads later, including the listeners that fire
         * on click.
         */
        public CustomDialogFragment create() {
            return CustomDialogFragment.getInstance(mContext, mStyle, mParams);
        }
    }

    public static class SingleButtonBuilder extends BaseBuilder<SingleButtonBuilder> {

        public SingleButtonBuilder(Context context) {
            super(context);
            mStyle = DialogStyle.SINGLE_BUTTON;
        }

        /**
         * The text is applied as given. The listener may be null, in which case a click only
         * dismisses the dialog.
         */
        public SingleButtonBuilder setNegativeButton(
            CharSequence negativeButtonText, View.OnClickListener onClickListener) {
            mParams.mNegativeButtonText = negativeButtonText;
            mParams.mNegativeButtonClickListener = onClickListener;
            return this;
        }

        public SingleButtonBuilder setNegativeButton(
            @StringRes int negativeButtonTextId, View.OnClickListener onClickListener) {
            String negativeButtonText = mContext.getResources().getString(negativeButtonTextId);
            return setNegativeButton(negativeButtonText, onClickListener);
        }

        public SingleButtonBuilder setNegativeButtonTextColor(@ColorRes int textColorId) {
            mParams.mNegativeButtonTextColorId = textColorId;
            return this;
        }
    }

    public static class TwoButtonsBuilder extends BaseBuilder<TwoButtonsBuilder> {

        public TwoButtonsBuilder(Context context) {
            super(context);
            mStyle = DialogStyle.TWO_BUTTONS;
        }

        public TwoButtonsBuilder setNegativeButton(
            CharSequence negativeButtonText, View.OnClickListener onClickListener) {
            mParams.mNegativeButtonText = negativeButtonText;
            mParams.mNegativeButtonClickListener = onClickListener;
            return this;
        }

        public TwoButtonsBuilder setNegativeButton(
            @StringRes int negativeButtonTextId, View.OnClickListener onClickListener) {
            String negativeButtonText = mContext.getResources().getString(negativeButtonTextId);
            return setNegativeButton(negativeButtonText, onClickListener);
        }

        public TwoButtonsBuilder setNegativeButtonTextColor(@ColorRes int textColorId) {
            mParams.mNegativeButtonTextColorId = textColorId;
            return this;
        }

        public TwoButtonsBuilder setPositiveButton(
            CharSequence positiveButtonText, View.OnClickListener onClickListener) {
            mParams.mPositiveButtonText = positiveButtonText;
            mParams.mPositiveButtonClickListener = onClickListener;
            return this;
        }

        public TwoButtonsBuilder setPositiveButton(
            @StringRes int positiveButtonTextId, View.OnClickListener onClickListener) {
            String positiveButtonText = mContext.getResources().getString(positiveButtonTextId);
            return setPositiveButton(positiveButtonText, onClickListener);
        }

        public TwoButtonsBuilder setPositiveButtonTextColor(@ColorRes int textColorId) {
            mParams.mPositiveButtonTextColorId = textColorId;
            return this;
        }
    }

    public static class ThreeButtonsBuilder extends BaseBuilder<ThreeButtonsBuilder> {

        public ThreeButtonsBuilder(Context context) {
            super(context);
            mStyle = DialogStyle.THREE_BUTTONS;
        }

        public ThreeButtonsBuilder setNegativeButton(
            CharSequence negativeButtonText, View.OnClickListener onClickListener) {
            mParams.mNegativeButtonText = negativeButtonText;
            mParams.mNegativeButtonClickListener = onClickListener;
            return this;
        }

        public ThreeButtonsBuilder setNegativeButton(
            @StringRes int negativeButtonTextId, View.OnClickListener onClickListener) {
            String negativeButtonText = mContext.getResources().getString(negativeButtonTextId);
            return setNegativeButton(negativeButtonText, onClickListener);
        }

        public ThreeButtonsBuilder setNegativeButtonTextColor(@ColorRes int textColorId) {
            mParams.mNegativeButtonTextColorId = textColorId;
            return this;
        }

        /**
         * Neutral settings take effect only in THREE_BUTTONS, the one style whose stub contains
         * the neutral button.
         */
        public ThreeButtonsBuilder setNeutralButton(
            CharSequence neutralButtonText, View.OnClickListener onClickListener) {
            mParams.mNeutralButtonText = neutralButtonText;
            mParams.mNeutralButtonClickListener = onClickListener;
            return this;
        }

        public ThreeButtonsBuilder setNeutralButton(
            @StringRes int neutralButtonTextId, View.OnClickListener onClickListener) {
            String neutralButtonText = mContext.getResources().getString(neutralButtonTextId);
            return setNeutralButton(neutralButtonText, onClickListener);
        }

        public ThreeButtonsBuilder setNeutralButtonTextColor(@ColorRes int textColorId) {
            mParams.mNeutralButtonTextColorId = textColorId;
            return this;
        }

        public ThreeButtonsBuilder setPositiveButton(
            CharSequence positiveButtonText, View.OnClickListener onClickListener) {
            mParams.mPositiveButtonText = positiveButtonText;
            mParams.mPositiveButtonClickListener = onClickListener;
            return this;
        }

        public ThreeButtonsBuilder setPositiveButton(
            @StringRes int positiveButtonTextId, View.OnClickListener onClickListener) {
            String positiveButtonText = mContext.getResources().getString(positiveButtonTextId);
            return setPositiveButton(positiveButtonText, onClickListener);
        }

        public ThreeButtonsBuilder setPositiveButtonTextColor(@ColorRes int textColorId) {
            mParams.mPositiveButtonTextColorId = textColorId;
            return this;
        }
    }

    /**
     * These are set only through getInstance. All three stay null when the fragment is re-created
     * through its no-argument constructor, which is why onCreateView and onDismiss check mParams.
     */
    private Context mContext;
    private DialogStyle mStyle;
    private CustomDialogParams mParams;

    private static CustomDialogFragment getInstance(Context context, DialogStyle style,
                                                    CustomDialogParams params) {
        CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.mContext = context;
        dialogFragment.mStyle = style;
        dialogFragment.mParams = params;
        return dialogFragment;
    }

    /**
     * ViewStub.inflate replaces the stub and works only once. Each helper may therefore run at
     * most once per root view; onCreateView supplies a freshly inflated root each time.
     */
    private void inflateSingleButtonLayout(ViewStub layoutStub) {
        layoutStub.setLayoutInflater(null);
        View layout = layoutStub.inflate();
        initNegativeButton(layout);
    }

    private void inflateThreeButtonsLayout(ViewStub layoutStub) {
        layoutStub.setLayoutInflater(null);
        View layout = layoutStub.inflate();
        initNegativeButton(layout);
        initPositiveButton(layout);
        initNeutralButton(layout);
    }

    private void inflateTwoButtonsLayout(ViewStub layoutStub) {
        layoutStub.setLayoutInflater(null);
        View layout = layoutStub.inflate();
        initNegativeButton(layout);
        initPositiveButton(layout);
    }

    /**
     * A colour id of 0 counts as unset, and the button keeps its layout colour. Clicks are sent to
     * this fragment rather than straight to the caller, so dismissal always follows the caller's
     * listener.
     */
    private void initNegativeButton(View rootLayout) {
        Button negativeButton = rootLayout.findViewById(R.id.negative_button);
        negativeButton.setText(mParams.mNegativeButtonText);
        if (mParams.mNegativeButtonTextColorId > 0) {
            negativeButton.setTextColor(ContextCompat.getColor(mContext,
                mParams.mNegativeButtonTextColorId));
        }
        negativeButton.setOnClickListener(this);
    }

    private void initNeutralButton(View rootLayout) {
        Button neutralButton = rootLayout.findViewById(R.id.neutral_button);
        neutralButton.setText(mParams.mNeutralButtonText);
        if (mParams.mNeutralButtonTextColorId > 0) {
            neutralButton.setTextColor(ContextCompat.getColor(mContext,
                mParams.mNeutralButtonTextColorId));
        }
        neutralButton.setOnClickListener(this);
    }

    private void initPositiveButton(View rootLayout) {
        Button positiveButton = rootLayout.findViewById(R.id.positive_button);
        positiveButton.setText(mParams.mPositiveButtonText);
        if (mParams.mPositiveButtonTextColorId > 0) {
            positiveButton.setTextColor(ContextCompat.getColor(mContext,
                mParams.mPositiveButtonTextColorId));
        }
        positiveButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            //重建后参数不会恢复,直接关闭
            dismissAllowingStateLoss();
        }
    }

    /**
     * Dispatches by view id because all buttons share this listener. A missing caller listener is
     * skipped, and dismiss() runs after any button click, so a button listener cannot keep the
     * dialog open.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.negative_button) {
            if (mParams.mNegativeButtonClickListener != null) {
                mParams.mNegativeButtonClickListener.onClick(v);
            }
        } else if (id == R.id.neutral_button) {
            if (mParams.mNeutralButtonClickListener != null) {
                mParams.mNeutralButtonClickListener.onClick(v);
            }
        } else if (id == R.id.positive_button) {
            if (mParams.mPositiveButtonClickListener != null) {
                mParams.mPositiveButtonClickListener.onClick(v);
            }
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here in onCreate, before the dialog is built, for the no-frame style
        // and CustomDialogTheme to apply.
        setStyle(STYLE_NO_FRAME, R.style.CustomDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reached on a recreated instance whose fields were never restored. No content view is
        // returned, and onActivityCreated then closes the dialog.
        if (mParams == null) {
            return null;
        }
        View rootView = inflater.inflate(R.layout.dialog_fragment, null);
        if (mParams.mTitle != null) {
            TextView titleTextView = rootView.findViewById(R.id.title);
            if (mParams.mTitleColorId > 0) {
                titleTextView.setTextColor(ContextCompat.getColor(mContext, mParams.mTitleColorId));
            }
            titleTextView.setText(mParams.mTitle);
            titleTextView.setVisibility(View.VISIBLE);
        }
        if (mParams.mMessage != null) {
            TextView messageTextView = rootView.findViewById(R.id.message);
            if (mParams.mMessageColorId > 0) {
                messageTextView.setTextColor(ContextCompat.getColor(mContext,
                    mParams.mMessageColorId));
            }
            // The value is already in pixels, so it is passed with COMPLEX_UNIT_PX. Using the
            // default sp unit instead would scale it a second time.
            if (mParams.mMessageTextSizeId > 0) {
                messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mParams.mMessageTextSizeId);
            }
            if (mParams.mMessageGravity != Gravity.NO_GRAVITY) {
                messageTextView.setGravity(mParams.mMessageGravity);
            }
            messageTextView.setText(mParams.mMessage);
            messageTextView.setVisibility(View.VISIBLE);
        }
        // The caller's view is added into the wrapper that the stub inflates. addView throws if
        // that view already has a parent, so each custom view should be given to only one dialog.
        if (mParams.mCustomContentView != null) {
            ViewStub contentLayoutStub = rootView.findViewById(R.id.dialog_custom_content);
            contentLayoutStub.setLayoutInflater(null);
            ViewGroup contentWrapper = (ViewGroup) contentLayoutStub.inflate();
            contentWrapper.addView(mParams.mCustomContentView);
        }
        // Inflates exactly one button stub, chosen by the style the builder set.
        switch (mStyle) {
            case SINGLE_BUTTON:
                ViewStub dialogLayout1 = rootView.findViewById(R.id.dialog_btn_layout1);
                inflateSingleButtonLayout(dialogLayout1);
                break;
            case TWO_BUTTONS:
                ViewStub dialogLayout2 = rootView.findViewById(R.id.dialog_btn_layout2);
                inflateTwoButtonsLayout(dialogLayout2);
                break;
            case THREE_BUTTONS:
                ViewStub dialogLayout3 = rootView.findViewById(R.id.dialog_btn_layout3);
                inflateThreeButtonsLayout(dialogLayout3);
                break;
            default:
                break;
        }
        return rootView;
    }

    /**
     * Runs the base dismissal first, then forwards to the caller's listener. The mParams check
     * covers a recreated instance that is dismissed before any params exist.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mParams != null && mParams.mOnDismissListener != null) {
            mParams.mOnDismissListener.onDismiss(dialog);
        }
    }
}
