/*
 * Builds and shows a calendar-styled dialog with an optional title, message, custom content view
 * and one to three buttons. A builder subclass fixes the DialogStyle and fills a
 * CustomDialogParams. create() hands both to a new fragment, which reads them in onCreateView to
 * fill the layout and inflate the button row for its style. A button click runs its listener, if
 * one is set, and then dismisses. The params live only in instance fields, so a fragment rebuilt
 * from saved state has none: onCreateView returns no view and onActivityCreated dismisses it.
 */
package com.mivaro.calendar.customview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.mivaro.calendar.library.R;

/**
 * 日历模块自定义风格Dialog。
 *
 * <br><b>示例：</b>
 * <pre>
 *  new CalendarCustomDialogFragment.ThreeButtonsBuilder(mActivity)
 *      .setTitle("Title")
 *      .setMessage("Message:Message:Message:Message")
 *      .setNegativeButton("No", null)
 *      .setNeutralButton("Cancel", null)
 *      .setPositiveButton("Agree", new OnClickListener() {
 *          @Override
 *          public void onClick(View v) {
 *              // agree
 *          }
 *      })
 *      .create()
 *      .show(fragmentManager, "custom-dialog");
 * </pre>
 *
 */
public class CalendarCustomDialogFragment extends CalendarBaseDialogFragment implements View.OnClickListener {

    private DialogStyle mStyle;
    private CustomDialogParams mParams;

