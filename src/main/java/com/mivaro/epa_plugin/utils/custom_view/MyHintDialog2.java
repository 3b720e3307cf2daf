/*
 * Shows one message dialog with an optional title and up to two buttons, keeping at most one copy
 * on screen under the tag "my_hint_dialog". Callers put text and colors into a Bundle through the
 * static setters, but pass click listeners through static fields. showFragment removes any earlier
 * copy and stores the new one in instance. When the view is built, setupViews reads the Bundle,
 * wires the buttons and clears the pending static listeners, so listeners must be set before each
 * show and serve one dialog only. dismissDialog and the static button getters act on whichever
 * dialog is current.
 */
package com.mivaro.epa_plugin.utils.custom_view;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.utils.Logger;

public class MyHintDialog2 extends DialogFragment {
    /**
     * These point at the views of the current dialog only. They are set in setupViews and cleared
     * in onDestroyView, so they are null when no dialog view exists.
     */
    public static Button leftButton;
    public static Button rightButton;
    /**
     * Pending listeners wait here for the next setupViews, which uses them and then resets them to
     * null. A null value makes that button only dismiss the dialog.
     */
    public static View.OnClickListener leftListener;
    /**
     * Set only when the right button text matches one of the two auth strings, so the wrapping
     * click handler can look the listener up at click time.
     */
    public static View.OnClickListener leftAuthListener;
    public static View.OnClickListener rightListener;
    public static View.OnClickListener rightAuthListener;
    public static TextView titleView;

    /**
     * Holds the dialog most recently created by showFragment, and is cleared when that same
     * dialog's view is destroyed.
     */
    public static MyHintDialog2 instance;

