/*
 * Builds and shows a styled dialog with an optional title, message and custom content view, plus
 * one, two or three buttons. A builder subclass fixes the button count and fills one DialogParams
 * object through its static accessors. create then hands that same object and the count to a new
 * fragment. When the view is built, onCreateView reads the params, reveals the title and message,
 * inflates the custom content and the button row from ViewStubs, and binds each button. Any button
 * click runs its listener and then dismisses the dialog, which in turn calls the dismiss listener
 * if one is set.
 */
package com.mivaro.facedetectmanager.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.facedetectmanager.R;

/**
 * 定制外观的dialogfragment
 *
 */
public class CustomDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * The fields are assigned directly rather than through arguments, so they exist only on this
     * instance. A fragment rebuilt by the framework from saved state starts with null params and
     * null buttonCount.
     */
    public static CustomDialogFragment newInstance(ButtonCount buttonCount, DialogParams params) {
        CustomDialogFragment customDialogFragment = new CustomDialogFragment();
        customDialogFragment.buttonCount = buttonCount;
        customDialogFragment.params = params;
        return customDialogFragment;
    }

    public static CustomDialogFragment create2(ButtonCount buttonCount, DialogParams params) {
        return newInstance(buttonCount, params);
    }

    /**
     * Every button row inflated here must contain negative_button, because all three inflate
     * methods bind it. A color of 0 counts as unset and keeps the layout's own text color, so a
     * fully transparent color cannot be chosen. The fragment is the click listener, and onClick
     * routes clicks by view id.
     */
    public final void bindNegativeButton(View view) {
        Button button = (Button) view.findViewById(R.id.negative_button);
        button.setText(DialogParams.getNegativeText(params));
        if (params.negativeColor != 0) button.setTextColor(params.negativeColor);
        button.setOnClickListener(this);
    }

    /**
     * Passing null to setLayoutInflater, which exists from Jelly Bean on, clears any inflater set
     * on the stub, so inflate falls back to one from the stub's context. inflate replaces the stub
     * with its layout and returns it. Only the negative button is bound, which matches
     * SingleButtonBuilder offering only negative setters.
     */
    public final void inflateSingleButton(ViewStub stub) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            stub.setLayoutInflater(null);
        }
        View view = stub.inflate();
        bindNegativeButton(view);
    }

    /**
     * Follows the same rules as bindNegativeButton: the text stays null if the builder never set
     * it, and a color of 0 keeps the layout's color.
     */
    public final void bindPositiveButton(View view) {
        Button button = (Button) view.findViewById(R.id.positive_button);
        button.setText(DialogParams.getPositiveText(params));
        if (params.positiveColor != 0) button.setTextColor(params.positiveColor);
        button.setOnClickListener(this);
    }

    public final void inflateTwoButtons(ViewStub stub) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            stub.setLayoutInflater(null);
        }
        View view = stub.inflate();
        bindNegativeButton(view);
        bindPositiveButton(view);
    }

    public final void bindNeutralButton(View view) {
        Button button = (Button) view.findViewById(R.id.neutral_button);
        button.setText(DialogParams.getNeutralText(params));
        if (params.neutralColor != 0) button.setTextColor(params.neutralColor);
        button.setOnClickListener(this);
    }

    /**
     * The three-button row must hold all three ids; each bind call touches only its own button, so
     * their order has no effect.
     */
    public final void inflateThreeButtons(ViewStub stub) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            stub.setLayoutInflater(null);
        }
        View view = stub.inflate();
        bindNegativeButton(view);
        bindPositiveButton(view);
        bindNeutralButton(view);
    }

    /**
     * When the fragment is restored with a saved-state bundle, it dismisses itself at once, so a
     * recreated dialog is not left on screen. With no bundle, as on a first show, nothing happens.
     */
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (bundle != null) {
            dismiss();
        }
    }

    /**
     * The clicked view's id selects the matching listener, and a null listener simply skips the
     * callback. dismiss runs after every click, so a listener cannot keep the dialog open. It goes
     * through the base class's dismissAllowingStateLoss, which then leads to onDismiss and the
     * dismiss listener.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.negative_button) {
            if (DialogParams.getNegativeListener(params) != null) {
                DialogParams.getNegativeListener(params).onClick(view);
            }
        } else if (id == R.id.positive_button) {
            if (DialogParams.getPositiveListener(params) != null) {
                DialogParams.getPositiveListener(params).onClick(view);
            }
        } else if (id == R.id.neutral_button) {
            if (DialogParams.getNeutralListener(params) != null) {
                DialogParams.getNeutralListener(params).onClick(view);
            }
        }
        dismiss();
    }

    /**
     * The style is set in onCreate because DialogFragment reads it later, when it builds the
     * dialog. Calling super first also applies the base class's instance retention.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(2, R.style.sn_facedetect_CustomDialogTheme);
    }

    /**
     * Returning null when params is missing leaves the dialog without a content view, as happens
     * for a framework-rebuilt instance. The passed inflater and container are ignored; the layout
     * comes from the activity's inflater with a null root. The title and message views appear only
     * when their text is non-null, so an empty non-null string still reveals them. Their colors
     * are always applied, falling back to the defaults set in the DialogParams constructor.
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (params == null) {
            return null;
        }

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View rootView = inflater.inflate(R.layout.sn_facedetect_dialog_fragment, null);
        if (DialogParams.getTitle(params) != null) {
            TextView title = (TextView) rootView.findViewById(R.id.title);
            title.setVisibility(View.VISIBLE);
            title.setText(DialogParams.getTitle(params));
            title.setTextColor(params.titleColor);
        }
        if (DialogParams.getMessage(params) != null) {
            TextView textView = (TextView) rootView.findViewById(R.id.message);
            textView.setVisibility(View.VISIBLE);
            textView.setText(DialogParams.getMessage(params));
            textView.setTextColor(params.messageColor);
        }
        // The custom-content stub inflates into a ViewGroup that then receives the caller's view.
        // addView throws IllegalStateException if that view already has a parent, so one custom
        // view can back only one live dialog view at a time.
        if (DialogParams.getCustomView(params) != null) {
            ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.dialog_custom_content);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                viewStub.setLayoutInflater(null);
            }
            ViewGroup container = (ViewGroup) viewStub.inflate();
            container.addView(DialogParams.getCustomView(params));
        }
        // Each count picks its own stub; for example, TWO_BUTTONS inflates dialog_btn_layout2 and
        // binds the negative and positive buttons. buttonCount must be set, because switching on a
        // null enum throws NullPointerException.
        switch (buttonCount) {
            case SINGLE_BUTTON:
                inflateSingleButton((ViewStub) rootView.findViewById(R.id.dialog_btn_layout1));
                break;
            case TWO_BUTTONS:
                inflateTwoButtons((ViewStub) rootView.findViewById(R.id.dialog_btn_layout2));
                break;
            case THREE_BUTTONS:
                inflateThreeButtons((ViewStub) rootView.findViewById(R.id.dialog_btn_layout3));
                break;
        }
        return rootView;
    }

    /**
     * params is checked here, unlike in onClick, because dismissal can reach an instance whose
     * params were never set, such as one restored and then dismissed in onActivityCreated.
     */
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (params != null && DialogParams.getDismissListener(params) != null) {
            DialogParams.getDismissListener(params).onDismiss(dialogInterface);
        }
    }

    public ButtonCount buttonCount;
    /**
     * Holds everything the view and its callbacks need. It is held by reference, so it is the very
     * object the builder filled.
     */
    public DialogParams params;

    public enum ButtonCount {
        SINGLE_BUTTON, TWO_BUTTONS, THREE_BUTTONS
    }

    /**
     * Builder for a one-button dialog. That button is bound through the negative slot, so only
     * negative setters are offered. The count is set after super(context) because BaseBuilder's
     * constructor leaves it null.
     */
    public static class SingleButtonBuilder extends BaseBuilder<SingleButtonBuilder> {
        public SingleButtonBuilder(Context context) {
            super(context);
            buttonCount = ButtonCount.SINGLE_BUTTON;
        }

        public SingleButtonBuilder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            DialogParams.setNegativeText(params, text);
            DialogParams.setNegativeListener(params, listener);
            return this;
        }

        /**
         * The string is resolved with the builder's context at call time, not when the dialog is
         * shown.
         */
        public SingleButtonBuilder setNegativeButton(int resId, View.OnClickListener listener) {
            return setNegativeButton(context.getResources().getString(resId), listener);
        }

        public SingleButtonBuilder setNegativeButtonTextColor(int color) {
            DialogParams.setNegativeColor(params, color);
            return this;
        }
    }

    /**
     * Builder for the three-button row. Negative, neutral and positive each get a
     * text-and-listener setter, a resource overload and a color setter, all writing into the
     * shared params; TwoButtonsBuilder mirrors the negative and positive ones.
     */
    public static class ThreeButtonsBuilder extends BaseBuilder<ThreeButtonsBuilder> {
        public ThreeButtonsBuilder(Context context) {
            super(context);
            buttonCount = ButtonCount.THREE_BUTTONS;
        }

        public ThreeButtonsBuilder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            DialogParams.setNegativeText(params, text);
            DialogParams.setNegativeListener(params, listener);
            return this;
        }

        public ThreeButtonsBuilder setNegativeButton(int resId, View.OnClickListener listener) {
            return setNegativeButton(context.getResources().getString(resId), listener);
        }

        public ThreeButtonsBuilder setNegativeButtonTextColor(int color) {
            DialogParams.setNegativeColor(params, color);
            return this;
        }

        public ThreeButtonsBuilder setNeutralButton(CharSequence text, View.OnClickListener listener) {
            DialogParams.setNeutralText(params, text);
            DialogParams.setNeutralListener(params, listener);
            return this;
        }

        public ThreeButtonsBuilder setNeutralButton(int resId, View.OnClickListener listener) {
            return setNeutralButton(context.getResources().getString(resId), listener);
        }

        public ThreeButtonsBuilder setNeutralButtonTextColor(int color) {
            DialogParams.setNeutralColor(params, color);
            return this;
        }

        public ThreeButtonsBuilder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            DialogParams.setPositiveText(params, text);
            DialogParams.setPositiveListener(params, listener);
            return this;
        }

        public ThreeButtonsBuilder setPositiveButton(int resId, View.OnClickListener listener) {
            return setPositiveButton(context.getResources().getString(resId), listener);
        }

        public ThreeButtonsBuilder setPositiveButtonTextColor(int color) {
            DialogParams.setPositiveColor(params, color);
            return this;
        }
    }

    public static class TwoButtonsBuilder extends BaseBuilder<TwoButtonsBuilder> {
        public TwoButtonsBuilder(Context context) {
            super(context);
            buttonCount = ButtonCount.TWO_BUTTONS;
        }

        public TwoButtonsBuilder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            DialogParams.setNegativeText(params, text);
            DialogParams.setNegativeListener(params, listener);
            return this;
        }

        public TwoButtonsBuilder setNegativeButton(int resId, View.OnClickListener listener) {
            return setNegativeButton(context.getResources().getString(resId), listener);
        }

        public TwoButtonsBuilder setNegativeButtonTextColor(int color) {
            DialogParams.setNegativeColor(params, color);
            return this;
        }

        public TwoButtonsBuilder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            DialogParams.setPositiveText(params, text);
            DialogParams.setPositiveListener(params, listener);
            return this;
        }

        public TwoButtonsBuilder setPositiveButton(int resId, View.OnClickListener listener) {
            return setPositiveButton(context.getResources().getString(resId), listener);
        }

        public TwoButtonsBuilder setPositiveButtonTextColor(int color) {
            DialogParams.setPositiveColor(params, color);
            return this;
        }
    }

    /**
     * Holds the shared builder state: the params it creates, the context used for resources and
     * inflation, and the button count each subclass sets. E is the concrete builder type, so these
     * setters return it through an unchecked cast and chains keep access to the subclass's button
     * setters.
     */
    public static class BaseBuilder<E extends BaseBuilder> {
        public DialogParams params;
        public Context context;
        public ButtonCount buttonCount;

        public BaseBuilder(Context context) {
            this.context = context;
            params = new DialogParams(this.context);
        }

        /**
         * The fragment receives this builder's own params object, so setter calls made after
         * create still reach it. View content is read when the view is built, and listeners are
         * read when a button is clicked.
         */
        public CustomDialogFragment create() {
            return create2(buttonCount, params);
        }

        /**
         * The layout is inflated immediately with the builder's context and no parent, so the XML
         * root's layout parameters are not kept. onCreateView later adds the result to the
         * custom-content container.
         */
        public E setCustomContentView(int resId) {
            View view = LayoutInflater.from(context).inflate(resId, null);
            DialogParams.setCustomView(params, view);
            return (E) this;
        }

        public E setCustomContentView(View view) {
            DialogParams.setCustomView(params, view);
            return (E) this;
        }

        public E setMessage(int resId) {
            return setMessage(context.getResources().getString(resId));
        }

        /**
         * A null message leaves the message view hidden; setTitle treats a null title the same
         * way.
         */
        public E setMessage(CharSequence message) {
            DialogParams.setMessage2(params, message);
            return (E) this;
        }

        public E setMessageColor(int color) {
            DialogParams.setMessageColor2(params, color);
            return (E) this;
        }

        /**
         * Called from the fragment's onDismiss after any dismissal, including the one that follows
         * each button click.
         */
        public E setOnDismissListener(DialogInterface.OnDismissListener listener) {
            DialogParams.setOnDismissListener2(params, listener);
            return (E) this;
        }

        public E setTitle(int resId) {
            return setTitle(context.getResources().getString(resId));
        }

        public E setTitle(CharSequence title) {
            DialogParams.setTitle2(params, title);
            return (E) this;
        }

        /**
         * Replaces the resource default set in the DialogParams constructor. Unlike button colors,
         * 0 is applied as is.
         */
        public E setTitleColor(int color) {
            DialogParams.setTitleColor2(params, color);
            return (E) this;
        }
    }

    /**
     * A plain holder for everything the dialog shows and calls back. Each static setter stores a
     * value and returns that same value, and each getter reads it back. Button colors start at 0,
     * which the bind methods treat as unset, while title and message colors get a resource
     * default.
     */
    public static class DialogParams {
        public View customView;
        public CharSequence message;
        public int messageColor;
        public DialogInterface.OnDismissListener dismissListener;
        public View.OnClickListener negativeListener;
        public View.OnClickListener neutralListener;
        public View.OnClickListener positiveListener;
        public CharSequence negativeText;
        public CharSequence neutralText;
        public CharSequence positiveText;
        public CharSequence title;
        public int negativeColor;
        public int neutralColor;
        public int positiveColor;
        public int titleColor;

        /**
         * Needs a non-null context to read the default text color; title and message both start
         * with the same resource color.
         */
        public DialogParams(Context context) {
            Resources resources = context.getResources();
            titleColor = resources.getColor(R.color.sn_facedetect_one_level_text_color);
            messageColor = resources.getColor(R.color.sn_facedetect_one_level_text_color);
        }

        public static int setTitleColor2(DialogParams params, int titleColor) {
            params.titleColor = titleColor;
            return titleColor;
        }

        public static DialogInterface.OnDismissListener setOnDismissListener2(DialogParams params, DialogInterface.OnDismissListener dismissListener) {
            params.dismissListener = dismissListener;
            return dismissListener;
        }

        public static View.OnClickListener setPositiveListener(DialogParams params, View.OnClickListener positiveListener) {
            params.positiveListener = positiveListener;
            return positiveListener;
        }

        public static View setCustomView(DialogParams params, View customView) {
            params.customView = customView;
            return customView;
        }

        public static CharSequence getTitle(DialogParams params) {
            return params.title;
        }

        public static CharSequence setTitle2(DialogParams params, CharSequence title) {
            params.title = title;
            return title;
        }

        public static int setMessageColor2(DialogParams params, int messageColor) {
            params.messageColor = messageColor;
            return messageColor;
        }

        public static View.OnClickListener setNegativeListener(DialogParams params, View.OnClickListener negativeListener) {
            params.negativeListener = negativeListener;
            return negativeListener;
        }

        public static CharSequence getMessage(DialogParams params) {
            return params.message;
        }

        public static CharSequence setMessage2(DialogParams params, CharSequence message) {
            params.message = message;
            return message;
        }

        public static int setPositiveColor(DialogParams params, int positiveColor) {
            params.positiveColor = positiveColor;
            return positiveColor;
        }

        public static View.OnClickListener setNeutralListener(DialogParams params, View.OnClickListener neutralListener) {
            params.neutralListener = neutralListener;
            return neutralListener;
        }

        public static View getCustomView(DialogParams params) {
            return params.customView;
        }

        public static CharSequence setPositiveText(DialogParams params, CharSequence positiveText) {
            params.positiveText = positiveText;
            return positiveText;
        }

        public static int setNegativeColor(DialogParams params, int negativeColor) {
            params.negativeColor = negativeColor;
            return negativeColor;
        }

        public static CharSequence getNegativeText(DialogParams params) {
            return params.negativeText;
        }

        public static CharSequence setNegativeText(DialogParams params, CharSequence negativeText) {
            params.negativeText = negativeText;
            return negativeText;
        }

        public static int setNeutralColor(DialogParams params, int neutralColor) {
            params.neutralColor = neutralColor;
            return neutralColor;
        }

        public static CharSequence getPositiveText(DialogParams params) {
            return params.positiveText;
        }

        public static CharSequence setNeutralText(DialogParams params, CharSequence neutralText) {
            params.neutralText = neutralText;
            return neutralText;
        }

        public static CharSequence getNeutralText(DialogParams params) {
            return params.neutralText;
        }

        public static View.OnClickListener getNegativeListener(DialogParams params) {
            return params.negativeListener;
        }

        public static View.OnClickListener getPositiveListener(DialogParams params) {
            return params.positiveListener;
        }

        public static View.OnClickListener getNeutralListener(DialogParams params) {
            return params.neutralListener;
        }

        public static DialogInterface.OnDismissListener getDismissListener(DialogParams params) {
            return params.dismissListener;
        }
    }
}