    /**
     * The params object is the builder's own, not a copy, so builder calls made before the view is
     * created still reach this fragment.
     */
    private static CalendarCustomDialogFragment getInstance(DialogStyle style, CustomDialogParams params) {
        CalendarCustomDialogFragment fragment = new CalendarCustomDialogFragment();
        fragment.mStyle = style;
        fragment.mParams = params;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate because DialogFragment applies the style later, when it builds the
        // dialog. STYLE_NO_FRAME leaves all drawing to the custom theme and the returned layout.
        setStyle(STYLE_NO_FRAME, R.style.CalendarCustomDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Null when the fragment was recreated by the system rather than through a builder; no
        // view is built, and onActivityCreated then dismisses it.
        if (mParams == null) {
            return null;
        }

        // Inflated with no parent, so the root element's layout attributes are not applied here.
        View rootView = inflater.inflate(R.layout.calendar_dialog_fragment, null);

        // The title and message views are shown only when their text was set. Their colors default
        // to black from the params constructor unless a builder color setter replaced them.
        if (mParams.mTitle != null) {
            TextView titleTextView = (TextView) rootView.findViewById(R.id.title);
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(mParams.mTitle);
            titleTextView.setTextColor(mParams.mTitleColor);
        }
        if (mParams.mMessage != null) {
            TextView messageTextView = (TextView) rootView.findViewById(R.id.message);
            messageTextView.setVisibility(View.VISIBLE);
            messageTextView.setText(mParams.mMessage);
            messageTextView.setTextColor(mParams.mMessageColor);
        }

        // The custom view is added to the group inflated from the stub. It is first detached from
        // any earlier parent, since addView throws otherwise.
        if (mParams.mCustomContentView != null) {
            ViewStub customContentStub = (ViewStub) rootView.findViewById(R.id.dialog_custom_content);
            // A null inflater makes the stub inflate with an inflater from its own context.
            // inflate() replaces the stub and returns the inflated root, which must be a ViewGroup
            // for the cast.
            customContentStub.setLayoutInflater(null);
            ViewGroup customContentGroup = (ViewGroup) customContentStub.inflate();
            ViewGroup oldParent = (ViewGroup) mParams.mCustomContentView.getParent();
            if (oldParent != null) {
                oldParent.removeView(mParams.mCustomContentView);
            }
            customContentGroup.addView(mParams.mCustomContentView);
        }

        // Exactly one button stub is inflated. The others stay as stubs, so the buttons they hold
        // never exist and never get listeners.
        switch (mStyle) {
            case SINGLE_BUTTON:
                ViewStub layout1Stub = (ViewStub) rootView.findViewById(R.id.dialog_btn_layout1);
                inflateSingleButtonLayout(layout1Stub);
                break;
            case TWO_BUTTONS:
                ViewStub layout2Stub = (ViewStub) rootView.findViewById(R.id.dialog_btn_layout2);
                inflateTwoButtonsLayout(layout2Stub);
                break;
            case THREE_BUTTONS:
                ViewStub layout3Stub = (ViewStub) rootView.findViewById(R.id.dialog_btn_layout3);
                inflateThreeButtonsLayout(layout3Stub);
                break;
        }

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The caller's listener runs after the framework's own dismiss handling, and only if the
        // params survived.
        if (mParams != null && mParams.mOnDismissListener != null) {
            mParams.mOnDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A non-null bundle means the fragment was restored after being torn down; its params are
        // gone, so the dialog is closed instead of showing empty.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    private void inflateSingleButtonLayout(ViewStub layoutStub) {
        layoutStub.setLayoutInflater(null);
        // The single-button layout holds only the negative button, so a SINGLE_BUTTON dialog shows
        // the text given to setNegativeButton.
        initNegativeButton(layoutStub.inflate());
    }

    private void inflateTwoButtonsLayout(ViewStub layoutStub) {
        layoutStub.setLayoutInflater(null);
        View layoutView = layoutStub.inflate();
        initNegativeButton(layoutView);
        initPositiveButton(layoutView);
    }

    /**
     * All three buttons are initialized here, so each one routes its clicks to onClick.
     */
    private void inflateThreeButtonsLayout(ViewStub layoutStub) {
        layoutStub.setLayoutInflater(null);
        View layoutView = layoutStub.inflate();
        initNegativeButton(layoutView);
        initPositiveButton(layoutView);
        initNeutralButton(layoutView);
    }

    /**
     * A text that was never set stays null, which leaves the button with empty text.
     */
    private void initNegativeButton(View root) {
        Button button = (Button) root.findViewById(R.id.negative_button);
        button.setText(mParams.mNegativeButtonText);
        // Zero, the default when no color setter was called, keeps the text color from the layout.
        if (mParams.mNegativeButtonTextColor > 0) {
            // the stored value is a color resource id
            button.setTextColor(getResources().getColor(mParams.mNegativeButtonTextColor));
        }
        button.setOnClickListener(this);
    }

    private void initPositiveButton(View root) {
        Button button = (Button) root.findViewById(R.id.positive_button);
        button.setText(mParams.mPositiveButtonText);
        if (mParams.mPositiveButtonTextColor > 0) {
            // the stored value is a color resource id
            button.setTextColor(getResources().getColor(mParams.mPositiveButtonTextColor));
        }
        button.setOnClickListener(this);
    }

    private void initNeutralButton(View root) {
        Button button = (Button) root.findViewById(R.id.neutral_button);
        button.setText(mParams.mNeutralButtonText);
        if (mParams.mNeutralButtonTextColor > 0) {
            // the stored value is a color resource id
            button.setTextColor(getResources().getColor(mParams.mNeutralButtonTextColor));
        }
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by id. The listener runs before dismiss, and the dialog closes even
        // when no listener was set, e.g. setNegativeButton("No", null).
        int id = v.getId();
        if (id == R.id.negative_button) {
            if (mParams.mNegativeButtonClickListener != null) {
                mParams.mNegativeButtonClickListener.onClick(v);
            }
        } else if (id == R.id.positive_button) {
            if (mParams.mPositiveButtonClickListener != null) {
                mParams.mPositiveButtonClickListener.onClick(v);
            }
        } else if (id == R.id.neutral_button) {
            if (mParams.mNeutralButtonClickListener != null) {
                mParams.mNeutralButtonClickListener.onClick(v);
            }
        }
        dismiss();
    }

    /**
     * Writes into the shared params; it takes effect only if called before onCreateView, where the
     * custom view is attached.
     */
    public void setCustomContentView(View customContentView) {
        mParams.mCustomContentView = customContentView;
    }

    public enum DialogStyle {
        SINGLE_BUTTON, TWO_BUTTONS, THREE_BUTTONS
    }

    /**
     * Holder that the builders fill and the fragment reads. Title and message colors are resolved
     * color values. The three button colors are raw color resource ids, resolved later with the
     * fragment's resources, and 0 means unset.
     */
    public static class CustomDialogParams {
        private CharSequence mTitle;
        private CharSequence mMessage;
        private int mTitleColor;
        private int mMessageColor;
        private View.OnClickListener mNegativeButtonClickListener;
        private View.OnClickListener mPositiveButtonClickListener;
        private View.OnClickListener mNeutralButtonClickListener;
        private CharSequence mNegativeButtonText;
        private CharSequence mPositiveButtonText;
        private CharSequence mNeutralButtonText;
        private View mCustomContentView;
        private int mNegativeButtonTextColor;
        private int mPositiveButtonTextColor;
        private int mNeutralButtonTextColor;
        private DialogInterface.OnDismissListener mOnDismissListener;

        /**
         * Private, so only code inside CalendarCustomDialogFragment creates it; the title and
         * message colors default to the black color resource.
         */
        private CustomDialogParams(Context context) {
            Resources res = context.getResources();
            mTitleColor = res.getColor(R.color.black);
            mMessageColor = res.getColor(R.color.black);
        }
    }

    /**
     * E is the concrete builder type, so the shared setters return it and chained calls keep
     * access to the subclass's button setters. mStyle stays null here, and each subclass
     * constructor sets it.
     */
    public static class BaseBuilder<E extends BaseBuilder> {

        public DialogStyle mStyle;
        public Context mContext;
        public CustomDialogParams mParams;

        private BaseBuilder(Context context) {
            mContext = context;
            mParams = new CustomDialogParams(context);
        }

        public E setTitle(CharSequence title) {
            mParams.mTitle = title;
            return (E) this;
        }

        /**
         * The string is resolved right away through the builder's context and then stored like
         * plain text.
         */
        public E setTitle(@StringRes int resId) {
            return setTitle(mContext.getResources().getString(resId));
        }

        /**
         * Resolved to a color value now, unlike the button color setters, which store the resource
         * id.
         */
        public E setTitleColor(@ColorRes int color) {
            mParams.mTitleColor = mContext.getResources().getColor(color);
            return (E) this;
        }

        public E setMessage(CharSequence message) {
            mParams.mMessage = message;
            return (E) this;
        }

        public E setMessage(@StringRes int resId) {
            return setMessage(mContext.getResources().getString(resId));
        }

        public E setMessageColor(@ColorRes int color) {
            mParams.mMessageColor = mContext.getResources().getColor(color);
            return (E) this;
        }

        // Custom Content
        public E setCustomContentView(@LayoutRes int layoutResId) {
            // Inflated with no root, so layout_ attributes on the layout's root element are
            // dropped, and the view gets the default layout params of the group it is added to.
            View customContentView = LayoutInflater.from(mContext).inflate(layoutResId, null);
            mParams.mCustomContentView = customContentView;
            return (E) this;
        }

        public E setCustomContentView(View customContentView) {
            mParams.mCustomContentView = customContentView;
            return (E) this;
        }

        public E setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            mParams.mOnDismissListener = onDismissListener;
            return (E) this;
        }

        /**
         * Each call makes a new fragment, but all of them share the same params object, so later
         * builder changes reach every fragment made from it whose view is not yet built.
         */
        public CalendarCustomDialogFragment create() {
            return getInstance(mStyle, mParams);
        }
    }

    /**
     * Offers only the negative-button setters, matching the layout that SINGLE_BUTTON inflates.
     */
    public static class SingleButtonBuilder extends BaseBuilder<SingleButtonBuilder> {

        public SingleButtonBuilder(Context context) {
            super(context);
            mStyle = DialogStyle.SINGLE_BUTTON;
        }

        public SingleButtonBuilder setNegativeButton(CharSequence text, View.OnClickListener clickListener) {
            mParams.mNegativeButtonText = text;
            mParams.mNegativeButtonClickListener = clickListener;
            return this;
        }

        public SingleButtonBuilder setNegativeButton(@StringRes int resId, View.OnClickListener clickListener) {
            return setNegativeButton(mContext.getResources().getString(resId), clickListener);
        }

        /**
         * Stores the resource id unresolved; the fragment resolves it when it sets up the button.
         */
        public SingleButtonBuilder setNegativeButtonTextColor(@ColorRes int color) {
            mParams.mNegativeButtonTextColor = color;
            return this;
        }
    }

    /**
     * Adds the positive-button setters; TWO_BUTTONS inflates a layout with the negative and
     * positive buttons.
     */
    public static class  TwoButtonsBuilder extends BaseBuilder<TwoButtonsBuilder> {

        public TwoButtonsBuilder(Context context) {
            super(context);
            mStyle = DialogStyle.TWO_BUTTONS;
        }

        public TwoButtonsBuilder setNegativeButton(CharSequence text, View.OnClickListener clickListener) {
            mParams.mNegativeButtonText = text;
            mParams.mNegativeButtonClickListener = clickListener;
            return this;
        }

        public TwoButtonsBuilder setNegativeButton(@StringRes int resId, View.OnClickListener clickListener) {
            return setNegativeButton(mContext.getResources().getString(resId), clickListener);
        }

        public TwoButtonsBuilder setNegativeButtonTextColor(@ColorRes int color) {
            mParams.mNegativeButtonTextColor = color;
            return this;
        }

        public TwoButtonsBuilder setPositiveButton(CharSequence text, View.OnClickListener clickListener) {
            mParams.mPositiveButtonText = text;
            mParams.mPositiveButtonClickListener = clickListener;
            return this;
        }

        public TwoButtonsBuilder setPositiveButton(@StringRes int resId, View.OnClickListener clickListener) {
            return setPositiveButton(mContext.getResources().getString(resId), clickListener);
        }

        public TwoButtonsBuilder setPositiveButtonTextColor(@ColorRes int color) {
            mParams.mPositiveButtonTextColor = color;
            return this;
        }
    }

    /**
     * Offers all three buttons; THREE_BUTTONS initializes the negative, positive and neutral
     * buttons.
     */
    public static class ThreeButtonsBuilder extends BaseBuilder<ThreeButtonsBuilder> {

        public ThreeButtonsBuilder(Context context) {
            super(context);
            mStyle = DialogStyle.THREE_BUTTONS;
        }

        public ThreeButtonsBuilder setNegativeButton(CharSequence text, View.OnClickListener clickListener) {
            mParams.mNegativeButtonText = text;
            mParams.mNegativeButtonClickListener = clickListener;
            return this;
        }

        public ThreeButtonsBuilder setNegativeButton(@StringRes int resId, View.OnClickListener clickListener) {
            return setNegativeButton(mContext.getResources().getString(resId), clickListener);
        }

        public ThreeButtonsBuilder setNegativeButtonTextColor(@ColorRes int color) {
            mParams.mNegativeButtonTextColor = color;
            return this;
        }

        public ThreeButtonsBuilder setPositiveButton(CharSequence text, View.OnClickListener clickListener) {
            mParams.mPositiveButtonText = text;
            mParams.mPositiveButtonClickListener = clickListener;
            return this;
        }

        public ThreeButtonsBuilder setPositiveButton(@StringRes int resId, View.OnClickListener clickListener) {
            return setPositiveButton(mContext.getResources().getString(resId), clickListener);
        }

        public ThreeButtonsBuilder setPositiveButtonTextColor(@ColorRes int color) {
            mParams.mPositiveButtonTextColor = color;
            return this;
        }

        public ThreeButtonsBuilder setNeutralButton(CharSequence text, View.OnClickListener clickListener) {
            mParams.mNeutralButtonText = text;
            mParams.mNeutralButtonClickListener = clickListener;
            return this;
        }

        public ThreeButtonsBuilder setNeutralButton(@StringRes int resId, View.OnClickListener clickListener) {
            return setNeutralButton(mContext.getResources().getString(resId), clickListener);
        }

        public ThreeButtonsBuilder setNeutralButtonTextColor(@ColorRes int color) {
            mParams.mNeutralButtonTextColor = color;
            return this;
        }
    }
}
