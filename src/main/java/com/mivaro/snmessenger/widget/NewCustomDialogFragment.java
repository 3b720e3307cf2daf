/*
 * Builds and shows a configurable dialog with an optional title, message, custom content view and
 * one, two or three buttons. A SingleButtonBuilder, TwoButtonsBuilder or ThreeButtonsBuilder
 * records settings into a CustomDialogParams and fixes the DialogStyle. create() passes both to
 * getInstance, which writes them straight into the new fragment's fields rather than into
 * arguments. onCreateView reads those params to fill the title and message, attach the custom view
 * and inflate the button stub that matches the style, wiring each button to onClick. onClick
 * forwards to the stored listener and then dismisses, and onDismiss relays to the stored dismiss
 * listener.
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
 * 自定义对话框,继承自NewBaseDialogFragment
 */
public class NewCustomDialogFragment extends NewBaseDialogFragment implements View.OnClickListener {

    /**
     * Chooses which button stub onCreateView inflates: a negative button alone, negative plus
     * positive, or all three.
     */
    public enum DialogStyle {
        SINGLE_BUTTON, TWO_BUTTONS, THREE_BUTTONS
    }
    // 对话框上下文
    private Context mContext;
    // 对话框参数
    private CustomDialogParams mParams;
    // 对话框样式
    private DialogStyle mStyle;

    /**
     * Holds the setters that every style shares. The self type E lets each setter return the
     * concrete subclass, so calls chain into style-specific setters such as setPositiveButton.
     * Each setter overwrites the previous value, so the last call wins.
     */
    public static class BaseBuilder<E extends BaseBuilder> {
        public Context mContext;
        public CustomDialogParams mParams;
        public DialogStyle mStyle;

        /**
         * Private, so only the nested subclasses can create a builder, and each of them sets
         * mStyle right after this runs.
         */
        private BaseBuilder(Context context) {
            this.mContext = context;
            mParams = new CustomDialogParams();
        }

        /**
         * Each call returns a new fragment but hands it the same params object. Two dialogs
         * created from one builder therefore share state, and setter calls made before a dialog
         * builds its view affect both.
         */
        public NewCustomDialogFragment create() {
            return getInstance(mContext, mStyle, mParams);
        }

        @SuppressWarnings("unchecked")
        public E setCustomContentView(View view) {
            mParams.mCustomContentView = view;
            return (E) this;
        }

        @SuppressWarnings("unchecked")
        public E setCustomContentView(@LayoutRes int layoutResourceId) {
            // Inflated with no parent; onCreateView later adds it to the container that the
            // custom-content stub inflates.
            View view = LayoutInflater.from(mContext).inflate(layoutResourceId, null);
            mParams.mCustomContentView = view;
            return (E) this;
        }

        @SuppressWarnings("unchecked")
        public E setMessage(CharSequence message) {
            mParams.mMessage = message;
            return (E) this;
        }

        @SuppressWarnings("unchecked")
        public E setMessage(@StringRes int messageStringResId) {
            // Resolved to a string at once, so the builder's context resources decide the text,
            // not those at display time.
            return setMessage(mContext.getResources().getString(messageStringResId));
        }

        @SuppressWarnings("unchecked")
        public E setMessageColor(@ColorRes int colorResId) {
            // Stored as a color resource id and resolved in onCreateView; 0, the default, keeps
            // the layout's own color.
            mParams.mMessageColorId = colorResId;
            return (E) this;
        }

        @SuppressWarnings("unchecked")
        public E setMessageGravity(int gravity) {
            // Gravity.NO_GRAVITY, the default, leaves the message view's own gravity untouched.
            mParams.mMessageGravity = gravity;
            return (E) this;
        }

        @SuppressWarnings("unchecked")
        public E setMessageTextSize(@DimenRes int dimenResId) {
            // Stores the resolved pixel size, not the resource id, and onCreateView applies it in
            // COMPLEX_UNIT_PX; a size of 0 counts as unset. Example: a 16dp dimen on a density-2
            // screen is stored as 32.
            mParams.mMessageTextSizeId = mContext.getResources().getDimensionPixelSize(dimenResId);
            return (E) this;
        }

        @SuppressWarnings("unchecked")
        public E setOnDismissListener(DialogInterface.OnDismissListener listener) {
            // Called from onDismiss after the fragment's own dismissal handling, whatever caused
            // the dismissal, including a button click.
            mParams.mOnDismissListener = listener;
            return (E) this;
        }

        @SuppressWarnings("unchecked")
        public E setTitle(CharSequence title) {
            mParams.mTitle = title;
            return (E) this;
        }

