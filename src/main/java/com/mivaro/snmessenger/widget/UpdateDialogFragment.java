/*
 * Builds and shows a dialog fragment with a title, an optional subtitle, a scrollable message, and
 * one, two or three buttons. The builders gather text, listeners and a background into a
 * DialogParams and fix a DialogStyle. create passes these and the context to getInstance, which
 * stores them in plain fields of a new fragment. onCreateView reads those fields to fill the
 * inflated layout and to choose which buttons show. onClick routes each button press to its
 * listener and then dismisses. Because the values live only in fields, a fragment restored from
 * saved state has none of them and dismisses itself.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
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

public class UpdateDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Context handed to the builder; used to load the background drawable.
     */
    private Context mContext;
    private DialogParams mParams;
    private DialogStyle mStyle;

    /**
     * Copies the builder's values into the new fragment's fields; nothing goes into the arguments
     * bundle.
     */
    private static UpdateDialogFragment getInstance(Context context, DialogStyle style, DialogParams params) {
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        fragment.mParams = params;
        fragment.mContext = context;
        fragment.mStyle = style;
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A non-null bundle means this fragment was recreated, so mParams, mStyle and mContext are
        // unset. The fragment is dismissed rather than shown without its content.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        // Each of the three buttons runs its listener when one was set and then dismisses, so a
        // listener cannot keep the dialog open.
        int id = v.getId();
        if (id == R.id.dismiss_btn) {
            if (mParams.mDismissClickListener != null)
                mParams.mDismissClickListener.onClick(v);
        } else if (id == R.id.negative_btn) {
            if (mParams.mNegativeButtonClickListener != null)
                mParams.mNegativeButtonClickListener.onClick(v);
        } else if (id == R.id.positive_btn) {
            if (mParams.mPositiveButtonClickListener != null)
                mParams.mPositiveButtonClickListener.onClick(v);
        }
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // setStyle has to be called before the dialog is created, and onCreate runs before that
        // point.
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.CustomDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // With no params, as after recreation, no view is created.
        if (mParams == null)
            return null;
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.update_dialog_fragment, null);
        // Each text is set only when it is non-empty; otherwise the layout's own text stays. The
        // subtitle view is made visible only when a subtitle is given.
        if (!TextUtils.isEmpty(mParams.mTitle)) {
            TextView textView = rootView.findViewById(R.id.title);
            textView.setText(mParams.mTitle);
        }

        if (!TextUtils.isEmpty(mParams.mSubtitle)) {
            TextView textView = rootView.findViewById(R.id.subtitle);
            textView.setVisibility(View.VISIBLE);
            textView.setText(mParams.mSubtitle);
        }

        if (!TextUtils.isEmpty(mParams.mMessage)) {
            TextView textView = rootView.findViewById(R.id.message);
            textView.setText(mParams.mMessage);
            /*提示信息过长时可滑动显示*/
            textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        // Zero means no background was set, so the layout's own background stays.
        if (mParams.mBackgroundResourceId != 0) {
            LinearLayout layout = rootView.findViewById(R.id.dialog_content);
            layout.setBackground(mContext.getResources().getDrawable(mParams.mBackgroundResourceId));
        }

        Button positiveBtn = rootView.findViewById(R.id.positive_btn);
        IconText dismissBtn = rootView.findViewById(R.id.dismiss_btn);
        TextView negativeBtn = rootView.findViewById(R.id.negative_btn);
        positiveBtn.setOnClickListener(this);
        dismissBtn.setOnClickListener(this);
        negativeBtn.setOnClickListener(this);

        // Each style fixes which buttons are visible: the single style shows only the positive
        // button, the two-button style adds the negative, and the three-button style adds the
        // dismiss button as well.
        switch (mStyle) {
            case SINGLE_BUTTON:
                dismissBtn.setVisibility(View.GONE);
                negativeBtn.setVisibility(View.GONE);
                positiveBtn.setVisibility(View.VISIBLE);
                break;
            case TWO_BUTTONS:
                dismissBtn.setVisibility(View.GONE);
                negativeBtn.setVisibility(View.VISIBLE);
                positiveBtn.setVisibility(View.VISIBLE);
                break;
            case THREE_BUTTONS:
                dismissBtn.setVisibility(View.VISIBLE);
                negativeBtn.setVisibility(View.VISIBLE);
                positiveBtn.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // Button text replaces the layout's default only when given; the listeners were attached
        // above whatever the style.
        if (!TextUtils.isEmpty(mParams.mPositiveButtonText)) {
            positiveBtn.setText(mParams.mPositiveButtonText);
        }

        if (!TextUtils.isEmpty(mParams.mNegativeButtonText)) {
            negativeBtn.setText(mParams.mNegativeButtonText);
        }

        return rootView;
    }

    /**
     * E is the concrete builder type, so the shared setters return it and can chain into calls
     * that only a subtype has, such as setNegativeButton. Each builder owns one DialogParams,
     * which create hands to the fragment as the same object.
     */
    public static class BaseBuilder<E extends BaseBuilder> {

        public Context mContext;
        public UpdateDialogFragment.DialogParams mParams;
        public DialogStyle mStyle;

        public BaseBuilder(Context context) {
            mContext = context;
            mParams = new DialogParams();
        }

        public UpdateDialogFragment create() {
            return UpdateDialogFragment.getInstance(mContext, mStyle, mParams);
        }

        /**
         * Listener for the dismiss button, which only the three-button style shows.
         */
        public E onDismissClickListener(View.OnClickListener listener) {
            mParams.mDismissClickListener = listener;
            return (E) this;
        }

        /**
         * Expects a drawable resource id; 0 keeps the layout's background.
         */
        public E setBackground(@DrawableRes int res) {
            mParams.mBackgroundResourceId = res;
            return (E) this;
        }

        public E setMessage(CharSequence text) {
            mParams.mMessage = text;
            return (E) this;
        }

        public E setOutCancleable(boolean cancelable) {
            mParams.mCancelable = cancelable;
            return (E) this;
        }

        public E setSubtitle(CharSequence text) {
            mParams.mSubtitle = text;
            return (E) this;
        }

        public E setTitle(CharSequence text) {
            mParams.mTitle = text;
            return (E) this;
        }

        /**
         * Resolves the resource with the builder's context and then goes through the CharSequence
         * setter.
         */
        public E setMessage(@StringRes int stringId) {
            return setMessage(mContext.getResources().getString(stringId));
        }


        public E setSubtitle(@StringRes int stringId) {
            return setSubtitle(mContext.getResources().getString(stringId));
        }

        public E setTitle(@StringRes int stringId) {
            return setTitle(mContext.getResources().getString(stringId));
        }

    }

    /**
     * The fields are private but still reachable from the enclosing class and its builders,
     * because all of them are nested in UpdateDialogFragment. The private constructor keeps
     * creation inside that class.
     */
    public static class DialogParams {
        public boolean mCancelable;

        private CharSequence mMessage;
        private CharSequence mSubtitle;
        private CharSequence mTitle;
        private CharSequence mNegativeButtonText;
        private CharSequence mPositiveButtonText;
        private int mBackgroundResourceId;
        private View.OnClickListener mDismissClickListener;
        private View.OnClickListener mNegativeButtonClickListener;
        private View.OnClickListener mPositiveButtonClickListener;

        private DialogParams() {}
    }

    public static class SingleButtonBuilder extends BaseBuilder<SingleButtonBuilder> {

        public SingleButtonBuilder(Context context) {
            super(context);
            mStyle = DialogStyle.SINGLE_BUTTON;
        }

        /**
         * The single-button style shows only the positive button, so this builder offers no
         * negative setter.
         */
        public SingleButtonBuilder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            mParams.mPositiveButtonText = text;
            mParams.mPositiveButtonClickListener = listener;
            return this;
        }

        public SingleButtonBuilder setPositiveButton(@StringRes int stringId, View.OnClickListener listener) {
            return setPositiveButton(mContext.getResources().getString(stringId), listener);
        }
    }

    /**
     * Adds a negative button beside the positive one; calling either setter again replaces the
     * earlier text and listener.
     */
    public static class TwoButtonsBuilder extends BaseBuilder<TwoButtonsBuilder> {

        public TwoButtonsBuilder(Context context) {
            super(context);
            mStyle = DialogStyle.TWO_BUTTONS;
        }

        public TwoButtonsBuilder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            mParams.mNegativeButtonText = text;
            mParams.mNegativeButtonClickListener = listener;
            return this;
        }

        public TwoButtonsBuilder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            mParams.mPositiveButtonText = text;
            mParams.mPositiveButtonClickListener = listener;
            return this;
        }

        public TwoButtonsBuilder setNegativeButton(@StringRes int stringId, View.OnClickListener listener) {
            return setNegativeButton(mContext.getResources().getString(stringId), listener);
        }

        public TwoButtonsBuilder setPositiveButton(@StringRes int stringId, View.OnClickListener listener) {
            return setPositiveButton(mContext.getResources().getString(stringId), listener);
        }
    }

    /**
     * Adds the dismiss button, whose listener is set through onDismissClickListener in
     * BaseBuilder.
     */
    public static class ThreeButtonsBuilder extends BaseBuilder<ThreeButtonsBuilder> {

        public ThreeButtonsBuilder(Context context) {
            super(context);
            mStyle = DialogStyle.THREE_BUTTONS;
        }

        public ThreeButtonsBuilder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            mParams.mNegativeButtonText = text;
            mParams.mNegativeButtonClickListener = listener;
            return this;
        }

        public ThreeButtonsBuilder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            mParams.mPositiveButtonText = text;
            mParams.mPositiveButtonClickListener = listener;
            return this;
        }

        public ThreeButtonsBuilder setNegativeButton(@StringRes int stringId, View.OnClickListener listener) {
            return setNegativeButton(mContext.getResources().getString(stringId), listener);
        }

        public ThreeButtonsBuilder setPositiveButton(@StringRes int stringId, View.OnClickListener listener) {
            return setPositiveButton(mContext.getResources().getString(stringId), listener);
        }

    }

    public enum DialogStyle {
        //单按钮
        SINGLE_BUTTON,
        //双按钮
        TWO_BUTTONS,
        //三按钮（包括关闭按钮）
        THREE_BUTTONS,
    }
}
