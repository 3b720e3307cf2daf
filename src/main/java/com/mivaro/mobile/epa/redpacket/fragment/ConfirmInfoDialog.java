/*
 * Shows a non-cancelable confirmation dialog with an optional title and one or two buttons, all
 * read from static fields. A caller fills the fields with a setParams overload, then calls show,
 * which removes any dialog still under NAME and adds the single shared instance. onCreateView
 * reads the statics when the view is built, and each button dismisses the dialog before calling
 * its listener. dismissDialog closes the instance and nulls every parameter, so they must be set
 * again before the next show.
 */
package com.mivaro.mobile.epa.redpacket.fragment;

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

import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.redpacket.R;

/**
 * 提示信息对话框
 */
public class ConfirmInfoDialog extends DialogFragment {

    public static final String NAME = "confirm_dialog";

    /**
     * Shared by every show; each setParams call overwrites all six.
     */
    public static String mTitle;
    public static String mContent;
    public static String rBtnContent;
    public static String lBtnContent;

    public static View.OnClickListener rightListener;
    public static View.OnClickListener leftListener;

    public static ConfirmInfoDialog instance;

    /**
     * Created and styled once. Later calls, including those after dismissDialog, return the same
     * object.
     */
    private static ConfirmInfoDialog getInstance() {
        if (instance == null) {
            instance = new ConfirmInfoDialog();
            instance.setStyle(STYLE_NO_FRAME, R.style.dialog);
        }
        return instance;
    }


    /**
     * 设置参数
     *
     * @param title      标题
     * @param content    内容
     * @param rightBtn   右键按钮文字
     * @param leftBtn    左键按钮文字
     * @param rtListener 右键点击事件
     * @param ltListener 左键点击事件
     */
    public static void setParams(String title, String content, String rightBtn, String leftBtn, View.OnClickListener rtListener, View.OnClickListener ltListener) {
        mTitle = title;
        mContent = content;
        rBtnContent = rightBtn;
        lBtnContent = leftBtn;
        rightListener = rtListener;
        leftListener = ltListener;
    }

    /**
     * Worked call: setParams("OK", "Saved") becomes setParams(null, "OK", "Saved"), then the
     * six-argument form with title null, content "Saved", right button "OK", no left button and no
     * listeners. The result is a single right button with the normal background.
     */
    public static void setParams(String btnName, String content) {
        setParams(null, btnName, content);
    }

    /**
     * Note the order: here the button text comes before the content, while the six-argument form
     * takes content before the right button text.
     */
    public static void setParams(String title, String btnName, String content) {
        setParams(title, content, btnName, null, null, null);
    }

    public static View.OnClickListener getRightListener() {
        return rightListener;
    }

    public static View.OnClickListener getLeftListener() {
        return leftListener;
    }

    /**
     * Every setParams overload resets rightListener, so this must be called after setParams for
     * the listener to stay set.
     */
    public static void setConfirmListener(View.OnClickListener listener) {
        rightListener = listener;
    }

    /**
     * 移除Dialog
     */
    public static void dismissDialog() {
        if (instance != null) {
            instance.dismissAllowingStateLoss();
        }
        mTitle = null;
        mContent = null;
        rBtnContent = null;
        lBtnContent = null;
        rightListener = null;
        leftListener = null;
    }

    public static ConfirmInfoDialog show(FragmentManager fragMgr) {
        ConfirmInfoDialog oldFragment = null;
        try {
            // Runs queued transactions first so a dialog added moments ago can already be found by
            // tag. An IllegalStateException here or from the remove is logged, and show carries
            // on.
            fragMgr.executePendingTransactions();
            oldFragment = (ConfirmInfoDialog) fragMgr.findFragmentByTag(NAME);
            FragmentTransaction trans = null;
            if (oldFragment != null) {
                trans = fragMgr.beginTransaction();
            }
            if (trans != null) {
                trans.remove(oldFragment).commitAllowingStateLoss();
            }
        } catch (IllegalStateException e) {
            LogUtils.w("Double remove of error dialog fragment: " + oldFragment);
        }

        instance = ConfirmInfoDialog.getInstance();
        instance.setCancelable(false);
        instance.show(fragMgr, NAME);
        return instance;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Commits with state loss allowed, so showing the dialog after the host has saved its
        // state does not throw, as DialogFragment's own show would.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Points instance at whichever object actually builds the view, including one the
        // framework recreated, so dismissDialog closes the dialog on screen.
        instance = this;
        View rootView = inflater.inflate(R.layout.redpackets_dialog_suggest_info, container, false);

        TextView dialogTitle = (TextView) rootView.findViewById(R.id.dialog_title);
        TextView tv_dialog_content = (TextView) rootView.findViewById(R.id.dialog_content);
        Button rightBtn = (Button) rootView.findViewById(R.id.dialog_right_btn);
        Button leftBtn = (Button) rootView.findViewById(R.id.dialog_left_btn);

        if (!TextUtils.isEmpty(mTitle)) {
            dialogTitle.setText(mTitle);
        } else {
            dialogTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mContent)) {
            tv_dialog_content.setText(mContent);
        }

        // With no button texts, both buttons are hidden. With both texts, both show with side
        // backgrounds. With one text, only that button shows, with the normal background:
        // lBtnContent "Cancel" and rBtnContent null show just the left button.
        if (TextUtils.isEmpty(lBtnContent) && TextUtils.isEmpty(rBtnContent)) {
            leftBtn.setVisibility(View.GONE);
            rightBtn.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(lBtnContent) && !TextUtils.isEmpty(rBtnContent)) {
            leftBtn.setVisibility(View.VISIBLE);
            leftBtn.setText(lBtnContent);
            leftBtn.setBackgroundResource(R.drawable.redpackets_dialog_btn_left);
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText(rBtnContent);
            rightBtn.setBackgroundResource(R.drawable.redpackets_dialog_btn_right);
        } else {
            if (!TextUtils.isEmpty(rBtnContent)) {
                leftBtn.setVisibility(View.GONE);
                rightBtn.setVisibility(View.VISIBLE);
                rightBtn.setText(rBtnContent);
                rightBtn.setBackgroundResource(R.drawable.redpackets_dialog_btn_normal);
            } else {
                leftBtn.setVisibility(View.VISIBLE);
                leftBtn.setText(lBtnContent);
                leftBtn.setBackgroundResource(R.drawable.redpackets_dialog_btn_normal);
                rightBtn.setVisibility(View.GONE);
            }
        }

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then fetches the listener through the static getter at click
                // time. dismiss leaves the static parameters set, unlike dismissDialog.
                dismiss();
                if (getLeftListener() != null) {
                    getLeftListener().onClick(v);
                }
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (getRightListener() != null) {
                    getRightListener().onClick(v);
                }
            }
        });

        return rootView;
    }
}