        @SuppressWarnings("unchecked")
        public E setTitle(@StringRes int titleStringResId) {
            return setTitle(mContext.getResources().getString(titleStringResId));
        }

        @SuppressWarnings("unchecked")
        public E setTitleColor(@ColorRes int colorResId) {
            mParams.mTitleColorId = colorResId;
            return (E) this;
        }

    }

    /**
     * Value holder filled by the builders and read by the fragment; its private constructor means
     * instances come only from BaseBuilder. Int color fields use 0 for unset, and a null title or
     * message means that view is not made visible.
     */
    public static class CustomDialogParams {
        private View mCustomContentView;
        private CharSequence mMessage;
        private int mMessageColorId;
        /**
         * Sentinel for "no gravity set", checked in onCreateView.
         */
        private int mMessageGravity = Gravity.NO_GRAVITY;
        /**
         * Holds a pixel size, not a resource id; see setMessageTextSize.
         */
        private int mMessageTextSizeId;
        private DialogInterface.OnDismissListener mOnDismissListener;
        private CharSequence mTitle;
        private int mTitleColorId;
        private View.OnClickListener mPositiveButtonClickListener;
        private CharSequence mPositiveButtonText;
        private int mPositiveButtonTextColorId;
        private View.OnClickListener mNegativeButtonClickListener;
        private CharSequence mNegativeButtonText;
        private int mNegativeButtonTextColorId;
        private View.OnClickListener mNeutralButtonClickListener;
        private CharSequence mNeutralButtonText;
        private int mNeutralButtonTextColorId;

        private CustomDialogParams() {
        }
    }

    /**
     * Exposes only the negative button, which inflateSingleButtonLayout wires; the positive and
     * neutral params stay unset.
     */
    public static class SingleButtonBuilder extends BaseBuilder<SingleButtonBuilder> {

        public SingleButtonBuilder(Context context) {
            super(context);
            mStyle = DialogStyle.SINGLE_BUTTON;
        }

        /**
         * The listener may be null; onClick then only dismisses the dialog.
         */
        public SingleButtonBuilder setNegativeButton(CharSequence negativeButtonText,
                                                     View.OnClickListener listener) {
            mParams.mNegativeButtonText = negativeButtonText;
            mParams.mNegativeButtonClickListener = listener;
            return this;
        }

        public SingleButtonBuilder setNegativeButton(@StringRes int negativeButtonStringResId,
                                                     View.OnClickListener listener) {
            return setNegativeButton(mContext.getResources().getString(negativeButtonStringResId),
                    listener);
        }

        public SingleButtonBuilder setNegativeButtonTextColor(@ColorRes int colorResId) {
            mParams.mNegativeButtonTextColorId = colorResId;
            return this;
        }
    }

    /**
     * Adds a positive button to the negative one; inflateTwoButtonsLayout wires both.
     */
    public static class TwoButtonsBuilder extends BaseBuilder<TwoButtonsBuilder> {

        public TwoButtonsBuilder(Context context) {
            super(context);
            mStyle = DialogStyle.TWO_BUTTONS;
        }

        public TwoButtonsBuilder setNegativeButton(CharSequence negativeButtonText,
                                                   View.OnClickListener listener) {
            mParams.mNegativeButtonText = negativeButtonText;
            mParams.mNegativeButtonClickListener = listener;
            return this;
        }

        public TwoButtonsBuilder setNegativeButton(@StringRes int negativeButtonStringResId,
                                                   View.OnClickListener listener) {
            return setNegativeButton(mContext.getResources().getString(negativeButtonStringResId),
                    listener);
        }

        public TwoButtonsBuilder setNegativeButtonTextColor(@ColorRes int colorResId) {
            mParams.mNegativeButtonTextColorId = colorResId;
            return this;
        }

        public TwoButtonsBuilder setPositiveButton(CharSequence positiveButtonText,
                                                   View.OnClickListener listener) {
            mParams.mPositiveButtonText = positiveButtonText;
            mParams.mPositiveButtonClickListener = listener;
            return this;
        }

        public TwoButtonsBuilder setPositiveButton(@StringRes int positiveButtonStringResId,
                                                   View.OnClickListener listener) {
            return setPositiveButton(mContext.getResources().getString(positiveButtonStringResId),
                    listener);
        }

        public TwoButtonsBuilder setPositiveButtonTextColor(@ColorRes int colorResId) {
            mParams.mPositiveButtonTextColorId = colorResId;
            return this;
        }
    }

