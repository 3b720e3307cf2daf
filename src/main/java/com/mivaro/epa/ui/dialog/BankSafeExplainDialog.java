/*
 * Shows a frameless hint dialog whose title, content text, icons and two button labels come from
 * the arguments Bundle. The static setters fill that Bundle under fixed keys. The static button
 * listeners are set before show, read once when onCreateView builds the view, then reset to null.
 * show removes any earlier dialog tagged "my_hint_dialog", stores the new one in the static
 * instance used by dismissDialog, and commits allowing state loss. An empty title or button text
 * hides that view.
 */
package com.mivaro.epa.ui.dialog;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ui.R;

/**
 * 定制的一个提示框，目前使用在提示展示中 <br>
 * 用于提示的dialog，含有取消、确定按钮，如果只想要存在一个按钮，则禁掉另一个就可以<br>
 */
public class BankSafeExplainDialog extends DialogFragment {

    /**
     * Last dialog created by show; dismissDialog acts on it.
     */
    public static BankSafeExplainDialog instance;

    public static Button leftButton;

    public static Button rightButton;

    public static TextView titleView;

    /**
     * Held only between a setter call and the next view build, which reads it and then clears it.
     */
    public static View.OnClickListener leftBtnListener = null;

    public static View.OnClickListener rightBtnListener = null;

    /**
     * Instance field, filled from the inflated layout in setDialogStyle.
     */
    public ImageView bankIcon;