    public static MyHintDialog2 newInstance() {
        MyHintDialog2 dialog = new MyHintDialog2();
        // STYLE_NO_FRAME drops the default dialog frame, so the custom style and the layout
        // control the look.
        dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.epafusion_customdialog);
        return dialog;
    }

    public static MyHintDialog2 showFragment(FragmentManager fragmentManager, Bundle params) {
        return showFragment(fragmentManager, params, true);
    }

    /**
     * The text keys are read back in setupViews, where an empty or absent button text hides that
     * button.
     */
    public static void setRightBtnText(Bundle params, String rightBtnText) {
        params.putString("rightBtnTxt", rightBtnText);
    }

    public static void setLeftBtnText(Bundle params, String leftBtnText) {
        params.putString("leftBtnTxt", leftBtnText);
    }

    public static void setTitleText(Bundle params, String title) {
        params.putString("title", title);
    }

    public static void setContentText(Bundle params, String content) {
        params.putString("content", content);
    }

    public static void setLeftBtnColor(Bundle params, int color) {
        params.putInt("leftBtnColor", color);
    }

    public static void setRightBtnColor(Bundle params, int color) {
        params.putInt("rightBtnColor", color);
    }

    public static void setLeftListener(View.OnClickListener listener) {
        leftListener = listener;
    }

    public static void setRightListener(View.OnClickListener listener) {
        rightListener = listener;
    }

    public static Button getLeftBtn() {
        return leftButton;
    }

    public static View.OnClickListener getLeftAuthListener() {
        return leftAuthListener;
    }

    /**
     * Uses dismissAllowingStateLoss, so this can run after the host has saved its state without
     * throwing. It does nothing when no dialog is current.
     */
    public static void dismissDialog() {
        if (instance != null) {
            instance.dismissAllowingStateLoss();
        }
    }

    public static Button getRightButton() {
        return rightButton;
    }

    public static View.OnClickListener getRightAuthListener() {
        return rightAuthListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.epaplugin_dialog_myhint, container, false);
        setupViews(v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A replaced dialog can be destroyed after its successor was shown. This check keeps it
        // from clearing the successor's static views and instance.
        if (instance == this) {
            leftButton = null;
            rightButton = null;
            titleView = null;
            instance = null;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A null manager leaves the dialog unshown rather than throwing.
        if (null == manager) {
            return;
        }
        // Unlike the default show, this commits allowing state loss, so showing after
        // onSaveInstanceState does not throw. The add runs later, not during this call.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public static void showMessageDialog(String text, String leftBtnText, String rightBtnText, View.OnClickListener leftListener
            , View.OnClickListener rightListener, FragmentManager fragmentManager) {
        showMessageDialog(text, leftBtnText, rightBtnText, leftListener, rightListener, fragmentManager, true);
    }

    public static void showMessageDialog(String text, String leftBtnText, String rightBtnText, View.OnClickListener leftListener
            , View.OnClickListener rightListener, FragmentManager fragmentManager, boolean isCanCelable) {
        Bundle params = new Bundle();
        setRightBtnText(params, rightBtnText);
        setLeftBtnText(params, leftBtnText);
        setContentText(params, text);
        setRightListener(rightListener);
        setLeftListener(leftListener);
        showFragment(fragmentManager, params, isCanCelable);
    }

    public static void showMessageDialog(String text, String leftBtnText, String rightBtnText, View.OnClickListener leftListener
            , View.OnClickListener rightListener, FragmentManager fragmentManager, boolean isCanCelable, String title) {
        Bundle params = new Bundle();
        setRightBtnText(params, rightBtnText);
        setLeftBtnText(params, leftBtnText);
        setContentText(params, text);
        setTitleText(params, title);
        setRightListener(rightListener);
        setLeftListener(leftListener);
        showFragment(fragmentManager, params, isCanCelable);
    }

    public static void showMessageDialog(String text, String leftBtnText, String rightBtnText, View.OnClickListener leftListener
            , View.OnClickListener rightListener, FragmentManager fragmentManager, boolean isCanCancelable
            , int leftButtonColor, int rightButtonColor) {
        Bundle params = new Bundle();
        setRightBtnText(params, rightBtnText);
        setLeftBtnText(params, leftBtnText);
        setContentText(params, text);
        // Zero means no color was given, so only nonzero values are stored. A fully transparent
        // 0x00000000 therefore can't be requested, and the layout's own text color stays.
        if (leftButtonColor != 0) {
            setLeftBtnColor(params, leftButtonColor);
        }
        if (rightButtonColor != 0) {
            setRightBtnColor(params, rightButtonColor);
        }
        setRightListener(rightListener);
        setLeftListener(leftListener);
        showFragment(fragmentManager, params, isCanCancelable);
    }

    public static void showRealNameDialog(FragmentManager fragmentManager, boolean isCanCancelable
            , View.OnClickListener leftListener, View.OnClickListener rightListener) {
        showMessageDialog("您的账户暂未实名，请先实名", "稍后再说", "去实名认证", rightListener, leftListener, fragmentManager, isCanCancelable);
    }

    public static MyHintDialog2 showFragment(FragmentManager fragmentManager, Bundle params, boolean canCancelable) {
        // Any dialog already shown under the shared tag is removed before the new one is added.
        MyHintDialog2 fragment = (MyHintDialog2) fragmentManager.findFragmentByTag("my_hint_dialog");
        try {
            fragmentManager.executePendingTransactions();
            if (fragment != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (transaction != null) transaction.remove(fragment).commitAllowingStateLoss();
            }
        } catch (IllegalStateException ise) {
            Logger.logWarn("Double remove of error dialog fragment: " + fragment);
        }
        // The static listeners set by the caller are not put in the arguments. The new instance
        // picks them up when its view is built.
        instance = newInstance();
        instance.setArguments(params);
        instance.show(fragmentManager, "my_hint_dialog");
        // show only queues the add, so the dialog is not built yet and this flag is stored in time
        // to apply to it.
        instance.setCancelable(canCancelable);
        return instance;
    }

    public final void setupViews(View parent) {
        // This expects the arguments to be set, as showFragment does. A dialog shown without them
        // fails here on a null Bundle.
        Bundle bundle = getArguments();
        final String conentText = bundle.getString("content");
        final String leftBtnText = bundle.getString("leftBtnTxt");
        final String rightBtnText = bundle.getString("rightBtnTxt");
        String title = bundle.getString("title");
        // No setter in this class writes "leftGray", so it stays false unless a caller puts it
        // into the Bundle directly.
        boolean leftGray = bundle.getBoolean("leftGray", false);

        // Empty content leaves the layout's own text in place.
        if (!TextUtils.isEmpty(conentText)) {
            TextView content = parent.findViewById(R.id.dialog_myhint_content);
            content.setText(conentText);
        }
        leftButton = parent.findViewById(R.id.dialog_leftbtn);
        rightButton = parent.findViewById(R.id.dialog_rightbtn);
        titleView = parent.findViewById(R.id.dialog_myhint_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(leftBtnText)) {
            leftButton.setText(leftBtnText);
            leftButton.setVisibility(View.VISIBLE);
        } else {
            leftButton.setVisibility(View.GONE);
        }

        // The color keys exist only when a nonzero color was given, so an absent key keeps the
        // layout's color.
        if (bundle.containsKey("leftBtnColor")) {
            leftButton.setTextColor(bundle.getInt("leftBtnColor"));
        }

        if (bundle.containsKey("rightBtnColor")) {
            rightButton.setTextColor(bundle.getInt("rightBtnColor"));
        }


        if (null != leftListener) {
            // The dialog counts as an auth prompt only when the right button's text equals one of
            // the two auth strings. In that case a click is first reported through
            // AppInfoHelper.reportClickNo with the sn600001 string, then passed to the stored
            // listener.
            if (getString(R.string.toauth_hint1).equals(rightBtnText) || getString(R.string.toauth_hint2).equals(rightBtnText)) {
                leftAuthListener = leftListener;
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppInfoHelper.reportClickNo(getResources().getString(R.string.sn600001));
                        // Calls the listener held in the static field at click time, passing the
                        // static left button rather than v.
                        getLeftAuthListener().onClick(getLeftBtn());
                    }
                });
            } else {
                leftAuthListener = null;
                leftButton.setOnClickListener(leftListener);
            }
        } else {
            // Without a listener the left button only dismisses the dialog, still reporting the
            // click when the dialog is an auth prompt.
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getString(R.string.toauth_hint1).equals(rightBtnText) || getString(R.string.toauth_hint2).equals(rightBtnText)) {
                        AppInfoHelper.reportClickNo(getResources().getString(R.string.sn600001));
                    }
                    MyHintDialog2.dismissDialog();
                }
            });
        }
        // The listener is used up here, so the next dialog does not inherit it.
        leftListener = null;

        if (leftGray) {
            // Applied after the color keys, so leftGray wins over leftBtnColor.
            leftButton.setTextColor(Color.parseColor("#353d44"));
        }

        if (!TextUtils.isEmpty(rightBtnText)) {
            rightButton.setText(rightBtnText);
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }

        // When only one button is visible it gets the epaplugin_dialog_btn background. If both are
        // hidden, only the right button's background changes, because the first branch is taken.
        if (leftButton.getVisibility() == View.GONE) {
            rightButton.setBackgroundResource(R.drawable.epaplugin_dialog_btn);
        } else if (rightButton.getVisibility() == View.GONE) {
            leftButton.setBackgroundResource(R.drawable.epaplugin_dialog_btn);
        }

        // Mirrors the left-button wiring but reports sn600002. With no listener the right button
        // only dismisses and reports nothing.
        if (null != rightListener) {
            if (getString(R.string.toauth_hint1).equals(rightBtnText) || getString(R.string.toauth_hint2).equals(rightBtnText)) {
                rightAuthListener = rightListener;
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppInfoHelper.reportClickNo(getResources().getString(R.string.sn600002));
                        getRightAuthListener().onClick(getRightButton());
                    }
                });
            } else {
                rightAuthListener = null;
                rightButton.setOnClickListener(rightListener);
            }
        } else {
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyHintDialog2.dismissDialog();
                }
            });
        }
        // Resets the right listener the same way as the left one.
        rightListener = null;

    }
}