    /**
     * Exposes all three buttons, matching the three that inflateThreeButtonsLayout wires.
     */
    public static class ThreeButtonsBuilder extends BaseBuilder<ThreeButtonsBuilder> {

        public ThreeButtonsBuilder(Context context) {
            super(context);
            mStyle = DialogStyle.THREE_BUTTONS;
        }

        public ThreeButtonsBuilder setNegativeButton(CharSequence negativeButtonText,
                                                     View.OnClickListener listener) {
            mParams.mNegativeButtonText = negativeButtonText;
            mParams.mNegativeButtonClickListener = listener;
            return this;
        }

        public ThreeButtonsBuilder setNegativeButton(@StringRes int negativeButtonStringResId,
                                                     View.OnClickListener listener) {
            return setNegativeButton(mContext.getResources().getString(negativeButtonStringResId),
                    listener);
        }

        public ThreeButtonsBuilder setNegativeButtonTextColor(@ColorRes int colorResId) {
            mParams.mNegativeButtonTextColorId = colorResId;
            return this;
        }

        public ThreeButtonsBuilder setNeutralButton(CharSequence neutralButtonText,
                                                    View.OnClickListener listener) {
            mParams.mNeutralButtonText = neutralButtonText;
            mParams.mNeutralButtonClickListener = listener;
            return this;
        }

        public ThreeButtonsBuilder setNeutralButton(@StringRes int neutralButtonStringResId,
                                                    View.OnClickListener listener) {
            return setNeutralButton(mContext.getResources().getString(neutralButtonStringResId),
                    listener);
        }

        public ThreeButtonsBuilder setNeutralButtonTextColor(@ColorRes int colorResId) {
            mParams.mNeutralButtonTextColorId = colorResId;
            return this;
        }

        public ThreeButtonsBuilder setPositiveButton(CharSequence positiveButtonText,
                                                     View.OnClickListener listener) {
            mParams.mPositiveButtonText = positiveButtonText;
            mParams.mPositiveButtonClickListener = listener;
            return this;
        }

        public ThreeButtonsBuilder setPositiveButton(@StringRes int positiveButtonStringResId,
                                                     View.OnClickListener listener) {
            return setPositiveButton(mContext.getResources().getString(positiveButtonStringResId),
                    listener);
        }

        public ThreeButtonsBuilder setPositiveButtonTextColor(@ColorRes int colorResId) {
            mParams.mPositiveButtonTextColorId = colorResId;
            return this;
        }
    }

    /**
     * Sets fields directly instead of using setArguments, so the values live only as long as this
     * fragment instance; see onActivityCreated.
     */
    private static NewCustomDialogFragment getInstance(Context context, DialogStyle style,
                                                       CustomDialogParams params) {
        NewCustomDialogFragment dialogFragment = new NewCustomDialogFragment();
        dialogFragment.mContext = context;
        dialogFragment.mStyle = style;
        dialogFragment.mParams = params;
        return dialogFragment;
    }

    private void inflateSingleButtonLayout(ViewStub viewStub) {
        // With no inflater set, the stub falls back to a LayoutInflater from its own context.
        viewStub.setLayoutInflater(null);
        // inflate() replaces the stub in the hierarchy and can run once per stub; each
        // onCreateView inflation supplies a fresh stub.
        View view = viewStub.inflate();
        initNegativeButton(view);
    }

    private void inflateThreeButtonsLayout(ViewStub viewStub) {
        viewStub.setLayoutInflater(null);
        View view = viewStub.inflate();
        initNegativeButton(view);
        initPositiveButton(view);
        initNeutralButton(view);
    }

    private void inflateTwoButtonsLayout(ViewStub viewStub) {
        viewStub.setLayoutInflater(null);
        View view = viewStub.inflate();
        initNegativeButton(view);
        initPositiveButton(view);
    }

    /**
     * Shared by all three styles, so every button layout must contain R.id.negative_button for
     * findViewById to find it.
     */
    private void initNegativeButton(View view) {
        Button negativeButton = view.findViewById(R.id.negative_button);
        negativeButton.setText(mParams.mNegativeButtonText);
        // Color resource ids are positive, so 0, meaning never set, keeps the layout's text color.
        if (mParams.mNegativeButtonTextColorId > 0) {

            negativeButton
                    .setTextColor(ContextCompat.getColor(mContext, mParams.mNegativeButtonTextColorId));
        }
        // Routes through this fragment's onClick so the stored listener runs and the dialog then
        // dismisses.
        negativeButton.setOnClickListener(this);
    }