    public static BankSafeExplainDialog newInstance() {
        BankSafeExplainDialog dialog = new BankSafeExplainDialog();
        dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.epacu_dialog2); // 无边框
        return dialog;
    }

    public static void dismissDialog() {
        if (instance != null) {
            instance.dismissAllowingStateLoss();
        }
    }

    /**
     * 设置内容
     */
    public static void setContent(Bundle bundle, String content) {
        bundle.putString("content", content);
    }

    /**
     * 设置提示图标
     */
    public static void setContentImage(Bundle bundle, int image) {
        bundle.putInt("contentImage", image);
    }

    /**
     * Reads the keys written by the static setters. Bundle.getInt returns 0 for a missing key, so
     * 0 means no title or content image.
     */
    private void setDialogStyle(final View view) {

        Bundle bundle = getArguments();

        String content = bundle.getString("content");
        String leftTxt = bundle.getString("leftBtnTxt");
        String rightTxt = bundle.getString("rightBtnTxt");
        String title = bundle.getString("title");
        int titleImage = bundle.getInt("titleImage");
        int contentImage = bundle.getInt("contentImage");

        // 1、设置内容
        if (!TextUtils.isEmpty(content)) {
            // With empty or missing content, the layout's own text stays.
            TextView hintTxt = (TextView) view.findViewById(R.id.dialog_myhint_content);
            hintTxt.setText(content);
        }

        // These static fields are replaced on every build, so they point at the views of the
        // newest dialog.
        leftButton = (Button) view.findViewById(R.id.dialog_leftbtn);
        rightButton = (Button) view.findViewById(R.id.dialog_rightbtn);
        titleView = (TextView) view.findViewById(R.id.dialog_myhint_title);
        bankIcon = (ImageView) view.findViewById(R.id.image_bank_icon);
        // 2、设置标题
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // The title image is drawn above the title text at its intrinsic size, and it is set even
        // when the title itself is hidden.
        if (bundle.getInt("titleImage") != 0) {
            Drawable drawable = getActivity().getResources().getDrawable(titleImage);
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
        if (bundle.getInt("contentImage") != 0) {
            bankIcon.setImageResource(contentImage);
        }

        // 3、设置按钮，是否都存在还是其中一个
        if (!TextUtils.isEmpty(leftTxt)) {

            leftButton.setText(leftTxt);
            leftButton.setVisibility(View.VISIBLE);

        } else {
            leftButton.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(rightTxt)) {
            rightButton.setText(rightTxt);
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }

        // 设置主按钮背景
        if (leftButton.getVisibility() == View.GONE || rightButton.getVisibility() == View.VISIBLE) {
            // Chooses which button gets the main background. The right one gets it whenever the
            // left is gone or the right is visible: with both visible it is the right, and with
            // neither visible it is still the right. Only a lone left button reaches the else
            // branch.
            rightButton.setBackgroundResource(R.drawable.dialog_btn);
        } else if (leftButton.getVisibility() == View.VISIBLE || rightButton.getVisibility() == View.GONE) {
            leftButton.setBackgroundResource(R.drawable.dialog_btn);
        }

        // 4、设置按钮的监听事件，注意取消和确定的监听事件都单独判断了。
        if (leftBtnListener != null) {
            leftButton.setOnClickListener(leftBtnListener);
        } else {
            leftButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        }
        // Cleared right after use so a later dialog does not inherit this listener. A view rebuilt
        // later falls back to the default that dismisses.
        leftBtnListener = null;

        if (rightBtnListener != null) {
            rightButton.setOnClickListener(rightBtnListener);
        } else {
            rightButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        }
        rightBtnListener = null;

    }

    /**
     * 设置左按钮的监听事件
     */
    public static void setLeftBtnListener(View.OnClickListener listener) {
        leftBtnListener = listener;
    }

    /**
     * 设置左按钮显示的文案
     */
    public static void setLeftBtnTxt(Bundle bundle, String text) {
        bundle.putString("leftBtnTxt", text);
    }

    /**
     * 设置右按钮的监听事件
     */
    public static void setRightBtnListener(View.OnClickListener listener) {
        rightBtnListener = listener;
    }

    /**
     * 设置右按钮显示的文案
     */
    public static void setRightBtnTxt(Bundle bundle, String text) {
        bundle.putString("rightBtnTxt", text);
    }

    public static void setTitle(Bundle bundle, String title) {
        bundle.putString("title", title);
    }

    /**
     * 设置标题图标
     */
    public static void setTitleImage(Bundle bundle, int id) {
        bundle.putInt("titleImage", id);
    }

    public static BankSafeExplainDialog show(FragmentManager fm, Bundle bundle) {
        return show(fm, bundle, true);
    }

    /**
     * Builds the Bundle and stores both listeners before show, because onCreateView runs only
     * after the commit and reads them then. This overload sets a title and a content image but no
     * title image.
     */
    public static void showMyHintDialog(String title, int contentImage, String content, String leftTxt,
            String rightTxt, View.OnClickListener leftlistener, View.OnClickListener rightlistener, FragmentManager fm) {

        Bundle bundle = new Bundle();
        setRightBtnTxt(bundle, rightTxt);
        setLeftBtnTxt(bundle, leftTxt);
        setContent(bundle, content);
        setRightBtnListener(rightlistener);
        setLeftBtnListener(leftlistener);
        setTitle(bundle, title);
        setContentImage(bundle, contentImage);
        BankSafeExplainDialog.show(fm, bundle);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 获取Dialog的提示框
        View view = inflater.inflate(R.layout.customui_dialog_bank_manager_expalin, container, false);
        setDialogStyle(view);
        return view;
    }

    /**
     * Looks up the previous dialog before pending transactions are flushed, then removes it; an
     * IllegalStateException from these steps is ignored. setCancelable is applied after the add is
     * queued, and false stops back-press and outside-touch cancellation.
     */
    public static BankSafeExplainDialog show(FragmentManager fm, Bundle bundle, boolean cancelable) {

        BankSafeExplainDialog lastDialog =
                (BankSafeExplainDialog) fm.findFragmentByTag("my_hint_dialog");

        try {
            fm.executePendingTransactions();
            FragmentTransaction ft = null;
            if (lastDialog != null) {
                ft = fm.beginTransaction();
            }
            if (ft != null) {
                ft.remove(lastDialog).commitAllowingStateLoss();
            }
        } catch (IllegalStateException e) {
        }

        instance = newInstance();
        instance.setArguments(bundle);
        instance.show(fm, "my_hint_dialog");
        instance.setCancelable(cancelable);

        return instance;
    }

    public static void showMyHintDialog(String content, String leftText, String rightText, View.OnClickListener leftlistener,
            View.OnClickListener rightlistener, FragmentManager fm) {
        showMyHintDialog(content, leftText, rightText, leftlistener, rightlistener, fm, true);
    }

    /**
     * Variant without a title or images. b is passed on as the cancelable flag; the shorter
     * overload passes true.
     */
    public static void showMyHintDialog(String content, String leftText, String rightText, View.OnClickListener leftlistener,
            View.OnClickListener rightlistener, FragmentManager fm, boolean b) {

        Bundle bundle = new Bundle();
        setRightBtnTxt(bundle, rightText);
        setLeftBtnTxt(bundle, leftText);
        setContent(bundle, content);
        setRightBtnListener(rightlistener);
        setLeftBtnListener(leftlistener);
        BankSafeExplainDialog.show(fm, bundle, b);

    }

    /**
     * Adds with commitAllowingStateLoss, so showing after the activity's state is saved does not
     * throw.
     */
    @Override
    public void show(FragmentManager fm, String tag) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Uses the FragmentManager that the given fragment belongs to.
     */
    public static BankSafeExplainDialog show(Fragment fragment, Bundle bundle) {
        return show(fragment.getFragmentManager(), bundle);
    }
}
