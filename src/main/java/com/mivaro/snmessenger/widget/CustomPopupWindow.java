/*
 * Shows a full-screen PopupWindow with an optional title, message and custom content view, plus
 * one or two buttons. Configuration goes through builders that fill a CustomParams object.
 * create() passes that object uncopied to getInstance, which calls init at once to build the whole
 * view tree and the PopupWindow. Callers then show the window against a view or an activity's
 * decor view. A button click runs the caller's listener and then dismisses; a tap on the
 * background dismisses only after setCancelable(true).
 */
package com.mivaro.snmessenger.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.mivaro.snmessenger.R;

/**
 * Every view is built when create() runs. Later builder changes therefore reach only the values
 * read at click or dismiss time.
 */
public class CustomPopupWindow implements View.OnClickListener {

    /**
     * Selects which button stub init inflates. There is no three-button form, and onClick handles
     * only the negative and positive ids.
     */
    public enum WindowStyle {
        SINGLE_BUTTON, TWO_BUTTONS
    }

    /**
     * A colour or size value of 0 and a null text both leave the matching view as the layout
     * defines it.
     */
    public static class CustomParams {

        private View mCustomContentView;
        private CharSequence mNegativeButtonText;
        private CharSequence mNeutralButtonText;
        private CharSequence mPositiveButtonText;
        private CharSequence mMessage;
        private int mMessageColorId;
        private int mMessageGravity = Gravity.NO_GRAVITY;
        /**
         * Holds the pixel size resolved in setMessageTextSize, not a resource id.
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

        private CustomParams() {
        }
    }

    /**
     * Self-typed so the shared setters return the concrete builder. Each subclass binds E to
     * itself, and the unchecked casts depend on that.
     */
    @SuppressWarnings("unchecked")
    public static class BaseBuilder<E extends BaseBuilder> {

        public Context mContext;

        public WindowStyle mStyle;

        public CustomParams mParams;

        private BaseBuilder(Context context) {
            this.mContext = context;
            mParams = new CustomParams();
        }

        public E setCustomContentView(View view) {
            mParams.mCustomContentView = view;
            return (E) this;
        }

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
         * Converts the dimension to whole pixels at call time. For example, a 14dp dimension at
         * density 3.0 stores 42, which init applies with COMPLEX_UNIT_PX.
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
         * Builds the views immediately through getInstance. Setters that shape the layout (title,
         * message, colours, content view, button text) must therefore be called before this.
         */
        public CustomPopupWindow create() {
            return CustomPopupWindow.getInstance(mContext, mStyle, mParams);
        }
    }

    public static class SingleButtonBuilder extends BaseBuilder<SingleButtonBuilder> {

        public SingleButtonBuilder(Context context) {
            super(context);
            mStyle = WindowStyle.SINGLE_BUTTON;
        }

        /**
         * Even with a null listener, clicking the button still dismisses the window.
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
            mStyle = WindowStyle.TWO_BUTTONS;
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

    private Context mContext;

    /**
     * Created in init and left null if the params were null; isShowing treats null as not showing.
     */
    private PopupWindow mPopupWindow;

    /**
     * Read by the root view's click handler. It starts false, so background taps do nothing until
     * setCancelable(true) is called.
     */
    private boolean mIsCancelable = false;

    private WindowStyle mStyle;

    private CustomParams mParams;

    /**
     * Private, so instances come only from the builders through getInstance.
     */
    private CustomPopupWindow() {
    }

    /**
     * init must run after all three fields are assigned, because it reads every one of them.
     */
    private static CustomPopupWindow getInstance(Context context, WindowStyle style,
                                                 CustomParams params) {
        CustomPopupWindow instance = new CustomPopupWindow();
        instance.mContext = context;
        instance.mStyle = style;
        instance.mParams = params;
        instance.init();
        return instance;
    }

    private void inflateSingleButtonLayout(ViewStub layoutStub) {
        layoutStub.setLayoutInflater(null);
        View layout = layoutStub.inflate();
        initNegativeButton(layout);
    }