    private void initNeutralButton(View view) {
        Button neutralButton = view.findViewById(R.id.neutral_button);
        neutralButton.setText(mParams.mNeutralButtonText);
        if (mParams.mNeutralButtonTextColorId > 0) {

            neutralButton
                    .setTextColor(ContextCompat.getColor(mContext, mParams.mNeutralButtonTextColorId));
        }
        neutralButton.setOnClickListener(this);
    }

    private void initPositiveButton(View view) {
        Button positiveButton = view.findViewById(R.id.positive_button);
        positiveButton.setText(mParams.mPositiveButtonText);
        if (mParams.mPositiveButtonTextColorId > 0) {
            positiveButton
                    .setTextColor(ContextCompat.getColor(mContext, mParams.mPositiveButtonTextColorId));
        }
        positiveButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Params are not saved in the bundle, so a fragment the framework recreates from saved
        // state has no content. It is dismissed without requiring state to be saveable.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Dispatches by view id to the matching stored listener and skips a null one. dismiss() runs
     * after the listener on every click, including unknown ids, so the dialog always closes.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.negative_button:
                if (mParams.mNegativeButtonClickListener != null) {
                    mParams.mNegativeButtonClickListener.onClick(view);
                }
                break;
            case R.id.positive_button:
                if (mParams.mPositiveButtonClickListener != null) {
                    mParams.mPositiveButtonClickListener.onClick(view);
                }
                break;
            case R.id.neutral_button:
                if (mParams.mNeutralButtonClickListener != null) {
                    mParams.mNeutralButtonClickListener.onClick(view);
                }
                break;
            default:
                break;
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the frameless style with the custom theme; this is done in onCreate because the
        // dialog is built after it.
        setStyle(STYLE_NO_FRAME, R.style.CustomDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mParams is null in a recreated fragment; returning no view pairs with onActivityCreated
        // dismissing it.
        if (mParams == null) {
            return null;
        }
        View contentView = inflater.inflate(R.layout.dialog_fragment, null);
        // Made visible only when the text is non-null; an empty string still counts as set.
        if (mParams.mTitle != null) {
            TextView titleView = contentView.findViewById(R.id.title);
            if (mParams.mTitleColorId > 0) {
                titleView.setTextColor(ContextCompat.getColor(mContext, mParams.mTitleColorId));
            }
            titleView.setText(mParams.mTitle);
            titleView.setVisibility(View.VISIBLE);
        }
        if (mParams.mMessage != null) {
            TextView messageView = contentView.findViewById(R.id.message);
            if (mParams.mMessageColorId > 0) {
                messageView.setTextColor(ContextCompat.getColor(mContext, mParams.mMessageColorId));
            }
            if (mParams.mMessageTextSizeId > 0) {
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mParams.mMessageTextSizeId);
            }
            if (mParams.mMessageGravity != Gravity.NO_GRAVITY) {
                messageView.setGravity(mParams.mMessageGravity);
            }
            messageView.setText(mParams.mMessage);
            messageView.setVisibility(View.VISIBLE);
        }
        // The custom view is added to the root that the stub inflates. addView throws if that view
        // already has a parent, such as when one builder's view is reused by a second dialog.
        if (mParams.mCustomContentView != null) {
            ViewStub viewStub = contentView.findViewById(R.id.dialog_custom_content);
            viewStub.setLayoutInflater(null);
            View earlyInflateRoot = viewStub.inflate();
            ((ViewGroup) earlyInflateRoot).addView(mParams.mCustomContentView);
        }
        // Each builder constructor sets mStyle, so it is non-null here. Each case inflates one
        // stub and leaves the other two uninflated.
        switch (mStyle) {
            case SINGLE_BUTTON:
                ViewStub singleButtonLayoutStub = contentView.findViewById(R.id.dialog_btn_layout1);
                inflateSingleButtonLayout(singleButtonLayoutStub);
                break;
            case TWO_BUTTONS:
                ViewStub twoButtonsLayoutStub2 = contentView.findViewById(R.id.dialog_btn_layout2);
                inflateTwoButtonsLayout(twoButtonsLayoutStub2);
                break;
            case THREE_BUTTONS:
                ViewStub threeButtonsLayoutStub = contentView.findViewById(R.id.dialog_btn_layout3);
                inflateThreeButtonsLayout(threeButtonsLayoutStub);
                break;
            default:
                break;
        }
        return contentView;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Checks mParams because a recreated fragment has none but is still dismissed.
        if (mParams != null && mParams.mOnDismissListener != null) {
            mParams.mOnDismissListener.onDismiss(dialogInterface);
        }
    }
}
