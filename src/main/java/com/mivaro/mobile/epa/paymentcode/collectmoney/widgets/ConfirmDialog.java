/*
 * A two-button confirmation dialog fragment whose content text, button labels, hidden left button
 * and click listeners can be set before or after its views exist. Values set before onCreateView
 * are kept in fields and applied by bindViews; setters called afterward also update the bound
 * views. A button without a listener dismisses the dialog, and show adds the fragment with a
 * commit that tolerates state loss.
 */
package com.mivaro.mobile.epa.paymentcode.collectmoney.widgets;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.epa.paymentcode.R;

public class ConfirmDialog extends DialogFragment {
    public TextView contentText;
    public TextView leftBtnText;
    public TextView rightBtnText;
    public View btnLine;

    public int contentResId;
    public String content;

    public int leftBtnResId;
    public int rightBtnResId;
    public boolean leftBtnHidden = false;

    public View.OnClickListener leftListener;
    public View.OnClickListener rightListener;
    /**
     * Default action for either button; it dismisses the dialog even after the host's state has
     * been saved.
     */
    public View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissAllowingStateLoss();
        }
    };

    public final void bindViews(View v) {
        contentText = (TextView) v.findViewById(R.id.dialog_confirm_content_text);
        leftBtnText = (TextView) v.findViewById(R.id.dialog_confirm_btn_left_text);
        rightBtnText = (TextView) v.findViewById(R.id.dialog_confirm_btn_right_text);
        btnLine = v.findViewById(R.id.dialog_confirm_btn_line);
        // A hide requested before the views existed is applied now from the stored flag.
        if (leftBtnHidden) {
            hideLeftBtn();
        }
        setBtn(leftBtnResId, rightBtnResId);
        setContent(content);

        // Listeners are attached only here, so setLeftListener or setRightListener called after
        // the views exist does not change the shown buttons.
        leftBtnText.setOnClickListener(leftListener == null ? dismissListener : leftListener);
        rightBtnText.setOnClickListener(rightListener == null ? dismissListener : rightListener);
    }

    public final void setTextOrRes(TextView textView, String text, int textRes) {
        if (textView == null) {
            return;
        }
        // A non-empty string wins, otherwise the resource id is used; setBtn passes null, so it
        // always sets the labels from resources.
        if (TextUtils.isEmpty(text)) {
            textView.setText(textRes);
        } else {
            textView.setText(text);
        }
    }

    public final void commitShow(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Allowing state loss lets show run after the host has saved its state instead of
        // throwing.
        ft.commitAllowingStateLoss();
    }

    public void hideLeftBtn() {
        leftBtnHidden = true;
        // view已经被绑定
        if (leftBtnText != null) {
            leftBtnText.setVisibility(View.GONE);
            // The divider line is hidden together with the left button.
            btnLine.setVisibility(View.GONE);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background leaves only the inflated layout's own drawing visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View v = inflater.inflate(R.layout.payment_dialog_confirm, container, false);
        bindViews(v);
        return v;
    }

    public void setBtn(int leftRes, int rightRes) {
        leftBtnResId = leftRes;
        rightBtnResId = rightRes;

        setTextOrRes(leftBtnText, null, leftBtnResId);
        setTextOrRes(rightBtnText, null, rightBtnResId);
    }

    public void setContent(String contentString) {
        content = contentString;
        // May be called before or after binding; before binding, setTextOrRes returns at once
        // because contentText is still null.
        setTextOrRes(contentText, contentString, contentResId);
    }

    public void setContent(int contentResId) {
        this.contentResId = contentResId;
        setTextOrRes(contentText, null, this.contentResId);
    }

    public void setLeftListener(View.OnClickListener leftListener) {
        this.leftListener = leftListener;
    }

    public void setRightListener(View.OnClickListener rightListener) {
        this.rightListener = rightListener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        commitShow(manager, tag);
    }
}