    /**
     * ViewStub.inflate works only once; init calls exactly one of these helpers per window.
     */
    private void inflateTwoButtonsLayout(ViewStub layoutStub) {
        layoutStub.setLayoutInflater(null);
        View layout = layoutStub.inflate();
        initNegativeButton(layout);
        initPositiveButton(layout);
    }

    /**
     * Fills the title, message and content sections from the params. It then wraps the root in a
     * focusable PopupWindow that matches its parent in both width and height.
     */
    private void init() {
        if (mParams == null) {
            return;
        }
        View rootView = LayoutInflater.from(mContext).inflate(
            R.layout.custom_popup_window_layout, null);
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
        if (mParams.mCustomContentView != null) {
            ViewStub contentLayoutStub = rootView.findViewById(R.id.dialog_custom_content);
            contentLayoutStub.setLayoutInflater(null);
            ViewGroup contentWrapper = (ViewGroup) contentLayoutStub.inflate();
            contentWrapper.addView(mParams.mCustomContentView);
        }
        switch (mStyle) {
            case SINGLE_BUTTON:
                ViewStub dialogLayout1 = rootView.findViewById(R.id.dialog_btn_layout1);
                inflateSingleButtonLayout(dialogLayout1);
                break;
            case TWO_BUTTONS:
                ViewStub dialogLayout2 = rootView.findViewById(R.id.dialog_btn_layout2);
                inflateTwoButtonsLayout(dialogLayout2);
                break;
            default:
                break;
        }
        // The final true makes the window focusable, so it receives key events, including back.
        mPopupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.update();
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // A popup has no DialogInterface, so the caller's listener receives null and must
                // not rely on its argument.
                if (mParams.mOnDismissListener != null) {
                    mParams.mOnDismissListener.onDismiss(null);
                }
            }
        });
        // Clickable children such as the buttons handle their own clicks. Touches elsewhere on the
        // full-screen root reach this handler.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsCancelable) {
                    dismiss();
                }
            }
        });
    }

    private void initNegativeButton(View rootLayout) {
        Button negativeButton = rootLayout.findViewById(R.id.negative_button);
        negativeButton.setText(mParams.mNegativeButtonText);
        if (mParams.mNegativeButtonTextColorId > 0) {
            negativeButton.setTextColor(ContextCompat.getColor(mContext,
                mParams.mNegativeButtonTextColorId));
        }
        negativeButton.setOnClickListener(this);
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

    /**
     * The isShowing guard makes repeated calls, or calls before show, do nothing. An actual
     * dismissal fires the window's dismiss listener.
     */
    public void dismiss() {
        if (isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        if (mPopupWindow != null) {
            return mPopupWindow.isShowing();
        }
        return false;
    }

    /**
     * The caller's listener runs first, while the window is still showing. Every button click,
     * even one with no listener, then ends in dismiss().
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.negative_button) {
            if (mParams.mNegativeButtonClickListener != null) {
                mParams.mNegativeButtonClickListener.onClick(v);
            }
        } else if (id == R.id.positive_button) {
            if (mParams.mPositiveButtonClickListener != null) {
                mParams.mPositiveButtonClickListener.onClick(v);
            }
        }
        dismiss();
    }

    public void setCancelable(boolean isCancelable) {
        this.mIsCancelable = isCancelable;
    }

    /**
     * Replaces the listener that init installed, so the builder's OnDismissListener is no longer
     * called. The window must already have been built by init.
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
        mPopupWindow.setOnDismissListener(dismissListener);
    }

    /**
     * The parent serves only to supply a window for the popup, which is centred with zero offsets.
     * A null parent shows nothing.
     */
    public void show(View parent) {
        if (parent != null) {
            mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Anchors to the decor view, and shows nothing when the activity is null or already finishing.
     */
    public void show(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            View parent = activity.getWindow().getDecorView();
            show(parent);
        }
    }
}
