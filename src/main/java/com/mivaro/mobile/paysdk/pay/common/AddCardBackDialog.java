/*
 * Shows a two-button dialog whose title, content, promotion text, button texts and left button
 * color come from a Bundle the caller fills in. Callers put values into a Bundle with the static
 * setters, register the static button listeners, and then call show. show removes any dialog
 * already added under NAME and adds a fresh instance. onCreateView later reads the Bundle keys and
 * applies only the values that are present and non-empty. The last dialog shown is kept in the
 * static instance field, so dismissDialog and getInstance can reach it without a FragmentManager.
 */
package com.mivaro.mobile.paysdk.pay.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.R;

public class AddCardBackDialog extends DialogFragment {

    /**
     * Assigned by show; dismissDialog does not reset it, so after a dismissal it still refers to
     * the dismissed dialog.
     */
    public static AddCardBackDialog instance;
    /**
     * These listeners are static, so every instance shares them and they keep their value across
     * shows until replaced. Set them before the dialog view is created, because onCreateView reads
     * them only once.
     */
    public static View.OnClickListener leftBtnListener;
    public static View.OnClickListener rightBtnListener;
    public static final String NAME = "AddCardBackDialog";

    /**
     * Create an instance of the dialog
     */
    public static AddCardBackDialog newInstance() {
        // The style is fixed here, so every dialog built through show gets the frameless
        // paysdk_dialog theme.
        AddCardBackDialog f = new AddCardBackDialog();
        f.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.paysdk_dialog);
        return f;
    }

    public static void dismissDialog() {
        if (instance != null) {
            AddCardBackDialog fragment = instance;
            try {
                // Allowing state loss lets the dismissal run after the host has saved its state;
                // any exception is logged, not thrown.
                fragment.dismissAllowingStateLoss();
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
    }

    public static AddCardBackDialog getInstance() {
        return instance;
    }

    /**
     * The setters write into the caller's Bundle under the keys onCreateView reads. The int
     * overloads resolve the resource through ResUtil right away, so the Bundle holds the final
     * string.
     */
    public static void setContent(Bundle arguments, int resId) {
        arguments.putString("content", ResUtil.getString(resId));
    }

    public static void setContent(Bundle arguments, String str) {
        arguments.putString("content", str);
    }

    public static void setLeftBtnColor(Bundle arguments, int resId) {
        // Stores the resolved color int, not the resource id, which is the form onCreateView
        // passes to setTextColor.
        arguments.putInt("leftBtnColor", ResUtil.getColor(resId));
    }

    public static void setLeftBtnListener(View.OnClickListener listener) {
        leftBtnListener = listener;
    }

    public static void setLeftBtnTxt(Bundle arguments, int resId) {
        arguments.putString("leftBtnTxt", ResUtil.getString(resId));
    }

    public static void setLeftBtnTxt(Bundle arguments, String str) {
        arguments.putString("leftBtnTxt", str);
    }

    public static void setRightBtnListener(View.OnClickListener listener) {
        rightBtnListener = listener;
    }

    public static void setRightBtnTxt(Bundle arguments, int resId) {
        arguments.putString("rightBtnTxt", ResUtil.getString(resId));
    }

    public static void setRightBtnTxt(Bundle arguments, String str) {
        arguments.putString("rightBtnTxt", str);
    }

    public static void setTitle(Bundle arguments, int resId) {
        arguments.putString("title", ResUtil.getString(resId));
    }

    public static void setTitle(Bundle arguments, String str) {
        arguments.putString("title", str);
    }

    public static AddCardBackDialog show(FragmentManager fragmentManager, Bundle arguments) {
        try {
            // Flushes pending transactions so that a dialog added earlier with
            // commitAllowingStateLoss can already be found by its tag.
            fragmentManager.executePendingTransactions();

            AddCardBackDialog fragment = (AddCardBackDialog) fragmentManager.findFragmentByTag(NAME);

            FragmentTransaction transaction = null;
            // An earlier dialog under NAME is removed before the new one is added, so repeated
            // calls replace it rather than stacking dialogs.
            if (fragment != null) {
                transaction = fragmentManager.beginTransaction();
            }

            if (transaction != null) {
                transaction
                        .remove(fragment)
                        .commitAllowingStateLoss();
            }

            instance = newInstance();
            // The dialog cannot be cancelled unless the caller put "isCancelable" = true into the
            // Bundle.
            boolean isCancelable = arguments.getBoolean("isCancelable", false);
            instance.setCancelable(isCancelable);

            instance.setArguments(arguments);

            instance.show(fragmentManager, NAME);
        } catch (IllegalStateException e) {
            LogUtils.w("Double remove of error dialog fragment: ");
        } catch (Exception e) {
            LogUtils.e(e);
        }
        // If an exception is thrown before the new instance is assigned, the previously stored
        // instance (possibly null) is returned. If it is thrown later, the new instance is
        // returned even though it may not be showing.
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialog = inflater.inflate(R.layout.paysdk_add_card_dialog, container, false);

        String title = null;
        String content = null;
        String promotion = null;
        String leftBtnTxt = null;
        String rightBtnTxt = null;
        // -1 means no color was given, so a stored color whose int value is -1 (opaque white,
        // 0xFFFFFFFF) is treated as unset and not applied.
        int leftBtnColor = -1;

        Bundle arguments = getArguments();
        if (null != arguments) {
            if (arguments.containsKey("title")) {
                title = arguments.getString("title");
            }

            if (arguments.containsKey("content")) {
                content = arguments.getString("content");
            }

            if (arguments.containsKey("promotion")) {
                promotion = arguments.getString("promotion");
            }
            if (arguments.containsKey("leftBtnTxt")) {
                leftBtnTxt = arguments.getString("leftBtnTxt");
            }

            if (arguments.containsKey("rightBtnTxt")) {
                rightBtnTxt = arguments.getString("rightBtnTxt");
            }

            if (arguments.containsKey("leftBtnColor")) {
                leftBtnColor = arguments.getInt("leftBtnColor");
            }
        }

        // A text view is made visible and filled only when its text is non-empty; otherwise it
        // keeps the visibility and text set by the layout.
        if (!TextUtils.isEmpty(title)) {
            TextView view = (TextView) dialog.findViewById(R.id.dialog_title);
            view.setVisibility(View.VISIBLE);
            view.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            TextView view = (TextView) dialog.findViewById(R.id.dialog_content);
            view.setVisibility(View.VISIBLE);
            view.setText(content);
        }
        if (!TextUtils.isEmpty(promotion)) {
            TextView view = (TextView) dialog.findViewById(R.id.dialog_promotion);
            view.setVisibility(View.VISIBLE);
            view.setText(promotion);
        }

        Button btnLeft = (Button) dialog.findViewById(R.id.dd_left);
        Button btnRight = (Button) dialog.findViewById(R.id.dd_right);

        // Button texts and color are applied only when supplied, so the layout's own defaults
        // remain otherwise.
        if (leftBtnColor != -1) {
            btnLeft.setTextColor(leftBtnColor);
        }

        if (!TextUtils.isEmpty(leftBtnTxt)) {
            btnLeft.setText(leftBtnTxt);
        }

        // The listener is attached as it is, so a click dismisses the dialog only if the listener
        // itself does so.
        if (leftBtnListener != null) {
            btnLeft.setOnClickListener(leftBtnListener);
        }

        if (!TextUtils.isEmpty(rightBtnTxt)) {
            btnRight.setText(rightBtnTxt);
        }

        if (rightBtnListener != null) {
            btnRight.setOnClickListener(rightBtnListener);
        }

        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds itself with commitAllowingStateLoss instead of calling the superclass show, so
        // showing after the host has saved its state does not throw.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
